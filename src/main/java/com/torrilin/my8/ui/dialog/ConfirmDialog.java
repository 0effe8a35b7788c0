/*
 * A dialog with no title, a content text and one button; the button calls the optional confirm
 * callback and then closes the dialog.
 */
package com.torrilin.my8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torrilin.my8.R;

/**
 * A message dialog with one confirm button. The content reads "Save this setting?" until set.
 */
public class ConfirmDialog extends Dialog {
    private TextView mContentTx;
    private Button mConfirmBtn;
    private IOnConfirmListener mIOnConfirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, which is why the layout is set here in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // The views are found in the constructor, so setContentTx and setConfirmTx work before
        // show is called.
        mContentTx = (TextView) findViewById(R.id.dialog_content_tx);
        mConfirmBtn = (Button) findViewById(R.id.dialog_confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button only closes the dialog.
                if (mIOnConfirmListener != null) {
                    mIOnConfirmListener.onConfirm();
                }
                // Runs after the callback, so the dialog is still showing while onConfirm runs.
                dismiss();
            }
        });
    }

    public void setContentTx(String content) {
        mContentTx.setText(content);
    }

    public void setConfirmTx(String confirm) {
        mConfirmBtn.setText(confirm);
    }

    public void setIOnConfirmListener(IOnConfirmListener listener) {
        mIOnConfirmListener = listener;
    }

    /**
     * Called when the confirm button is pressed.
     */
    public interface IOnConfirmListener {
        void onConfirm();
    }
}
