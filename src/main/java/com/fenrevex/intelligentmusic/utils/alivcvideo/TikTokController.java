/*
 * Drives a short-video player's overlay from the player's callbacks. setPlayState switches which
 * host-supplied views are shown (thumbnail, play icon, buffering bar, progress bar) and starts or
 * stops the rotating-note and buffering animations. setProgress turns the player position into a
 * percentage for the progress bar and an optional listener. The host hands in the player through
 * setVideoView and the overlay views through setProgressBar, setOtherButtons and setBackView; this
 * class itself only looks up the click container. The shared mEnable flag, set by
 * setPlayControlEnabled, gates click-to-pause, progress updates and state-driven layout changes,
 * and when it is off a touch seek bar stands in for the progress bar.
 */
package com.fenrevex.intelligentmusic.utils.alivcvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.BaseIjkVideoView;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.view.rotatenote.RotateNoteView;
import com.fenrevex.intelligentmusic.view.widget.CacheSeekBar;

/**
 * 视频播放控制器
 */

public class TikTokController extends BaseVideoController {

    @Override
    protected int getLayoutId() {
        // initView looks up controller_container inside the controller view built from this
        // layout.
        return R.layout.video_view_controller_layout;
    }

    /**
     * Public and set only through setVideoView; the click handler and setProgress both dereference
     * it.
     */
    public BaseIjkVideoView videoView;
    private ProgressBar progressBar;
    private View play;
    private CacheSeekBar cacheSeekBar;
    private ViewGroup progressLayout;
    private View frontView;
    private ImageView thumb;
    private View thumbBackground;
    private SeekBar seekBarTouch;
    private RotateNoteView rotateNoteView;
    private OnProgressChangeListener mOnProgressChangeListener;
    private OnPlayStateChangeListener mOnPlayStateChangeListener;
    private View backView;

    public TikTokController(Context context) {
        super(context);
    }

    public TikTokController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        //点击切换播放/暂停
        controllerContainer = mControllerView.findViewById(R.id.controller_container);
        // The whole container acts as one toggle. Clicks are ignored while mEnable is false, and
        // videoView must already be set.
        controllerContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnable) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoView.resume();
                    }
                }

            }
        });
    }

    private View controllerContainer;
    private boolean mEnable = true; // 控制整个控制器面板的所有控制

    /**
     * 播放状态
     *
     * @param playState 播放器状态值
     */
    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // The listener hears every state, including those for which the view changes below are
        // skipped.
        mOnPlayStateChangeListener.onPlayState(playState);
        LogUtil.e("setPlayState, playState:" + playState);
        // Because && binds tighter than ||, the view changes are skipped when the touch seek bar
        // is visible or when controls are disabled; only the front and back views are re-raised.
        if (seekBarTouch != null && seekBarTouch.getVisibility() == VISIBLE
                || !mEnable) {
            bringOtherToFront();
            return;
        }
        try {
            switch (playState) {
                // Idle shows and raises the thumbnail, runs the buffering bar, hides the progress
                // bar, stops progress polling and stops the note rotation.
                case 0: //播放未开始
                    LogUtil.e("setPlayState, STATE_IDLE");

                    if (this.thumb != null) {
                        this.thumb.setVisibility(VISIBLE);
                        this.thumb.bringToFront();
                    }
                    if (this.cacheSeekBar != null) {
                        this.cacheSeekBar.setVisibility(VISIBLE);
                        setCacheSeekBarVisible(true);
                    }
                    if (this.progressBar != null) {
                        this.progressBar.setVisibility(GONE);
                    }
                    play.setVisibility(GONE);
                    removeCallbacks(mShowProgress);
                    stopRotateAnimation();
                    break;
                // Playing hides the thumbnail and its background, swaps the buffering bar for the
                // progress bar, starts the rotation and posts the inherited mShowProgress
                // runnable.
                case 3: //播放中
                    LogUtil.e("setPlayState, STATE_PLAYING");
                    if (this.thumb != null) {
                        this.thumb.setVisibility(GONE);
                    }
                    if (this.thumbBackground != null) {
                        this.thumbBackground.setVisibility(GONE);
                    }
                    if (this.cacheSeekBar != null) {
                        this.cacheSeekBar.setVisibility(GONE);
                        setCacheSeekBarVisible(false);
                    }
                    if (this.progressBar != null) {
                        this.progressBar.setVisibility(VISIBLE);
                    }

                    play.setVisibility(View.GONE);
                    startRotateAnimation();
                    post(mShowProgress);
                    break;
                // Preparing only swaps the progress bar for the buffering bar; the thumbnail and
                // play icon keep their current state.
                case 1: //开启播放器中
                    if (cacheSeekBar != null) {
                        this.cacheSeekBar.setVisibility(VISIBLE);
                        setCacheSeekBarVisible(true);
                    }
                    if (this.progressBar != null) {
                        this.progressBar.setVisibility(GONE);
                    }
                    break;
                // Buffering done restores the progress bar and resumes polling, but it does not
                // restart the note rotation.
                case 7: //缓冲完成
                    if (this.cacheSeekBar != null) {
                        this.cacheSeekBar.setVisibility(GONE);
                        setCacheSeekBarVisible(false);
                    }
                    if (this.progressBar != null) {
                        this.progressBar.setVisibility(VISIBLE);
                    }
                    post(mShowProgress);
                    break;
                // Buffering stops polling, so the progress bar freezes while the buffering bar
                // animates.
                case 6: //缓存中
                    if (cacheSeekBar != null) {
                        this.cacheSeekBar.setVisibility(VISIBLE);
                        setCacheSeekBarVisible(true);
                    }
                    if (this.progressBar != null) {
                        this.progressBar.setVisibility(GONE);
                    }
                    removeCallbacks(mShowProgress);
                    break;
                // Paused shows the play icon, which the playing state hides again.
                case 4: //暂停播放
                    play.setVisibility(View.VISIBLE);
                    stopRotateAnimation();
                    removeCallbacks(mShowProgress);
                    break;
            }
            // A state value with no matching case changes nothing and only reaches this
            // reordering.
            bringOtherToFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bringToFront moves a view to the end of its parent's child list. If both views share a
     * parent, backView therefore ends up on top.
     */
    private void bringOtherToFront() {
        if (frontView != null) {
            frontView.bringToFront();
        }
        if (backView != null) {
            backView.bringToFront();
        }
    }

    public ImageView getThumb() {
        return thumb;
    }

    /**
     * setPlayControlEnabled uses all four views, and it expects progressLayout to be the parent of
     * seekBarTouch.
     */
    public void setProgressBar(ProgressBar progressBar, CacheSeekBar cacheSeekBar, ViewGroup progressLayout, SeekBar seekBarTouch) {
        this.progressBar = progressBar;
        this.cacheSeekBar = cacheSeekBar;
        this.progressLayout = progressLayout;
        this.seekBarTouch = seekBarTouch;
    }

    @Override
    protected int setProgress() {
        try {
            if (videoView.isInPlaybackState() && mEnable) {
                long current = videoView.getCurrentPosition();
                long duration = videoView.getDuration();
                int progress = 0;
                if (videoView != null) {
                    progress = (int) (100 * current / duration);
                }
                Log.e("setCurrentTime", " play progress :" + progress + videoView.getUrl());
                // The progress bar is revealed only for a percentage strictly between 0 and 100,
                // and the buffering bar is hidden at the same time.
                if (progressBar.getVisibility() != VISIBLE) {
                    if (progress > 0 && progress < 100) {
                        this.progressBar.setVisibility(VISIBLE);
                        if (this.cacheSeekBar.getVisibility() == VISIBLE) {
                            this.cacheSeekBar.setVisibility(GONE);
                            setCacheSeekBarVisible(false);
                        }
                    }
                }
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onProgressChange(current, videoView.getDuration(), progress);
                }
                // At 100 the bar is reset to 0 and 0 is returned instead of 100.
                if (progress == 100) {
                    // 播放结束时进度条归零
                    this.progressBar.setProgress(0);
                    return 0;
                } else {
                    // A 0 percent reading leaves the bar at its previous value rather than
                    // clearing it.
                    if (progress > 0) {
                        this.progressBar.setProgress(progress);
                    }
                }
                return progress;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when the player is outside a playback state or controls are disabled.
        return 0;
    }

    public void setVideoView(BaseIjkVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * This overload leaves thumbBackground as it was, so the playing state hides it only if the
     * five-argument overload set it earlier.
     */
    public void setOtherButtons(View frontView, ImageView thumb, RotateNoteView rotateNoteView, View play) {
        this.frontView = frontView;
        this.thumb = thumb;
        this.rotateNoteView = rotateNoteView;
        this.play = play;
    }

    public void setOtherButtons(View frontView, ImageView thumb, RotateNoteView rotateNoteView, View play, View thumbBackground) {
        this.frontView = frontView;
        this.thumb = thumb;
        this.rotateNoteView = rotateNoteView;
        this.play = play;
        this.thumbBackground = thumbBackground;
    }

    public void setBackView(View backView) {
        this.backView = backView;
    }

    public void startRotateAnimation() {
        // Checking isAnimationPlaying makes repeated playing states harmless, because startAnim
        // runs only once.
        if (rotateNoteView != null && !rotateNoteView.isAnimationPlaying()) {
            rotateNoteView.startAnim();
        }
    }

    public void stopRotateAnimation() {
        if (rotateNoteView != null && rotateNoteView.isAnimationPlaying()) {
            rotateNoteView.stopAnim();
        }
    }

    /**
     * This only starts or stops the animation, and each call does so only when the running state
     * differs. Callers set the visibility themselves, and cacheSeekBar must be non-null.
     */
    public void setCacheSeekBarVisible(boolean visible) {
        if (visible) {
            if (!cacheSeekBar.isRunning()) {
                cacheSeekBar.startAnim();
            }
        } else {
            if (cacheSeekBar.isRunning()) {
                cacheSeekBar.stopAnim();
            }
        }
    }

    /**
     * Disabling shows seekBarTouch in place of both bars, raises it inside progressLayout and
     * stops the buffering animation. Enabling only hides seekBarTouch, so the progress bar returns
     * on the next state change or progress tick. Unset views throw exceptions, which the catch
     * swallows.
     */
    public void setPlayControlEnabled(boolean enabled) {
        mEnable = enabled;
        try {
            if (!enabled) {
                seekBarTouch.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                cacheSeekBar.setVisibility(GONE);
                progressLayout.bringChildToFront(seekBarTouch);
                setCacheSeekBarVisible(false);
            } else {
                seekBarTouch.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnProgressChangeListener {
        /**
         * percent is the same value setProgress computes, while duration is read from the player
         * again.
         */
        void onProgressChange(long current, long duration, int percent);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mOnProgressChangeListener = listener;
    }

    public interface OnPlayStateChangeListener {
        /**
         * It receives the raw state integer before any view changes.
         */
        void onPlayState(int currentState);
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        mOnPlayStateChangeListener = listener;
    }
}
