/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: what a search
 * looks for.
 */
package com.inuker.bluetooth.library.search;

/**
 * A search of BLE devices: `times` scan rounds of `duration` ms each.
 */
public class SearchRequest {

    private final int mDuration;
    private final int mTimes;

    private SearchRequest(Builder builder) {
        mDuration = builder.mDuration;
        mTimes = builder.mTimes;
    }

    /**
     * Length of one scan round in ms.
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * Number of scan rounds.
     */
    public int getTimes() {
        return mTimes;
    }

    public static class Builder {

        private int mDuration;
        private int mTimes;

        /**
         * Scans for BLE devices `times` rounds of `duration` ms each.
         */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            mDuration = duration;
            mTimes = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(this);
        }
    }
}
