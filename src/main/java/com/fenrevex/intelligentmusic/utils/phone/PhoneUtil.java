/*
 * Static helpers that read screen metrics from the context's resources or display, and device
 * state from system services: network, wired headset, overlay permission and a device identifier.
 * Each call queries the system afresh, and none keeps state.
 */
package com.fenrevex.intelligentmusic.utils.phone;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Screen sizes and device state.
 */
public class PhoneUtil {

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25 + 0.5, truncated to 26.
        return (int) (dp * getDisplayDensity(context) + 0.5f);
    }

    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimension by name; a device without it gets 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the navigation bar: the real screen height less the height apps get; 0 when the
     * device has no on-screen bar.
     */
    public static int getVirtualBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics covers the whole panel while getMetrics leaves out the area apps can't
        // use, so the difference is the bar: 2340 real and 2210 usable give 130 px.
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // Clamped at 0, so a usable height equal to or larger than the real one never gives a
        // negative size.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    /**
     * Whether the app may draw over other apps (the SYSTEM_ALERT_WINDOW app op).
     */
    public static boolean isFloatWindowOpAllowed(Context context) {
        // From API 23 the public Settings check answers directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // 24 is OP_SYSTEM_ALERT_WINDOW; checkOp(int, int, String) is hidden before API 23.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object mode = checkOp.invoke(manager, 24, android.os.Process.myUid(), context.getPackageName());
            // The reflective call returns a boxed int, which is compared with MODE_ALLOWED; any
            // failure, such as a missing method, counts as not allowed.
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isOPPO() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected active network of type Wi-Fi counts; no manager or no active network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /**
     * The device id, or the Android id where the id can't be read (no permission, or Android
     * 10 and later); never null, since it goes into request headers.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                id = manager.getDeviceId();
            }
        } catch (Exception e) {
            // SecurityException without READ_PHONE_STATE or on Android 10+.
        }
        // An empty device id also falls back, so the Android id is used whenever the phone gives
        // nothing usable.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The Android id lookup can itself return null, so the empty string is the last fallback.
        return id == null ? "" : id;
    }
}
