/*
 * Counts down whole ticks one second apart: mTotalTime is a count, not milliseconds, and each
 * message lowers it by one. Each tick posts the remaining count as a string under the
 * MotionCountTimerUtil_Tag EventBus tag. Unless Constants.IS_OLD is set, every tick also adds one
 * to the stored total_machine_usage_time and stamps machine_last_usage_date. The constructor
 * stores machine_first_usage_date only the first time. onStart, onResume and onPause never reset
 * mTotalTime, so a paused count continues from where it stopped.
 */
package com.torrilin.my8.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torrilin.my8.cons.Constants;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.simple.eventbus.EventBus;

public class MotionCountDownUtil {
    private final Context mContext;
    private long mTotalTime;
    private MyHandler mHandler;
    private final int DOWN_TIME = 1;
    private final long mIntervalTime = 1000;

    public MotionCountDownUtil(Context context, long totalTime) {
        mContext = context;
        mTotalTime = totalTime;
        mHandler = new MyHandler(this);
        // 记录首次使用时间
        if (SharePreferenceUtil.getLong(mContext, "machine_first_usage_date") == 0) {
            SharePreferenceUtil.putLong(mContext, "machine_first_usage_date", new Date().getTime());
        }
    }

    public void onStart() {
        mHandler.sendEmptyMessageDelayed(DOWN_TIME, mIntervalTime);
    }

    public void onPause() {
        mHandler.removeMessages(DOWN_TIME);
    }

    public void onResume() {
        onStart();
    }

    public void onCancel() {
        mHandler.removeMessages(DOWN_TIME);
    }

    public void onFinish() {
        mHandler.removeCallbacksAndMessages(null);
    }

    static class MyHandler extends Handler {
        WeakReference<MotionCountDownUtil> reference;

        public MyHandler(MotionCountDownUtil remote) {
            reference = new WeakReference<>(remote);
        }

        @Override
        public void handleMessage(Message msg) {
            MotionCountDownUtil util = reference.get();
            if (reference == null || util == null) return;

            util.mTotalTime--;
            // Example: totalTime 3 posts "2", then "1", then "0", and no further message is
            // scheduled after the third.
            if (util.mTotalTime > 0) {
                sendEmptyMessageDelayed(util.DOWN_TIME, util.mIntervalTime);
            } else {
                removeMessages(util.DOWN_TIME);
            }
            EventBus.getDefault().post(String.valueOf(util.mTotalTime), "MotionCountTimerUtil_Tag");

            // 记录
            if (Constants.IS_OLD) return;
            // The remaining count is already posted before the IS_OLD check, so only this usage
            // recording is skipped when it returns.
            long totalMachineUsageTime = SharePreferenceUtil.getLong(util.mContext, "total_machine_usage_time") + 1;
            SharePreferenceUtil.putLong(util.mContext, "total_machine_usage_time", totalMachineUsageTime);
            SharePreferenceUtil.putLong(util.mContext, "machine_last_usage_date", new Date().getTime());
        }
    }
}
