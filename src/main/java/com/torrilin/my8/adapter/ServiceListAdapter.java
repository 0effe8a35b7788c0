package com.torrilin.my8.adapter;

import android.content.Context;

import com.torrilin.my8.bean.Service_Data;

/**
 * Numbered rows of system service entries (number, name, description); a tap calls
 * selectItem(position, ser_id).
 */
public class ServiceListAdapter extends NumberedListAdapter<Service_Data> {

    public ServiceListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(Service_Data data) {
        return data.getSer_name();
    }

    @Override
    protected String getDesc(Service_Data data) {
        return data.getSer_desc();
    }

    @Override
    protected int getId(Service_Data data) {
        return data.getSer_id();
    }
}
