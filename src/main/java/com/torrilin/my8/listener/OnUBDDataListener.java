package com.torrilin.my8.listener;

/**
 * Receives each UDP packet taken by the UDP service.
 */
public interface OnUBDDataListener {
    void onUBDDataReceived(byte[] bytes);
}
