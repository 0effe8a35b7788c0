/*
 * Base activity that keeps the window full-screen and awake, applies the stored language, asks for
 * storage, Bluetooth and location permissions, and manages an inactivity countdown. The countdown
 * is created in onCreate and restarted in onResume and on each touch release. It is cancelled in
 * onPause and on any other touch action, and onFinish is called on it in onDestroy. Its length is
 * a preference in minutes, and it is created or restarted only while the timeout preference and
 * mOpenCountDown are both true. EventBus registration follows onStart and onDestroy.
 */
package com.torrilin.my8.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torrilin.my8.My7Application;
import com.torrilin.my8.util.CountDownUtil;
import com.torrilin.my8.util.LogUtil;
import com.torrilin.my8.util.SharePreferenceUtil;
import com.torrilin.my8.util.SystemUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Locale;

import org.simple.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseOtherActivity extends RxAppCompatActivity {

    protected My7Application mApplicationContext;
    protected SystemUtil mSystemUtil;
    protected CountDownUtil mCountDownUtil;
    protected Intent mIntent;

    protected final int
            BACK_BTN = 2010,
            MACHINE_SET_BTN = 2006,
            EDUCATE_OR_HELP_BTN = 2007;

    /**
     * Checked at creation and at every restart, so when it is false neither path creates or starts
     * a countdown.
     */
    protected boolean mOpenCountDown = true;
    protected final int
            MANUAL_BTN = 2020;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏虚拟按键，并且全屏
        hideNavigationBar();
        setLanguageResources();
        mSystemUtil = SystemUtil.getInstance();
        mSystemUtil.getWidthAndHeight(this);

        mApplicationContext = (My7Application) getApplicationContext();

        if (EasyPermissions.hasPermissions(this, perms)) {
            LogUtil.i("权限", "已获取权限");
        } else {
            EasyPermissions.requestPermissions(this, "In order to give you a better experience, allow the necessary permissions", 0, perms);
        }

        createCountDownUtil();
    }

    /**
     * Initialised at construction, so it is ready when onCreate reads it in the permission check,
     * even though it is declared after that method.
     */
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH
            , Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also handed to EasyPermissions, which passes them on to callbacks of the
        // given object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void createCountDownUtil() {
        boolean timeOutFeatureOnOff = SharePreferenceUtil.getBoolean(this,
                "time_out_feature_on_off");

        // Example: with the preference on and no stored time, the default of 4 minutes gives 4 *
        // 60 * 1000 = 240000 ms, ticking every 1000 ms.
        if (timeOutFeatureOnOff && mOpenCountDown) {
            long time = SharePreferenceUtil.getLong(this, "time_out_feature_time", 4);

            mCountDownUtil = new CountDownUtil(this, time*60 * 1000, 1000);
        }
    }

    private void startCountDownUtil() {
        boolean timeOutFeatureOnOff = SharePreferenceUtil.getBoolean(this,
                "time_out_feature_on_off");

        if (timeOutFeatureOnOff && mOpenCountDown) {
            long time = SharePreferenceUtil.getLong(this, "time_out_feature_time", 4);

            // Reusing the object while updating its duration lets a changed time preference take
            // effect on the next restart. Cancel precedes start, so an earlier run is stopped
            // before the new one begins.
            if (mCountDownUtil == null)
                mCountDownUtil = new CountDownUtil(this, time * 60 * 1000, 1000);
            else
                mCountDownUtil.updateMillisInFuture(time * 60 * 1000);

            mCountDownUtil.onCancel();
            mCountDownUtil.onStart();
        }
    }

    protected void onCountTimerCancel() {
        if (mCountDownUtil != null)
            mCountDownUtil.onCancel();
    }

    protected void onCountTimerAgain() {
        startCountDownUtil();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (mCountDownUtil != null) {
            mCountDownUtil.onFinish();

            mCountDownUtil = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        startCountDownUtil();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mCountDownUtil != null) {
            mCountDownUtil.onCancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any action other than ACTION_UP, such as down, move or cancel, cancels the countdown.
        // Only ACTION_UP restarts it, and only when one already exists. The event is always passed
        // on to normal dispatch.
        if (ev.getAction() != MotionEvent.ACTION_UP) {
            if (mCountDownUtil != null)
                mCountDownUtil.onCancel();
        } else {
            if (mCountDownUtil != null)
                startCountDownUtil();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false without calling super, so Activity's default key handling,
        // including the Back key, is skipped.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus, because the system bars can reappear while
        // focus is elsewhere, for example behind a dialog.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    /**
     * Builds a Locale from the stored "language" and "country", which default to en and US, and
     * writes it into the resources' configuration; stored "fr" and "FR" give Locale("fr", "FR").
     * It must run before views are inflated so that their resource lookups use it.
     */
    protected void setLanguageResources() {
        String language = SharePreferenceUtil.getString(this, "language", "en");
        String country = SharePreferenceUtil.getString(this, "country", "US");
        Resources resources = getResources();// 获得res资源对象  ;
        Configuration config = resources.getConfiguration();// 获得设置对象  ;
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。  ;
        config.locale = new Locale(language, country);

        resources.updateConfiguration(config, dm);
    }

    protected void hideNavigationBar() {

        Window window = getWindow();

        //隐藏
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);

        int flag;
        // From KITKAT on, IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide
        // again; older versions get LOW_PROFILE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        this.getWindow().getDecorView().setSystemUiVisibility(flag);

        // Also keeps the screen on while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected String getCountry() {
        // Reads the same "country" preference and default as setLanguageResources.
        return SharePreferenceUtil.getString(this, "country", "US");
    }
}
