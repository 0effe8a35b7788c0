/*
 * Previews one level of one program, chosen by the Data_Id and level_id extras. After layout, a
 * message posted to the handler runs loadDatas. That method reads the level's route rows in
 * sequence order and looks up each exercise for the current country. It adds each exercise's time
 * plus rest to its phase (warm-up, motion or relax), collects exercise ids per phase, and writes
 * each total into its label as h:mm. Each phase button opens ExMstrListActivity with that phase's
 * ids. The go button opens PrStartActivity for the whole level.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.Ex_Mstr;
import com.torrilin.my8.bean.Pr_route;
import com.torrilin.my8.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ProgramPreviewActivity extends BaseActivity {
    private TextView mWarmTx, mMotionTx, mRelaxTx;
    private int mDataId;
    private String mTitleStr;
    private int mLevelId;
    /**
     * These replace the layout ids so onClick can tell the phase buttons apart. They must not
     * clash with GO_BTN or any other id the switch handles.
     */
    private final int WARM_BTN = 16;
    private final int MOTION_BTN = 17;
    private final int RELAX_BTN = 18;
    private Intent mIntent;
    /**
     * Per-phase totals of exercise time plus rest. They start at zero and are only added to,
     * inside loadDatas.
     */
    private int mWarmTime = 0;
    private int mMotionTime = 0;
    private int mRelaxTime = 0;
    /**
     * Exercise ids per phase, in route order because the query is sorted by pr_seq; an exercise
     * that occurs twice is listed twice.
     */
    private ArrayList<Integer> mWarmIds = new ArrayList<Integer>();
    private ArrayList<Integer> mMotionIds = new ArrayList<Integer>();
    private ArrayList<Integer> mRelaxIds = new ArrayList<Integer>();
    /**
     * Created on the main thread, so loadDatas and its view updates run there; only message 1 is
     * acted on.
     */
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            if (msg.what == 1) {
                loadDatas ();
            }
        }
    };

    /**
     * loads datas
     */
    private void loadDatas () {
        LitePalUtil.useDefault ();
        // Ids are bound as strings for the placeholders; the sort keeps the route sequence in
        // which ids are collected.
        List<Pr_route> pr_routes = LitePal
                .where("pr_id = ? and pr_leve = ?", String.valueOf(mDataId), String.valueOf(mLevelId))
                .order("pr_seq asc")
                .find(Pr_route.class);
        if (pr_routes != null) {
            for (Pr_route pr_route : pr_routes) {
                LitePalUtil.useDefault ();
                // findFirst gives the first matching row or null. A route whose exercise has no
                // row for the current country adds neither time nor id.
                Ex_Mstr ex_mstr = LitePal
                        .where("ex_id = ? and country = ?", String.valueOf(pr_route.getEx_id()), getCountry ())
                        .findFirst(Ex_Mstr.class);
                if (ex_mstr != null) {
                    int time = pr_route.getEx_time ();
                    int rest = pr_route.getEx_sleep ();
                    int exId = ex_mstr.getEx_id ();
                    int phase = ex_mstr.getEx_phase ();
                    // Only phases 1 to 3 count. For example, a phase-1 route with ex_time 30 and
                    // ex_sleep 10 adds 40 to mWarmTime and its ex_id to mWarmIds.
                    switch (phase) {
                        case 1:
                        mWarmTime += time + rest;
                        mWarmIds.add (exId);
                        break;

                        case 2:
                        mMotionTime += time + rest;
                        mMotionIds.add (exId);
                        break;

                        case 3:
                        mRelaxTime += time + rest;
                        mRelaxIds.add (exId);
                        break;

                        default:
                        break;
                    }
                }
            }
        }
        // Each string resource takes the h:mm text as its format argument; with 75, the label gets
        // "1:15".
        mWarmTx.setText (String.format (getString (R.string.warm_up_min), toTimeFormat (mWarmTime)));
        mMotionTx.setText (String.format (getString (R.string.motion_min), toTimeFormat (mMotionTime)));
        mRelaxTx.setText (String.format (getString (R.string.Relax_min), toTimeFormat (mRelaxTime)));
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
    }

    @Override
    protected void initView () {
        setButtonVisibility (View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mGoBtn.setText (R.string.confirm_go);
        // These extra keys must match, letter for letter, what the launching screen put.
        mTitleStr = getIntent ().getStringExtra ("Title");
        String minute = getIntent ().getStringExtra ("Minute_Numbe");
        // The header reads "title>minute". This text is passed on later as the title of the
        // screens started from here.
        mTopTx.setText (mTitleStr + ">" + minute);
        mTitleTx.setText (R.string.preview);
        // Both ids default to 0 when absent; the go button does nothing while Data_Id is 0.
        mDataId = getIntent ().getIntExtra ("Data_Id", 0);
        mLevelId = getIntent ().getIntExtra("level_id", 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight (415));
        layoutParams.leftMargin = mSystemUtil.getCurrentWidth (15);
        layoutParams.rightMargin = mSystemUtil.getCurrentWidth (15);
        layoutParams.bottomMargin = mSystemUtil.getCurrentHeight (15);
        layoutParams.topMargin = mSystemUtil.getCurrentHeight (15);
        View view = LayoutInflater.from (this).inflate (R.layout.activity_program_preview, mContentLayout, false);
        mContentLayout.addView (view, layoutParams);
        mWarmTx = view.findViewById (R.id.warm_tx);
        mMotionTx = view.findViewById (R.id.motion_tx);
        mRelaxTx = view.findViewById (R.id.relax_tx);
        LinearLayout warmLayout = view.findViewById (R.id.warm_layout);
        LinearLayout motionLayout = view.findViewById (R.id.motion_layout);
        LinearLayout relaxLayout = view.findViewById (R.id.relax_layout);
        // Full width and a scaled height of 55, applied to all three phase buttons.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight (55));
        final Button warmBtn = view.findViewById (R.id.warm_btn);
        // Removed before being re-added, because adding a view that still has a parent throws
        // IllegalStateException; re-adding applies buttonParams.
        warmLayout.removeView (warmBtn);
        warmLayout.addView (warmBtn, buttonParams);
        final Button motionBtn = view.findViewById (R.id.motion_btn);
        motionLayout.removeView (motionBtn);
        motionLayout.addView (motionBtn, buttonParams);
        final Button relaxBtn = view.findViewById (R.id.relax_btn);
        relaxLayout.removeView (relaxBtn);
        relaxLayout.addView (relaxBtn, buttonParams);
        // onClick switches on these values, not on the layout ids.
        warmBtn.setId (WARM_BTN);
        motionBtn.setId (MOTION_BTN);
        relaxBtn.setId (RELAX_BTN);
        warmBtn.setOnClickListener (this);
        motionBtn.setOnClickListener (this);
        relaxBtn.setOnClickListener (this);
        // Posting to the decor view defers the load until after initView returns; the database
        // work still runs on the main thread through the handler.
        getWindow ().getDecorView ().post (new Runnable () {
            @Override
            public void run () {
                mHandler.obtainMessage (1).sendToTarget ();
            }
        });
    }

    @Override
    public void onClick (View v) {
        // The base class's click handling runs first, then this switch handles the go and phase
        // buttons.
        super.onClick (v);
        switch (v.getId ()) {
            // go button
            case GO_BTN:
            if (mDataId == 0) {
                return;
            }
            mIntent = new Intent(this, PrStartActivity.class);
            // The header text, not the bare program title, becomes the next screen's title.
            mIntent.putExtra ("Title", mTopTx.getText ().toString ());
            mIntent.putExtra ("Data_Id", mDataId);
            mIntent.putExtra ("level_id", mLevelId);
            startActivity (mIntent);
            break;

            case WARM_BTN:
            // The label already holds the formatted phase total, so it serves as the list screen's
            // title; the list holds whatever loadDatas has collected so far.
            startProgramStartActivity (mWarmTx.getText ().toString (), mWarmIds);
            break;

            case MOTION_BTN:
            startProgramStartActivity (mMotionTx.getText ().toString (), mMotionIds);
            break;

            case RELAX_BTN:
            startProgramStartActivity (mRelaxTx.getText ().toString (), mRelaxIds);
            break;

            default:
            break;
        }
    }

    /**
     * @param title
     * @param workout_ids 存放动作ID的
     */
    private void startProgramStartActivity (String title, ArrayList<Integer> workout_ids) {
        // Opens the exercise list screen, passing the header as Top_Title, the given title, the
        // phase's exercise ids and the program and level ids.
        mIntent = new Intent(this, ExMstrListActivity.class);
        mIntent.putExtra ("Top_Title", mTopTx.getText ().toString ());
        mIntent.putExtra ("Title", title);
        mIntent.putIntegerArrayListExtra ("ids", workout_ids);
        mIntent.putExtra ("Data_Id", mDataId);
        mIntent.putExtra ("level_id", mLevelId);
        startActivity (mIntent);
    }

    /**
     * to time format
     *
     * @param time
     * @return
     */
    private String toTimeFormat (int time) {
        // Whole hours from integer division, remainder as minutes padded to two digits: 125 gives
        // "2:05", 600 gives "10:00", 0 gives "0:00".
        int h = time / 60;
        int m = time % 60;
        StringBuffer timeSB = new StringBuffer ();
        timeSB.append (h).append (":");
        // The zero and single-digit branches both produce two digits.
        if (m == 0) {
            timeSB.append ("00");
        }
        else if (m < 10) {
            timeSB.append ("0").append (m);
        }
        else {
            timeSB.append (m);
        }
        return timeSB.toString ();
    }
}
