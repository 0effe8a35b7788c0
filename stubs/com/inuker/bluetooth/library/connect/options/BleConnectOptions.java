/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: the options
 * of a connect.
 */
package com.inuker.bluetooth.library.connect.options;

/**
 * Retry counts and timeouts of a connect. The connect retry count is used; the other values
 * are kept as given.
 */
public class BleConnectOptions {

    private final int mConnectRetry;
    private final int mConnectTimeout;
    private final int mServiceDiscoverRetry;
    private final int mServiceDiscoverTimeout;

    private BleConnectOptions(Builder builder) {
        mConnectRetry = builder.mConnectRetry;
        mConnectTimeout = builder.mConnectTimeout;
        mServiceDiscoverRetry = builder.mServiceDiscoverRetry;
        mServiceDiscoverTimeout = builder.mServiceDiscoverTimeout;
    }

    /**
     * How many times a failed connect is tried again.
     */
    public int getConnectRetry() {
        return mConnectRetry;
    }

    public static class Builder {

        private int mConnectRetry;
        private int mConnectTimeout;
        private int mServiceDiscoverRetry;
        private int mServiceDiscoverTimeout;

        public Builder setConnectRetry(int retry) {
            mConnectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            mServiceDiscoverRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            mServiceDiscoverTimeout = timeout;
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
