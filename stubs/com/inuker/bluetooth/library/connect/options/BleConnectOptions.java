/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: the options
 * of a connect.
 */
package com.inuker.bluetooth.library.connect.options;

/**
 * Options of a connect. This stand-in applies the connect retry count; the timeouts and the
 * service discovery retries are left to Android.
 */
public class BleConnectOptions {

    private final int mConnectRetry;

    private BleConnectOptions(Builder builder) {
        mConnectRetry = builder.mConnectRetry;
    }

    /**
     * How many times a failed connect is tried again.
     */
    public int getConnectRetry() {
        return mConnectRetry;
    }

    public static class Builder {

        private int mConnectRetry;

        public Builder setConnectRetry(int retry) {
            mConnectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
