/*
 * Runs a manual workout screen where the user picks a level, a stride amplitude, a step frequency
 * and a duration, sends those settings with sendUdpBytesToSerialPort, and shows live left/right
 * power bars plus heart rate. The Go button and the small panel move between idle, running and
 * paused. Starting creates a MotionCountDownUtil, whose per-second events on the
 * "MotionCountTimerUtil_Tag" bus tag update the countdown, resend the settings with mode 2 and
 * stop the run at zero. While idle or paused, settings go out with mode 0. State lives in mIsStart
 * together with the Go button's text: running shows the stop text, while paused keeps mIsStart
 * true but shows the go text.
 */
package com.torrilin.my8.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.ui.LongClickButton2;
import com.torrilin.my8.ui.dialog.ConuntDownDialog;
import com.torrilin.my8.util.ClientManager;
import com.torrilin.my8.util.MotionCountDownUtil;
import com.torrilin.my8.util.SharePreferenceUtil;

import java.math.BigDecimal;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

/**
 * mGoBtn, mBackBtn, mTopTx, mEnableCue, mMotionCountDownUtil and the layout containers are
 * inherited from BaseActivity, and initView fills its containers with this screen's views.
 */
public class ManualMode2Activity extends BaseActivity {
    protected Button mTipClose;
    /**
     * Level is 1, 5 or 10, one per level button. It starts at 10, which is why initView lights the
     * low icon.
     */
    private int ubdLev = 10;//初始档位
    private ImageView mHighImg;
    private ImageView mMediumImg;
    private ImageView mLowImg;
    private ImageView mMotionImg;
    private RelativeLayout mMediumBtn;
    /**
     * Stride amplitude is only ever 1 or 4 (low and high buttons). setIndex shows the low text for
     * anything below 4.
     */
    private int mIndex = 1;//步幅模式
    private LongClickButton2 mAddBtn;
    private LongClickButton2 mSubBtn;
    private TextView mFrequencyTx;
    /**
     * Duration is in seconds, from 15 to 540 (9:00) in 15-second steps, and cannot change while
     * running. It is also the divisor in setTimeTx, so it never reaches 0.
     */
    private int mAllTime = 30;//设定时间
    private TextView mTimeTx;
    private RelativeLayout mHighBtn;
    private RelativeLayout mLowBtn;
    private TextView mAmplitudeTx;
    /**
     * Set by start and cleared only by stop, so it stays true while paused.
     */
    private boolean mIsStart = false;//是否开始计时
    /**
     * Remaining seconds, taken from each countdown tick. Pause and resume send this value so the
     * device keeps the same remaining time.
     */
    private int mDownTime = 0;//倒计时
    /**
     * Incremented on every tick and never reset here, so it sums all runs on this screen. It is
     * reported on back and home.
     */
    private int mTotalTime = 0;
    private LinearLayout mSwitchLayout;
    private TextView mMotionTx;
    private LinearLayout timeLayout;
    private RelativeLayout timeLayout2;
    private LongClickButton2 mSubTimeBtn;
    private LongClickButton2 mAddTimeBtn;
    /**
     * Step frequency, kept between 30 and 45 in steps of 1 by the add and sub buttons.
     */
    private int mFrequency = 30;
    private Button mAmpLowBtn;
    private Button mAmpHighBtn;
    private MediaPlayer mediaPlayer;
    /**
     * Number of "gp" frames that setTimeTx spreads over the set duration.
     */
    private int mImgCount = 36;//动画周期总数
    private RelativeLayout timeAsLayout;
    private LinearLayout ubdLayout;
    private LinearLayout ubdLayout2;
    /**
     * Ticks since the last stop. Every 60th tick plays the cue.
     */
    private int mDidiTime = 0;//提示音计时
    private ConuntDownDialog mDialog;
    private boolean mIsOpen;

    private TextView leftValue;
    private TextView rightValue;
    private ProgressBar leftBar;
    private ProgressBar rightBar;
    /**
     * Stays 0 until onPreView measures the bar after a start, so peak markers do not move before
     * that.
     */
    private int leftBarHeight;
    private int rightBarHeight;
    protected TextView mLeftMaxNum;
    protected TextView mRightMaxNum;  //用于显示最大值
    protected LinearLayout mCurrentLeftMax;
    protected LinearLayout mCurrentRightMax;
    protected LinearLayout mTipLayout;
    protected LinearLayout mHeartBtn;
    protected TextView mHeartTx;

    /**
     * Peak watts since the last zero(), drawn as the bar's secondary progress and the moving max
     * marker.
     */
    private int leftMax;
    private int rightMax;
    private int mLeftWatts;
    private int mRightWatts;
    private Switch mSwitch;
    private TextView mSoundOnf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Builds the screen: swaps the title for the sound switch, adds the heart button and
        // optional tip, and inflates the main content. Then it syncs icons and sends the initial
        // settings.
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.optional);
        mGoBtn.setText(R.string.confirm_go);
        mTitleLayout.removeView(mTitleTx);
        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_sound, mTitleLayout, false);
        mSwitch = (Switch) titleView.findViewById(R.id.sound_switch);
        mSoundOnf = (TextView) titleView.findViewById(R.id.sound_onf);
        mSwitchLayout = (LinearLayout) titleView.findViewById(R.id.switch_layout);
        mSwitchLayout.setOnClickListener(this);
        // The switch mirrors mEnableCue, and every change is also saved under "enable_cue".
        mSwitch.setChecked(mEnableCue);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEnableCue = isChecked;
                SharePreferenceUtil.putBoolean(ManualMode2Activity.this, "enable_cue", mEnableCue);
            }
        });
        mTitleLayout.addView(titleView);
        View heartView = LayoutInflater.from(this).inflate(R.layout.layout_heart, mBottomLayout, false);
        mHeartBtn = (LinearLayout) heartView.findViewById(R.id.heart_btn);
        mHeartTx = (TextView) heartView.findViewById(R.id.heart_tx);
        // The heart button is 118 scaled units wide. The tip below uses the same value as its left
        // margin, so it sits just to the right of the button.
        RelativeLayout.LayoutParams heartParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentHeight(118));
        heartParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mHeartBtn.setOnClickListener(this);
        mBottomLayout.addView(mHeartBtn, heartParams);

        // The tip shows only while "tips_manual" reads true. close_tip_btn stores false, so it
        // stays hidden on later visits.
        if(SharePreferenceUtil.getBoolean2(this, "tips_manual")){
            View tipView = LayoutInflater.from(this).inflate(R.layout.layout_triangle_left, mBottomLayout, false);
            mTipLayout = (LinearLayout) tipView.findViewById(R.id.tip_layout);
            mTipClose = (Button) tipView.findViewById(R.id.close_tip_btn);
            RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tipParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tipParams.leftMargin = mSystemUtil.getCurrentWidth(118);
            mTipClose.setOnClickListener(this);
            mBottomLayout.addView(mTipLayout, tipParams);
        }

        LinearLayout.LayoutParams contentparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mSystemUtil.getCurrentHeight(380));
        contentparams.leftMargin = mSystemUtil.getCurrentWidth(50);
        contentparams.rightMargin = mSystemUtil.getCurrentWidth(50);
        contentparams.bottomMargin = mSystemUtil.getCurrentHeight(30);
        contentparams.topMargin = mSystemUtil.getCurrentHeight(30);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_remote_manual, mContentLayout, false);
        mContentLayout.addView(contentView, contentparams);

        mTimeTx = (TextView) contentView.findViewById(R.id.time_tx);
        mMotionImg = (ImageView) contentView.findViewById(R.id.motion_img);
        mMotionTx = (TextView) contentView.findViewById(R.id.motion_tx);
        timeLayout = (LinearLayout) contentView.findViewById(R.id.time_layout);
        timeLayout2 = (RelativeLayout) contentView.findViewById(R.id.time_layout2);
        timeAsLayout = (RelativeLayout) contentView.findViewById(R.id.time_as_layout);
        mSubTimeBtn = (LongClickButton2) contentView.findViewById(R.id.sub_time_btn);
        mAddTimeBtn = (LongClickButton2) contentView.findViewById(R.id.add_time_btn);

        timeAsLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(260),
                mSystemUtil.getCurrentHeight(130));
        params.rightMargin = mSystemUtil.getCurrentWidth(20);
        params.leftMargin = mSystemUtil.getCurrentWidth(20);

        mFrequencyTx = (TextView) contentView.findViewById(R.id.frequency_tx);
        mAmplitudeTx = (TextView) contentView.findViewById(R.id.amplitude_tx);

        mSubBtn = (LongClickButton2) contentView.findViewById(R.id.sub_btn);
        mSubBtn.setVisibility(View.VISIBLE);
        mAddBtn = (LongClickButton2) contentView.findViewById(R.id.add_btn);
        mAddBtn.setVisibility(View.VISIBLE);
        mHighBtn = (RelativeLayout) contentView.findViewById(R.id.high_btn);
        mMediumBtn = (RelativeLayout) contentView.findViewById(R.id.medium_btn);
        mLowBtn = (RelativeLayout) contentView.findViewById(R.id.low_btn);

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

        mAmpLowBtn = (Button) contentView.findViewById(R.id.amp_low_btn);
        mAmpHighBtn = (Button) contentView.findViewById(R.id.amp_high_btn);
        mAmpLowBtn.setOnClickListener(this);
        mAmpHighBtn.setOnClickListener(this);
        mHighImg = (ImageView) contentView.findViewById(R.id.high_btn_pre);
        mMediumImg = (ImageView) contentView.findViewById(R.id.medium_btn_pre);
        mLowImg = (ImageView) contentView.findViewById(R.id.low_btn_pre);

        mSubTimeBtn.setOnClickListener(this);
        mAddTimeBtn.setOnClickListener(this);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mHighBtn.setOnClickListener(this);
        mMediumBtn.setOnClickListener(this);
        mLowBtn.setOnClickListener(this);

        // These icons match the starting level of 10 (low lit), without calling initUbdLev.
        mLowImg.setImageResource(R.drawable.icon_red_unpress);
        mMediumImg.setImageResource(R.drawable.icon_green_unpress);
        mHighImg.setImageResource(R.drawable.icon_green_unpress);

        // setIndex sends nothing here because mIsStart is still false, so the next line pushes the
        // starting settings once in mode 0.
        setIndex();
        sendUdpBytesToSerialPort(0, mIndex, mFrequency, mAllTime, ubdLev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_layout://语音开关
                // Changing the checked state fires the listener set in initView, which also saves
                // "enable_cue".
                if(mSwitch.isChecked()) mSwitch.setChecked(false);
                else mSwitch.setChecked(true);
                break;
            case R.id.high_btn:
                initUbdLev(1);
                break;
            case R.id.medium_btn:
                initUbdLev(5);
                break;
            case R.id.low_btn:
                initUbdLev(10);
                break;
            case R.id.sub_time_btn://减少时间
                // Steps of 15 starting at 30 always land on multiples of 15, so the equality
                // checks against 15 and 540 act as exact lower and upper stops.
                if(mAllTime==15 || mIsStart) return;

                mAllTime-=15;
                sendUdpBytesToSerialPort(0, mIndex, mFrequency, mAllTime, ubdLev);
                setTime();
                break;
            case R.id.add_time_btn://增加时间
                if(mAllTime==540 || mIsStart) return;

                mAllTime+=15;
                sendUdpBytesToSerialPort(0, mIndex, mFrequency, mAllTime, ubdLev);
                setTime();
                break;
            case R.id.amp_low_btn://幅度最小
                // Pressing the amplitude that is already selected does nothing, so no redundant
                // send or stride record happens.
                if(mIndex==1) return;

                mIndex = 1;
                setIndex();
                break;
            case R.id.amp_high_btn://幅度最大
                if(mIndex==4) return;

                mIndex = 4;
                setIndex();
                break;
            case R.id.sub_btn://减少步频
                // Each press changes the frequency by 1. setIndex then refreshes the bound icons
                // and, only if running and not paused, sends the new frequency.
                if(mFrequency<=30) return;

                mFrequency-=1;
                setIndex();
                break;
            case R.id.add_btn://增加步频
                if(mFrequency>=45) return;

                mFrequency+=1;
                setIndex();
                break;
            case R.id.close_tip_btn://关闭提示
                mTipLayout.setVisibility(View.GONE);
                SharePreferenceUtil.putBoolean(this, "tips_manual", false);
                break;
            case R.id.heart_btn://绑定心率带
                toBle();
                break;
            case GO_BTN://开始
                // Paused (running but showing go) resumes, idle starts, and running stops
                // outright. Pausing happens only through BACK_BTN.
                boolean isGo = isGo();
                if(mIsStart && isGo){
                    continueStart();
                }
                else if(!mIsStart) {
                    start();
                }
                else {
                    stop();
                }
                break;
            case HOME_BTN:
                mDialog = new ConuntDownDialog(ManualMode2Activity.this);
                mDialog.show();
                mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // On confirm: the countdown is ended, the accumulated seconds are
                        // recorded, the device is sent mode 0 with time 0, and the app returns to
                        // My8Activity after closing every tracked activity.
                        onFinishCountDownUtil();
                        setRecordGFactorAndTime(0, mTotalTime);
                        sendUdpBytesToSerialPort(0, mIndex, mFrequency, 0, ubdLev);
                        startActivity(new Intent(ManualMode2Activity.this, My8Activity.class));
                        mApplicationContext.finishAllActivity();
                    }
                });
                break;
            case BACK_BTN:
                // Back while running only pauses; a second back press while paused pauses again
                // rather than leaving. While idle it records the total seconds and closes.
                if(mIsStart) {
                    onPauseMotion();
                }
                else {
                    setRecordGFactorAndTime(0, mTotalTime);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the red highlight: below 5 lights the high icon, 5 to 9 the medium icon, and 10 or
     * above the low icon. While running nothing is sent here; the next countdown tick, or
     * continueStart after a pause, carries the new level.
     */
    private void initUbdLev(int lev){
        ubdLev = lev;
        if(ubdLev<5){
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mHighImg.setImageResource(R.drawable.icon_red_unpress);
        }
        else if(ubdLev<10){
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_red_unpress);
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
        }
        else {
            mLowImg.setImageResource(R.drawable.icon_red_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
        }
        if(!mIsStart) sendUdpBytesToSerialPort(0, mIndex, mFrequency, mAllTime, ubdLev);
    }
    private void onPreView(){
        // Measures the bars in a one-shot pre-draw listener that removes itself after the first
        // call. Returning false skips that one frame. Each start adds a new listener.
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getHeightWidth();
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }
    private void getHeightWidth(){
        // The null checks let measurement run even if the bars were not found. The log line still
        // reads mCurrentLeftMax directly.
        if(leftBar!=null){
            leftBarHeight = leftBar.getHeight();
        }
        if(rightBar!=null){
            rightBarHeight = rightBar.getHeight();
        }
        Log.d("--height--", leftBarHeight + "--" + rightBarHeight);
        Log.d("--bottom--", "" + mCurrentLeftMax.getBottom());
    }
    private void maxAnimation(LinearLayout layout, int max, int current){
        // Moves a peak marker up the bar from the old peak to the new one. Each value is divided
        // by the bar max, rounded to two decimals, capped at 1, then scaled by the measured height
        // and negated for an upward move. Both markers use the left bar's max and height. Example:
        // with a max of 200 and a height of 300, going from 50 to 120 gives ratios 0.25 and 0.60,
        // so the marker animates from -75 to -180.
        BigDecimal maxBig = new BigDecimal(max);
        BigDecimal currentBig = new BigDecimal(current);
        BigDecimal progressBarMax = new BigDecimal(leftBar.getMax());
        BigDecimal bigProBarHeight = new BigDecimal(leftBarHeight);
        BigDecimal maxRatio;
        BigDecimal currentRatio;
        if(maxBig.divide(progressBarMax, 2, BigDecimal.ROUND_HALF_UP).floatValue()>1)
            maxRatio = new BigDecimal(1);
        else
            maxRatio = maxBig.divide(progressBarMax, 2, BigDecimal.ROUND_HALF_UP);

        if(currentBig.divide(progressBarMax, 2, BigDecimal.ROUND_HALF_UP).floatValue()>1)
            currentRatio = new BigDecimal(1);
        else
            currentRatio = currentBig.divide(progressBarMax, 2, BigDecimal.ROUND_HALF_UP);

        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(layout, "translationY",
                new float[]{-(maxRatio.multiply(bigProBarHeight).floatValue()),
                        -(currentRatio.multiply(bigProBarHeight).floatValue())});
        translateAnimation.setDuration(500);
        translateAnimation.start();
    }

    private void zero(){
        // Clears both peaks and snaps both markers back to their layout position with a
        // near-instant 0-to-0 translation.
        leftMax = 0;
        rightMax = 0;

        mLeftMaxNum.setText(leftMax+"");
        mRightMaxNum.setText(rightMax+"");

        leftBar.setSecondaryProgress(leftMax);
        rightBar.setSecondaryProgress(rightMax);

        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(mCurrentLeftMax, "translationY",
                new float[]{0, 0});
        translateAnimation.setDuration(10);
        translateAnimation.start();

        translateAnimation = ObjectAnimator.ofFloat(mCurrentRightMax, "translationY",
                new float[]{0, 0});
        translateAnimation.setDuration(10);
        translateAnimation.start();
    }

    /**
     * A new player is created for every cue, and only while mEnableCue is on; the last one is
     * released first.
     */
    protected void playerMediaToDuDu(){
        if(mEnableCue){
            if(mediaPlayer!=null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, R.raw.select01);
            mediaPlayer.setVolume(mVolumeValue, mVolumeValue);
            mediaPlayer.start();
        }
    }

    /**
     * Starts a run and records the chosen stride with a zero time.
     */
    private void start(){
        setStartOrStop(true);
        setRecordGFactorAndTime(mIndex, 0);//记录步幅
        mIsOpen = true;
    }
    private void stop(){
        setStartOrStop(false);
    }

    /**
     * Resumes after a pause: the countdown continues and the device gets mode 2 with the remaining
     * seconds rather than the full duration.
     */
    private void continueStart(){
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        setGoBtnBackgroundResource(true);
        if(mMotionCountDownUtil!=null) mMotionCountDownUtil.onResume();
        sendUdpBytesToSerialPort(2, mIndex, mFrequency, mDownTime, ubdLev);
    }

    /**
     * Pausing freezes the countdown so no ticks arrive, then sends mode 0 while keeping the
     * remaining seconds. The Go button returns to the go text, which is what marks the paused
     * state.
     */
    private void onPauseMotion(){
        if(mMotionCountDownUtil!=null) mMotionCountDownUtil.onPause();
        mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
        setGoBtnBackgroundResource(false);
        sendUdpBytesToSerialPort(0, mIndex, mFrequency, mDownTime, ubdLev);
    }

    private boolean isGo(){
        // Returns true when the Go button shows the go text, meaning idle or paused. It is
        // compared with mIsStart to tell the two apart.
        return getResources().getString(R.string.confirm_go).equals(mGoBtn.getText().toString());
    }

    /**
     * true starts a fresh run from the full duration; false stops it and restores the idle layout.
     */
    private void setStartOrStop(boolean isTurn){
        setGoBtnBackgroundResource(isTurn);
        if (isTurn) {//能开始
            mDownTime = mAllTime;
            mIsStart = true;
            mTimeTx.setTextColor(getResources().getColor(R.color.color_c10037));

            mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
            timeLayout.setVisibility(View.GONE);
            timeLayout2.setVisibility(View.VISIBLE);
            timeAsLayout.setVisibility(View.GONE);
            ubdLayout.setVisibility(View.VISIBLE);
            ubdLayout2.setVisibility(View.GONE);

            // A new countdown is created on every start, seeded with the full duration, and its
            // ticks arrive in onMotionCountTimerUtil.
            mMotionCountDownUtil = new MotionCountDownUtil(this, mAllTime);
            mMotionCountDownUtil.onStart();
            sendUdpBytesToSerialPort(2, mIndex, mFrequency, mDownTime, ubdLev);
            // Bar heights are measured here because the running layout has just become visible.
            onPreView();
        }
        else {//停止
            // Stopping sends mode 0 with time 0. It resets the cue counter but not mTotalTime.
            sendUdpBytesToSerialPort(0, mIndex, mFrequency, 0, ubdLev);
            mDidiTime = 0;
            mIsStart = false;
            mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));

            mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
            timeLayout.setVisibility(View.VISIBLE);
            timeLayout2.setVisibility(View.GONE);
            timeAsLayout.setVisibility(View.VISIBLE);
            ubdLayout.setVisibility(View.VISIBLE);
            ubdLayout2.setVisibility(View.GONE);

            if(mMotionCountDownUtil!=null) {
                mMotionCountDownUtil.onCancel();
            }
            // The display goes back to the full set duration and frame, not the remaining time.
            setTimeTx(mAllTime);

            mBackBtn.setBackgroundResource(R.drawable.back_pressed);
            zero();
        }
    }

    private void setGoBtnBackgroundResource(boolean isTurn){
        if(isTurn){
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);
            // setNumberOfSessions runs here, so it runs on every start and also on every resume.
            setNumberOfSessions();
        }
        else {
            mGoBtn.setText(R.string.confirm_go);
            mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        }
    }

    private void setTime(){
        // Disables the sub icon at the 15-second floor and the add icon at the 540-second ceiling,
        // then redraws the time.
        switch (mAllTime){
            case 540:
                mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
                mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
                break;
            case 15:
                mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
                mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
                break;
            default:
                mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
                mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
                break;
        }
        setTimeTx(mAllTime);
    }

    private void setTimeTx(int allSecond){
        // Formats seconds as m:ss. For example, 75 gives second 15 and minute 1, shown as "1:15";
        // 5 gives "0:05".
        int second = allSecond%60;
        int minute = (allSecond-second)/60;
        String name = second<10? "0"+second : String.valueOf(second);
        if(minute>0){
            mTimeTx.setText(minute+":"+name);
            mMotionTx.setText(minute+":"+name);
        }
        else {
            mTimeTx.setText("0:"+name);
            mMotionTx.setText("0:"+name);
        }
        // Integer division happens before Math.ceil, so the frame index is floored. With 36 frames
        // and a 30-second duration, 20 seconds left gives 36*20/30 = 24, loading drawable "gp24".
        // The full duration maps to gp36 and zero maps to gp0.
        int currentImg = (int)Math.ceil(mImgCount*allSecond/mAllTime);
        int resId = getResources().getIdentifier("gp"+currentImg, "drawable", this.getPackageName());
        mMotionImg.setImageResource(resId);
    }

    private void setIndex(){//设置步频、幅度
        // Disables add at 45 and sub at 30, matching the bounds checked in onClick.
        if (mFrequency==45) {
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
        }
        else if (mFrequency==30){
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
        }
        else {
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
        }
        mFrequencyTx.setText(String.valueOf(mFrequency));
        // Only 1 and 4 change the amplitude icons, and those are the only values onClick sets.
        if (mIndex == 1) {
            mAmpLowBtn.setBackgroundResource(R.drawable.icon_red_unpress);
            mAmpHighBtn.setBackgroundResource(R.drawable.btn_pressed001);
        } else if (mIndex == 4) {
            mAmpLowBtn.setBackgroundResource(R.drawable.btn_pressed001);
            mAmpHighBtn.setBackgroundResource(R.drawable.icon_red_unpress);
        }
        if (mIndex < 4) {
            mAmplitudeTx.setText(R.string.amplitude_low);
        } else {
            mAmplitudeTx.setText(R.string.amplitude_high);
        }
        // Settings go to the device immediately only while running and not paused. When idle they
        // are sent at start; when paused, continueStart sends them.
        if(mIsStart && !isGo()) {
            sendUdpBytesToSerialPort(2, mIndex, mFrequency, mDownTime, ubdLev);
            setRecordGFactorAndTime(mIndex, 0);//记录步幅
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(String second) {
        mTotalTime++;//总共秒数

        mDidiTime++;
        // mDidiTime starts at 0 after each stop, so the cue plays at the 60th, 120th and later
        // ticks of a run, and only if the sound switch is on.
        if(mDidiTime>0 && mDidiTime%60==0) playerMediaToDuDu();//运动每分钟播放一次
        mDownTime = Integer.valueOf(second);
        setTimeTx(mDownTime);
        // Non-zero keeps the device running with the new remaining time. Zero ends the run through
        // the normal stop path, which resets the display to the full duration.
        if (mDownTime!=0) {
            sendUdpBytesToSerialPort(2, mIndex, mFrequency, mDownTime, ubdLev);
        } else {
            setStartOrStop(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown so no more ticks reach this screen, clears the application-wide send
        // flag, and frees the cue player.
        onFinishCountDownUtil();
        mApplicationContext.mIsStartSend = false;
        if(mediaPlayer!=null) mediaPlayer.release();
    }

    @Override
    protected void getSmallPanelReceived(int pressed) {
        super.getSmallPanelReceived(pressed);
        // The panel press acts like the Go button: idle starts, paused resumes, and running stops.
        // mIsStart is read here off the UI thread, and the idle branch checks it again on the UI
        // thread before starting.
        if(mIsStart){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isGo = isGo();
                    if(mIsStart && isGo){
                        continueStart();
                    }
                    else {
                        stop();
                    }
                }
            });
        }
        else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!mIsStart) start();
                }
            });
        }
    }

    @Override
    protected void onDataCable(final byte[] bytes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Bytes 2–3 and 4–5 are left and right raw power, and bytes 6 and 7 are
                    // unsigned motion values. A short array throws inside the try and that reading
                    // is dropped.
                    int leftWatts = getWatts(bytes[2], bytes[3]);
                    int rightWatts = getWatts(bytes[4], bytes[5]);
                    int leftMotion = bytes[6]&0xFF;
                    int rightMotion = bytes[7]&0xFF;

                    // Only raw values above 32767 count, shifted down by 32767; anything else is
                    // 0. For example, a raw value of 37818 gives 5051, and 5051*45/2273 = 99
                    // watts.
                    int lw = leftWatts>32767?leftWatts-32767 : 0;
                    int rw = rightWatts>32767?rightWatts-32767 : 0;
                    int leftW = lw*45/2273;
                    int rightW = rw*45/2273;

                    // A side shows power only when its motion byte is above 5 and its scaled watts
                    // are above 54; otherwise it shows 0.
                    if(leftMotion>5 && leftW>54) mLeftWatts = leftW;
                    else mLeftWatts = 0;
                    if(rightMotion>5 && rightW>54) mRightWatts = rightW;
                    else mRightWatts = 0;

                    leftValue.setText(String.valueOf(mLeftWatts));
                    rightValue.setText(String.valueOf(mRightWatts));
                    leftBar.setProgress(mLeftWatts);
                    rightBar.setProgress(mRightWatts);

                    leftValue.setText(String.valueOf(mLeftWatts));
                    rightValue.setText(String.valueOf(mRightWatts));
                    leftBar.setProgress(mLeftWatts);
                    rightBar.setProgress(mRightWatts);

                    // A new peak first animates the marker from the old peak to the new one, then
                    // stores it as the bar's secondary progress and label.
                    if (mLeftWatts > leftMax) {
                        maxAnimation(mCurrentLeftMax, leftMax, mLeftWatts);
                        leftMax = mLeftWatts;
                        leftBar.setSecondaryProgress(leftMax);
                        mLeftMaxNum.setText(leftMax + "");
                    }

                    if (mRightWatts > rightMax) {
                        maxAnimation(mCurrentRightMax, rightMax, mRightWatts);
                        rightMax = mRightWatts;
                        rightBar.setSecondaryProgress(rightMax);
                        mRightMaxNum.setText(rightMax + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects the device on return only when Bluetooth is on and a mac is known.
        if(ClientManager.getClient().isBluetoothOpened() && !TextUtils.isEmpty(mac)){
            connectDeviceIfNeeded();
        }
    }

    @Override
    public void onBleStateListener(String mac, int state) {
        super.onBleStateListener(mac, state);
        switch (state){
            // A disconnect resets the heart-rate label to 0. Other states change nothing here.
            case STATUS_DISCONNECTED:
                mHeartTx.setText("0");
                break;
            default:
                break;
        }
    }

    @Override
    public void showHeartData(byte[] value) {
        super.showHeartData(value);
        try {
            // Byte 1, read as unsigned, is shown as the heart rate. A shorter array is caught and
            // leaves the label unchanged.
            mHeartTx.setText(String.valueOf(value[1]&0xff));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
