/*
 * Reports a notch by calling a system class that is looked up by name at run time, and answers
 * false wherever that class is absent.
 */
package com.fenrevex.intelligentmusic.utils.Notch;

import android.content.Context;

/**
 * Notch check on Huawei phones, through the system's HwNotchSizeUtil.
 */
public class HwNotchUtils {

    public static boolean hasNotch(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(util);
        } catch (Exception e) {
            // Not a Huawei system.
            return false;
        }
    }
}
