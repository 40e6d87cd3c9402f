/*
 * Draws the base player's state in controls that live outside the view. setButton hands in the
 * cover image, play icon, seek bar, time labels and progress container, and each state change sets
 * their visibility. Progress and buffering callbacks move the seek bar's main and secondary
 * progress and fill both time labels, while the seek bar's drags go back to the base class to
 * seek.
 */
package com.fenrevex.intelligentmusic.view.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.utils.string.TimeUtils;

/**
 * A player whose controls live outside it, handed in by setButton: the first frame covers the
 * video until it plays, the play icon starts and pauses it and shows while it does not play, and
 * the seek bar and the two times follow the playback.
 */
public class JCVideoPlayerSimple extends JCVideoPlayer {
    private ImageView mFirstFrame;
    private ImageView mPlayIcon;
    private SeekBar mSeekBar;
    private TextView mNowTime;
    private TextView mAllTime;
    private ViewGroup mProgress;

    public JCVideoPlayerSimple(Context context) {
        super(context);
        // A tap anywhere on the video also starts, pauses or resumes it through performStartClick.
        setOnClickListener(this);
    }

    public JCVideoPlayerSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Any of the controls may be null; a null control is skipped everywhere.
     */
    public void setButton(ImageView firstFrame, ImageView playIcon, SeekBar seekBar, TextView nowTime, TextView allTime, ViewGroup progress) {
        mFirstFrame = firstFrame;
        mPlayIcon = playIcon;
        mSeekBar = seekBar;
        mNowTime = nowTime;
        mAllTime = allTime;
        mProgress = progress;
        if (mPlayIcon != null) {
            mPlayIcon.setOnClickListener(this);
        }
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(this);
        }
        // Reapplies the current state, so controls handed in after playback began show it at once.
        setUiWitStateAndScreen(currentState);
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        boolean playing = state == CURRENT_STATE_PLAYING;
        // The cover hides and the progress row shows only in PLAYING and PAUSE. The play icon
        // hides in PLAYING and PREPARING, so it shows while paused, finished, failed or idle.
        boolean started = playing || state == CURRENT_STATE_PAUSE;
        if (mFirstFrame != null) {
            mFirstFrame.setVisibility(started ? View.GONE : View.VISIBLE);
        }
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(playing || state == CURRENT_STATE_PREPARING ? View.GONE : View.VISIBLE);
        }
        if (mProgress != null) {
            mProgress.setVisibility(started ? View.VISIBLE : View.GONE);
        }
        if (state == CURRENT_STATE_NORMAL && mSeekBar != null) {
            // Back in NORMAL, after a release or a new URL, both bars empty.
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }
    }

    @Override
    protected void onSetProgress(int progress, int position, int duration) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
        if (mNowTime != null) {
            mNowTime.setText(TimeUtils.getSheetMusicTime(position));
        }
        if (mAllTime != null) {
            mAllTime.setText(TimeUtils.getSheetMusicTime(duration));
        }
    }

    @Override
    protected void onBufferProgress(int percent) {
        if (mSeekBar != null) {
            mSeekBar.setSecondaryProgress(percent);
        }
    }
}
