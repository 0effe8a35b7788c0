/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: the listener
 * of the Bluetooth adapter turning on or off.
 */
package com.inuker.bluetooth.library.connect.listener;

/**
 * Told when Bluetooth is turned on (true) or off (false).
 */
public abstract class BluetoothStateListener {

    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
