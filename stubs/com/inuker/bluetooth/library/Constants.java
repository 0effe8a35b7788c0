/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: status and
 * result codes.
 */
package com.inuker.bluetooth.library;

/**
 * Codes handed to the app's responses and connect-status listeners.
 */
public class Constants {

    public static final int REQUEST_SUCCESS = 0;

    public static final int STATUS_CONNECTED = 16;

    public static final int STATUS_DISCONNECTED = 32;
}
