/*
 * Plain stand-in for the Testin crash-reporting SDK (crash reporting can't be had here): the
 * screen-tracking calls do nothing.
 */
package cn.testin.analysis.bug;

import android.support.v4.app.Fragment;

public class BugOutApi {
    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }
}
