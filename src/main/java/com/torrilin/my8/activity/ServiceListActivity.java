/*
 * Shows one page of service entries from the default LitePal database and opens the next screen
 * when an entry is tapped. The page comes from the "ser_id" extra, with 0 meaning the top page,
 * and rows are filtered by that page and the current country, then sorted by ser_id. Loading is
 * deferred through a posted Runnable and handler message 1 so that it runs after the adapter
 * exists. Ids 1, 7 and 16 go to fixed screens. Any other id that appears as some row's ser_page
 * reopens this screen for that page, and the rest open a detail screen.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.adapter.ServiceListAdapter;
import com.torrilin.my8.bean.Service_Data;
import com.torrilin.my8.listener.IOnItemClickListener;
import com.torrilin.my8.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ServiceListActivity extends BaseActivity {
    private List<Service_Data> mDataList;
    private ServiceListAdapter mAdapter;
    private int mSerId;
    private Intent mIntent;
    /**
     * Filled by loadDatas with the ser_page of every row whose page is not "0", from all
     * countries; the click handler checks a tapped id against it to decide whether the id opens a
     * sub-page.
     */
    private ArrayList mList = new ArrayList();
    /**
     * Message 1 triggers loadDatas on the main thread, and any other message is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadDatas();
                    break;
            }
        }
    };

    private void loadDatas() {
        if (mSerId != 0) {
            LitePalUtil.useDefault();
            // mDataList is kept because the click handler reads the tapped row's name from it by
            // index.
            mDataList = LitePal.where("ser_page = ? and country = ?", String.valueOf(mSerId), getCountry()).order("ser_id asc").find(Service_Data.class);
        } else {
            LitePalUtil.useDefault();
            mDataList = LitePal.where("ser_page = ? and country = ?", "0", getCountry()).order("ser_id asc").find(Service_Data.class);
        }
        mAdapter.setDatas(mDataList);
        LitePalUtil.useDefault();
        List<Service_Data> datas = LitePal.where("ser_page != ?", "0").find(Service_Data.class);
        if (datas != null) {
            for (Service_Data data : datas) {
                mList.add(data.getSer_page());
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mTitleLayout.removeView(mTitleTx);
        // A missing extra gives 0, which selects the top page.
        mSerId = getIntent().getIntExtra("ser_id", 0);

        // Builds the header row in code. An empty spacer, the title and the description each have
        // zero width and a weight, so they share the width left after the description's margin in
        // the ratio 1:3:5. On 900 px, for example, they get 100, 300 and 500 px.
        LinearLayout linear_top = new LinearLayout(this);
        RelativeLayout.LayoutParams params_linear_top = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_linear_top.addRule(RelativeLayout.CENTER_VERTICAL);
        mTitleLayout.addView(linear_top, params_linear_top);

        TextView tx1 = new TextView(this);
        LinearLayout.LayoutParams params_content = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_content.weight = 1.0f;
        linear_top.addView(tx1, params_content);

        TextView txTitle = new TextView(this);
        txTitle.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        txTitle.setTextColor(getResources().getColor(R.color.color_c10037));
        LinearLayout.LayoutParams params_txTitle = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_txTitle.weight = 3.0f;
        linear_top.addView(txTitle, params_txTitle);

        TextView txText = new TextView(this);
        txText.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        txText.setTextColor(getResources().getColor(R.color.color_c10037));
        LinearLayout.LayoutParams params_txText = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_txText.weight = 5.0f;
        params_txText.leftMargin = mSystemUtil.getCurrentWidth(50);
        linear_top.addView(txText, params_txText);

        mTopTx.setText(R.string.system_service);
        txTitle.setText(R.string.select_service);
        txText.setText(R.string.describe);

        initContentRecyclerView();
    }

    private void initContentRecyclerView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_recy_view, mContentLayout, false);
        mContentLayout.addView(contentView);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recy_view);
        recyclerView.setNestedScrollingEnabled(false);

        mAdapter = new ServiceListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        // Loading is posted so it runs after the adapter above is set, because loadDatas calls
        // setDatas on it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });

        mAdapter.setIOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void selectItem(int num, int serId) {
                // Ids 1, 7 and 16 are matched before the sub-page check; 7 and 16 both open
                // LoginActivity, with Type 1 and Type 5.
                switch (serId) {
                    case 1:
                        mIntent = new Intent(ServiceListActivity.this, SizzleLoopActivity.class);
                        break;
                    case 7:
                        mIntent = new Intent(ServiceListActivity.this, LoginActivity.class);
                        mIntent.putExtra("Type", 1);
                        break;
                    case 16:
                        mIntent = new Intent(ServiceListActivity.this, LoginActivity.class);
                        mIntent.putExtra("Type", 5);
                        break;
                    default:
                        // An id that some row uses as its page opens this screen again with that
                        // page. Otherwise the detail screen gets the name of the row at index num.
                        if (mList.contains(serId)) {
                            mIntent = new Intent(ServiceListActivity.this, ServiceListActivity.class);
                            mIntent.putExtra("ser_id", serId);
                        } else {
                            mIntent = new Intent(ServiceListActivity.this, DataInfoActivity.class);
                            mIntent.putExtra("Data_Type", 2);
                            mIntent.putExtra("Top_Title", mTopTx.getText().toString());
                            mIntent.putExtra("Title", mDataList.get(num).getSer_name());
                            mIntent.putExtra("ser_id", serId);
                        }
                        break;
                }
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending load messages are dropped so that loadDatas does not run after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
