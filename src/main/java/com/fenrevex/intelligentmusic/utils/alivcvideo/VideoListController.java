/*
 * Drives the overlay for one video in a list: it reacts to numeric player states by switching the
 * cover, play icon, loading spinner, mute button, seek bar and follow buttons, and it polls the
 * playback position into time labels and an optional progress listener. initView binds the
 * overlay's own views first; a host then calls one of the setButtons overloads to hand over the
 * item model, the player view and the item's outside views. setPlayState logs fields of both the
 * model and the player, so it depends on setButtons having run. Taps on the player, the play icon
 * and the background go out through OnItemClickListener, while follow taps go to the network
 * through followTo and animate the result. Flags such as mWillPause and mWillMute are set by
 * callers or by the mobile-network dialog and are used up by the next matching state change.
 */
package com.fenrevex.intelligentmusic.utils.alivcvideo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.BaseIjkVideoView;
import com.hw.ycshareelement.transition.IShareElements;
import com.hw.ycshareelement.transition.ShareElementInfo;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.video.FullScreenVideoActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.VideoData;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.pathText.SimpleAnimatorListener;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the player's state listener and as the seek bar's listener inside
 * setButtons, and supplies the cover image for shared-element transitions.
 */
public class VideoListController extends BaseVideoController implements OnVideoViewStateChangeListener, IShareElements, SeekBar.OnSeekBarChangeListener {
    private ImageView thumb;
    private ImageView play;
    private ImageView fullscreen;
    /**
     * Selected when the saved KEY_MUTE preference is false; it is shown at state 3 and hidden
     * whenever the paused look is applied.
     */
    private View mute;
    private TextView time;
    private TextView name;
    private TextView playTime;
    /**
     * Optional item views. normalStatusView is shown outside playback and playStatusView while
     * playing, and each is null-checked before use.
     */
    private View normalStatusView;
    private View playStatusView;
    private TextView userName;
    private TextView attention;
    private View hasAttention;
    private OpusModel videoModel;
    private CacheIjkVideoView videoView;

    private View stopFullScreen;
    private View parent;
    private ProgressBar progressBar;
    private RelativeLayout rlRepeatTip;
    private SeekBar seekBar;
    /**
     * Length in milliseconds of every scale and fade animation on the follow controls and the user
     * name.
     */
    private int DURATION_ANIMATION = 400;

    /**
     * True while the user drags the seek bar, so setProgress stops moving the bar and the polled
     * position doesn't pull the thumb out from under the finger.
     */
    private boolean mTouchSeekbar;
    /**
     * Gate for taps on the controller container. While it is false, a tap only sets it to true;
     * setTouchSeekbar clears it. So the first container tap ever, and the first one after a
     * seek-bar touch, doesn't reveal the play icon.
     */
    private boolean mCanPerformPause;

    private OnItemClickListener mOnItemClickListener;
    private OnProgressChangeListener mOnProgressChangeListener;
    private OnVideoViewStateChangeListener mListener;
    private SimpleDialog mTipsDialog;

    /**
     * Set by the dialog's pause button and checked at state 2 to pause right after preparing.
     * setPlayState clears it at the end of every call, so it lasts only until the next state
     * change.
     */
    private boolean mWillPause;
    /**
     * Used once at state 3: the player is muted and the flag is cleared.
     */
    private boolean mWillMute;
    /**
     * Becomes true at state 2; nothing in this class sets it back to false.
     */
    public boolean mPrepared;
    /**
     * Stored only by the last setButtons overload and handed on when full screen is opened; this
     * class reads it nowhere else.
     */
    public long playTimer;
    /**
     * Same as playTimer: stored by the last setButtons overload and passed to the full-screen
     * activity.
     */
    public boolean mHasReadComplete;

    public VideoListController(Context context) {
        super(context);
    }

    public VideoListController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_list_controller_layout;
    }

    /**
     * Binds the overlay's own views. stopFullScreen must be found here because every setButtons
     * overload attaches a listener to it without a null check.
     */
    @Override
    protected void initView() {
        super.initView();
        thumb = (ImageView) mControllerView.findViewById(R.id.iv_thumb);
        play = (ImageView) mControllerView.findViewById(R.id.iv_play_icon);
        parent = mControllerView.findViewById(R.id.controller_container);
        stopFullScreen = mControllerView.findViewById(R.id.stop_fullscreen);
        progressBar = (ProgressBar) mControllerView.findViewById(R.id.progress);
        rlRepeatTip = (RelativeLayout) mControllerView.findViewById(R.id.rl_repeat_tip);
        setProgressBarColor(progressBar);

        // The icon doesn't toggle playback itself. It reports the iv_play_icon id to the
        // item-click listener, which is also where doPauseResume ends up.
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("video control click iv_play_icon");
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, R.id.iv_play_icon);
                }
            }
        });

        // Shows the play icon for a moment, unless the mCanPerformPause gate swallows this tap.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("video control click parent");
                if (mCanPerformPause) {
                    showPauseResume();
                } else {
                    mCanPerformPause = true;
                }
            }
        });
    }

    /**
     * Applies the overlay's look for each numeric state, then clears mWillPause and forwards the
     * same state to the listener set through setOnPlayStateListener. States outside 0–7 only get
     * the reset and the forwarding.
     */
    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Reads videoView and videoModel, so this call requires setButtons to have run first.
        LogUtil.e("setPlayState:" + playState + ", url:" + videoView.getUrl() + ", " + videoModel.melody_url + ", " + videoModel.melody_synth_url + ", " + videoModel.background_url);
        switch (playState) {
            // State 0: cover and idle views come back, and the icon takes the paused look.
            case 0:
                //播放开始前显示封面
                thumb.setVisibility(View.VISIBLE);
                //还原播放器
                if (normalStatusView != null) {
                    normalStatusView.setVisibility(View.VISIBLE);
                }
                if (playStatusView != null) {
                    playStatusView.setVisibility(View.GONE);
                }
                showPause();
                break;
            // State 1: the icon is hidden and the spinner is shown.
            case 1:
                play.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                break;
            // State 2: if the mobile-network dialog chose to pause, the player is paused as soon
            // as this state arrives.
            case 2:
                if (mWillPause) {
                    videoView.pause();
                }
                mPrepared = true;
                break;
            // State 3: cover and icon are hidden. The icon is left selected, which showPauseResume
            // reads as the playing look.
            case 3:
                thumb.setVisibility(View.GONE);
                play.setSelected(true);
                play.setVisibility(View.GONE);
                if (mute != null) {
                    mute.setVisibility(View.VISIBLE);
                    mute.setSelected(!SharedPrefsHelper.getValue("KEY_MUTE", false));
                }
                progressBar.setVisibility(GONE);

                //设置为播放状态
                if (normalStatusView != null) {
                    normalStatusView.setVisibility(View.GONE);
                }
                if (playStatusView != null) {
                    playStatusView.setVisibility(View.VISIBLE);
                }
                // Items of type 900 skip the follow controls. Relation "0" shows the view whose
                // click calls followTo(1); any other relation shows the one whose click calls
                // followTo(0).
                if (videoModel != null && videoModel.type != 900) {
                    if ("0".equals(videoModel.userInfo.relation)) {
                        showAttention();
                    } else {
                        showHasAttention();
                    }
                }
                if (mWillMute) {
                    videoView.setMute(true);
                    mWillMute = false;
                }
                // Cancels the pending seek-bar hide that showPause queued. For example, resuming
                // within 1 second of pausing keeps the bar visible.
                removeCallbacks(mHideSeekProgress);
                post(mShowProgress);
                if (seekBar != null) {
                    seekBar.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                showPause();
                break;
            // State 5: the seek bar is pinned at 100, the player's stored progress is cleared, and
            // the idle views and paused look return.
            case 5:
                if (normalStatusView != null) {
                    normalStatusView.setVisibility(View.VISIBLE);
                }
                if (playStatusView != null) {
                    playStatusView.setVisibility(View.GONE);
                }
                if (seekBar != null) {
                    seekBar.setProgress(100);
                }
                if (videoView != null) {
                    videoView.clearProgress();
                }
                showPause();
                break;
            // State 6: the spinner is shown and position polling stops until state 7 posts it
            // again.
            case 6:
                play.setVisibility(View.GONE);
                progressBar.setVisibility(VISIBLE);
                removeCallbacks(mShowProgress);
                break;
            // State 7: polling restarts, the spinner hides and the follow control matching the
            // relation is shown again.
            case 7:
                post(mShowProgress);
                progressBar.setVisibility(GONE);
                if (videoModel != null && videoModel.type != 900) {
                    if ("0".equals(videoModel.userInfo.relation)) {
                        showAttention();
                    } else {
                        showHasAttention();
                    }
                }
                break;
        }
        mWillPause = false;
        if (mListener != null) {
            mListener.onPlayStateChanged(playState);
        }
    }

    /**
     * Left empty; state handling happens in setPlayState, and onPlayerStateChanged handles the
     * full-screen control.
     */
    @Override
    public void onPlayStateChanged(int playState) {

    }

    public ImageView getThumb() {
        return thumb;
    }

    public ImageView getPlayView() {
        return play;
    }

    public View getControllerView() {
        return parent;
    }

    /**
     * First overload. A background tap calls doPauseResume, so it acts like tapping the play icon.
     * Full screen opens without a play timer or read-complete flag.
     */
    public void setButtons(OpusModel opusModel, CacheIjkVideoView videoView, View normal, View playing, TextView name, TextView time, TextView playTime, ImageView fullscreen, ImageView videoBackground, Activity context, View mute, TextView attention, TextView userName, View hasAttention, SeekBar seekBar) {
        this.videoView = videoView;
        this.videoModel = opusModel;
        this.mute = mute;
        this.time = time;
        this.attention = attention;
        this.userName = userName;
        this.hasAttention = hasAttention;
        // Player taps report the player view's own id, which lets the listener tell them apart
        // from iv_play_icon.
        this.videoView.setOnClickListener(v -> {
            LogUtil.e("video control click videoview");
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, videoView.getId());
            }
        });
        // Registering here lets onPlayerStateChanged show or hide the stop-full-screen control.
        this.videoView.addOnVideoViewStateChangeListener(this);
        videoBackground.setOnClickListener(v -> {
            LogUtil.e("video control click videoBackground");
            doPauseResume();
        });

        normalStatusView = normal;
        playStatusView = playing;
        this.time = time;
        this.playTime = playTime;
        this.fullscreen = fullscreen;
        this.seekBar = seekBar;
        if (this.fullscreen != null) {
            this.fullscreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens full screen only while the activity is alive and a model is set; the
                    // player's orientation, URL, rate and detail flag go along.
                    if (context != null && !context.isDestroyed() && !context.isFinishing() && videoModel != null) {
                        FullScreenVideoActivity.startFullScreen(context, VideoListController.this, thumb, videoModel, videoView.isPort(), videoView.getUrl(), videoView.getRate(), videoView.isDetail());
                    }
                }
            });
        }
        this.name = name;
        // Inside VideoDetailActivity the back press leaves the screen; anywhere else the player
        // leaves full screen itself.
        stopFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    if (context instanceof VideoDetailActivity) {
                        context.onBackPressed();
                    } else {
                        videoView.stopFullScreen();
                    }
                }
            }
        });

        // The follow logic runs only when all three views are given. Both buttons start hidden
        // with the name shown until a play state chooses one.
        if (attention != null && hasAttention != null && userName != null) {
            attention.setVisibility(GONE);
            hasAttention.setVisibility(GONE);
            userName.setVisibility(VISIBLE);

            attention.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    followTo(1, opusModel.userInfo);
                }
            });

            hasAttention.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    followTo(0, opusModel.userInfo);
                }
            });
        }

        // The seek bar stays hidden until state 3 shows it.
        if (seekBar != null) {
            seekBar.setVisibility(GONE);
            seekBar.setOnSeekBarChangeListener(this);
        }
        // Fills the title and the duration label from the model.
        setModel(opusModel);
    }

    /**
     * Second overload. Unlike the first, a background tap only reveals the play icon through
     * showPauseResume. Full screen reads the view holder's playTimer and mHasReadComplete at click
     * time, so it passes the values as they are then.
     */
    public void setButtons(OpusModel opusModel, CacheIjkVideoView videoView, View normal, View playing, TextView name, TextView time, TextView playTime, ImageView fullscreen, ImageView videoBackground, Activity context, View mute, TextView attention, TextView userName, View hasAttention, SeekBar seekBar, MusicVideoAdapter.VideoViewHolder viewHolder) {
        this.videoView = videoView;
        this.videoModel = opusModel;
        this.mute = mute;
        this.time = time;
        this.attention = attention;
        this.userName = userName;
        this.hasAttention = hasAttention;
        this.videoView.setOnClickListener(v -> {
            LogUtil.e("video control click videoview");
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, videoView.getId());
            }
        });
        this.videoView.addOnVideoViewStateChangeListener(this);
        videoBackground.setOnClickListener(v -> {
            LogUtil.e("video control click videoBackground");
            showPauseResume();
        });

        normalStatusView = normal;
        playStatusView = playing;
        this.time = time;
        this.playTime = playTime;
        this.fullscreen = fullscreen;
        this.seekBar = seekBar;
        if (this.fullscreen != null) {
            this.fullscreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null && !context.isDestroyed() && !context.isFinishing() && videoModel != null) {
                        FullScreenVideoActivity.startFullScreen(context, VideoListController.this, thumb, videoModel, videoView.isPort(), videoView.getUrl(), videoView.getRate(), videoView.isDetail(), viewHolder.playTimer, viewHolder.mHasReadComplete);
                    }
                }
            });
        }
        this.name = name;
        stopFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    if (context instanceof VideoDetailActivity) {
                        context.onBackPressed();
                    } else {
                        videoView.stopFullScreen();
                    }
                }
            }
        });

        if (attention != null && hasAttention != null && userName != null) {
            attention.setVisibility(GONE);
            hasAttention.setVisibility(GONE);
            userName.setVisibility(VISIBLE);

            attention.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    followTo(1, opusModel.userInfo);
                }
            });

            hasAttention.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    followTo(0, opusModel.userInfo);
                }
            });
        }

        if (seekBar != null) {
            seekBar.setVisibility(GONE);
            seekBar.setOnSeekBarChangeListener(this);
        }
        setModel(opusModel);
    }

    /**
     * Third overload. It copies playTimer and the flag into this controller's public fields and
     * passes those fields when full screen opens, so later writes to the fields are picked up.
     */
    public void setButtons(OpusModel opusModel, CacheIjkVideoView videoView, View normal, View playing, TextView name, TextView time, TextView playTime, ImageView fullscreen, ImageView videoBackground, Activity context, View mute, TextView attention, TextView userName, View hasAttention, SeekBar seekBar, long playTimer, boolean mHasReadComplete) {
        this.videoView = videoView;
        this.videoModel = opusModel;
        this.mute = mute;
        this.time = time;
        this.attention = attention;
        this.userName = userName;
        this.hasAttention = hasAttention;
        this.playTimer = playTimer;
        this.mHasReadComplete = mHasReadComplete;
        this.videoView.setOnClickListener(v -> {
            LogUtil.e("video control click videoview");
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, videoView.getId());
            }
        });
        this.videoView.addOnVideoViewStateChangeListener(this);
        videoBackground.setOnClickListener(v -> {
            LogUtil.e("video control click videoBackground");
            doPauseResume();
        });

        normalStatusView = normal;
        playStatusView = playing;
        this.time = time;
        this.playTime = playTime;
        this.fullscreen = fullscreen;
        this.seekBar = seekBar;
        if (this.fullscreen != null) {
            this.fullscreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null && !context.isDestroyed() && !context.isFinishing() && videoModel != null) {
                        FullScreenVideoActivity.startFullScreen(context, VideoListController.this, thumb, videoModel, videoView.isPort(), videoView.getUrl(), videoView.getRate(), videoView.isDetail(), VideoListController.this.playTimer, VideoListController.this.mHasReadComplete);
                    }
                }
            });
        }
        this.name = name;
        stopFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    if (context instanceof VideoDetailActivity) {
                        context.onBackPressed();
                    } else {
                        videoView.stopFullScreen();
                    }
                }
            }
        });

        if (attention != null && hasAttention != null && userName != null) {
            attention.setVisibility(GONE);
            hasAttention.setVisibility(GONE);
            userName.setVisibility(VISIBLE);

            attention.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    followTo(1, opusModel.userInfo);
                }
            });

            hasAttention.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    followTo(0, opusModel.userInfo);
                }
            });
        }

        if (seekBar != null) {
            seekBar.setVisibility(GONE);
            seekBar.setOnSeekBarChangeListener(this);
        }
        setModel(opusModel);
    }

    /**
     * Gives the title a music icon when mv_music_id is non-empty and not "0"; otherwise it uses a
     * transparent drawable with the same bounds, so the text starts at the same offset either way.
     */
    private void setName(OpusModel model, TextView titleView) {
        if (titleView != null) {
            model.setNameView(titleView);
            Drawable leftDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.video_title_music_icon);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            Drawable transparent = ContextCompat.getDrawable(getContext(), android.R.color.transparent);
            transparent.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            if (!TextUtils.isEmpty(model.mv_music_id) && !"0".equals(model.mv_music_id)) {
                titleView.setCompoundDrawables(leftDrawable, null, null, null);
            } else {
                titleView.setCompoundDrawables(transparent, null, null, null);
            }
        }
    }

    /**
     * Reveals the icon only if it is hidden. After 3 seconds it hides it again only if it is still
     * selected, meaning the playing look from state 3. If showPause deselected it in the meantime,
     * the icon stays.
     */
    private void showPauseResume() {
        if (play.getVisibility() == GONE) {
            play.setVisibility(View.VISIBLE);
            play.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (play.isSelected()) {
                        play.setVisibility(GONE);
                    }
                }
            }, 3 * 1000);
        }
    }

    /**
     * Runs through the play icon's click listener, so pause and resume do whatever the item-click
     * listener does with iv_play_icon.
     */
    @Override
    protected void doPauseResume() {
        getPlayView().performClick();
    }

    /**
     * Returns playback as a whole percentage and updates the labels, listener and seek bar.
     * Example: position 45000 and duration 180000 give 100*45000/180000 = 25. Outside a playback
     * state it returns 0. A zero duration makes the long division throw, which the catch turns
     * into 0 as well.
     */
    @Override
    protected int setProgress() {
        try {
            if (videoView.isInPlaybackState()) {
                long position = videoView.getCurrentPosition();
                long duration = videoView.getDuration();
                int progress = (int) (videoView != null ? (100L * position) / duration : 0);
                Log.e("setCurrentTime", " play progress :" + progress + videoView.getUrl() + ", mTouchSeekbar:" + mTouchSeekbar);
                // The same formatter serves both labels: time shows the total, and playTime shows
                // "position/total".
                String totalTime = TimeUtils.getSheetMusicTime(duration);
                if (time != null) {
                    time.setText(totalTime);
                }
                if (playTime != null) {
                    playTime.setText(TimeUtils.getSheetMusicTime(position) + "/" + totalTime);
                }
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onProgressChange(position, duration, progress);
                }
                // Leaves the bar alone while it is being dragged, so only the labels and the
                // listener follow the player.
                if (!mTouchSeekbar && seekBar != null) {
                    seekBar.setProgress((int) ((100L * position) / duration));
                }
                return progress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public boolean isPlayViewShowing() {
        return play.getVisibility() == VISIBLE;
    }

    /**
     * Player state 11 shows the stop-full-screen control; every other player state hides it.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        if (playerState == 11) {
            stopFullScreen.setVisibility(View.VISIBLE);
        } else {
            stopFullScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Names the cover view after the cover URL so the target screen can match the same name. The
     * shared info carries the background URL, cover URL and player size. Before setButtons it
     * returns an empty array.
     */
    @Override
    public ShareElementInfo[] getShareElements() {
        if (videoView != null) {
            ViewCompat.setTransitionName(thumb, videoModel.cover_image_url);
            return new ShareElementInfo[]{new ShareElementInfo<>(
                    thumb,
                    new VideoData(videoModel.background_url, videoModel.cover_image_url, videoView.getWidth(), videoView.getHeight()))};
        }
        return new ShareElementInfo[0];
    }

    public void setWillMute(boolean willMute) {
        mWillMute = willMute;
    }

    public boolean getWillMute() {
        return mWillMute;
    }

    /**
     * Only user drags seek, and each move event seeks, not just the release. The percentage maps
     * back to a position; for example, 25 of a 180000 duration gives 25*180000/100 = 45000.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.seekBar.setProgress(progress);
            if (videoView != null) {
                videoView.seekTo(seekBar.getProgress() * videoView.getDuration() / 100);
            }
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

    /**
     * Lets outside code report seek-bar touches. It also closes the container tap gate, so the
     * next container tap only re-arms it.
     */
    public void setTouchSeekbar(boolean touchSeekbar) {
        mTouchSeekbar = touchSeekbar;
        mCanPerformPause = false;
    }

    /**
     * The listener receives every state after this controller has handled it.
     */
    public void setOnPlayStateListener(OnVideoViewStateChangeListener onPlayStateListener) {
        mListener = onPlayStateListener;
    }

    /**
     * The model's time is parsed as a whole number and multiplied by 1000 before formatting; for
     * example, "95" becomes 95000. A parse failure or a null model is printed and swallowed, and
     * the label keeps its previous text.
     */
    public void setModel(OpusModel opusModel) {
        try {
            this.videoModel = opusModel;
            setName(videoModel, name);
            if (time != null) {
                time.setText(TimeUtils.getSheetMusicTime(Integer.parseInt(videoModel.time) * 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示循环弹层
     */
    public void setRepeat(boolean isCurrent) {
        // Starts only while the tip is hidden, so a call while it is showing adds no second timer.
        // The 3-second delay runs on an Rx io scheduler, and the hide is observed on the main
        // thread.
        if (rlRepeatTip.getVisibility() != View.VISIBLE) {
            rlRepeatTip.setVisibility(View.VISIBLE);
            Observable.just("").delay(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    rlRepeatTip.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setRepeatGone() {
        if (rlRepeatTip.getVisibility() == View.VISIBLE) {
            rlRepeatTip.setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int id);
    }

    public interface OnProgressChangeListener {
        void onProgressChange(long currentPosition, long totalDuration, int progress);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener onProgressChangeListener) {
        mOnProgressChangeListener = onProgressChangeListener;
    }

    /**
     * Sends the follow request, with 1 to follow and 0 to cancel as the existing comment says. It
     * then switches the buttons based on the relation the server returns, not on the value
     * requested.
     */
    private void followTo(int follow, UserInfoModel userInfoModel) {
        //0取消 1关注
        APIService.followTo(new Observer<FollowToResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(FollowToResponse response) {
                // Writes the returned relation into the shared user model, so later calls to
                // setPlayState and showPause pick the matching button. Relation "0" runs the
                // cancel animation; any other value runs the follow one.
                if (response != null && response.code == 200) {
                    userInfoModel.relation = response.data.relation + "";
                    if ("0".equals(userInfoModel.relation)) {
                        cancelAttention();
                    } else {
                        doAttention();
                    }
                } else {
                    // Responses without code 200 are shown as a toast. onError is empty, so
                    // network failures leave the buttons as they were.
                    ToastUtil.toast(getContext(), response);
                }
            }
        }, userInfoModel.userId, follow + "");
    }

    /**
     * Hides the name, shrinks the followed control horizontally from its left edge while the
     * follow control fades in, and sets the followed control to gone when the shrink ends.
     */
    private void cancelAttention() {
        if (userName != null && userName.getVisibility() != GONE) {
            userName.setVisibility(GONE);
        }
        if (attention != null && hasAttention != null) {
            ObjectAnimator hasToAttent = ObjectAnimator.ofFloat(hasAttention, "scaleX", 1f, 0f);
            hasAttention.setPivotX(0);
            hasAttention.setPivotY(hasAttention.getWidth());
            hasToAttent.setDuration(DURATION_ANIMATION);
            hasToAttent.start();

            ObjectAnimator attentionAnim = ObjectAnimator.ofFloat(attention, "alpha", 0f, 1f);
            attentionAnim.setDuration(DURATION_ANIMATION);
            attentionAnim.start();
            attention.setVisibility(VISIBLE);
            hasToAttent.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (hasAttention != null) {
                        hasAttention.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Reverse of cancelAttention: the followed control grows from its left edge while the follow
     * control fades out, and the follow control becomes gone when the growth ends.
     */
    private void doAttention() {

        if (userName != null && userName.getVisibility() != GONE) {
            userName.setVisibility(GONE);
        }

        if (attention != null && hasAttention != null) {
            ObjectAnimator attentToHasAnim = ObjectAnimator.ofFloat(hasAttention, "scaleX", 0f, 1f);
            hasAttention.setPivotX(0);
            hasAttention.setPivotY(hasAttention.getWidth());
            attentToHasAnim.setDuration(DURATION_ANIMATION);
            attentToHasAnim.start();
            hasAttention.setVisibility(VISIBLE);

            ObjectAnimator attentionAnim = ObjectAnimator.ofFloat(attention, "alpha", 1f, 0f);
            attentionAnim.setDuration(DURATION_ANIMATION);
            attentionAnim.start();
            attentToHasAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (attention != null) {
                        attention.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Used at states 3 and 7 for relation "0". The follow control grows from its left edge while
     * the name fades out, and the name is set to gone when the growth ends.
     */
    private void showAttention() {
        if (hasAttention != null && hasAttention.getVisibility() != GONE) {
            hasAttention.setVisibility(GONE);
        }
        if (attention != null && userName != null) {
            ObjectAnimator attentionAnim = ObjectAnimator.ofFloat(attention, "scaleX", 0f, 1f);
            attention.setPivotX(0);
            attention.setPivotY(attention.getWidth());
            attentionAnim.setDuration(DURATION_ANIMATION);
            attentionAnim.start();
            attention.setVisibility(VISIBLE);

            ObjectAnimator hasToAttent = ObjectAnimator.ofFloat(userName, "alpha", 1f, 0f);
            hasToAttent.setDuration(DURATION_ANIMATION);
            hasToAttent.start();
            userName.setVisibility(VISIBLE);
            attentionAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (userName != null) {
                        userName.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Used for any relation other than "0". The followed control grows in, and the name is set to
     * gone when the growth ends.
     */
    private void showHasAttention() {
        if (attention != null && attention.getVisibility() != GONE) {
            attention.setVisibility(GONE);
        }
        if (hasAttention != null && userName != null) {
            ObjectAnimator attentionAnim = ObjectAnimator.ofFloat(hasAttention, "scaleX", 0f, 1f);
            hasAttention.setPivotX(0);
            hasAttention.setPivotY(hasAttention.getWidth());
            attentionAnim.setDuration(DURATION_ANIMATION);
            attentionAnim.start();
            hasAttention.setVisibility(VISIBLE);

            ObjectAnimator anim = ObjectAnimator.ofFloat(userName, "alpha", 0f, 1f);
            anim.setDuration(DURATION_ANIMATION);
            anim.start();
            userName.setVisibility(VISIBLE);
            attentionAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (userName != null) {
                        userName.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Called from showPause for relation "0". It returns early when the follow control is already
     * gone and the name is visible, so repeated pauses don't replay the shrink.
     */
    private void hideAttention() {
        if (hasAttention != null && hasAttention.getVisibility() != GONE) {
            hasAttention.setVisibility(GONE);
        }
        if (attention != null && userName != null) {
            // Both views must be present; otherwise only the followed control is hidden.
            if (attention.getVisibility() == GONE && userName.getVisibility() == VISIBLE) {
                return;
            }
            ObjectAnimator attentionAnim = ObjectAnimator.ofFloat(attention, "scaleX", 1f, 0f);
            attention.setPivotX(0);
            attention.setPivotY(attention.getWidth());
            attentionAnim.setDuration(DURATION_ANIMATION);
            attentionAnim.start();


            ObjectAnimator hasToAttent = ObjectAnimator.ofFloat(userName, "alpha", 0f, 1f);
            hasToAttent.setDuration(DURATION_ANIMATION);
            hasToAttent.start();
            userName.setVisibility(VISIBLE);
            attentionAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (attention != null) {
                        attention.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Counterpart of hideAttention for other relations, with the same early return when the
     * followed control is already gone and the name is showing.
     */
    private void hideHasAttention() {
        if (attention != null && attention.getVisibility() != GONE) {
            attention.setVisibility(GONE);
        }
        if (hasAttention != null && userName != null) {
            if (hasAttention.getVisibility() == GONE && userName.getVisibility() == VISIBLE) {
                return;
            }
            ObjectAnimator attentionAnim = ObjectAnimator.ofFloat(hasAttention, "scaleX", 1f, 0f);
            hasAttention.setPivotX(0);
            hasAttention.setPivotY(hasAttention.getWidth());
            attentionAnim.setDuration(DURATION_ANIMATION);
            attentionAnim.start();

            ObjectAnimator anim = ObjectAnimator.ofFloat(userName, "alpha", 0f, 1f);
            anim.setDuration(DURATION_ANIMATION);
            anim.start();
            userName.setVisibility(VISIBLE);
            attentionAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (hasAttention != null) {
                        hasAttention.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Builds the mobile-network dialog once and reuses it after that. Back and outside taps can't
     * close it, and it is shown only if it isn't already showing.
     */
    @Override
    public void showStatusView() {
        if (mTipsDialog == null) {
            mTipsDialog = new SimpleDialog(getContext()).setDialogCancelable(false).setDialogCanceledOnTouchOutside(false).setContent(R.string.dkplayer_wifi_tip).setLeftText(R.string.pause_play).setLeftListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatusView();
                    // If the player reaches state 2 before any other state change, setPlayState
                    // pauses it right away.
                    mWillPause = true;
                    showPause();
                }
            }).setRightText(R.string.go_on_play).setRightListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatusView();
                    // This flag is static, so it applies to every player instance, not just this
                    // one.
                    BaseIjkVideoView.IS_PLAY_ON_MOBILE_NETWORK = true;
                    videoView.set4GVideoUrl();
                    videoView.startPlay();
                }
            });
        }
        if (mTipsDialog != null && !mTipsDialog.isShowing()) {
            mTipsDialog.showDialog();
        }
    }

    /**
     * Tints the spinner white below API 21 only; on newer versions the drawable is left as it is.
     */
    protected void setProgressBarColor(ProgressBar progressBar) {
        if (Build.VERSION.SDK_INT < 21) {
            Drawable wrapDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(getContext(), android.R.color.white));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        }
    }

    /**
     * Gives the paused look: the play icon is visible and deselected, the follow control collapses
     * to the name, and the spinner and mute button hide.
     */
    private void showPause() {
        play.setVisibility(View.VISIBLE);
        play.setSelected(false);//暂停显示
        // Items other than type 900 need a non-null videoModel.userInfo. The follow button
        // matching the current relation collapses back to the user name.
        if (videoModel != null && videoModel.type != 900) {
            if ("0".equals(videoModel.userInfo.relation)) {
                hideAttention();
            } else {
                hideHasAttention();
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (mute != null) {
            mute.setVisibility(View.GONE);
        }
        // Stops position polling. The seek bar hides 1 second later unless state 3 cancels the
        // hide first.
        removeCallbacks(mShowProgress);
        postDelayed(mHideSeekProgress, 1000);

    }

    /**
     * Posted by showPause and removed at state 3, so the seek bar disappears only if playback
     * doesn't resume within the delay.
     */
    private Runnable mHideSeekProgress = new Runnable() {
        @Override
        public void run() {
            if (seekBar != null) {
                seekBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Dismissing the tips dialog is wrapped so that any exception is printed instead of thrown.
     */
    @Override
    public void hideStatusView() {
        super.hideStatusView();
        try {
            if (mTipsDialog != null) {
                mTipsDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
