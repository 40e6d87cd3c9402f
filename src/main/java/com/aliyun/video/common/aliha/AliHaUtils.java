/*
 * Two initialization entry points. The three-argument overload stores the given app key in a
 * static field and then calls the two-argument overload, which only writes a log line.
 */
package com.aliyun.video.common.aliha;

import android.app.Application;
import android.util.Log;

public class AliHaUtils {
    private static final String APPKEY_APSARAVIDEO = "YOUR_APSARAVIDEO_APP_KEY";
    public static final String APPKEY_APSARA_SVIDEO = "YOUR_APSARA_SVIDEO_APP_KEY";

    private static String sAppKey = APPKEY_APSARAVIDEO;

    /**
     *
     * @param application
     * @param appVersionName 版本名称
     */
    public static void initHa(Application application,String appVersionName) {
        Log.e("ha","init");
    }

    public static void initHa(Application application,String appVersionName, String appkey) {
        sAppKey = appkey;
        initHa(application,appVersionName);
    }
}
