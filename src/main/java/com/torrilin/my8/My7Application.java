package com.torrilin.my8;

import android.app.Activity;
import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.kongqw.serialportlibrary.SerialPortManager;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.util.LitePalUtil;
import com.torrilin.my8.util.SharePreferenceUtil;
import com.torrilin.my8.util.UBDDataManage;

import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: shared session state, the serial port, the live activities and the first-start
 * seed of the program database.
 */
public class My7Application extends Application {

    /**
     * Cleared once the lock screen has been passed, so it is not shown again at home.
     */
    public static boolean sIsStartLockActivity = true;

    private static My7Application sInstance;

    /**
     * The current 7-byte frame for the machine; null until a session builds one.
     */
    public byte[] mDataBytes;
    /**
     * Status sent back to UDP senders: [2..5] watts, [6] heart rate, [7] device number.
     */
    public byte[] mDataUdpBytes = new byte[8];
    public boolean mIsStartSend;
    public boolean mIsReceive;
    public int udpTime = 30;
    public int mDeviceNum;

    private String mUserName;
    private UBDDataManage mUBDManage = new UBDDataManage();
    private SerialPortManager mSerialPortManager;
    private List<Activity> mActivities = new ArrayList<>();
    private Handler mHandler;

    /**
     * Writes the current frame to the serial port every SEND_PERIOD ms while a session sends.
     */
    private Runnable mSendRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsStartSend && mDataBytes != null) {
                SerialPortManager serialPortManager = getSerialPortManager();
                if (serialPortManager != null) {
                    serialPortManager.sendBytes(mDataBytes);
                }
            }
            mHandler.postDelayed(this, Constants.SEND_PERIOD);
        }
    };

    public static My7Application getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        LitePal.initialize(this);
        LitePalUtil.useDefault();
        SQLiteDatabase db = Connector.getDatabase();
        if (DatabaseUtils.queryNumEntries(db, "ex_mstr") == 0) {
            runSeed(db);
        }
        mDeviceNum = SharePreferenceUtil.getInt(this, "device_num", 1);
        mDataUdpBytes[7] = (byte) mDeviceNum;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(mSendRunnable, Constants.SEND_PERIOD);
    }

    /**
     * Runs every statement of assets/my8_data.sql in one transaction. Statements end with ';' at a
     * line end; blank lines and "--" comments are skipped.
     */
    private void runSeed(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("my8_data.sql"), "UTF-8"));
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                if (trimmed.endsWith(";")) {
                    db.execSQL(statement.toString().trim());
                    statement.setLength(0);
                }
            }
            reader.close();
            db.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public UBDDataManage getmUBDManage() {
        return mUBDManage;
    }

    /**
     * Finishes every live activity.
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * Opens the serial port on first use (path from the "serial_port" setting, else
     * Constants.SERIAL_PORT_PATH); null while it can't be opened.
     */
    public SerialPortManager getSerialPortManager() {
        if (mSerialPortManager == null) {
            String path = SharePreferenceUtil.getString(this, "serial_port", Constants.SERIAL_PORT_PATH);
            SerialPortManager serialPortManager = new SerialPortManager();
            if (serialPortManager.openSerialPort(new File(path), Constants.BAUD_RATE)) {
                mSerialPortManager = serialPortManager;
            }
        }
        return mSerialPortManager;
    }
}
