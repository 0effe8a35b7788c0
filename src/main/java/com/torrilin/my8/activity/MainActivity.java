/*
 * Main menu screen: pressing the top, left or right button swaps the menu picture to a matching
 * highlight, and releasing restores the default. A click on each button opens the Exercise, SetUp
 * or User screen and closes this one. When started with "Jump_Type" 1, it also opens LoginActivity
 * at once.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.torrilin.my8.R;

public class MainActivity extends MainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setJumpTo();
    }

    private void setJumpTo() {
        // LoginActivity is started without a "Type" extra, so it opens in its default mode 0,
        // account login.
        if (getIntent().getIntExtra("Jump_Type", 0) == 1) {
            mIntent = new Intent(this, LoginActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mMenuImg.setImageResource(R.drawable.menu);
    }

    private void initUpdate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent again each time this menu comes back to the foreground.
        sendBytesToSerialPort(0, 1, 0, 10);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN shows the highlight for the pressed button (menu1 to menu3), and ACTION_UP
        // restores menu. Other actions, such as moves, leave the image as it is. The event then
        // goes to the base class, and its result is returned.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case TOP_BTN:
                    mMenuImg.setImageResource(R.drawable.menu1);
                    break;
                case LEFT_BTN:
                    mMenuImg.setImageResource(R.drawable.menu2);
                    break;
                case RIGHT_BTN:
                    mMenuImg.setImageResource(R.drawable.menu3);
                    break;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            mMenuImg.setImageResource(R.drawable.menu);
        }
        return super.onTouch(view, motionEvent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // finish() follows each startActivity, so pressing back from the opened screen does
            // not return to this instance.
            case TOP_BTN:
                mIntent = new Intent(this, ExerciseActivity.class);
                startActivity(mIntent);
                finish();
                break;

            case LEFT_BTN:
                mIntent = new Intent(this, SetUpActivity.class);
                startActivity(mIntent);
                finish();
                break;

            case RIGHT_BTN:
                mIntent = new Intent(this, UserActivity.class);
                startActivity(mIntent);
                finish();
                break;
        }
    }
}
