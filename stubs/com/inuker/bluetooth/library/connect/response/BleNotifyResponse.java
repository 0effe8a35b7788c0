/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: the result of
 * enabling notifications and the notified values.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * Gets the result of enabling notifications, then each notified value.
 */
public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
