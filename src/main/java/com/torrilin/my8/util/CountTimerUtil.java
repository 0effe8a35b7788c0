/*
 * Extends the platform CountDownTimer so that ticks are only logged and the finish action depends
 * on mType. Type 0 opens My8Activity and finishes the context as an Activity. Type 1 posts true
 * under an EventBus tag, opens LockActivity in a new task and clears
 * My7Application.sIsStartLockActivity. Any other value does nothing. The timer runs only after the
 * inherited start() is called.
 */
package com.torrilin.my8.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.torrilin.my8.My7Application;
import com.torrilin.my8.activity.LockActivity;
import com.torrilin.my8.activity.My8Activity;

import org.simple.eventbus.EventBus;

public class CountTimerUtil extends CountDownTimer {

    private Context mContext;
    private Intent mIntent;
    private int mType;

    /**
     * Leaves mType at 0, so this timer takes the My8Activity branch on finish.
     */
    public CountTimerUtil(long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);

        mContext = context;
    }

    public CountTimerUtil(long millisInFuture, long countDownInterval, int type, Context context) {
        super(millisInFuture, countDownInterval);

        mContext = context;
        mType = type;
    }

    @Override
    public void onTick(long l) {
        LogUtil.d("CountTimerUtil", "--------------------" + l);
    }

    @Override
    public void onFinish() {
        switch (mType) {
            case 0:         // 自动跳转
                mIntent = new Intent(mContext, My8Activity.class);
                mContext.startActivity(mIntent);
                ((Activity) mContext).finish();

                break;
            case 1:         // 暂停运动到锁屏
                EventBus.getDefault().post(true, "OnPause_Motion_ToLock_Tag");
                mIntent = new Intent(mContext, LockActivity.class);
                // Needed when the context is not an Activity, since starting an activity from any
                // other context requires a new task.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
                
                My7Application.sIsStartLockActivity = false;
                break;
            default:
        }
    }
}
