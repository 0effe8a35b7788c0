/*
 * Shows the machine settings menu and opens a separate screen for each entry; router selection and
 * device initialisation reuse LoginActivity. Each resume sends the same serial command that
 * MainActivity.onResume sends. Taps on OLD_BTN are counted in the count field across clicks, and
 * the fifth tap turns on aging mode and opens ManualAgingActivity.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torrilin.my8.R;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.util.SharePreferenceUtil;

public class MachineSetActivity extends BaseActivity {

    private Intent mIntent;
    private boolean isAdmin = false;
    /**
     * Number of OLD_BTN taps so far. It is reset to 0 on reaching 5 and is not reset by other
     * clicks or by resuming.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.machine_set);
        mTitleTx.setText(R.string.system_setup);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_machine_set, mContentLayout, false);
        mContentLayout.addView(view);

        view.findViewById(R.id.disclaimer_btn).setOnClickListener(this);
        view.findViewById(R.id.select_router_btn).setOnClickListener(this);
        view.findViewById(R.id.language_country_btn).setOnClickListener(this);
        view.findViewById(R.id.device_init_btn).setOnClickListener(this);
        view.findViewById(R.id.network_setup_btn).setOnClickListener(this);
        view.findViewById(R.id.time_out_feature_btn).setOnClickListener(this);
        view.findViewById(R.id.password_protection_btn).setOnClickListener(this);
        view.findViewById(R.id.protrac_btn).setOnClickListener(this);
        view.findViewById(R.id.prompt_sound_btn).setOnClickListener(this);
        // mTopTx and mWelcomeTx also report clicks to onClick, in addition to the buttons in the
        // inflated layout.
        mTopTx.setOnClickListener(this);
        mWelcomeTx.setOnClickListener(this);

        LinearLayout ppLayout = (LinearLayout) view.findViewById(R.id.pp_layout);
        ppLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including each return from any of the screens opened below.
        sendBytesToSerialPort(0, 1, 0, 10);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.disclaimer_btn:
                mIntent = new Intent(this, DisclaimerActivity.class);
                startActivity(mIntent);
                break;

            // Router selection and device initialisation both open LoginActivity: mode 6 for the
            // IP and device number, and mode 5 for the factory reset check.
            case R.id.select_router_btn:
                mIntent = new Intent(this, LoginActivity.class);
                mIntent.putExtra("Type", 6);
                startActivity(mIntent);
                break;

            case R.id.language_country_btn:
                mIntent = new Intent(this, LanguageCountryActivity.class);
                startActivity(mIntent);
                break;

            case R.id.device_init_btn:
                mIntent = new Intent(this, LoginActivity.class);
                mIntent.putExtra("Type", 5);
                startActivity(mIntent);
                break;

            // 连续点击5次进入老化测试
            case OLD_BTN:
                // Taps 1 to 4 only count. Tap 5 resets count to 0, sets Constants.IS_OLD to true
                // and opens ManualAgingActivity, so another five taps are needed to open it again.
                count++;
                if (count == 5) {
                    count = 0;
                    Constants.IS_OLD = true;
                    mIntent = new Intent(this, ManualAgingActivity.class);
                    startActivity(mIntent);
                }
                break;

            case TIP_BTN:
                // Sets both the manual and the program tip flags to true together; nothing here
                // sets them back.
                SharePreferenceUtil.putBoolean(this, "tips_manual", true);
                SharePreferenceUtil.putBoolean(this, "tips_program", true);
                break;

            case R.id.network_setup_btn:
                // Network setup opens the system Wi-Fi settings instead of a screen of this app.
                mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(mIntent);
                break;

            case R.id.time_out_feature_btn:
                mIntent = new Intent(this, FeatureOnOffActivity.class);
                startActivity(mIntent);
                break;

            case R.id.password_protection_btn:
                mIntent = new Intent(this, PasswordProtectActivity.class);
                startActivity(mIntent);
                break;

            case R.id.protrac_btn:
                mIntent = new Intent(this, ProTracOnOffActivity.class);
                mIntent.putExtra("Type", 0);
                startActivity(mIntent);
                break;

            case R.id.prompt_sound_btn:
                mIntent = new Intent(this, SoundSetActivity.class);
                startActivity(mIntent);
                break;
        }
    }
}
