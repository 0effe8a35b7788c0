/*
 * Binds a list of User_Collect favourites to RecyclerView rows, each showing the title and a
 * delete button whose visibility follows one adapter-wide flag. The adapter keeps one selected
 * position, drawn with the color_f4f4f4 background; setDatas clears it and a row tap moves it and
 * repaints the rows. Both taps report through one IOnItemClickListener, and the second argument
 * tells a selection (1) from a delete (0), so the receiver must check it before acting.
 */
package com.torrilin.my8.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.bean.User_Collect;
import com.torrilin.my8.listener.IOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a user's favourites. A row tap selects it (selectItem type 1); in delete mode each row
 * shows a delete button (selectItem type 0).
 */
public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ViewHolder> {
    private final Context mContext;
    private List<User_Collect> mDatas = new ArrayList<>();
    private IOnItemClickListener mIOnItemClickListener;
    private boolean mIsDelete;
    /**
     * -1 means nothing is selected; no row has that position, so no row is highlighted.
     */
    private int mSelectPosition = -1;

    public CollectAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows and clears the selection.
     */
    public void setDatas(List<User_Collect> datas) {
        // The caller's list is held by reference, not copied.
        mDatas = datas;
        // Reset because an old index may point at a different favourite, or past the end, in the
        // new list.
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

    public void setIOnItemClickListener(IOnItemClickListener listener) {
        mIOnItemClickListener = listener;
    }

    /**
     * Shows or hides the delete buttons.
     */
    public void setIsDelete(boolean isDelete) {
        mIsDelete = isDelete;
        // A full refresh, since every bound row must show or hide its button.
        notifyDataSetChanged();
    }

    public boolean isDelete() {
        return mIsDelete;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_collect, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mTitleTx.setText(mDatas.get(position).getTitle());
        // Rows are recycled, so both branches are needed: a reused holder that was highlighted
        // must be set back to transparent.
        holder.itemView.setBackgroundColor(position == mSelectPosition
                ? mContext.getResources().getColor(R.color.color_f4f4f4) : Color.TRANSPARENT);
        holder.mDeleteBtn.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than taken from the bound position, since rows can
                // move after binding without being rebound.
                int pos = holder.getAdapterPosition();
                mSelectPosition = pos;
                // Refreshes every row so the old highlight is cleared and the new one drawn;
                // selecting row 3 after row 1 repaints both.
                notifyDataSetChanged();
                if (mIOnItemClickListener != null) {
                    mIOnItemClickListener.selectItem(pos, 1);
                }
            }
        });
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIOnItemClickListener != null) {
                    // Only reports the position; the selection and the list stay as they are, so
                    // removing the row is left to the listener.
                    mIOnItemClickListener.selectItem(holder.getAdapterPosition(), 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** One favourite row. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleTx;
        private Button mDeleteBtn;

        ViewHolder(View itemView) {
            super(itemView);
            mTitleTx = (TextView) itemView.findViewById(R.id.item_title_tx);
            mDeleteBtn = (Button) itemView.findViewById(R.id.item_delete_btn);
        }
    }
}
