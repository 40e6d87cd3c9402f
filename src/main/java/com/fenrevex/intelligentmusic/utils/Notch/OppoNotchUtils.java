/*
 * Reports a notch when the package manager lists the maker's notch feature among the system
 * features, and false otherwise.
 */
package com.fenrevex.intelligentmusic.utils.Notch;

import android.content.Context;

/**
 * Notch check on OPPO phones, which declare it as a system feature.
 */
public class OppoNotchUtils {

    public static boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
