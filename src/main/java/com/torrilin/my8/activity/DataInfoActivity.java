/*
 * Shows one block of text in a TextView added under the shared content layout. initView sets the
 * top and title texts from the intent and builds the view, then posts a message so that loadDatas
 * runs later. loadDatas reads "Data_Type" again to choose between a database row and the fixed
 * contact string.
 */
package com.torrilin.my8.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.Service_Data;
import com.torrilin.my8.util.LitePalUtil;

import org.litepal.LitePal;

/**
 * Text page. "Data_Type" 2 shows the description of the Service_Data row "ser_id" for the current
 * country; "Data_Type" 1 shows the service contact text.
 */
public class DataInfoActivity extends BaseActivity {

    private TextView mContentTx;

    /**
     * Runs loadDatas on message 1. The only sender is the post queued at the end of initView.
     */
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
        // Any value other than 2 takes the contact branch, including a missing extra, which
        // defaults to 1.
        if (getIntent().getIntExtra("Data_Type", 1) == 2) {
            String title = getIntent().getStringExtra("Title");
            mTopTx.setText(getIntent().getStringExtra("Top_Title") + ">" + title);
            mTitleTx.setText(title);
        } else {
            mTopTx.setText(R.string.data_info_contact_title);
            mTitleTx.setText(R.string.data_info_contact_title);
        }
        mContentTx = new TextView(this);
        mContentTx.getPaint().setTextSize(mSystemUtil.createTextSize(22));
        mContentTx.setTextColor(getResources().getColor(R.color.color_505050));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = mSystemUtil.getCurrentWidth(50);
        params.rightMargin = mSystemUtil.getCurrentWidth(50);
        params.topMargin = mSystemUtil.getCurrentHeight(20);
        mContentLayout.addView(mContentTx, params);
        // The load waits for the decor view's queued run, so it happens after initView has
        // returned and the views are in place.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    private void loadDatas() {
        if (getIntent().getIntExtra("Data_Type", 1) == 2) {
            LitePalUtil.useDefault();
            // A missing "ser_id" becomes the argument "0". Only the first row that matches both
            // the id and the current country is used.
            Service_Data data = LitePal.where("ser_id = ? and country = ?",
                    String.valueOf(getIntent().getIntExtra("ser_id", 0)), getCountry()).findFirst(Service_Data.class);
            mContentTx.setText(data.getSer_desc());
        } else {
            mContentTx.setText(R.string.data_info_contact_text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending load message, so loadDatas cannot run after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
