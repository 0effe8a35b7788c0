/*
 * Starts playback as soon as the screen is created and frees the player in onDestroy. The back
 * button is the only view that reacts to clicks.
 */
package com.torrilin.my8.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.torrilin.my8.R;

import org.song.videoplayer.DemoQSVideoView;

/**
 * Plays the video at external storage + "Video_Path"; the back button closes it.
 */
public class VideoPlayActivity extends BaseOtherActivity implements View.OnClickListener {

    private DemoQSVideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        mVideoView = findViewById(R.id.video_view);
        findViewById(R.id.back_btn).setOnClickListener(this);

        // Plain string concatenation, so Video_Path needs a leading '/'. For example, a root of
        // /sdcard and /a.mp4 give /sdcard/a.mp4.
        mVideoView.setUp(Environment.getExternalStorageDirectory() + getIntent().getStringExtra("Video_Path"));
        mVideoView.play();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is freed after the base class teardown.
        mVideoView.release();
    }
}
