/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: the result of a
 * connect.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Gets REQUEST_SUCCESS and the discovered services, or a failure code and null.
 */
public interface BleConnectResponse {

    void onResponse(int code, BleGattProfile data);
}
