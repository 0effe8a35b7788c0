/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: a GATT service
 * and its characteristics.
 */
package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.UUID;

/**
 * A GATT service: its UUID and its characteristics.
 */
public class BleGattService {

    private final UUID mUuid;
    private final List<BleGattCharacter> mCharacters;

    public BleGattService(UUID uuid, List<BleGattCharacter> characters) {
        mUuid = uuid;
        mCharacters = characters;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public List<BleGattCharacter> getCharacters() {
        return mCharacters;
    }
}
