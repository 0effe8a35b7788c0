/*
 * Lock screen that compares the typed text with the stored "password_code". A match clears the
 * application's lock flag, may start a CountTimerUtil sized from the stored minutes, and finishes
 * the screen. A mismatch shows a ConfirmDialog with the wrong-password text and keeps the lock in
 * place.
 */
package com.torrilin.my8.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrilin.my8.My7Application;
import com.torrilin.my8.R;
import com.torrilin.my8.ui.dialog.ConfirmDialog;
import com.torrilin.my8.util.CountTimerUtil;
import com.torrilin.my8.util.SharePreferenceUtil;

/**
 * Lock screen: only the stored 4-digit "password_code" opens it. With ProTrac on, unlocking starts
 * the timer that locks again after the time-out minutes.
 */
public class LockActivity extends BaseActivity {

    private EditText mPasswordEd;
    private ConfirmDialog mConfirmDialog;

    @Override
    protected void initView() {
        // Only GO: there is no way around the lock. The time-out must not send this screen home
        // either.
        setButtonVisibility(View.VISIBLE, View.GONE, View.GONE);
        mOpenCountDown = false;
        mTopTx.setText(R.string.password_protection);
        mTitleTx.setText(R.string.lock_enter_password);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(500), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mSystemUtil.getCurrentHeight(120);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_lock, mContentLayout, false);
        mContentLayout.addView(view, params);

        mPasswordEd = view.findViewById(R.id.lock_password_ed);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case GO_BTN:
                unlock();
                break;
        }
    }

    private void unlock() {
        // Spaces around the entry are trimmed. The comparison itself is exact and case sensitive.
        String password = mPasswordEd.getText().toString().trim();

        if (password.equals(SharePreferenceUtil.getString(this, "password_code"))) {
            My7Application.sIsStartLockActivity = false;
            if (SharePreferenceUtil.getBoolean(this, "protrac_on_off")) {
                // The time-out defaults to 4 minutes. For example, 4 becomes 4 * 60 * 1000 =
                // 240000 ms, counted in 1000 ms ticks.
                long minutes = SharePreferenceUtil.getLong(this, "time_out_feature_time", 4);
                // The timer gets the application context rather than this activity, which finishes
                // right after.
                new CountTimerUtil(minutes * 60 * 1000, 1000, 1, getApplicationContext()).start();
            }
            finish();
        } else {
            // A new dialog is built for each wrong attempt.
            mConfirmDialog = new ConfirmDialog(this);
            mConfirmDialog.setContentTx(getResources().getString(R.string.lock_wrong_password));
            mConfirmDialog.show();
        }
    }
}
