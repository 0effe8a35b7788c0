/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: a GATT
 * characteristic.
 */
package com.inuker.bluetooth.library.model;

import java.util.UUID;

/**
 * A GATT characteristic by its UUID.
 */
public class BleGattCharacter {

    private final UUID mUuid;

    public BleGattCharacter(UUID uuid) {
        mUuid = uuid;
    }

    public UUID getUuid() {
        return mUuid;
    }
}
