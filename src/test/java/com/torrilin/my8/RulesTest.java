/*
 * Checks the low-level rules the screens share: how the UDP remote listener decodes and answers a
 * packet, how clocks and totals are formatted, how MotionCountDownUtil ticks over the event bus,
 * when the idle timeout sends the user home, that user tables sit apart from the seed database,
 * and which screens receive bus posts. Packets go straight into the listener the opened screen
 * leaves on the app's UBD manager, and results are read back from views and from app fields such
 * as mDataBytes and mDataUdpBytes. Several tests change shared state: preferences, the static
 * Constants.IS_OLD and the default EventBus.
 */
package com.torrilin.my8;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torrilin.my8.activity.ManualAgingActivity;
import com.torrilin.my8.activity.ManualMode2Activity;
import com.torrilin.my8.activity.My8Activity;
import com.torrilin.my8.activity.PrStartActivity;
import com.torrilin.my8.activity.ProgramActivity;
import com.torrilin.my8.activity.ProgramPreviewActivity;
import com.torrilin.my8.activity.QuickStartActivity;
import com.torrilin.my8.activity.UDPManualActivity;
import com.torrilin.my8.activity.UserInfoActivity;
import com.torrilin.my8.bean.Ex_Mstr;
import com.torrilin.my8.bean.Pr_route;
import com.torrilin.my8.bean.User_Collect;
import com.torrilin.my8.bean.User_Info;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.listener.OnUBDDataListener;
import com.torrilin.my8.util.LitePalUtil;
import com.torrilin.my8.util.MotionCountDownUtil;
import com.torrilin.my8.util.SharePreferenceUtil;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Rules the jobs rest on: the UDP remote packet, the time formats, the countdowns, the two
 * databases and the event bus.
 */
public class RulesTest extends AppTest {

    /**
     * Exactly 17 bytes, the length packet copies; the listener rejects the same packet when it
     * carries B002 in place of B001.
     */
    private static final String CODE = "#sync*chin#,B001,";

    /** A remote packet: code, arg[2] type flag, arg[3] level, arg[4] mode, arg[5] frequency, arg[6..7] time. */
    private static byte[] packet(String code, int type2, int level, int mode, int frequency, int timeHigh,
            int timeLow, int... devices) {
        // Layout: bytes 0 to 16 hold the code, 17 to 19 stay zero, the arguments start at 20, byte
        // 26 is the device count and one byte per device follows from 27; a code shorter than 17
        // bytes makes arraycopy throw.
        byte[] packet = new byte[27 + devices.length];
        System.arraycopy(code.getBytes(), 0, packet, 0, 17);
        byte[] arg = bytes(type2, level, mode, frequency, timeHigh, timeLow);
        System.arraycopy(arg, 0, packet, 20, arg.length);
        packet[26] = (byte) devices.length;
        for (int i = 0; i < devices.length; i++) {
            // Each device id is cast to a byte, so -1 is sent as 0xFF.
            packet[27 + i] = (byte) devices[i];
        }
        return packet;
    }

    private static void assertImage(String name, Activity screen, int id) {
        // getIdentifier gives 0 for an unknown name, and the lookup then throws instead of
        // passing.
        int resId = screen.getResources().getIdentifier(name, "drawable", screen.getPackageName());
        // Equal constant states mean the view shows that very drawable resource.
        assertEquals(name, screen.getDrawable(resId).getConstantState(),
                ((ImageView) screen.findViewById(id)).getDrawable().getConstantState());
    }

    @Test
    public void remotePacketSetsTheSessionOfThisDeviceOnly() {
        // Opening the screen leaves the listener on the app, where the test fetches it and feeds
        // packets to it directly.
        UDPManualActivity screen = open(UDPManualActivity.class);
        OnUBDDataListener listener = mApp.getmUBDManage().getOnUBDDataListener();
        // device 1 in the list [3, 1]; mode 0: G-factor 0.2 * (35 - 30) + 4; time 1 * 256 + 225 (unsigned)
        listener.onUBDDataReceived(packet(CODE, 0, 10, 0, 35, 1, 225, 3, 1));
        assertEquals("35", text(screen, R.id.frequency_tx));
        assertEquals("5", text(screen, R.id.index_tx));
        // 481 s shows as 8:01, minutes and two-digit seconds, and 481 of 481 left gives the full
        // image, gp36.
        assertEquals("8:01", text(screen, R.id.time_tx));
        assertImage("gp36", screen, R.id.motion_img);
        // echo: no heart circuit above G-factor 3, speed 35 + 1, time 481 % 60, level 10
        assertArrayEquals(bytes(0xAA, 0x32, 0, 36, 1, 10, 0x1D), mApp.mDataBytes);

        // Rejected in turn: another device code, a list without device 1, and a packet cut at 26
        // bytes, before the device count.
        listener.onUBDDataReceived(packet("#sync*chin#,B002,", 0, 10, 0, 40, 0, 30, 1));
        listener.onUBDDataReceived(packet(CODE, 0, 10, 0, 40, 0, 30, 2));
        listener.onUBDDataReceived(Arrays.copyOf(packet(CODE, 0, 10, 0, 40, 0, 30, 1), 26));
        // whole numbers only: 11 and -1 are other devices
        listener.onUBDDataReceived(packet(CODE, 0, 10, 0, 40, 0, 30, 11, -1));
        assertEquals("ignored", "35", text(screen, R.id.frequency_tx));

        // type 2 keeps the total (481) for the image: ceil(36 * 10 / 481) = 1; mode 1: 0.2 * (33 - 25)
        listener.onUBDDataReceived(packet(CODE, 1, 5, 1, 33, 0, 10, 1));
        assertEquals("1.6", text(screen, R.id.index_tx));
        // The motion clock shows the packet's 10 s.
        assertEquals("0:10", text(screen, R.id.motion_tx));
        assertImage("gp1", screen, R.id.motion_img);
        assertArrayEquals(bytes(0xAA, 0x32, 0x03, 34, 10, 5, 0x1C), mApp.mDataBytes);

        // device 0: a list declared longer than the packet is not padded with zeros
        mApp.mDeviceNum = 0;
        UDPManualActivity zero = open(UDPManualActivity.class);
        byte[] shortList = packet(CODE, 0, 10, 0, 40, 0, 30, 3);
        shortList[26] = 2;
        mApp.getmUBDManage().getOnUBDDataListener().onUBDDataReceived(shortList);
        // The frequency is not the packet's 40, so the packet was ignored.
        assertEquals("30", text(zero, R.id.frequency_tx));
    }

    @Test
    public void sessionClocksShowMinutesAndPaddedSecondsWithTheirImage() {
        // the minute cue's MediaPlayer has no media under Robolectric
        SharePreferenceUtil.putBoolean(mApp, "enable_cue", false);
        ManualMode2Activity manual = open(ManualMode2Activity.class);
        // One sub press shows 0:15, and five add presses raise it by 75 s to 1:30.
        click(manual, R.id.sub_time_btn);
        assertEquals("0:15", text(manual, R.id.time_tx));
        for (int i = 0; i < 5; i++) {
            click(manual, R.id.add_time_btn);
        }
        assertEquals("1:30", text(manual, R.id.time_tx));
        // 103 starts the run; 25 s in, 65 s remain and the image is gp26, ceil(36 * 65 / 90); 60 s
        // later 5 s remain and it is gp2, ceil(36 * 5 / 90).
        click(manual, 103);
        idleFor(25000);
        assertEquals("1:05", text(manual, R.id.motion_tx));
        assertImage("gp26", manual, R.id.motion_img);
        idleFor(60000);
        assertEquals("0:05", text(manual, R.id.motion_tx));
        assertImage("gp2", manual, R.id.motion_img);
        // At zero the run ends, the button reads GO again and the set 1:30 comes back.
        idleFor(5000);
        assertEquals("ended", "GO", text(manual, 103));
        assertEquals("1:30", text(manual, R.id.time_tx));

        QuickStartActivity quick = open(QuickStartActivity.class);
        // Quick start runs without a press; after 5 s its button reads STOP.
        idleFor(5000);
        assertEquals("STOP", text(quick, 103));
        // Ticks posted on this bus tag replace the shown remaining time directly.
        EventBus.getDefault().post("480", "MotionCountTimerUtil_Tag");
        assertEquals("8:00", text(quick, R.id.motion_tx));
        assertImage("gp32", quick, R.id.motion_img);
        EventBus.getDefault().post("45", "MotionCountTimerUtil_Tag");
        assertEquals("0:45", text(quick, R.id.motion_tx));
        assertImage("gp3", quick, R.id.motion_img);
    }

    @Test
    public void programTimesShowMinutesAndSeconds() {
        // program 900: relax 40 + 5 s, warm-up 9 + 51 s, motion 120 + 5 s
        LitePalUtil.useDefault();
        // Rows are {ex_id, ex_time, ex_sleep}; the phase follows the exercise, not the seq, since
        // the relax exercise is step 1.
        int[][] steps = {{10, 40, 5}, {1, 9, 51}, {4, 120, 5}};
        for (int i = 0; i < steps.length; i++) {
            Pr_route route = new Pr_route();
            route.setPr_id(900);
            route.setPr_leve(1);
            route.setPr_seq(i + 1);
            route.setEx_id(steps[i][0]);
            route.setEx_time(steps[i][1]);
            route.setEx_sleep(steps[i][2]);
            route.setEx_gf(2);
            assertTrue(route.save());
        }
        Intent intent = new Intent(mApp, ProgramPreviewActivity.class).putExtra("Data_Id", 900).putExtra("level_id", 1);
        ProgramPreviewActivity preview = open(ProgramPreviewActivity.class, intent);
        assertEquals("Warm-up 1:00 min", text(preview, R.id.warm_tx));
        assertEquals("Motion 2:05 min", text(preview, R.id.motion_tx));
        assertEquals("Relax 0:45 min", text(preview, R.id.relax_tx));

        PrStartActivity start = open(PrStartActivity.class, new Intent(mApp, PrStartActivity.class)
                .putExtra("Title", "P").putExtra("Data_Id", 900).putExtra("level_id", 1));
        // Remaining counts ex_time only: 40 + 9 + 120 = 169 s is 2min 49sec, and each double press
        // of 104 drops one step, 169 - 40 = 129, 129 - 9 = 120, then 0.
        String[] remaining = {"2min 49sec", "2min 09sec", "2min 00sec", "0min 00sec"};
        for (int i = 0; i < remaining.length; i++) {
            assertEquals("Time Remaining " + remaining[i], text(start, R.id.remainTime_tx));
            if (i < 3) {
                click(start, 104);
                click(start, 104);
            }
        }

        // no steps for the level, or a step whose exercise the country lacks: nothing to play
        Pr_route missing = new Pr_route();
        missing.setPr_id(901);
        missing.setPr_leve(1);
        missing.setEx_id(99);
        assertTrue(missing.save());
        // Level 2 of program 900 has no steps, and 901's only step names exercise 99; either way
        // the start screen finishes at once.
        for (int[] programLevel : new int[][]{{900, 2}, {901, 1}}) {
            start = open(PrStartActivity.class, new Intent(mApp, PrStartActivity.class)
                    .putExtra("Data_Id", programLevel[0]).putExtra("level_id", programLevel[1]));
            assertTrue(start.isFinishing());
        }
    }

    @Test
    public void totalsShowHoursMinutesAndSeconds() {
        SharePreferenceUtil.putLong(mApp, "aging_total_model_time", 3725);
        SharePreferenceUtil.putLong(mApp, "aging_total_broad_time", 39599);
        ManualAgingActivity aging = open(ManualAgingActivity.class);
        // 3725 s is 01:02:05 and 39599 s is 10:59:59, every part in two digits.
        assertEquals("01:02:05", text(aging, R.id.time_dj));
        assertEquals("10:59:59", text(aging, R.id.time_mb));

        LitePalUtil.useUserInfo();
        User_Info ann = new User_Info();
        ann.setUsername("ann");
        ann.setTotal_time(90061);
        assertTrue(ann.save());
        mApp.setUserName("ann");
        UserInfoActivity info = open(UserInfoActivity.class);
        // 90061 s = 25 * 3600 + 60 + 1; the profile total neither wraps hours at 24 nor pads the
        // parts.
        assertEquals("Total work time: 25H1M1S", text(info, R.id.total_time_tx));
    }

    /** Collects the ticks the countdown posts. */
    public static class Ticks {
        /**
         * Ticks are appended in arrival order, so the list shows the sequence posted.
         */
        final List<String> mSeen = new ArrayList<>();

        /**
         * Receives String posts with this tag, which is the tag the countdown's ticks arrive on.
         */
        @Subscriber(tag = "MotionCountTimerUtil_Tag")
        public void onTick(String left) {
            mSeen.add(left);
        }
    }

    @Test
    public void motionCountdownPostsEverySecondStopsAtZeroAndCountsUsage() {
        Ticks ticks = new Ticks();
        // Registered before the countdown starts, so no tick is missed.
        EventBus.getDefault().register(ticks);
        try {
            MotionCountDownUtil countdown = new MotionCountDownUtil(mApp, 3);
            // The first tick lands at 1000 ms, not 999, and posts the seconds left, 2 for a count
            // of 3.
            countdown.onStart();
            idleFor(999);
            assertEquals(0, ticks.mSeen.size());
            idleFor(1);
            assertEquals(Arrays.asList("2"), ticks.mSeen);
            // The countdown stops at 0: five more seconds add only 1 and 0, and the 3 s run is
            // added to total_machine_usage_time.
            idleFor(5000);
            assertEquals(Arrays.asList("2", "1", "0"), ticks.mSeen);
            assertEquals(3, SharePreferenceUtil.getLong(mApp, "total_machine_usage_time"));

            // IS_OLD is static and marks aging runs, whose seconds are not added to the usage
            // total.
            Constants.IS_OLD = true;
            countdown = new MotionCountDownUtil(mApp, 2);
            countdown.onStart();
            idleFor(3000);
            assertEquals(Arrays.asList("2", "1", "0", "1", "0"), ticks.mSeen);
            assertEquals("aging is not counted", 3, SharePreferenceUtil.getLong(mApp, "total_machine_usage_time"));
            countdown.onFinish();
        } finally {
            // Unregistering in finally keeps this subscriber from catching posts in later tests.
            EventBus.getDefault().unregister(ticks);
        }
    }

    @Test
    public void idleTimeoutGoesHomeAndATouchRestartsIt() {
        // A timeout setting of 1 works out to 60 s without a touch: the touch at 30 s restarts the
        // wait, 59 s after it is too soon, and 60 s sends the user home.
        SharePreferenceUtil.putBoolean(mApp, "time_out_feature_on_off", true);
        SharePreferenceUtil.putLong(mApp, "time_out_feature_time", 1);
        ProgramActivity screen = open(ProgramActivity.class);
        // Clears the starts from opening the screen, so the later empty check sees only starts
        // caused by the timeout.
        drainStarted();
        idleFor(30000);
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(59000);
        assertTrue(drainStarted().isEmpty());
        assertFalse(screen.isFinishing());
        idleFor(1000);
        started(My8Activity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void userTablesLiveBesideTheSeedAcrossSwitches() {
        LitePalUtil.useUserInfo();
        User_Info ann = new User_Info();
        ann.setUsername("ann");
        assertTrue(ann.save());
        User_Collect collect = new User_Collect();
        collect.setUsername("ann");
        assertTrue(collect.save());
        LitePalUtil.useDefault();
        // The seed holds US exercises in the default database.
        int exercises = LitePal.where("country = ?", "US").count(Ex_Mstr.class);
        assertTrue(exercises > 0);
        for (Class<?> userTable : new Class<?>[]{User_Info.class, User_Collect.class}) {
            try {
                // Querying a user table there throws SQLiteException, because the table exists
                // only in the user database.
                LitePal.where("username = ?", "ann").count(userTable);
                fail(userTable.getSimpleName() + " in the default database");
            } catch (SQLiteException expected) {
                // only the seed lives there
            }
        }

        LitePalUtil.useUserInfo();
        assertEquals(1, LitePal.where("username = ?", "ann").count(User_Info.class));
        assertEquals(1, LitePal.where("username = ?", "ann").count(User_Collect.class));
        LitePalUtil.useDefault();
        // Switching back and forth loses no rows in either database.
        assertEquals(exercises, LitePal.where("country = ?", "US").count(Ex_Mstr.class));
    }

    @Test
    public void busDeliversATaggedPostOnceAndOnlyToRegisteredScreens() {
        LitePalUtil.useUserInfo();
        User_Info ann = new User_Info();
        ann.setUsername("ann");
        assertTrue(ann.save());
        mApp.setUserName("ann");
        // setup runs create, start and resume, so the screen registers with the bus; the
        // controller is kept for the teardown.
        ActivityController<ManualMode2Activity> controller = Robolectric.buildActivity(ManualMode2Activity.class).setup();
        ManualMode2Activity screen = controller.get();
        try {
            // registered by BaseOtherActivity, SerialPortActivity and BaseActivity
            EventBus.getDefault().post("10", "MotionCountTimerUtil_Tag");
            EventBus.getDefault().post("10", "Other_Tag");
            EventBus.getDefault().post(10, "MotionCountTimerUtil_Tag");
            assertEquals("0:10", text(screen, R.id.motion_tx));
            // 102 stops the session and saves its time to the logged-in user; a total of 1 s means
            // exactly one of the three posts was counted as a tick.
            click(screen, 102);
            LitePalUtil.useUserInfo();
            assertEquals("ticks recorded as seconds", 1,
                    LitePal.where("username = ?", "ann").findFirst(User_Info.class).getTotal_time());
            // Bluetooth is off, so the bus heart rate is kept; the int parameter takes the Integer
            EventBus.getDefault().post(150, "Heart_Rate_Tag");
            // (byte) 150 is -106, and the byte values are compared, not the int.
            assertEquals((byte) 150, mApp.mDataUdpBytes[6]);

            controller.pause().stop().destroy();
            // mDataBytes is cleared so that a write by a screen still registered would show.
            mApp.mDataBytes = null;
            EventBus.getDefault().post("10", "MotionCountTimerUtil_Tag");
            EventBus.getDefault().post(99, "Heart_Rate_Tag");
            // After destroy neither post arrives: no new data bytes, and the heart-rate byte keeps
            // 150 rather than 99.
            assertNull(mApp.mDataBytes);
            assertEquals((byte) 150, mApp.mDataUdpBytes[6]);
        } finally {
            // Destroys only when the try block failed before its own teardown.
            if (!screen.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }
}
