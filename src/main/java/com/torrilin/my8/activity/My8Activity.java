/*
 * Serves as the home screen that opens the app's other screens. On creation it applies language
 * resources, sets the layout, binds views through ButterKnife, starts UdpService with flag 2, may
 * open the disclaimer on first use or the lock screen when a lock preference is set, and then
 * builds its buttons in code. It also asks for device-admin rights so that the power button can
 * lock the device through DevicePolicyManager after showing a black overlay. Clicks on the buttons
 * are sent through onClick, each opening its target screen.
 */
package com.torrilin.my8.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.torrilin.my8.My7Application;
import com.torrilin.my8.R;
import com.torrilin.my8.service.UdpService;
import com.torrilin.my8.util.DeviceReceiver;
import com.torrilin.my8.util.SharePreferenceUtil;

public class My8Activity extends BaseOtherActivity implements View.OnClickListener {
    RelativeLayout mMainLayout;
    LinearLayout mBtnLayout;
    ImageView mAdminBtn;
    RelativeLayout mBlackLayout;
    LinearLayout mPro8DescLayout;
    RelativeLayout mQuickBtn;
    Button mMy8Btn;


    Button mPefpareBtn;
    Button mRecoverBtn;
    Button mMy7Btn;


    private Handler mHandler;
    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mAdmin;
    /**
     * Id given to the power button built in code and matched in onClick.
     */
    protected final int POWER_BTN = 3030;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLanguageResources();
        setContentView(R.layout.activity_prepare_recover);
        mOpenCountDown=false;
        // Binding must come before initView and onResume, which use mMainLayout, mBtnLayout,
        // mPro8DescLayout and mBlackLayout.
        ButterKnife.bind(this);
        openUDPTask(2);
        isFirst();
        startLockActivity();
        initView();
    }
    @Override
    protected void onResume() {
        mCountDownUtil = null;
        // Hides the black overlay shown before a screen lock, so the normal screen is back on
        // return.
        mBlackLayout.setVisibility(View.GONE);
        super.onResume();
    }
    /**
     * 进入应用时，如果启动了密码锁或者防窃锁就跳转锁定界面
     */
    private void startLockActivity(){
        // The static application flag gates the check; if either the password or the "protrac"
        // preference is on, LockActivity opens in a new task.
        if(!My7Application.sIsStartLockActivity){ return;}
        boolean password=SharePreferenceUtil.getBoolean(this,"password_on_off");
        boolean protrac=SharePreferenceUtil.getBoolean(this,"protrac_on_off");
        if(password||protrac) {
            Intent intent = new Intent(this,LockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    /**
     * 判断首次登陆程序，是则跳转
     */
    private void isFirst(){
        boolean isFirst=SharePreferenceUtil.getBoolean(this,"again_login");
        // When the "again_login" preference reads false, the disclaimer opens with First_Start set
        // to true.
        if(!isFirst){
             mIntent=new Intent(this,DisclaimerActivity.class);
             mIntent.putExtra("First_Start",true);
             startActivity(mIntent);
        }
    }
    /**
     * 单列底部界面
     */
    private void initView(){
        //圆形按钮大小设置
        int width=mSystemUtil.getCurrentWidth(108);
        /**
         * Map界面按钮开始
         */
        Button mapBtn=new Button(this);
        // The fixed ids 2007, MANUAL_BTN and POWER_BTN are matched in onClick, so they must not
        // clash with other ids handled there.
        mapBtn.setId(2007);
        mapBtn.setBackgroundResource(R.drawable.btn_map2_pressed);
        RelativeLayout.LayoutParams mapParams=new RelativeLayout.LayoutParams(width,width);
        mapParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mapParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mapParams.setMargins(mSystemUtil.getCurrentWidth(27),//left
                0,//top
                mSystemUtil.getCurrentWidth(27),//right
                mSystemUtil.getCurrentHeight(16));//bottom
        mMainLayout.addView(mapBtn,mapParams);
        mapBtn.setOnClickListener(this);
        // The description block in the layout is hidden on this screen.
        mPro8DescLayout.setVisibility(View.GONE);
       /**
        * Map界面按钮结束
        */

        /**
         * 手册界面按钮开始
         */
        Button manualBtn=new Button(this);
        manualBtn.getPaint().setTextSize(mSystemUtil.createTextSize(16));
        manualBtn.setTextColor(getResources().getColor(R.color.color_303030));
        manualBtn.setText(getString(R.string.manual));
        manualBtn.setId(MANUAL_BTN);
        manualBtn.setBackgroundResource(R.drawable.btn_gray2_pressed);
        RelativeLayout.LayoutParams manualParams=new RelativeLayout.LayoutParams(width,width);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        manualParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        manualParams.setMargins(mSystemUtil.getCurrentWidth(27),//left
                mSystemUtil.getCurrentWidth(16),//top
                mSystemUtil.getCurrentWidth(27),//right
                mSystemUtil.getCurrentWidth(16));//bottom
        mMainLayout.addView(manualBtn,manualParams);
        /**
         * 手册界面按钮结束
         */
        /**
         * 单列按钮开始
         */
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pp8_contain, mBtnLayout,false);
        mQuickBtn=(RelativeLayout)view.findViewById(R.id.quick_btn);
        mMy8Btn=(Button)view.findViewById(R.id.my8_btn);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(190),mSystemUtil.getCurrentWidth(190));
        mQuickBtn.setLayoutParams(params);
        mMy8Btn.setLayoutParams(params);
        manualBtn.setOnClickListener(this);
        mQuickBtn.setOnClickListener(this);
        mMy8Btn.setOnClickListener(this);
        mBtnLayout.addView(view);
       /**
        * 单列按钮结束
        */

        Button powerBtn = new Button(this);
        powerBtn.setId(POWER_BTN);
        powerBtn.setBackgroundResource(R.drawable.btn_power_pressed);
        RelativeLayout.LayoutParams powerParams=new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(64),mSystemUtil.getCurrentWidth(64));
        powerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        powerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        powerParams.setMargins(0, //left
                0,    //top
                0,    //right
                mSystemUtil.getCurrentHeight(35));//bottom
        mMainLayout.addView(powerBtn,powerParams);
        powerBtn.setOnClickListener(this);
        // The power button is created with a click listener but starts hidden.
        powerBtn.setVisibility(View.GONE);

        // Built without a Looper argument, the handler uses the main looper of the thread it is
        // made on; message 1 locks the device at once.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    mDevicePolicyManager.lockNow();
                }
            }
        };
        //判断是否激活过
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        mAdmin = new ComponentName(this, DeviceReceiver.class);
        // lockNow needs this component to be an active device admin, so activation is requested
        // whenever it is not.
        if (!mDevicePolicyManager.isAdminActive(mAdmin)) {
            ActiveMNG();
        }
    }
    /**
     * 激活锁屏服务
     */
    private void ActiveMNG() {
        Intent intent = new Intent();
        intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "--Please click to activate the lock screen--");
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case MANUAL_BTN://手动模式
                mIntent=new Intent(this,ManualMode2Activity.class);
                startActivity(mIntent);
                break;
            case R.id.my8_btn:
                mIntent=new Intent(this,PrepareRecoverActivity.class);
                startActivity(mIntent);
                break;
            case R.id.quick_btn://选项选择页面
                mIntent=new Intent(this,QuickStartActivity.class);
                startActivity(mIntent);
                break;
            case 2007://Map
                mIntent=new Intent(this,SelectCountryActivity.class);
                startActivity(mIntent);
                break;
            case R.id.admin_btn://设置接口
                mIntent=new Intent(this,LoginActivity.class);
                // Type 3 is passed to LoginActivity as an int extra.
                mIntent.putExtra("Type",3);
                startActivity(mIntent);
                break;
            case POWER_BTN://锁定屏幕
                mBlackLayout.setVisibility(View.VISIBLE);
                // The 150 ms delay lets the black overlay be drawn before the lock takes effect.
                mHandler.sendEmptyMessageDelayed(1, 150);
                break;
            case R.id.perform_btn://演示界面
                mIntent=new Intent(this,ProgramSelectActivity.class);
                // Data_Type 8 is passed to ProgramSelectActivity.
                mIntent.putExtra("Data_Type",8);
                startActivity(mIntent);
                break;
            case R.id.pefpare_btn:
                mIntent = new Intent(this, PrepareSelectActivity.class);
                startActivity(mIntent);
                break;
            case R.id.recover_btn:
                mIntent=new Intent(this,RecoverSelectActivity.class);
                startActivity(mIntent);
                break;

        }
    }
    /**
     * 启动UDP服务
     */
    public void openUDPTask(int state) {
        // The state is wrapped in a Bundle under "udp_flag" and attached as the "udp" extra;
        // startService delivers it to the running UdpService.
        mIntent=new Intent(this, UdpService.class);
        Bundle bundle=new Bundle();
        bundle.putInt("udp_flag", state);
        mIntent.putExtra("udp",bundle);
        startService(mIntent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Drops any pending lock message so lockNow cannot fire after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);//关闭发送消息队列
        }

    }
}
