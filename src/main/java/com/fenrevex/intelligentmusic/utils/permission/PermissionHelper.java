/*
 * Thin wrappers over the support library's permission calls: checkPermission tests one permission
 * now, requestPermission opens the system dialog, and verifyPermission reads the grant array that
 * the activity receives later.
 */
package com.fenrevex.intelligentmusic.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests. The answer comes back to the activity's
 * onRequestPermissionsResult with the request code, where verifyPermission reads it.
 */
public class PermissionHelper {

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns at once; the outcome arrives later in onRequestPermissionsResult with this
     * requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when every requested permission was granted; false for an empty result, which means
     * the request was cancelled.
     */
    public static boolean verifyPermission(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // A single refusal fails the whole request, even when the others were granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
