/*
 * A small stand-in for the serial port library, written from this app's calls: opens the device
 * file of a serial port, reads it on a background thread and writes frames to it.
 */
package com.kongqw.serialportlibrary;

import com.kongqw.serialportlibrary.listener.OnSerialPortDataListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A serial port as its device file. The baud rate is kept as given (a plain file has none). At
 * the end of the file the reader waits about 20 ms and reads again, so a plain file can stand in
 * for the device.
 */
public class SerialPortManager {

    private static final int READ_WAIT_MS = 20;

    private FileInputStream mInputStream;
    private FileOutputStream mOutputStream;
    private OnSerialPortDataListener mOnSerialPortDataListener;
    private volatile boolean mIsOpened;

    /**
     * Opens the device file for reading and writing (appending) and starts the reader thread.
     * False when the file can't be opened. The baud rate is the device's own setting here.
     */
    public boolean openSerialPort(File device, int baudRate) {
        try {
            mInputStream = new FileInputStream(device);
        } catch (IOException e) {
            return false;
        }
        try {
            mOutputStream = new FileOutputStream(device, true);
        } catch (IOException e) {
            closeQuietly(mInputStream);
            return false;
        }
        mIsOpened = true;
        Thread readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(mInputStream);
            }
        }, "serial-port-read");
        readThread.setDaemon(true);
        readThread.start();
        return true;
    }

    public SerialPortManager setOnSerialPortDataListener(OnSerialPortDataListener listener) {
        mOnSerialPortDataListener = listener;
        return this;
    }

    /**
     * Writes and flushes the bytes, then calls onDataSent. False when the port is closed or the
     * write fails.
     */
    public boolean sendBytes(byte[] bytes) {
        if (!mIsOpened) {
            return false;
        }
        try {
            mOutputStream.write(bytes);
            mOutputStream.flush();
        } catch (IOException e) {
            return false;
        }
        OnSerialPortDataListener listener = mOnSerialPortDataListener;
        if (listener != null) {
            listener.onDataSent(bytes);
        }
        return true;
    }

    /**
     * Stops the reader and closes the device file.
     */
    public void closeSerialPort() {
        mIsOpened = false;
        closeQuietly(mInputStream);
        closeQuietly(mOutputStream);
    }

    private void readLoop(FileInputStream inputStream) {
        byte[] buffer = new byte[64];
        while (mIsOpened) {
            int n;
            try {
                n = inputStream.read(buffer);
            } catch (IOException e) {
                return;
            }
            if (n > 0) {
                OnSerialPortDataListener listener = mOnSerialPortDataListener;
                if (listener != null) {
                    listener.onDataReceived(Arrays.copyOf(buffer, n));
                }
            } else {
                try {
                    Thread.sleep(READ_WAIT_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more to do for a port that is going away
        }
    }
}
