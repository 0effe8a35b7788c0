/*
 * Runs one exercise with its video and a timed session driven by MotionCountDownUtil. initView
 * finds the shared layout's views, adds the GO/stop button and loops the video. It then defers
 * loading the Ex_Mstr row until after the first layout. setStartOrStop is the single switch
 * between running and idle; the button, the panel key, the home dialog and the final tick all call
 * it. Each countdown tick arrives on the event bus: it counts one second into mTotalTime, updates
 * the image and time, and sends a serial frame. On destroy the counted seconds are recorded and
 * mIsStartSend is cleared.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.Ex_Mstr;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.ui.dialog.ConuntDownDialog;
import com.torrilin.my8.util.LitePalUtil;
import com.torrilin.my8.util.MotionCountDownUtil;

import org.litepal.LitePal;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;
import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

/**
 * Runs one exercise (extra "ex_id") for a 30-second countdown with its video, the progress image
 * and serial-port frames at G-factor index 1 and level 10, on the layout of PrStartActivity.
 */
public class SingleMotionStartActivity extends SerialPortActivity implements View.OnClickListener {

    /**
     * Id of the GO/stop button built in code.
     */
    private final int GO_BTN02 = 104;
    /**
     * Countdown length in seconds. It is also the time shown while idle and the divisor that maps
     * the time left to a progress image.
     */
    private final int MOTION_TIME = 30;
    /**
     * The progress drawables run from gp0 to gp36.
     */
    private final int IMG_COUNT = 36;

    private DemoQSVideoView mQsVideoView;
    private TextView mTitleTx;
    private TextView mTimeTx;
    private ImageView mProgressImg;
    private Button mGoBtn;
    /**
     * True while a countdown runs; only setStartOrStop changes it.
     */
    private boolean mIsStart = false;
    /**
     * Seconds of motion run on this screen, recorded for the logged-in user on leaving.
     */
    private int mTotalTime = 0;

    /**
     * Message 1 runs loadDatas on the main thread once the first layout is done.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadDatas();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_start);
        initView();
    }

    private void initView() {
        mQsVideoView = findViewById(R.id.qs_video_view);
        mTitleTx = findViewById(R.id.title_tx);
        mTimeTx = findViewById(R.id.time_tx);
        mProgressImg = findViewById(R.id.progress_img);
        TextView topTx = findViewById(R.id.remainTime_tx);
        // Top title passed in by the exercise list screen.
        topTx.setText(getIntent().getStringExtra("Top_Title"));
        // The heart rate, UBD level and tip parts of the shared layout are not used here.
        findViewById(R.id.heart_btn).setVisibility(View.GONE);
        findViewById(R.id.ubd_level).setVisibility(View.GONE);
        findViewById(R.id.tip_layout).setVisibility(View.GONE);

        RelativeLayout rightBottomLayout = findViewById(R.id.right_bottom_layout);
        rightBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(250), mSystemUtil.getCurrentHeight(150)));
        mGoBtn = new Button(this);
        // Fixed id, so onClick can tell this button built in code apart from home_layout.
        mGoBtn.setId(GO_BTN02);
        mGoBtn.setTextColor(Color.WHITE);
        mGoBtn.getPaint().setTextSize(mSystemUtil.createTextSize(30.0F));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(140), mSystemUtil.getCurrentWidth(140));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightBottomLayout.addView(mGoBtn, layoutParams);
        mGoBtn.setOnClickListener(this);
        findViewById(R.id.home_layout).setOnClickListener(this);

        mQsVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onMode(int mode) {
            }

            @Override
            public void onStatus(int status) {
                // Loops the video while the screen is open.
                if (status == 5) {
                    mQsVideoView.seekTo(0);
                }
            }

            @Override
            public void onEvent(int event, Integer... extras) {
            }
        });
        // Posting to the decor view delays the database read until after the first layout.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        });
        // Starts idle: the GO look is shown, the video is paused, any countdown is cancelled and a
        // stop frame is sent. loadDatas later calls play, so the video runs while the session is
        // idle.
        setStartOrStop(false);
    }

    private void loadDatas() {
        LitePalUtil.useDefault();
        // ex_id is 0 when the extra is missing; findFirst takes the first row that matches both
        // the id and the country.
        Ex_Mstr ex_mstr = LitePal.where("ex_id = ? and country = ?",
                String.valueOf(getIntent().getIntExtra("ex_id", 0)), getCountry()).findFirst(Ex_Mstr.class);
        mTitleTx.setText(ex_mstr.getEx_name());
        mQsVideoView.setUp(Constants.videoPath(ex_mstr.getEx_video()));
        mQsVideoView.play();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case GO_BTN02:
                // Each press flips between running and idle.
                setStartOrStop(!mIsStart);
                break;
            case R.id.home_layout:
                // Home asks for confirmation first. On confirm the session stops, My8Activity
                // opens and the application's finishAllActivity is called.
                ConuntDownDialog dialog = new ConuntDownDialog(this);
                dialog.show();
                dialog.setIOnConfirmListener(new ConuntDownDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Stopping first sends the stop frame and ends the timer before the
                        // screens close.
                        setStartOrStop(false);
                        startActivity(new Intent(SingleMotionStartActivity.this, My8Activity.class));
                        mApplicationContext.finishAllActivity();
                    }
                });
                break;
        }
    }

    /**
     * Start runs a fresh 30-second countdown; stop cancels it and resets the time and image.
     */
    private void setStartOrStop(boolean isStart) {
        mIsStart = isStart;
        if (isStart) {
            mGoBtn.setText(R.string.confirm_stop);
            mGoBtn.setBackgroundResource(R.drawable.icon_pause);
            mQsVideoView.play();
            // Called once per start, before the timer is created.
            setNumberOfSessions();
            mTimeTx.setTextColor(getResources().getColor(R.color.color_33cc33));
            // gp36 is the image for a full 30 seconds, since 36 * 30 / 30 = 36.
            mProgressImg.setImageResource(R.drawable.gp36);
            // A new timer on each start; each stop ends the old one through onFinishCountDownUtil.
            mMotionCountDownUtil = new MotionCountDownUtil(this, MOTION_TIME);
            mMotionCountDownUtil.onStart();
            // Same frame shape as each tick, sent first with the full 30 seconds. Stop sends 0 in
            // the first and third places.
            sendBytesToSerialPort(2, 1, MOTION_TIME, 10);
        } else {
            mGoBtn.setText(R.string.confirm_go);
            mGoBtn.setBackgroundResource(R.drawable.go_pressed);
            mQsVideoView.pause();
            // Cancels the running timer, so no further ticks arrive.
            onFinishCountDownUtil();
            sendBytesToSerialPort(0, 1, 0, 10);
            mTimeTx.setTextColor(getResources().getColor(R.color.color_505050));
            // Idle shows the full 30 seconds and the empty image gp0.
            mTimeTx.setText(String.valueOf(MOTION_TIME));
            mProgressImg.setImageResource(R.drawable.gp0);
        }
    }

    /**
     * Countdown tick with the seconds left: image, time text and a frame with the remaining time.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "MotionCountTimerUtil_Tag")
    public void onMotionCountTimerUtil(String time) {
        // The tick carries the seconds left as text.
        int remain = Integer.valueOf(time);
        // Each tick counts one second, so a stop partway through records only the seconds that
        // actually ran.
        mTotalTime++;
        // The image index scales the time left to 0..36 with integer division. With 15 s left, 36
        // * 15 / 30 = 18 gives gp18; with 1 s left the index is 1, and 0 s gives gp0.
        mProgressImg.setImageResource(getResources().getIdentifier("gp" + (IMG_COUNT * remain / MOTION_TIME), "drawable", getPackageName()));
        mTimeTx.setText(time);
        sendBytesToSerialPort(2, 1, remain, 10);
        // At zero the session ends exactly as if stop were pressed.
        if (remain == 0) {
            setStartOrStop(false);
        }
    }

    @Override
    protected void getSmallPanelReceived(int pressed) {
        super.getSmallPanelReceived(pressed);
        // A panel key press toggles GO and stop.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStartOrStop(!mIsStart);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the video pauses here; the countdown is not stopped.
        mQsVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released, pending loads are dropped and the timer is ended before anything
        // is recorded.
        mQsVideoView.release();
        mHandler.removeCallbacksAndMessages(null);
        onFinishCountDownUtil();
        // A session is recorded only if at least one tick arrived; 0 is passed as the first
        // argument.
        if (mTotalTime > 0) {
            setRecordGFactorAndTime(0, mTotalTime);
        }
        // The application's mIsStartSend flag is reset to false when this screen goes.
        mApplicationContext.mIsStartSend = false;
    }
}
