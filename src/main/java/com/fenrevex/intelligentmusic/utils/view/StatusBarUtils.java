/*
 * Colours the status bar or makes it see-through, depending on the platform level. Lollipop and
 * later get a real colour through window flags and setStatusBarColor, and KitKat only gets the
 * translucent flag. The translucent path lays content under the bar and then pushes an optional
 * view down by the status bar's height, taken from PhoneUtil, so it stays visible.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

/**
 * Status bar colour and see-through status bars (Android 4.4 and later; Android 4.4 can only
 * make it translucent).
 */
public class StatusBarUtils {

    /**
     * Colours the status bar; the colour's alpha byte is kept.
     */
    public static void setColor(Activity activity, int color) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // FLAG_TRANSLUCENT_STATUS is not set, so both flags are changed first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Lays the content out under a fully transparent status bar. needOffsetView, if given, is
     * moved down by the status bar's height so that it stays below the bar.
     */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        setTranslucentStatusBar(activity, needOffsetView, 0);
    }

    /**
     * Like setTransparentForImageViewInFragment, with the status bar tinted black at
     * statusBarAlpha (0 to 255).
     */
    public static void setTranslucentStatusBar(Activity activity, View needOffsetView, int statusBarAlpha) {
        // Below KitKat nothing changes, and needOffsetView isn't moved either.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            // The new flags are OR'd into the current ones so other system UI flags are kept.
            // Together they let the content draw under the status bar.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // An alpha of 0 gives Color.TRANSPARENT. An alpha of 128 gives black at half opacity
            // (argb 128, 0, 0, 0).
            setColor(activity, statusBarAlpha == 0 ? Color.TRANSPARENT : Color.argb(statusBarAlpha, 0, 0, 0));
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The offset is applied on both the Lollipop and the KitKat path.
        offsetView(activity, needOffsetView);
    }

    /**
     * Adds the status bar's height to the view's top margin.
     */
    private static void offsetView(Activity activity, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views whose layout params have no margins are left unchanged. The height is added to the
        // existing margin, so each call moves the view down again.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += PhoneUtil.getStatusBarHeight(activity);
            view.setLayoutParams(params);
        }
    }
}
