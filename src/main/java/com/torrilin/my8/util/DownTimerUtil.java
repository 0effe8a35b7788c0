package com.torrilin.my8.util;

import android.os.CountDownTimer;

/**
 * A countdown that reports each tick to onInterval and the end to onFinish.
 */
public abstract class DownTimerUtil extends CountDownTimer {

    public DownTimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long l) {
        onInterval(l);
    }

    /**
     * Called on every tick with the milliseconds left.
     */
    public abstract void onInterval(long leftTime);
}
