/*
 * Holds one OnUBDDataListener; setting replaces any previous listener, and the getter returns null
 * until one is set.
 */
package com.torrilin.my8.util;

import com.torrilin.my8.listener.OnUBDDataListener;

public class UBDDataManage {
    private OnUBDDataListener onUBDDataListener;

    public void setOnUBDDataListener(OnUBDDataListener onUBDDataListener) {
        this.onUBDDataListener = onUBDDataListener;
    }

    public OnUBDDataListener getOnUBDDataListener() {
        return this.onUBDDataListener;
    }
}
