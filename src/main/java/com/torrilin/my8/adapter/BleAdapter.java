/*
 * Binds BLE search results to item_ble rows and reports taps. setDatas swaps the whole list and
 * redraws it. onBindViewHolder colours the row whose address equals the MAC given at construction
 * and sets that row's state text. Each row click passes its position, name and address to the
 * listener set by setIOnItemClickListener.
 */
package com.torrilin.my8.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchResult;
import com.torrilin.my8.R;
import com.torrilin.my8.listener.IItemOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of BLE devices (name and MAC); the row of the current MAC is marked as connected.
 */
public class BleAdapter extends RecyclerView.Adapter<BleAdapter.ViewHolder> {
    private final String mMac;
    /**
     * Starts empty, so getItemCount works before setDatas is called.
     */
    private List<SearchResult> mDatas = new ArrayList<>();
    private IItemOnClickListener mIItemOnClickListener;

    /**
     * @param mac MAC of the device in use, marked in the list
     */
    public BleAdapter(String mac) {
        mMac = mac;
    }

    /**
     * Replaces the rows.
     */
    public void setDatas(List<SearchResult> datas) {
        // The list is kept by reference; later changes to the caller's list show only after
        // another notify.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setIOnItemClickListener(IItemOnClickListener listener) {
        mIItemOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SearchResult result = mDatas.get(position);
        // Exact string match, so the same MAC in a different letter case is not marked.
        boolean isCurrent = result.getAddress().equals(mMac);
        int color = holder.itemView.getResources().getColor(isCurrent ? R.color.color_c10037 : R.color.color_505050);
        // Other rows get empty text, because a recycled holder may still show an earlier label.
        holder.mStateTx.setText(isCurrent ? holder.itemView.getResources().getString(R.string.ble_connected) : "");
        holder.mNameTx.setText(result.getName());
        holder.mNameTx.setTextColor(color);
        holder.mMacTx.setText(result.getAddress());
        holder.mMacTx.setTextColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct if rows moved after
                // binding.
                int pos = holder.getAdapterPosition();
                // Without a listener a tap does nothing.
                if (mIItemOnClickListener != null) {
                    SearchResult picked = mDatas.get(pos);
                    mIItemOnClickListener.onClick(pos, picked.getName(), picked.getAddress());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** One device row. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mStateTx;
        private TextView mNameTx;
        private TextView mMacTx;

        ViewHolder(View itemView) {
            super(itemView);
            mStateTx = (TextView) itemView.findViewById(R.id.item_state_tx);
            mNameTx = (TextView) itemView.findViewById(R.id.item_name_tx);
            mMacTx = (TextView) itemView.findViewById(R.id.item_mac_tx);
        }
    }
}
