/*
 * Edits the time-out minutes shown under the machine settings. The current value is read from
 * shared preferences with a default of 4. The -/+ buttons step it by one within 1 to 60, and
 * setMinute redraws the number and the buttons' enabled look after each step. GO opens a
 * ConfirmDialog whose confirm writes the value back under the same key and closes the screen.
 */
package com.torrilin.my8.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.ui.dialog.ConfirmDialog;
import com.torrilin.my8.util.SharePreferenceUtil;

/**
 * Sets the time-out minutes (1 to 60, "time_out_feature_time"); they are stored only after the
 * confirmation dialog is accepted.
 */
public class TimeSetActivity extends BaseActivity {

    /**
     * Working copy of the setting. A stored value above 60 is shown as it is and can only be
     * lowered.
     */
    private long mMinute;
    private TextView mMinuteTx;
    private Button mSubBtn, mAddBtn;
    private ConfirmDialog mConfirmDialog;

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        String app_time_out_feature = getResources().getString(R.string.app_time_out_feature);
        String machine_set = getResources().getString(R.string.machine_set);
        String time = getResources().getString(R.string.time);

        mTitleTx.setText(time);
        // Breadcrumb of the three titles joined by '>'.
        mTopTx.setText(machine_set + ">" + app_time_out_feature + ">" + time);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mSystemUtil.getCurrentHeight(120);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_time_set, mContentLayout, false);
        mContentLayout.addView(view, params);

        mMinuteTx = view.findViewById(R.id.minute_tx);
        mSubBtn = view.findViewById(R.id.sub_btn);
        mAddBtn = view.findViewById(R.id.add_btn);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);

        // 4 minutes is used when nothing has been stored yet.
        mMinute = SharePreferenceUtil.getLong(this, "time_out_feature_time", 4);
        setMinute();
    }

    /**
     * Shows the minutes; the -/+ button at its end of the range is drawn disabled.
     */
    private void setMinute() {
        // The <= and >= tests also cover stored values beyond the ends.
        if (mMinute <= 1) {
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
        } else if (mMinute >= 60) {
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
        } else {
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
        }
        mMinuteTx.setText(String.valueOf(mMinute));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sub_btn:
                // The guard keeps the value at 1 or more: at 2 one press gives 1, and later
                // presses do nothing.
                if (mMinute > 1) {
                    mMinute--;
                    setMinute();
                }
                break;
            case R.id.add_btn:
                // The guard caps the value: at 59 one press gives 60, and later presses do
                // nothing.
                if (mMinute < 60) {
                    mMinute++;
                    setMinute();
                }
                break;
            case GO_BTN:
                mConfirmDialog = new ConfirmDialog(this);
                mConfirmDialog.show();
                mConfirmDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Stored as a long, matching the getLong read on the same key.
                        SharePreferenceUtil.putLong(TimeSetActivity.this, "time_out_feature_time", mMinute);
                        finish();
                    }
                });
                break;
        }
    }
}
