/*
 * Keeps one lazily created MediaPlayer for the whole app and registers itself as its prepared,
 * completion, buffering and error listener. prepare points the callbacks at one JCVideoPlayer and
 * starts loading, and each callback is then forwarded to that player. releaseMediaPlayer resets
 * the player and drops the target, so later callbacks go nowhere.
 */
package com.fenrevex.intelligentmusic.view.videoview;

import android.media.MediaPlayer;

import com.fenrevex.intelligentmusic.utils.common.LogUtil;

/**
 * The one MediaPlayer that all JCVideoPlayer views share: only one video plays at a time, and its
 * events go to the player that started it.
 */
public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    private static JCMediaManager sInstance;

    /**
     * Public so the player views can start, pause, seek and read positions on it directly; it is
     * final, so it is only ever reset and never replaced.
     */
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    private JCVideoPlayer mListener;

    public static synchronized JCMediaManager instance() {
        if (sInstance == null) {
            sInstance = new JCMediaManager();
        }
        return sInstance;
    }

    private JCMediaManager() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Loads the URL for the listener and starts preparing; the picture follows once the listener
     * has a surface for it.
     */
    void prepare(JCVideoPlayer listener, String url) {
        mListener = listener;
        try {
            // reset returns the player to its idle state from wherever the previous video left it,
            // which setDataSource needs.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("JCMediaManager prepare failed: " + e);
            // A failing setDataSource or prepareAsync is reported to the player the same way as a
            // playback error.
            listener.onError();
        }
    }

    /**
     * Stops playback; the player object stays, idle, for the next video.
     */
    void releaseMediaPlayer() {
        mListener = null;
        mediaPlayer.reset();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mListener != null) {
            mListener.onBufferProgress(percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e("JCMediaManager error: " + what + ", " + extra);
        if (mListener != null) {
            mListener.onError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }
}
