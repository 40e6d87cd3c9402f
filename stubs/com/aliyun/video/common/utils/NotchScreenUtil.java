// Small working replacement of the Aliyun short-video demo's NotchScreenUtil for this app: whether
// the activity's display has a cutout (notch), from the platform's DisplayCutout (Android 10 and
// later; earlier screens count as having none). Works before setContentView.
package com.aliyun.video.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;

public final class NotchScreenUtil {

    private NotchScreenUtil() {
    }

    public static boolean checkNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
