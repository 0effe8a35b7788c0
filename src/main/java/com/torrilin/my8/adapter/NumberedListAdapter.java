/*
 * Base adapter for the numbered list screens: it binds any row type T into the item_list layout.
 * Subclasses fill in three hooks, getName, getDesc and getId, which say what each row shows and
 * which id a tap reports. The number column comes from the row's position, not from the data. A
 * tap reports the position together with getId of the row now at that position.
 */
package com.torrilin.my8.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.listener.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbered rows (number, name, description) of the list screens; a tap calls
 * selectItem(position, id of the row).
 */
public abstract class NumberedListAdapter<T> extends RecyclerView.Adapter<NumberedListAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setDatas is called.
     */
    private List<T> mDatas = new ArrayList<>();
    private IOnItemClickListener mIOnItemClickListener;

    public NumberedListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows.
     */
    public void setDatas(List<T> datas) {
        // Kept by reference; numbers are worked out again on each bind, so a new list is numbered
        // from 1.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        mIOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        T data = mDatas.get(position);
        // Positions start at 0, so the first row shows "1" and the tenth shows "10".
        holder.mNumTx.setText(String.valueOf(position + 1));
        holder.mNameTx.setText(getName(data));
        holder.mDescTx.setText(getDesc(data));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mIOnItemClickListener != null) {
                    // The id is looked up in the list at click time, so it belongs to the row now
                    // at that position, not the one first bound there.
                    mIOnItemClickListener.selectItem(pos, getId(mDatas.get(pos)));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected abstract String getName(T data);

    protected abstract String getDesc(T data);

    protected abstract int getId(T data);

    /** One numbered row. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mNumTx;
        private TextView mNameTx;
        private TextView mDescTx;

        ViewHolder(View itemView) {
            super(itemView);
            mNumTx = (TextView) itemView.findViewById(R.id.item_num_tx);
            mNameTx = (TextView) itemView.findViewById(R.id.item_name_tx);
            mDescTx = (TextView) itemView.findViewById(R.id.item_desc_tx);
        }
    }
}
