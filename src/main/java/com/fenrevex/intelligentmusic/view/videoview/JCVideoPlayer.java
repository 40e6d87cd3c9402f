/*
 * Abstract video view that plays a URL through JCMediaManager's shared MediaPlayer, with the
 * static sCurrentPlayer marking the one view that owns it. A tap runs performStartClick, which
 * starts, pauses or resumes. Starting releases the previous owner, adds a TextureView whose
 * surface is handed to the player once it is available, and prepares the URL. The manager then
 * calls onPrepared, onAutoCompletion, onError and onBufferProgress, which set the state through
 * setUiWitStateAndScreen, and while playing a task reposted every 300 ms reports progress to
 * onSetProgress. Subclasses override those two methods to draw, and seek-bar drags seek the
 * player.
 */
package com.fenrevex.intelligentmusic.view.videoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A video view that plays its URL through the shared JCMediaManager player. Starting one player
 * stops whichever played before; releaseAllVideos stops the current one. Subclasses show the state
 * and progress in their own controls.
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {
    protected static final int CURRENT_STATE_NORMAL = 0;
    protected static final int CURRENT_STATE_PREPARING = 1;
    protected static final int CURRENT_STATE_PLAYING = 2;
    protected static final int CURRENT_STATE_PAUSE = 5;
    protected static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    protected static final int CURRENT_STATE_ERROR = 7;

    private static final long PROGRESS_INTERVAL = 300;
    /**
     * The one view the MediaPlayer currently belongs to; methods that touch the player first check
     * this == sCurrentPlayer, so a stale view cannot drive another view's video.
     */
    private static JCVideoPlayer sCurrentPlayer;

    protected int currentState = CURRENT_STATE_NORMAL;
    protected String url;
    private TextureView mTextureView;
    /**
     * True while the user drags the seek bar, so the progress task does not pull the thumb back
     * under the finger.
     */
    private boolean mTracking;
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING && !mTracking) {
                int duration = getDuration();
                int position = JCMediaManager.instance().mediaPlayer.getCurrentPosition();
                // Example: position 45000 ms of 180000 ms gives 25. The long math keeps 100 *
                // position from overflowing int past about 21 million ms, and a zero duration
                // gives 0.
                onSetProgress(duration > 0 ? (int) (100L * position / duration) : 0, position, duration);
            }
            // Reposts itself in every state; only the removeCallbacks in onPrepared,
            // onAutoCompletion, onError and onReleased stop the loop.
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the video to play; this player has one screen mode, so screen and the extra objects are
     * not used.
     */
    public void setUp(String url, int screen, Object... objects) {
        // Giving the playing view a new URL stops the old video first.
        if (this == sCurrentPlayer) {
            releaseAllVideos();
        }
        this.url = url;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    /**
     * Acts as a tap on the start button: starts, pauses or resumes, by the current state.
     */
    public void performStartClick() {
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                pause();
                break;
            case CURRENT_STATE_PAUSE:
                resume();
                break;
            case CURRENT_STATE_PREPARING:
                break;
            // NORMAL, AUTO_COMPLETE and ERROR all start the video again from the beginning.
            default:
                startPlay();
                break;
        }
    }

    private void startPlay() {
        if (url == null || url.isEmpty()) {
            return;
        }
        // The release runs before this view becomes current, so the previous owner gets onReleased
        // and clears its texture and progress task.
        releaseAllVideos();
        sCurrentPlayer = this;
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        // Index 0 places the texture beneath any other children; a new TextureView is made for
        // each start and removed again in onReleased.
        addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        JCMediaManager.instance().prepare(this, url);
    }

    public void pause() {
        if (currentState == CURRENT_STATE_PLAYING && this == sCurrentPlayer) {
            JCMediaManager.instance().mediaPlayer.pause();
            setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        }
    }

    public void resume() {
        if (currentState == CURRENT_STATE_PAUSE && this == sCurrentPlayer) {
            JCMediaManager.instance().mediaPlayer.start();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * The length of the video in milliseconds, or 0 while it is not loaded.
     */
    public int getDuration() {
        // Before preparation finishes the MediaPlayer has no valid duration, so it is asked only
        // by the owning view in PLAYING or PAUSE.
        if (this != sCurrentPlayer || (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE)) {
            return 0;
        }
        return JCMediaManager.instance().mediaPlayer.getDuration();
    }

    public static void releaseAllVideos() {
        JCVideoPlayer player = sCurrentPlayer;
        // Cleared before the reset, so the released view no longer passes the ownership checks.
        sCurrentPlayer = null;
        JCMediaManager.instance().releaseMediaPlayer();
        if (player != null) {
            player.onReleased();
        }
    }

    private void onReleased() {
        removeCallbacks(mProgressTask);
        if (mTextureView != null) {
            removeView(mTextureView);
            mTextureView = null;
        }
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    /**
     * Sets the state and lets the subclass show it.
     */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
    }

    /**
     * Called while playing with the progress in percent, the position and the duration in ms.
     */
    protected void onSetProgress(int progress, int position, int duration) {
    }

    /**
     * Called as the video buffers, with the buffered part in percent.
     */
    protected void onBufferProgress(int percent) {
    }

    void onPrepared() {
        JCMediaManager.instance().mediaPlayer.start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        removeCallbacks(mProgressTask);
        // Removing the task first keeps a single progress loop running.
        post(mProgressTask);
    }

    void onAutoCompletion() {
        removeCallbacks(mProgressTask);
        int duration = JCMediaManager.instance().mediaPlayer.getDuration();
        // Shows the bar full and the position at the end before the state changes.
        onSetProgress(100, duration, duration);
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
    }

    void onError() {
        removeCallbacks(mProgressTask);
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
    }

    @Override
    public void onClick(View v) {
        performStartClick();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int duration = getDuration();
            if (duration > 0) {
                // Example: progress 25 of a 180000 ms video seeks to 45000 ms; nothing seeks while
                // getDuration is 0.
                JCMediaManager.instance().mediaPlayer.seekTo((int) ((long) progress * duration / 100));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (this == sCurrentPlayer) {
            // Only the owning view hands over its surface, and the picture appears once this runs,
            // which may be after playback has begun.
            JCMediaManager.instance().mediaPlayer.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this == sCurrentPlayer) {
            JCMediaManager.instance().mediaPlayer.setSurface(null);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Without a set height the player takes the 16:9 height of its width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: a width of 1080 px gives a height of 607 px.
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A playing view that leaves the window stops the shared player, so the video does not
        // keep playing without a picture.
        if (this == sCurrentPlayer) {
            releaseAllVideos();
        }
        super.onDetachedFromWindow();
    }
}
