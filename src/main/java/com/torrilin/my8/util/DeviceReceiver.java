package com.torrilin.my8.util;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin receiver, so the app may lock the screen.
 */
public class DeviceReceiver extends DeviceAdminReceiver {
}
