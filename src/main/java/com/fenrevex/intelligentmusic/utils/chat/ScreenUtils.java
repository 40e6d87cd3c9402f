/*
 * Reads the display's pixel height and the status bar's dimension resource; nothing is cached, so
 * each call asks the system again.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures the emoji keyboards use to work out the soft keyboard's height.
 */
public class ScreenUtils {

    /**
     * Height of the screen that apps can use, without the navigation bar.
     */
    public static int getAvailableScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        // getIdentifier gives 0 when the platform has no such dimension, and the height is then 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
