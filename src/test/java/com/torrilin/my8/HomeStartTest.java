/*
 * Checks the launch path end to end: it resolves the package's only MAIN/LAUNCHER activity, opens
 * it, lists what its window shows, and checks the UDP service start and the two screens a first
 * start requests. keepRunning then, when asked, hosts the app in real time by pumping the main
 * looper and acting on each recorded service and activity start, so the same test doubles as a way
 * to run the app.
 */
package com.torrilin.my8;

import android.app.Activity;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilin.my8.activity.DisclaimerActivity;
import com.torrilin.my8.activity.My8Activity;
import com.torrilin.my8.service.UdpService;
import com.torrilin.my8.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, and the README's start command: starts the launcher activity as a launcher does, prints
 * what the home screen shows and, with -Dmy8.seconds=N, keeps the app running for N seconds (serial
 * port from -Dmy8.serial_port, UDP on Constants.UDP_PORT), opening every screen it starts.
 */
public class HomeStartTest extends AppTest {

    @Test
    public void launcherStartsHome() throws Exception {
        // False, so the first-start branch runs and the disclaimer appears among the started
        // screens.
        SharePreferenceUtil.putBoolean(mApp, "again_login", false);
        // Without the property the stored serial port is left as it is.
        if (System.getProperty("my8.serial_port") != null) {
            SharePreferenceUtil.putString(mApp, "serial_port", System.getProperty("my8.serial_port"));
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mApp.getPackageName());
        // Resolves through the manifest, so a second launcher activity, or none, fails here.
        List<ResolveInfo> found = mApp.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> screen = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        assertEquals(My8Activity.class, screen);

        Activity home = open(screen, launch.setClassName(mApp, screen.getName()));
        List<String> shown = describe(home.getWindow().getDecorView());
        System.out.println("Home screen (" + screen.getSimpleName() + "): " + shown);
        // map and admin_btn are labels that describe gives text-less clickable views, not shown
        // text.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "Quick Start", "My8", "Manual", "map", "admin_btn")));

        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(UdpService.class.getName(), service.getComponent().getClassName());
        assertEquals(2, service.getBundleExtra("udp").getInt("udp_flag"));
        List<Intent> started = drainStarted();
        // drainStarted lists the most recent first, so the device-admin request was started after
        // the disclaimer.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, started.get(0).getAction());
        assertEquals(DisclaimerActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertTrue(started.get(1).getBooleanExtra("First_Start", false));

        // Long.getLong falls back to 0 when the property is unset, and keepRunning then returns at
        // once.
        keepRunning(Long.getLong("my8.seconds", 0), service);
    }

    /** Texts, and the names of text-less controls, that the home screen shows. */
    private static List<String> describe(View view) {
        List<String> shown = new ArrayList<>();
        // An invisible view adds nothing, and its children are not visited either.
        if (view.getVisibility() != View.VISIBLE) {
            return shown;
        }
        // Text wins over the other branches, so a clickable button with text is listed by its
        // text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.add(((TextView) view).getText().toString());
        } else if (view.isClickable() && view.getId() == 2007) {
            shown.add("map");
        } else if (view.isClickable() && view.getId() >>> 24 == 0x7f) {
            shown.add(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.addAll(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown;
    }

    /** Hosts the app in real time: runs its main looper and opens the screens and services it starts. */
    private void keepRunning(long seconds, Intent firstService) throws Exception {
        if (seconds <= 0) {
            return;
        }
        // Keyed by class name, so each service is built and created once and later starts reach
        // the same instance's onStartCommand.
        Map<String, Service> services = new HashMap<>();
        Intent service = firstService;
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            // Drains every pending service start, beginning with firstService on the first pass.
            for (; service != null; service = shadowOf(mApp).getNextStartedService()) {
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    ServiceController<? extends Service> controller = Robolectric.buildService(
                            Class.forName(name).asSubclass(Service.class), service).create();
                    services.put(name, controller.get());
                }
                services.get(name).onStartCommand(service, 0, 0);
            }
            // At most one activity start is opened per pass; any others wait for later passes.
            Intent started = shadowOf(mApp).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                Activity activity = open(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started);
                System.out.println("Opened " + activity.getClass().getSimpleName() + ": "
                        + describe(activity.getWindow().getDecorView()));
            }
            // Looper time and real time both advance 100 ms per pass, keeping timers near
            // wall-clock pace while other threads get time to run.
            idleFor(100);
            Thread.sleep(100);
            service = shadowOf(mApp).getNextStartedService();
        }
    }
}
