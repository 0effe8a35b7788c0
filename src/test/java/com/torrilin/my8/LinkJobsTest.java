/*
 * Four link jobs, each checking the bytes sent as well as the screen. The serial test points
 * serial_port at a temporary file: the app's frames are appended to it every SEND_PERIOD, and key
 * frames the test appends are read back as panel input. The Bluetooth tests script a scan result
 * and GATT callbacks through Robolectric shadows, and the UDP test runs UdpService by hand and
 * talks to it over a real loopback socket.
 */
package com.torrilin.my8;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.kongqw.serialportlibrary.SerialPortManager;
import com.torrilin.my8.activity.BleListActivity;
import com.torrilin.my8.activity.ManualMode2Activity;
import com.torrilin.my8.activity.ManualModeActivity;
import com.torrilin.my8.activity.UDPManualActivity;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.service.UdpService;
import com.torrilin.my8.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import static com.torrilin.my8.SessionJobsTest.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The links to the machine, the belt and the network, driven through a stand-in serial
 * device file, Robolectric's Bluetooth shadows and UDP packets from 127.0.0.1.
 */
public class LinkJobsTest extends AppTest {

    /**
     * Address of the one device the scan reports; also the value expected in ble_mac and in the
     * BleList result.
     */
    private static final String BELT = "C0:FF:EE:00:00:01";

    @Test
    public void serialPortGetsFramesWhileSendingAndPanelKeyStartsAndStops() throws Exception {
        File device = File.createTempFile("ttyS", null);
        device.deleteOnExit();
        // The app opens this path as its serial port, so what it writes lands in the file.
        SharePreferenceUtil.putString(mApp, "serial_port", device.getPath());
        // Own controller: the screen is destroyed mid-test to see the sending stop.
        ActivityController<ManualMode2Activity> screen = Robolectric.buildActivity(ManualMode2Activity.class).setup();
        ManualMode2Activity manual = screen.get();
        idleFor(Constants.SEND_PERIOD);
        assertArrayEquals(frame(0x01, 31, 30, 10), lastFrame(device));

        pressPanelKey(device, true);
        assertTrue(waitFor(manual, "STOP"));
        idleFor(Constants.SEND_PERIOD);
        // While running, the first frame value is 0x03 instead of 0x01.
        assertArrayEquals(frame(0x03, 31, 30, 10), lastFrame(device));

        pressPanelKey(device, false);
        pressPanelKey(device, true);
        // Releasing and pressing again toggles the screen back to GO.
        assertTrue(waitFor(manual, "GO"));
        idleFor(Constants.SEND_PERIOD);
        // After stopping, the first value is back at 0x01 and the third drops from 30 to 0.
        assertArrayEquals(frame(0x01, 31, 0, 10), lastFrame(device));

        screen.pause().stop().destroy();
        long written = device.length();
        idleFor(2 * Constants.SEND_PERIOD);
        // Once the screen is destroyed, two more send periods add no bytes, so the periodic send
        // stops with it.
        assertEquals(written, device.length());
        mApp.getSerialPortManager().closeSerialPort();
    }

    /** Appends a small-panel key frame (key bits in byte 9) once the reader has read all before it. */
    private void pressPanelKey(File device, boolean down) throws Exception {
        Field input = SerialPortManager.class.getDeclaredField("mInputStream");
        input.setAccessible(true);
        FileInputStream read = (FileInputStream) input.get(mApp.getSerialPortManager());
        // Waits up to 500 × 10 ms = 5 s for the reader's position to reach the file's end, then
        // appends anyway.
        for (int i = 0; i < 500 && read.getChannel().position() < device.length(); i++) {
            Thread.sleep(10);
        }
        // Append mode keeps the app's earlier frames, so lastFrame still reads the file's tail.
        FileOutputStream out = new FileOutputStream(device, true);
        // Twelve bytes; only byte 9 differs between a press (1) and a release (0).
        out.write(new byte[]{0x55, 0x35, 0, 0, 0, 0, 0, 0, 0, (byte) (down ? 1 : 0), 0x34, 0x0B});
        out.close();
    }

    /** Runs the main looper until the GO button reads the text, at most 5 s. */
    private static boolean waitFor(ManualMode2Activity screen, String go) throws InterruptedException {
        // Sleeping lets the reading side catch up; idle runs what it has posted to the main
        // looper, where the button text changes.
        for (int i = 0; i < 500 && !go.equals(text(screen, 103)); i++) {
            Thread.sleep(10);
            idle();
        }
        // After 5 s it returns false, so the caller's assertTrue fails instead of hanging.
        return go.equals(text(screen, 103));
    }

    private static byte[] lastFrame(File device) throws Exception {
        byte[] all = Files.readAllBytes(device.toPath());
        assertTrue("no frame written", all.length >= 7);
        // Each frame is 7 bytes, so the file's last 7 bytes are the newest frame.
        return Arrays.copyOfRange(all, all.length - 7, all.length);
    }

    @Test
    public void heartButtonScansPicksConnectsAndShowsNotifiedRate() {
        BluetoothDevice belt = beltInRange();
        ManualMode2Activity manual = open(ManualMode2Activity.class);
        click(manual, R.id.heart_btn);
        // The heart button shows a dialog listing scan results, here one row for the belt.
        RecyclerView rows = dialog().findViewById(R.id.dialog_recy_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Picking the row stores the belt's address under ble_mac and connects a GATT to it.
        rows.getChildAt(0).performClick();
        idle();
        assertEquals(BELT, SharePreferenceUtil.getString(mApp, "ble_mac"));

        BluetoothGatt gatt = shadowOf(belt).getBluetoothGatts().get(0);
        // Heart Rate service 0x180D with the notify-only Heart Rate Measurement 0x2A37 from the
        // Bluetooth standard, made discoverable with notifications allowed.
        BluetoothGattService heart = new BluetoothGattService(
                UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rate = new BluetoothGattCharacteristic(
                UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        heart.addCharacteristic(rate);
        shadowOf(gatt).addDiscoverableService(heart);
        shadowOf(gatt).allowCharacteristicNotification(rate);
        // Reporting the link as up lets the app run discovery on it before a value is pushed.
        shadowOf(gatt).notifyConnection(BELT);
        idle();
        // Flags byte 0 means the rate is one unsigned byte, so byte 1 gives 150 bpm even though
        // Java reads (byte) 150 as -106.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rate, new byte[]{0, (byte) 150});
        idle();
        assertEquals("150", text(manual, R.id.heart_tx));
        // The rate is also copied into byte 6 of the UDP status bytes.
        assertEquals((byte) 150, mApp.mDataUdpBytes[6]);

        // A dropped link shows 0 and connects again.
        shadowOf(gatt).notifyDisconnection(BELT);
        // A drop resets the shown rate to 0, and a second GATT shows the reconnect attempt.
        idle();
        assertEquals("0", text(manual, R.id.heart_tx));
        assertEquals(2, shadowOf(belt).getBluetoothGatts().size());
    }

    /** Bluetooth and location on, permissions granted, and one belt that a scan will find. */
    private BluetoothDevice beltInRange() {
        shadowOf(mApp).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = ((BluetoothManager) mApp.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice belt = adapter.getRemoteDevice(BELT);
        shadowOf(belt).setName("HR belt");
        // Scan record null, signal -60 dBm, timestamp 0.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(belt, null, -60, 0));
        return belt;
    }

    @Test
    public void syncPacketAtHomeOpensRemoteControlWhichTakesArgsAndAnswersStatus() throws Exception {
        home();
        // home() asks for UdpService with udp_flag 2; Robolectric only records the request, so the
        // test builds and starts the service itself.
        Intent start = shadowOf(mApp).getNextStartedService();
        assertEquals(2, start.getBundleExtra("udp").getInt("udp_flag"));
        ServiceController<UdpService> service = Robolectric.buildService(UdpService.class, start).create();
        DatagramSocket remote = new DatagramSocket();
        try {
            service.startCommand(0, 1);
            // A missing answer fails after 2 s instead of blocking.
            remote.setSoTimeout(2000);
            byte[] status = exchange(remote, "#sync*chin#,B001,".getBytes());
            // The sync code alone is answered with the current status bytes, byte 7 at 1, and
            // starts the remote screen.
            assertArrayEquals(mApp.mDataUdpBytes, status);
            assertEquals(1, status[7]);
            Intent opened = started(UDPManualActivity.class);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            UDPManualActivity remoteScreen = open(UDPManualActivity.class, opened);

            // Code, a spare byte, args (type 0, level 5, base 30, 35 Hz, 300 s), then devices [1].
            byte[] packet = new byte[28];
            System.arraycopy("#sync*chin#,B001,".getBytes(), 0, packet, 0, 17);
            // The last two args bytes hold 300 s big-endian: 1 × 256 + 44 = 300, shown as 5:00.
            byte[] args = {0, 0, 0, 5, 0, 35, 1, 44};
            System.arraycopy(args, 0, packet, 18, 8);
            packet[26] = 1;
            packet[27] = 1;
            // Blocks until the service answers; idle then runs the main looper so the screen shows
            // the new args.
            exchange(remote, packet);
            idle();
            assertEquals("5:00", text(remoteScreen, R.id.time_tx));
            assertEquals("35", text(remoteScreen, R.id.frequency_tx));
            assertEquals("5", text(remoteScreen, R.id.index_tx));
            assertEquals("High amplitude", text(remoteScreen, R.id.amplitude_tx));
            ImageView high = remoteScreen.findViewById(R.id.high_btn_pre);
            assertEquals(R.drawable.icon_red_unpress, shadowOf(high.getDrawable()).getCreatedFromResId());

            click(remoteScreen, 102);
            Intent stop = null;
            // View 102 requests UdpService again; the loop drains all recorded service starts and
            // keeps the last one read, which must carry udp_flag 0.
            for (Intent next = shadowOf(mApp).getNextStartedService(); next != null;
                    next = shadowOf(mApp).getNextStartedService()) {
                stop = next;
            }
            assertEquals(0, stop.getBundleExtra("udp").getInt("udp_flag"));
            // The stop goes to the same service instance that opened the port.
            service.withIntent(stop).startCommand(0, 2);
            // The port is free once the listening thread, woken by the close, has let go of it.
            for (long end = System.currentTimeMillis() + 2000; ; Thread.sleep(20)) {
                try {
                    // Retried every 20 ms; after 2 s the BindException is rethrown and fails the
                    // test.
                    new DatagramSocket(Constants.UDP_PORT).close();
                    break;
                } catch (BindException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                }
            }
        } finally {
            remote.close();
            service.destroy();
        }
    }

    /** Sends the packet to the console's UDP port and returns its answer. */
    private static byte[] exchange(DatagramSocket remote, byte[] packet) throws Exception {
        remote.send(new DatagramPacket(packet, packet.length, InetAddress.getByName("127.0.0.1"), Constants.UDP_PORT));
        // A 64-byte buffer caps the answer; copyOf trims it to the length actually received.
        DatagramPacket answer = new DatagramPacket(new byte[64], 64);
        remote.receive(answer);
        return Arrays.copyOf(answer.getData(), answer.getLength());
    }

    @Test
    public void bleListAndOldManualWorkWhenStartedByIntent() {
        beltInRange();
        BleListActivity list = open(BleListActivity.class,
                new Intent(mApp, BleListActivity.class).putExtra("bleMac", ""));
        RecyclerView rows = list.findViewById(R.id.recy_view);
        assertTrue(shownTexts(rows).containsAll(Arrays.asList("HR belt", BELT)));
        rows.getChildAt(0).performClick();
        idle();
        // Choosing a row returns result code 200 with the address under mac and finishes the list.
        assertEquals(200, shadowOf(list).getResultCode());
        assertEquals(BELT, shadowOf(list).getResultIntent().getStringExtra("mac"));
        assertTrue(list.isFinishing());

        ManualModeActivity manual = open(ManualModeActivity.class);
        // Opening the old manual screen sets the same first frame the serial test sees.
        assertArrayEquals(frame(0x01, 31, 30, 10), mApp.mDataBytes);
        click(manual, 103);
        click(manual, R.id.add_btn);
        assertEquals("35", text(manual, R.id.frequency_tx));
        // Add raises the shown frequency to 35 and the frame's second value from 31 to 36, one
        // above it; sub takes the frame back down to 31.
        assertArrayEquals(frame(0x03, 36, 30, 10), mApp.mDataBytes);
        click(manual, R.id.sub_btn);
        assertArrayEquals(frame(0x03, 31, 30, 10), mApp.mDataBytes);
    }
}
