/*
 * Three-button screen that opens PrStartActivity with a level type and a body-part title. It
 * restyles the shared top and title bars and reuses the activity_recover_select layout for its
 * buttons.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torrilin.my8.R;

/**
 * Prepare programs for the upper, total and lower body (Pr_route levels 15, 16 and 17).
 */
public class PrepareSelectActivity extends BaseActivity {
    @Override
    protected void initView() {
        // Only the middle base button is shown, because the three body buttons are the only way
        // forward.
        setButtonVisibility(View.GONE, View.VISIBLE, View.GONE);

        mTopTx.setText(R.string.prepare_select_top);
        mTitleTx.setText(R.string.prepare_select_title);

        // These colours differ from the other screens: black top text on top_bg, and white title
        // text on a grey bar.
        mTopTx.setTextColor(Color.BLACK);
        mTitleTx.setTextColor(Color.WHITE);
        mTitleLayout.setBackgroundResource(R.color.color_808080);
        mTopLayout.setBackgroundResource(R.drawable.top_bg);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_recover_select, mContentLayout, false);
        mContentLayout.addView(view, p);

        // The activity-wide findViewById finds these buttons because the inflated view was added
        // to the content layout just above.
        findViewById(R.id.btn01).setOnClickListener(this);
        findViewById(R.id.btn02).setOnClickListener(this);
        findViewById(R.id.btn03).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn01:
                toPRStartActivity(15, getString(R.string.upper_body));
                break;
            case R.id.btn02:
                toPRStartActivity(16, getString(R.string.total_body));
                break;
            case R.id.btn03:
                toPRStartActivity(17, getString(R.string.lower_body));
                break;
        }
    }

    /**
     * type is sent as "Type" with 15, 16 or 17 from onClick, and title is sent as "Title".
     */
    private void toPRStartActivity(int type, String title) {
        mIntent = new Intent(this, PrStartActivity.class);
        mIntent.putExtra("Title", title);
        mIntent.putExtra("Type", type);
        startActivity(mIntent);
    }
}
