/*
 * Hosts one two-field form that serves seven modes chosen by the "Type" intent extra: initView
 * relabels and restricts the fields for the mode, and onClick sends the confirm button (GO_BTN) to
 * the matching handler. Handlers read the trimmed field text and check it against the LitePal
 * User_Info table, fixed values or shared preferences, then report through the shared mDialog.
 * Password recovery chains two instances: the extra button in mode 0 opens a mode 2 copy that
 * carries "User_Name". mType, mEditTextList and mDialog are set in initView, and the handlers rely
 * on them.
 */
package com.torrilin.my8.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.User_Info;
import com.torrilin.my8.ui.dialog.ConfirmDialog;
import com.torrilin.my8.ui.dialog.ConfirmTwoDialog;
import com.torrilin.my8.util.DataCleanManagerUtil;
import com.torrilin.my8.util.LitePalUtil;
import com.torrilin.my8.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class LoginActivity extends BaseActivity {
    private EditText mUsernameEd;
    private EditText mPasswordEd;
    /**
     * 0  账户登录
     * 1  返回桌面
     * 2  找回密码
     * 3  账户设置
     * 4  新设置密码  儿童锁
     * 5  恢复出厂设置
     * 6  选择路由器
     */
    private int mType;
    /**
     * Single reusable message dialog. Each handler replaces its text before showing it, and some
     * also replace its confirm listener.
     */
    private ConfirmDialog mDialog;
    private Intent mIntent;
    /**
     * Fields handed to the on-screen keyboard button. The username field is added in modes 0, 3,
     * 4, 5 and 6, and the password field is appended after the switch in every mode, so modes 1
     * and 2 offer only the password field.
     */
    private List<EditText> mEditTextList = new ArrayList<EditText>();
    /**
     * Set when mode 1 sends the user to the home screen; onResume reads it to move on to
     * My8Activity once this screen comes back.
     */
    private boolean isGo = false;
    /**
     * Yes/no dialog used only to confirm the factory reset.
     */
    private ConfirmTwoDialog mTwoDialog;
    /**
     * Device number shown in mode 6, loaded from the "device_num" preference with 1 as the
     * default.
     */
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mode 1 only: once the launcher has been started from onClick and the user returns, go to
        // My8Activity and close this screen. isGo is false until the button is pressed, so the
        // first resume does nothing.
        if (mType == 1) {
            if (isGo) {
                mIntent = new Intent(LoginActivity.this, My8Activity.class);
                startActivity(mIntent);
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        setWelcomeTxVisibility(View.GONE);
        num = SharePreferenceUtil.getInt(LoginActivity.this, "device_num", 1);
        mGoBtn.setText(R.string.confirm_go);
        mType = getIntent().getIntExtra("Type", 0);
        // The form box is sized from the values 700 and 420, scaled by mSystemUtil, and centred
        // horizontally in the content area.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mSystemUtil.getCurrentWidth(700), mSystemUtil.getCurrentHeight(420));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_login, mContentLayout, false);
        mContentLayout.addView(view, layoutParams);

        mUsernameEd = (EditText) view.findViewById(R.id.username_ed);
        mPasswordEd = (EditText) view.findViewById(R.id.password_ed);

        TextView usernameTx = (TextView) view.findViewById(R.id.username_tx);
        TextView passwordTx = (TextView) view.findViewById(R.id.password_tx);

        switch (mType) {
            case 0:
                mTopTx.setText(R.string.user_user_interface);
                mTitleTx.setText(R.string.user_interface);
                // 找回密码按钮
                Button findButton = new Button(this);
                // onClick matches id 107 to call retrievePassword. The button is square, with both
                // sides sized by getCurrentWidth(110), and it sits at the left of the bottom bar,
                // centred vertically.
                findButton.setId(107);
                findButton.setBackgroundResource(R.drawable.again_pressed);
                RelativeLayout.LayoutParams findParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(110), mSystemUtil.getCurrentWidth(110));
                findParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                findParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mBottomLayout.addView(findButton, findParams);
                findButton.setOnClickListener(this);
                mEditTextList.add(mUsernameEd);
                break;

            case 1:
                mTopTx.setText(R.string.user_user_interface);
                mTitleTx.setText(R.string.user_interface);
                // Mode 1 needs only a password, so the username row is hidden but keeps its space
                // (INVISIBLE, not GONE).
                usernameTx.setVisibility(View.INVISIBLE);
                mUsernameEd.setVisibility(View.INVISIBLE);
                break;

            case 2:
                mTopTx.setText(R.string.retrieve_password);
                mTitleTx.setText("");
                // retrievePassword opens mode 2 with the chosen user name. The stored hint
                // question fills the read-only first field, and the second field takes the answer.
                String userName = getIntent().getStringExtra("User_Name");
                usernameTx.setText(R.string.password_question);
                passwordTx.setText(R.string.password_answer);
                LitePalUtil.useUserInfo();
                User_Info info = LitePal.where("username = ?", userName).findFirst(User_Info.class);
                mUsernameEd.setText(info.getHint_question());
                mUsernameEd.setFocusable(false);
                mPasswordEd.setHint(R.string.password_answer);
                break;

            case 3:
                mTopTx.setText(R.string.set_login);
                mTitleTx.setText(R.string.enter_name_and_password);
                mEditTextList.add(mUsernameEd);
                break;

            case 4:
                mTopTx.setText(R.string.password_protection);
                mTitleTx.setText(R.string.password_set);
                // Mode 4 reuses both fields for a new numeric code and its repeat, each limited to
                // 4 digits, and setPassword then checks them.
                mUsernameEd.setInputType(InputType.TYPE_CLASS_NUMBER);
                mPasswordEd.setInputType(InputType.TYPE_CLASS_NUMBER);
                mUsernameEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                mPasswordEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                usernameTx.setText(R.string.new_password);
                passwordTx.setText(R.string.password_again);
                mUsernameEd.setHint("");
                mPasswordEd.setHint("");
                mEditTextList.add(mUsernameEd);
                break;

            case 5:
                mTopTx.setText(R.string.recovery_factory_set);
                mTitleTx.setText(R.string.enter_the_password);
                // Mode 5 pre-fills both fields with the same fixed pair that recoveryFactory
                // compares against.
                mUsernameEd.setText("admin");
                mPasswordEd.setText("2sHidpLS");
                mEditTextList.add(mUsernameEd);
                break;

            case 6:
                mTopTx.setText(R.string.select_router);
                mTitleTx.setText(R.string.router_setting);
                // Mode 6 shows the device's local IP read-only in the first field and edits the
                // device number in the second, which is numeric and at most 3 digits.
                mPasswordEd.setInputType(InputType.TYPE_CLASS_NUMBER);
                mPasswordEd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                usernameTx.setText(R.string.ip_address);
                passwordTx.setText(R.string.device_number);
                mUsernameEd.setFocusable(false);
                mUsernameEd.setText(getLocalIpAddress());
                mPasswordEd.setText(String.valueOf(num));
                mEditTextList.add(mUsernameEd);
                break;
        }

        // The keyboard button is wired in every mode, and onClick hands mEditTextList to
        // showKeyBoard.
        view.findViewById(R.id.keyboard_btn).setOnClickListener(this);
        mEditTextList.add(mPasswordEd);
        mDialog = new ConfirmDialog(this);
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; the switch then adds this screen's own handling.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.content_layout:
                hideKeyboard();
                break;

            case R.id.keyboard_btn:
                showKeyBoard(mEditTextList);
                break;

            // The confirm button's action depends on mType, so the same press logs in, leaves for
            // the home screen, shows a password, saves a code, and so on.
            case GO_BTN:
                switch (mType) {
                    case 0:
                        setLogin();
                        break;

                    case 1:
                        // isGo is set before launching so that onResume can continue when the user
                        // returns. The launcher2 component is tried first; if startActivity
                        // throws, for example because no such activity exists, the launcher3
                        // component is tried instead.
                        isGo = true;
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        try {
                            intent.setComponent(new ComponentName("com.android.launcher", "com.android.launcher2.Launcher"));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            intent.setComponent(new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"));
                            startActivity(intent);
                        }
                        break;

                    case 2:
                        seePassword();
                        break;

                    case 3:
                        adminLogin();
                        break;

                    case 4:
                        setPassword();
                        break;

                    case 5:
                        recoveryFactory();
                        break;

                    case 6:
                        setDeviceNum();
                        break;
                }
                break;

            // Id given to the find-password button created in mode 0.
            case 107:
                retrievePassword();
                break;
        }
    }

    /**
     * Only when both trimmed fields exactly match the fixed pair does a yes/no dialog appear;
     * otherwise the shared dialog reports a wrong name or password. Choosing no leaves everything
     * as it was.
     */
    private void recoveryFactory() {
        String username = mUsernameEd.getText().toString().trim();
        String password = mPasswordEd.getText().toString().trim();

        if ("admin".equals(username) && "2sHidpLS".equals(password)) {
            mTwoDialog = new ConfirmTwoDialog(this);
            mTwoDialog.setContentTx(getResources().getString(R.string.recovery_factory));
            mTwoDialog.show();
            mTwoDialog.setIOnConfirmListener(new ConfirmTwoDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    // On confirm, application data is cleared, the serial port is closed if one is
                    // open, and My8Activity is started. The process is then killed, which discards
                    // any in-memory state left from before the wipe.
                    DataCleanManagerUtil.cleanApplicationData(LoginActivity.this, "");
                    if (mSerialPortManager != null) {
                        mSerialPortManager.closeSerialPort();
                    }
                    mIntent = new Intent(LoginActivity.this, My8Activity.class);
                    startActivity(mIntent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onNegative() {

                }
            });
        } else {
            mDialog.setContentTx(getResources().getString(R.string.name_and_password_incorrect));
            mDialog.show();
        }
    }

    /**
     * Checks the question and answer against the record of the user passed in "User_Name". The
     * first field holds the stored question and the second the typed answer, and all three values
     * must match one row. On a match the stored password is shown after the R.string.password
     * label, and confirming closes this screen; with no match nothing is shown.
     */
    private void seePassword() {
        String username = mUsernameEd.getText().toString().trim();
        String password = mPasswordEd.getText().toString().trim();
        String userName = getIntent().getStringExtra("User_Name");
        LitePalUtil.useUserInfo();
        User_Info info = LitePal.where("username = ? and hint_question = ? and hint_answer = ?", userName, username, password).findFirst(User_Info.class);

        if (info != null) {
            String passwordLabel = getResources().getString(R.string.password);
            mDialog.setContentTx(passwordLabel + info.getPassword());
            mDialog.show();
            mDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    /**
     * Runs from the mode 0 find button. The typed user name must be non-empty, must exist in
     * User_Info and must have both a hint question and an answer stored, and each failure shows
     * its own message. Only then is a mode 2 LoginActivity opened for that name.
     */
    private void retrievePassword() {
        String username = mUsernameEd.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            mDialog.setContentTx(getResources().getString(R.string.input_username));
            mDialog.show();
            return;
        }

        LitePalUtil.useUserInfo();
        User_Info info = LitePal.where("username = ?", username).findFirst(User_Info.class);

        if (info == null) {
            mDialog.setContentTx(getResources().getString(R.string.not_username));
            mDialog.show();
        } else {
            String question = info.getHint_question();
            String answer = info.getHint_answer();

            if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
                mDialog.setContentTx(getResources().getString(R.string.not_password_question));
                mDialog.show();
                return;
            }

            mIntent = new Intent(this, LoginActivity.class);
            mIntent.putExtra("Type", 2);
            mIntent.putExtra("User_Name", username);
            startActivity(mIntent);
        }
    }

    /**
     * The equality check comes before the length check. So "12" and "123" report a mismatch, while
     * "12" and "12" report that four digits are needed. Two equal 4-digit entries are saved under
     * "password_code", and confirming the success dialog closes the screen.
     */
    private void setPassword() {
        String newPassword = mUsernameEd.getText().toString().trim();
        String agianPassword = mPasswordEd.getText().toString().trim();

        if (!newPassword.equals(agianPassword)) {
            mDialog.setContentTx(getResources().getString(R.string.password_not_same));
            mDialog.show();
            return;
        }

        if (newPassword.length() == 4 && agianPassword.length() == 4) {
            SharePreferenceUtil.putString(LoginActivity.this, "password_code", newPassword);
            mDialog.setContentTx(getResources().getString(R.string.password_set_success));
            mDialog.show();
            mDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        } else {
            mDialog.setContentTx(getResources().getString(R.string.input_four_password));
            mDialog.show();
        }
    }

    /**
     * Looks up a User_Info row with this exact name and password. On success the name is stored in
     * mApplicationContext, UserInfoActivity is started and finishAllActivity is called; otherwise
     * an error dialog appears.
     */
    private void setLogin() {
        String username = mUsernameEd.getText().toString().trim();
        String password = mPasswordEd.getText().toString().trim();
        LitePalUtil.useUserInfo();
        User_Info info = LitePal.where("username = ? and password = ?", username, password).findFirst(User_Info.class);

        if (info != null) {
            mApplicationContext.setUserName(username);
            String language_country = info.getCountry();
            if (!TextUtils.isEmpty(language_country)) {
                // A stored country such as "en_US" splits into language "en" and country "US",
                // saved as two separate preferences. An empty value leaves both preferences
                // unchanged.
                String[] language_country_strings = language_country.split("_");
                SharePreferenceUtil.putString(LoginActivity.this, "language",
                        language_country_strings[0]);
                SharePreferenceUtil.putString(LoginActivity.this, "country",
                        language_country_strings[1]);
            }
            mIntent = new Intent(LoginActivity.this, UserInfoActivity.class);
            startActivity(mIntent);
            mApplicationContext.finishAllActivity();
        } else {
            mDialog.setContentTx(getResources().getString(R.string.error_username_password));
            mDialog.show();
        }
    }

    /**
     * Empty input shows a prompt and stops here. Otherwise the number is saved as "device_num",
     * kept in mApplicationContext.mDeviceNum and written into byte 7 of mDataUdpBytes.
     */
    private void setDeviceNum() {
        String deviceNum = mPasswordEd.getText().toString().trim();
        if (TextUtils.isEmpty(deviceNum)) {
            mDialog.setContentTx(getResources().getString(R.string.input_device_num));
            mDialog.show();
            return;
        }
        SharePreferenceUtil.putInt(this, "device_num", Integer.valueOf(deviceNum));
        mApplicationContext.mDeviceNum = Integer.valueOf(deviceNum);
        // The cast keeps only the low 8 bits, so 200 is stored as 0xC8, the byte value -56.
        mApplicationContext.mDataUdpBytes[7] = (byte) mApplicationContext.mDeviceNum;
        mDialog.setContentTx(getResources().getString(R.string.setup_ok));
        mDialog.show();
        mDialog.setIOnConfirmListener(new ConfirmDialog.IOnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    /**
     * Both trimmed fields must exactly equal a fixed admin pair. A match opens MachineSetActivity
     * with the "admin" extra set to true and closes this screen; anything else shows the incorrect
     * name or password message.
     */
    private void adminLogin() {
        String username = mUsernameEd.getText().toString().trim();
        String password = mPasswordEd.getText().toString().trim();

        if ("admin".equals(username) && "*PPMy7".equals(password)) {
            mIntent = new Intent(this, MachineSetActivity.class);
            mIntent.putExtra("admin", true);
            startActivity(mIntent);
            finish();
        } else {
            mDialog.setContentTx(getResources().getString(R.string.name_and_password_incorrect));
            mDialog.show();
        }
    }
}
