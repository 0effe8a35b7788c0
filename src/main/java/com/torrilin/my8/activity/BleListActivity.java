/*
 * Lists nearby Bluetooth LE devices and returns the one the user picks. initView builds a
 * three-column header in the title bar, attaches a RecyclerView backed by BleAdapter and starts a
 * scan. Scan callbacks fill mDevices and update the status text in mTopTx. A tap disconnects the
 * previously given device, saves the chosen MAC under "ble_mac", returns name and MAC with result
 * code 200 and finishes. onStop ends any running scan.
 */
package com.torrilin.my8.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.torrilin.my8.R;
import com.torrilin.my8.adapter.BleAdapter;
import com.torrilin.my8.listener.IItemOnClickListener;
import com.torrilin.my8.util.ClientManager;
import com.torrilin.my8.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class BleListActivity extends BaseActivity {

    private BleAdapter mAdapter;
    private String bleMac;
    private List<SearchResult> mDevices;

    @Override
    protected void initView() {
        // Go is hidden and Back and Home are shown, so leaving without a choice goes through Back
        // or Home.
        setButtonVisibility(View.GONE, View.VISIBLE, View.VISIBLE);

        Intent bleIntent = getIntent();
        // MAC of the current device, supplied by the caller; null or empty becomes "" before the
        // adapter receives it.
        bleMac = bleIntent.getStringExtra("bleMac");

        mDevices = new ArrayList<>();

        mTopTx.setText(R.string.remote_control);
        mGoBtn.setText(R.string.confirm_go);

        // Replaces the single title text with a horizontal row laid out by weight.
        mTitleLayout.removeView(mTitleTx);

        LinearLayout titleLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams txLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        mTitleLayout.addView(titleLayout, txLayout);

        TextView nullTx = new TextView(this);
        LinearLayout.LayoutParams nullParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All three columns have zero width and weights 1, 3 and 5, so they split the row width
        // left after the 50-unit margin in ninths: the blank spacer gets 1/9, the name header 3/9
        // and the MAC header 5/9.
        nullParams.weight = 1;
        titleLayout.addView(nullTx, nullParams);
        // ble名称
        TextView bleNameTx = new TextView(this);
        bleNameTx.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        bleNameTx.setTextColor(getResources().getColor(R.color.color_c10037));
        LinearLayout.LayoutParams bleNameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        bleNameParams.weight = 3;
        titleLayout.addView(bleNameTx, bleNameParams);
        // ble MAC地址
        TextView bleMacTx = new TextView(this);
        bleMacTx.getPaint().setTextSize(mSystemUtil.createTextSize(20));
        bleMacTx.setTextColor(getResources().getColor(R.color.color_c10037));
        LinearLayout.LayoutParams bleMacParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        bleMacParams.weight = 5;
        bleMacParams.leftMargin = mSystemUtil.getCurrentWidth(50);
        titleLayout.addView(bleMacTx, bleMacParams);

        bleNameTx.setText(R.string.ble_name);
        bleMacTx.setText(R.string.ble_mac);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_recy_view, mContentLayout, false);
        mContentLayout.addView(view);

        RecyclerView recyView = (RecyclerView) view.findViewById(R.id.recy_view);
        // Nested scrolling is turned off, so the list does not join in nested scrolling with its
        // scrolling parents.
        recyView.setNestedScrollingEnabled(false);

        bleMac = TextUtils.isEmpty(bleMac) ? "" : bleMac;

        mAdapter = new BleAdapter(bleMac);
        recyView.setLayoutManager(new LinearLayoutManager(this));
        recyView.setAdapter(mAdapter);

        mAdapter.setIOnItemClickListener(new IItemOnClickListener() {
            @Override
            public void onClick(int position, String name, String mac) {
                Intent intent = new Intent();
                // The old device is disconnected using the MAC received at start, not the newly
                // chosen one, before the new MAC is stored.
                ClientManager.getClient().disconnect(bleMac);
                SharePreferenceUtil.putString(BleListActivity.this, "ble_mac", mac);
                intent.putExtra("name", name);
                intent.putExtra("mac", mac);
                // The caller receives result code 200 with "name" and "mac" extras.
                setResult(200, intent);
                finish();
            }
        });

        searchDevice();

        ClientManager.getClient().registerBluetoothStateListener(mBluetoothStateListener);
    }

    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            BluetoothLog.w("BleListActivity.onSearchStarted");

            // 开启搜索的提示
            mTopTx.setText(getString(R.string.bsing));

            // A new scan starts from an empty list, but the adapter keeps its old rows until a
            // device is found, because setDatas is only called from onDeviceFounded.
            mDevices.clear();
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            // Duplicates are skipped through contains, which relies on SearchResult's equals. The
            // same mDevices list is handed to the adapter after each addition.
            if (!mDevices.contains(device)) {
                mDevices.add(device);
                mAdapter.setDatas(mDevices);
            }
        }

        // Bluetooth Search:搜索结束或被APP停止搜索时回调
        @Override
        public void onSearchStopped() {
            BluetoothLog.w("MainActivity.onSearchStopped");

            // Stopped and cancelled scans both reset the status text to the same string.
            mTopTx.setText(getString(R.string.dl));
        }

        @Override
        public void onSearchCanceled() {
            BluetoothLog.w("MainActivity.onSearchCanceled");

            mTopTx.setText(getString(R.string.dl));
        }
    };

    private void searchDevice() {
        // Two rounds of BLE scanning of 5000 ms each, set by the library's duration and times
        // arguments.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 2).build();

        ClientManager.getClient().search(request, mSearchResponse);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops a running scan once the screen is no longer visible; scanning is started only from
        // initView.
        ClientManager.getClient().stopSearch();
    }
}
