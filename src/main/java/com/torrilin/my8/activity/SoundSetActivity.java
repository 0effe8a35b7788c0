/*
 * Edits a working copy of the volume and cue values that BaseActivity holds, mVolumeValue and
 * mEnableCue. The -/+ buttons change mVolume in tenths within 0 to 1, and setVolume redraws the
 * number and the buttons' enabled look after each change. GO opens a ConfirmDialog; leaving the
 * screen any other way discards the edit.
 */
package com.torrilin.my8.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.ui.dialog.ConfirmDialog;
import com.torrilin.my8.util.SharePreferenceUtil;

/**
 * Sets the session volume (0.0 to 1.0 in 0.1 steps) and the cue switch; both are stored only after
 * the confirmation dialog is accepted.
 */
public class SoundSetActivity extends BaseActivity {

    /**
     * Working volume, started from mVolumeValue and kept to multiples of 0.1 by the rounding in
     * onClick.
     */
    private float mVolume;
    private TextView mVolumeTx;
    private Button mSubBtn, mAddBtn;
    private Switch mCueSwitch;
    private ConfirmDialog mConfirmDialog;

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        String prompt_sound = getResources().getString(R.string.machine_prompt_sound);
        String machine_set = getResources().getString(R.string.machine_set);

        mTitleTx.setText(prompt_sound);
        mTopTx.setText(machine_set + ">" + prompt_sound);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mSystemUtil.getCurrentHeight(80);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_sound_set, mContentLayout, false);
        mContentLayout.addView(view, params);

        mVolumeTx = view.findViewById(R.id.volume_tx);
        mSubBtn = view.findViewById(R.id.sub_btn);
        mAddBtn = view.findViewById(R.id.add_btn);
        mCueSwitch = view.findViewById(R.id.cue_switch);
        mSubBtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);

        // Starts from the values BaseActivity loaded, so the screen first shows the stored
        // settings.
        mVolume = mVolumeValue;
        mCueSwitch.setChecked(mEnableCue);
        setVolume();
    }

    /**
     * Shows the volume; the -/+ button at its end of the range is drawn disabled.
     */
    private void setVolume() {
        // The <= and >= tests treat a value slightly past an end as that end.
        if (mVolume <= 0) {
            mSubBtn.setBackgroundResource(R.drawable.icon_reduce_disabled);
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
        } else if (mVolume >= 1) {
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddBtn.setBackgroundResource(R.drawable.icon_plus_disabled);
        } else {
            mSubBtn.setBackgroundResource(R.drawable.sub_pressed);
            mAddBtn.setBackgroundResource(R.drawable.add_pressed);
        }
        // The float is shown as it is, for example 0.5 or 1.0.
        mVolumeTx.setText(String.valueOf(mVolume));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sub_btn:
                if (mVolume > 0) {
                    // Rounded to one decimal, so repeated steps do not drift.
                    mVolume = (Math.round(mVolume * 10) - 1) / 10f;
                    setVolume();
                }
                break;
            case R.id.add_btn:
                if (mVolume < 1) {
                    // On the way up, 0.9 gives 9 + 1 = 10, that is 1.0, after which the guard
                    // blocks further steps.
                    mVolume = (Math.round(mVolume * 10) + 1) / 10f;
                    setVolume();
                }
                break;
            // GO_BTN is the id inherited from BaseActivity.
            case GO_BTN:
                mConfirmDialog = new ConfirmDialog(this);
                mConfirmDialog.show();
                mConfirmDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SharePreferenceUtil.putFloat(SoundSetActivity.this, "volume_value", mVolume);
                        // The switch is read only at confirm time, so it needs no listener of its
                        // own.
                        SharePreferenceUtil.putBoolean(SoundSetActivity.this, "enable_cue", mCueSwitch.isChecked());
                        finish();
                    }
                });
                break;
        }
    }
}
