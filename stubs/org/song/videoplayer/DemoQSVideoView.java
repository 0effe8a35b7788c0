/*
 * A small stand-in for the video player view library, written from this app's calls: a video
 * view that plays one file.
 */
package org.song.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A FrameLayout filled by a VideoView. Prepared is reported as onEvent(11), completion as
 * onStatus(5).
 */
public class DemoQSVideoView extends FrameLayout {

    private static final int EVENT_PREPARED = 11;
    private static final int STATUS_COMPLETE = 5;

    private VideoView mVideoView;
    private PlayListener mPlayListener;

    public DemoQSVideoView(Context context) {
        this(context, null);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mPlayListener != null) {
                    mPlayListener.onEvent(EVENT_PREPARED);
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayListener != null) {
                    mPlayListener.onStatus(STATUS_COMPLETE);
                }
            }
        });
    }

    /**
     * Sets the file to play.
     */
    public void setUp(String path) {
        mVideoView.setVideoPath(path);
    }

    public void play() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void seekTo(int ms) {
        mVideoView.seekTo(ms);
    }

    /**
     * Stops playback and lets the player go.
     */
    public void release() {
        mVideoView.stopPlayback();
    }

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }
}
