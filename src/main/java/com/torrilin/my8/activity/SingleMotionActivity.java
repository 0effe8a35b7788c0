/*
 * Shows the exercises of the current country in a RecyclerView under a custom three-column title
 * row, and acts on a tap. initView builds the title row and the list, then posts a message so that
 * loadDatas queries the default LitePal database only after the window's first layout. The query
 * result is kept in mDataList and handed to ExMstrListAdapter, so list positions index that same
 * list. A tap either saves a User_Collect in the user database and posts UpDate_UserInfo_Tag
 * before closing, or starts SingleMotionStartActivity with the title, phase and id. onDestroy
 * drops pending messages, so a late message does not load data into a finished screen.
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
import com.torrilin.my8.bean.User_Collect;
import com.torrilin.my8.listener.IOnItemClickListener;
import com.torrilin.my8.util.LitePalUtil;

import java.util.List;

import org.litepal.LitePal;
import org.simple.eventbus.EventBus;

/**
 * Lists every exercise of the current country. A pick opens SingleMotionStartActivity, or, when
 * the "Is_Collect" extra is set, saves it as a favourite of the logged-in user and closes.
 */
public class SingleMotionActivity extends BaseActivity {

    /**
     * Message 1 loads the list on the main thread after the first layout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; any other message is ignored.
            if (msg.what == 1) {
                loadDatas();
            }
        }
    };

    private ExMstrListAdapter mAdapter;
    /**
     * Rows shown by mAdapter, set in loadDatas. Taps use it to map a position back to its Ex_Mstr,
     * so it must be the same list the adapter was given.
     */
    private List<Ex_Mstr> mDataList;

    @Override
    protected void initView() {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        // The plain title text is replaced by a row of three texts that share the width by weights
        // 1:3:5. The first column gets a ninth of the free space, the middle three ninths and the
        // last five ninths.
        mTitleLayout.removeView(mTitleTx);
        LinearLayout layout = new LinearLayout(this);
        mTitleLayout.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT) {
            {
                addRule(RelativeLayout.CENTER_VERTICAL);
            }
        });

        // Never given text; it only reserves the first column's width.
        TextView num_tx = new TextView(this);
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
                leftMargin = mSystemUtil.getCurrentWidth(50);
            }
        });

        mTopTx.setText(R.string.single_motion);
        exercise_name.setText(R.string.select_one_motion);
        description_line.setText(R.string.describe);

        // Inflated against the content layout without attaching, then added explicitly, so the XML
        // root's layout params are used.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_recy_view, mContentLayout, false);
        mContentLayout.addView(view);
        RecyclerView recy_view = view.findViewById(R.id.recy_view);
        // Nested scrolling is off, so the list does not pass scroll movement to an outer scrolling
        // parent.
        recy_view.setNestedScrollingEnabled(false);
        mAdapter = new ExMstrListAdapter(this);
        recy_view.setLayoutManager(new LinearLayoutManager(this));
        recy_view.setAdapter(mAdapter);
        // Posting to the decor view runs after the first layout, so the screen is drawn before the
        // database query in loadDatas runs.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });

        mAdapter.setIOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void selectItem(int position, int id) {
                // position indexes mDataList, the list last passed to the adapter; id is not used
                // here.
                Ex_Mstr ex_mstr = mDataList.get(position);
                if (getIntent().getBooleanExtra("Is_Collect", false)) {
                    // Favourite of type 1 (exercise), kept in the user database.
                    User_Collect collect = new User_Collect();
                    collect.setUsername(mApplicationContext.getUserName());
                    collect.setType(1);
                    collect.setData_type(ex_mstr.getEx_phase());
                    collect.setData_id(ex_mstr.getEx_id());
                    collect.setTitle(ex_mstr.getEx_name());
                    // Must come right before save, because loadDatas selects the default database
                    // with useDefault.
                    LitePalUtil.useUserInfo();
                    collect.save();
                    // Subscribers on this tag learn that the user's data changed; finish returns
                    // to the caller, and return skips opening the exercise.
                    EventBus.getDefault().post(true, "UpDate_UserInfo_Tag");
                    finish();
                    return;
                }
                mIntent = new Intent(SingleMotionActivity.this, SingleMotionStartActivity.class);
                // The start screen shows this as its top title, so both screens read the same.
                mIntent.putExtra("Top_Title", mTopTx.getText().toString());
                mIntent.putExtra("Data_Type", ex_mstr.getEx_phase());
                mIntent.putExtra("ex_id", ex_mstr.getEx_id());
                startActivity(mIntent);
            }
        });
    }

    private void loadDatas() {
        // The default database holds Ex_Mstr and must be selected before querying.
        LitePalUtil.useDefault();
        // Exercises of getCountry() in ascending ex_id. No match gives an empty list and therefore
        // no rows.
        mDataList = LitePal.where("country = ?", getCountry()).order("ex_id asc").find(Ex_Mstr.class);
        mAdapter.setDatas(mDataList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 1, so loadDatas does not run after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }
}
