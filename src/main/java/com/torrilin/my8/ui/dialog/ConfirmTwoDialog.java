/*
 * A dialog with no title, a content text and two buttons that report to one listener, confirm to
 * onConfirm and cancel to onNegative, and then close it.
 */
package com.torrilin.my8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrilin.my8.R;

/**
 * A question dialog with a confirm and a cancel button; either one closes it.
 */
public class ConfirmTwoDialog extends Dialog {
    private TextView mContentTx;
    private IOnConfirmListener mIOnConfirmListener;

    public ConfirmTwoDialog(Context context) {
        super(context);
        // Must come before setContentView, so the layout is built in the constructor; this also
        // lets setContentTx be called before show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_two);
        mContentTx = (TextView) findViewById(R.id.dialog_content_tx);
        findViewById(R.id.dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIOnConfirmListener != null) {
                    mIOnConfirmListener.onConfirm();
                }
                // Closes whether or not a listener is set.
                dismiss();
            }
        });
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIOnConfirmListener != null) {
                    mIOnConfirmListener.onNegative();
                }
                // Closing with the back key skips both buttons, so neither listener method is
                // called in that case.
                dismiss();
            }
        });
    }

    public void setContentTx(String content) {
        mContentTx.setText(content);
    }

    public void setIOnConfirmListener(IOnConfirmListener listener) {
        mIOnConfirmListener = listener;
    }

    /**
     * onConfirm for the confirm button, onNegative for the cancel button.
     */
    public interface IOnConfirmListener {
        /**
         * One interface serves both buttons, so a listener must implement onNegative even when it
         * only acts on confirm.
         */
        void onConfirm();

        void onNegative();
    }
}
