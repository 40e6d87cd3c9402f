// Small working replacement of the Aliyun short-video demo's MySystemParams for this app: the
// screen's size and density, read once from an activity.
package com.aliyun.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class MySystemParams {

    private static final MySystemParams INSTANCE = new MySystemParams();

    public int screenWidth;
    public int screenHeight;
    public float scale;

    private MySystemParams() {
    }

    public static MySystemParams getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        scale = metrics.density;
    }
}
