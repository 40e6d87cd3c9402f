// Small working replacement of the NotchTools helper bundled with the DKVideoPlayer library, for this
// app: whether a window's screen has a display cutout (notch), and how far it reaches down from the
// top, read from the platform's DisplayCutout (Android 9 and later; earlier screens count as having
// none).
package com.dueeeke.videoplayer.util.notchtools;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

public final class NotchTools {

    private static final NotchTools FULL_SCREEN_TOOLS = new NotchTools();

    private NotchTools() {
    }

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN_TOOLS;
    }

    public boolean isNotchScreen(Window window) {
        DisplayCutout cutout = cutout(window);
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /** The cutout's height at the top of the screen in pixels, 0 without one. */
    public int getNotchHeight(Window window) {
        DisplayCutout cutout = cutout(window);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    private static DisplayCutout cutout(Window window) {
        // Before Android 9 this always reports no cutout, unlike the library's NotchTools, which
        // also asks vendor-specific APIs on such phones.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        if (insets != null && insets.getDisplayCutout() != null) {
            return insets.getDisplayCutout();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return window.getWindowManager().getDefaultDisplay().getCutout();
        }
        return null;
    }
}
