package com.torrilin.my8.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.Service_Data;
import com.torrilin.my8.listener.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbered rows of system service entries (number, name, description); a tap calls
 * selectItem(position, ser_id).
 */
public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHolder> {
    private final Context mContext;
    private List<Service_Data> mDatas = new ArrayList<>();
    private IOnItemClickListener mIOnItemClickListener;

    public ServiceListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows; null gives an empty list.
     */
    public void setDatas(List<Service_Data> datas) {
        mDatas = datas == null ? new ArrayList<Service_Data>() : datas;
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
        Service_Data data = mDatas.get(position);
        holder.mNumTx.setText(String.valueOf(position + 1));
        holder.mNameTx.setText(data.getSer_name());
        holder.mDescTx.setText(data.getSer_desc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mIOnItemClickListener != null) {
                    mIOnItemClickListener.selectItem(pos, mDatas.get(pos).getSer_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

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
