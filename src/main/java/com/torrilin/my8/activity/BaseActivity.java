/*
 * Builds the shared screen frame that subclasses fill in. onCreate inflates a layout with top,
 * title, content and bottom areas and binds them through ButterKnife. It then adds views in code
 * to each area, sized through SystemUtil, and finally hands over to the subclass's initView. The
 * bottom bar holds Go, Back and Home buttons and the top bar holds a one-line status text and a
 * welcome text. Clicks on the buttons and the content area go to onClick, which tells them apart
 * by the integer ids assigned here. Subclasses toggle these pieces with setButtonVisibility and
 * setWelcomeTxVisibility and write into mTopTx and mTitleTx.
 */
package com.torrilin.my8.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrilin.my8.R;
import com.torrilin.my8.util.SharePreferenceUtil;
import com.torrilin.my8.util.SystemUtil;

import java.util.List;

import org.simple.eventbus.EventBus;

public abstract class BaseActivity extends SerialPortActivity implements View.OnClickListener {

    @BindView(R.id.top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.content_layout)
    LinearLayout mContentLayout;
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.layout)
    RelativeLayout mLayout;

    protected SystemUtil mSystemUtil;
    protected Button mGoBtn, mBackBtn, mHomeBtn;
    protected ImageView mLogoImg;
    protected TextView mTopTx, mTitleTx, mWelcomeTx;
    protected Intent mIntent;

    /**
     * View ids given to the views created in onCreate. onClick and the RelativeLayout LEFT_OF
     * rules find views by these numbers, so each must stay distinct within the layout.
     */
    protected final int
            HOME_BTN = 101,
            BACK_BTN = 102,
            GO_BTN = 103,
            GO_LAYOUT = 104,
            YES_BTN = 105,
            NO_BTN = 106,
            REFRESH_BTN = 107,
            OLD_BTN = 108,
            TIP_BTN = 109;

    protected final int
            RESULT_LOAD_IMAGE = 10000,
            RESULT_CAPTURE = 10001;

    /**
     * Preference-backed settings, read in onCreate just before initView so that subclass setup
     * already sees the stored values; until then they hold 1.0f and false.
     */
    protected float mVolumeValue = 1.0f;

    protected boolean mEnableCue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language step runs before setContentView, so the layout and every string resource
        // loaded below resolve in the stored locale.
        setLanguageResources();

        setContentView(R.layout.activity_base);

        // Binding must come before the layout code below, which uses the bound containers
        // directly.
        ButterKnife.bind(this);

        mSystemUtil = SystemUtil.getInstance();
        // Called before any getCurrentWidth, getCurrentHeight or createTextSize call, since every
        // size below comes from those.
        mSystemUtil.getWidthAndHeight(this);

        // 底栏布局
        mBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(160)));
        mBottomLayout.setPadding(mSystemUtil.getCurrentWidth(27), 0, mSystemUtil.getCurrentWidth(27), 0);
        // logo图片
        mLogoImg = new ImageView(this);
        mLogoImg.setImageResource(R.drawable.main_bg_sign);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(282), mSystemUtil.getCurrentHeight(74));
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mBottomLayout.addView(mLogoImg, imgParams);
        // Go按钮
        FrameLayout frameLayout = new FrameLayout(this);
        // The frame gets an id so the back button can be placed LEFT_OF it, and home is placed
        // LEFT_OF back, so the bottom bar lays out right to left as Go, Back, Home.
        frameLayout.setId(GO_LAYOUT);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBottomLayout.addView(frameLayout, rightParams);

        mGoBtn = new Button(this);
        mGoBtn.setId(GO_BTN);
        mGoBtn.setText(R.string.confirm_go);
        mGoBtn.setTextColor(getResources().getColor(R.color.white));
        mGoBtn.setBackgroundResource(R.drawable.go_pressed);
        mGoBtn.getPaint().setTextSize(mSystemUtil.createTextSize(28));
        // Both dimensions use getCurrentWidth, so the Go button stays square; the back and home
        // buttons below do the same at 118.
        FrameLayout.LayoutParams goParams = new FrameLayout.LayoutParams(mSystemUtil.getCurrentWidth(140), mSystemUtil.getCurrentWidth(140));
        goParams.leftMargin = mSystemUtil.getCurrentWidth(20);
        frameLayout.addView(mGoBtn, goParams);
        // Go starts hidden, so the wrap-content frame has no visible child and Back and Home sit
        // against the right edge until a subclass shows Go.
        mGoBtn.setVisibility(View.GONE);
        // 返回按钮
        mBackBtn = new Button(this);
        mBackBtn.setId(BACK_BTN);
        mBackBtn.setBackgroundResource(R.drawable.back_pressed);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentWidth(118));
        backParams.leftMargin = mSystemUtil.getCurrentWidth(16);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.LEFT_OF, GO_LAYOUT);
        mBottomLayout.addView(mBackBtn, backParams);
        // Home按钮
        mHomeBtn = new Button(this);
        mHomeBtn.setId(HOME_BTN);
        mHomeBtn.setBackgroundResource(R.drawable.home_pressed);
        RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118), mSystemUtil.getCurrentWidth(118));
        homeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        homeParams.addRule(RelativeLayout.LEFT_OF, BACK_BTN);
        mBottomLayout.addView(mHomeBtn, homeParams);

        mGoBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
        // The content area is also routed to onClick, though the switch there acts only on
        // HOME_BTN and BACK_BTN.
        mContentLayout.setOnClickListener(this);

        // 顶栏布局
        mTopLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(84)));
        mTopTx = new TextView(this);
        mTopTx.setId(OLD_BTN);
        mTopTx.setSingleLine(true);
        // Text wider than the 900-unit box ends in an ellipsis on one line.
        mTopTx.setEllipsize(TextUtils.TruncateAt.END);
        mTopTx.setTextColor(getResources().getColor(R.color.color_505050));
        mTopTx.getPaint().setTextSize(mSystemUtil.createTextSize(22));
        // The fixed width of 900 scaled units is what bounds the single-line ellipsizing set
        // above.
        RelativeLayout.LayoutParams deviceParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(900), ViewGroup.LayoutParams.WRAP_CONTENT);
        deviceParams.leftMargin = mSystemUtil.getCurrentWidth(15);
        deviceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mTopLayout.addView(mTopTx, deviceParams);
        // welcome back
        mWelcomeTx = new TextView(this);
        mWelcomeTx.setId(TIP_BTN);
        mWelcomeTx.setTextColor(getResources().getColor(R.color.color_505050));
        mWelcomeTx.getPaint().setTextSize(mSystemUtil.createTextSize(22));
        RelativeLayout.LayoutParams backTxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backTxParams.rightMargin = mSystemUtil.getCurrentWidth(15);
        backTxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backTxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTopLayout.addView(mWelcomeTx, backTxParams);
        // The first text here is the welcome greeting; setDevice can later replace it with the
        // device number.
        setUserName(mWelcomeTx);

        // 标题布局
        mTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(64)));
        mTitleTx = new TextView(this);
        mTitleTx.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        mTitleTx.setTextColor(getResources().getColor(R.color.color_c10037));
        RelativeLayout.LayoutParams txParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txParams.leftMargin = mSystemUtil.getCurrentWidth(15);
        txParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mTitleLayout.addView(mTitleTx, txParams);

        mVolumeValue = SharePreferenceUtil.getFloat(this, "volume_value", 1.0f);
        mEnableCue = SharePreferenceUtil.getBoolean2(this, "enable_cue");

        initView();
    }

    /**
     * Fills the welcome_back format string with the user name from the application as its sole
     * argument. TextUtils.isEmpty treats both null and "" as missing, and either case uses the
     * guest string instead.
     */
    private void setUserName(TextView userNameTx) {
        String welcomeBack = getResources().getString(R.string.welcome_back);
        String userName = getUserName();

        if (TextUtils.isEmpty(userName))
            userName = getResources().getString(R.string.guest);

        welcomeBack = String.format(welcomeBack, userName);
        userNameTx.setText(welcomeBack);
    }

    /**
     * Replaces the welcome text with the device label followed by the stored "device_num", which
     * defaults to 1. A stored 3 gives the label with "3" appended directly, with no separator
     * added here.
     */
    public void setDevice() {
        String deviceStr = getResources().getString(R.string.device_number);
        int deviceNum = SharePreferenceUtil.getInt(this, "device_num", 1);
        mWelcomeTx.setText(deviceStr + deviceNum);
    }

    @Override
    public void onClick(View v) {
        // Ids are the constants set in onCreate; any other view, including the content layout,
        // falls to default and does nothing.
        switch (v.getId()) {
            case HOME_BTN:
                mIntent = new Intent(this, My8Activity.class);
                startActivity(mIntent);
                mApplicationContext.finishAllActivity();
                break;
            case BACK_BTN:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Arguments are View visibility constants applied in go, back, home order. Setting Go to GONE
     * also lets Back and Home move right, as described in onCreate.
     */
    protected void setButtonVisibility(int go, int back, int home) {
        mGoBtn.setVisibility(go);
        mBackBtn.setVisibility(back);
        mHomeBtn.setVisibility(home);
    }

    protected void setWelcomeTxVisibility(int visibility) {
        mWelcomeTx.setVisibility(visibility);
    }

    /**
     * Asks the input method to show the keyboard for each EditText in turn; an empty list does
     * nothing.
     */
    protected void showKeyBoard(List<EditText> list) {
        for (EditText editText : list) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    protected void hideKeyboard() {
        View view = getWindow().peekDecorView();//一个window中如果没有edittext，是弹出不了键盘的，这里用用一个decorview来隐藏键盘
        // peekDecorView returns null before the decor view exists, and the token is null while the
        // view isn't attached to a window; both cases skip the hide call.
        if (null != view) {
            if (view.getWindowToken() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Delegates to the application object. The welcome text takes this value only once, during
     * onCreate, so it is not refreshed if the name changes later.
     */
    protected String getUserName() {
        return mApplicationContext.getUserName();
    }

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the EventBus registration made in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so Activity's default key handling,
        // including the hardware Back key, is skipped. Leaving the screen goes through the
        // on-screen Back and Home buttons.
        return false;
    }
}
