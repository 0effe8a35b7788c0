/*
 * A small stand-in for the BluetoothKit BLE library, written from this app's calls: the client
 * that scans, connects, discovers services and subscribes to notifications through
 * android.bluetooth.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One GATT connection per MAC. The app calls it on the main thread; every callback to the app,
 * and the handling of GATT and scan events, runs on the main looper.
 */
public class BluetoothClient {

    private static final int REQUEST_FAILED = -1;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> mConnectStatusListeners = new HashMap<>();
    private final Map<String, BleNotifyResponse> mNotifyResponses = new HashMap<>();
    private final List<BluetoothStateListener> mBluetoothStateListeners = new ArrayList<>();

    private BluetoothLeScanner mScanner;
    private SearchResponse mSearchResponse;
    private int mRoundsLeft;
    private int mRoundDuration;

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext();
    }

    private BluetoothAdapter getAdapter() {
        return ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * True when the Bluetooth adapter is on.
     */
    public boolean isBluetoothOpened() {
        // A device with no Bluetooth adapter makes this throw in this stub, unlike BluetoothKit,
        // which answers false.
        return getAdapter().isEnabled();
    }

    /**
     * Scans for BLE devices in the rounds of the request, reporting each result; a running
     * search is stopped first.
     */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        mSearchResponse = response;
        mRoundsLeft = request.getTimes();
        mRoundDuration = request.getDuration();
        mScanner = getAdapter().getBluetoothLeScanner();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onSearchStarted();
            }
        });
        if (mScanner == null) {
            // Bluetooth is off: no round can run.
            finishSearch();
            return;
        }
        startRound();
    }

    private void startRound() {
        mScanner.startScan(null, new ScanSettings.Builder().build(), mScanCallback);
        mHandler.postDelayed(mEndRound, mRoundDuration);
    }

    private final Runnable mEndRound = new Runnable() {
        @Override
        public void run() {
            mScanner.stopScan(mScanCallback);
            mRoundsLeft--;
            if (mRoundsLeft > 0) {
                startRound();
            } else {
                finishSearch();
            }
        }
    };

    private void finishSearch() {
        final SearchResponse response = mSearchResponse;
        mSearchResponse = null;
        mScanner = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onSearchStopped();
            }
        });
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final SearchResponse response = mSearchResponse;
            if (response == null) {
                return;
            }
            final SearchResult device = new SearchResult(result.getDevice());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    response.onDeviceFounded(device);
                }
            });
        }
    };

    /**
     * Stops a running search and reports it canceled.
     */
    public void stopSearch() {
        final SearchResponse response = mSearchResponse;
        if (response == null) {
            return;
        }
        mHandler.removeCallbacks(mEndRound);
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
        }
        mSearchResponse = null;
        mScanner = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onSearchCanceled();
            }
        });
    }

    /**
     * Connects to the device, discovers its services and hands them to the response. A connect
     * that fails before connecting is tried again up to the connect retry count of the options.
     * An earlier connection to the same MAC is closed first.
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        closeGatt(mac);
        BluetoothDevice device = getAdapter().getRemoteDevice(mac);
        GattCallback callback = new GattCallback(device, options.getConnectRetry(), response);
        mGatts.put(mac, device.connectGatt(mContext, false, callback));
    }

    /**
     * Drops and closes the connection of the MAC; an unknown or empty MAC does nothing. The
     * status listeners are not told of a disconnect the app asked for.
     */
    public void disconnect(String mac) {
        closeGatt(mac);
    }

    private void closeGatt(String mac) {
        BluetoothGatt gatt = mGatts.remove(mac);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Enables notifications of the characteristic (and its client configuration descriptor when
     * present); the response then gets REQUEST_SUCCESS and each notified value, or a failure code
     * when the device or characteristic is unknown.
     */
    @SuppressWarnings("deprecation")
    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        BluetoothGatt gatt = mGatts.get(mac);
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
        BluetoothGattCharacteristic characteristic = gattService == null ? null
                : gattService.getCharacteristic(character);
        final int code;
        if (characteristic == null) {
            code = REQUEST_FAILED;
        } else {
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            mNotifyResponses.put(notifyKey(mac, service, character), response);
            // REQUEST_SUCCESS is posted as soon as the descriptor write is queued, without waiting
            // for the device to confirm it, unlike BluetoothKit, which answers only once the
            // descriptor write completes.
            code = Constants.REQUEST_SUCCESS;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code);
            }
        });
    }

    private static String notifyKey(String mac, UUID service, UUID character) {
        return mac + "/" + service + "/" + character;
    }

    /**
     * Adds a listener of the connection state of the MAC; one already added is not added again.
     */
    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mConnectStatusListeners.get(mac);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mConnectStatusListeners.put(mac, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mConnectStatusListeners.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private void notifyConnectStatus(String mac, int status) {
        List<BleConnectStatusListener> listeners = mConnectStatusListeners.get(mac);
        if (listeners == null) {
            return;
        }
        for (BleConnectStatusListener listener : new ArrayList<>(listeners)) {
            listener.onConnectStatusChanged(mac, status);
        }
    }

    /**
     * Adds a listener told when Bluetooth turns on or off; one already added is not added again.
     */
    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (mBluetoothStateListeners.contains(listener)) {
            return;
        }
        if (mBluetoothStateListeners.isEmpty()) {
            mContext.registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        mBluetoothStateListeners.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        if (mBluetoothStateListeners.remove(listener) && mBluetoothStateListeners.isEmpty()) {
            mContext.unregisterReceiver(mStateReceiver);
        }
    }

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
                return;
            }
            for (BluetoothStateListener listener : new ArrayList<>(mBluetoothStateListeners)) {
                listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
            }
        }
    };

    /**
     * Callback of one connect. Its events are handled on the main looper and only while its
     * gatt is still the one kept for the MAC.
     */
    private class GattCallback extends BluetoothGattCallback {

        private final BluetoothDevice mDevice;
        private final String mMac;
        private final BleConnectResponse mResponse;
        private int mRetryLeft;
        private boolean mConnected;

        GattCallback(BluetoothDevice device, int retry, BleConnectResponse response) {
            mDevice = device;
            mMac = device.getAddress();
            mRetryLeft = retry;
            mResponse = response;
        }

        private boolean isCurrent(BluetoothGatt gatt) {
            return mGatts.get(mMac) == gatt;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCurrent(gatt)) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        mConnected = true;
                        notifyConnectStatus(mMac, Constants.STATUS_CONNECTED);
                        if (!gatt.discoverServices()) {
                            mResponse.onResponse(REQUEST_FAILED, null);
                        }
                    } else if (!mConnected) {
                        // The connect failed: try again while retries are left.
                        gatt.close();
                        if (mRetryLeft > 0) {
                            mRetryLeft--;
                            mGatts.put(mMac, mDevice.connectGatt(mContext, false, GattCallback.this));
                        } else {
                            mGatts.remove(mMac);
                            mResponse.onResponse(REQUEST_FAILED, null);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        mConnected = false;
                        mGatts.remove(mMac);
                        gatt.close();
                        notifyConnectStatus(mMac, Constants.STATUS_DISCONNECTED);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCurrent(gatt)) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        mResponse.onResponse(REQUEST_FAILED, null);
                        return;
                    }
                    List<BleGattService> services = new ArrayList<>();
                    for (BluetoothGattService service : gatt.getServices()) {
                        List<BleGattCharacter> characters = new ArrayList<>();
                        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                            characters.add(new BleGattCharacter(characteristic.getUuid()));
                        }
                        services.add(new BleGattService(service.getUuid(), characters));
                    }
                    mResponse.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile(services));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            deliverNotify(gatt, characteristic, value.clone());
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            deliverNotify(gatt, characteristic, value == null ? new byte[0] : value.clone());
        }

        private void deliverNotify(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                   final byte[] value) {
            final UUID service = characteristic.getService().getUuid();
            final UUID character = characteristic.getUuid();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse response = mNotifyResponses.get(notifyKey(mMac, service, character));
                    if (isCurrent(gatt) && response != null) {
                        response.onNotify(service, character, value);
                    }
                }
            });
        }
    }
}
