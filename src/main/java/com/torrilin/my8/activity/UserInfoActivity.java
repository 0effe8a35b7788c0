/*
 * Shows the logged-in user's profile and saved favourites, both read from the LitePal database. It
 * also lets the user delete, add or play a favourite, reset their statistics, or log out. After
 * initView builds the views, it posts a task that sends message 1 to mHandler, and the handler
 * reloads the profile and the favourites. The same reload runs when an update event arrives, and
 * onResume reloads only the profile. mCollectList, mSelectPosition and mLoveType are shared by the
 * adapter callback, onClick and the loaders. Every database call is preceded by
 * LitePalUtil.useUserInfo().
 */
package com.torrilin.my8.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.adapter.CollectAdapter;
import com.torrilin.my8.bean.User_Collect;
import com.torrilin.my8.bean.User_Info;
import com.torrilin.my8.listener.IOnItemClickListener;
import com.torrilin.my8.ui.dialog.ConfirmDialog;
import com.torrilin.my8.ui.dialog.ConfirmTwoDialog;
import com.torrilin.my8.util.LitePalUtil;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 功能：用户信息
 */

public class UserInfoActivity extends BaseActivity{

    /**
     * These ids identify the two buttons created in code, for onClick and for the RelativeLayout
     * LEFT_OF rules in initView.
     */
    protected final int DELETE_BTN = 1080;
    protected final int ADD_BTN = 1090;

    private Intent mIntent;

    private CollectAdapter mCollectAdapter;
    private ImageView mHeadImg;
    private TextView mUsernameTx;
    private TextView mWeightTx;
    private TextView mAgeTx;
    private TextView mHeightTx;
    private TextView mLoveMotionBtn;
    private TextView mLoveSetMealBtn;
    private TextView mGFactorTx;
    private TextView mTotalTimeTx;

    private ConfirmDialog mDialog;
    private ConfirmTwoDialog mTwoDialog;

    private List<User_Collect> mCollectList;

    private Handler mHandler;
    private User_Info mUserInfo;

    /**
     * The value 1 selects favourite motions and 2 selects favourite courses. It is used as the
     * type filter in loadUserCollect and picks the target screen for ADD_BTN.
     */
    private int mLoveType = 1;
    /**
     * The value -1 means nothing is selected. It is reset on every reload and after a delete, and
     * GO_BTN does nothing while it is -1.
     */
    private int mSelectPosition = -1;

    public UserInfoActivity() {
        // A Handler built with no looper argument uses the looper of the thread that constructs
        // the activity. Only message 1 is acted on and other values are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1){
                    loadUserInfo();
                    loadUserCollect();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mLogoImg.setVisibility(View.GONE);
        mTopTx.setText(R.string.user_info);
        mGoBtn.setText(R.string.confirm_go);
        mBackBtn.setBackgroundResource(R.drawable.logoff_pressed);

        //左边的控件
        RelativeLayout.LayoutParams bottomLeftParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(400), RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomLeftParams.rightMargin = mSystemUtil.getCurrentWidth(22);
        bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The view is inflated with attachToRoot false, so the params passed to addView are the
        // ones that apply. The two text views found here are filled by loadUserInfo and by the
        // reset dialog.
        View resetLayout = LayoutInflater.from(this).inflate(R.layout.left_bottom_user_item, mBottomLayout, false);
        mBottomLayout.addView(resetLayout, bottomLeftParams);
        resetLayout.findViewById(R.id.reset_btn).setOnClickListener(this);
        mGFactorTx = (TextView) resetLayout.findViewById(R.id.g_factor_tx);
        mTotalTimeTx = (TextView) resetLayout.findViewById(R.id.total_time_tx);

        //右边的控件
        Button deleteBtn = new Button(this);
        // The id must be set before bottomRightParams2 refers to it. This chains the add button to
        // the left of delete, and delete to the left of HOME_BTN.
        deleteBtn.setId(DELETE_BTN);
        deleteBtn.setBackgroundResource(R.drawable.delete_pressed);
        RelativeLayout.LayoutParams bottomRightParams = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118),
                mSystemUtil.getCurrentWidth(118));
        bottomRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomRightParams.addRule(RelativeLayout.LEFT_OF,HOME_BTN);
        mBottomLayout.addView(deleteBtn, bottomRightParams);

        Button addBtn = new Button(this);
        addBtn.setId(ADD_BTN);
        addBtn.setBackgroundResource(R.drawable.add_pressed02);
        RelativeLayout.LayoutParams bottomRightParams2 = new RelativeLayout.LayoutParams(mSystemUtil.getCurrentWidth(118),
                mSystemUtil.getCurrentWidth(118));
        bottomRightParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomRightParams2.addRule(RelativeLayout.LEFT_OF,DELETE_BTN);
        mBottomLayout.addView(addBtn, bottomRightParams2);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mSystemUtil.getCurrentHeight(420));
        View contentLayout = LayoutInflater.from(this).inflate(R.layout.activity_user_info, mContentLayout,false);
        mContentLayout.addView(contentLayout,contentParams);

        mHeadImg = (ImageView) contentLayout.findViewById(R.id.head_img);
        mUsernameTx = (TextView) contentLayout.findViewById(R.id.username_tx);
        mWeightTx = (TextView) contentLayout.findViewById(R.id.weight_tx);
        mAgeTx = (TextView) contentLayout.findViewById(R.id.age_tx);
        mHeightTx = (TextView) contentLayout.findViewById(R.id.height_tx);

        LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(
                mSystemUtil.getCurrentWidth(230),mSystemUtil.getCurrentWidth(170));
        headLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mHeadImg.setLayoutParams(headLayoutParams);

        mLoveMotionBtn = (TextView) contentLayout.findViewById(R.id.love_motion_btn);
        mLoveSetMealBtn = (TextView) contentLayout.findViewById(R.id.love_setMeal_btn);

        // Items tapped in this list call back through the IOnItemClickListener set at the end of
        // initView.
        RecyclerView recyclerView = (RecyclerView) contentLayout.findViewById(R.id.recy_view);
        //创建适配器
        mCollectAdapter = new CollectAdapter(this);
        //设置layoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置适配器
        recyclerView.setAdapter(mCollectAdapter);

        deleteBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        mLoveMotionBtn.setOnClickListener(this);
        mLoveSetMealBtn.setOnClickListener(this);
        mHeadImg.setOnClickListener(this);

        // Posting to the decor view moves the first load to a later pass of the main-thread queue,
        // after initView has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                setloadDatas();
            }
        });

        // The position indexes mCollectList, which lines up with the adapter because setDatas is
        // always handed that same list. Type 0 deletes and type 1 selects; other types are
        // ignored.
        mCollectAdapter.setIOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void selectItem(int position, int type) {
                switch (type) {
                    case 0://删除方法
                         deleteDatas(position);
                        break;
                    case 1://选中条目
                        mSelectPosition = position;
                        break;
                }
            }
        });
    }

    private void setloadDatas() {
        // The value 1 is the only what that the handler acts on.
        mHandler.obtainMessage(1).sendToTarget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is reloaded each time the screen comes back, for example after the edit
        // screen, but the favourites are not. Delete mode is switched off on every resume.
        loadUserInfo();
        if(null != mCollectAdapter){
            mCollectAdapter.setIsDelete(false);
        }
    }

    /**
     * 功能：删除收藏数据
     */
    private void deleteDatas(int position) {
        // Rows are matched on all five stored values of the entry rather than on a row id, so
        // every row holding those same values is deleted.
        User_Collect collect = mCollectList.get(position);

        LitePalUtil.useUserInfo();
        int deleteRow = LitePal.deleteAll(User_Collect.class,
                "username = ? and title = ? and data_id = ? and data_type = ? and type = ?",
                getUserName(),
                collect.getTitle(),
                String.valueOf(collect.getData_id()),
                String.valueOf(collect.getData_type()),
                String.valueOf(collect.getType()));

        // The list, adapter and dialog change only when the database reports at least one deleted
        // row.
        if(deleteRow > 0){
            mCollectList.remove(position);
            // The rows below move up, so the selection is cleared rather than left on another row.
            mCollectAdapter.setDatas(mCollectList);
            mSelectPosition = -1;

            mDialog = new ConfirmDialog(this);
            mDialog.setContentTx(getResources().getString(R.string.delete_success));
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case HOME_BTN:
                startActivity(new Intent(this, My8Activity.class));
                finish();
                break;
            case BACK_BTN:
                // The back button has the logoff background, so it asks for confirmation before
                // logging out (type 2).
                showTwoDialog(2, getResources().getString(R.string.exit_logon));
                break;
            case R.id.head_img://去修改用户信息
                mIntent = new Intent(this, UserInfoModifyActivity.class);
                // This passes the record loaded by loadUserInfo. onResume reloads the profile when
                // this screen returns to the front.
                mIntent.putExtra("UserInfo", mUserInfo);
                startActivity(mIntent);
                break;
            case R.id.reset_btn:
                showTwoDialog(1, getResources().getString(R.string.reset_g_factor_time));
                break;
            case DELETE_BTN://切换删除状态
                // Each press flips delete mode, and onResume always turns it off again.
                mCollectAdapter.setIsDelete(!mCollectAdapter.isDelete());
                break;
            case ADD_BTN://添加收藏
                // The current tab decides the picker screen, and the Is_Collect extra opens that
                // screen in collecting mode.
                if (mLoveType == 1) {
                    mIntent = new Intent(this, SingleMotionActivity.class);
                } else {
                    mIntent = new Intent(this, ProgramActivity.class);
                }
                mIntent.putExtra("Is_Collect",true);
                startActivity(mIntent);
                break;
            case GO_BTN://播放动作或课程
                // The guard ignores the press when no list is loaded, nothing is selected, or the
                // index is out of range. For example, with 3 items an index of 3 is larger than 2
                // and is ignored.
                if(null == mCollectList || mSelectPosition == -1 ||
                        mSelectPosition > mCollectList.size() - 1){
                    return;
                }
                User_Collect userCollect = mCollectList.get(mSelectPosition);
                int data_type = userCollect.getData_type();
                int data_id = userCollect.getData_id();

                // Type 1 is a single motion and any other type is a course; the two targets expect
                // different extra keys.
                if(userCollect.getType() == 1){//单个动作
                    mIntent = new Intent(this, SingleMotionStartActivity.class);
                    mIntent.putExtra("Top_Title", getResources().getString(R.string.single_motion));
                    mIntent.putExtra("Data_Type", data_type);
                    mIntent.putExtra("ex_id", data_id);
                } else {//课程
                    mIntent = new Intent(this, ProgramStageActivity.class);
                    mIntent.putExtra("Title", userCollect.getTitle());
                    mIntent.putExtra("Program_Type", data_type);
                    mIntent.putExtra("Data_Id", data_id);
                }
                startActivity(mIntent);
                break;
            case R.id.love_motion_btn://喜爱的动作
                // loadUserCollect also clears the selection, so an index from the other tab cannot
                // be played. The two tabs then swap their highlight colours.
                mLoveType = 1;
                loadUserCollect();
                mLoveMotionBtn.setBackgroundResource(R.color.color_c10037);
                mLoveMotionBtn.setTextColor(Color.WHITE);
                mLoveSetMealBtn.setBackgroundResource(R.color.color_f4f4f4);
                mLoveSetMealBtn.setTextColor(getResources().getColor(R.color.color_505050));
                break;
            case R.id.love_setMeal_btn://喜爱的课程
                mLoveType = 2;
                loadUserCollect();
                mLoveSetMealBtn.setBackgroundResource(R.color.color_c10037);
                mLoveSetMealBtn.setTextColor(Color.WHITE);
                mLoveMotionBtn.setBackgroundResource(R.color.color_f4f4f4);
                mLoveMotionBtn.setTextColor(getResources().getColor(R.color.color_505050));
                break;
        }
    }

    /**
     * Type 1 resets the statistics and type 2 logs out; a negative answer does nothing.
     */
    private void showTwoDialog(final int type, String content) {
        mTwoDialog = new ConfirmTwoDialog(this);
        mTwoDialog.setContentTx(content);
        mTwoDialog.show();
        mTwoDialog.setIOnConfirmListener(new ConfirmTwoDialog.IOnConfirmListener() {

            @Override
            public void onConfirm() {
                switch (type) {
                    case 1://重置
                        ContentValues contentValues = new ContentValues();
                        // Both columns are zeroed for the current user. The text is then set
                        // directly instead of re-queried; "0H0M0S" is exactly what secondToTime(0)
                        // returns.
                        contentValues.put("gf_average", 0);
                        contentValues.put("total_time", 0);
                        String username = getUserName();
                        LitePalUtil.useUserInfo();
                        LitePal.updateAll(User_Info.class, contentValues,"username = ?",username);
                        mGFactorTx.setText(String.format(getResources().
                                getString(R.string.g_factor_average), "0.0"));
                        mTotalTimeTx.setText(String.format(getResources().
                                getString(R.string.total_work_time), "0H0M0S"));
                        break;
                    case 2://退出登录
                        // Clearing the name makes UserActivity's login button open LoginActivity
                        // instead of this screen.
                        mApplicationContext.setUserName(null);
                        startActivity(new Intent(UserInfoActivity.this, My8Activity.class));
                        finish();
                        break;
                }

            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * 功能：显示用户数据
     */
    private void loadUserInfo() {
        String username = getUserName();

        LitePalUtil.useUserInfo();
        // This takes the first User_Info row whose username matches the current user.
        mUserInfo = LitePal.where("username = ?", username).findFirst(User_Info.class);

        //设置用户名
        String  titleFormat = getResources().getString(R.string.user_info_set);
        mTitleTx.setText(String.format(titleFormat,username));

        //头像
        if(!TextUtils.isEmpty(mUserInfo.getHead_img())){
            mHeadImg.setImageURI(Uri.fromFile(new File(mUserInfo.getHead_img())));
        }

        //姓名
        String name = mUserInfo.getName();
        String surname = mUserInfo.getSurname();
        // A null or empty first name becomes "". For example, "Ann" and "Lee" give "Ann Lee",
        // while an empty name with "Lee" gives " Lee".
        name = TextUtils.isEmpty(name) ? "" : name;
        if(!TextUtils.isEmpty(surname)){
            name += " " + surname;
        }
        mUsernameTx.setText(name);

        //体重
        String weight = mUserInfo.getWeight();
        // Empty values leave whatever text the view already shows.
        if(!TextUtils.isEmpty(weight)){
            mWeightTx.setText(weight);
        }

        //年龄
        String age = mUserInfo.getAge();
        if(!TextUtils.isEmpty(age)){
            mAgeTx.setText(age);
        }

        //身高
        String height = mUserInfo.getHeight();
        if(!TextUtils.isEmpty(height)){
            mHeightTx.setText(height);
        }

        //设置G-factor平均值与总时间
        mGFactorTx.setText(String.format(getResources().getString(R.string.g_factor_average),
                                String.valueOf(mUserInfo.getGf_average())));
        mTotalTimeTx.setText(String.format(getResources().getString(R.string.total_work_time),
                secondToTime(mUserInfo.getTotal_time())));
    }

    //数据收藏
    private void loadUserCollect() {

        LitePalUtil.useUserInfo();
        // Both arguments are passed as strings, so mLoveType is converted for the type column.
        mCollectList = LitePal.where("username = ? and type = ?",
                                                    getUserName(),
                                                    String.valueOf(mLoveType))
                                                    .find(User_Collect.class);
        mCollectAdapter.setDatas(mCollectList);
        mSelectPosition = -1;
    }


    //格式化时间
    private String secondToTime(long second) {
        // The time is split into whole hours, then minutes, then seconds, with no zero padding.
        // For example, 3725 gives 1 hour, 125 left, 2 minutes and 5 seconds, so "1H2M5S".
        long hours = second / 3600;//转换小时
        second = second % 3600;//剩余秒数
        long minutes = second / 60;
        second = second % 60;
        return hours + "H" + minutes + "M" + second + "S";
    }

    /**
     * EventBus delivers this event on the main thread. True triggers the same handler reload as
     * the first load, and false is ignored.
     */
    @Subscriber(tag = "UpDate_UserInfo_Tag",mode = ThreadMode.MAIN)
    public void onUpDateUserInfo(boolean isUpdate) {
        if (isUpdate){
            setloadDatas();
        }

    }
}
