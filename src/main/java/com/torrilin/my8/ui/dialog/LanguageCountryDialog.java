package com.torrilin.my8.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrilin.my8.R;
import com.torrilin.my8.listener.IOnItemClickCountryListener;

/**
 * A grid of the twelve flags, in the order of the country_type array. Type 1 picks a country,
 * type 2 a language; a pick calls the listener and closes.
 */
public class LanguageCountryDialog extends Dialog {
    /** Flags in the order of country_type: en_US de_DE es_ES fr_FR it_IT ja_JP nl_NL pt_PT ru_RU zh_CN cs_CZ sv_SE. */
    private static final int[] FLAGS = {
            R.drawable.flag_us, R.drawable.flag_de, R.drawable.flag_es, R.drawable.flag_fr,
            R.drawable.flag_it, R.drawable.flag_jp, R.drawable.flag_nl, R.drawable.flag_pt,
            R.drawable.flag_ru, R.drawable.flag_cn, R.drawable.flag_cz, R.drawable.flag_se};

    private TextView mTitleTx;
    private int mType = 1;
    private IOnItemClickCountryListener mListener;

    public LanguageCountryDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_language_country);
        mTitleTx = (TextView) findViewById(R.id.dialog_title_tx);
        RecyclerView recyView = (RecyclerView) findViewById(R.id.dialog_recy_view);
        recyView.setLayoutManager(new GridLayoutManager(context, 4));
        recyView.setAdapter(new FlagAdapter());
        setType(mType);
    }

    /**
     * 1 country, 2 language; sets the title and the type passed to the listener.
     */
    public void setType(int type) {
        mType = type;
        mTitleTx.setText(type == 1 ? R.string.dialog_select_country : R.string.dialog_select_language);
    }

    public void setOnItemClickListener(IOnItemClickCountryListener listener) {
        mListener = listener;
    }

    /** The flag cells. */
    private class FlagAdapter extends RecyclerView.Adapter<FlagHolder> {

        @Override
        public FlagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flag, parent, false);
            return new FlagHolder(view);
        }

        @Override
        public void onBindViewHolder(final FlagHolder holder, int position) {
            holder.mFlagImg.setImageResource(FLAGS[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (mListener != null) {
                        mListener.selectItem(pos, FLAGS[pos], mType);
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return FLAGS.length;
        }
    }

    /** One flag cell. */
    private static class FlagHolder extends RecyclerView.ViewHolder {
        private ImageView mFlagImg;

        FlagHolder(View itemView) {
            super(itemView);
            mFlagImg = (ImageView) itemView.findViewById(R.id.item_flag_img);
        }
    }
}
