/*
 * Settings menu on MainBaseActivity. It swaps mMenuImg to this menu's image and places four
 * MyButton touch areas over it at scaled positions. onTouch shows the pressed image on a down
 * event, restores the base image on an up event, and then defers to the base class. onClick routes
 * each id: LEFT_BTN and RIGHT_BTN replace this screen, and the four menu areas open screens on top
 * of it.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.torrilin.my8.R;
import com.torrilin.my8.ui.MyButton;

/**
 * Settings menu: machine set, help video, system service and contact areas on the shared menu
 * image, which shows the pressed area while it is held.
 */
public class SetUpActivity extends MainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after super.onCreate because it uses mMenuImg and mContentLayout from the
        // base activity.
        initView();
    }

    private void initView() {
        mMenuImg.setImageResource(R.drawable.menu2_01);
        MyButton machineSetBtn = new MyButton(this);
        MyButton helpBtn = new MyButton(this);
        MyButton serviceBtn = new MyButton(this);
        MyButton contactBtn = new MyButton(this);
        // The ids are the base class constants, so onTouch and onClick can switch on them.
        machineSetBtn.setId(MACHINE_SET_BTN);
        helpBtn.setId(EDUCATE_OR_HELP_BTN);
        serviceBtn.setId(SERVE_LIST_BTN);
        contactBtn.setId(CONTACT_INFOR_BTN);
        // The third argument steps by 125 across the four areas (380, 505, 630, 755). The fourth
        // is 20 for the middle two areas and 105 for the outer two.
        mContentLayout.addView(machineSetBtn, mSystemUtil.createNewPosition(145, 145, 380, 105));
        mContentLayout.addView(helpBtn, mSystemUtil.createNewPosition(145, 145, 505, 20));
        mContentLayout.addView(serviceBtn, mSystemUtil.createNewPosition(145, 145, 630, 20));
        mContentLayout.addView(contactBtn, mSystemUtil.createNewPosition(145, 145, 755, 105));
        // Each area gets both listeners: touch changes the image and click navigates.
        machineSetBtn.setOnTouchListener(this);
        helpBtn.setOnTouchListener(this);
        serviceBtn.setOnTouchListener(this);
        contactBtn.setOnTouchListener(this);
        machineSetBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        serviceBtn.setOnClickListener(this);
        contactBtn.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Each id has its own pressed image, running from menu2_02 to menu2_07.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case MACHINE_SET_BTN:
                    mMenuImg.setImageResource(R.drawable.menu2_02);
                    break;
                case EDUCATE_OR_HELP_BTN:
                    mMenuImg.setImageResource(R.drawable.menu2_03);
                    break;
                case SERVE_LIST_BTN:
                    mMenuImg.setImageResource(R.drawable.menu2_04);
                    break;
                case CONTACT_INFOR_BTN:
                    mMenuImg.setImageResource(R.drawable.menu2_05);
                    break;
                case LEFT_BTN:
                    mMenuImg.setImageResource(R.drawable.menu2_06);
                    break;
                case RIGHT_BTN:
                    mMenuImg.setImageResource(R.drawable.menu2_07);
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mMenuImg.setImageResource(R.drawable.menu2_01);
        }
        // Returns the base class's result, so its choice about consuming the event still holds.
        return super.onTouch(view, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The exercise and user menus replace this one; the others stay on top of it.
            case LEFT_BTN:
                startActivity(new Intent(this, ExerciseActivity.class));
                finish();
                break;
            case RIGHT_BTN:
                startActivity(new Intent(this, UserActivity.class));
                finish();
                break;
            case MACHINE_SET_BTN:
                // Machine set goes through LoginActivity with "Type" 3 instead of opening a
                // settings screen directly.
                mIntent = new Intent(this, LoginActivity.class);
                mIntent.putExtra("Type", 3);
                startActivity(mIntent);
                break;
            case EDUCATE_OR_HELP_BTN:
                mIntent = new Intent(this, VideoPlayActivity.class);
                // The help area always plays the same fixed video path.
                mIntent.putExtra("Video_Path", "/Education/English/Help.MP4");
                startActivity(mIntent);
                break;
            case SERVE_LIST_BTN:
                startActivity(new Intent(this, ServiceListActivity.class));
                break;
            case CONTACT_INFOR_BTN:
                mIntent = new Intent(this, DataInfoActivity.class);
                // "Data_Type" 1 makes DataInfoActivity show the contact title and text.
                mIntent.putExtra("Data_Type", 1);
                startActivity(mIntent);
                break;
        }
    }
}
