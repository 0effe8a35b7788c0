/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: logging.
 */
package com.inuker.bluetooth.library.utils;

import android.util.Log;

/**
 * Bluetooth log lines under one tag.
 */
public class BluetoothLog {

    private static final String TAG = "BluetoothLog";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
