/*
 * Drives the quick start, manual and single motion screens through clicks and simulated time, and
 * checks the shown text against the 7-byte frame left in mApp.mDataBytes after each step. The
 * frame helper rebuilds the expected frame, so each assert compares the whole array, check byte
 * included. Each test reaches its screen from home or ExerciseActivity using the AppTest helpers
 * click, next, text and idleFor, so the screen under test is whatever the previous click started.
 * The quick start test also seeds a User_Info row and reads it back to see the session's seconds
 * and G-factor recorded.
 */
package com.torrilin.my8;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.torrilin.my8.activity.ExerciseActivity;
import com.torrilin.my8.activity.ManualMode2Activity;
import com.torrilin.my8.activity.QuickStartActivity;
import com.torrilin.my8.activity.SingleMotionActivity;
import com.torrilin.my8.activity.SingleMotionStartActivity;
import com.torrilin.my8.bean.Ex_Mstr;
import com.torrilin.my8.bean.User_Info;
import com.torrilin.my8.ui.dialog.BleDialog;
import com.torrilin.my8.util.LitePalUtil;
import com.torrilin.my8.util.SharePreferenceUtil;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session screens as their user runs them, asserting what the screen shows and
 * the frame the machine gets (mApp.mDataBytes).
 */
public class SessionJobsTest extends AppTest {

    /** The 7-byte frame: 0xAA, 0x32, flags, speed, time, level, check byte over bytes 1-5. */
    static byte[] frame(int flags, int speed, int time, int level) {
        // The check byte XORs bytes 1 to 5 and leaves the 0xAA header out; for example frame(0x01,
        // 36, 60, 10) gives 0x32^0x01 = 51, ^36 = 23, ^60 = 43, ^10 = 33, so the last byte is 33.
        return new byte[]{(byte) 0xAA, 0x32, (byte) flags, (byte) speed, (byte) time, (byte) level,
                (byte) (0x32 ^ flags ^ speed ^ time ^ level)};
    }

    @Test
    public void quickStartCountsInRunsNineMinutesPausesResumesCuesAndRecordsTime() {
        // The row goes into the database that LitePalUtil.useUserInfo selects, the same one read
        // back at the end. Its total_time of 100 makes the added seconds show as the difference.
        LitePalUtil.useUserInfo();
        User_Info user = new User_Info();
        user.setUsername("ann");
        user.setTotal_time(100);
        user.save();
        mApp.setUserName("ann");
        // The cue is turned on so the minute cues below play; the cues list counts them.
        SharePreferenceUtil.putBoolean(mApp, "enable_cue", true);
        final List<MediaPlayer> cues = new ArrayList<>();
        // Every cue source reports a 500 ms duration and no preparation delay, so a cue can play
        // through within the simulated time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Collects every MediaPlayer the app creates, so cues.size() is the number of cues made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> cues.add(player));

        click(home(), R.id.quick_btn);
        QuickStartActivity quick = next(QuickStartActivity.class);
        // Ready: 35 Hz, low amplitude (index 2), 9 minutes (540 s sent as 60), level 10.
        assertArrayEquals(frame(0x01, 36, 60, 10), mApp.mDataBytes);
        // Two seconds into the countdown the display reads 3. After five seconds the countdown
        // layout is gone and the view with id 103 reads STOP.
        idleFor(2000);
        assertEquals("3", text(quick, R.id.three_down));
        idleFor(3000);
        assertEquals(View.GONE, quick.findViewById(R.id.down_layout).getVisibility());
        assertEquals("STOP", text(quick, 103));
        idleFor(1000);
        // After one second of running the display reads 8:59, the flags are 0x03 and the time byte
        // drops from 60 to 59.
        assertEquals("8:59", text(quick, R.id.motion_tx));
        assertArrayEquals(frame(0x03, 36, 59, 10), mApp.mDataBytes);

        // Raising the frequency to 36 sends speed 37, one above the shown value, just as 35 gave
        // 36. High amplitude changes the flags from 0x03 to 0x02.
        click(quick, R.id.add_btn);
        click(quick, R.id.high_btn);
        assertEquals("36", text(quick, R.id.frequency_tx));
        assertEquals("High amplitude", text(quick, R.id.amplitude_tx));
        assertArrayEquals(frame(0x02, 37, 59, 10), mApp.mDataBytes);

        // At 8:00, after one full minute, exactly one cue has been created from R.raw.select01 and
        // started.
        idleFor(59000);
        assertEquals("8:00", text(quick, R.id.motion_tx));
        assertEquals(1, cues.size());
        assertEquals(R.raw.select01, shadowOf(cues.get(0)).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(cues.get(0)).getState());

        // View 102 pauses: the label turns to GO, the flags go to 0x00 with the time byte back at
        // 60, and three idle seconds leave the clock at 8:00.
        click(quick, 102);
        assertEquals("GO", text(quick, 103));
        assertArrayEquals(frame(0x00, 37, 60, 10), mApp.mDataBytes);
        idleFor(3000);
        assertEquals("8:00", text(quick, R.id.motion_tx));
        // Resuming sends flags 0x02 again, and the clock moves on from 8:00.
        click(quick, 103);
        assertArrayEquals(frame(0x02, 37, 60, 10), mApp.mDataBytes);
        idleFor(1000);
        assertEquals("7:59", text(quick, R.id.motion_tx));
        // The second minute cue is the second player made, and by then the first one has been
        // released (END state).
        idleFor(59000);
        assertEquals(2, cues.size());
        assertEquals("the last cue is released", ShadowMediaPlayer.State.END, shadowOf(cues.get(0)).getState());

        // Stopping at 7:00 resets the display to 9:00 and sends time byte 0 with flags 0x00; view
        // 102 then closes the screen.
        click(quick, 103);
        assertEquals("9:00", text(quick, R.id.motion_tx));
        assertArrayEquals(frame(0x00, 37, 0, 10), mApp.mDataBytes);
        click(quick, 102);
        assertTrue(quick.isFinishing());
        // Reads the row back: 120 seconds run (9:00 down to 7:00, with the pause not counted) are
        // added to 100, and the G-factor average is 3.0.
        LitePalUtil.useUserInfo();
        User_Info saved = LitePal.where("username = ?", "ann").findFirst(User_Info.class);
        assertEquals(100 + 120, saved.getTotal_time());
        assertEquals(3.0f, saved.getGf_average(), 0.001f);
    }

    @Test
    public void manualSessionSetsTimeFrequencyAmplitudeLevelShowsWattsAndOpensBeltPicker() {
        // The view with id 2020 on home opens the manual screen, which starts at 0:30.
        click(home(), 2020);
        ManualMode2Activity manual = next(ManualMode2Activity.class);
        assertEquals("0:30", text(manual, R.id.time_tx));
        // Two decrements reach 0:15, and 36 increments then reach 9:00.
        click(manual, R.id.sub_time_btn);
        click(manual, R.id.sub_time_btn);
        assertEquals("0:15", text(manual, R.id.time_tx));
        for (int i = 0; i < 36; i++) {
            click(manual, R.id.add_time_btn);
        }
        assertEquals("9:00", text(manual, R.id.time_tx));
        // The frequency goes up to 31 and both high buttons are pressed. The frame after GO
        // carries speed 32 (the shown value plus one), flags 0x02, the 9:00 time as 60, and level
        // 1.
        click(manual, R.id.add_btn);
        click(manual, R.id.amp_high_btn);
        click(manual, R.id.high_btn);
        assertEquals("31", text(manual, R.id.frequency_tx));
        assertEquals("High amplitude", text(manual, R.id.amplitude_tx));

        click(manual, 103);
        assertArrayEquals(frame(0x02, 32, 60, 1), mApp.mDataBytes);
        idleFor(1000);
        assertEquals("8:59", text(manual, R.id.motion_tx));

        // Left raw 37313 is 90 W, then 35798 is 60 W; the peak stays at 90. The right side is idle.
        manual.onDataReceived(cable(37313, 0));
        manual.onDataReceived(cable(35798, 0));
        // idle lets the posted display updates run before the texts are read.
        idle();
        assertEquals("60", text(manual, R.id.left_value));
        assertEquals("90", text(manual, R.id.left_max_num));
        assertEquals("0", text(manual, R.id.right_value));

        // The heart button opens a BleDialog as the top dialog.
        click(manual, R.id.heart_btn);
        assertTrue(dialog() instanceof BleDialog);
    }

    /**
     * Builds a 9-byte cable frame with each raw value split high byte first, motion bytes of 10
     * and last byte 0x09; for example 37313 gives 0x91, 0xC1.
     */
    private static byte[] cable(int left, int right) {
        return new byte[]{0x55, 0x10, (byte) (left >> 8), (byte) left, (byte) (right >> 8), (byte) right,
                10, 10, 0x09};
    }

    @Test
    public void singleMotionRunsThirtySecondCountdownWithFramesAndVideo() {
        // The view with id 1006 on the exercise screen opens the motion list, and a click on its
        // first row opens the start screen for that motion.
        click(open(ExerciseActivity.class), 1006);
        SingleMotionActivity list = next(SingleMotionActivity.class);
        RecyclerView rows = list.findViewById(R.id.recy_view);
        rows.getChildAt(0).performClick();
        idle();
        SingleMotionStartActivity single = next(SingleMotionStartActivity.class);
        // Switches LitePal to the default database, where the Ex_Mstr rows are read, and expects
        // the first US motion by ex_id to be the one shown.
        LitePalUtil.useDefault();
        Ex_Mstr first = LitePal.where("country = ?", "US").order("ex_id asc").findFirst(Ex_Mstr.class);
        assertEquals(first.getEx_name(), text(single, R.id.title_tx));
        ViewGroup player = single.findViewById(R.id.qs_video_view);
        ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        // The video path keeps the part of ex_video before its first dot and appends .MP4 under
        // /mnt/sdcard/MY7/VIDEO/.
        assertEquals("/mnt/sdcard/MY7/VIDEO/" + first.getEx_video().split("\\.")[0] + ".MP4", video.getVideoPath());

        // View 104 starts the 30-second countdown: the label reads STOP and the video plays. The
        // frame carries flags 0x03, speed 31, time 30 and level 10, and its time byte follows the
        // seconds left.
        click(single, 104);
        assertEquals("STOP", text(single, 104));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertArrayEquals(frame(0x03, 31, 30, 10), mApp.mDataBytes);
        idleFor(1000);
        assertEquals("29", text(single, R.id.time_tx));
        assertArrayEquals(frame(0x03, 31, 29, 10), mApp.mDataBytes);
        // At 30 seconds the session ends by itself: the label reads GO, the display is back at 30,
        // the video is paused, and the flags are 0x01 with time 0.
        idleFor(29000);
        assertEquals("GO", text(single, 104));
        assertEquals("30", text(single, R.id.time_tx));
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertArrayEquals(frame(0x01, 31, 0, 10), mApp.mDataBytes);
    }
}
