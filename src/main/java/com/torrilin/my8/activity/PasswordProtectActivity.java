/*
 * Builds a screen from activity_feature_onoff with an on/off row and a second row. The shown state
 * starts from the preference named by mOnOffKey. Tapping the switch row only flips the local
 * mOnOff and its label. GO opens a ConfirmDialog, and confirming writes mOnOff under that key and
 * finishes. Subclasses set the protected key and text fields before calling this initView and can
 * override openSecondRow, as ProTracOnOffActivity does.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.ui.dialog.ConfirmDialog;
import com.torrilin.my8.util.SharePreferenceUtil;

/**
 * Screen for switching the password lock; its second row sets the 4-digit password. The switch is
 * stored only after the confirmation dialog is accepted. ProTracOnOffActivity changes the key,
 * the texts and the second row.
 */
public class PasswordProtectActivity extends BaseActivity {

    /**
     * Preference key of the switch and the texts of the screen, set before initView.
     */
    protected String mOnOffKey = "password_on_off";
    /**
     * String resources for the title, the switch row and the second row. They are read once in
     * initView, so changes must come before it runs.
     */
    protected int mTitleRes = R.string.password_protection;
    protected int mSwitchRes = R.string.password_protect_switch;
    protected int mSecondRowRes = R.string.password_set;

    /**
     * Pending switch state. It can differ from the stored value until the dialog is confirmed.
     */
    private boolean mOnOff = false;
    private TextView mOnOffTx;
    private ConfirmDialog mConfirmDialog;

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        String title = getResources().getString(mTitleRes);
        String machine_set = getResources().getString(R.string.machine_set);

        mTitleTx.setText(title);
        // The top text is the machine-set label, then ">", then this screen's title.
        mTopTx.setText(machine_set + ">" + title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(700),
                mSystemUtil.getCurrentWidth(350));
        params.topMargin = mSystemUtil.getCurrentHeight(20);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_feature_onoff, mContentLayout, false);
        mContentLayout.addView(view, params);

        TextView titleTx = view.findViewById(R.id.title_tx);
        TextView title01 = view.findViewById(R.id.title01);
        TextView title02 = view.findViewById(R.id.title02);
        mOnOffTx = view.findViewById(R.id.onoff_tx);

        titleTx.setText(title);
        title01.setText(mSwitchRes);
        title02.setText(mSecondRowRes);

        // Seeds the local switch from the stored value so the label matches it on entry.
        mOnOff = SharePreferenceUtil.getBoolean(this, mOnOffKey);
        setOnOffTx();

        view.findViewById(R.id.onoff_layout).setOnClickListener(this);
        // The second row uses the id protrac_time_layout on both screens. Its click goes through
        // openSecondRow, so a subclass can choose where it leads.
        view.findViewById(R.id.protrac_time_layout).setOnClickListener(this);
    }

    private void setOnOffTx() {
        if (mOnOff) {
            mOnOffTx.setText(R.string.on);
        } else {
            mOnOffTx.setText(R.string.off);
        }
    }

    /**
     * Opens the screen of the second row: the password entry (Login Type 4).
     */
    protected void openSecondRow() {
        mIntent = new Intent(this, LoginActivity.class);
        mIntent.putExtra("Type", 4);
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.onoff_layout:
                // Only the label changes here. Leaving without confirming keeps the stored value.
                mOnOff = !mOnOff;
                setOnOffTx();
                break;
            case R.id.protrac_time_layout:
                openSecondRow();
                break;
            case GO_BTN:
                // Nothing is written unless the dialog's confirm listener fires. Confirming saves
                // the pending state and closes the screen.
                mConfirmDialog = new ConfirmDialog(this);
                mConfirmDialog.show();
                mConfirmDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SharePreferenceUtil.putBoolean(PasswordProtectActivity.this, mOnOffKey, mOnOff);
                        finish();
                    }
                });
                break;
        }
    }
}
