/*
 * Menu screen built from activity_prepare_recover_menu with four buttons, and each button starts
 * another activity from onClick. Prepare and Recover open their own select screens. Perform opens
 * ProgramSelectActivity with "Data_Type" 8, and the My7 button opens MainActivity.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torrilin.my8.R;

/**
 * My8 screen: Prepare, Recover and Perform programs, and the way to the My7 menus.
 */
public class PrepareRecoverActivity extends BaseActivity {

    @Override
    protected void initView() {
        // GO is hidden because this screen only branches to other screens.
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText(R.string.label_my8);
        mTitleTx.setText(R.string.prepare_recover_title);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mSystemUtil.getCurrentHeight(100);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_prepare_recover_menu, mContentLayout, false);
        mContentLayout.addView(view, params);

        // The layout holds all four buttons, and each one routes through this activity's onClick.
        view.findViewById(R.id.pefpare_btn).setOnClickListener(this);
        view.findViewById(R.id.recover_btn).setOnClickListener(this);
        view.findViewById(R.id.perform_btn).setOnClickListener(this);
        view.findViewById(R.id.my7_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pefpare_btn:
                mIntent = new Intent(this, PrepareSelectActivity.class);
                startActivity(mIntent);
                break;
            case R.id.recover_btn:
                mIntent = new Intent(this, RecoverSelectActivity.class);
                startActivity(mIntent);
                break;
            case R.id.perform_btn:
                // Perform reuses ProgramSelectActivity and picks its content with "Data_Type" 8.
                mIntent = new Intent(this, ProgramSelectActivity.class);
                mIntent.putExtra("Data_Type", 8);
                startActivity(mIntent);
                break;
            case R.id.my7_btn:
                // MainActivity is started on top of this screen, and nothing here finishes this
                // screen.
                mIntent = new Intent(this, MainActivity.class);
                startActivity(mIntent);
                break;
        }
    }
}
