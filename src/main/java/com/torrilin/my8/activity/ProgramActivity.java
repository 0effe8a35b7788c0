/*
 * Builds the program target picker at runtime: a centred row of three equal-width cells, each
 * holding a square button, with the inflated program layout placed below the row inside the
 * content layout. Each button opens the program list for its own data type. The incoming
 * Is_Collect flag is passed on unchanged, so the next screen knows whether a choice should be
 * saved rather than opened.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrilin.my8.R;

/**
 * Target picker: three equal-width buttons, each opening ProgramSelectActivity with its own
 * data type, on top of the program layout.
 */
public class ProgramActivity extends BaseActivity {
    /**
     * Holds the most recent launch intent; it is rebuilt on every click.
     */
    private Intent mIntent;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

    }

    @Override
    protected void initView () {
        // Sets visibility of the base screen's three header buttons; the first is hidden on this
        // screen.
        setButtonVisibility (View.GONE, View.VISIBLE, View.VISIBLE);
        mTopTx.setText (R.string.program);
        mTitleTx.setText (R.string.select_target);
        // The content layout is taken out of the scroll view and added back at 39, after the
        // button row has been put into it.
        mScrollView.removeView (mContentLayout);
        LinearLayout parentLayout = new LinearLayout (this);
        // The row is a scaled 1000 units wide with content height and is centred horizontally in
        // the content layout.
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams (mSystemUtil.getCurrentWidth (1000), ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentLayout.setOrientation (LinearLayout.HORIZONTAL);
        mContentLayout.addView (parentLayout, parentParams);
        mScrollView.addView (mContentLayout);
        // Zero width with weight 1 splits the row into three equal cells, whatever the row's
        // width; the one params object is shared by all three cells.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.weight = 1;
        LinearLayout layout01 = new LinearLayout (this);
        layout01.setGravity (Gravity.CENTER_HORIZONTAL);
        // One square params object, scaled 210 by 210, is shared by all three buttons, so a change
        // to it resizes every button.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams (mSystemUtil.getCurrentWidth (210), mSystemUtil.getCurrentWidth (210));
        final Button btn01 = new Button (this);
        btn01.setText (R.string.good);
        btn01.setTextColor (0xFFFFFFFF);
        btn01.setBackgroundResource (R.drawable.go_pressed);
        btn01.getPaint ().setTextSize (mSystemUtil.createTextSize (24));
        layout01.addView (btn01, layoutParams1);
        parentLayout.addView (layout01, layoutParams);
        LinearLayout layout02 = new LinearLayout (this);
        layout02.setGravity (Gravity.CENTER_HORIZONTAL);
        final Button btn02 = new Button (this);
        btn02.setText (R.string.lively);
        btn02.setTextColor (0xFFFFFFFF);
        btn02.setBackgroundResource (R.drawable.go_pressed);
        btn02.getPaint ().setTextSize (mSystemUtil.createTextSize (24));
        layout02.addView (btn02, layoutParams1);
        parentLayout.addView (layout02, layoutParams);
        LinearLayout layout03 = new LinearLayout (this);
        layout03.setGravity (Gravity.CENTER_HORIZONTAL);
        final Button btn03 = new Button (this);
        btn03.setText (R.string.abundant);
        btn03.setTextColor (0xFFFFFFFF);
        btn03.setBackgroundResource (R.drawable.go_pressed);
        btn03.getPaint ().setTextSize (mSystemUtil.createTextSize (24));
        layout03.addView (btn03, layoutParams1);
        parentLayout.addView (layout03, layoutParams);
        LinearLayout.LayoutParams parentParams1 = new LinearLayout.LayoutParams (mSystemUtil.getCurrentWidth (1000), ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams1.gravity = Gravity.CENTER_HORIZONTAL;
        // Inflated with attachToRoot false so that parentParams1 sets its size when it is added
        // below the button row.
        View view04 = LayoutInflater.from (this).inflate (R.layout.activity_program, mContentLayout, false);
        mContentLayout.addView (view04, parentParams1);
        btn01.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Buttons map in order to data types 4, 5 and 6.
                startDataListActivity (4);
            }
        });
        btn02.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                startDataListActivity (5);
            }
        });
        btn03.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                startDataListActivity (6);
            }
        });
    }

    /**
     * starts ProgramSelectActivity
     *
     * @param dataType
     */
    private void startDataListActivity (int dataType) {
        mIntent = new Intent(this, ProgramSelectActivity.class);
        mIntent.putExtra("Data_Type", dataType);
        // The flag defaults to false when the caller did not set it.
        mIntent.putExtra("Is_Collect", getIntent().getBooleanExtra("Is_Collect", false));
        startActivity(mIntent);
    }

}
