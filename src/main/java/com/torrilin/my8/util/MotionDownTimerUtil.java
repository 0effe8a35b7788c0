/*
 * Turns the inherited countdown callbacks into EventBus posts under the same
 * MotionCountTimerUtil_Tag tag as MotionCountDownUtil. It sends the whole seconds left on each
 * interval and an explicit "0" on finish.
 */
package com.torrilin.my8.util;

import android.content.Context;

import org.simple.eventbus.EventBus;

/**
 * 倒计时工具（运动模式）
 */
public class MotionDownTimerUtil extends DownTimerUtil {
    private Context mContext;

    public MotionDownTimerUtil(long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);

        mContext = context;
    }

    @Override
    public void onInterval(long leftTime) {
        // Integer division truncates, so 2999 posts "2".
        leftTime /= 1000;
        LogUtil.d("MotionCountTimerUtil", "--------------------" + leftTime);
        EventBus.getDefault().post(String.valueOf(leftTime), "MotionCountTimerUtil_Tag");
    }

    @Override
    public void onFinish() {
        EventBus.getDefault().post("0", "MotionCountTimerUtil_Tag");
    }
}
