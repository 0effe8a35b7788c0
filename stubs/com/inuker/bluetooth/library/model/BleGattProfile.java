/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: the services
 * found on a device.
 */
package com.inuker.bluetooth.library.model;

import java.util.List;

/**
 * The GATT services of a connected device.
 */
public class BleGattProfile {

    private final List<BleGattService> mServices;

    public BleGattProfile(List<BleGattService> services) {
        mServices = services;
    }

    public List<BleGattService> getServices() {
        return mServices;
    }
}
