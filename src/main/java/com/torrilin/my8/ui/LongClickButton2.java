package com.torrilin.my8.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * A button that, once long pressed, repeats its click every 100 ms until it is released.
 * A plain tap is a normal click.
 */
public class LongClickButton2 extends Button {
    /** Delay between two repeated clicks, in ms. */
    private static final long REPEAT_INTERVAL = 100;

    private boolean mIsRepeating;

    /** Performs one click and posts itself again while the button is held. */
    private final Runnable mRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsRepeating) {
                return;
            }
            performClick();
            postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public LongClickButton2(Context context) {
        super(context);
        init();
    }

    public LongClickButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongClickButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mIsRepeating = true;
                post(mRepeatRunnable);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopRepeat();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRepeat();
        super.onDetachedFromWindow();
    }

    private void stopRepeat() {
        mIsRepeating = false;
        removeCallbacks(mRepeatRunnable);
    }
}
