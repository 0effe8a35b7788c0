/*
 * Lets the user switch the app time-out feature on or off and open the time setting screen. The
 * stored flag is read from shared preferences into mOnOff and shown by setOnOffTx. Tapping
 * onoff_layout flips only the in-memory value; GO_BTN opens a ConfirmDialog, and only its confirm
 * callback runs submit, which saves the flag. Leaving by any other way discards the toggle.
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

public class FeatureOnOffActivity extends BaseActivity {

    /**
     * Working copy of the flag; it can differ from the stored value until submit saves it.
     */
    private boolean mOnOff = false;
    private TextView mOnOffTx;
    private ConfirmDialog mConfirmDialog;

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        String app_time_out_feature = getResources().getString(R.string.app_time_out_feature);
        String machine_set = getResources().getString(R.string.machine_set);

        mTitleTx.setText(app_time_out_feature);
        mTopTx.setText(machine_set + ">" + app_time_out_feature);
        // Both dimensions are scaled from widths, giving a 700 by 350 box in design units.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(700),
                mSystemUtil.getCurrentWidth(350));
        params.topMargin = mSystemUtil.getCurrentHeight(20);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_feature_onoff, mContentLayout, false);
        mContentLayout.addView(view, params);

        TextView title = view.findViewById(R.id.title_tx);
        TextView title01 = view.findViewById(R.id.title01);
        TextView title02 = view.findViewById(R.id.title02);
        mOnOffTx = view.findViewById(R.id.onoff_tx);

        title.setText(app_time_out_feature);
        title01.setText(R.string.app_time_out_feature_switch);
        title02.setText(R.string.time);

        mOnOff = SharePreferenceUtil.getBoolean(FeatureOnOffActivity.this, "time_out_feature_on_off");
        setOnOffTx();

        view.findViewById(R.id.onoff_layout).setOnClickListener(this);
        view.findViewById(R.id.protrac_time_layout).setOnClickListener(this);
    }

    /**
     * Sets the label to the on or off string to match mOnOff and returns mOnOff.
     */
    private boolean setOnOffTx() {
        if (mOnOff) {
            mOnOffTx.setText(R.string.on);
        } else {
            mOnOffTx.setText(R.string.off);
        }
        return mOnOff;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.onoff_layout:
                mOnOff = !mOnOff;
                setOnOffTx();
                break;
            case R.id.protrac_time_layout:
                // mIntent is not declared in this class.
                mIntent = new Intent(this, TimeSetActivity.class);
                startActivity(mIntent);
                break;
            // GO_BTN is assigned by BaseActivity. The new value is saved only when the
            // dialog is confirmed.
            case GO_BTN:
                mConfirmDialog = new ConfirmDialog(this);
                mConfirmDialog.show();
                mConfirmDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        FeatureOnOffActivity.this.submit();
                    }
                });
                break;
        }
    }

    private void submit() {
        SharePreferenceUtil.putBoolean(FeatureOnOffActivity.this, "time_out_feature_on_off", mOnOff);
        // Turning the feature off ends the running countdown by calling its onFinish and dropping
        // the reference; turning it on leaves any countdown untouched.
        if (!mOnOff && mCountDownUtil != null) {
            mCountDownUtil.onFinish();
            mCountDownUtil = null;
        }
        // The screen closes only after the flag has been saved.
        finish();
    }
}
