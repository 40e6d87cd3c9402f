/*
 * Tells the phone's maker from the Build fields, so the caller can choose which notch check to
 * run.
 */
package com.fenrevex.intelligentmusic.utils.Notch;

import android.os.Build;

/**
 * Which maker's system the phone runs.
 */
public class RomUtils {

    public static boolean isHuawei() {
        return is("HUAWEI") || is("HONOR");
    }

    public static boolean isOppo() {
        return is("OPPO");
    }

    public static boolean isVivo() {
        return is("VIVO");
    }

    /**
     * A match on either the manufacturer or the brand is enough, and case is ignored.
     */
    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
