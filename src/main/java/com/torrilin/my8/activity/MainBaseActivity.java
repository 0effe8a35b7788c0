/*
 * Builds the main menu screen on top of SerialPortActivity. onCreate inflates activity_main, binds
 * the three layout fields through ButterKnife, checks for or requests the storage, Bluetooth and
 * location permissions, and then adds image views and buttons in code, sized and placed through
 * the SystemUtil singleton. Each button created here gets a fixed numeric id from the constants
 * below, and the single onClick method dispatches on those ids. The top, left and right buttons
 * use this object as both their touch and click listener, and onTouch returns false so that clicks
 * still arrive.
 */
package com.torrilin.my8.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrilin.my8.My7Application;
import com.torrilin.my8.R;
import com.torrilin.my8.ui.MyButton;
import com.torrilin.my8.util.LogUtil;
import com.torrilin.my8.util.SystemUtil;

import pub.devrel.easypermissions.EasyPermissions;

public class MainBaseActivity extends SerialPortActivity implements View.OnClickListener, View.OnTouchListener{

    @BindView(R.id.content_layout)
    AbsoluteLayout mContentLayout;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.main_layout)
    RelativeLayout mMainLayout;

    /**
     * Added to the content layout in onCreate without an image resource; it is protected, so code
     * that can reach this class can set the picture later.
     */
    protected ImageView mMenuImg;

    /**
     * Reassigned on each video click, so it only ever holds the most recent Intent.
     */
    protected Intent mIntent;
    protected My7Application mApplicationContext;// 自定义的Application类

    protected SystemUtil mSystemUtil;

    /**
     * 申请权限
     */
    String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Ids for views created in code; they must stay distinct from one another because onClick and
     * the RIGHT_OF rule find views by these values.
     */
    private final int VIDEO_BTN01 = 1000;
    private final int VIDEO_BTN02 = 1001;

    protected final int TOP_BTN = 1002;
    protected final int LEFT_BTN = 1003;
    protected final int RIGHT_BTN = 1004;

    protected final int PROGRAM_BTN = 1005;
    protected final int SINGLE_BTN = 1006;
    protected final int OPTIONAL_BTN = 1007;

    protected final int MACHINE_SET_BTN = 1008;
    protected final int EDUCATE_OR_HELP_BTN = 1009;
    protected final int SERVE_LIST_BTN = 1010;
    protected final int CONTACT_INFOR_BTN = 1011;
    protected final int REGISTER_USER_BTN = 1012;
    protected final int LOGIN_BTN = 1013;

    protected final int PREPARE_RECOVER_BTN = 1014;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so whatever resource setup it applies is already in effect
        // when activity_main is inflated.
        setLanguageResources();
        setContentView(R.layout.activity_main);

        // Must come after setContentView and before the code below touches mContentLayout,
        // mBottomLayout or mMainLayout, which stay null until the binding runs.
        ButterKnife.bind(this);

        // 将应用程序Application对象赋值给mApplicationContext变量
        mApplicationContext = (My7Application) this.getApplicationContext();

        // If any one of the five permissions is missing, all of them are requested under request
        // code 0, and the answer comes back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, perms)) {
            LogUtil.i("权限", "已获取权限");
        } else {
            EasyPermissions.requestPermissions(this, "In order to give you a better experience, allow the necessary permissions", 0, perms);
        }

        mSystemUtil = SystemUtil.getInstance();
        // The screen is measured here, ahead of every createNewPosition, getCurrentWidth,
        // getCurrentHeight and createTextSize call that follows.
        mSystemUtil.getWidthAndHeight(this);
        //这里是主菜单界面导航按钮

        mMenuImg = new ImageView(this);
        // createNewPosition takes four numbers per view and returns the layout params for the
        // AbsoluteLayout; the same helper places the sign and the three menu buttons.
        mContentLayout.addView(mMenuImg, mSystemUtil.createNewPosition(570, 600, 355, 10));

        ImageView sign = new ImageView(this);
        mContentLayout.addView(sign, mSystemUtil.createNewPosition(421, 112, 430, 309));
        sign.setImageResource(R.drawable.main_bg_sign);


        MyButton topBtn = new MyButton(this);
        MyButton leftBtn = new MyButton(this);
        MyButton rightBtn = new MyButton(this);

        topBtn.setId(TOP_BTN);
        leftBtn.setId(LEFT_BTN);
        rightBtn.setId(RIGHT_BTN);

        mContentLayout.addView(topBtn, mSystemUtil.createNewPosition(395, 174, 442, 160));
        mContentLayout.addView(leftBtn, mSystemUtil.createNewPosition(175, 174, 442, 390));
        mContentLayout.addView(rightBtn, mSystemUtil.createNewPosition(175, 174, 662, 390));

        /**底部按钮**/

        int btnSize = mSystemUtil.getCurrentWidth(108);

        // The bottom bar gets full width, a scaled height of 140 and is pinned to the parent
        // bottom; setting these params in code replaces whatever the layout file gave it.
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mSystemUtil.getCurrentHeight(140));//底部按钮布局
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomLayout.setLayoutParams(bottomLayoutParams);
        mBottomLayout.setPadding(mSystemUtil.getCurrentWidth(27), 0, mSystemUtil.getCurrentWidth(27), 0);

        Button videoBtn = new Button(this);//视频按钮1
        videoBtn.setId(VIDEO_BTN01);
        videoBtn.setBackgroundResource(R.drawable.video_pressed01);
        RelativeLayout.LayoutParams videoBtnLayoutParams = new RelativeLayout.LayoutParams(btnSize, btnSize);
        videoBtnLayoutParams.rightMargin = mSystemUtil.getCurrentWidth(22);
        videoBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBottomLayout.addView(videoBtn, videoBtnLayoutParams);

        Button videoBtn2 = new Button(this);//视频按钮2
        videoBtn2.setId(VIDEO_BTN02);
        videoBtn2.setBackgroundResource(R.drawable.video_pressed02);
        RelativeLayout.LayoutParams videoBtnLayoutParams2 = new RelativeLayout.LayoutParams(btnSize, btnSize);
        // RIGHT_OF resolves by id, so this relies on videoBtn already carrying VIDEO_BTN01 and
        // sitting in the same RelativeLayout.
        videoBtnLayoutParams2.addRule(RelativeLayout.RIGHT_OF, VIDEO_BTN01);
        videoBtnLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        mBottomLayout.addView(videoBtn2, videoBtnLayoutParams2);

        Button preBtn = new Button(this);
        preBtn.setText("MORE");
        preBtn.getPaint().setTextSize(mSystemUtil.createTextSize(25));
        preBtn.setId(PREPARE_RECOVER_BTN);
        preBtn.setBackgroundResource(R.drawable.btn_pressed006);
        RelativeLayout.LayoutParams rLayoutParams02 = new RelativeLayout.LayoutParams(btnSize, btnSize);
        rLayoutParams02.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rLayoutParams02.setMargins(mSystemUtil.getCurrentWidth(27), mSystemUtil.getCurrentHeight(16), mSystemUtil.getCurrentWidth(27), 0);
        // The MORE button goes into mMainLayout rather than the bottom bar, aligned to the
        // parent's right edge with scaled margins on top and both sides.
        mMainLayout.addView(preBtn, rLayoutParams02);
        /**分别设置响应点击事件**/
        topBtn.setOnTouchListener(this);
        leftBtn.setOnTouchListener(this);
        rightBtn.setOnTouchListener(this);

        topBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        videoBtn.setOnClickListener(this);
        videoBtn2.setOnClickListener(this);
        preBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two video ids and PREPARE_RECOVER_BTN have cases; clicks on the top, left and
        // right buttons match none of them and do nothing here.
        switch (v.getId()) {
            // Each video button passes its own file path under the Video_Path extra key.
            case VIDEO_BTN01:
                mIntent = new Intent(this, VideoPlayActivity.class);
                mIntent.putExtra("Video_Path","/Education/English/NewtoTorriLin.MP4");
                startActivity(mIntent);
                break;
            case VIDEO_BTN02:
                mIntent = new Intent(this, VideoPlayActivity.class);
                mIntent.putExtra("Video_Path","/Education/English/Welcome.MP4");
                startActivity(mIntent);
                break;
            case PREPARE_RECOVER_BTN:
                // MORE closes this screen, returning to whatever activity lies beneath it in the
                // back stack.
                finish();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets EasyPermissions route the result of the request made in onCreate back to
        // this object.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 这个是EasyPermission的回调方法
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the Activity's default key handling in onKeyDown
        // does not run and every key is reported as unhandled here.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the button still processes it and its
        // onClick fires.
        return false;
    }
}
