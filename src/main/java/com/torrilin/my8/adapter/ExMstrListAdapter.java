package com.torrilin.my8.adapter;

import android.content.Context;

import com.torrilin.my8.bean.Ex_Mstr;

/**
 * Numbered rows of exercises (number, name, description); a tap calls selectItem(position, ex_id).
 */
public class ExMstrListAdapter extends NumberedListAdapter<Ex_Mstr> {

    public ExMstrListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(Ex_Mstr data) {
        return data.getEx_name();
    }

    @Override
    protected String getDesc(Ex_Mstr data) {
        return data.getEx_desc();
    }

    @Override
    protected int getId(Ex_Mstr data) {
        return data.getEx_id();
    }
}
