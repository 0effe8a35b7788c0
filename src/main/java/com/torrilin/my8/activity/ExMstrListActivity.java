/*
 * Lists exercise master records chosen by id and opens a preview for the one the user taps.
 * initView swaps the plain title text for a three-column header row, reads the ids and breadcrumb
 * strings from the launching intent, then builds the list. Loading is deferred: a Runnable posted
 * to the decor view sends message 1 to mHandler, whose handleMessage calls loadDatas to query
 * LitePal and fill the adapter. A tap forwards the breadcrumb, the ids, the tapped id and the
 * incoming Data_Id and level_id extras to PreviewActivity, and onDestroy drops any pending load
 * message.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.adapter.ExMstrListAdapter;
import com.torrilin.my8.bean.Ex_Mstr;
import com.torrilin.my8.listener.IOnItemClickListener;
import com.torrilin.my8.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ExMstrListActivity extends BaseActivity {

    /**
     * Only a message whose what is 1 triggers a load; any other message is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadDatas();
            }
        }
    };

    private ExMstrListAdapter mAdapter;
    private ArrayList<Integer> mIds;
    private String mTitle;
    private String mTopStr;
    private Intent mIntent;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        // The default title text is removed so the header row built below can take its place in
        // the title bar.
        mTitleLayout.removeView(mTitleTx);
        mIds = getIntent().getIntegerArrayListExtra("ids");
        LinearLayout layout = new LinearLayout(this);
        mTitleLayout.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT) {
            {
                addRule(RelativeLayout.CENTER_VERTICAL);
            }
        });

        TextView num_tx = new TextView(this);
        // Widths are split by weight 1:3:5 across the row; num_tx gets no text here, so it only
        // reserves the first column.
        layout.addView(num_tx, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT) {
            {
                weight = 1;
            }
        });
        TextView exercise_name = new TextView(this);
        exercise_name.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        exercise_name.setTextColor(getResources().getColor(R.color.color_c10037));
        layout.addView(exercise_name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT) {
            {
                weight = 3;
            }
        });

        TextView description_line = new TextView(this);
        description_line.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        description_line.setTextColor(getResources().getColor(R.color.color_c10037));
        layout.addView(description_line, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT) {
            {
                weight = 5;
                // This margin is taken in addition to the weighted share, pushing the description
                // column right.
                leftMargin = mSystemUtil.getCurrentWidth(50);
            }
        });

        mTopStr = getIntent().getStringExtra("Top_Title");
        mTitle = getIntent().getStringExtra("Title");
        mTopTx.setText(mTopStr + ">" + mTitle);

        exercise_name.setText(R.string.select_one_motion);
        description_line.setText(R.string.describe);
        initContentRecyclerView();
    }

    private void initContentRecyclerView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_recy_view, mContentLayout, false);
        mContentLayout.addView(view);
        RecyclerView recy_view = view.findViewById(R.id.recy_view);
        // mContentLayout sits inside mScrollView, as LanguageCountryActivity shows, so nested
        // scrolling is turned off to let the outer view do the scrolling.
        recy_view.setNestedScrollingEnabled(false);
        mAdapter = new ExMstrListAdapter(this);
        recy_view.setLayoutManager(new LinearLayoutManager(this));
        recy_view.setAdapter(mAdapter);
        // The query runs on the main thread, but only after the posted Runnable and then the
        // handler message have both been processed, so the list is attached first.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });

        mAdapter.setIOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void selectItem(int position, int id) {
                mIntent = new Intent(ExMstrListActivity.this, PreviewActivity.class);
                mIntent.putExtra("Top_Next", mTopStr);
                mIntent.putExtra("Title", mTitle);
                mIntent.putExtra("Ex_id", id);
                mIntent.putExtra("ids", mIds);

                // Both values are passed through unchanged and fall back to 0 if the launching
                // intent lacks them.
                mIntent.putExtra("Data_Id", getIntent().getIntExtra("Data_Id", 0));
                mIntent.putExtra("level_id", getIntent().getIntExtra("level_id", 0));

                startActivity(mIntent);
            }
        });
    }

    /**
     * Runs one query per id, filtered by getCountry(), and keeps results in mIds order; ids with
     * no row are skipped. For ids [3, 7, 9] where 7 has no row for the country, the adapter gets
     * two records, for 3 and 9.
     */
    private void loadDatas() {
        List<Ex_Mstr> ex_mstrs = new ArrayList<>();
        for (Integer id : mIds) {
            // useDefault is called before every query, so each lookup uses the default database.
            LitePalUtil.useDefault();
            Ex_Mstr ex_mstr = LitePal.where("ex_id = ? and country = ?"
                    , String.valueOf(id)
                    , getCountry()).findFirst(Ex_Mstr.class);
            if (ex_mstr != null) ex_mstrs.add(ex_mstr);
        }
        mAdapter.setDatas(ex_mstrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a still-queued message 1 so loadDatas does not run after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
