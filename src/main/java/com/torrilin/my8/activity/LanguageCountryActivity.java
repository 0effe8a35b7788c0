/*
 * Lets the user pick a country image and a language, then saves them and restarts at My8Activity.
 * One LanguageCountryDialog is reused with type 1 for country and 2 for language, and its callback
 * records the pending choice in mCountryImgResources or mLanguageTag. GO_BTN opens a ConfirmDialog
 * whose confirm callback runs confirm, which writes only the choices actually made, launches
 * My8Activity and calls finishAllActivity. mLanguageType is loaded in onCreate and read only in
 * confirm.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrilin.my8.R;
import com.torrilin.my8.listener.IOnItemClickCountryListener;
import com.torrilin.my8.ui.dialog.ConfirmDialog;
import com.torrilin.my8.ui.dialog.LanguageCountryDialog;
import com.torrilin.my8.util.SharePreferenceUtil;

public class LanguageCountryActivity extends BaseActivity {
    private ImageView mCountryImg;
    private ImageView mLanguageImg;
    private LanguageCountryDialog mDialog;
    private ConfirmDialog mConfirmDialog;

    private String[] mLanguageType;
    /**
     * Both fields use -1 to mean nothing was picked on this visit, so confirm leaves that stored
     * value alone.
     */
    private int mCountryImgResources = -1;
    private int mLanguageTag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLanguageType = getResources().getStringArray(R.array.country_type);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mGoBtn.setText(R.string.confirm_go);
        String machine_set = getResources().getString(R.string.machine_set);
        String select_language_country = getResources().getString(R.string.select_language_country);
        mTopTx.setText(machine_set + ">" + select_language_country);
        mTitleTx.setText(select_language_country);

        // A view can have only one parent, so mContentLayout is detached and re-added with new
        // parameters that narrow it to a scaled 700 width and center it.
        mScrollView.removeView(mContentLayout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(700),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mSystemUtil.getCurrentHeight(20);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mScrollView.addView(mContentLayout, params);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_language_country, mContentLayout, false);
        mContentLayout.addView(view);

        mCountryImg = view.findViewById(R.id.country_img);
        mLanguageImg = view.findViewById(R.id.language_img);

        // A stored 0 is treated as no saved country, leaving the layout's own image in place.
        int country_img = SharePreferenceUtil.getInt(LanguageCountryActivity.this, "country_img");
        if (country_img != 0) {
            mCountryImg.setImageResource(country_img);
        }

        view.findViewById(R.id.country_btn).setOnClickListener(this);
        view.findViewById(R.id.language_btn).setOnClickListener(this);

        mDialog = new LanguageCountryDialog(LanguageCountryActivity.this);

        mDialog.setOnItemClickListener(new IOnItemClickCountryListener() {
            @Override
            public void selectItem(int position, int resources, int type) {
                // Type 1 is a country pick; any other type is taken as a language pick, where
                // position indexes mLanguageType.
                if (type == 1) {
                    mCountryImgResources = resources;
                    mCountryImg.setImageResource(resources);
                } else {
                    mLanguageTag = position;
                    mLanguageImg.setImageResource(resources);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This override does not call super.onClick, so HOME_BTN, BACK_BTN and GO_BTN are handled only by
        // the cases below.
        switch (v.getId()) {
            case R.id.country_btn:
                mDialog.setType(1);
                mDialog.show();
                break;
            case R.id.language_btn:
                mDialog.setType(2);
                mDialog.show();
                break;
            case HOME_BTN:
                startActivity(new Intent(LanguageCountryActivity.this, My8Activity.class));
                finish();
                break;
            case BACK_BTN:
                finish();
                break;
            case GO_BTN:
                mConfirmDialog = new ConfirmDialog(LanguageCountryActivity.this);
                mConfirmDialog.show();
                mConfirmDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        LanguageCountryActivity.this.confirm();
                    }
                });
                break;
        }
    }

    private void confirm() {
        // Any exception, such as a language entry without an underscore, is printed and the screen
        // stays open; values already written before the failure remain saved.
        try {
            if (mCountryImgResources != -1) {
                SharePreferenceUtil.putInt(LanguageCountryActivity.this, "country_img", mCountryImgResources);
            }
            if (mLanguageTag != -1) {
                // The chosen entry is split on underscores: for an entry of the form "xx_YY", "xx"
                // is stored as language and "YY" as country.
                String[] split = mLanguageType[mLanguageTag].split("_");
                SharePreferenceUtil.putString(LanguageCountryActivity.this, "language", split[0]);
                SharePreferenceUtil.putString(LanguageCountryActivity.this, "country", split[1]);
            }
            mIntent = new Intent(LanguageCountryActivity.this, My8Activity.class);
            startActivity(mIntent);
            // My8Activity is started first, then finishAllActivity is called on the application
            // context.
            mApplicationContext.finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
