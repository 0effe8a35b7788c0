/*
 * Shows the disclaimer layout under the shared title bar. The "First_Start" extra decides which of
 * the three base buttons appear, and only GO writes a preference before it closes the screen.
 */
package com.torrilin.my8.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torrilin.my8.R;
import com.torrilin.my8.util.SharePreferenceUtil;

/**
 * Shows the disclaimer. On first start ("First_Start") only GO is shown; it stores "again_login"
 * so the next start skips this screen.
 */
public class DisclaimerActivity extends BaseActivity {

    @Override
    protected void initView() {
        // A missing extra counts as a later start, which shows the other two buttons instead of
        // GO.
        if (getIntent().getBooleanExtra("First_Start", false)) {
            setButtonVisibility(View.VISIBLE, View.GONE, View.GONE);
        } else {
            setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        }
        mTopTx.setText(R.string.machine_disclaimer);
        mTitleTx.setText(R.string.machine_disclaimer);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mSystemUtil.getCurrentHeight(30);
        params.leftMargin = mSystemUtil.getCurrentWidth(80);
        params.rightMargin = mSystemUtil.getCurrentWidth(80);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_disclaimer, mContentLayout, false);
        mContentLayout.addView(view, params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only GO is handled here. Any other id is left to the super.onClick call above.
            case GO_BTN:
                SharePreferenceUtil.putBoolean(this, "again_login", true);
                finish();
                break;
        }
    }
}
