/*
 * Converts dp to pixels and reads the screen width, both from the activity's display.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures for laying out the emoji pages.
 */
public class DisplayUtils {

    public static int dp2px(Activity activity, int dp) {
        // Adds 0.5 before truncating, which rounds: 10 dp at density 2.75 gives 27.5 + 0.5 = 28
        // px.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
