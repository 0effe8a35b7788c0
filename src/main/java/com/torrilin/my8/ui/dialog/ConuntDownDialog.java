package com.torrilin.my8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrilin.my8.R;

/**
 * Asks to end the session and go home, counting 10 s down while shown. Confirm, or reaching 0,
 * calls the listener once and closes; cancel only closes.
 */
public class ConuntDownDialog extends Dialog {
    /** Seconds counted down from each time the dialog is shown. */
    private static final int COUNT_DOWN_SECONDS = 10;

    private TextView mContentTx;
    private IOnConfirmListener mIOnConfirmListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSeconds;

    /** Takes one second off, and confirms at 0. */
    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            mSeconds--;
            if (mSeconds <= 0) {
                confirm();
            } else {
                showSeconds();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public ConuntDownDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_two);
        mContentTx = (TextView) findViewById(R.id.dialog_content_tx);
        findViewById(R.id.dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setIOnConfirmListener(IOnConfirmListener listener) {
        mIOnConfirmListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSeconds = COUNT_DOWN_SECONDS;
        showSeconds();
        mHandler.postDelayed(mTickRunnable, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mTickRunnable);
    }

    private void showSeconds() {
        mContentTx.setText(getContext().getString(R.string.dialog_end_session, mSeconds));
    }

    private void confirm() {
        mHandler.removeCallbacks(mTickRunnable);
        if (mIOnConfirmListener != null) {
            mIOnConfirmListener.onConfirm();
        }
        dismiss();
    }

    /**
     * Called when the user confirms or the countdown reaches 0.
     */
    public interface IOnConfirmListener {
        void onConfirm();
    }
}
