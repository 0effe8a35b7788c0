package com.torrilin.my8.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

/**
 * Full-screen loop of every file in the video folder, in name order. A tap anywhere closes it.
 */
public class SizzleLoopActivity extends BaseOtherActivity implements View.OnClickListener {

    private DemoQSVideoView mQsVideoView;
    private File[] mFiles;
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQsVideoView = new DemoQSVideoView(this);
        mQsVideoView.setBackgroundColor(Color.BLACK);
        setContentView(mQsVideoView);
        mQsVideoView.setOnClickListener(this);
        mQsVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onMode(int mode) {
            }

            @Override
            public void onStatus(int status) {
                // A finished file hands over to the next one, wrapping to the first.
                if (status == 5) {
                    mIndex = (mIndex + 1) % mFiles.length;
                    playCurrent();
                }
            }

            @Override
            public void onEvent(int event, Integer... extras) {
            }
        });
        mFiles = new File("/mnt/sdcard/MY7/VIDEO/").listFiles();
        // Without files the screen stays black until tapped.
        if (mFiles != null && mFiles.length > 0) {
            Arrays.sort(mFiles);
            playCurrent();
        }
    }

    private void playCurrent() {
        mQsVideoView.setUp(mFiles[mIndex].getAbsolutePath());
        mQsVideoView.play();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQsVideoView.release();
    }
}
