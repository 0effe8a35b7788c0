package com.torrilin.my8.activity;

import android.content.Intent;

import com.torrilin.my8.R;

/**
 * Screen for switching the ProTrac lock ("protrac_on_off"); its second row sets the lock time.
 */
public class ProTracOnOffActivity extends PasswordProtectActivity {

    @Override
    protected void initView() {
        mOnOffKey = "protrac_on_off";
        mTitleRes = R.string.machine_protrac;
        mSwitchRes = R.string.protrac_onoff_switch;
        mSecondRowRes = R.string.time;
        super.initView();
    }

    @Override
    protected void openSecondRow() {
        mIntent = new Intent(this, TimeSetActivity.class);
        startActivity(mIntent);
    }
}
