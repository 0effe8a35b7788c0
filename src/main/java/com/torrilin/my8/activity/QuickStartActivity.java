/*
 * Runs a timed motion session. initView builds the screen, sends an idle packet and starts a short
 * readiness countdown. Per-second events then reach onMotionCountTimerUtil: it first shows the
 * overlay counts and then calls start(). While the session runs, each event carries the remaining
 * seconds, which drive the clock text, the progress image, a once-a-minute sound cue and a mode-2
 * packet; zero stops the session. Frequency (30 to 45) and multiplier (1 or 4) come from the
 * on-screen buttons and are resent when changed mid-run. The GO button label doubles as the pause
 * flag: mIsStart with the GO label means paused.
 */
package com.torrilin.my8.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.ui.LongClickButton2;
import com.torrilin.my8.ui.dialog.ConuntDownDialog;
import com.torrilin.my8.util.MotionCountDownUtil;
import com.torrilin.my8.util.SharePreferenceUtil;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class QuickStartActivity extends BaseActivity {

    private TextView mMotionTx;
    private ImageView mMotionImg;
    private TextView mFrequencyTx;
    private TextView mAmplitudeTx;
    private LongClickButton2 mSubBtn;
    private LongClickButton2 mAddBtn;
    private Button mHighBtn;
    private Button mLowBtn;
    /**
     * Passed unchanged as the last argument of every sendUdpBytesToSerialPort call in this class.
     */
    private int ubdLev = 10;
    //运动倍率
    private int mIndex = 2;
    //运动时长秒数
    private int mAllTime = 9 * 60;

    //摇铃标记的运动倍率
    private float mRepeatIndex = 2;
    //摇铃标记的时间秒数
    private int mRepeatAllTime = 9 * 60;
    private int mRepeatFrequency = 35;

    private boolean mIsStart = false;
    /**
     * Remaining seconds of the running session. It is set to mAllTime on start and overwritten by
     * each tick, so pause and resume packets carry the current value.
     */
    private int mDownTime = 0;
    //累计运动秒数
    private int mTotalTime = 0;

    private int mFrequency = 35;
    /**
     * Number of progress frames: setTimeTx maps the remaining time onto drawables named "gp" plus
     * a number from 0 up to this value.
     */
    private int mImgCount = 36;
    private TextView mDownTx;
    /**
     * True only during the readiness countdown; while it is set, ticks feed the overlay and panel
     * presses are ignored.
     */
    private boolean mIsReady = true;
    /**
     * Seconds of the readiness countdown, decremented once per tick: with 5, one text frame shows,
     * then 3, 2, 1, and the session starts at 0.
     */
    private int mReadyTime = 5;
    private LinearLayout mDownLayout;
    /**
     * Seconds counted since the current start; it is reset to 0 on stop, so the sound cue fires at
     * 60, 120 and so on of each run.
     */
    private int mDidiTime = 0;
    private LinearLayout mSwitchLayout;
    private MediaPlayer mediaPlayer;
    private TextView mSoundOnf;
    private Switch mSwitch;
    private ConuntDownDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.quick_start);
        mGoBtn.setText(R.string.confirm_go);
        // The plain title text is replaced by the sound toggle row inflated below.
        mTitleLayout.removeView(mTitleTx);
        //添加title中的音效item
        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_sound, mTitleLayout, false);
        mSwitch = titleView.findViewById(R.id.sound_switch);
        mSoundOnf = titleView.findViewById(R.id.sound_onf);
        mSwitchLayout = titleView.findViewById(R.id.switch_layout);
        mSwitchLayout.setOnClickListener(this);
        mSwitch.setChecked(mEnableCue);

        // Keeps mEnableCue and the stored "enable_cue" preference in step, so toggles from the
        // switch itself and from the switch_layout click both persist.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEnableCue = isChecked;
                SharePreferenceUtil.putBoolean(QuickStartActivity.this, "enable_cue", isChecked);
            }
        });
        mTitleLayout.addView(titleView);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(420));
        p.leftMargin = mSystemUtil.getCurrentWidth(50);
        p.rightMargin = mSystemUtil.getCurrentWidth(50);
        p.bottomMargin = mSystemUtil.getCurrentHeight(30);
        p.topMargin = mSystemUtil.getCurrentHeight(30);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_quick_start, mContentLayout, false);
        mContentLayout.addView(view, p);

        mMotionImg = view.findViewById(R.id.motion_img);
        mMotionTx = view.findViewById(R.id.motion_tx);
        //创建“321”开始动画的view
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The countdown overlay is added to mLayout with full-size params, so it covers the screen
        // until mDownLayout is hidden at the end of the readiness count.
        View downView = LayoutInflater.from(this).inflate(R.layout.layout_3_down, mLayout, false);
        mDownLayout = downView.findViewById(R.id.down_layout);
        mDownTx = downView.findViewById(R.id.three_down);
        mLayout.addView(downView, p2);

        mFrequencyTx = view.findViewById(R.id.frequency_tx);
        mAmplitudeTx = view.findViewById(R.id.amplitude_tx);

        mSubBtn = view.findViewById(R.id.sub_btn);
        mAddBtn = view.findViewById(R.id.add_btn);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mLowBtn = view.findViewById(R.id.low_btn);
        mHighBtn = view.findViewById(R.id.high_btn);
        mLowBtn.setOnClickListener(this);
        mHighBtn.setOnClickListener(this);

        // setIndex must run after the button and text views are bound, since it sets their
        // backgrounds and texts. mIsStart is still false here, so it sends nothing.
        setIndex();
        // A mode-0 packet carrying the full session length announces the initial settings before
        // the session starts.
        sendUdpBytesToSerialPort(0, mIndex, mFrequency, mAllTime, ubdLev);
        // This countdown only drives the readiness phase; start() replaces it with one sized to
        // mAllTime.
        mMotionCountDownUtil = new MotionCountDownUtil(this, mReadyTime);
        mMotionCountDownUtil.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_btn:
                // Frequency is kept within 30 to 45. At a limit the click returns without
                // redrawing or resending.
                if (mFrequency > 30) {
                    mFrequency--;
                    setIndex();
                } else {
                    return;
                }
                break;
            case R.id.add_btn:
                if (mFrequency < 45) {
                    mFrequency++;
                    setIndex();
                } else {
                    return;
                }
                break;
            case R.id.low_btn:
                // Only multipliers 1 and 4 are selectable here. The initial value 2 shows neither
                // button as selected and reads as low amplitude.
                if (mIndex != 1) {
                    mIndex = 1;
                    setIndex();
                } else {
                    return;
                }
                break;
            case R.id.high_btn:
                if (mIndex != 4) {
                    mIndex = 4;
                    setIndex();
                } else {
                    return;
                }
                break;
            //左下角的back按钮点击事件
            case BACK_BTN:
                // While a session exists, even when paused, back pauses instead of leaving; only
                // an idle screen records mTotalTime and closes.
                if (mIsStart) {
                    onPauseMotion();
                } else {
                    //结束运动，记录运动数据
                    setRecordGFactorAndTime(0, mTotalTime);
                    finish();
                }
                break;
            //GO按钮的点击事件
            case GO_BTN:
                // The GO label together with mIsStart means the session is paused, so GO resumes
                // it. Otherwise an idle session starts, and a running one stops with its time
                // reset.
                if (isGo() && mIsStart) {
                    continueStart();
                } else {
                    //是否已经开始运动
                    if (!mIsStart) {
                        start();
                    } else {
                        stop();
                    }
                }
                break;
            //右下角的按钮点击事件，确认后结束运动并关闭页面
            case HOME_BTN:
                // The screen closes only from the dialog's confirm callback: the countdown is
                // cancelled, the accumulated time recorded and a zero-second packet sent before
                // finishing.
                mDialog = new ConuntDownDialog(this);
                mDialog.show();
                mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onFinishCountDownUtil();
                        //结束运动，记录运动数据
                        setRecordGFactorAndTime(0, mTotalTime);
                        sendUdpBytesToSerialPort(0, mIndex, mFrequency, 0, ubdLev);
                        finish();
                    }
                });
                break;
            case R.id.switch_layout:
                //如果已经开启，此次点击关闭di-di提示
                if (mSwitch.isChecked()) {
                    mSwitch.setChecked(false);
                } else {
                    mSwitch.setChecked(true);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 一分钟提示一次
     */
    protected void playerMediaToDuDu() {
        // The previous player is released before a new one is created, so at most one player is
        // held; onDestroy releases the last one.
        if (mEnableCue) {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, R.raw.select01);
            mediaPlayer.setVolume(mVolumeValue, mVolumeValue);
            mediaPlayer.start();
        }

    }

    /**
     * 开始运动并记录当前运动倍率
     */
    private void start() {
        setStartOrStop(true);
        // Records the multiplier with zero time at each start; setIndex records again when
        // multiplier or frequency changes mid-run.
        setRecordGFactorAndTime(mIndex, 0);
    }

    /**
     * 停止运动
     */
    private void stop() {
        setStartOrStop(false);
    }

    /**
     * 暂停后继续运动
     */
    private void continueStart() {
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        // Passing true sets the STOP label, so afterwards isGo() returns false and setIndex
        // changes again send mode-2 packets.
        setGoBtnBackgroundResource(true);
        if (mMotionCountDownUtil != null) {
            mMotionCountDownUtil.onResume();
        }
        // Resumes with the remaining seconds taken from the last tick.
        sendUdpBytesToSerialPort(2, mIndex, mFrequency, mDownTime, ubdLev);
    }

    /**
     * 暂停运动，左下角的back按钮变为pause状态
     */
    private void onPauseMotion() {
        if (mMotionCountDownUtil != null) {
            mMotionCountDownUtil.onPause();
        }
        mBackBtn.setBackgroundResource(R.drawable.icon_pause_unpress);
        // Restoring the GO label is what marks the session as paused for isGo(), while mIsStart
        // stays true.
        setGoBtnBackgroundResource(false);

        sendUdpBytesToSerialPort(0, mIndex, mFrequency, mDownTime, ubdLev);
    }

    /**
     * GO按钮显示状态
     *
     * @return GO按钮是否显示GO
     */
    private boolean isGo() {
        // Compares the button label with the confirm_go string. The label is set in initView and
        // by setGoBtnBackgroundResource, so the GO label means idle or paused.
        if (getResources().getString(R.string.confirm_go).equals(mGoBtn.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param isStart true开始运动，false停止运动
     */
    private void setStartOrStop(boolean isStart) {
        //根据strat的状态设置GO按钮背景
        setGoBtnBackgroundResource(isStart);
        if (isStart) {
            // A fresh countdown of the full session length replaces the readiness one or a
            // previous run's; mDownTime starts equal to mAllTime.
            mDownTime = mAllTime;
            mIsStart = true;
            mMotionCountDownUtil = new MotionCountDownUtil(this, mDownTime);
            mMotionCountDownUtil.onStart();

            mRepeatAllTime = mAllTime;
            mRepeatIndex = mIndex;
            mRepeatFrequency = mFrequency;

        } else {
            // Stopping sends mode 0 with zero seconds, cancels the countdown and redraws the clock
            // at the full length, so the next start begins from mAllTime again.
            sendUdpBytesToSerialPort(0, mIndex, mFrequency, 0, ubdLev);
            mDidiTime = 0;
            mIsStart = false;
            if (mMotionCountDownUtil != null) {
                mMotionCountDownUtil.onCancel();
            }
            setTimeTx(mAllTime);
            mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        }
    }

    @Override
    protected void getSmallPanelReceived(int pressed) {
        super.getSmallPanelReceived(pressed);
        // Panel presses during the readiness countdown are dropped. Otherwise the same logic as
        // the GO button is posted to the UI thread, since it touches views.
        if (mIsReady) {
            return;
        }
        if (mIsStart) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isGo() && mIsStart) {
                        continueStart();
                    } else {
                        stop();
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rechecks mIsStart on the UI thread, because the state may have changed
                    // between posting and running.
                    if (!mIsStart) start();
                }
            });
        }
    }

    /**
     * 控制GO按钮状态
     *
     * @param isGo
     */
    private void setGoBtnBackgroundResource(boolean isGo) {
        if (isGo) {
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);

            // setNumberOfSessions is called on every switch to the STOP label, which includes
            // resuming from pause as well as starting.
            setNumberOfSessions();
        } else {
            mGoBtn.setText(R.string.confirm_go);
            mGoBtn.setBackgroundResource(R.drawable.go_pressed);

        }
    }

    /**
     * 通过mIndex调用此方法，来判断运动幅度大小，以及设置运动倍率
     */
    private void setIndex() {
        if (mFrequency == 30) {
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
        } else if (mFrequency == 45) {
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
        } else {
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
        }
        mFrequencyTx.setText(String.valueOf(mFrequency));
        if (mIndex == 1) {
            mLowBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
            mHighBtn.setBackgroundResource(R.drawable.btn_pressed001);
        } else if (mIndex == 4) {
            mLowBtn.setBackgroundResource(R.drawable.btn_pressed001);
            mHighBtn.setBackgroundResource(R.drawable.icon_gray2_unpress);
        }
        if (mIndex < 4) {
            mAmplitudeTx.setText(R.string.amplitude_low);
        } else {
            mAmplitudeTx.setText(R.string.amplitude_high);
        }
        // Sends and records only while the session runs and is not paused. Idle or paused changes
        // travel in the next packet built from the fields.
        if (mIsStart && !isGo()) {
            sendUdpBytesToSerialPort(2, mIndex, mFrequency, mDownTime, ubdLev);
            setRecordGFactorAndTime(mIndex, 0);
        }
    }


    /**
     * 运动时间以及切换时间图片
     *
     * @param time
     */
    private void setTimeTx(int time) {
        // Formats as minutes:seconds with two-digit seconds. For example, 125 gives seconds 5,
        // minute 2 and the text "2:05"; 45 gives "0:45".
        int seconds = time % 60;
        String str;
        int minute = (time - seconds) / 60;
        if (seconds < 10) {
            str = "0" + seconds;
        } else {
            str = String.valueOf(seconds);
        }
        if (minute > 0) {
            mMotionTx.setText(minute + ":" + str);
        } else {
            mMotionTx.setText("0:" + str);
        }
        // Integer arithmetic picks the frame before ceil sees it. With 36 frames and 540 seconds,
        // 270 remaining gives 36*270/540 = 18, so drawable "gp18"; 540 gives "gp36" and 0 gives
        // "gp0".
        int count = (int) Math.ceil(mImgCount * time / mAllTime);
        int drawId = this.getResources().getIdentifier("gp" + count, "drawable", this.getPackageName());
        mMotionImg.setImageResource(drawId);
    }

    /**
     * 接收每秒事件分发的消息
     *
     * @param second 剩余的秒数
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(String second) {
        Log.d("second", "onMotionCountTimerUtil: " + second);
        // In the readiness phase with mReadyTime 5, the first tick leaves 4 and shows the b_y_k
        // text. The next three ticks show 3, 2, 1 in large type, and the fifth reaches 0, hides
        // the overlay and starts the session.
        if (mIsReady) {
            mReadyTime--;
            if (mReadyTime > 3) {
                mDownTx.setText(getString(R.string.b_y_k));
            } else {
                mDownTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, 200);
                mDownTx.setText(String.valueOf(mReadyTime));
            }
            if (mReadyTime > 0) {
                // During readiness each tick repeats the idle packet with the full session length.
                sendUdpBytesToSerialPort(0, mIndex, mFrequency, mAllTime, ubdLev);
                mDownLayout.setVisibility(View.VISIBLE);
            } else {
                mIsReady = false;
                mDownLayout.setVisibility(View.GONE);
                start();
            }
        } else {
            // mTotalTime is never reset here, so it sums ticks over every run on this screen; back
            // or home records it on exit.
            mTotalTime++;
            mDidiTime++;
            if (mDidiTime > 0 && mDidiTime % 60 == 0) {
                playerMediaToDuDu();
            }
            // The event string holds the remaining seconds; Integer.valueOf throws
            // NumberFormatException if it is not a plain integer.
            mDownTime = Integer.valueOf(second);
            //设置时间显示信息
            setTimeTx(mDownTime);
            //将数据实时发送出去
            if (mDownTime != 0) {
                sendUdpBytesToSerialPort(2, mIndex, mFrequency, mDownTime, ubdLev);
            } else { //运动结束状态
                setStartOrStop(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown and clears mIsStartSend on the application context when the screen
        // is destroyed.
        onFinishCountDownUtil();
        mApplicationContext.mIsStartSend = false;
        if (mediaPlayer != null) mediaPlayer.release();
    }

    /**
     * 收到锁屏事件时暂停运动
     *
     * @param isBack true时暂停
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "OnPause_Motion_ToLock_Tag")
    public void onPauseMotionToLock(boolean isBack) {
        // Only a true value pauses; false is ignored.
        if (isBack) {
            onPauseMotion();
        }
    }
}
