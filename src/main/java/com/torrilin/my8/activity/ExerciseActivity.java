/*
 * Shows a menu screen whose single image changes to highlight whichever button is being pressed,
 * and routes taps to other screens. initView creates three MyButtons with the ids PROGRAM_BTN,
 * SINGLE_BTN and OPTIONAL_BTN, places them on mContentLayout and registers this activity for their
 * touch and click events. onTouch picks an image on ACTION_DOWN and restores menu1_01 on
 * ACTION_UP, then onClick starts the matching activity.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.torrilin.my8.R;
import com.torrilin.my8.ui.MyButton;

public class ExerciseActivity extends MainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mMenuImg.setImageResource(R.drawable.menu1_01);
        MyButton ex_program_btn = new MyButton(this);
        MyButton ex_m2_btn = new MyButton(this);
        MyButton ex_s8_btn = new MyButton(this);
        // These ids must match the cases in onTouch and onClick. LEFT_BTN and RIGHT_BTN are
        // handled there too but are created by MainBaseActivity.
        ex_program_btn.setId(PROGRAM_BTN);
        ex_m2_btn.setId(SINGLE_BTN);
        ex_s8_btn.setId(OPTIONAL_BTN);
        mContentLayout.addView(ex_program_btn, mSystemUtil.createNewPosition(145, 145, 380, 105));
        mContentLayout.addView(ex_m2_btn, mSystemUtil.createNewPosition(170, 145, 550, 20));
        mContentLayout.addView(ex_s8_btn, mSystemUtil.createNewPosition(145, 145, 745, 105));
        ex_program_btn.setOnTouchListener(this);
        ex_m2_btn.setOnTouchListener(this);
        ex_s8_btn.setOnTouchListener(this);
        ex_program_btn.setOnClickListener(this);
        ex_m2_btn.setOnClickListener(this);
        ex_s8_btn.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only down and up are handled; any other action, such as a move or cancel, leaves the
        // current image showing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case LEFT_BTN:
                    mMenuImg.setImageResource(R.drawable.menu1_05);
                    break;
                case RIGHT_BTN:
                    mMenuImg.setImageResource(R.drawable.menu1_06);
                    break;
                case PROGRAM_BTN:
                    mMenuImg.setImageResource(R.drawable.menu1_02);
                    break;
                case SINGLE_BTN:
                    mMenuImg.setImageResource(R.drawable.menu1_03);
                    break;
                case OPTIONAL_BTN:
                    mMenuImg.setImageResource(R.drawable.menu1_04);
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mMenuImg.setImageResource(R.drawable.menu1_01);
        }
        // Whether the event is consumed is decided by the superclass, which also keeps click
        // handling working.
        return super.onTouch(view, event);
    }

    @Override
    public void onClick(View view) {
        // The superclass handles the click first, then this switch adds the navigation.
        super.onClick(view);
        switch (view.getId()) {
            // The left and right buttons finish this screen so it is replaced, while the three
            // content buttons leave it on the back stack to return to.
            case LEFT_BTN:
                startActivity(new Intent(this, SetUpActivity.class));
                finish();
                break;
            case RIGHT_BTN:
                startActivity(new Intent(this, UserActivity.class));
                finish();
                break;
            case PROGRAM_BTN:
                startActivity(new Intent(this, ProgramActivity.class));
                break;
            case SINGLE_BTN:
                startActivity(new Intent(this, SingleMotionActivity.class));
                break;
            case OPTIONAL_BTN:
                startActivity(new Intent(this, ManualMode2Activity.class));
                break;
        }
    }
}
