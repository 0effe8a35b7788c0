/*
 * Runs a remote-controlled manual session screen. Packets from the UBD data manager are checked
 * for a fixed header and for this device's number. Their argument bytes then set the G-factor,
 * frequency, level and time, which are shown and passed on through sendUdpBytesToSerialPort. The
 * GO, back and home buttons move the session between running, paused and stopped, sending command
 * 0x02 while it runs and 0x00 otherwise, and an EventBus countdown resends the remaining seconds
 * on each tick until zero. Readings from onDataCable become left and right watts, drawn on two
 * progress bars with animated maximum markers and copied into the shared mDataUdpBytes buffer,
 * while UdpService gets flag 1 on creation and flag 0 on every way out.
 */
package com.torrilin.my8.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.listener.OnUBDDataListener;
import com.torrilin.my8.service.UdpService;
import com.torrilin.my8.ui.LongClickButton2;
import com.torrilin.my8.ui.dialog.ConuntDownDialog;
import com.torrilin.my8.util.ClientManager;
import com.torrilin.my8.util.UBDDataManage;

import java.math.BigDecimal;
import java.util.Arrays;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

/**
 * Session state is held by mIsStart together with the GO button's text, which isGo reads to tell a
 * paused session from a running one.
 */
public class UDPManualActivity extends BaseActivity implements OnUBDDataListener{
	private ImageView mMotionImg;
	private TextView mMotionTx;
	//当前时长
	private TextView mTimeTx;
	//频率
	private TextView mFrequencyTx;
	//振幅
	private TextView mAmplitudeTx;
	//Gf
	private TextView mIndexTx;
	private ImageView mIndexImg;
	//Gf的加减
	private Button mSubBtn;
	private Button mAddBtn;
	//UDB等级的btn
	private RelativeLayout mHighBtn;
	private RelativeLayout mMediumBtn;
	private RelativeLayout mLowBtn;
	private ImageView mHighImg;
	private ImageView mMediumImg;
	private ImageView mLowImg;
	//时间的加减
	private Button mSubTimeBtn;
	private Button mAddTimeBtn;
	//心率 
	protected LinearLayout mHeartBtn;
	//心率值得TX
	protected TextView mHeartTx;
	//当前最大值
	protected LinearLayout mCurrentLeftMax;
	protected LinearLayout mCurrentRightMax;
	//最大值得数量
	protected TextView mLeftMaxNum;
	protected TextView mRightMaxNum;
	//左边的ProgressBar
	private ProgressBar leftBar;
	//右边的ProgressBar
	private ProgressBar rightBar;
	private TextView leftValue;
	private TextView rightValue;
	/**
	 * Highest watts seen on each side since the last zero(); onDataCable raises them and moves the
	 * matching marker.
	 */
	private int leftMax;
	private int rightMax;
	/**
	 * Pixel heights of the bars, measured once after layout through onPreView; until then they are
	 * 0, which keeps maxAnimation's marker offsets at 0.
	 */
	private int leftBarHeight;
	private int rightBarHeight;
	private boolean mIsOpen;
	/**
	 * G-factor shown and sent; the buttons keep it between 1 and 6, setArg sets it from a computed
	 * value, and setIndex rounds it to two decimals.
	 */
	private float mIndex = 1.0f;
	/**
	 * Session length in seconds, loaded from mApplicationContext.udpTime in initView and written
	 * back there on leaving; it moves in 15-second steps between 15 and 540 only while stopped.
	 */
	private int mAllTime = 30;
	/**
	 * Snapshot of G-factor, length and frequency, taken each time setStartOrStop starts a session.
	 */
	private float mRepeatIndex =1.0f;
	private int mRepeatAllTime = 30;
	private int mRepeatFrequency = 30;
	//是否启动
	private boolean mIsStart = false;
	//当前倒计时
	private int mDownTime =0;
	//总共实践
	private int mTotalTime = 0;
	//频率
	private int mFrequency = 30;
	//左右实时的瓦数
	private int mLeftWatts;
	/**
	 * Watts after scaling and gating in onDataCable; 0 when a side's reading is under the cutoff.
	 */
	private int mRightWatts;
	/**
	 * Number of progress frames: setTimeTx picks drawable gp0 to gp36 from the share of mAllTime
	 * left.
	 */
	private float mImgCount = 36.0f;
	/***UDB下载*/
	private LinearLayout timeLayout;
	private RelativeLayout timeLayout2;
	private LinearLayout ubdLayout;
	private LinearLayout ubdLayout2;
	protected UBDDataManage mUbdDataManage;
	/**
	 * Level from argument byte 3 of a packet; initUbdLev colours the indicators from it, and every
	 * send in this class carries it.
	 */
	private int ubdLev;
	private String device_num;
	private ConuntDownDialog mDialog;
	@Override
	protected void onCreate(Bundle brundle) {
		super.onCreate(brundle);
		// Without a manager no packets reach onUBDDataReceived; onDestroy removes this listener
		// again.
		mUbdDataManage = mApplicationContext.getmUBDManage();
		if(mUbdDataManage!=null)mUbdDataManage.setOnUBDDataListener(this);
		// Flag 1 starts the UDP task; the back path, the home confirm and onDestroy all send flag
		// 0.
		openUDPTask(1);
	}
	@Override
	protected void initView(){
		// Restores the length used last time, since both exit paths store mAllTime back into
		// udpTime.
		mAllTime = mApplicationContext.udpTime;
		setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
		mTopTx.setText(R.string.remote_control);
		mGoBtn.setText(R.string.confirm_go);
		setDevice();
		// The cast to byte makes the text match how a device byte prints, e.g. 200
		// becomes "-56".
		device_num = String.valueOf((byte) mApplicationContext.mDeviceNum);
		Log.d("--device--",device_num);
		View heartView = LayoutInflater.from(this).inflate(R.layout.layout_heart, mBottomLayout,false);
		mHeartBtn = (LinearLayout) heartView.findViewById(R.id.heart_btn);
		mHeartTx = (TextView) heartView.findViewById(R.id.heart_tx);
		final RelativeLayout.LayoutParams heartParams = new RelativeLayout.LayoutParams(
				mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentHeight(118));
		heartParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mHeartBtn.setOnClickListener(this);
		mBottomLayout.addView(mHeartBtn,heartParams);
		//top - buttom - left - right 
		LinearLayout.LayoutParams param = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						mSystemUtil.getCurrentHeight(380));
		param.leftMargin = mSystemUtil.getCurrentWidth(50);
		param.rightMargin = mSystemUtil.getCurrentWidth(50);
		param.bottomMargin = mSystemUtil.getCurrentHeight(30);
		param.topMargin = mSystemUtil.getCurrentHeight(30);
		 
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_remote_manual, mContentLayout,false);
		mContentLayout.addView(contentView, param);
		/**********time*******************/
		RelativeLayout.LayoutParams subTimeParams = new RelativeLayout.LayoutParams(
				mSystemUtil.getCurrentWidth(85), mSystemUtil.getCurrentWidth(85));
		subTimeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		subTimeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		subTimeParams.leftMargin = mSystemUtil.getCurrentWidth(50);
		RelativeLayout.LayoutParams addTimeParams = new RelativeLayout.LayoutParams(
				mSystemUtil.getCurrentWidth(85), mSystemUtil.getCurrentWidth(85));
		addTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addTimeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addTimeParams.rightMargin = mSystemUtil.getCurrentWidth(50);
		
		mTimeTx = (TextView) contentView.findViewById(R.id.time_tx);
		mMotionImg = (ImageView) contentView.findViewById(R.id.motion_img);
		mMotionTx = (TextView) contentView.findViewById(R.id.motion_tx);
		timeLayout = (LinearLayout) contentView.findViewById(R.id.time_layout);
		timeLayout2 = (RelativeLayout) contentView.findViewById(R.id.time_layout2);
		mSubTimeBtn = (LongClickButton2) contentView.findViewById(R.id.sub_time_btn);
		mAddTimeBtn = (LongClickButton2) contentView.findViewById(R.id.add_time_btn);
		mSubTimeBtn.setLayoutParams(subTimeParams);
		mAddTimeBtn.setLayoutParams(addTimeParams);
		
		/**********index*****************/
		LinearLayout.LayoutParams indexImgParams = 
				new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(260), 
						mSystemUtil.getCurrentHeight(130));
		indexImgParams.rightMargin = mSystemUtil.getCurrentWidth(20);
		indexImgParams.leftMargin = mSystemUtil.getCurrentWidth(20);
		LinearLayout.LayoutParams buttomParams = 
				new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(85), 
						mSystemUtil.getCurrentWidth(85));
		mFrequencyTx = (TextView) contentView.findViewById(R.id.frequency_tx);
		mAmplitudeTx = (TextView) contentView.findViewById(R.id.amplitude_tx);
		mIndexImg = (ImageView) contentView.findViewById(R.id.index_img);
		mIndexTx = (TextView) contentView.findViewById(R.id.index_tx);
		mSubBtn = (Button) contentView.findViewById(R.id.sub_btn);
		mAddBtn = (Button) contentView.findViewById(R.id.add_btn);
		mHighBtn = (RelativeLayout) contentView.findViewById(R.id.high_btn);
		mMediumBtn = (RelativeLayout) contentView.findViewById(R.id.medium_btn);
		mLowBtn = (RelativeLayout) contentView.findViewById(R.id.low_btn);
		mHighImg = (ImageView) contentView.findViewById(R.id.high_btn_pre);
		mMediumImg = (ImageView) contentView.findViewById(R.id.medium_btn_pre);
		mLowImg = (ImageView) contentView.findViewById(R.id.low_btn_pre);
		ubdLayout = (LinearLayout) contentView.findViewById(R.id.ubd_layout);
		ubdLayout2 = (LinearLayout) contentView.findViewById(R.id.ubd_layout2);
		leftBar = (ProgressBar) contentView.findViewById(R.id.left_progressBar);
		rightBar = (ProgressBar) contentView.findViewById(R.id.right_progressBar);
		leftValue = (TextView) contentView.findViewById(R.id.left_value);
		rightValue = (TextView) contentView.findViewById(R.id.right_value);
		mCurrentLeftMax = (LinearLayout) contentView.findViewById(R.id.left_current_max);
		mLeftMaxNum = (TextView) contentView.findViewById(R.id.left_max_num);
		mCurrentRightMax = (LinearLayout) contentView.findViewById(R.id.right_current_max);
		mRightMaxNum = (TextView) contentView.findViewById(R.id.right_max_num);
		
		mIndexImg.setLayoutParams(indexImgParams);
		mSubBtn.setLayoutParams(buttomParams);
		mAddBtn.setLayoutParams(buttomParams);
		mSubTimeBtn.setOnClickListener(this);
		mAddTimeBtn.setOnClickListener(this);
		mSubBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		//初始化 Gfactor
		setIndex();
		//初始化 频率 等等
		sendUdpBytesToSerialPort(0x00, mIndex, mFrequency, mAllTime,ubdLev);
	}
	@Override
	public void onClick(View v) {
		// Handles this screen's own buttons and the base class's HOME_BTN, GO_BTN and BACK_BTN
		// ids.
		switch (v.getId()) {
		//sub time
		case R.id.sub_time_btn:
			// The exact checks against 15 and 540 are the bounds, e.g. 30 goes to 15 and then
			// stays there; nothing changes while a session is started.
			if(mAllTime!=15&&(!mIsStart)){
				mAllTime = mAllTime - 15;
				setTime();
			}
			break;
			//add time
		case R.id.add_time_btn:
			if(mAllTime!=540&&(!mIsStart)){
				mAllTime = mAllTime + 15;
				setTime();
			}
			break;
		case R.id.sub_btn:
			// G-factor buttons step by whole units and stop at exactly 1.0 and 6.0; they also work
			// while running, where setIndex resends the new value at once.
			if(mIndex==1.0f)return;
			mIndex = mIndex-1.0f;
			setIndex();
			break;
		case R.id.add_btn:
			if(mIndex==6.0f)return;
			mIndex = mIndex+1.0f;
			setIndex();
			break;
		//退出确认
		case HOME_BTN:
			// Leaving through home asks first; only the dialog's confirm tears the session down.
			mDialog = new ConuntDownDialog(this);
			mDialog.show();
			mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
				@Override
				public void onConfirm() {
					// Same teardown as the back path once stopped, but the countdown is finished
					// first, and afterwards My8Activity is opened and every activity is closed.
					onFinishCountDownUtil();
					setRecordGFactorAndTime(0, mTotalTime);
					mApplicationContext.udpTime = mAllTime;
					mApplicationContext.mIsReceive = false;
					openUDPTask(0);
					sendUdpBytesToSerialPort(0x00, mIndex, mFrequency, 0,ubdLev);
					startActivity(new Intent(UDPManualActivity.this, My8Activity.class));
					mApplicationContext.finishAllActivity();
				}
			});
			break;
		//go
		case GO_BTN:
			// Running with the button showing go means paused, so it resumes; not running starts a
			// fresh session; running with the button showing stop ends it.
			boolean isGo = isGo();
			//停止 不需要提示
			if(mIsStart&& isGo){
				continueStart();
			}else{
				if(!mIsStart){
					start();
				}else{
					stop();
				}
			}
			break;
		//back
		case BACK_BTN:
			// While mIsStart is set, even when already paused, back only pauses; leaving needs the
			// session stopped first through GO or by the countdown reaching zero.
			if(mIsStart)
				onPauseMotion();
			else{
				// mTotalTime counts every countdown tick on this screen across sessions, so the
				// total for the whole visit is recorded here.
				setRecordGFactorAndTime(0, mTotalTime);
				mApplicationContext.udpTime = mAllTime;
				mApplicationContext.mIsReceive = false;
				openUDPTask(0);
				sendUdpBytesToSerialPort(0x00, mIndex, mFrequency, 0,ubdLev);
				finish();
			}
			break;
		case R.id.heart_btn:
			toBle();
			break;
			default :break;
		}
	}
	/**
	 * Marks one of three indicators red by level: below 6 the high one, 6 to 9 the medium one, 10
	 * and up the low one, e.g. level 7 lights medium; levels come from a signed byte, so negatives
	 * land in the first band.
	 */
	private void initUbdLev(int level){
		ubdLev = level;
		if(ubdLev<6){
			mLowImg.setImageResource(R.drawable.icon_green_unpress);
			mMediumImg.setImageResource(R.drawable.icon_green_unpress);
			mHighImg.setImageResource(R.drawable.icon_red_unpress);
		}else if(ubdLev<10){
			mLowImg.setImageResource(R.drawable.icon_green_unpress);
			mMediumImg.setImageResource(R.drawable.icon_red_unpress);
			mHighImg.setImageResource(R.drawable.icon_green_unpress);
		}else {
			mLowImg.setImageResource(R.drawable.icon_red_unpress);
			mMediumImg.setImageResource(R.drawable.icon_green_unpress);
			mHighImg.setImageResource(R.drawable.icon_green_unpress);
		}
	}
	/**
	 * The early return skips measuring once a nonzero height is stored. The listener removes
	 * itself and returns false, which cancels that one draw pass, so the heights are read after
	 * layout has run.
	 */
	private void onPreView(){
		if(leftBarHeight>0)return;
		getWindow().getDecorView().getViewTreeObserver()
			.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					getHeightWidth();
					getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
	}
	
	private void getHeightWidth(){
		if(leftBar!=null){
			leftBarHeight = leftBar.getHeight();
		}
		if(rightBar!=null){
			rightBarHeight = rightBar.getHeight();
		}
		Log.d("--height--",leftBarHeight+"--"+rightBarHeight);
		Log.d("--bottom--",mCurrentLeftMax.getBottom()+"");
	}
	/**
	 * Slides a max marker up from the old maximum's spot to the new one. Each value is divided by
	 * the left bar's max to two decimals, capped at 1, and multiplied by the measured left bar
	 * height; both sides use these left-bar numbers. Example: bar max 500, height 400 px, old 100,
	 * new 250 gives 0.20 and 0.50, so translationY runs from -80 to -200 over 500 ms.
	 */
	private void maxAnimation(LinearLayout layout,int current,int max){
		BigDecimal current2 = new BigDecimal(current);
		BigDecimal max2 = new BigDecimal(max);
		BigDecimal maxProgressBar = new BigDecimal(leftBar.getMax());
		BigDecimal barHeight = new BigDecimal(leftBarHeight);
		BigDecimal f1 = current2.divide(maxProgressBar, 2,BigDecimal.ROUND_HALF_UP);
		BigDecimal f2 = max2.divide(maxProgressBar, 2,BigDecimal.ROUND_HALF_UP); 
		if(f1.floatValue()>1f)f1 = new BigDecimal(1);
		if(f2.floatValue()>1f)f2 = new BigDecimal(1);
		ObjectAnimator a = ObjectAnimator.ofFloat(
				layout, "translationY", -f1.multiply(barHeight).floatValue(),-f2.multiply(barHeight).floatValue()); 
	    a.setDuration(500); 
	    a.start(); 
	}
	/**
	 * setArg calls this for type 0 packets, so each such packet starts a fresh maximum with both
	 * markers snapped back to offset 0.
	 */
	private void zero(){
		leftMax = 0;
		rightMax = 0 ;
		mLeftMaxNum.setText(""+leftMax);
		mRightMaxNum.setText(""+rightMax);
		leftBar.setSecondaryProgress(0);
		rightBar.setSecondaryProgress(0);
		//float 0 0
		ObjectAnimator a = ObjectAnimator.ofFloat(
				mCurrentLeftMax, "translationY",0f,0f); 
		a.setDuration(10); 
	    a.start(); 
	    ObjectAnimator an = ObjectAnimator.ofFloat(
				mCurrentRightMax, "translationY",0f,0f); 
		an.setDuration(10); 
		an.start(); 
	}
	/*************Click***************/
	private void start(){
		// A start resets the countdown to the full length and sends 0x02 before the G-factor is
		// recorded with zero time.
		setStartOrStop(true);
		//set Gfactor
		setRecordGFactorAndTime(mIndex,0);
		mIsOpen = true;
	}
	/**
	 * Stopping sends 0x00 with zero time and cancels the countdown, while a pause keeps mDownTime.
	 */
	private void stop(){
		setStartOrStop(false);
	}
	/**
	 * Resume after a pause: the countdown continues from its paused state, and 0x02 goes out with
	 * the remaining mDownTime rather than the full length.
	 */
	private void continueStart(){
		mBackBtn.setBackgroundResource(R.drawable.back_pressed);
		setGoBtnBackgroundResource(true);
		if(mMotionCountDownUtil!=null)
			mMotionCountDownUtil.onResume();
		sendUdpBytesToSerialPort(0x02, mIndex, mFrequency, mDownTime,ubdLev);
	}
	//暂停
	private void onPauseMotion(){
		// A pause leaves mIsStart true and mDownTime as is, so continueStart can pick up; the
		// device gets 0x00 with the remaining seconds, where a stop sends 0.
		if(mMotionCountDownUtil!=null)
			mMotionCountDownUtil.onPause();
		mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
		setGoBtnBackgroundResource(false);
		sendUdpBytesToSerialPort(0x00, mIndex, mFrequency, mDownTime,ubdLev);
	}
	/**
	 * go按钮是否显示 go
	 * @return
	 */
	private boolean isGo(){
		// The button's text doubles as the pause flag: go text while mIsStart is set means paused.
		String go = getResources().getString(R.string.confirm_go);
		return go.equals(mGoBtn.getText().toString());
	}
	private void setStartOrStop(boolean isStart){
		setGoBtnBackgroundResource(isStart);
		//启动
		if(isStart){
			// A new session counts down from the full length.
			mDownTime = mAllTime;
			mIsStart = true;
			mTimeTx.setTextColor(getResources().getColor(R.color.color_c10037));
			mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
			mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
			sendUdpBytesToSerialPort(0x02, mIndex, mFrequency, mDownTime,ubdLev);
			//设置可重复
			mRepeatAllTime = mAllTime;
			mRepeatIndex = mIndex;
			mRepeatFrequency = mFrequency;
		}else{
			// On stop, mDownTime keeps its last value, and the display returns to the full length.
			sendUdpBytesToSerialPort(0x00, mIndex, mFrequency, 0,ubdLev);
			mIsStart = false;
			mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));
			mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
			mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
			if(mMotionCountDownUtil!=null)
				mMotionCountDownUtil.onCancel();
			setTimeTx(mAllTime);
			mBackBtn.setBackgroundResource(R.drawable.back_pressed);
		}
	}
	/**
	 * Switching to the running look also calls setNumberOfSessions, so each start and each resume
	 * goes through it.
	 */
	private void setGoBtnBackgroundResource(boolean isStart){
		if(isStart){
			mGoBtn.setText(R.string.confirm_stop);
			mGoBtn.setBackgroundResource(R.drawable.icon_pause);
			setNumberOfSessions();
		}else{
			mGoBtn.setText(R.string.confirm_go);
			mGoBtn.setBackgroundResource(R.drawable.go_pressed);
		}
	}
	/**
	 * 分钟 
	 * 
	 */
	private void setTime(){
		
		// Disables the minus icon at 15 and the plus icon at 540, the limits onClick enforces,
		// then redraws the time.
		switch (mAllTime) {
		case 15:
			mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
			mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
			break;
		case 540:
			mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
			mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
			break;
		default:
			mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
			mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
			break;
			
		}
		setTimeTx(mAllTime);
	}
	/**
	 * 倒计时
	 * @param time
	 */
	private void setTimeTx(int time){
		// Formats seconds as m:ss, e.g. 75 gives 1:15 and 5 gives 0:05, for both the time label
		// and the motion label.
		int second = time%60;
		int minute = (time - second)/60;
		String secondTx = "";
		if(second<10){
			secondTx = "0"+second;
		}else{
			secondTx = String.valueOf(second);
		}
		if(minute>0){
			mTimeTx.setText(minute+":"+secondTx);
			mMotionTx.setText(minute+":"+secondTx);
		}else{
			mTimeTx.setText("0:"+secondTx);
			mMotionTx.setText("0:"+secondTx);
		}
		// Frame by share of time left, rounded up: 15 of 30 seconds gives ceil(15*36/30) = 18,
		// drawable gp18, and 0 gives gp0. The drawable is looked up by name at run time.
		int index = (int) Math.ceil((time*mImgCount/mAllTime));
		int i = getResources().getIdentifier( 
					   "gp" + index, "drawable", getPackageName() );
		mMotionImg.setImageResource(i);
	}
	/**
	 * g_factor
	 * 
	 * drawable g_factor_2
	 */
	private void setIndex(){
		// Rounds to two decimals through BigDecimal, so setIndexTx prints a short value such as
		// 1.2 instead of a longer float tail.
		mIndex = new BigDecimal(mIndex).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		setIndexTx(mIndex);
		if(mIndex<=1f){
			mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
			mAddBtn.setBackgroundResource(R.drawable.add_pressed);
		}else if(mIndex>=6f){
			mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
			mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
		}else{
			mAddBtn.setBackgroundResource(R.drawable.add_pressed);
			mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
		}
		// The image name uses only the whole part: 2.6 picks g_factor_2.
		mIndexImg.setImageResource(getResources().getIdentifier(
				"g_factor_"+(int)mIndex, "drawable", getPackageName()));
		mFrequencyTx.setText(String.valueOf(mFrequency));
		// Amplitude text switches to high at 4.0.
		if(mIndex<4.0f){
			mAmplitudeTx.setText(R.string.amplitude_low);
		}else{
			mAmplitudeTx.setText(R.string.amplitude_high);
		}
		// While running and not paused, a changed G-factor goes out at once with the remaining
		// time and is recorded.
		if(mIsStart){
			if(!isGo()){
				sendUdpBytesToSerialPort(0x02, mIndex, mFrequency, mDownTime,ubdLev);
				setRecordGFactorAndTime(mIndex, 0);
			}
		}
	}
	private void setIndexTx(float index){
		// For the values used here the float text has a point, so the split yields the fraction:
		// 3.0 shows as 3, while 1.2 keeps its text with the first character in the big style and
		// the next two, the point and first decimal, in the small one.
		String f = String.valueOf(index);
		SpannableString ss = null;
		String s = f.split("\\.")[1];
		if("0".equals(s)){
			mIndexTx.setText(String.valueOf((int)index));
		}else{
			ss = new SpannableString(f);
			ss.setSpan(new TextAppearanceSpan(this, 
					R.style.g_factor_big), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			ss.setSpan(new TextAppearanceSpan(this, 
					R.style.g_factor_small), 1, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mIndexTx.setText(ss);
		}
	}
	/***************EVENTBUS*************/
	@Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
	public void onMotionCountTimerUtil(String result){
		// Each tick carries the remaining seconds as text; mTotalTime counts ticks for the record
		// written on exit.
		mTotalTime++;
		mDownTime = Integer.valueOf(result);
		setTimeTx(mDownTime);
		// A non-zero tick refreshes the device with 0x02 and the new remaining time; the zero tick
		// stops the session, which sends 0x00.
		if(mDownTime!=0){
			sendUdpBytesToSerialPort(0x02, mIndex, mFrequency, mDownTime,ubdLev);
		}else{
			setStartOrStop(false);  //暂停
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		onFinishCountDownUtil();
		openUDPTask(0);
		mApplicationContext.mIsStartSend = false;
		// Clears the listener only if it is still this screen, so a newer screen that registered
		// itself keeps receiving packets.
		if(mUbdDataManage!=null&&mUbdDataManage.getOnUBDDataListener()==this)mUbdDataManage.setOnUBDDataListener(null);
	}
	/**
	 * 停止发送 开锁屏后按银台控制
	 * @param result
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "OnPause_Motion_ToLock_Tag")
	public void onPauseMotionToLock(boolean result){
		// Only a true event pauses; false is ignored.
		if(result){
			onPauseMotion();
		}
	}
	
	/**
	 * 正常情况下 飞瓦
	 * @param bytes
	 */
	@Override
	protected void onDataCable(final byte[] bytes) {
		// The bytes are read on the UI thread, and any exception, such as one from an array
		// shorter than 8 bytes, is caught and printed.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Bytes 2-3 and 4-5 hold the left and right raw readings, combined by
					// getWatts; bytes 6 and 7 are unsigned gate values for each side.
					int left = getWatts(bytes[2], bytes[3]);
					int right = getWatts(bytes[4], bytes[5]);
					int l = bytes[6] & 0xFF;
					int r = bytes[7] & 0xFF;
					// Readings at or below 32767 count as zero; above it only the excess is kept
					// and then scaled by 45/2273 in integer math, e.g. 40000 gives 7233, and
					// 7233*45/2273 = 143.
					if(right>32767){
						right = right-32767;
					}else{
						right = 0;
					}
					if(left>32767){
						left = left-32767;
					}else{
						left = 0;
					}
					
					left = (left * 45/2273);
					right = (right * 45/2273);
					
					// A side shows watts only when its gate byte is above 5 and its scaled value
					// above 54; anything else reads 0.
					if(l>5 && left>54){
						mLeftWatts = left;
					}else
						mLeftWatts = 0;

					if(r>5 && right>54){
						mRightWatts = right;
					}else
						mRightWatts = 0;
					// Shares the shown watts as big-endian 16-bit values in bytes 2 to 5 of the
					// application's UDP buffer; only the low 16 bits fit.
					mApplicationContext.mDataUdpBytes[2] = (byte) (mLeftWatts >>8);
					mApplicationContext.mDataUdpBytes[3] = (byte) mLeftWatts;
					mApplicationContext.mDataUdpBytes[4] = (byte) (mRightWatts >>8);
					mApplicationContext.mDataUdpBytes[5] = (byte) mRightWatts;
					
					leftValue.setText(String.valueOf(mLeftWatts));
					rightValue.setText(String.valueOf(mRightWatts));
					leftBar.setProgress(mLeftWatts);
					rightBar.setProgress(mRightWatts);
					//大于最大值 动画展示
					leftValue.setText(String.valueOf(mLeftWatts));
					rightValue.setText(String.valueOf(mRightWatts));
					leftBar.setProgress(mLeftWatts);
					rightBar.setProgress(mRightWatts);
					// A new maximum is animated from the old max before being stored, so
					// maxAnimation must still see the old leftMax.
					if(mLeftWatts>leftMax){
						maxAnimation(mCurrentLeftMax, leftMax, mLeftWatts);
						leftMax = mLeftWatts;
						mLeftMaxNum.setText(""+leftMax);
						leftBar.setSecondaryProgress(leftMax);
					}
					if(mRightWatts>rightMax){
						maxAnimation(mCurrentRightMax, rightMax, mRightWatts);
						rightMax = mRightWatts;
						mRightMaxNum.setText(""+rightMax);
						rightBar.setSecondaryProgress(rightMax);
					}
					
				} catch (Exception e) {e.printStackTrace();}
			}
		}); 
		
	}
	@Override
	public void onUBDDataReceived(byte[] bytes) {
		Log.d("---receudp---",Arrays.toString(bytes));
		// Packet layout used here: bytes 0-16 a header, 18-25 the arguments, 26 a device count, 27
		// on the device numbers; byte 17 is not read. Packets under 27 bytes, or whose count byte
		// is above 127 and so negative as a signed byte, are dropped.
		if(bytes==null||bytes.length<27||bytes[26]<0)return;
		// Copies are made before posting, so the UI-thread runnable works on its own arrays.
		final byte[] code= Arrays.copyOfRange(bytes, 0, 17);
		final byte[] arg= Arrays.copyOfRange(bytes, 18, 26);
		// The device list stops at the end of the packet, so a short packet lists only the
		// devices it holds.
		final byte[] device_arg= Arrays.copyOfRange(bytes, 27, Math.min(bytes[26]+27, bytes.length));
		// The header must equal the bytes of the 17-character literal #sync*chin#,B001, matching
		// the 17 copied bytes; any other header is ignored.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//校验Code
				if(Arrays.toString(code).equals(Arrays.toString("#sync*chin#,B001,".getBytes()))
						 ){
					// Each listed device is compared whole. device_num is built from a byte in
					// initView, so it uses the same signed form that String.valueOf prints.
					for(byte device : device_arg){
						if(String.valueOf(device).equals(device_num)){
							setArg(arg);
							break;
						}
					}
				}
			}
		});
	}
	/***********设置************/
	/**
	 * 获取下载机制
	 * @param arg
	 */
	private void setArg(byte[] arg){
		// Argument bytes by index: 2 selects the type (1 gives 2, anything else 0), 3 the level, 4
		// the G-factor formula, 5 the frequency, 6 and 7 the time; 0 and 1 are not read.
		int type =0;
		float gfactor;
		if(arg[2]== 1){
			type = 2;
		}
		// Frequency comes from a signed byte, so values above 127 arrive negative.
		mFrequency = arg[5];
		ubdLev = arg[3];
		// With byte 4 equal to 1 the G-factor is 0.2*(f-25), otherwise 0.2*(f-30)+4; e.g. f 30
		// gives 1.0 in the first case and 4.0 in the second, and f 40 gives 6.0 in the second.
		if(arg[4]==1){
			gfactor = delGF(mFrequency, 25, 0);
		}else{
			gfactor = delGF(mFrequency, 30, 4);
		}
		// Time is big-endian with a signed high byte: bytes 1 and 44 give 256+44 = 300 seconds,
		// shown as 5:00.
		mDownTime = arg[6]*256+ (arg[7] & 0xFF);
		//计次
		if(mDownTime>0){
			// A type 0 packet with a positive time also becomes the session length, so the frame
			// count and later sessions use it; type 2 leaves mAllTime alone.
			if(type==0x00){
				mAllTime = mDownTime;
			}
		}
		setTimeTx(mDownTime);
		initUbdLev(ubdLev);
		// mIndex is set here directly, without the 1 to 6 steps the buttons use.
		mIndex = gfactor;
		setIndex();
		mFrequencyTx.setText(String.valueOf(mFrequency));
		if(mIndex<4.0f){
			mAmplitudeTx.setText(R.string.amplitude_low);
		}else{
			mAmplitudeTx.setText(R.string.amplitude_high);
		}
		// Type 2 swaps in the second time and level layouts; type 0 shows the first ones and
		// clears the maxima.
		if(type==0x02){
			timeLayout.setVisibility(View.GONE);
			timeLayout2.setVisibility(View.VISIBLE);
			ubdLayout.setVisibility(View.GONE);
			ubdLayout2.setVisibility(View.VISIBLE);
		}else{
			timeLayout.setVisibility(View.VISIBLE);
			timeLayout2.setVisibility(View.GONE);
			ubdLayout.setVisibility(View.VISIBLE);
			ubdLayout2.setVisibility(View.GONE);
			zero();
		}
		// Bar heights are measured on the first packet, after the layout switch above.
		onPreView();
		// The received values go on to the device with the packet's type as the command.
		sendUdpBytesToSerialPort(type, mIndex, mFrequency,mDownTime,ubdLev);
	}
	/**
	 * 获取Gf
	 * @param offset
	 * @param base
	 * @param start
	 * @return
	 */
	private float delGF(int offset,int base,int start){
		// Computes 0.2*(offset-base)+start in BigDecimal at two decimals, so the result sits on
		// exact tenths before the float conversion, e.g. offset 33, base 30, start 4 gives 4.6.
		BigDecimal b1 = new BigDecimal("0.2");
		BigDecimal b2 = new BigDecimal(offset-base);
		BigDecimal b21 = new BigDecimal(start);
		return b1.setScale(2, BigDecimal.ROUND_HALF_UP).multiply(b2.setScale(2, BigDecimal.ROUND_HALF_UP))
				.add(b21.setScale(2, BigDecimal.ROUND_HALF_UP)).floatValue();
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // Sets mIsReceive again after the exit paths cleared it, and calls connectDeviceIfNeeded
		 // when Bluetooth is on and mac is set.
		 mApplicationContext.mIsReceive = true;
		 if(ClientManager.getClient().isBluetoothOpened()&&!TextUtils.isEmpty(mac)){
			 connectDeviceIfNeeded();
		 }
	}
	
	@Override
	public void onBleStateListener(String mac, int code) {
		super.onBleStateListener(mac, code);
		// A disconnect resets the heart value to 0.
		if(code == STATUS_DISCONNECTED){
			mHeartTx.setText("0");
		}
	}
	
	@Override
	public void showHeartData(byte[] result) {
		super.showHeartData(result);
		try {
			// The heart value is byte 1 read unsigned; an array too short for it is caught.
			mHeartTx.setText(String.valueOf(result[1]&0xFF));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * The flag travels under udp_flag in a bundle stored as the udp extra; startService on a
	 * running service only delivers another start command, so this one method carries both flag
	 * values.
	 */
	public void openUDPTask(int state){
		Intent intent = new Intent(this, UdpService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("udp_flag", state);
		intent.putExtra("udp", bundle);
		startService(intent);
	}
}
