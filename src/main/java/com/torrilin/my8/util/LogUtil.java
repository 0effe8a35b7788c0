/*
 * Forwards a tag and message to android.util.Log at debug or info level; dh first renders a byte
 * array as spaced uppercase hex.
 */
package com.torrilin.my8.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Logs the bytes as hex, e.g. "AA 32 01".
     */
    public static void dh(String tag, byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking keeps each byte positive, so -86 prints AA.
            builder.append(String.format("%02X ", b & 0xFF));
        }
        Log.d(tag, builder.toString().trim());
    }
}
