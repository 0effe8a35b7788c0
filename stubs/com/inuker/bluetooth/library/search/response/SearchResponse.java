/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: the callbacks
 * of a search.
 */
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

/**
 * Told when a search starts, finds a device, ends after its rounds, or is stopped by the app.
 */
public interface SearchResponse {

    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
