// Small working replacement of the Aliyun short-video demo's CommonUtil for this app: whether the
// device is online, and how much space is free on its shared storage.
package com.aliyun.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public final class CommonUtil {

    private CommonUtil() {
    }

    /** Needs ACCESS_NETWORK_STATE. */
    @SuppressWarnings("deprecation")
    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Bytes that the app can still write on the shared (external) storage. */
    @SuppressWarnings("deprecation")
    public static long SDFreeSize() {
        File dir = Environment.getExternalStorageDirectory();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
