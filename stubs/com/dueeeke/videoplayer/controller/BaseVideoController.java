/*
 * Plain stand-in for the dueeeke video player: the controller, a FrameLayout laid over a video
 * view. It inflates the subclass's layout, hears the view's play states, and refreshes the
 * progress once a second while the video plays.
 */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.BaseIjkVideoView;

public abstract class BaseVideoController extends FrameLayout {
    protected View mControllerView;
    protected BaseIjkVideoView mMediaPlayer;

    /** Posted by subclasses while playing; runs setProgress and repeats each second until paused. */
    protected Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    public void setMediaPlayer(BaseIjkVideoView mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setPlayState(int playState) {
    }

    /** Shows the play progress; returns it in percent. */
    protected int setProgress() {
        return 0;
    }

    protected void doPauseResume() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    /** Asks before playing over mobile data; a controller with such a prompt overrides it. */
    public void showStatusView() {
    }

    public void hideStatusView() {
    }
}
