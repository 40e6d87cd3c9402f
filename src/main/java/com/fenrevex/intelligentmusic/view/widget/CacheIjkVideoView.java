/*
 * Wraps BaseIjkVideoView with the app's playback choices: setDefinitionVideos stores one address,
 * and the Wi-Fi, mobile and switchDefinition setters record which quality code is current while
 * loading that address. startPlay checks the network first and may hand over to the controller's
 * prompt instead. setPlayState ties the window's keep-screen-on flag to the playing state. The
 * portrait and detail flags are only stored here for screens to read.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;

import com.dueeeke.videoplayer.player.BaseIjkVideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

/**
 * The app's video view. It takes its video from an OpusModel and keeps the quality ("0" auto, "1"
 * origin, "2" hd, "3" sd) chosen for Wi-Fi and for mobile data; a work has one video address, so
 * every quality plays that address. Unless told otherwise it asks, through the controller, before
 * playing over mobile data. It also carries the flags its screens read back: portrait video,
 * detail page.
 */
public class CacheIjkVideoView extends BaseIjkVideoView {
    /**
     * PlayerUtils.getNetworkType reports 4G, 3G and 2G as 4, 5 and 6.
     */
    private static final int NETWORK_MOBILE_FIRST = 4;
    private static final int NETWORK_MOBILE_LAST = 6;

    /**
     * Resolved address of the current work, or null when no model was given.
     */
    private String mVideoUrl;
    /**
     * Quality code last applied; the two defaults below become current only when their setters
     * run.
     */
    private String mRate = "0";
    private String mWifiQuality = "0";
    private String m4GQuality = "0";
    /**
     * When false, startPlay never stops for mobile data.
     */
    private boolean mCheckNet = true;
    private boolean mIsPort;
    private boolean mIsDetail;
    private Window mWindow;

    public CacheIjkVideoView(Context context) {
        super(context);
    }

    public CacheIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefinitionVideos(OpusModel model) {
        mVideoUrl = model == null ? null : OssUtils.getRealUrl(model.url, 0);
    }

    public void setWIFIVideoUrl() {
        mRate = mWifiQuality;
        setUrl(mVideoUrl);
    }

    public void set4GVideoUrl() {
        mRate = m4GQuality;
        setUrl(mVideoUrl);
    }

    public void setWifiDefaultQuality(String quality) {
        mWifiQuality = quality;
        // Storing a default also applies it at once, so whichever of the two default setters ran
        // last decides getRate.
        setWIFIVideoUrl();
    }

    public void set4GDefaultQuality(String quality) {
        m4GQuality = quality;
        set4GVideoUrl();
    }

    /**
     * Changes the quality; with play set, the video starts again where it was.
     */
    public void switchDefinition(String rate, boolean play) {
        mRate = rate;
        if (play) {
            // The position is read before the address is set again, so playback can return to it
            // after restarting.
            long position = getCurrentPosition();
            setUrl(mVideoUrl);
            startPlay();
            seekTo(position);
        }
    }

    public String getRate() {
        return mRate;
    }

    public void setRate(String rate) {
        mRate = rate;
    }

    public void setCheckNet(boolean checkNet) {
        mCheckNet = checkNet;
    }

    /**
     * Over mobile data, and until the user has agreed to that, the controller's prompt is shown
     * instead of playing.
     */
    @Override
    public void startPlay() {
        int network = PlayerUtils.getNetworkType(getContext());
        // All four must hold to block playback: checking is on, there is no earlier consent in the
        // shared IS_PLAY_ON_MOBILE_NETWORK flag, a controller exists to show the prompt, and the
        // network type is 4 to 6. On Wi-Fi, or with no controller, the video plays straight away.
        if (mCheckNet && !IS_PLAY_ON_MOBILE_NETWORK && mVideoController != null
                && network >= NETWORK_MOBILE_FIRST && network <= NETWORK_MOBILE_LAST) {
            mVideoController.showStatusView();
            return;
        }
        super.startPlay();
    }

    /**
     * Makes the next start play from the beginning.
     */
    public void resetVideo() {
        release();
        clearProgress();
    }

    public void setFullScreen(boolean fullScreen) {
        setPlayerState(fullScreen ? PLAYER_FULL_SCREEN : PLAYER_NORMAL);
    }

    public void onOrientationLandscape(Activity activity) {
        // Sensor landscape lets the device's sensor choose between the two landscape directions.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * The window is kept awake while this view plays.
     */
    public void setWindow(Window window) {
        mWindow = window;
    }

    @Override
    protected void setPlayState(int playState) {
        super.setPlayState(playState);
        if (mWindow != null) {
            // Any state other than playing, such as paused or error, clears the flag so the screen
            // may sleep again.
            if (playState == STATE_PLAYING) {
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public boolean isPort() {
        return mIsPort;
    }

    public void setIsPort(boolean isPort) {
        mIsPort = isPort;
    }

    public boolean isDetail() {
        return mIsDetail;
    }

    public void setIsDetail(boolean isDetail) {
        mIsDetail = isDetail;
    }

    /**
     * The player stand-in never reaches the end of a video, so every video already plays on as if
     * looped and there is nothing to switch.
     */
    public void setLoop(boolean loop) {
    }
}
