/*
 * Turns a menu image into a two-button screen for registering and logging in. Two buttons are
 * added on top of the image from the base class. Touching a button swaps the image so that part
 * looks pressed, and lifting the finger restores it. A click then opens the matching screen. The
 * login button checks the user name held by the application: if one is set, it opens the user info
 * screen, otherwise the login screen.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.torrilin.my8.My7Application;
import com.torrilin.my8.R;
import com.torrilin.my8.ui.MyButton;

/**
 * 功能：打开按钮界面
 */

public class UserActivity extends MainBaseActivity {

    private Intent mIntent;
    private My7Application mApplicationContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mApplicationContext is read only inside onClick, which cannot run before onCreate
        // returns, so assigning it after initView is enough.
        initView();
        mApplicationContext = (My7Application) getApplicationContext();
    }

    private void initView() {
        // This is the resting image; every ACTION_UP in onTouch sets it back.
        mMenuImg.setImageResource(R.drawable.menu3_01);
        MyButton registerBtn = new MyButton(this);
        MyButton loginBtn = new MyButton(this);

        // Both buttons report to this one activity, so the switches in onTouch and onClick tell
        // them apart only by these ids.
        registerBtn.setId(REGISTER_USER_BTN);
        loginBtn.setId(LOGIN_BTN);

        mContentLayout.addView(registerBtn, mSystemUtil.createNewPosition(150, 150, 405, 70));
        mContentLayout.addView(loginBtn, mSystemUtil.createNewPosition(150, 150, 720, 70));

        registerBtn.setOnTouchListener(this);
        loginBtn.setOnTouchListener(this);
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down and up actions change the image; move events leave the pressed image in
        // place.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            switch (v.getId()) {
                case REGISTER_USER_BTN://注册
                    mMenuImg.setImageResource(R.drawable.menu3_02);
                    break;
                case LOGIN_BTN://登录
                    mMenuImg.setImageResource(R.drawable.menu3_03);
                    break;
                // LEFT_BTN and RIGHT_BTN are not created in this class; these cases only take
                // effect if those views send their touches here.
                case LEFT_BTN:
                    mMenuImg.setImageResource(R.drawable.menu3_04);
                    break;
                case RIGHT_BTN:
                    mMenuImg.setImageResource(R.drawable.menu3_05);
                    break;
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP){
            mMenuImg.setImageResource(R.drawable.menu3_01);
        }

        // The base class's return value decides whether the touch is consumed, so the click
        // listener still depends on it.
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case REGISTER_USER_BTN://注册
                mIntent = new Intent(this, RegisterActivity.class);
                startActivity(mIntent);
                break;
            case LOGIN_BTN://登录
                // A non-empty user name on the application means someone is logged in.
                if(!TextUtils.isEmpty(mApplicationContext.getUserName())){
                    mIntent = new Intent(this, UserInfoActivity.class);
                } else {
                    mIntent = new Intent(this, LoginActivity.class);
                }
                startActivity(mIntent);
                break;
            case LEFT_BTN:
                mIntent = new Intent(this, SetUpActivity.class);
                startActivity(mIntent);
                // The left and right targets replace this screen, while register and login keep it
                // on the back stack.
                finish();
                break;
            case RIGHT_BTN:
                mIntent = new Intent(this, ExerciseActivity.class);
                startActivity(mIntent);
                finish();
                break;
        }
    }
}
