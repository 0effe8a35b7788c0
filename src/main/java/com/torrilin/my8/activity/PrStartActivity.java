/*
 * Runs an exercise program on screen. It loads the program's Pr_route steps from the LitePal
 * database, shows each step's video and title, and counts down the step's motion seconds and then
 * its rest seconds. Start and stop come from the GO button or a hardware panel press. During
 * motion, each countdown tick arrives as an event, moves a 36-frame progress image and pushes
 * mode, step value, seconds and level to the serial port. When a rest countdown ends, or the user
 * stops, the cursor moves to the next step. After the last step, confirming a completion dialog
 * closes the screen, and heart-rate bytes from a Bluetooth device are shown throughout.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.Ex_Mstr;
import com.torrilin.my8.bean.Pr_route;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.ui.dialog.ConfirmDialog;
import com.torrilin.my8.ui.dialog.ConuntDownDialog;
import com.torrilin.my8.util.ClientManager;
import com.torrilin.my8.util.LitePalUtil;
import com.torrilin.my8.util.MotionCountDownUtil;
import com.torrilin.my8.util.SharePreferenceUtil;
import com.torrilin.my8.util.SystemUtil;

import java.util.List;

import org.litepal.LitePal;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;
import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

public class PrStartActivity extends SerialPortActivity implements View.OnClickListener {

    DemoQSVideoView mQsVideoView;
    TextView mTitleTx;
    TextView mTimeTx;
    RelativeLayout mRightBottomLayout;
    TextView mRemainTimeTx;
    ImageView mProgressImg;
    LinearLayout mHeartBtn;
    TextView mHeartTx;
    LinearLayout mUbdLevelLayout;
    ImageView mHighImg;
    ImageView mMediumImg;
    ImageView mLowImg;
    RelativeLayout mHighBtn;
    RelativeLayout mMediumBtn;
    RelativeLayout mLowBtn;
    LinearLayout mTipLayout;
    Button mTipClose;

    private SystemUtil mSystemUtil;
    private String mTitle;
    private Button mGoBtn;
    private Intent mIntent;
    private ConuntDownDialog mDialog;
    /**
     * Level sent to the serial port: 2 for high, 6 for medium, and 10, the default, for low.
     */
    private int mUBDLevel = 10;
    /**
     * Number of frames in the gp and gpr progress image series; the shown frame's number counts
     * down from this value to 0.
     */
    private int mImgCount = 36;
    private int mType;

    /**
     * True while the rest countdown runs; it tells the tick handler which image series to use and
     * whether to send to the serial port.
     */
    private boolean mIsRest;
    /**
     * Length in seconds of the running countdown, copied from mMotionTime or mRestTime; the tick
     * handler subtracts the seconds left from it.
     */
    private long mMillisInFuture;
    /**
     * Frames per elapsed second, e.g. 36 frames over a 30-second motion gives 1.2.
     */
    private float mImgPeriod;

    /***
     * GO按钮的控件ID
     */
    private final int GO_BTN02 = 104;
    /**
     * Steps of the program in play order; mCursorIndex points at the current one.
     */
    private List<Pr_route> mPrRouteList;
    /**
     * True between start and stop; the panel handler uses it to choose between stopping and
     * starting.
     */
    private boolean mIsStart = false;
    private int mCursorIndex = 0;
    /**
     * The current step's ex_gf value, passed as the second argument of every serial send.
     */
    private int mIndex = 1;
    private int mDataId = -1;
    private int mLevelId = 0;
    /**
     * Seconds left over all steps' motion times; rest times are not counted.
     */
    private int mRemainTime = 0;
    private int mMotionTime = 30;
    private int mRestTime = 5;
    /**
     * Set once the last step ends, so a later panel press does not restart the finished program.
     */
    private boolean isShowDialog = false;
    private int mTotalTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_start);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The tip stays visible until it is closed; closing it stores false under "tips_program"
        // so it is not shown again.
        if (SharePreferenceUtil.getBoolean2(this, "tips_program")) {
            mTipLayout.setVisibility(View.VISIBLE);
            mTipClose.setOnClickListener(this);
        } else {
            mTipLayout.setVisibility(View.GONE);
        }
        mDataId = getIntent().getIntExtra("Data_Id", -1);
        mLevelId = getIntent().getIntExtra("level_id", 0);
        mType = getIntent().getIntExtra("Type", 18);
        mSystemUtil = SystemUtil.getInstance();
        mSystemUtil.getWidthAndHeight(this);
        mTitle = getIntent().getStringExtra("Title");

        mRightBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(250), mSystemUtil.getCurrentHeight(150)));
        mGoBtn = new Button(this);
        mGoBtn.setText(R.string.confirm_go);
        mGoBtn.setId(GO_BTN02);
        mGoBtn.setTextColor(Color.WHITE);
        mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        mGoBtn.getPaint().setTextSize(mSystemUtil.createTextSize(30));
        // Both sides use getCurrentWidth, so the GO button stays square at any screen size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(140), mSystemUtil.getCurrentWidth(140));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRightBottomLayout.addView(mGoBtn, layoutParams);
        mGoBtn.setOnClickListener(this);
        mHeartBtn.setOnClickListener(this);
        findViewById(R.id.home_layout).setOnClickListener(this);
        // Posting to the decor view defers the database load until the window has been laid out;
        // the message reaches mHandler, which calls loadDatas.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(100).sendToTarget();

            }
        });
        mQsVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onMode(int mode) {
            }

            @Override
            public void onStatus(int status) {
                // When the player reports status 5, the video rewinds to the start.
                if (status == 5) {
                    mQsVideoView.seekTo(0);
                }
            }

            @Override
            public void onEvent(int event, Integer... extras) {
                // setDatas hides the player while a new video loads; event 11 shows it again.
                if (event == 11) {
                    mQsVideoView.setVisibility(View.VISIBLE);
                }
            }
        });
        mHighBtn.setOnClickListener(this);
        mMediumBtn.setOnClickListener(this);
        mLowBtn.setOnClickListener(this);
        initUbdLevel(mUBDLevel);
        // Sends the idle state (mode 0, zero seconds) with the default level before any step is
        // loaded.
        sendBytesToSerialPort(0, mIndex, 0, mUBDLevel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_tip_btn:
                mTipLayout.setVisibility(View.GONE);
                SharePreferenceUtil.putBoolean(PrStartActivity.this, "tips_program", false);
                break;
            // The GO button is built in code, so it is matched by the id set in initView; its
            // label decides whether a press starts or stops.
            case GO_BTN02:
                if (isGo()) {
                    start();
                } else {
                    stop();
                }
                break;
            case R.id.heart_btn:
                toBle();
                break;
            case R.id.home_layout:
                // The program is left only after the dialog confirms; confirming cancels the
                // countdown, sends the idle state, starts My8Activity and calls finishAllActivity.
                mDialog = new ConuntDownDialog(this);
                mDialog.show();
                mDialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {

                    @Override
                    public void onConfirm() {
                        onFinishCountDownUtil();
                        setRecordGFactorAndTime(0, mTotalTime);
                        sendBytesToSerialPort(0, mIndex, 0, mUBDLevel);
                        mIntent = new Intent(PrStartActivity.this, My8Activity.class);
                        startActivity(mIntent);
                        mApplicationContext.finishAllActivity();
                    }
                });
                break;
            case R.id.high_btn:
                mUBDLevel = 2;
                initUbdLevel(mUBDLevel);
                // While idle, the new level is sent at once; while running, the next motion tick
                // carries it, because each tick sends mUBDLevel.
                if (isGo()) {
                    sendBytesToSerialPort(0, mIndex, mMotionTime, mUBDLevel);
                }
                break;
            case R.id.medium_btn:
                mUBDLevel = 6;
                initUbdLevel(mUBDLevel);
                if (isGo()) {
                    sendBytesToSerialPort(0, mIndex, mMotionTime, mUBDLevel);
                }
                break;
            case R.id.low_btn:
                mUBDLevel = 10;
                initUbdLevel(mUBDLevel);
                if (isGo()) {
                    sendBytesToSerialPort(0, mIndex, mMotionTime, mUBDLevel);
                }
                break;
        }
    }

    /**
     * Marks the chosen level red and the others green; any value other than 2 or 6 shows low as
     * chosen.
     */
    private void initUbdLevel(int level) {
        if (level == 2) {
            mHighImg.setImageResource(R.drawable.icon_red_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
        } else if (level == 6) {
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_red_unpress);
            mLowImg.setImageResource(R.drawable.icon_green_unpress);
        } else {
            mHighImg.setImageResource(R.drawable.icon_green_unpress);
            mMediumImg.setImageResource(R.drawable.icon_green_unpress);
            mLowImg.setImageResource(R.drawable.icon_red_unpress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects the heart-rate device only when Bluetooth is on and a device address is
        // known.
        if (ClientManager.getClient().isBluetoothOpened() && !TextUtils.isEmpty(mac)) {
            connectDeviceIfNeeded();
        }
    }

    public void onBleStateListener(String address, int status) {
        super.onBleStateListener(address, status);
        if (status == STATUS_DISCONNECTED) {
            mHeartTx.setText(String.valueOf(0));
        }
    }

    public void showHeartData(byte[] bytes) {
        super.showHeartData(bytes);
        try {
            // The second byte is read as unsigned, so 0xB4 shows as 180; a shorter or null array
            // throws here and the old value stays on screen.
            mHeartTx.setText(String.valueOf(bytes[1] & 0xff));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A start always begins with the motion phase of the current step.
     */
    private void start() {
        startMotionOrRestProgress(true);
        setStartOrStop(true);
    }

    private void stop() {
        // Stopping always moves on to the next step; the current step is not resumed.
        setStartOrStop(false);
        setNextCursorIndex();
    }

    /***
     * 下次运动索引设置
     */
    private void setNextCursorIndex() {
        // With 3 steps, cursor 0 and 1 advance and cursor 2 ends the program. The remaining time
        // drops by the step's full motion seconds, even when the step was stopped early.
        int size = mPrRouteList.size();
        if (mCursorIndex < size - 1) {
            mRemainTime -= mMotionTime;
            setRemainTimeTx(mRemainTime);
            mCursorIndex = mCursorIndex + 1;
            setDatas();
        } else {
            isShowDialog = true;
            setRemainTimeTx(0);
            setRecordGFactorAndTime(0, mTotalTime);
            ConfirmDialog dialog = new ConfirmDialog(PrStartActivity.this);
            // For the JP locale the title is left out of the completion message.
            dialog.setContentTx(String.format(getResources().getString(R.string.prepare_recover_completed), "JP".equals(getCountry()) ? "" : mTitle));
            dialog.setConfirmTx(getResources().getString(R.string.ok));
            dialog.show();
            dialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    /***
     * 设置开始或停止状态
     *
     * @param isStart
     */
    private void setStartOrStop(boolean isStart) {
        // The button label changes first, and isGo() reads that label on the next press.
        setGoBtnBackgroundResource(isStart);
        if (isStart) {
            mIsStart = true;
            // Mode 2 with the full motion seconds is sent at start; each tick then resends the
            // seconds left.
            sendBytesToSerialPort(2, mIndex, mMotionTime, mUBDLevel);
        } else {
            mIsStart = false;
            // Cancelling the countdown stops further tick events; the display then resets to the
            // step's full motion time and frame gp0.
            if (mMotionCountDownUtil != null) {
                mMotionCountDownUtil.onCancel();
            }
            sendBytesToSerialPort(0, mIndex, 0, mUBDLevel);
            mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));
            mTimeTx.setText(String.valueOf(mMotionTime));
            mProgressImg.setImageResource(R.drawable.gp0);
        }
    }

    private void startMotionOrRestProgress(boolean isMotion) {
        if (isMotion) {
            // For rest the same rule applies, e.g. 36 frames over 5 rest seconds gives 7.2 frames
            // per second.
            mImgPeriod = (float) mImgCount / mMotionTime;
            mTimeTx.setTextColor(getResources().getColor(R.color.color_33cc33));
            mMillisInFuture = mMotionTime;
            mProgressImg.setImageResource(R.drawable.gp36);
            mIsRest = false;
        } else {
            mImgPeriod = (float) mImgCount / mRestTime;
            mTimeTx.setTextColor(getResources().getColor(R.color.color_c10037));
            mMillisInFuture = mRestTime;
            mProgressImg.setImageResource(R.drawable.gpr36);
            mIsRest = true;
        }
        // A new countdown is created for each phase, and its ticks arrive in
        // onMotionCountTimerUtil.
        mMotionCountDownUtil = new MotionCountDownUtil(PrStartActivity.this, mMillisInFuture);
        mMotionCountDownUtil.onStart();
    }

    private void setGoBtnBackgroundResource(boolean isGo) {
        if (isGo) {
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);
            mQsVideoView.play();
            setNumberOfSessions();
        } else {
            mGoBtn.setText(R.string.confirm_go);
            mGoBtn.setBackgroundResource(R.drawable.go_pressed);
            mQsVideoView.pause();
        }
    }

    /***
     * 倒计时回调，刷新进度图片和剩余秒数
     *
     * @param time 剩余秒数
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(String time) {
        // Elapsed seconds times frames per second gives the frames used, and the shown frame
        // counts down from 36. For a 30-second motion with "20" left, (30 - 20) * 1.2 = 12, so
        // gp24 is shown, and at "0" gp0 is shown. For a 5-second rest with "3" left, (5 - 3) * 7.2
        // = 14.4, cut to 14, giving gpr22.
        int index = (int) ((mMillisInFuture - Long.valueOf(time)) * mImgPeriod);
        if (!mIsRest) {
            int imgId = getResources().getIdentifier("gp" + (mImgCount - index), "drawable", getPackageName());
            mProgressImg.setImageResource(imgId);
            // Only motion ticks send the seconds left to the serial port.
            sendBytesToSerialPort(2, mIndex, Integer.valueOf(time), mUBDLevel);
        } else {
            int imgId = getResources().getIdentifier("gpr" + (mImgCount - index), "drawable", getPackageName());
            mProgressImg.setImageResource(imgId);
        }
        mTimeTx.setText(time);
        if ("0".equals(time)) {
            // The phase change runs 300 ms later through mHandler message 1, after the zero frame
            // and text have been set.
            mHandler.sendEmptyMessageDelayed(1, 300);
        }
    }

    private void setRemainTimeTx(int remainTime) {
        // E.g. 125 seconds gives min 2 and sec 5, shown as "Time Remaining 2min 05sec"; seconds
        // are padded to two digits, minutes are not.
        int min = remainTime / 60;
        int sec = remainTime % 60;
        String s = "";
        if (sec < 10) {
            s = "0" + sec;
        } else {
            s = String.valueOf(sec);
        }
        if (min > 0) {
            mRemainTimeTx.setText(String.format("Time Remaining %smin %ssec", String.valueOf(min), s));
        } else {
            mRemainTimeTx.setText(String.format("Time Remaining %smin %ssec", "0", s));
        }
    }

    private boolean isGo() {
        // Running state is read from the button label, which matches the GO text only while idle.
        return getResources().getString(R.string.confirm_go).equals(mGoBtn.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mQsVideoView != null) {
            mQsVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQsVideoView != null) {
            mQsVideoView.release();
        }
        // Drops pending load and phase-change messages so that none runs on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        onFinishCountDownUtil();
        mApplicationContext.mIsStartSend = false;
    }

    /**
     * Message 100 loads the program once the window is laid out; message 1 switches phase after a
     * countdown reaches zero.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadDatas();
                    break;
                case 1:
                    setMotionToRest();
                    break;
            }
        }
    };

    private void setMotionToRest() {
        // At the end of motion it sends the idle state, starts the rest countdown and leaves the
        // video paused near its start.
        if (!mIsRest) {//运动切换到休息
            sendBytesToSerialPort(0, mIndex, 0, mUBDLevel);
            mTimeTx.setText(String.valueOf(mRestTime));
            startMotionOrRestProgress(false);
            mQsVideoView.seekTo(1);
            mQsVideoView.pause();
        } else {//休息切换到运动
            mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));
            setStartOrStop(false);
            setNextCursorIndex();
        }
    }

    private void loadDatas() {
        if (mDataId != -1) {
            LitePalUtil.useDefault();
            // With a program id, the steps come from that program and level in sequence order;
            // otherwise every step whose pr_leve equals the Type extra (default 18) is used, in id
            // order.
            mPrRouteList = LitePal.where("pr_id = ? and pr_leve = ?", String.valueOf(mDataId), String.valueOf(mLevelId)).order("pr_seq asc").find(Pr_route.class);
        } else {
            LitePalUtil.useDefault();
            mPrRouteList = LitePal.where("pr_leve = ?", String.valueOf(mType)).order("id asc").find(Pr_route.class);
        }
        int len = mPrRouteList.size();
        // mRemainTime starts at 0 and is summed only here, so the total counts each step's ex_time
        // once.
        for (int i = 0; i < len; i++) {
            mRemainTime += mPrRouteList.get(i).getEx_time();
        }
        setRemainTimeTx(mRemainTime);
        setDatas();
    }

    /***
     * 设置视频搭配
     */
    private void setDatas() {
        // Both lookups return null when the cursor or query finds nothing; then there is nothing
        // to play and the screen closes.
        final Pr_route pr_route = getCursorPrRoute();
        final Ex_Mstr ex_mstr = getCursorExMstr();
        if (pr_route == null || ex_mstr == null) {
            finish();
            return;
        }
        mTitleTx.setText(ex_mstr.getEx_name());
        // The step's ex_gf and ex_time become the serial step value and the motion seconds.
        mIndex = pr_route.getEx_gf();
        mMotionTime = pr_route.getEx_time();
        mTimeTx.setText(String.valueOf(mMotionTime));
        // Steps whose exercise has ubd 0 hide the level buttons.
        if (ex_mstr.getUbd() == 0) {
            mUbdLevelLayout.setVisibility(View.GONE);
        } else {
            mUbdLevelLayout.setVisibility(View.VISIBLE);
        }
        mRestTime = pr_route.getEx_sleep();
        setRecordGFactorAndTime(mIndex, 0);
        mQsVideoView.setVisibility(View.INVISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String videoName = ex_mstr.getEx_video();
                // Any extension is dropped; a lower-case .mp4 file is preferred and .MP4 is used
                // otherwise.
                if (videoName.contains(".")) {
                    videoName = videoName.split("\\.")[0];
                }
                String videoPath = Constants.fileIsExists("/mnt/sdcard/MY7/VIDEO/" + videoName + ".mp4") ? "/mnt/sdcard/MY7/VIDEO/" + videoName + ".mp4" : "/mnt/sdcard/MY7/VIDEO/" + videoName + ".MP4";
                mQsVideoView.setUp(videoPath);
                mQsVideoView.play();
            }
        });
    }

    private Pr_route getCursorPrRoute() {
        try {
            // An index past the end, or a list not yet loaded, is caught and gives null.
            return mPrRouteList.get(mCursorIndex);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;

    }

    /***
     * 获取当前动作对应的Ex_Mstr对象
     */
    private Ex_Mstr getCursorExMstr() {
        try {
            Pr_route pr_route = getCursorPrRoute();
            LitePalUtil.useDefault();
            // If the step is null, the call on it throws and is caught, so null is returned.
            return LitePal.where("ex_id = ? and country = ?", String.valueOf(pr_route.getEx_id()),
                    getCountry()).findFirst(Ex_Mstr.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    protected void getSmallPanelReceived(int pressed) {
        super.getSmallPanelReceived(pressed);
        // A panel press while running stops and advances; while idle it starts, unless the program
        // has finished. The work is posted through runOnUiThread so that views are changed on the
        // main thread.
        if (mIsStart) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrStartActivity.this.stop();
                }
            });
        } else {
            if (isShowDialog) {

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The state is checked again because another press may have started the
                        // program before this runs.
                        if (!mIsStart) PrStartActivity.this.start();
                    }
                });
            }
        }
    }
}
