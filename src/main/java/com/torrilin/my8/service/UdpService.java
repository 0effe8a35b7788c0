/*
 * Runs the app's UDP listener. startListening binds one socket to the fixed port and hands it to a
 * background thread, which loops in receive until the socket is closed. Each packet goes to the
 * application's data listener while the application is receiving; otherwise a packet that starts
 * with the sync header opens UDPManualActivity. mSocket is the only shared state: non-null means
 * listening, and closing it is how the thread is stopped.
 */
package com.torrilin.my8.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.torrilin.my8.My7Application;
import com.torrilin.my8.activity.UDPManualActivity;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.listener.OnUBDDataListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Listens for remote-control packets on Constants.UDP_PORT and answers each sender with the
 * status bytes. The "udp" bundle's "udp_flag" 0 stops listening; any other value starts it.
 */
public class UdpService extends Service {

    /**
     * Text prefix of a sync packet; it is only checked when no listener is taking the data.
     */
    private static final String SYNC_HEAD = "#sync*chin#,B001,";

    private DatagramSocket mSocket;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getBundleExtra("udp");
        int flag = bundle.getInt("udp_flag");
        if (flag == 0) {
            stopListening();
        } else {
            startListening();
        }
        // The system does not restart the service after killing it; listening resumes only with a
        // new start command.
        return START_NOT_STICKY;
    }

    /**
     * Opens the socket and reads packets on a background thread, unless already listening.
     */
    private void startListening() {
        // A second start while listening is ignored, so only one socket is bound.
        if (mSocket != null) {
            return;
        }
        final DatagramSocket socket;
        try {
            // Created unbound so address reuse can be turned on before bind; set after binding, it
            // would have no effect.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(Constants.UDP_PORT));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mSocket = socket;
        // The local socket, not mSocket, is passed in, so the thread keeps its socket after
        // stopListening sets the field to null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(socket);
            }
        }).start();
    }

    /**
     * Closing the socket ends the listening thread.
     */
    private void stopListening() {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }

    private void receive(DatagramSocket socket) {
        My7Application app = (My7Application) getApplication();
        byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                // The buffer is reused, so only the received bytes are copied out; a 12-byte
                // packet gives a 12-byte array.
                byte[] bytes = Arrays.copyOf(packet.getData(), packet.getLength());
                OnUBDDataListener listener = app.getmUBDManage().getOnUBDDataListener();
                if (app.mIsReceive && listener != null) {
                    listener.onUBDDataReceived(bytes);
                } else if (new String(bytes).startsWith(SYNC_HEAD)) {
                    Intent intent = new Intent(this, UDPManualActivity.class);
                    // Needed because the activity is started from a Service context, which has no
                    // task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // Sent after handling, whichever branch ran, to the address the packet came from.
                socket.send(new DatagramPacket(app.mDataUdpBytes, app.mDataUdpBytes.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // Closing the socket makes receive throw; that is the normal way to stop, so it is
                // not printed.
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopListening();
    }
}
