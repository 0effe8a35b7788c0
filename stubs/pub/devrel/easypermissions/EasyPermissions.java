/*
 * A small stand-in for the EasyPermissions runtime-permission helper library, written from this
 * app's calls, over the support library's ContextCompat and ActivityCompat.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions.
 */
public class EasyPermissions {

    /**
     * True when every given permission is granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the given permissions that are not granted yet. The rationale is not shown.
     */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(host, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        ActivityCompat.requestPermissions(host, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Takes the result of a request. The receivers this app passes implement no permission
     * callbacks, so nothing is forwarded.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
    }
}
