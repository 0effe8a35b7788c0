/*
 * Shows three recovery choices and opens PrStartActivity for the one tapped, passing its label as
 * "Title" and a type code as "Type": 18 for upper body, 19 for total body, 20 for lower body. A
 * note on recovery is added at the left of the bottom bar.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.my8.R;

public class RecoverSelectActivity extends BaseActivity {
    @Override
    protected void initView() {

        setButtonVisibility(View.GONE, View.VISIBLE, View.GONE);

        mTopTx.setText(R.string.recover_quicker);

        mTitleTx.setText(R.string.choose_recovery_option);

        mTopTx.setTextColor(Color.BLACK);
        mTitleTx.setTextColor(Color.WHITE);
        mTitleLayout.setBackgroundResource(R.color.color_808080);
        mTopLayout.setBackgroundResource(R.drawable.top_bg);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_recover_select, mContentLayout, false);
        mContentLayout.addView(view, p);
        // The note is 280 units wide in the scaled layout, spans the bar's full height and is
        // pinned to the left edge.
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(280),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView textView = new TextView(this);

        textView.getPaint().setTextSize(mSystemUtil.createTextSize(20.00f));
        textView.setTextColor(getResources().getColor(R.color.color_c10037));
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.after_each_activity);
        mBottomLayout.addView(textView, p2);

        findViewById(R.id.btn01).setOnClickListener(this);
        findViewById(R.id.btn02).setOnClickListener(this);
        findViewById(R.id.btn03).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first so the shared buttons keep their behaviour; ids not matched
        // below fall through with nothing done.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn01:
                toPRStartActivity(18, getString(R.string.upper_body));
                break;
            case R.id.btn02:
                toPRStartActivity(19, getString(R.string.total_body));
                break;
            case R.id.btn03:
                toPRStartActivity(20, getString(R.string.lower_body));
                break;
        }
    }

    private void toPRStartActivity(int type, String title) {
        // The intent is kept in the inherited mIntent field and replaced on each click; each tap
        // starts a new PrStartActivity.
        mIntent = new Intent(this, PrStartActivity.class);
        mIntent.putExtra("Title", title);
        mIntent.putExtra("Type", type);
        startActivity(mIntent);
    }
}
