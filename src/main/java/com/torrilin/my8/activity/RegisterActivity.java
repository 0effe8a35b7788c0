/*
 * Collects a new user's name, the password twice, and a hint question and answer, then checks them
 * on GO. When the name is not taken, it saves a User_Info record through LitePal. Validation stops
 * at the first failed check and reports it in the shared ConfirmDialog, except that an empty name
 * returns silently. After a successful save, the application's user name is cleared,
 * UserInfoModifyActivity opens with the new name and this screen finishes.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.User_Info;
import com.torrilin.my8.ui.dialog.ConfirmDialog;
import com.torrilin.my8.util.LitePalUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class RegisterActivity extends BaseActivity {
    private EditText mUsernameEd;
    private EditText mPasswordEd;
    private EditText mPasswordAgainEd;
    private EditText mHintQuestionEd;
    private EditText mHintAnswerEd;
    private Intent mIntent;
    /**
     * The fields in the order handed to showKeyBoard when the keyboard button is tapped.
     */
    private List<EditText> mEditTextList = new ArrayList<>();
    private ConfirmDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        setWelcomeTxVisibility(View.GONE);
        mTopTx.setText(R.string.new_user_register);
        mTitleTx.setText(R.string.Establish_new_user);
        mGoBtn.setText(R.string.confirm_go);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(1100),
                mSystemUtil.getCurrentHeight(435));
        p.leftMargin = mSystemUtil.getCurrentWidth(50);
        p.rightMargin = mSystemUtil.getCurrentWidth(50);
        p.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_register, mContentLayout, false);
        mContentLayout.addView(view, p);
        mUsernameEd = view.findViewById(R.id.username_ed);
        mPasswordEd = view.findViewById(R.id.password_ed);
        mPasswordAgainEd = view.findViewById(R.id.password_again_ed);
        mHintQuestionEd = view.findViewById(R.id.hint_question_ed);
        mHintAnswerEd = view.findViewById(R.id.hint_answer_ed);

        view.findViewById(R.id.keyboard_btn).setOnClickListener(this);

        mEditTextList.add(mUsernameEd);
        mEditTextList.add(mPasswordEd);
        mEditTextList.add(mPasswordAgainEd);
        mEditTextList.add(mHintQuestionEd);
        mEditTextList.add(mHintAnswerEd);
        // One dialog is reused for every error message; setContentTx replaces its text before each
        // show.
        mDialog = new ConfirmDialog(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //GO按钮的点击事件
            case GO_BTN:
                // All inputs are trimmed, so a name made only of spaces counts as empty.
                String username = mUsernameEd.getText().toString().trim();
                String password = mPasswordEd.getText().toString().trim();
                String passwordAgain = mPasswordAgainEd.getText().toString().trim();
                String hintQuestion = mHintQuestionEd.getText().toString().trim();
                String hintAnswer = mHintAnswerEd.getText().toString().trim();
                if (username.isEmpty()) {
                    return;
                } else {
                    // The missing-password message appears only when both fields are empty. If
                    // only one is empty, for example "" and "abc", the next check reports that the
                    // passwords differ.
                    if (TextUtils.isEmpty(password) && TextUtils.isEmpty(passwordAgain)) {
                        mDialog.setContentTx(getResources().getString(R.string.input_password));
                        mDialog.show();
                        return;
                    } else {
                        if (!password.equals(passwordAgain)) {
                            mDialog.setContentTx(getResources().getString(R.string.password_not_same));
                            mDialog.show();
                            return;
                        }
                        // The question and the answer are both required.
                        if (TextUtils.isEmpty(hintQuestion) || TextUtils.isEmpty(hintAnswer)) {
                            mDialog.setContentTx(getResources().getString(R.string.not_password_question));
                            mDialog.show();
                            return;
                        } else {
                            toRegister(username, password, hintQuestion, hintAnswer);
                        }
                    }
                }
                break;
            case R.id.keyboard_btn:
                showKeyBoard(mEditTextList);
                break;
            case R.id.content_layout:
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    private void toRegister(String username, String password, String hintQuestion, String hintAnswer) {
        LitePalUtil.useUserInfo();
        // The name must match no stored record. A count above zero shows the repeated-name message
        // and nothing is saved.
        if (LitePal.where("username = ?",username).count(User_Info.class) == 0){
            User_Info user_info = new User_Info();
            user_info.setUsername(username);
            user_info.setPassword(password);
            user_info.setHint_question(hintQuestion);
            user_info.setHint_answer(hintAnswer);
            // If save returns false nothing happens, and the screen stays open with its inputs
            // intact.
            if (user_info.save()){
                // Clears the user name held by the application context before passing the new name
                // on as the "UserName" extra; finish then removes this screen from the back stack.
                mApplicationContext.setUserName(null);
                mIntent = new Intent(this, UserInfoModifyActivity.class);
                mIntent.putExtra("UserName",username);
                startActivity(mIntent);
                finish();
            }
        }else {
            mDialog.setContentTx(getResources().getString(R.string.user_name_repeated));
            mDialog.show();
        }
    }
}
