package com.fenrevex.intelligentmusic.utils.notchtools.core;

import android.app.Activity;
import android.view.Window;

/**
 * Notch handling for a window or activity. The fullScreen methods take an OnNotchCallBack, which
 * receives a NotchProperty.
 */
public interface INotchSupport {
    /**
     * If it is a liu hai screen
     */
    boolean isNotchScreen(Window window);

    /**
     * get status height
     */
    int getStatusHeight(Window window);

    /**
     * get notch component height
     */
    int getNotchHeight(Window window);

    /**
     * full screen an can display in Notch area display status bar
     */
    void fullScreenUseStatus(Activity activity, OnNotchCallBack notchCallBack);

    /**
     * if full screen, can not use Notch area to display status bar
     */
    void fullScreenDontUseStatus(Activity activity, OnNotchCallBack notchCallBack);

    /**
     * if full display in portrait, can jus display in Notch area
     */
    void fullScreenDontUseStatusForPortrait(Activity activity, OnNotchCallBack notchCallBack);

    /**
     * if full display in landscape, can jus display in Notch area
     */
    void fullScreenDontUseStatusForLandscape(Activity activity, OnNotchCallBack notchCallBack);

}
