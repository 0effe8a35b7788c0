package com.torrilin.my8.util;

import com.inuker.bluetooth.library.BluetoothClient;
import com.torrilin.my8.My7Application;

/**
 * Holds the one BluetoothClient of the app, made on first use.
 */
public class ClientManager {

    private static BluetoothClient mClient;

    public static BluetoothClient getClient() {
        if (mClient == null) {
            synchronized (ClientManager.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(My7Application.getInstance());
                }
            }
        }
        return mClient;
    }
}
