/*
 * Level picker for one program. initView reads "Data_Id" and "Title", sets the top text from
 * "Program_Type" and adds an empty horizontal layout. loadDatas runs after a posted message: it
 * reads every Pr_route row of the program ordered by pr_leve, groups them by level and adds one
 * button per level. Each button carries the title, the minute text, the program id and its level
 * to ProgramPreviewActivity.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.Pr_route;
import com.torrilin.my8.util.LitePalUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * Shows one button per level of the program in "Data_Id", with the level's length in minutes. A
 * tap opens that level's ProgramPreviewActivity.
 */
public class ProgramStageActivity extends BaseActivity {

    private int mDataId;
    private String mTitle;
    private LinearLayout mLevelLayout;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadDatas();
            }
        }
    };

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mDataId = getIntent().getIntExtra("Data_Id", 0);
        mTitle = getIntent().getStringExtra("Title");
        // Favourites open this screen without "Top_Title", so the top text comes from the type.
        int[] programNames = {R.string.program_feel_good, R.string.program_spirited, R.string.program_be_full};
        // "Program_Type" 1, 2 and 3 index 0, 1 and 2 of programNames. A missing extra defaults to
        // 1, which gives the first name.
        mTopTx.setText(getString(programNames[getIntent().getIntExtra("Program_Type", 1) - 1]) + ">" + mTitle);
        mTitleTx.setText(R.string.program_stage_select_level);

        mLevelLayout = new LinearLayout(this);
        // Centres the level buttons across the full-width row.
        mLevelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = mSystemUtil.getCurrentHeight(60);
        mContentLayout.addView(mLevelLayout, layoutParams);
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    /**
     * Sums ex_time and ex_sleep of each level's steps, levels ascending, and adds a button for
     * each with the sum in whole minutes, rounded up.
     */
    private void loadDatas() {
        LitePalUtil.useDefault();
        List<Pr_route> pr_routes = LitePal.where("pr_id = ?", String.valueOf(mDataId))
                .order("pr_leve asc")
                .find(Pr_route.class);
        // The rows arrive sorted by level and LinkedHashMap keeps insertion order, so the buttons
        // appear in ascending level order.
        Map<Integer, Integer> levelTimes = new LinkedHashMap<>();
        for (Pr_route pr_route : pr_routes) {
            Integer time = levelTimes.get(pr_route.getPr_leve());
            // Adds this step's work and rest to the level total. For example, steps of 60+30 and
            // 45+15 on level 1 give 150.
            levelTimes.put(pr_route.getPr_leve(), (time == null ? 0 : time) + pr_route.getEx_time() + pr_route.getEx_sleep());
        }
        // Each button is square, because both sides come from getCurrentWidth(210).
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(210), mSystemUtil.getCurrentWidth(210));
        buttonParams.leftMargin = mSystemUtil.getCurrentWidth(30);
        buttonParams.rightMargin = mSystemUtil.getCurrentWidth(30);
        for (Map.Entry<Integer, Integer> entry : levelTimes.entrySet()) {
            // These final copies let each click listener keep its own level and text.
            final int level = entry.getKey();
            // Integer division rounds up. For example, (150 + 59) / 60 = 3, while exactly 120
            // gives (120 + 59) / 60 = 2.
            final String minute = String.format(getString(R.string.program_stage_minute), (entry.getValue() + 59) / 60);
            Button button = new Button(this);
            button.setText(String.format(getString(R.string.program_stage_level), level) + "\n" + minute);
            button.setTextColor(0xFFFFFFFF);
            button.setBackgroundResource(R.drawable.go_pressed);
            button.getPaint().setTextSize(mSystemUtil.createTextSize(24));
            mLevelLayout.addView(button, buttonParams);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(ProgramStageActivity.this, ProgramPreviewActivity.class);
                    mIntent.putExtra("Title", mTitle);
                    mIntent.putExtra("Minute_Numbe", minute);
                    mIntent.putExtra("Data_Id", mDataId);
                    mIntent.putExtra("level_id", level);
                    startActivity(mIntent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending load message so no buttons are added after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
