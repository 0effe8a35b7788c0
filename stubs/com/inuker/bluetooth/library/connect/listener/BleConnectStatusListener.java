/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: the listener
 * of a device's connection state.
 */
package com.inuker.bluetooth.library.connect.listener;

/**
 * Told when the device of a MAC connects (STATUS_CONNECTED) or its link drops (STATUS_DISCONNECTED).
 */
public abstract class BleConnectStatusListener {

    public abstract void onConnectStatusChanged(String mac, int status);
}
