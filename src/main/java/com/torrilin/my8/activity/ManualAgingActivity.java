/*
 * Runs a manual aging screen with two mutually exclusive modes, dj and mb, each started and
 * stopped by its own go button and each keeping a stored running total of seconds. Both modes
 * share the inherited mMotionCountDownUtil, so starting one stops the other first. Each event
 * posted under MotionCountTimerUtil_Tag advances a tick counter that steps the frequency, cycles
 * the ubd level through 10, 5 and 1 with a count per level, and adds one second to whichever mode
 * is running. Starting, stopping, leaving and each tick of a running mode send a frame through
 * sendUdpBytesToSerialPort, and totals, counts and the level are written to SharePreferenceUtil
 * and read back in initView.
 */
package com.torrilin.my8.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrilin.my8.R;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.util.MotionCountDownUtil;
import com.torrilin.my8.util.SharePreferenceUtil;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ManualAgingActivity extends SerialPortActivity implements View.OnClickListener {
    @BindView(R.id.home_tx)
    TextView mHome;
    @BindView(R.id.time_dj)
    TextView mDjTime;
    @BindView(R.id.time_mb)
    TextView mMbTime;

    @BindView(R.id.dj_go)
    Button mDjGo;
    @BindView(R.id.mb_go)
    Button mMbGo;
    @BindView(R.id.high_num)
    TextView mHighNum;
    @BindView(R.id.medium_num)
    TextView mMediumNum;
    @BindView(R.id.low_num)
    TextView mLowNum;

    @BindView(R.id.frq_tx)
    TextView mFrequencyTx;
    @BindView(R.id.amp_tx)
    TextView mAmplitudeTx;

    /**
     * The level is sent with every frame; onMotionCountTimerUtil only sets it to 10, 5 or 1, and
     * initUbdLev uses it to choose which count to highlight.
     */
    private int ubdLev = 10;
    /**
     * Flips between 1f and 4f each time mFrequency wraps past 45; below 4f the amplitude label
     * shows low.
     */
    private float mIndex = 1f;
    private long mAllTime = 0;//模式时间
    private long mAllTime2 = 0;//宽频时间
    private boolean mIsStart = false;//模式是否开始
    private boolean mIsStart2 = false;//宽频是否开始
    /**
     * Stepped up by one each time fTime passes 300, and set back to 30 once it goes over 45.
     */
    private int mFrequency = 30;
    /**
     * Ticks since the last frequency step; reset to 0 on every go-button press and after it passes
     * 300.
     */
    private int fTime = 0;
    /**
     * Either 0, 1 or 2, matching ubdLev 10, 5 or 1.
     */
    private int ubdType = 0;

    /**
     * Counts per level, each raised when the cycle lands on that level; lowNum defaults to 1 when
     * nothing is stored, the other two to 0.
     */
    private long highNum = 0;
    private long mediumNum = 0;
    private long lowNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aging_manual);
        ButterKnife.bind(this);
        initView();
    }

    protected void initView() {
        mAllTime = SharePreferenceUtil.getLong(this, "aging_total_model_time", 0);
        mAllTime2 = SharePreferenceUtil.getLong(this, "aging_total_broad_time", 0);
        mHome.setOnClickListener(this);
        mDjGo.setOnClickListener(this);
        mMbGo.setOnClickListener(this);

        highNum = SharePreferenceUtil.getLong(this, "ubd_high", 0);
        mediumNum = SharePreferenceUtil.getLong(this, "ubd_medium", 0);
        lowNum = SharePreferenceUtil.getLong(this, "ubd_low", 1);
        ubdLev = SharePreferenceUtil.getInt(this, "ubd_leve", 10);
        // Maps the stored level to a type: below 5 gives 2, 5 to 9 gives 1, 10 and above gives 0;
        // for example a stored 7 gives type 1.
        if (ubdLev < 5) {
            ubdType = 2;
        } else if (ubdLev < 10) {
            ubdType = 1;
        } else {
            ubdType = 0;
        }
        Log.d("ubdtype", "" + ubdType);
        // Also writes back the count for that type and the level, then refreshes the three count
        // labels.
        initUbdLev(ubdType);

        setTimeTx(mAllTime);
        setTimeTx2(mAllTime2);
        // The first frame uses first argument 0 and fourth argument 30, the same values the mb
        // mode sends while running.
        sendUdpBytesToSerialPort(0, mIndex, mFrequency, 30, ubdLev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_tx:
                // Resets the shared flag, cancels the timer and sends a frame with fourth argument
                // 0 before closing, the same frame a stop sends.
                Constants.IS_OLD = false;//还原标签
                onFinishCountDownUtil();
                sendUdpBytesToSerialPort(0, mIndex, mFrequency, 0, ubdLev);
                finish();
                break;
            case R.id.dj_go:
                // Stops mb first; because both modes use the same mMotionCountDownUtil, this
                // cancels any running timer before dj toggles. Resetting fTime restarts the
                // frequency step count from this press.
                stop2();
                mIsStart2 = false;
                fTime = 0;
                if (!mIsStart) {
                    start();
                } else {
                    stop();
                }
                break;
            case R.id.mb_go:
                // Same order with the roles swapped: dj is stopped and its timer cancelled before
                // mb toggles.
                stop();
                mIsStart = false;
                fTime = 0;
                if (!mIsStart2) {
                    start2();
                } else {
                    stop2();
                }
                break;
        }
    }

    private void start() {
        setStartOrStop(true);
    }

    private void start2() {
        setStartOrStop2(true);
    }

    private void stop() {
        setStartOrStop(false);
    }

    private void stop2() {
        setStartOrStop2(false);
    }

    /**
     * 开始还是结束
     */
    private void setStartOrStop(boolean isStart) {
        setGoBtnBackgroundResource(isStart);
        if (isStart) {
            mIsStart = true;
            // A fresh timer replaces the field on each start; onClick has already cancelled the
            // previous one through the other mode's stop call.
            mMotionCountDownUtil = new MotionCountDownUtil(this, 86400);
            mMotionCountDownUtil.onStart();
            // dj frames use first argument 2, both when starting and on every tick.
            sendUdpBytesToSerialPort(2, mIndex, mFrequency, 30, ubdLev);
        } else {
            sendUdpBytesToSerialPort(0, mIndex, mFrequency, 0, ubdLev);
            mIsStart = false;
            // The null check covers a stop before any timer exists, such as pressing mb go first,
            // which calls stop() here.
            if (mMotionCountDownUtil != null) {
                mMotionCountDownUtil.onCancel();
            }

        }
    }

    private void setStartOrStop2(boolean isStart) {
        setGoBtnBackgroundResource2(isStart);
        if (isStart) {
            mIsStart2 = true;
            mMotionCountDownUtil = new MotionCountDownUtil(this, 86400);
            mMotionCountDownUtil.onStart();
            // 发送数据到串口
            sendUdpBytesToSerialPort(0, mIndex, mFrequency, 30, ubdLev);
        } else {
            sendUdpBytesToSerialPort(0, mIndex, mFrequency, 0, ubdLev);
            mIsStart2 = false;
            if (mMotionCountDownUtil != null) {
                mMotionCountDownUtil.onCancel();
            }
        }
    }

    private void setGoBtnBackgroundResource(boolean isStart) {
        if (isStart) {
            mDjGo.setText(R.string.confirm_stop);
            mDjGo.setBackgroundResource(R.drawable.icon_pause);
        } else {
            mDjGo.setText(R.string.confirm_go);
            mDjGo.setBackgroundResource(R.drawable.go_pressed);
        }
    }

    private void setGoBtnBackgroundResource2(boolean isStart) {
        if (isStart) {
            mMbGo.setText(R.string.confirm_stop);
            mMbGo.setBackgroundResource(R.drawable.icon_pause);
            // The session count is updated only when mb starts, not when dj starts.
            setNumberOfSessions();
        } else {
            mMbGo.setText(R.string.confirm_go);
            mMbGo.setBackgroundResource(R.drawable.go_pressed);
        }
    }

    /**
     * @描述 设置计时器显示
     */
    private void setTimeTx(long seconds) {
        // Splits a second count into padded fields: 3725 gives 5 seconds, 62 minutes mod 60 = 2
        // and 1 hour, shown as 01:02:05. Hours never wrap, so 100 hours shows as 100.
        long second = seconds % 60;//秒
        long min = seconds / 60 % 60;//分
        long hour = seconds / 3600;//小时
        String hs, mins, ss;
        if (second < 10) {
            ss = "0" + second;
        } else {
            ss = String.valueOf(second);
        }

        if (min < 10) {
            mins = "0" + min;
        } else {
            mins = String.valueOf(min);
        }

        if (hour < 10) {
            hs = "0" + hour;
        } else {
            hs = String.valueOf(hour);
        }

        mDjTime.setText(hs + ":" + mins + ":" + ss);
    }

    /**
     * Same formatting as setTimeTx, written to the mb label instead.
     */
    private void setTimeTx2(long seconds) {
        long second = seconds % 60;//秒
        long min = seconds / 60 % 60;//分
        long hour = seconds / 3600;//小时
        String hs, mins, ss;
        if (second < 10) {
            ss = "0" + second;
        } else {
            ss = String.valueOf(second);
        }

        if (min < 10) {
            mins = "0" + min;
        } else {
            mins = String.valueOf(min);
        }

        if (hour < 10) {
            hs = "0" + hour;
        } else {
            hs = String.valueOf(hour);
        }

        mMbTime.setText(hs + ":" + mins + ":" + ss);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(String curTime) {
        // Runs on the main thread for each tagged event whether or not a mode is active, so
        // frequency, level and amplitude keep changing while both modes are stopped, as long as
        // events arrive.
        fTime++;

        // Past 300, fTime drops to 0 and the frequency steps; 0 also passes the modulo test below,
        // so the step and a level change fall on the same tick. From a reset, ticks 10, 20 … 300
        // plus the wrap give 31 level changes per frequency step.
        if (fTime > 300) {
            fTime = 0;
            mFrequency++;
        }
        if (fTime % 10 == 0) {
            // The cycle runs 0, 1, 2, 0: type 0 sets level 10 and counts low, type 1 sets level 5
            // and counts medium, type 2 sets level 1 and counts high.
            ubdType++;
            if (ubdType > 2) ubdType = 0;

            if (ubdType == 0) {
                ubdLev = 10;
                lowNum++;
            } else if (ubdType == 1) {
                ubdLev = 5;
                mediumNum++;
            } else {
                ubdLev = 1;
                highNum++;
            }
            initUbdLev(ubdType);
        }

        // Starting at 30, the 16th step reaches 46, which wraps back to 30 and flips mIndex
        // between 1f and 4f.
        if (mFrequency > 45) {
            mFrequency = 30;
            if (mIndex == 1f) {
                mIndex = 4f;
            } else {
                mIndex = 1f;
            }
        }

        mFrequencyTx.setText(String.valueOf(mFrequency));
        if (mIndex < 4f) {
            mAmplitudeTx.setText(R.string.amplitude_low);
        } else {
            mAmplitudeTx.setText(R.string.amplitude_high);
        }

        // Each tick adds one second to the running mode's total, stores it right away and resends
        // the frame with the current frequency, amplitude index and level.
        if (mIsStart) {
            mAllTime += 1;
            setTimeTx(mAllTime);
            SharePreferenceUtil.putLong(ManualAgingActivity.this, "aging_total_model_time", mAllTime);
            sendUdpBytesToSerialPort(2, mIndex, mFrequency, 30, ubdLev);
        }

        if (mIsStart2) {
            mAllTime2 += 1;
            setTimeTx2(mAllTime2);
            SharePreferenceUtil.putLong(ManualAgingActivity.this, "aging_total_broad_time", mAllTime2);
            sendUdpBytesToSerialPort(0, mIndex, mFrequency, 30, ubdLev);
        }
    }

    /**
     * Saves only the count for the given type plus the current level, then redraws all three
     * counts, giving color_ff0000 to the one whose range holds ubdLev (the same thresholds as
     * initView) and color_505050 to the other two.
     */
    private void initUbdLev(int ubdType) {
        if (ubdType == 0) {
            SharePreferenceUtil.putLong(this, "ubd_low", lowNum);
        } else if (ubdType == 1) {
            SharePreferenceUtil.putLong(this, "ubd_medium", mediumNum);
        } else {
            SharePreferenceUtil.putLong(this, "ubd_high", highNum);
        }
        SharePreferenceUtil.putInt(this, "ubd_leve", ubdLev);
        mHighNum.setText("High:" + highNum);
        mMediumNum.setText("Medium:" + mediumNum);
        mLowNum.setText("Low:" + lowNum);
        if (ubdLev < 5) {
            mHighNum.setTextColor(getResources().getColor(R.color.color_ff0000));
            mMediumNum.setTextColor(getResources().getColor(R.color.color_505050));
            mLowNum.setTextColor(getResources().getColor(R.color.color_505050));
        } else if (ubdLev < 10) {
            mHighNum.setTextColor(getResources().getColor(R.color.color_505050));
            mMediumNum.setTextColor(getResources().getColor(R.color.color_ff0000));
            mLowNum.setTextColor(getResources().getColor(R.color.color_505050));
        } else {
            mHighNum.setTextColor(getResources().getColor(R.color.color_505050));
            mMediumNum.setTextColor(getResources().getColor(R.color.color_505050));
            mLowNum.setTextColor(getResources().getColor(R.color.color_ff0000));
        }
    }

    @Override
    protected void onDestroy() {
        // After the superclass teardown, cancels the countdown and clears the application's
        // mIsStartSend flag.
        super.onDestroy();
        onFinishCountDownUtil();
        mApplicationContext.mIsStartSend = false;
    }
}
