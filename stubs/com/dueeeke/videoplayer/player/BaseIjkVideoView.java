/*
 * Plain stand-in for the dueeeke video player view (a renderer that can't be had here): a
 * FrameLayout that holds the url, the options, the controller and the play state, keeps a play
 * clock, and tells the controller and the listeners about each state change. Nothing is decoded
 * or drawn, so a video's length is unknown (0) and playback never completes or loops by itself.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseIjkVideoView extends FrameLayout {
    /**
     * Set once the user agrees to play over mobile data; shared by every video view. Subclasses
     * that check the network before playing read it.
     */
    public static boolean IS_PLAY_ON_MOBILE_NETWORK = false;

    protected static final int STATE_ERROR = -1;
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PREPARED = 2;
    protected static final int STATE_PLAYING = 3;
    protected static final int STATE_PAUSED = 4;
    protected static final int PLAYER_NORMAL = 10;
    protected static final int PLAYER_FULL_SCREEN = 11;

    /** Play positions kept per url for views whose config has savingProgress. */
    private static final Map<String, Long> sSavedProgress = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnVideoViewStateChangeListener> mListeners = new ArrayList<>();

    protected String mUrl;
    protected PlayerConfig mPlayerConfig = new PlayerConfig.Builder().build();
    protected BaseVideoController mVideoController;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mCurrentPlayerState = PLAYER_NORMAL;

    private long mPosition;
    /** Uptime at which the clock last started running, or -1 while it stands still. */
    private long mPlayingSince = -1;

    public BaseIjkVideoView(Context context) {
        this(context, null);
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    /** Nothing is drawn or heard here, so the title, sound and scaling change nothing. */
    public void setTitle(String title) {
    }

    public void setMute(boolean mute) {
    }

    public void setScreenScale(int screenScale) {
    }

    /**
     * The controller is laid over the video, filling the view, and is told of later play states.
     */
    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Resumes a paused or prepared video, otherwise starts the url from the beginning (or from its
     * saved position).
     */
    public void start() {
        if (mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_PREPARED) {
            resume();
        } else if (!isPlaying()) {
            startPlay();
        }
    }

    /**
     * Goes to preparing at once, then, on the main thread, to prepared and, unless a listener
     * paused or released it meanwhile, to playing. Without a url it does nothing: it waits for one.
     */
    public void startPlay() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mPlayerConfig.mAddToPlayerManager) {
            VideoViewManager.instance().setCurrentVideoPlayer(this);
        }
        Long saved = mPlayerConfig.mSavingProgress ? sSavedProgress.get(mUrl) : null;
        mPosition = saved != null ? saved : 0;
        mPlayingSince = -1;
        setPlayState(STATE_PREPARING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentPlayState != STATE_PREPARING) {
                    return;
                }
                setPlayState(STATE_PREPARED);
                if (mCurrentPlayState == STATE_PREPARED) {
                    mPlayingSince = SystemClock.uptimeMillis();
                    setPlayState(STATE_PLAYING);
                }
            }
        });
    }

    public void pause() {
        if (isPlaying() || mCurrentPlayState == STATE_PREPARED) {
            mPosition = getCurrentPosition();
            mPlayingSince = -1;
            saveProgress();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_PREPARED) {
            mPlayingSince = SystemClock.uptimeMillis();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Plays the url again from the beginning. */
    public void refresh() {
        clearProgress();
        startPlay();
    }

    public void release() {
        if (mCurrentPlayState == STATE_IDLE) {
            return;
        }
        saveProgress();
        mPosition = 0;
        mPlayingSince = -1;
        if (VideoViewManager.instance().getCurrentVideoPlayer() == this) {
            VideoViewManager.instance().setCurrentVideoPlayer(null);
        }
        setPlayState(STATE_IDLE);
    }

    public void stopPlayback() {
        release();
    }

    public void seekTo(long position) {
        mPosition = position;
        if (mPlayingSince >= 0) {
            mPlayingSince = SystemClock.uptimeMillis();
        }
    }

    public long getCurrentPosition() {
        return mPlayingSince < 0 ? mPosition : mPosition + SystemClock.uptimeMillis() - mPlayingSince;
    }

    /** Nothing is decoded here, so the length of the video is not known. */
    public long getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    /** Prepared, playing, paused, completed, buffering or buffered. */
    public boolean isInPlaybackState() {
        return mCurrentPlayState >= STATE_PREPARED;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    /** Forgets the saved position of the current url. */
    public void clearProgress() {
        if (mUrl != null) {
            sSavedProgress.remove(mUrl);
        }
    }

    public void stopFullScreen() {
        if (mCurrentPlayerState == PLAYER_FULL_SCREEN) {
            setPlayerState(PLAYER_NORMAL);
        }
    }

    private void saveProgress() {
        if (mPlayerConfig.mSavingProgress && mUrl != null && isInPlaybackState()) {
            sSavedProgress.put(mUrl, getCurrentPosition());
        }
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        for (OnVideoViewStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        for (OnVideoViewStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStateChanged(playerState);
        }
    }
}
