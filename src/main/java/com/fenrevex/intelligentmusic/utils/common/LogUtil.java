/*
 * Sends debug and error messages to android.util.Log, using TAG unless the caller names a tag.
 */
package com.fenrevex.intelligentmusic.utils.common;

import android.util.Log;

/**
 * App-wide log helper. Messages without a tag go out under TAG.
 */
public class LogUtil {
    private static final String TAG = "IntelligentMusic";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
