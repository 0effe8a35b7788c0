/*
 * Lists the programs of one type in up to eleven button-and-text slots. Types 4 to 6 come from the
 * target picker; type 8 is also handled. initView inflates the layout for the type and binds the
 * slots that layout has. A deferred handler message then runs loadDatas, which fills slot i with
 * the i-th row for the current country and type. A click maps its button to that row. With
 * Is_Collect set, it saves the row as a favourite, posts an update event and closes. Otherwise it
 * opens ProgramStageActivity for types 4 to 6, or PrStartActivity for type 8.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.My7Data;
import com.torrilin.my8.bean.User_Collect;
import com.torrilin.my8.util.LitePalUtil;

import java.util.List;

import org.litepal.LitePal;
import org.simple.eventbus.EventBus;

public class ProgramSelectActivity extends BaseActivity {
    /**
     * Set only by loadDatas; list index i belongs to slot i+1, so btn01 shows and opens row 0.
     */
    private List<My7Data> mDataList;
    /**
     * The Data_Type extra, defaulting to 0 when absent.
     */
    private int mType;
    /**
     * Which slots are bound depends on mType. Type 4 binds six slots, type 5 seven, type 8 ten
     * (btn01 to btn10) and type 6 all eleven.
     */
    private Button mBtn01, mBtn02, mBtn03, mBtn04, mBtn05, mBtn06, mBtn07, mBtn08, mBtn09, mBtn10, mBtn11;
    private TextView mTx01, mTx02, mTx03, mTx04, mTx05, mTx06, mTx07, mTx08, mTx09, mTx10, mTx11;
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            if (msg.what == 1) {
                loadDatas ();
            }
        }
    };

    @Override
    protected void initView () {
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        mTitleTx.setText(R.string.select_program);
        // Every type's layout gets full width and a scaled height of 490, centred vertically.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight (490));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mType = getIntent ().getIntExtra ("Data_Type", 0);
        View view = null;
        switch (mType) {
            case 4:
            mTopTx.setText (R.string.program_feel_good);
            view = LayoutInflater.from (this).inflate (R.layout.activity_program_select01, mContentLayout, false);
            break;

            case 5:
            mTopTx.setText (R.string.program_spirited);
            view = LayoutInflater.from (this).inflate (R.layout.activity_program_select02, mContentLayout, false);
            // Type 5's layout has a seventh slot, bound here because the shared block below covers
            // only types 6 and 8.
            mBtn07 = view.findViewById (R.id.btn07);
            mTx07 = view.findViewById (R.id.tx07);
            mBtn07.setOnClickListener (this);
            break;

            case 6:
            mTopTx.setText (R.string.program_be_full);
            view = LayoutInflater.from (this).inflate (R.layout.activity_program_select03, mContentLayout, false);
            // Type 6 binds slot 11 here; slots 7 to 10 are bound in the shared block below.
            mBtn11 = view.findViewById (R.id.btn11);
            mTx11 = view.findViewById (R.id.tx11);
            mBtn11.setOnClickListener (this);
            break;

            // 选择锻炼
            case 8:
            mTopTx.setText (R.string.motion);
            view = LayoutInflater.from (this).inflate (R.layout.activity_program_select04, mContentLayout, false);
            break;

            default:
            break;
        }
        // The view is attached before the shared lookups below, which all search inside it.
        mContentLayout.addView (view, layoutParams);
        // Types 6 and 8 both have slots 7 to 10.
        if (mType == 6 || mType == 8) {
            mBtn07 = view.findViewById (R.id.btn07);
            mBtn08 = view.findViewById (R.id.btn08);
            mBtn09 = view.findViewById (R.id.btn09);
            mBtn10 = view.findViewById (R.id.btn10);
            mTx07 = view.findViewById(R.id.tx07);
            mTx08 = view.findViewById (R.id.tx08);
            mTx09 = view.findViewById (R.id.tx09);
            mTx10 = view.findViewById (R.id.tx10);
            mBtn07.setOnClickListener (this);
            mBtn08.setOnClickListener (this);
            mBtn09.setOnClickListener (this);
            mBtn10.setOnClickListener (this);
        }
        // Slots 1 to 6 are looked up for every type.
        mBtn01 = view.findViewById (R.id.btn01);
        mBtn02 = view.findViewById (R.id.btn02);
        mBtn03 = view.findViewById (R.id.btn03);
        mBtn04 = view.findViewById (R.id.btn04);
        mBtn05 = view.findViewById (R.id.btn05);
        mBtn06 = view.findViewById (R.id.btn06);
        mTx01 = view.findViewById (R.id.tx01);
        mTx02 = view.findViewById (R.id.tx02);
        mTx03 = view.findViewById (R.id.tx03);
        mTx04 = view.findViewById (R.id.tx04);
        mTx05 = view.findViewById (R.id.tx05);
        mTx06 = view.findViewById (R.id.tx06);
        mBtn01.setOnClickListener (this);
        mBtn02.setOnClickListener (this);
        mBtn03.setOnClickListener (this);
        mBtn04.setOnClickListener (this);
        mBtn05.setOnClickListener (this);
        mBtn06.setOnClickListener (this);
        // Defers the database load until after initView returns, as in the preview screen; the
        // load then runs on the main thread.
        getWindow ().getDecorView ().post (new Runnable () {
            @Override
            public void run () {
                mHandler.obtainMessage (1).sendToTarget ();
            }
        });
    }

    @Override
    public void onClick (View v) {
        super.onClick (v);
        // Button btnNN passes index NN-1 into mDataList.
        switch (v.getId ()) {
            case R.id.btn01:
            startProgramStageActivity (0);
            break;

            case R.id.btn02:
            startProgramStageActivity (1);
            break;

            case R.id.btn03:
            startProgramStageActivity (2);
            break;

            case R.id.btn04:
            startProgramStageActivity (3);
            break;

            case R.id.btn05:
            startProgramStageActivity (4);
            break;

            case R.id.btn06:
            startProgramStageActivity (5);
            break;

            case R.id.btn07:
            startProgramStageActivity (6);
            break;

            case R.id.btn08:
            startProgramStageActivity (7);
            break;

            case R.id.btn09:
            startProgramStageActivity (8);
            break;

            case R.id.btn10:
            startProgramStageActivity (9);
            break;

            case R.id.btn11:
            startProgramStageActivity (10);
            break;

            default:
            break;
        }
    }

    private void startProgramStageActivity (int i) {
        // The index must be below mDataList's size; slot i+1 shows row i.
        My7Data my7Data = mDataList.get (i);
        int dataId = my7Data.getData_id ();
        // A data id of 0 means there is nothing to open or save, so the click is ignored.
        if (dataId == 0) {
            return;
        }
        // The flag comes from ProgramActivity, which copies it from its own launch intent.
        if (getIntent ().getBooleanExtra ("Is_Collect", false)) {
            // Saves the program (types 4, 5, 6 as 1, 2, 3) as a favourite and closes.
            User_Collect collect = new User_Collect ();
            collect.setUsername (mApplicationContext.getUserName ());
            collect.setType (2);
            collect.setData_type (mType - 3);
            collect.setData_id (dataId);
            collect.setTitle (my7Data.getTitle ());
            // The database is switched before the save, unlike the useDefault call used before
            // queries.
            LitePalUtil.useUserInfo ();
            collect.save ();
            // Subscribers registered for this tag with a boolean parameter receive true, then this
            // screen closes.
            EventBus.getDefault ().post (true, "UpDate_UserInfo_Tag");
            finish ();
            return;
        }
        // Types 4, 5 and 6 become Program_Type 1, 2 and 3; type 5, for example, sends 2. Type 8
        // instead passes the row's level_id to PrStartActivity.
        int programType = mType;
        if (mType != 8) {
            programType -= 3;
            mIntent = new Intent(this, ProgramStageActivity.class);
            mIntent.putExtra ("Program_Type", programType);
            mIntent.putExtra ("Data_Id", my7Data.getData_id ());
            mIntent.putExtra ("Top_Title", mTopTx.getText ().toString ());
            mIntent.putExtra ("Title", my7Data.getTitle ());
        }
        else {
            mIntent = new Intent(this, PrStartActivity.class);
            mIntent.putExtra ("Title", my7Data.getTitle());
            mIntent.putExtra ("level_id", my7Data.getLevel_id());
        }
        // Set for both branches; in the first branch it overwrites the identical value put above.
        mIntent.putExtra ("Data_Id", dataId);
        startActivity (mIntent);
    }

    private void loadDatas () {
        LitePalUtil.useDefault ();
        // Type 8 rows are sorted by id, other types by data_id; this order decides which slot each
        // row fills.
        mDataList = LitePal
                .where("country = ? and type_id = ?", getCountry (), String.valueOf(mType))
                .order(mType == 8 ? "id asc" : "data_id asc")
                .find(My7Data.class);
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size (); i++) {
                My7Data my7Data = mDataList.get (i);
                // Spaces become line breaks, so "Morning Stretch" shows on the button as two
                // lines.
                String title = my7Data.getTitle ().replaceAll (" ", "\n");
                String content = my7Data.getContent ();
                // Rows fill slots by position; any row past index 10 is not shown.
                switch (i) {
                    case 0:
                    mBtn01.setText (title);
                    mTx01.setText (content);
                    break;

                    case 1:
                    mBtn02.setText (title);
                    mTx02.setText (content);
                    break;

                    case 2:
                    mBtn03.setText (title);
                    mTx03.setText (content);
                    break;

                    case 3:
                    mBtn04.setText (title);
                    mTx04.setText (content);
                    break;

                    case 4:
                    mBtn05.setText (title);
                    mTx05.setText (content);
                    break;

                    case 5:
                    mBtn06.setText (title);
                    mTx06.setText (content);
                    break;

                    case 6:
                    mBtn07.setText (title);
                    mTx07.setText (content);
                    break;

                    case 7:
                    mBtn08.setText (title);
                    mTx08.setText (content);
                    break;

                    case 8:
                    mBtn09.setText (title);
                    mTx09.setText (content);
                    break;

                    case 9:
                    mBtn10.setText (title);
                    mTx10.setText (content);
                    break;

                    case 10:
                    mBtn11.setText (title);
                    mTx11.setText (content);
                    break;

                    default:
                    break;
                }
            }
        }
    }
}
