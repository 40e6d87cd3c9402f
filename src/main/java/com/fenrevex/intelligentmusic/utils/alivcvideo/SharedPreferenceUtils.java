/*
 * Keeps the video playing preferences through SharedPrefsHelper. Each getter passes its key and a
 * default, each setter writes its key, and a getter reads back what the matching setter last
 * stored.
 */
package com.fenrevex.intelligentmusic.utils.alivcvideo;

import android.content.Context;

import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

/**
 * Video playing preferences: autoplay on Wi-Fi (on unless turned off) and on mobile data (off
 * unless turned on), and the preferred quality ("0" auto, "1" original, "2" HD, "3" SD).
 */
public class SharedPreferenceUtils {

    /**
     * The values are stored under these keys, so changing a key loses what was saved under the old
     * one.
     */
    private static final String KEY_AUTO_PLAY_WIFI = "KEY_AUTO_PLAY_WIFI";
    private static final String KEY_AUTO_PLAY_4G = "KEY_AUTO_PLAY_4G";
    private static final String KEY_QUALITY = "KEY_VIDEO_QUALITY";

    public static boolean getAutoPlayWifi(Context context) {
        return SharedPrefsHelper.getValue(KEY_AUTO_PLAY_WIFI, true);
    }

    public static void setAutoPlayWifi(Context context, boolean autoPlay) {
        SharedPrefsHelper.putValue(KEY_AUTO_PLAY_WIFI, autoPlay);
    }

    public static boolean getAutoPlay4G(Context context) {
        return SharedPrefsHelper.getValue(KEY_AUTO_PLAY_4G, false);
    }

    public static void setAutoPlay4G(Context context, boolean autoPlay) {
        SharedPrefsHelper.putValue(KEY_AUTO_PLAY_4G, autoPlay);
    }

    public static String getetQuality(Context context) {
        // Falls back to "0" when nothing was stored; whatever string setQuality wrote is returned
        // without a check.
        return SharedPrefsHelper.getValue(KEY_QUALITY, "0");
    }

    public static void setQuality(Context context, String quality) {
        SharedPrefsHelper.putValue(KEY_QUALITY, quality);
    }
}
