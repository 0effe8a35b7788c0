/*
 * Serves as a base screen that talks to a serial-port link and a BLE heart-rate sensor for its
 * subclasses. Outgoing commands are packed into 7-byte frames and stored in the application's
 * mDataBytes, not written to the port here. Incoming serial chunks are sorted by their second and
 * last bytes and handed to overridable hooks. A chosen BLE address is saved, connected with
 * retries and subscribed to the standard Heart Rate Measurement characteristic, whose rate lands
 * in mDataUdpBytes[6]. Connections start from toBle or connectDeviceIfNeeded, and the EventBus
 * registration lasts from onStart to onDestroy.
 */
package com.torrilin.my8.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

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
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.kongqw.serialportlibrary.SerialPortManager;
import com.kongqw.serialportlibrary.listener.OnSerialPortDataListener;
import com.torrilin.my8.R;
import com.torrilin.my8.bean.User_Info;
import com.torrilin.my8.listener.IItemOnClickListener;
import com.torrilin.my8.ui.dialog.BleDialog;
import com.torrilin.my8.util.ClientManager;
import com.torrilin.my8.util.LitePalUtil;
import com.torrilin.my8.util.LogUtil;
import com.torrilin.my8.util.MotionCountDownUtil;
import com.torrilin.my8.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;

public class SerialPortActivity extends BaseOtherActivity implements OnSerialPortDataListener {

    protected SerialPortManager mSerialPortManager;// 串口控制类
    protected WifiManager.MulticastLock mLock;
    /**
     * Each frame builder allocates a fresh array here before filling it, so an array already
     * handed to mDataBytes is not overwritten by a later call.
     */
    private byte[] mBuffer;
    private final String TAG = SerialPortActivity.class.getSimpleName();
    private static final int SENDBYTE_TO_SERIALPORT = 1010;
    protected MotionCountDownUtil mMotionCountDownUtil;
    private boolean isPressDown = false;

    private BleDialog bleDialog;
    private List<SearchResult> mDevices;
    /**
     * Address of the chosen BLE device, loaded from the "ble_mac" preference in onCreate and
     * replaced when the user picks a device in toBle.
     */
    public String mac;
    /**
     * Set by the connect-status listener; while it is false, that listener starts another connect
     * attempt.
     */
    public boolean mConnected;

    /**
     * Filled by setGattProfile and used by mNotifyRsp to drop notifications from any other service
     * or characteristic.
     */
    private UUID mHService, mHCharacter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar();
        setLanguageResources();
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        mLock = wifiManager.createMulticastLock("test wifi");
        // The serial manager comes from the application object and may be null; without it this
        // screen gets no serial callbacks.
        mSerialPortManager = mApplicationContext.getSerialPortManager();
        if (mSerialPortManager != null)
            mSerialPortManager.setOnSerialPortDataListener(this);
        mac = SharePreferenceUtil.getString(this, "ble_mac");
    }

    /**
     * Derives the speed value from mws before building the frame: mws 2 or 5 gives 0x23, 3 or 6
     * gives 0x28, and any other value gives 0x1E. mws up to 3 sets heartCircuit to 1 and higher
     * values set it to 0. For example, mws 5 sends heartCircuit 0 and speed 0x23, which
     * sendUdpBytes stores as 36.
     */
    protected void sendBytesToSerialPort(int startCount, int mws, int type, int rpm) {
        mApplicationContext.mIsStartSend = true;
        int speedCoefficient = 0x1e;
        switch (mws) {
            case 2:
            case 5:
                speedCoefficient = 0x23;
                break;
            case 3:
            case 6:
                speedCoefficient = 0x28;
                break;
        }

        sendUdpBytes(mws <= 3 ? 1 : 0, startCount, speedCoefficient, type, rpm);
        // A startCount of 2 cancels the count timer; every other value restarts it.
        if (startCount == 2) {
            onCountTimerCancel();
        } else {
            onCountTimerAgain();
        }
    }

    /**
     * Same as sendBytesToSerialPort, but the caller passes the speed value directly instead of
     * having it derived from mws.
     */
    protected void sendN8BytesToSerialPort(int startCount, int mws, int speed, int type, int rpm) {
        mApplicationContext.mIsStartSend = true;
        sendUdpBytes(mws <= 3 ? 1 : 0, startCount, speed, type, rpm);
        if (startCount == 2) {
            onCountTimerCancel();
        } else {
            onCountTimerAgain();
        }
    }

    /**
     * 发送给 upd 协议的 字节。
     */
    protected void sendUdpBytesToSerialPort(int startCount, float mws, int speed, int type, int rpm) {
        // mws is a float here, so a value such as 3.5 counts as above 3 and sets heartCircuit to
        // 0.
        mApplicationContext.mIsStartSend = true;
        sendUdpBytes(mws <= 3 ? 1 : 0, startCount, speed, type, rpm);
        if (startCount == 2) {
            onCountTimerCancel();
        } else {
            onCountTimerAgain();
        }
    }

    /**
     * Builds the older frame: the 0xAA header, 0x32, a flags byte with bit 7 set, mws plus one,
     * type as two big-endian bytes, and a check byte that is the XOR of bytes 1 to 5, leaving the
     * header out. For type 300, bytes 4 and 5 are 0x01 and 0x2C.
     */
    protected void sendBytes(int heartCircuit, int startCount, int mws, int type) {
        mBuffer = new byte[7];
        mBuffer[0] = (byte) 0xAA;
        mBuffer[1] = 0x32;
        mBuffer[2] = (byte) (heartCircuit | startCount | 0x80);
        mBuffer[3] = (byte) (mws + 1);
        mBuffer[4] = (byte) ((type >> 8) & 0xFF);
        mBuffer[5] = (byte) (type & 0xFF);
        mBuffer[6] = (byte) (mBuffer[1] ^ mBuffer[2] ^ mBuffer[3] ^ mBuffer[4] ^ mBuffer[5]);
        mApplicationContext.mDataBytes = mBuffer;
    }

    /**
     * UPD 协议私有层。
     */
    protected void sendUdpBytes(int heartCircuit, int startCount, float speed, int type, int rpm) {
        mBuffer = new byte[7];
        mBuffer[0] = (byte) 0xAA;
        mBuffer[1] = 0x32;
        // Unlike sendBytes, bit 7 stays clear and the two values are simply ORed, so heartCircuit
        // 1 with startCount 2 gives 3.
        mBuffer[2] = (byte) (heartCircuit | startCount);
        float ts = speed;
        // Speed is sent plus one, except 50, which is sent plus three: 35 becomes 36 and 50
        // becomes 53. The float is truncated when cast to a byte.
        if (speed == 50.0f) {
            ts += 3.0f;
        } else
            ts += 1.0f;
        mBuffer[3] = (byte) ts;
        // type is taken modulo 60, but a positive multiple of 60 gives 60 instead of 0: 61 gives
        // 1, 120 gives 60 and 0 stays 0.
        int t = type % 60;
        if (t == 0 && type > 59) {
            t = 60;
        }
        mBuffer[4] = (byte) (t & 0xFF);
        // Only the low 8 bits of rpm are kept, so 300 would be sent as 44.
        mBuffer[5] = (byte) (rpm & 0xFF);
        // As in sendBytes, the check byte is the XOR of bytes 1 to 5, with the header excluded.
        mBuffer[6] = (byte) (mBuffer[1] ^ mBuffer[2] ^ mBuffer[3] ^ mBuffer[4] ^ mBuffer[5]);
        mApplicationContext.mDataBytes = mBuffer;
        Log.d("---ubd--", Arrays.toString(mApplicationContext.mDataBytes));
    }

    /**
     * 当串口收到数据时，根据数据格式进行解析
     *
     * @param bytes 串口收到的数据
     */
    @Override
    public void onDataReceived(final byte[] bytes) {
        // Frames are told apart by byte 1 and the last byte. Bytes are signed, so a last byte from
        // 0x80 to 0xFF fails the >= 0x09 test. A chunk of one byte is no frame.
        if (bytes.length < 2) return;
        if (bytes[1] == 0x10) {
            if (bytes[bytes.length - 1] >= 0x09) {
                setCableReceived(bytes);
            }
        }
        // This test is made separately from the 0x10 one; byte 1 cannot be both 0x10 and 0x35, so
        // at most one handler runs per chunk.
        if (bytes[bytes.length - 1] == 0x0B) {
            if (bytes[1] == 0x35) {
                LogUtil.dh("---ccc---", bytes);
                setSmallPanelReceived(bytes);
            }
        }
    }

    /**
     * Reports a press only on the first matching frame. isPressDown stays set until a non-matching
     * frame arrives, so holding the key fires getSmallPanelReceived once. A frame shorter than 11
     * bytes counts as a non-matching one.
     */
    private void setSmallPanelReceived(byte[] bytes) {
        // Bytes 9 and 10 are read only after the length check. Any of the low three bits set in
        // byte 9, together with 0x34 in byte 10, counts as a press.
        if (bytes.length > 10 && (bytes[9] & 0x07) > 0x00 && bytes[10] == 0x34) {
            if (!isPressDown) {
                isPressDown = true;
                LogUtil.d(TAG, "onSmallPanelReceived: PRESS DOWN");
                getSmallPanelReceived(1);
            }
        } else {
            isPressDown = false;
        }
    }

    /**
     * Empty hook that subclasses override to react to a small-panel press; it is called with 1.
     */
    protected void getSmallPanelReceived(int pressed) {
    }

    @Override
    public void onDataSent(byte[] bytes) {
        LogUtil.d(TAG, "onDataSent [ byte[] ]: " + Arrays.toString(bytes));
    }

    /**
     * Empty hook that subclasses override for frames with 0x10 in byte 1.
     */
    protected void onDataCable(byte[] bytes) {

    }

    /**
     * Updates the stored average and total time of the user whose name is set, and returns without
     * touching the database when no name is set. A zero gfactor or zero seconds leaves that column
     * unchanged.
     */
    protected void setRecordGFactorAndTime(float gfactor, int seconds) {
        String userName = mApplicationContext.getUserName();
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        ContentValues values = new ContentValues();
        LitePalUtil.useUserInfo();
        User_Info userInfo = LitePal.where("username = ?", userName).findFirst(User_Info.class);
        float dataAverage = userInfo.getGf_average();
        long totalTime = userInfo.getTotal_time();
        if (gfactor != 0) {
            // A stored average below 1 counts as no history and is replaced by the new value.
            // Otherwise the old and new values are averaged: old 4.0 and new 5.2 give 4.6, which
            // is then rounded to one decimal place.
            if (dataAverage < 1) {
                dataAverage = gfactor;
            } else {
                dataAverage = (dataAverage + gfactor) / 2;
            }
            try {
                dataAverage = Math.round(dataAverage * 10) / 10f;
            } catch (Exception e) {
                e.printStackTrace();
            }
            values.put("gf_average", dataAverage);
        }
        if (seconds != 0) {
            // seconds is added to the stored total, so 1200 stored plus 300 gives 1500.
            long totalSecond = totalTime + seconds;
            values.put("total_time", totalSecond);
        }
        LitePalUtil.useUserInfo();
        LitePal.updateAll(User_Info.class, values, "userName = ?", userName);
    }

    @Override
    protected void onDestroy() {
        // Drops the link and the listeners before the activity goes away.
        ClientManager.getClient().disconnect(mac);
        ClientManager.getClient().unregisterConnectStatusListener(mac, mConnectStatusListener);
        ClientManager.getClient().unregisterBluetoothStateListener(mBluetoothStateListener);
        super.onDestroy();
        // This matches the register call in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    private void setCableReceived(byte[] bytes) {
        // Exceptions from an override are printed here instead of leaving the serial data
        // callback.
        try {
            onDataCable(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setNumberOfSessions() {
        // Reads the stored session count, adds one and writes it back under the same key.
        long number = SharePreferenceUtil.getLong(this, "number_of_sessions");
        number++;
        SharePreferenceUtil.putLong(this, "number_of_sessions", number);
    }

    protected void onFinishCountDownUtil() {
        // 计时完成
        if (mMotionCountDownUtil != null) {
            mMotionCountDownUtil.onFinish();
            mMotionCountDownUtil = null;
        }
    }

    protected String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        String ip = "";
        // Returns an empty string when Wi-Fi is off, without reading the connection info.
        if (!wifiManager.isWifiEnabled()) {
            return ip;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        ip = intToIp(ipAddress);
        return ip;
    }

    private String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
                + "." + (ipAddress >> 24 & 0xFF);
    }

    /**
     * 合并两个 byte[]
     */
    protected byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // The result holds bt1 followed by bt2; if either array is empty, the result is a copy of
        // the other.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Opens the device picker and, when Bluetooth and location allow, starts a scan whose results
     * feed the dialog. Any exception is caught and logged, so this method does not throw.
     */
    public void toBle() {
        try {
            bleDialog = new BleDialog(this);
            Log.d("--mac--", mac);
            bleDialog.setMac(mac);
            bleDialog.setOnItemClickListener(new IItemOnClickListener() {
                @Override
                public void onClick(int i, String name, String mac) {
                    // An empty address is ignored. Otherwise the old device's status listener and
                    // link are dropped before switching, and the new address is saved so onCreate
                    // can restore it.
                    if (!TextUtils.isEmpty(mac)) {
                        if (!TextUtils.isEmpty(SerialPortActivity.this.mac)) {
                            ClientManager.getClient().unregisterConnectStatusListener(SerialPortActivity.this.mac, mConnectStatusListener);
                            ClientManager.getClient().disconnect(SerialPortActivity.this.mac);
                            Toast.makeText(SerialPortActivity.this, getString(R.string.bldis),
                                    Toast.LENGTH_SHORT).show();
                        }
                        SerialPortActivity.this.mac = mac;
                        SharePreferenceUtil.putString(mApplicationContext, "ble_mac", SerialPortActivity.this.mac);
                        connectDevice();
                    }
                }
            });
            bleDialog.show();
            // The list is reused across calls and emptied so that the new scan starts from
            // nothing.
            if (mDevices == null) {
                mDevices = new ArrayList<>();
            } else
                mDevices.clear();

            if (!ClientManager.getClient().isBluetoothOpened()) {// 蓝牙开启了吗？
                Toast.makeText(this, getString(R.string.ptob), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                startActivity(intent);
            } else {
                // From API level 23 onward, BLE scans need location services on, so the scan is
                // skipped with a message instead.
                if (Build.VERSION.SDK_INT >= 23 && !isLocationOpen()) {
                    Toast.makeText(this, getString(R.string.pop), Toast.LENGTH_SHORT).show();
                    return;// 位置服务开启了吗？
                }
                searchDevice();
                ClientManager.getClient().registerBluetoothStateListener(mBluetoothStateListener);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Registered once however often it is added, and released in onDestroy.
     */
    protected final BluetoothStateListener mBluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            //蓝牙状态变化,open=true表示蓝牙开启
            BluetoothLog.v(String.format("onBluetoothStateChanged %b", openOrClosed));
        }
    };

    private void searchDevice() {
        // Scans for BLE devices only, and the results arrive in mSearchResponse.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 2)
                .build();

        ClientManager.getClient().search(request, mSearchResponse);
    }

    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            BluetoothLog.w("BleListActivity.onSearchStarted");
            // Clearing here drops results left over from an earlier scan.
            mDevices.clear();
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            // Duplicates are skipped using SearchResult equality, and the whole list is handed to
            // the dialog after each new device.
            if (!mDevices.contains(device)) {// 是否包含当前设备
                mDevices.add(device);
                bleDialog.setData(mDevices);
            }
        }

        @Override
        public void onSearchStopped() {
            BluetoothLog.w("MainActivity.onSearchStopped");
        }

        @Override
        public void onSearchCanceled() {
            BluetoothLog.w("MainActivity.onSearchCanceled");
        }
    };

    public final boolean isLocationOpen() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True if either the GPS or the network provider is enabled.
        return gps || network;
    }

    public void connectDeviceIfNeeded() {
        // Connects only while mConnected is false, and the status listener keeps that flag
        // current.
        if (!mConnected)
            connectDevice();
    }

    private void connectDevice() {
        // Allows up to 3 connect retries with a 20 s timeout, and 3 service-discovery retries with
        // a 10 s timeout.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        // The status listener is registered before connecting so that this attempt's status
        // changes reach it.
        ClientManager.getClient().registerConnectStatusListener(mac, mConnectStatusListener);
        ClientManager.getClient().connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // Only a successful connect passes its GATT profile on to setGattProfile.
                if (code == REQUEST_SUCCESS) {
                    setGattProfile(data);
                }
            }
        });
    }

    /**
     * Looks up the standard Heart Rate service and its Heart Rate Measurement characteristic in
     * the profile, then subscribes to notifications on it. When either one is missing, a toast is
     * shown and nothing is subscribed.
     */
    public void setGattProfile(BleGattProfile profile) {
        List<BleGattService> ser = profile.getServices();
        List<BleGattCharacter> cha = null;
        for (BleGattService ees : ser) {
            Log.d("ble-service", ees.getUUID().toString());
            // If several services carry this UUID, the characteristics of the last one are used.
            if ("0000180d-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(ees.getUUID().toString())) {
                mHService = ees.getUUID();
                cha = ees.getCharacters();
            }
        }
        if (cha == null) {
            Toast.makeText(this, getString(R.string.sere), Toast.LENGTH_SHORT).show();
            return;
        }
        for (BleGattCharacter c : cha) {
            Log.d("ble-character", c.getUuid().toString());
            if ("00002a37-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(c.getUuid().toString())) {
                mHCharacter = c.getUuid();
            }
        }
        if (mHService == null || mHCharacter == null) {
            Toast.makeText(this, getString(R.string.sere), Toast.LENGTH_SHORT).show();
            return;
        }
        // Notifications go to mNotifyRsp, which filters on the two saved UUIDs.
        ClientManager.getClient().notify(mac, mHService, mHCharacter, mNotifyRsp);
    }

    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            BluetoothLog.v(String.format("bike onConnectStatusChanged %d in %s", status, Thread.currentThread().getName()));
            onBleStateListener(mac, status);
            // Any status other than connected sets mConnected to false, and the call that follows
            // then starts a new connect using the mac field, not the listener's own address
            // argument.
            mConnected = status == STATUS_CONNECTED;
            connectDeviceIfNeeded();
        }
    };

    /**
     * Empty hook that subclasses override to follow connection status changes.
     */
    public void onBleStateListener(String mac, int status) {

    }

    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            if (service.equals(mHService) && character.equals(mHCharacter)) {
                showHeartData(value);
            }
        }

        @Override
        public void onResponse(int code) {
            // Shows a toast saying whether the notify subscription succeeded.
            if (code == REQUEST_SUCCESS) {
                Toast.makeText(SerialPortActivity.this, getString(R.string.success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SerialPortActivity.this, getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void showHeartData(byte[] value) {
        // In a Heart Rate Measurement, byte 0 is the flags field and byte 1 is the rate when the
        // 8-bit format is used; that byte is copied into slot 6 of the shared UDP buffer.
        mApplicationContext.mDataUdpBytes[6] = value[1];
    }

    /**
     * 蓝牙未开启时，使用事件总线传来的心率
     *
     * @param data 心率
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "Heart_Rate_Tag")
    public void onHeartRate(int data) {
        // The event-bus value is used only while Bluetooth is off, so it does not overwrite sensor
        // readings.
        if (!ClientManager.getClient().isBluetoothOpened()) {
            byte[] value = new byte[2];
            // The rate goes into index 1 to match the layout that showHeartData reads; 200 is
            // stored as the signed byte -56.
            value[1] = (byte) data;
            showHeartData(value);
        }
    }

    public int getHeart(byte b) {
        // Turns a signed byte back into the range 0 to 255, so -56 gives 200.
        return b & 0xff;
    }

    public int getWatts(byte b0, byte b1) {
        // Reads two bytes as a big-endian unsigned 16-bit value: 0x01 and 0x2C give 300.
        return ((b0 & 0xff) << 8) + (b1 & 0xff);
    }
}
