/*
 * Full-screen controller built on the player library's BaseVideoController. initView binds the
 * layout's views and wires the taps, setPlayState maps each player state onto the cover, play
 * button, spinner and progress updates, and setProgress refreshes the bar and the times from the
 * video view. The screen must call setVideoView before setIsDetail, setRate or any progress work,
 * because those do nothing while the view is null. Dragging the bar seeks the video, and
 * mTouchSeekbar keeps the refresh from moving the bar under the finger.
 */
package com.fenrevex.intelligentmusic.utils.alivcvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;

/**
 * Controls over a video played full screen: cover, play/pause, progress bar and times, the chosen
 * quality, like and share, and back. Taps and progress go to the listeners the screen sets.
 */
public class FullScreenController extends BaseVideoController implements SeekBar.OnSeekBarChangeListener {

    private ImageView thumb;
    private ImageView play;
    private ImageView like;
    private ProgressBar loading;
    private SeekBar seekBar;
    private TextView playTime;
    private TextView totalTime;
    private TextView rate;

    private CacheIjkVideoView videoView;
    private OpusModel videoModel;
    /**
     * True while the user's finger is on the seek bar.
     */
    private boolean mTouchSeekbar;

    private OnShareListener mOnShareListener;
    private OnLikeListener mOnLikeListener;
    private OnItemClickListener mOnItemClickListener;
    private OnProgressChangeListener mOnProgressChangeListener;

    public FullScreenController(Context context) {
        super(context);
    }

    public FullScreenController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.full_screen_controller_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        thumb = mControllerView.findViewById(R.id.iv_thumb);
        play = mControllerView.findViewById(R.id.iv_play);
        like = mControllerView.findViewById(R.id.iv_like);
        loading = mControllerView.findViewById(R.id.progress);
        seekBar = mControllerView.findViewById(R.id.seek_bar);
        playTime = mControllerView.findViewById(R.id.tv_play_time);
        totalTime = mControllerView.findViewById(R.id.tv_total_time);
        rate = mControllerView.findViewById(R.id.tv_rate);
        seekBar.setOnSeekBarChangeListener(this);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the tap after the state has changed, so it sees paused (4)
                // when the tap paused the video.
                doPauseResume();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, v.getId());
                }
            }
        });
        like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLikeListener != null) {
                    mOnLikeListener.onLikeClick();
                }
            }
        });
        mControllerView.findViewById(R.id.tv_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShareListener != null) {
                    // Share always passes type 0.
                    mOnShareListener.onShare(0);
                }
            }
        });
        mControllerView.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back acts only when the controller sits in an Activity; otherwise the tap is
                // ignored.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setVideoView(CacheIjkVideoView videoView) {
        this.videoView = videoView;
    }

    public void setVideoModel(OpusModel videoModel) {
        this.videoModel = videoModel;
        if (videoModel != null) {
            // The like icon is selected when isLike is 1; a null model leaves the icon as it was.
            like.setSelected(videoModel.isLike == 1);
        }
    }

    /**
     * Whether the video came from its detail screen; the video view keeps it for the way back.
     */
    public void setIsDetail(boolean isDetail) {
        if (videoView != null) {
            videoView.setIsDetail(isDetail);
        }
    }

    /**
     * Plays url at the quality rate when it is not the one loaded, and shows the quality.
     */
    public void setRate(String url, String rate) {
        // Switches only for a non-empty url that differs from the one loaded, so picking the
        // current quality again does not restart playback; the label changes either way.
        if (videoView != null && !TextUtils.isEmpty(url) && !url.equals(videoView.getUrl())) {
            videoView.setUrl(url);
            videoView.setRate(rate);
        }
        this.rate.setText(rate);
    }

    /**
     * The cover view, which setPlayState shows at state 0 and hides at state 3.
     */
    public ImageView getThumb() {
        return thumb;
    }

    public ImageView getLikeView() {
        return like;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // State 0 shows the cover and unselects the button. States 1 and 6 show the spinner and
        // stop progress updates. State 3 hides the cover and spinner, selects the button and
        // starts updates. States 4 and 5 unselect the button and stop updates, and 5 also fills
        // the bar. State 7 hides the spinner and restarts updates. Any other state only hides the
        // spinner.
        switch (playState) {
            case 0:
                thumb.setVisibility(VISIBLE);
                play.setSelected(false);
                break;
            case 1:
            case 6:
                loading.setVisibility(VISIBLE);
                removeCallbacks(mShowProgress);
                break;
            case 3:
                thumb.setVisibility(GONE);
                play.setSelected(true);
                loading.setVisibility(GONE);
                post(mShowProgress);
                break;
            case 4:
                play.setSelected(false);
                removeCallbacks(mShowProgress);
                break;
            case 5:
                play.setSelected(false);
                seekBar.setProgress(seekBar.getMax());
                removeCallbacks(mShowProgress);
                break;
            case 7:
                loading.setVisibility(GONE);
                post(mShowProgress);
                break;
            default:
                loading.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected int setProgress() {
        // Without a video view, or when the view is not in a playback state, the bar and times are
        // left alone and 0 is returned.
        if (videoView == null || !videoView.isInPlaybackState()) {
            return 0;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        // Percent of the duration: 30000 ms of 120000 gives 25, and an unknown or zero duration
        // gives 0.
        int progress = duration > 0 ? (int) (100L * position / duration) : 0;
        playTime.setText(TimeUtils.getSheetMusicTime(position));
        totalTime.setText(TimeUtils.getSheetMusicTime(duration));
        // While the user drags, the bar keeps the finger's position; the times and the listener
        // still update.
        if (!mTouchSeekbar) {
            seekBar.setProgress(progress);
        }
        if (mOnProgressChangeListener != null) {
            mOnProgressChangeListener.onProgressChange(position, duration);
        }
        return progress;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, so the refresh's own setProgress calls do not seek the video back.
        if (fromUser && videoView != null) {
            // Maps bar position to time: 50 on a bar of max 100 over a 120000 ms video seeks to
            // 60000.
            videoView.seekTo(progress * videoView.getDuration() / seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchSeekbar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchSeekbar = false;
    }

    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mOnLikeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mOnProgressChangeListener = listener;
    }

    public interface OnShareListener {
        void onShare(int type);
    }

    public interface OnLikeListener {
        void onLikeClick();
    }

    public interface OnItemClickListener {
        /**
         * position is the id of the view tapped.
         */
        void onItemClick(View view, int position);
    }

    public interface OnProgressChangeListener {
        void onProgressChange(long progress, long duration);
    }
}
