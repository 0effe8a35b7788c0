/*
 * Shows a list of country buttons and a back button. Picking a country stores its language code,
 * country code and flag drawable in shared preferences, opens My8Activity, and then calls the
 * application's finishAllActivity. onCreate inflates the layout, and ButterKnife.bind then fills
 * mBottomLayout and attaches the click handlers through SelectCountryActivity_ViewBinding before
 * initView uses that field. Touch feedback and clicks are handled separately: onTouch tints the
 * pressed button, while the bound click listeners call onViewClicked, which maps the button id to
 * saveCountry.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.torrilin.my8.My7Application;
import com.torrilin.my8.R;
import com.torrilin.my8.util.SharePreferenceUtil;
import com.torrilin.my8.util.SystemUtil;

public class SelectCountryActivity extends BaseOtherActivity implements View.OnTouchListener {

    /**
     * Assigned by the binding from R.id.bottom_layout, so it is null until ButterKnife.bind runs
     * and null again after unbind.
     */
    RelativeLayout mBottomLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        // Has to follow setContentView, because the binding searches the inflated views. It also
        // has to come before initView, which dereferences mBottomLayout.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        SystemUtil systemUtil = SystemUtil.getInstance();
        // This one scaled value is used for both sides of the back button, so the button is
        // square.
        int width = systemUtil.getCurrentWidth(108);
        // Replaces the bar's layout parameters with full width and a height scaled from 140 by
        // SystemUtil.
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, systemUtil.getCurrentHeight(140));
        mBottomLayout.setLayoutParams(rlp);
        mBottomLayout.setPadding(systemUtil.getCurrentWidth(27), 0, systemUtil.getCurrentWidth(27), 0);
        Button backBtn = new Button(this);
        backBtn.setId(BACK_BTN);
        backBtn.setBackgroundResource(R.drawable.back_pressed);
        // Pins the button to the right edge, centred vertically, inside the 27-unit side padding
        // set above.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mBottomLayout.addView(backBtn, lp);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same touch listener goes on all twelve country buttons. It only changes the
        // background, so the click still reaches onViewClicked through the binding.
        findViewById(R.id.us_btn).setOnTouchListener(this);
        findViewById(R.id.de_btn).setOnTouchListener(this);
        findViewById(R.id.es_btn).setOnTouchListener(this);
        findViewById(R.id.fr_btn).setOnTouchListener(this);
        findViewById(R.id.it_btn).setOnTouchListener(this);
        findViewById(R.id.jp_btn).setOnTouchListener(this);
        findViewById(R.id.nl_btn).setOnTouchListener(this);
        findViewById(R.id.pt_btn).setOnTouchListener(this);
        findViewById(R.id.ru_btn).setOnTouchListener(this);
        findViewById(R.id.cn_btn).setOnTouchListener(this);
        findViewById(R.id.cz_btn).setOnTouchListener(this);
        findViewById(R.id.se_btn).setOnTouchListener(this);
    }

    /**
     * Runs for a country button only through the binding's click listeners. An id with no matching
     * case does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.us_btn:
                //美国
                saveCountry("en", "US", R.drawable.flag_us);
                break;
            case R.id.de_btn:
                //德国
                saveCountry("de", "DE", R.drawable.flag_de);
                break;
            case R.id.es_btn:
                //  西班牙
                saveCountry("es", "ES", R.drawable.flag_es);
                break;
            case R.id.fr_btn:
                //法国
                saveCountry("fr", "FR", R.drawable.flag_fr);
                break;
            case R.id.it_btn:
                // 意大利
                saveCountry("it", "IT", R.drawable.flag_it);
                break;
            case R.id.jp_btn:
                //日本
                saveCountry("ja", "JP", R.drawable.flag_jp);
                break;
            case R.id.nl_btn:
                //荷兰
                saveCountry("nl", "NL", R.drawable.flag_nl);
                break;
            case R.id.pt_btn:
                //葡萄牙
                saveCountry("pt", "PT", R.drawable.flag_pt);
                break;
            case R.id.ru_btn:
                //俄罗斯
                saveCountry("ru", "RU", R.drawable.flag_ru);
                break;
            case R.id.cn_btn:
                //中国
                saveCountry("zh", "CN", R.drawable.flag_cn);
                break;
            case R.id.cz_btn:
                //捷克
                saveCountry("cs", "CZ", R.drawable.flag_cz);
                break;
            case R.id.se_btn:
                //瑞典
                saveCountry("sv", "SE", R.drawable.flag_se);
                break;
        }
    }

    /**
     * Writes the keys "language", "country" and "country_img". The first argument is a language
     * code, not a country code: the Japan button stores "ja" and "JP", and the China button stores
     * "zh" and "CN".
     */
    private void saveCountry(String language, String country, int resId) {
        My7Application my7App = (My7Application) getApplicationContext();
        SharePreferenceUtil.putString(this, "language", language);
        SharePreferenceUtil.putString(this, "country", country);
        SharePreferenceUtil.putInt(this, "country_img", resId);
        // The new activity is started before finishAllActivity is called.
        mIntent = new Intent(this, My8Activity.class);
        startActivity(mIntent);
        my7App.finishAllActivity();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ACTION_DOWN tints the button. Release, cancel and outside events all reset the
        // background with resource 0, so a gesture that ends in cancel also clears the tint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundResource(R.color.color_2D7796);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                v.setBackgroundResource(0);
                break;

        }
        // Returning false leaves the event unconsumed, so the view's own click handling still sees
        // ACTION_UP and the click listener still fires.
        return false;
    }
}
