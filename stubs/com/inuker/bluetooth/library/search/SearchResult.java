/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: a device found
 * by a search.
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/**
 * A found device. Two results are equal when their addresses are.
 */
public class SearchResult {

    private final BluetoothDevice mDevice;

    public SearchResult(BluetoothDevice device) {
        mDevice = device;
    }

    public String getName() {
        return mDevice.getName();
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && getAddress().equals(((SearchResult) o).getAddress());
    }

    @Override
    public int hashCode() {
        return getAddress().hashCode();
    }
}
