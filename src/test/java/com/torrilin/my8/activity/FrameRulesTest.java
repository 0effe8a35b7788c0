package com.torrilin.my8.activity;

import android.content.ContentValues;

import com.torrilin.my8.AppTest;
import com.torrilin.my8.R;
import com.torrilin.my8.bean.User_Info;
import com.torrilin.my8.util.LitePalUtil;

import org.junit.Test;
import org.litepal.LitePal;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the serial frames and of the session records, on real session screens (protected
 * methods of SerialPortActivity are called from its package).
 */
public class FrameRulesTest extends AppTest {

    @Test
    public void sendBytesSetsTheFlagMwsPlusOneBigEndianTypeAndCheck() {
        ManualMode2Activity screen = open(ManualMode2Activity.class);
        screen.sendBytes(1, 2, 4, 300);
        assertArrayEquals(bytes(0xAA, 0x32, 0x83, 0x05, 0x01, 0x2C, 0x99), mApp.mDataBytes);
        screen.sendBytes(0, 0, 0, 0);
        assertArrayEquals(bytes(0xAA, 0x32, 0x80, 0x01, 0x00, 0x00, 0xB3), mApp.mDataBytes);
    }

    @Test
    public void sendUdpBytesMapsSpeedTypeRpmAndCheck() {
        ManualMode2Activity screen = open(ManualMode2Activity.class);
        screen.sendUdpBytes(1, 2, 50f, 120, 300);
        assertArrayEquals(bytes(0xAA, 0x32, 0x03, 53, 60, 44, 0x14), mApp.mDataBytes);
        // speed -> byte 3: 50 alone gets +3, the others +1 with the fraction dropped
        float[] speeds = {49f, 51f, 29.7f};
        int[] sent = {50, 52, 30};
        for (int i = 0; i < speeds.length; i++) {
            screen.sendUdpBytes(0, 0, speeds[i], 0, 0);
            assertEquals("speed " + speeds[i], sent[i], mApp.mDataBytes[3]);
        }
        // type -> byte 4: modulo 60, but 60 for a non-zero multiple and 0 for 0
        int[] types = {0, 59, 60, 61, 125, 180};
        int[] wire = {0, 59, 60, 1, 5, 60};
        for (int i = 0; i < types.length; i++) {
            screen.sendUdpBytes(1, 0, 30f, types[i], 10);
            byte[] frame = mApp.mDataBytes;
            assertEquals("type " + types[i], wire[i], frame[4]);
            assertEquals(frame[1] ^ frame[2] ^ frame[3] ^ frame[4] ^ frame[5], frame[6]);
        }
    }

    @Test
    public void sendBytesToSerialPortPicksSpeedAndHeartCircuitFromMws() {
        ManualMode2Activity screen = open(ManualMode2Activity.class);
        mApp.mIsStartSend = false;
        // speed + 1 on the wire for mws 1..7: 0x1e, 0x23, 0x28, 0x1e, 0x23, 0x28, 0x1e
        int[] speedByte = {0, 0x1f, 0x24, 0x29, 0x1f, 0x24, 0x29, 0x1f};
        for (int mws = 1; mws <= 7; mws++) {
            screen.sendBytesToSerialPort(2, mws, 30, 10);
            assertEquals("mws " + mws, speedByte[mws], mApp.mDataBytes[3]);
            assertEquals("mws " + mws, mws <= 3 ? 3 : 2, mApp.mDataBytes[2]);
        }
        assertTrue(mApp.mIsStartSend);
    }

    @Test
    public void panelKeyFiresOncePerHold() {
        ManualMode2Activity screen = open(ManualMode2Activity.class);
        byte[] press = bytes(0xAA, 0x35, 0, 0, 0, 0, 0, 0, 0, 0x01, 0x34, 0x0B);
        screen.onDataReceived(press);
        assertEquals("STOP", text(screen, 103));
        screen.onDataReceived(press);
        // not panel frames (other end byte, other kind): they neither press nor release
        screen.onDataReceived(bytes(0xAA, 0x35, 0, 0, 0, 0, 0, 0, 0, 0x00, 0x34, 0x0C));
        screen.onDataReceived(bytes(0xAA, 0x36, 0, 0, 0, 0, 0, 0, 0, 0x00, 0x34, 0x0B));
        screen.onDataReceived(press);
        assertEquals("still held", "STOP", text(screen, 103));
        // key bits (0x07) clear: released, so the next press stops the session
        screen.onDataReceived(bytes(0xAA, 0x35, 0, 0, 0, 0, 0, 0, 0, 0x08, 0x34, 0x0B));
        screen.onDataReceived(press);
        assertEquals("GO", text(screen, 103));
        // another byte 10 releases too
        screen.onDataReceived(bytes(0xAA, 0x35, 0, 0, 0, 0, 0, 0, 0, 0x01, 0x33, 0x0B));
        screen.onDataReceived(press);
        assertEquals("STOP", text(screen, 103));
        // a one-byte chunk is no frame, and a short panel frame releases
        screen.onDataReceived(bytes(0x0B));
        screen.onDataReceived(bytes(0xAA, 0x35, 0x0B));
        screen.onDataReceived(press);
        assertEquals("GO", text(screen, 103));
    }

    @Test
    public void twoQuickPanelPressesStartOneCountdown() throws Exception {
        final ManualModeActivity screen = open(ManualModeActivity.class);
        String full = text(screen, R.id.time_tx);
        final byte[] press = bytes(0xAA, 0x35, 0, 0, 0, 0, 0, 0, 0, 0x01, 0x34, 0x0B);
        Thread panel = new Thread(() -> {
            screen.onDataReceived(press);
            screen.onDataReceived(bytes(0xAA, 0x35, 0, 0, 0, 0, 0, 0, 0, 0x00, 0x34, 0x0B));
            screen.onDataReceived(press);
        });
        panel.start();
        panel.join();
        idle();
        click(screen, 103);
        idleFor(3000);
        assertEquals("GO", text(screen, 103));
        assertEquals("no countdown left running", full, text(screen, R.id.time_tx));
    }

    /**
     * Cable frames: left raw, left motion, right raw, right motion, last byte, and the watts shown.
     * 35546 -> 2779 * 45 / 2273 = 55 is shown, 35545 -> 54 is not; a motion byte must exceed 5
     * (200 counts: unsigned); raw 32767 and below counts as 0; a last byte below 9 is no cable frame.
     */
    private static final int[][] CABLE = {
            {35546, 6, 35545, 6, 9, 55, 0},
            {35545, 6, 35546, 6, 9, 0, 55},
            {0xFFFF, 5, 0xFFFF, 200, 9, 0, 648},
            {0xFFFF, 200, 0xFFFF, 5, 9, 648, 0},
            {0x7FFF, 200, 0xFFFF, 200, 0x7F, 0, 648},
            {0xFFFF, 200, 0x7FFF, 200, 9, 648, 0},
            {0x7FFF, 200, 0xFFFF, 200, 8, 648, 0},
    };

    @Test
    public void cableFramesShowWattsAboveTheThresholds() {
        for (Class<? extends BaseActivity> type : Arrays.asList(ManualMode2Activity.class, UDPManualActivity.class)) {
            BaseActivity screen = open(type);
            String name = type.getSimpleName();
            for (int[] c : CABLE) {
                assertEquals(name + " " + Arrays.toString(c), c[5] + " " + c[6], cable(screen, c[0], c[1], c[2], c[3], c[4]));
                if (screen instanceof UDPManualActivity) {
                    // the shown watts go to the UDP status, high byte first
                    assertArrayEquals(bytes(c[5] >> 8, c[5], c[6] >> 8, c[6]),
                            Arrays.copyOfRange(mApp.mDataUdpBytes, 2, 6));
                }
            }
        }
    }

    /** Sends a cable frame and returns the shown left and right watts. */
    private static String cable(BaseActivity screen, int left, int leftMotion, int right, int rightMotion, int last) {
        screen.onDataReceived(bytes(0xAA, 0x10, left >> 8, left, right >> 8, right, leftMotion, rightMotion, last));
        return text(screen, R.id.left_value) + " " + text(screen, R.id.right_value);
    }

    @Test
    public void recordAveragesTheGFactorAndAddsTheSecondsOfTheLoggedInUser() {
        ManualMode2Activity screen = open(ManualMode2Activity.class);
        saveUser("ann", 0.9f, 3600);
        saveUser("bob", 5f, 100);
        screen.setRecordGFactorAndTime(7f, 60);
        assertUser("nobody logged in", "ann", 0.9f, 3600);

        mApp.setUserName("ann");
        screen.setRecordGFactorAndTime(3.46f, 0);
        assertUser("below 1 is replaced, rounded", "ann", 3.5f, 3600);
        screen.setRecordGFactorAndTime(0f, 600);
        assertUser("zero G-factor kept", "ann", 3.5f, 4200);
        screen.setRecordGFactorAndTime(2.3f, 5);
        assertUser("averaged", "ann", 2.9f, 4205);

        ContentValues one = new ContentValues();
        one.put("gf_average", 1f);
        LitePalUtil.useUserInfo();
        LitePal.updateAll(User_Info.class, one, "username = ?", "ann");
        screen.setRecordGFactorAndTime(3.46f, 0);
        assertUser("1 is averaged: (1 + 3.46) / 2", "ann", 2.2f, 4205);
        assertUser("other user", "bob", 5f, 100);
    }

    private static void saveUser(String name, float average, long total) {
        LitePalUtil.useUserInfo();
        User_Info user = new User_Info();
        user.setUsername(name);
        user.setGf_average(average);
        user.setTotal_time(total);
        assertTrue(user.save());
    }

    private static void assertUser(String why, String name, float average, long total) {
        LitePalUtil.useUserInfo();
        User_Info user = LitePal.where("username = ?", name).findFirst(User_Info.class);
        assertEquals(why, average, user.getGf_average(), 1e-4f);
        assertEquals(why, total, user.getTotal_time());
    }
}
