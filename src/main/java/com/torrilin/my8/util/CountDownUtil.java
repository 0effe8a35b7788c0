/*
 * Runs a countdown on the Handler's message queue. onStart copies mMillisInFuture into mDownTime
 * and posts a delayed message. Each message subtracts mIntervalTime and reposts itself until the
 * remainder reaches zero or below. It then starts My8Activity and finishes the context, so the
 * context must be an Activity. onPause removes the pending message and onResume posts it again
 * without resetting mDownTime, so the countdown continues where it stopped.
 */
package com.torrilin.my8.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torrilin.my8.activity.My8Activity;

import java.lang.ref.WeakReference;

/**
 * 倒计时工具
 */
public class CountDownUtil {
    private final Context mContext;
    private long mMillisInFuture;
    private MyHandler mHandler;
    private final int DOWN_TIME = 1;
    private long mDownTime;
    private long mIntervalTime = 1000;  //间隔

    private Intent mIntent;

    public CountDownUtil(Context context, long millisInFuture, long countDownInterval) {
        mContext = context;
        mMillisInFuture = millisInFuture;
        mIntervalTime = countDownInterval;
        mHandler = new MyHandler(this);
    }

    public void updateMillisInFuture(long millisInFuture) {
        // Takes effect only at the next onStart, because the running remainder is copied from this
        // field there.
        this.mMillisInFuture = millisInFuture;
    }

    public void onStart() {
        mDownTime = mMillisInFuture;
        mHandler.sendEmptyMessageDelayed(DOWN_TIME, mIntervalTime);
    }

    public void onPause() {
        mHandler.removeMessages(DOWN_TIME);
    }

    public void onResume() {
        mHandler.sendEmptyMessageDelayed(DOWN_TIME, mIntervalTime);
    }

    public void onCancel() {
        mHandler.removeMessages(DOWN_TIME);
    }

    public void onFinish() {
        mHandler.removeCallbacksAndMessages(null);
    }

    static class MyHandler extends Handler {
        WeakReference<CountDownUtil> reference;

        public MyHandler(CountDownUtil remote) {
            // The weak reference keeps a queued message from holding the util reachable; if the
            // util was collected, the message is ignored.
            reference = new WeakReference<>(remote);
        }

        @Override
        public void handleMessage(Message msg) {
            CountDownUtil util = reference.get();
            if (reference == null || util == null) return;

            // Example: 2500 ms with a 1000 ms interval leaves 1500, then 500, then -500, so
            // navigation happens on the third message.
            util.mDownTime -= util.mIntervalTime;
            if (util.mDownTime > 0) {
                sendEmptyMessageDelayed(util.DOWN_TIME, util.mIntervalTime);
            } else {
                removeMessages(util.DOWN_TIME);
                util.mIntent = new Intent(util.mContext, My8Activity.class);
                util.mContext.startActivity(util.mIntent);
                ((Activity) util.mContext).finish();
            }
            LogUtil.d("CountDownUtil", "--------------------" + util.mDownTime);
        }
    }
}
