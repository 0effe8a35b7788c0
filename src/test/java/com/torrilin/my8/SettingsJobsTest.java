/*
 * Walks the admin settings screens from home: each test logs in as admin to reach
 * MachineSetActivity, changes one setting, confirms it, and then checks both the stored
 * SharePreferenceUtil value and how the app behaves with it. machineSet and setOneMinute are
 * shared steps, and setOneMinute serves both switch screens whose time row starts at 4 minutes.
 * Behaviour is observed through the activities returned by next, the dialog text, and idleFor,
 * which moves the simulated clock past time-outs. Preferences set earlier in a test, such as the
 * lock code, carry into later screens of the same test.
 */
package com.torrilin.my8;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.torrilin.my8.activity.DisclaimerActivity;
import com.torrilin.my8.activity.FeatureOnOffActivity;
import com.torrilin.my8.activity.LanguageCountryActivity;
import com.torrilin.my8.activity.LockActivity;
import com.torrilin.my8.activity.LoginActivity;
import com.torrilin.my8.activity.MachineSetActivity;
import com.torrilin.my8.activity.ManualAgingActivity;
import com.torrilin.my8.activity.My8Activity;
import com.torrilin.my8.activity.PasswordProtectActivity;
import com.torrilin.my8.activity.ProTracOnOffActivity;
import com.torrilin.my8.activity.QuickStartActivity;
import com.torrilin.my8.activity.SoundSetActivity;
import com.torrilin.my8.activity.TimeSetActivity;
import com.torrilin.my8.cons.Constants;
import com.torrilin.my8.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the machine settings, each reached from home through the admin login. */
public class SettingsJobsTest extends AppTest {

    /** Home, admin button, the admin pair, GO: the machine set screen. */
    private MachineSetActivity machineSet() {
        // The password must be *PPMy7 with the leading asterisk. View 103 submits, and the next
        // started screen must be MachineSetActivity.
        click(home(), R.id.admin_btn);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.username_ed, "admin");
        type(login, R.id.password_ed, "*PPMy7");
        click(login, 103);
        return next(MachineSetActivity.class);
    }

    /** Opens the time row from a switch screen and sets the minutes to 1. */
    private void setOneMinute(Activity screen) {
        // Expects the stored minutes to start at 4, so three decrements give 1. Saving needs the
        // confirm dialog before the long preference is written.
        click(screen, R.id.protrac_time_layout);
        TimeSetActivity time = next(TimeSetActivity.class);
        assertEquals("4", text(time, R.id.minute_tx));
        for (int i = 0; i < 3; i++) {
            click(time, R.id.sub_btn);
        }
        assertEquals("1", text(time, R.id.minute_tx));
        click(time, 103);
        confirmDialog();
        assertEquals(1, SharePreferenceUtil.getLong(mApp, "time_out_feature_time"));
    }

    @Test
    public void adminLoginOpensMachineSetOnlyWithTheAdminPair() {
        // PPMy7 without the asterisk is refused with a dialog, and the login stays open. Only the
        // full pair closes it and passes admin=true to the machine set screen.
        click(home(), R.id.admin_btn);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.username_ed, "admin");
        type(login, R.id.password_ed, "PPMy7");
        click(login, 103);
        assertEquals("Name or password incorrect", dialogText());
        confirmDialog();
        assertFalse(login.isFinishing());

        type(login, R.id.password_ed, "*PPMy7");
        click(login, 103);
        assertTrue(login.isFinishing());
        assertTrue(next(MachineSetActivity.class).getIntent().getBooleanExtra("admin", false));
    }

    @Test
    public void deviceNumberShowsTheIpAndIsStoredInTheUdpStatus() throws Exception {
        // A shadow WifiInfo with a fixed IP is installed in the WifiManager so that the router
        // screen can show it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.0.2.15"));
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The router screen reuses LoginActivity: the username field shows the IP and the password
        // field the current device number, 1.
        click(machineSet(), R.id.select_router_btn);
        LoginActivity router = next(LoginActivity.class);
        assertEquals("192.0.2.15", text(router, R.id.username_ed));
        assertEquals("1", text(router, R.id.password_ed));

        // An empty number is refused with a prompt and the screen stays open. The number 7 is
        // saved, both to device_num and into byte 7 of the UDP status array.
        type(router, R.id.password_ed, "");
        click(router, 103);
        assertEquals("Please enter a device number", dialogText());
        confirmDialog();
        assertFalse(router.isFinishing());

        type(router, R.id.password_ed, "7");
        click(router, 103);
        assertEquals("Setting saved", dialogText());
        confirmDialog();
        assertTrue(router.isFinishing());
        assertEquals(7, SharePreferenceUtil.getInt(mApp, "device_num"));
        assertEquals(7, mApp.mDataUdpBytes[7]);
    }

    @Test
    public void languageAndCountryPicksAreStoredOnConfirmAndHomeRestarts() {
        // The country is picked at list position 1 and the language at position 3. Nothing is
        // stored until confirm, so the language still reads en before view 103 is clicked.
        click(machineSet(), R.id.language_country_btn);
        LanguageCountryActivity screen = next(LanguageCountryActivity.class);
        click(screen, R.id.country_btn);
        pickFlag(1);
        click(screen, R.id.language_btn);
        pickFlag(3);
        assertEquals("en", SharePreferenceUtil.getString(mApp, "language", "en"));

        click(screen, 103);
        confirmDialog();
        // After confirm, the stored country image is flag_de while language and country read fr
        // and FR, and the restarted home uses the fr_FR locale.
        assertEquals(R.drawable.flag_de, SharePreferenceUtil.getInt(mApp, "country_img"));
        assertEquals("fr", SharePreferenceUtil.getString(mApp, "language"));
        assertEquals("FR", SharePreferenceUtil.getString(mApp, "country"));
        assertEquals(new Locale("fr", "FR"),
                next(My8Activity.class).getResources().getConfiguration().locale);
    }

    /**
     * Clicks the flag row at the given adapter position, lets the click run, and requires the
     * picker dialog to have closed.
     */
    private static void pickFlag(int position) {
        RecyclerView flags = dialog().findViewById(R.id.dialog_recy_view);
        flags.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        assertNull(dialog());
    }

    @Test
    public void timeOutSendsAnUntouchedScreenHomeAfterTheSetMinutes() {
        // Sets the time-out to one minute and turns it ON; the stored switch must be true before
        // any screen is left idle.
        MachineSetActivity machineSet = machineSet();
        click(machineSet, R.id.time_out_feature_btn);
        FeatureOnOffActivity feature = next(FeatureOnOffActivity.class);
        setOneMinute(feature);
        click(feature, R.id.onoff_layout);
        assertEquals("ON", text(feature, R.id.onoff_tx));
        click(feature, 103);
        confirmDialog();
        assertTrue(SharePreferenceUtil.getBoolean(mApp, "time_out_feature_on_off"));

        click(machineSet, R.id.disclaimer_btn);
        DisclaimerActivity disclaimer = next(DisclaimerActivity.class);
        // Fifty-nine untouched seconds keep the disclaimer open, and the sixtieth closes it and
        // starts home, which pins the one-minute boundary.
        idleFor(59_000);
        assertFalse(disclaimer.isFinishing());
        idleFor(1_000);
        assertTrue(disclaimer.isFinishing());
        next(My8Activity.class);
    }

    @Test
    public void passwordLockIsStoredAndOnlyItsCodeUnlocksTheNextStart() {
        MachineSetActivity machineSet = machineSet();
        // The code screen is a LoginActivity that takes the same code in both fields; "Password
        // saved" means password_code now holds 1234.
        click(machineSet, R.id.password_protection_btn);
        PasswordProtectActivity protect = next(PasswordProtectActivity.class);
        click(protect, R.id.protrac_time_layout);
        LoginActivity code = next(LoginActivity.class);
        type(code, R.id.username_ed, "1234");
        type(code, R.id.password_ed, "1234");
        click(code, 103);
        assertEquals("Password saved", dialogText());
        confirmDialog();
        assertEquals("1234", SharePreferenceUtil.getString(mApp, "password_code"));
        click(protect, R.id.onoff_layout);
        click(protect, 103);
        confirmDialog();
        assertTrue(SharePreferenceUtil.getBoolean(mApp, "password_on_off"));

        // With password_on_off true, opening home starts LockActivity. A wrong code shows "Wrong
        // password" and keeps the lock open; the stored code closes it and clears
        // sIsStartLockActivity.
        home();
        LockActivity lock = next(LockActivity.class);
        type(lock, R.id.lock_password_ed, "4321");
        click(lock, 103);
        assertEquals("Wrong password", dialogText());
        confirmDialog();
        assertFalse(lock.isFinishing());
        type(lock, R.id.lock_password_ed, "1234");
        click(lock, 103);
        assertTrue(lock.isFinishing());
        assertFalse(My7Application.sIsStartLockActivity);
    }

    @Test
    public void proTracLocksAtStartAndAgainAfterTheMinutesPausingTheSession() {
        // The lock code is set before ProTrac is turned on, and the lock screens below are
        // unlocked with it.
        SharePreferenceUtil.putString(mApp, "password_code", "4321");
        click(machineSet(), R.id.protrac_btn);
        ProTracOnOffActivity protrac = next(ProTracOnOffActivity.class);
        setOneMinute(protrac);
        click(protrac, R.id.onoff_layout);
        click(protrac, 103);
        confirmDialog();
        assertTrue(SharePreferenceUtil.getBoolean(mApp, "protrac_on_off"));

        // Opening home locks at once, and the preset code unlocks.
        My8Activity home = home();
        LockActivity lock = next(LockActivity.class);
        type(lock, R.id.lock_password_ed, "4321");
        click(lock, 103);
        assertTrue(lock.isFinishing());

        // Six seconds after quick start opens, the session runs (flags byte 3). At 60.1 s in total
        // the session is paused (label GO, flags byte 1) and the lock screen starts again.
        click(home, R.id.quick_btn);
        QuickStartActivity quick = next(QuickStartActivity.class);
        idleFor(6_000);
        assertEquals("STOP", text(quick, 103));
        assertEquals(3, mApp.mDataBytes[2]);
        idleFor(54_100);
        assertEquals("GO", text(quick, 103));
        assertEquals(1, mApp.mDataBytes[2]);
        next(LockActivity.class);
    }

    @Test
    public void soundSettingsAreStoredAndTheQuickStartCueFollowsThem() {
        // The volume starts at 1.0 and each decrement takes off 0.1, so two give 0.8. The cue
        // switch is turned off before saving.
        MachineSetActivity machineSet = machineSet();
        click(machineSet, R.id.prompt_sound_btn);
        SoundSetActivity sound = next(SoundSetActivity.class);
        assertEquals("1.0", text(sound, R.id.volume_tx));
        click(sound, R.id.sub_btn);
        click(sound, R.id.sub_btn);
        assertEquals("0.8", text(sound, R.id.volume_tx));
        click(sound, R.id.cue_switch);
        click(sound, 103);
        confirmDialog();
        // Both values are written only after the confirm dialog: volume_value becomes 0.8 and
        // enable_cue false.
        assertEquals(0.8f, SharePreferenceUtil.getFloat(mApp, "volume_value", 1f), 0.001f);
        assertFalse(SharePreferenceUtil.getBoolean2(mApp, "enable_cue"));

        // View 101 leads to home, and the quick start sound switch then shows unchecked, following
        // enable_cue.
        click(machineSet, 101);
        click(next(My8Activity.class), R.id.quick_btn);
        QuickStartActivity quick = next(QuickStartActivity.class);
        assertFalse(((CompoundButton) quick.findViewById(R.id.sound_switch)).isChecked());
    }

    @Test
    public void fiveTapsOnTheTopTextOpenTheAgingTestWhoseTotalsSurviveARelaunch() {
        MachineSetActivity machineSet = machineSet();
        // Four taps on view 108 leave Constants.IS_OLD false; the fifth sets it and opens the
        // aging screen.
        for (int i = 0; i < 4; i++) {
            click(machineSet, 108);
        }
        assertFalse(Constants.IS_OLD);
        click(machineSet, 108);
        assertTrue(Constants.IS_OLD);
        ManualAgingActivity aging = next(ManualAgingActivity.class);
        // Ten seconds after dj_go, time_dj reads 00:00:10 and medium_num counts 1. After mb_go,
        // three seconds add to time_mb while time_dj stays at 10.
        click(aging, R.id.dj_go);
        idleFor(10_000);
        assertEquals("00:00:10", text(aging, R.id.time_dj));
        assertEquals("Medium:1", text(aging, R.id.medium_num));
        click(aging, R.id.mb_go);
        idleFor(3_000);
        assertEquals("00:00:10", text(aging, R.id.time_dj));
        assertEquals("00:00:03", text(aging, R.id.time_mb));
        // home_tx closes the aging screen and clears IS_OLD, so five more taps are needed to open
        // it again.
        click(aging, R.id.home_tx);
        assertTrue(aging.isFinishing());
        assertFalse(Constants.IS_OLD);

        for (int i = 0; i < 5; i++) {
            click(machineSet, 108);
        }
        // The reopened screen shows the same totals, so they are kept outside the closed activity.
        ManualAgingActivity again = next(ManualAgingActivity.class);
        assertEquals("00:00:10", text(again, R.id.time_dj));
        assertEquals("00:00:03", text(again, R.id.time_mb));
        assertEquals("Medium:1", text(again, R.id.medium_num));
    }

    @Test
    public void networkAndDeviceInitButtonsOpenTheirScreensAndTheWelcomeTextResetsBothTips() {
        // Both tips flags start false, so the tap on view 109 can be seen setting them to true.
        SharePreferenceUtil.putBoolean(mApp, "tips_manual", false);
        SharePreferenceUtil.putBoolean(mApp, "tips_program", false);
        MachineSetActivity machineSet = machineSet();
        click(machineSet, R.id.network_setup_btn);
        // Network setup starts the system Wi-Fi settings action, and device init starts
        // LoginActivity with Type 5.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, drainStarted().get(0).getAction());
        click(machineSet, R.id.device_init_btn);
        assertEquals("factory reset", 5, started(LoginActivity.class).getIntExtra("Type", 0));

        click(machineSet, 109);
        assertTrue(SharePreferenceUtil.getBoolean(mApp, "tips_manual"));
        assertTrue(SharePreferenceUtil.getBoolean(mApp, "tips_program"));
    }
}
