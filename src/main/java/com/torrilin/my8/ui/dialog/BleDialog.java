package com.torrilin.my8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.inuker.bluetooth.library.search.SearchResult;
import com.torrilin.my8.R;
import com.torrilin.my8.adapter.BleAdapter;
import com.torrilin.my8.listener.IItemOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the BLE devices found by a scan, the current MAC marked. A pick calls the listener and
 * closes.
 */
public class BleDialog extends Dialog {
    private String mMac;
    private List<SearchResult> mDatas = new ArrayList<>();
    private IItemOnClickListener mIItemOnClickListener;
    private BleAdapter mAdapter;

    public BleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ble);
        RecyclerView recyView = (RecyclerView) findViewById(R.id.dialog_recy_view);
        recyView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is made here, after setMac, since it takes the MAC when built.
        mAdapter = new BleAdapter(mMac);
        mAdapter.setDatas(mDatas);
        mAdapter.setIOnItemClickListener(new IItemOnClickListener() {
            @Override
            public void onClick(int position, String name, String mac) {
                if (mIItemOnClickListener != null) {
                    mIItemOnClickListener.onClick(position, name, mac);
                }
                dismiss();
            }
        });
        recyView.setAdapter(mAdapter);
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public void setOnItemClickListener(IItemOnClickListener listener) {
        mIItemOnClickListener = listener;
    }

    /**
     * Shows the given devices; before the dialog is shown they are kept for it.
     */
    public void setData(List<SearchResult> datas) {
        mDatas = datas;
        if (mAdapter != null) {
            mAdapter.setDatas(datas);
        }
    }
}
