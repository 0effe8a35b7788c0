package com.torrilin.my8.listener;

/**
 * Called when a BLE device row is picked.
 */
public interface IItemOnClickListener {
    /**
     * @param position row position
     * @param name     device name
     * @param mac      device MAC address
     */
    void onClick(int position, String name, String mac);
}
