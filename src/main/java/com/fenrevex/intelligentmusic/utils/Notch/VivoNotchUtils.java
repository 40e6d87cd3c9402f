/*
 * Reports a notch by asking a system feature class, found by name at run time, whether the
 * VIVO_NOTCH flag is supported.
 */
package com.fenrevex.intelligentmusic.utils.Notch;

import android.content.Context;

/**
 * Notch check on vivo phones, through the system's FtFeature.
 */
public class VivoNotchUtils {
    /**
     * FtFeature's flag for a notch.
     */
    private static final int VIVO_NOTCH = 0x00000020;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            // Any failure here, such as a missing class or method, ends in the catch below and
            // gives false.
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(feature, VIVO_NOTCH);
        } catch (Exception e) {
            // Not a vivo system.
            return false;
        }
    }
}
