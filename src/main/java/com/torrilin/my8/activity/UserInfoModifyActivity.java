/*
 * Edits one User_Info row, taken from the serialized User_Info extra or looked up by UserName in
 * the user database. initView fills the form and mHeadImgPath from that row. Gallery and camera
 * requests come back through onActivityResult, which only replaces mHeadImgPath and redraws the
 * image. GO writes the five text fields and the head image path to every User_Info row with the
 * same username, posts UpDate_UserInfo_Tag and closes; nothing is written before GO.
 */
package com.torrilin.my8.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.User_Info;
import com.torrilin.my8.util.LitePalUtil;

import java.io.File;

import org.litepal.LitePal;
import org.simple.eventbus.EventBus;

/**
 * Profile form of one user, given as the "UserInfo" extra or, for a new user, by "UserName".
 * The head image comes from the gallery or the camera; GO saves the form and closes.
 */
public class UserInfoModifyActivity extends BaseActivity {

    private EditText mNameEd;
    private EditText mSurnameEd;
    private EditText mAgeEd;
    private EditText mWeightEd;
    private EditText mHeightEd;
    private ImageView mHeadImg;
    /**
     * Key of the rows updated on GO.
     */
    private String mUsername;
    /**
     * Path of the head image file; when it is null or empty the image view is left unchanged.
     */
    private String mHeadImgPath;
    /**
     * File the camera writes the photo to.
     */
    private File mCaptureFile;

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        // The passed object takes precedence; the database is queried only when the extra is
        // absent.
        User_Info userInfo = (User_Info) getIntent().getSerializableExtra("UserInfo");
        if (userInfo == null) {
            LitePalUtil.useUserInfo();
            // findFirst returns the first row with that username.
            userInfo = LitePal.where("username = ?", getIntent().getStringExtra("UserName")).findFirst(User_Info.class);
        }
        mUsername = userInfo.getUsername();
        mTopTx.setText(R.string.user_info);
        // Title built by filling the username into the user_info_set pattern.
        mTitleTx.setText(String.format(getResources().getString(R.string.user_info_set), mUsername));

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(1100),
                mSystemUtil.getCurrentHeight(435));
        p.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_user_info_modify, mContentLayout, false);
        mContentLayout.addView(view, p);
        mHeadImg = view.findViewById(R.id.head_img);
        mNameEd = view.findViewById(R.id.name_ed);
        mSurnameEd = view.findViewById(R.id.surname_ed);
        mAgeEd = view.findViewById(R.id.age_ed);
        mWeightEd = view.findViewById(R.id.weight_ed);
        mHeightEd = view.findViewById(R.id.height_ed);
        view.findViewById(R.id.gallery_btn).setOnClickListener(this);
        view.findViewById(R.id.camera_btn).setOnClickListener(this);

        mNameEd.setText(userInfo.getName());
        mSurnameEd.setText(userInfo.getSurname());
        mAgeEd.setText(userInfo.getAge());
        mWeightEd.setText(userInfo.getWeight());
        mHeightEd.setText(userInfo.getHeight());
        mHeadImgPath = userInfo.getHead_img();
        showHeadImg();
    }

    private void showHeadImg() {
        // With no path the image set by the layout stays.
        if (!TextUtils.isEmpty(mHeadImgPath)) {
            mHeadImg.setImageURI(Uri.fromFile(new File(mHeadImgPath)));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gallery_btn:
                // Picks from the device image store; the chosen uri comes back as data in
                // onActivityResult.
                mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(mIntent, RESULT_LOAD_IMAGE);
                break;
            case R.id.camera_btn:
                // Each press makes a new file name from the current time in milliseconds, in the
                // app's external cache directory.
                mCaptureFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes into the file through a FileProvider content uri under this
                // authority, and the flag grants it write access.
                mIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.torrilin.my8.fileprovider", mCaptureFile));
                mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(mIntent, RESULT_CAPTURE);
                break;
            // GO button
            case GO_BTN:
                ContentValues values = new ContentValues();
                values.put("name", mNameEd.getText().toString().trim());
                values.put("surname", mSurnameEd.getText().toString().trim());
                values.put("age", mAgeEd.getText().toString().trim());
                values.put("weight", mWeightEd.getText().toString().trim());
                values.put("height", mHeightEd.getText().toString().trim());
                // The path is stored as it stands, so it stays the previous one if no new image
                // was chosen.
                values.put("head_img", mHeadImgPath);
                LitePalUtil.useUserInfo();
                // updateAll changes every row that matches the username.
                LitePal.updateAll(User_Info.class, values, "username = ?", mUsername);
                // Listeners on this tag refresh the user data.
                EventBus.getDefault().post(true, "UpDate_UserInfo_Tag");
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture keeps the old path and image.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RESULT_LOAD_IMAGE:
                // The picked image's file path, from the DATA column of the returned uri.
                Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                // Reads the only requested column of the first row.
                cursor.moveToFirst();
                mHeadImgPath = cursor.getString(0);
                cursor.close();
                break;
            case RESULT_CAPTURE:
                // The path comes from mCaptureFile, set when the request was made, not from data.
                mHeadImgPath = mCaptureFile.getAbsolutePath();
                break;
        }
        // One redraw covers either source.
        showHeadImg();
    }
}
