package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.torrilin.my8.R;
import com.torrilin.my8.ui.MyButton;

/**
 * Menu screen with three image buttons. While a button is pressed, the shared menu image shows
 * that button's highlighted state.
 */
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
        // These hard-coded ids must match the cases in onTouch and onClick. Ids 1003 and 1004 are
        // handled there too but are not created in this class.
        ex_program_btn.setId(1005);
        ex_m2_btn.setId(1006);
        ex_s8_btn.setId(1007);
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
        // On ACTION_DOWN, shows the highlighted image for the pressed button. On ACTION_UP,
        // restores the default image.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case 1003:
                    mMenuImg.setImageResource(R.drawable.menu1_05);
                    break;
                case 1004:
                    mMenuImg.setImageResource(R.drawable.menu1_06);
                    break;
                case 1005:
                    mMenuImg.setImageResource(R.drawable.menu1_02);
                    break;
                case 1006:
                    mMenuImg.setImageResource(R.drawable.menu1_03);
                    break;
                case 1007:
                    mMenuImg.setImageResource(R.drawable.menu1_04);
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mMenuImg.setImageResource(R.drawable.menu1_01);
        }
        return super.onTouch(view, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The settings and user screens replace this one. The other three buttons leave it on
            // the back stack.
            case 1003:
                startActivity(new Intent(this, SetUpActivity.class));
                finish();
                break;
            case 1004:
                startActivity(new Intent(this, UserActivity.class));
                finish();
                break;
            case 1005:
                startActivity(new Intent(this, ProgramActivity.class));
                break;
            case 1006:
                startActivity(new Intent(this, SingleMotionActivity.class));
                break;
            case 1007:
                startActivity(new Intent(this, ManualMode2Activity.class));
                break;
        }
    }
}
