/*
 * A small stand-in for the serial port library, written from this app's calls: the listener for
 * bytes read from and written to the port.
 */
package com.kongqw.serialportlibrary.listener;

/**
 * Told of every chunk read from the port (on the reading thread) and of every chunk written.
 */
public interface OnSerialPortDataListener {

    void onDataReceived(byte[] bytes);

    void onDataSent(byte[] bytes);
}
