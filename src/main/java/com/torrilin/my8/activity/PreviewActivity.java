/*
 * Exercise preview. initView reads the intent, lays out activity_preview and defers loadDatas
 * through a posted message. loadDatas fetches one Ex_Mstr row by "Ex_id" and country, fills the
 * title and description, and starts the video at Constants.videoPath of the row's video field. The
 * video is paused in onPause and released in onDestroy, together with any pending messages.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.Ex_Mstr;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.util.LitePalUtil;

import org.litepal.LitePal;
import org.song.videoplayer.DemoQSVideoView;

/**
 * Shows one exercise ("Ex_id", current country): its name, description and video. When the
 * screen was opened from a program ("Data_Id" set), GO starts that program level.
 */
public class PreviewActivity extends BaseActivity {

    private DemoQSVideoView mQsVideoView;
    private TextView mDescTx;
    private String mTopStr;
    private int mDataId;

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
        // 0 means there is no program id. GO is then hidden, so the PrStartActivity intent is only
        // built when an id is present.
        mDataId = getIntent().getIntExtra("Data_Id", 0);
        setButtonVisibility(mDataId != 0 ? View.VISIBLE : View.GONE, View.VISIBLE, View.VISIBLE);
        mTopStr = getIntent().getStringExtra("Top_Next");
        mTopTx.setText(mTopStr + ">" + getIntent().getStringExtra("Title"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(415));
        layoutParams.leftMargin = mSystemUtil.getCurrentWidth(15);
        layoutParams.rightMargin = mSystemUtil.getCurrentWidth(15);
        layoutParams.topMargin = mSystemUtil.getCurrentHeight(15);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_preview, mContentLayout, false);
        mContentLayout.addView(view, layoutParams);
        mQsVideoView = view.findViewById(R.id.preview_video_view);
        mDescTx = view.findViewById(R.id.preview_desc_tx);
        // Defers the query until the window has run this posted task, after initView has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    private void loadDatas() {
        LitePalUtil.useDefault();
        // A missing "Ex_id" queries the id "0". The first row for the current country is used.
        Ex_Mstr ex_mstr = LitePal.where("ex_id = ? and country = ?",
                String.valueOf(getIntent().getIntExtra("Ex_id", 0)), getCountry()).findFirst(Ex_Mstr.class);
        mTitleTx.setText(ex_mstr.getEx_name());
        mDescTx.setText(ex_mstr.getEx_desc());
        // The player is set up with the resolved path before play is called.
        mQsVideoView.setUp(Constants.videoPath(ex_mstr.getEx_video()));
        mQsVideoView.play();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // go button, shown only with a program id
            case GO_BTN:
                mIntent = new Intent(this, PrStartActivity.class);
                // The "Top_Next" text becomes the next screen's "Title". "level_id" is passed on
                // unchanged and is 0 when missing.
                mIntent.putExtra("Title", mTopStr);
                mIntent.putExtra("Data_Id", mDataId);
                mIntent.putExtra("level_id", getIntent().getIntExtra("level_id", 0));
                startActivity(mIntent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops playback while another screen, such as PrStartActivity, is on top.
        mQsVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQsVideoView.release();
        // The player is released, and any queued loadDatas is dropped so it cannot reach the
        // released player.
        mHandler.removeCallbacksAndMessages(null);
    }
}
