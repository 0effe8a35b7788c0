/*
 * Builds a manual control screen where the user picks a level from 1 to 6 and a duration from 15
 * to 540 seconds, then starts, pauses, resumes or stops a countdown. Each change goes out through
 * sendBytesToSerialPort, with a first argument of 2 while the countdown runs and 0 when it is
 * idle, paused or stopped. The countdown comes from MotionCountDownUtil, whose ticks arrive over
 * the event bus in onMotionCountTimerUtil and drive the display, the repeated sends and the
 * automatic stop at zero. Run state is shared between mIsStart and the Go button text, which isGo
 * reads to tell a paused run from an active one. Presses from the hardware panel in
 * getSmallPanelReceived reuse the same start, stop and resume paths.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.ui.LongClickButton2;
import com.torrilin.my8.ui.dialog.ConuntDownDialog;
import com.torrilin.my8.util.MotionCountDownUtil;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ManualModeActivity extends BaseActivity {
    private Button mSubBtn,mAddBtn,mSubTimeBtn,mAddTimeBtn;
    private TextView mFrequencyTx,mAmplitudeTx,mIndexTx,mTimeTx;
    private ImageView mIndexImg;
    /**
     * Selected level, kept in 1..6 by the sub and add buttons; it also picks the drawable named
     * "mh" plus the level.
     */
    private int mIndex=1;
    private boolean mIsOpen;
    /**
     * Chosen duration in seconds, starting at 30 and moved in steps of 15 between 15 and 540; the
     * time buttons ignore presses while mIsStart is true.
     */
    private int mAllTime=30;
    private boolean mIsStart=false;
    /**
     * Seconds remaining: set to mAllTime on start, then overwritten by each tick, and sent again
     * on pause and resume.
     */
    private int mDownTime=0;
    /**
     * Grows by one on every tick event, across pauses and resumes, and is passed to
     * setRecordGFactorAndTime when the screen is left through Back or Home.
     */
    private int mTotalTime=0;

    private ConuntDownDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.optional);
        mGoBtn.setText(R.string.confirm_go);
        // The inflated content fills the width, with a scaled height of 380 and scaled margins on
        // all four sides.
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mSystemUtil.getCurrentHeight(380));
        params.leftMargin=mSystemUtil.getCurrentWidth(50);
        params.rightMargin=mSystemUtil.getCurrentWidth(50);
        params.bottomMargin=mSystemUtil.getCurrentHeight(30);
        params.topMargin=mSystemUtil.getCurrentHeight(30);
        View view=LayoutInflater.from(this).inflate(R.layout.activity_manual_mode, mContentLayout,false);
        mContentLayout.addView(view,params);
        //减时间按钮
        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(85),mSystemUtil.getCurrentWidth(85));
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.leftMargin=mSystemUtil.getCurrentWidth(50);
        //加时间按钮
        RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(85),mSystemUtil.getCurrentWidth(85));
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.rightMargin =mSystemUtil.getCurrentWidth(50);

        mTimeTx=view.findViewById(R.id.time_tx);
        // The layout must declare these two views as LongClickButton2, or the casts throw
        // ClassCastException.
        mSubTimeBtn=(LongClickButton2)view.findViewById(R.id.sub_time_btn);
        mAddTimeBtn=(LongClickButton2)view.findViewById(R.id.add_time_btn);
        mSubTimeBtn.setLayoutParams(params1);
        mAddTimeBtn.setLayoutParams(params2);
        //箭头图片
        LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(260),mSystemUtil.getCurrentHeight(130));
        params3.rightMargin=mSystemUtil.getCurrentWidth(20);
        params3.leftMargin=mSystemUtil.getCurrentWidth(20);
        //减加按钮
        LinearLayout.LayoutParams params4=new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(85),mSystemUtil.getCurrentWidth(85));

        mFrequencyTx=view.findViewById(R.id.frequency_tx);
        mAmplitudeTx=view.findViewById(R.id.amplitude_tx);
        mIndexImg=view.findViewById(R.id.index_img);
        mIndexTx=view.findViewById(R.id.index_tx);
        mSubBtn=view.findViewById(R.id.sub_btn);
        mAddBtn=view.findViewById(R.id.add_btn);

        mIndexImg.setLayoutParams(params3);
        mSubBtn.setLayoutParams(params4);
        mAddBtn.setLayoutParams(params4);

        mSubTimeBtn.setOnClickListener(this);
        mAddTimeBtn.setOnClickListener(this);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);

        setIndex();// 设置索引值
        // Nothing runs yet, so setIndex sends nothing; this initial idle command carries level 1
        // and the default 30 seconds.
        sendBytesToSerialPort(0,mIndex,mAllTime,10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Home asks for confirmation first; on confirm it cancels the countdown, records level
            // 0 with the tick count, sends an idle command with time 0, opens My8Activity and
            // finishes every activity through the application object.
            case HOME_BTN:
                mDialog =new ConuntDownDialog(this);
                mDialog.show();
                mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //模拟取消倒计时
                        onFinishCountDownUtil();

                        setRecordGFactorAndTime(0,mTotalTime);
                        sendBytesToSerialPort(0,mIndex,0,10);
                        startActivity(new Intent(ManualModeActivity.this,My8Activity.class));
                        mApplicationContext.finishAllActivity();
                    }
                });
                break;
            case BACK_BTN://停止
                // mIsStart stays true while paused, so Back on a paused run pauses it again
                // instead of leaving the screen.
                if (mIsStart) { // 暂停运动
                    onPauseMotion();
                } else {//否则跳转记录页面
                    setRecordGFactorAndTime(0,mTotalTime);
                    this.finish();
                }
                break;
            case GO_BTN://开始或暂停
                // Three cases: idle starts; paused (text is confirm_go) resumes; running (text is
                // confirm_stop) calls stop, which ends the run and resets the time, so only Back
                // or the panel's resume path give a pause.
                boolean isGo=isGo();
                if (mIsStart && isGo) { // 继续
                    continueStart();
                } else if(!mIsStart){
                   start();
                }else{//暂停
                    stop();
                }
                break;
            case R.id.sub_btn:
                // The early return keeps the level at 1 or above; setIndex then refreshes the
                // labels and, during an active run, sends the new level.
                if (mIndex == 1)
                    return;
                mIndex--;
                setIndex();
                break;
            case R.id.add_btn:
                if (mIndex == 6)
                    return;
                mIndex++;
                setIndex();
                break;
            case R.id.sub_time_btn:
                // Example: at 30 one press gives 15, and further presses are ignored; each change
                // resends the idle command with the new duration so the device holds it before any
                // start.
                if (mAllTime == 15|| mIsStart)
                    return;
                mAllTime-=15;
                sendBytesToSerialPort(0,mIndex,mAllTime,10);
                setTime();
                break;
            case R.id.add_time_btn:
                if(mAllTime==540||mIsStart)
                    return;
                mAllTime+=15;
                sendBytesToSerialPort(0,mIndex,mAllTime,10);
                setTime();
                break;
            default:
                break;
        }
    }
    private void start(){
        // setStartOrStop(true) creates and starts the countdown; the record call then logs the
        // level with a time of 0.
        setStartOrStop(true);
        setRecordGFactorAndTime(mIndex, 0);
        mIsOpen = true;
    }
    private void stop(){
        setStartOrStop(false);
    }
    private void continueStart(){//继续
        // Resumes the existing countdown rather than creating a new one, and sends the remaining
        // mDownTime instead of the full mAllTime.
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        setGoBtnBackgroundResource(true);
        if (mMotionCountDownUtil != null){
            mMotionCountDownUtil.onResume();
        }
        sendBytesToSerialPort(2, mIndex, mDownTime, 10);
    }
    private void onPauseMotion(){//暂停
        // mIsStart is left true on purpose: the Go text switches to confirm_go, which is how the
        // Go button and panel presses recognise a paused run.
        if (mMotionCountDownUtil != null) {
            mMotionCountDownUtil.onPause();
        }
        mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
        setGoBtnBackgroundResource(false);
        sendBytesToSerialPort(0,mIndex,mDownTime,10);
    }
    private boolean isGo(){
       // The Go button text doubles as state: confirm_go means idle or paused, confirm_stop means
       // running, so any other text set on that button would break this check.
       return getResources().getString(R.string.confirm_go).equals(mGoBtn.getText().toString());
    }
    /**
     * 设置开始和停止
     * @param isStart
     */
    private void setStartOrStop(boolean isStart) {
        setGoBtnBackgroundResource(isStart);
        if (isStart) { //开始
            // mDownTime is set before the countdown is created so the first run command carries
            // the full duration.
            mDownTime = mAllTime;
            mIsStart = true;
            mTimeTx.setTextColor(getResources().getColor(R.color.color_c10037));
            mSubTimeBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddTimeBtn.setBackgroundResource(R.drawable.icon_plus_disabled);

            // A fresh countdown is built on every start, replacing the previous reference.
            mMotionCountDownUtil = new MotionCountDownUtil(this,mAllTime);
            mMotionCountDownUtil.onStart();
            sendBytesToSerialPort(2, mIndex, mDownTime, 10);
        } else { //停止
            // Stopping sends an idle command with time 0, puts the display back to the chosen
            // duration and gives the time buttons back their enabled images.
            sendBytesToSerialPort(0,mIndex,0,10);
            mIsStart = false;
            mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));
            mSubTimeBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddTimeBtn.setBackgroundResource(R.drawable.add_pressed);
            if (mMotionCountDownUtil != null) {
                mMotionCountDownUtil.onCancel();
            }
            setTimeTx(mAllTime);
            mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        }
    }

    /**
     * 根据状态设置Go按钮的图标和文字
     * @param isStart
     */
    private void setGoBtnBackgroundResource(boolean isStart){
        if(isStart){
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);
            // Runs on every switch into the running state, on both start and resume.
            setNumberOfSessions();
        }else{
            mGoBtn.setText(R.string.confirm_go);
            mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        }
    }
    /**
     * 设置总时间
     */
    private void setTime() {
        // Only the two bounds change the button images; each other multiple of 15 leaves both
        // buttons enabled.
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

    private void setTimeTx(int allTime) {
        String s;
        // Example: 75 gives second 15 and minute 1, shown as "1:15"; 5 gives "0:05"; 540 gives
        // "9:00".
        int second=allTime%60;
        int minute=(allTime-second)/60;
        s=second<10?"0"+second:String.valueOf(second);
        if(minute>0){
            mTimeTx.setText(minute+":"+s);
        }else{
            mTimeTx.setText("0:"+s);
        }
    }

    /**
     * 设置索引
     */
    private void setIndex() {
        mIndexTx.setText(String.valueOf(mIndex));
        // getIdentifier looks the image up by name at runtime, so drawables mh1 to mh6 must exist;
        // a missing name yields 0.
        mIndexImg.setImageResource(getResources().getIdentifier("mh"+mIndex,"drawable",getPackageName()));
        switch (mIndex) {
            case 1:
                mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
                mAddBtn.setBackgroundResource(R.drawable.add_pressed);
                break;
            case 6:
                mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
                mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
                break;
            default:
                mAddBtn.setBackgroundResource(R.drawable.add_pressed);
                mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
                break;
        }
        // Frequency repeats every three levels: 1 and 4 show 30, 2 and 5 show 35, 3 and 6 show 40;
        // levels 1 to 3 use the low amplitude text and 4 to 6 the high one, so level 5 shows 35
        // and high.
        switch (mIndex){
            case 1:
            case 4:
                mFrequencyTx.setText("30");
                break;
            case 2:
            case 5:
                mFrequencyTx.setText("35");
                break;
            case 3:
            case 6:
                mFrequencyTx.setText("40");
                break;
        }
        if (mIndex<=3) {
            mAmplitudeTx.setText(R.string.amplitude_low);
        } else {
            mAmplitudeTx.setText(R.string.amplitude_high);
        }
        // Only during an active run, not a paused one, does a level change go to the device at
        // once and get recorded with time 0.
        if(mIsStart&&!isGo()){//运动中切换档位
            sendBytesToSerialPort(2, mIndex, mDownTime, 10);
            setRecordGFactorAndTime(mIndex,0);
        }
    }
    @Subscriber(mode = ThreadMode.MAIN,tag = "MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(String str) {
        mTotalTime++;
        mDownTime = Integer.valueOf(str);
        setTimeTx(mDownTime);
        if (mDownTime != 0) {
            //从机开始运动
            sendBytesToSerialPort(2, mIndex, mDownTime, 10);
        } else {
            // Reaching zero takes the same path as a manual stop, which resets the display to
            // mAllTime.
            setStartOrStop(false);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any countdown still running and clears the application's mIsStartSend flag as
        // the screen goes away.
        onFinishCountDownUtil();
        mApplicationContext.mIsStartSend = false;
    }
    @Override
    protected void getSmallPanelReceived(int pressed) {
        super.getSmallPanelReceived(pressed);
        // mIsStart is checked before posting, so the branch follows the state at the time the
        // press is received; a start checks it again when it runs, so two quick presses start
        // one countdown.
        if(mIsStart) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A running run is stopped in full and a paused run is resumed, the same
                    // outcome the Go button gives.
                    boolean isGo = isGo();
                    if (mIsStart && isGo) { // 继续
                        continueStart();
                    } else{
                        stop();
                    }
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mIsStart) start();
                }
            });
        }
    }
}
