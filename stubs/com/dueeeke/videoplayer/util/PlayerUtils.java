// Small working replacement of the DKVideoPlayer library's PlayerUtils for this app: the kind of
// network the device is on, and whether a touch starts at the screen's edge.
package com.dueeeke.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public final class PlayerUtils {

    private static final int NO_NETWORK = 1;
    private static final int OTHER = 2;
    private static final int WIFI = 3;
    private static final int MOBILE_4G = 4;
    private static final int MOBILE_3G = 5;
    private static final int MOBILE_2G = 6;
    private static final int EDGE_DP = 40;

    private PlayerUtils() {
    }

    /**
     * 1 no connection, 2 connected some other way (ethernet, unknown mobile), 3 Wi-Fi,
     * 4 4G or faster, 5 3G, 6 2G. Needs ACCESS_NETWORK_STATE.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NO_NETWORK;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return MOBILE_2G;
            default:
                return OTHER;
        }
    }

    /**
     * True when the touch is within 40 dp of any side of the screen, where system gestures start.
     */
    public static boolean isEdge(Context context, MotionEvent e) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float edge = EDGE_DP * metrics.density;
        float x = e.getRawX();
        float y = e.getRawY();
        return x < edge || x > metrics.widthPixels - edge || y < edge || y > metrics.heightPixels - edge;
    }
}
