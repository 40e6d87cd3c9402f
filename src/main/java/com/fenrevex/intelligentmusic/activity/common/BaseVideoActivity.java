/*
 * Plays one video on a detail screen, lets the user seek or resize it by dragging, and tracks how
 * long it was actually watched so that a reading report can be sent to the server. The flow starts
 * in initData, which reads the intent, then initView binds the views. initWidgetActions fetches
 * the video detail, and the reply goes to setData, which builds the player and controller and
 * starts playback. The controller's progress callbacks then drive onProgressChange, which computes
 * the watch time, fills the progress ring and calls postRead, whose reply can grant an award and
 * record completion locally. startTime, pauseTime and pauseAllTime are shared by the play/pause
 * paths, the lifecycle methods and the progress callback, so the watch time stays net of paused
 * spans.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.dueeeke.videoplayer.util.ViewUtils;
import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.greendao.VideoLocal;
import com.fenrevex.intelligentmusic.bean.net.OneVideoResopnse;
import com.fenrevex.intelligentmusic.bean.net.PostReadModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.VideoLocalUtil;
import com.fenrevex.intelligentmusic.utils.alivcvideo.VideoListController;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.SundDrillFloatView;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;
import com.fenrevex.intelligentmusic.view.widget.CircleProgress;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The controller's progress callbacks drive the watch timer, seek bar drags seek the player, and
 * player state callbacks drive the pause bookkeeping.
 */
public class BaseVideoActivity extends BaseActivity implements VideoListController.OnProgressChangeListener, SeekBar.OnSeekBarChangeListener, OnVideoViewStateChangeListener {


    /**
     * Request code used when goToLoginActivity opens the login screen for a result.
     */
    protected static final int CODE_TO_LOGIN = 1001;
    /**
     * The message code that MyHandler turns into a call to updateLike.
     */
    protected static final int MSG_UPDATE_LIKE = 0;
    protected static final long DURATION_NEXT_VIDEO = 3000;

    /**
     * Receives every touch through dispatchTouchEvent. A mostly horizontal drag that starts inside
     * mVideoLayout turns into a pending seek, a vertical drag resizes a portrait or square video,
     * and a tap on the video toggles the play button.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean mFirstTouch;
        private boolean mChangePosition;
        private boolean mCanZoom;

        @Override
        public boolean onDown(MotionEvent e) {
            // A press at the screen edge returns the default result and is not claimed, and the
            // flags are not reset for it.
            if (PlayerUtils.isEdge(BaseVideoActivity.this, e)) return super.onDown(e);
            LogUtil.e("onDown");
            // The flags are reset at each press, so one gesture's choice of seek or zoom does not
            // carry into the next.
            mFirstTouch = true;
            mChangePosition = false;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtil.e("onSingleTapUp isup" + e.getAction());
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtil.e("onSingleTapUp isup" + e.getAction());
            // Two cases click the play view: a tap inside the video layout while the play view is
            // showing but outside its bounds, or any tap inside the layout while it is hidden. A
            // tap on the visible play view itself is left to that view's own click handling, so it
            // is not toggled twice.
            if (e.getAction() == MotionEvent.ACTION_UP
                    && ViewUtils.isInRectf(e.getX(), e.getY(), mVideoLayout)
                    && mController != null
                    && mController.isPlayViewShowing()
                    && !ViewUtils.isInRectf(e.getX(), e.getY(), mController.getPlayView())) {
                if (mController.getPlayView() != null) {
                    mController.getPlayView().performClick();
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP
                    && ViewUtils.isInRectf(e.getX(), e.getY(), mVideoLayout)
                    && mController != null
                    && !mController.isPlayViewShowing()) {
                if (mController.getPlayView() != null) {
                    mController.getPlayView().performClick();
                }
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mFloatWindow != null && mFloatWindow.isTouch()) {
                return true;
            }
            if (PlayerUtils.isEdge(BaseVideoActivity.this, e1)) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // x is the start X minus the current X, so it is positive when the finger has moved
            // left; slideToChangePosition flips the sign.
            float x = e1.getX() - e2.getX();
            // Recomputed on every scroll event, so a drag counts as a seek only while its
            // horizontal step is at least as large as its vertical one and it began inside the
            // video layout.
            mChangePosition = Math.abs(distanceX) >= Math.abs(distanceY) && ViewUtils.isInRectf(e1.getX(), e1.getY(), mVideoLayout);
            if (!mChangePosition) {
                // mCanZoom is refreshed only on non-seek steps, so it keeps its last value while
                // the drag is horizontal.
                mCanZoom = isVideoViewCanZoom(e1);
            }
            if (mChangePosition) {
                // Only the target is stored here; dispatchTouchEvent performs the actual seek when
                // the finger lifts.
                mRequestPosition = slideToChangePosition(x);
            } else if (mCanZoom) {
                // zoomVideoView negates distanceY, so dragging the finger down (a negative
                // distanceY) makes the player taller.
                zoomVideoView(distanceY);
            }
            LogUtil.e("onScroll:" + mFirstTouch + ", "
                    + mChangePosition + ", "
                    + mCanZoom + ", "
                    + mRequestPosition + ", "
                    + distanceX + ", "
                    + distanceY + ", "
                    + e1.getX() + ", "
                    + e1.getY() + ", "
                    + ViewUtils.isInRectf(e1.getX(), e1.getY(), mVideoLayout));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The double tap is consumed with no action.
            return true;
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity alive; messages that arrive after it is collected are dropped.
     */
    private static final class MyHandler extends Handler {

        private WeakReference<BaseVideoActivity> reference;

        public MyHandler(BaseVideoActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null || reference.get() == null) {
                return;
            }
            BaseVideoActivity activity = reference.get();
            if (msg.what == MSG_UPDATE_LIKE) {
                activity.updateLike();
            }
        }
    }

    /**
     * A MyHandler, which is also the Handler that the play-icon listener removes callbacks from.
     */
    protected Handler mHandler;
    protected PlayerConfig mPlayerConfig;
    protected TextView mPlayTime;
    protected ImageView mFullScreen;
    protected SeekBar mProgressSeekBar;
    protected View mVideoLayout;
    protected CacheIjkVideoView mVideoView;
    protected VideoListController mController;
    protected GestureDetector mGesture;
    protected View mBackButton;
    public SundDrillFloatView mFloatWindow;
    public CircleProgress mProgress;
    public TextView tvDrill;
    public ImageView ivDrill;

    /**
     * The last award count returned by the reading report.
     */
    private int award = 0;
    /**
     * Net milliseconds watched in this session: now minus startTime minus pauseAllTime, plus
     * rPlaytime after a return through onActivityResult.
     */
    public long playTimer = 0;
    /**
     * Stamped when playback starts in setVideoData and again when a result with request code 3001
     * arrives.
     */
    public long startTime = 0;
    /**
     * Used two ways: a 13-digit clock reading in milliseconds taken when playback pauses, and
     * after a resume the length of that pause. The 13-digit checks elsewhere tell the two apart.
     */
    public long pauseTime = 0;
    /**
     * The sum of all pause spans, subtracted from the wall-clock time to get playTimer.
     */
    public long pauseAllTime = 0;

    // for gesture
    protected TextView mScrollTime;

    protected ImageView mThumbBackground;
    protected int mIsLike;
    /**
     * False only when the stored video size has width less than or equal to height, and only then
     * can isVideoViewCanZoom allow zooming.
     */
    protected boolean mIsLand;
    /**
     * Screen width in pixels; the player, thumbnail and layout widths are all based on it.
     */
    protected double mPhoneWidth;
    protected double mMinWidth;
    protected double mMinHeight;
    protected double mMaxWidth;
    protected double mMaxHeight;
    /**
     * Set when a result with request code 3001 arrives and consumed once by onResume.
     */
    protected boolean mRequestResume;
    /**
     * True from the first seek drag until the finger lifts. While it is set, onProgressChange does
     * not recompute playTimer, so time spent dragging is not counted.
     */
    protected boolean mNeedSeek;
    protected long mRequestPosition;
    /**
     * Once true, the ring shows full and onProgressChange stops reporting reading progress.
     */
    public boolean mHasReadComplete = false;
    private String mFullUrl;
    private String mFullRate;


    protected String mOpusId;
    protected OpusModel mVideoModel;
    private long tPlayTimer;
    /**
     * playTimer plus jumpPlayTimer, unless isNext is set; this total is compared with upLoadTime
     * and handed to the controller.
     */
    public long mPlayTimer;
    public long vPlayTimer;
    public boolean isNext = false; // 播放下一个视频
    /**
     * The required watch time in milliseconds, taken from a preference stored in seconds.
     */
    public int upLoadTime; // 更新视频阅读时间
    public long mCurrentPosition;
    public long mDuration;
    /**
     * Read from the intent and cleared on a 3001 result; while it is true, onResume skips adding
     * the pause span.
     */
    public boolean isJump;//是否逃逸
    private boolean isResume = false;//是否逃逸之后返回
    /**
     * Play time carried back in the 3001 result and added to playTimer while isResume holds.
     */
    private long rPlaytime;//从上个页面跳转回来之前的播放时间
    private long jumpPlayTimer;//逃逸之前观看时间
    /**
     * Set when the local store reports the overall task as complete. After that, state and
     * progress callbacks stop all timing and ring updates.
     */
    private boolean isTaskComplete = false;//任务是否已经完成，区分逃逸或其他页面切换回来的情况
    public int clickPosition;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // model
            mOpusId = bundle.getString("opus_id");
            Serializable serializable = bundle.getSerializable("KEY_VIDEO_MODEL");
            if (serializable != null) {
                mVideoModel = (OpusModel) serializable;
                if (mVideoModel != null) {
                    mOpusId = mVideoModel.opus_id;
                }
            }
        }
        mPhoneWidth = PhoneUtil.getDisplayWidth(this);
        if (TextUtils.isEmpty(mOpusId) && getIntent().getData() != null) {
            try {
                String datastring = getIntent().getDataString();
                if (!TextUtils.isEmpty(datastring)) {
                    // replace removes the fixed scheme prefix wherever it occurs and leaves the
                    // rest as the id.
                    mOpusId = datastring.replace("zingasong://1", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getData() is non-null inside this branch, so the last path segment can be logged
            // without a check.
            LogUtil.e("videodetail:" + getIntent().getData().getLastPathSegment());
        }
        // Watch time from before this screen was opened; defaults to 0.
        jumpPlayTimer = getIntent().getLongExtra("KEY_VIDEO_PLAY_TIME", 0);

        // Created here, before any controller exists, because the play-icon listener built in
        // setVideoView uses mHandler.
        mHandler = new MyHandler(this);
    }

    @Override
    protected void initView() {
        // 透明化状态
        if (PhoneUtil.getVirtualBarHeight(this) == 0) {
            StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        } else {
            StatusBarUtils.setColor(this, getResources().getColor(android.R.color.transparent));
        }
        setContentView(getLayoutId());

        // Created before any touch can reach dispatchTouchEvent, which still null-checks it.
        mGesture = new GestureDetector(this, new MyGestureListener());

        mVideoLayout = findViewById(R.id.video_layout);
        mBackButton = findViewById(R.id.back);
        mBackButton.setOnClickListener(v -> onBackPressed());

        // for gesture
        mScrollTime = (TextView) findViewById(R.id.time_touch_scroll);
        mVideoView = findViewById(R.id.video_view);
        mPlayTime = findViewById(R.id.play_time);
        mFullScreen = findViewById(R.id.fullscreen);
        mProgressSeekBar = findViewById(R.id.seek_bar);
        mThumbBackground = findViewById(R.id.thumb_background);
        mFloatWindow = findViewById(R.id.FloatWindow);
        mProgress = findViewById(R.id.fw_progress);
        tvDrill = findViewById(R.id.tv_drill);
        ivDrill = findViewById(R.id.iv_drill);

        mVideoView.setLoop(true);
        // Registers onPlayStateChanged, which does the pause-time bookkeeping.
        mVideoView.addOnVideoViewStateChangeListener(this);

        // The float window ends up hidden whether or not the login flag is set.
        boolean isLogin = SharedPrefsHelper.getValue("isLogin", false);
        if (mFloatWindow != null) {
            if (isLogin) {
                mFloatWindow.setVisibility(View.GONE);
            } else {
                mFloatWindow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        // For example, a stored value of 30 gives 30000 ms.
        upLoadTime = SharedPrefsHelper.getValue("watchVideoTime", 0) * 1000;
        isJump = getIntent().getBooleanExtra("KEY_VIDEO_IS_JUMP", false);
        mHasReadComplete = getIntent().getBooleanExtra("KEY_REPEAT_YZ", false);
        // A video already completed earlier shows a full ring straight away.
        if (mHasReadComplete) {
            mProgress.setProgress(1, 1);
        }
        clickPosition = getIntent().getIntExtra("KEY_VIDEO_LAST_POSITION", 0);
        // Always a network fetch, because isNext is false; on success it leads to setData(false).
        getOpusDetail(false);

        isNext = false;

    }

    /**
     * Subclasses can override this to supply a different layout containing the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    /**
     * With isNext true, the existing player config and controller are reused. The first call
     * therefore has to pass false, since mController is used unconditionally afterwards.
     */
    protected void setData(boolean isNext) {
        if (!isNext) {
            setVideoView();
        }
        mController.setRepeatGone();

        if (mProgress!=null){
            mProgress.setVisibility(View.VISIBLE);
        }
        // 设置视频数据
        setVideoData();
    }

    /* 设置播放器 */
    protected void setVideoView() {
        if (mVideoModel != null) {
            try {
                if (mPlayerConfig == null) {
                    mPlayerConfig = new PlayerConfig.Builder()
                            .addToPlayerManager()
                            .savingProgress()
                            .setLooping(true)
                            .build();
                }
                mVideoView.setPlayerConfig(mPlayerConfig);
                mVideoView.setTitle("");
                mController = new VideoListController(this);
                mController.setOnProgressChangeListener(this);
                mVideoView.setVideoController(mController);
                // The controller receives a snapshot of mPlayTimer and mHasReadComplete; later
                // changes are pushed to its public fields directly.
                mController.setButtons(mVideoModel, mVideoView, null,
                        null, null, null, mPlayTime,
                        mFullScreen, mThumbBackground, this, null,
                        null, null, null, mProgressSeekBar,
                        mPlayTimer, mHasReadComplete);

                Runnable mHideFullscreen = () -> mController.getPlayView().setVisibility(View.GONE);

                mController.setOnItemClickListener(new VideoListController.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int what) {
                        if (what == R.id.iv_play_icon) {
                            mHandler.removeCallbacks(mHideFullscreen);
                            // A selected play view means the video is playing, so this click
                            // pauses it and stamps pauseTime; otherwise startPlay runs.
                            if (mController.getPlayView().isSelected()) {
                                pauseTime = System.currentTimeMillis();
                                mVideoView.pause();
                            } else {
                                startPlay();
                            }
                        }
                    }

                    private void startPlay() {
                        // Chooses by player state: state 5 refreshes, state 4 resumes and adds the
                        // paused span, and any other state starts playback from scratch.
                        if (mVideoView.getCurrentPlayState() == 5) {
                            mVideoView.refresh();
                        } else if (mVideoView.getCurrentPlayState() == 4) {
                            mVideoView.start();
                            // The span is added only while pauseTime still holds a 13-digit clock
                            // reading, so a value already turned into a duration is not subtracted
                            // again.
                            if (pauseTime != 0 && (pauseTime+"").length() == 13){
                                pauseTime = System.currentTimeMillis() - pauseTime;
                                pauseAllTime += pauseTime;
                            }
                        } else {
                            mVideoView.startPlay();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 设置视频及图片 */
    private void setVideoData() {
        // update video
        final ViewGroup.LayoutParams mPlayerParams = mVideoView.getLayoutParams();
        ViewGroup.LayoutParams mThumbParams = mThumbBackground.getLayoutParams();
        ViewGroup.LayoutParams mVideoParmas = mVideoLayout.getLayoutParams();

        // common
        mMaxWidth = mPhoneWidth;
        mMinWidth = mPhoneWidth;
        mMaxHeight = mMaxWidth * 9 / 16;
        mMinHeight = mMinWidth * 9 / 16;
        mIsLand = true;
        mPlayerParams.width = (int) mMaxWidth;
        mPlayerParams.height = (int) mMaxHeight;
        mVideoView.setIsPort(false);

        // 视频尺寸记录：例 宽,高 720,1080
        if (!TextUtils.isEmpty(mVideoModel.video_size) && mVideoModel.video_size.contains(",")) {
            String[] mSizes = mVideoModel.video_size.split(",");
            LogUtil.e("setdata:" + mVideoModel.video_size);
            if (mSizes.length == 2) {
                double mVideoWidth = (int) Double.parseDouble(mSizes[0]);
                double mVideoHeight = (int) Double.parseDouble(mSizes[1]);
                LogUtil.e("setdata:" + mVideoWidth + ", " + mVideoHeight);
                // Worked example for portrait or square, with a 1080 px screen and size 720,1080:
                // mMinHeight is 607.5 and mMinWidth is 405. mMaxHeight is min(1620, 1440) = 1440
                // and mMaxWidth is 960, so the player starts at 960 × 1440. The 4/3 cap limits the
                // height to 1440.
                if (mVideoWidth <= mVideoHeight) {
                    // 理论上最大可以4:3
                    mMinWidth = mVideoWidth * mMinHeight / mVideoHeight;
                    mMaxHeight = Math.min(mVideoHeight * mPlayerParams.width / mVideoWidth, mMaxWidth * 4 / 3);
                    mMaxWidth = mVideoWidth * mMaxHeight / mVideoHeight;
                    mPlayerParams.height = (int) mMaxHeight;
                    mPlayerParams.width = (int) mMaxWidth;
                    mIsLand = false;
                    // A square video stays non-portrait for the player, but mIsLand is false, so
                    // it can still be zoomed.
                    if (mVideoWidth < mVideoHeight) {
                        mVideoView.setIsPort(true);
                    }
                    try {
                        // 竖视频
                        if (!isFinishing() && !isDestroyed()) {
                            Glide.with(BaseVideoActivity.this)
                                    .load(OssUtils.getRealUrl(mVideoModel.cover_image_url, 3))
                                    .placeholder(R.drawable.video_list_background_port)
                                    .dontAnimate()
                                    .transform(new BlurTransformation(25, 10))
                                    .into(mThumbBackground);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 横视频
                    mIsLand = true;
                    mPlayerParams.width = (int) mPhoneWidth;
                    mPlayerParams.height = (int) (mVideoHeight * mPlayerParams.width / mVideoWidth);
                    mMinWidth = mPhoneWidth;
                    mMaxHeight = mPlayerParams.height;
                    mMinHeight = mPlayerParams.height;
                }
            }
        } else {
            mIsLand = true;
            mPlayerParams.width = (int) mMaxWidth;
            mPlayerParams.height = (int) mMaxHeight;
        }
        // common
        mThumbParams.width = (int) mPhoneWidth;
        mThumbParams.height = mPlayerParams.height;
        mVideoParmas.width = (int) mPhoneWidth;
        mVideoParmas.height = mPlayerParams.height;

        mThumbBackground.setLayoutParams(mThumbParams);
        mVideoLayout.setLayoutParams(mVideoParmas);
        mVideoView.setLayoutParams(mPlayerParams);

        mController.setModel(mVideoModel);
        mVideoView.setDefinitionVideos(mVideoModel);
        // video start
        if (PlayerUtils.getNetworkType(this) == 3) {
            mVideoView.setWIFIVideoUrl();
        } else if (PlayerUtils.getNetworkType(this) == 4) {
            mVideoView.set4GVideoUrl();
        }
        if (!isFinishing() && !isDestroyed()) {
            Glide.with(this)
                    .load(OssUtils.getRealUrl(mVideoModel.cover_image_url, 3))
                    .placeholder(R.drawable.video_list_background_port)
                    .into(mController.getThumb());

            // Clicking the play view goes through onItemClick to startPlay. startTime is stamped
            // right after, so playTimer counts from this point.
            mController.getPlayView().performClick();

            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoModel != null) {
            postRead(mCurrentPosition, mDuration);
            mVideoView.setLoop(false);
            pauseTime = System.currentTimeMillis();
            mVideoView.pause();
        }
    }

    /**
     * With isNext and a loaded model, the cached model is reused. Otherwise the detail is fetched,
     * and only a reply with code 200 replaces mVideoModel and calls setData. An error only shows a
     * toast, so no controller gets built.
     */
    protected void getOpusDetail(final boolean isNext) {
        if (isNext && mVideoModel != null) {
            setData(isNext);
        } else {
            APIService.getOneVideo(new Observer<OneVideoResopnse>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    dismissDialog();
                    toast(getResources().getString(R.string.net_not_work));
                }

                @Override
                public void onNext(OneVideoResopnse oneVideoResopnse) {
                    dismissDialog();
                    if (oneVideoResopnse != null && oneVideoResopnse.code == 200) {
                        String data = new Gson().toJson(oneVideoResopnse);
                        LogUtil.e("video detail >>>>> " + data);
                        mVideoModel = oneVideoResopnse.data;
                        setData(isNext);
                    } else {
                        toast(getResources().getString(R.string.net_not_work));
                    }
                }
            }, mOpusId);
        }
    }

    public void goToLoginActivity() {
        startActivityForResult(new Intent(this, LoginActivity.class), CODE_TO_LOGIN);
    }

    /**
     * Does nothing here; subclasses can override it, and MyHandler calls it for MSG_UPDATE_LIKE.
     */
    public void updateLike() {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onPlayStateChanged(int state) {
        if (isOpusSelf()) return;
        if (isTaskComplete) return;
        if (mProgress!=null){
            mProgress.setVisibility(View.VISIBLE);
        }

        if (state == 7){
            // Only a 13-digit value is a clock reading; 0 or an already computed span is left
            // alone.
            if ((pauseTime+"").length() == 13) { //开始播放时为毫秒值
                pauseTime = System.currentTimeMillis() - pauseTime;
                pauseAllTime += pauseTime;
            }
        }
        if (state == 6){
            pauseTime = System.currentTimeMillis();
        }
        if (state == 5){
            isResume = false;
        }
    }

    /**
     * need update data
     */
    @Override
    public void onProgressChange(long currentPosition, long duration, int bufferedPercent) {

        mCurrentPosition = currentPosition;

        mProgress.setVisibility(View.VISIBLE);


        // A non-positive duration leaves the last known mDuration unchanged.
        if (duration > 0) {
            mDuration = duration;
        }

        if (isOpusSelf()) {
            mProgress.setProgress(0, 0);
            return;
        }
        if (isTaskComplete)return;

        // In state 6 the timer is frozen. Example: startTime T, now T + 50000 and pauseAllTime
        // 8000 give a playTimer of 42000.
        if (mVideoView.getCurrentPlayState() != 6) {
            if (!mNeedSeek) {
                playTimer = System.currentTimeMillis() - startTime - pauseAllTime;
            }
            if (isResume && !mNeedSeek) {//判断逃逸上一页面传来的值
                playTimer += rPlaytime;
            }

        }

        // The ring is refreshed only in states 3 and 7.
        if (mVideoView.getCurrentPlayState()==3||mVideoView.getCurrentPlayState()==7){
            if (!mHasReadComplete) {
                // A video reached through isNext leaves out the time carried in from the previous
                // screen.
                mPlayTimer = isNext ? playTimer : playTimer + jumpPlayTimer;
                Log.e("detailTime", "\r\nplayTimer---------"+ playTimer
                        +"\r\njumpPlayTimer---------"+ jumpPlayTimer
                        +"\r\nstartTime---------"+ startTime
                        +"\r\npauseTime---------"+ pauseTime
                        +"\r\npauseAllTime---------"+ pauseAllTime
                        +"\r\nmPlayTimer-------"+ mPlayTimer + "\r\nupLoadTime-------" +
                                upLoadTime + "\r\nduration-------" + duration
                        + "\r\n");
                mController.playTimer = mPlayTimer;
                // The ring's maximum is upLoadTime, or the duration for videos shorter than that.
                if (duration >= upLoadTime)
                    mProgress.setProgress(mPlayTimer, upLoadTime);
                else mProgress.setProgress(mPlayTimer, duration);

            } else
                mProgress.setProgress(1, 1);
        }

        // Example: with upLoadTime 30000 and a 20000 ms video, the report fires once mPlayTimer is
        // within 500 ms of 20000. It is sent again on every later qualifying tick until
        // mHasReadComplete becomes true.
        if (!mHasReadComplete) {
            if (duration >= upLoadTime && mPlayTimer >= upLoadTime) {
                postRead(mPlayTimer, mDuration);
            } else if (duration < upLoadTime && (duration - mPlayTimer) < 500) {
                postRead(mPlayTimer, mDuration);
            }
        }
    }

    /**
     * Builds today's "yyyy-MM-dd" record for the video and checks whether it exists on an IO
     * thread, then applies the answer on the main thread. If the overall task is marked complete,
     * the screen stops tracking and hides the float window. A non-numeric opus_id throws inside
     * map and ends in the empty onError, leaving the flags unchanged.
     */
    public void queryRecord(OpusModel model) {
        Observable.just("")
                .map(s -> {
                    String time = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(time);
                    String nowTime = sdf.format(new Date());
                    VideoLocal local = new VideoLocal();
                    local.setId(Long.parseLong(model.opus_id));
                    local.opus_id = model.opus_id;
                    local.date = nowTime;
                    return VideoLocalUtil.queryDataExist(local);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean mHasReadCompleteToday) {
                if (!VideoLocalUtil.isIsTaskComplete()) {
                    if (mHasReadCompleteToday) {
                        mHasReadComplete = true;
                        mController.mHasReadComplete = mHasReadComplete;
                        mProgress.setProgress(1, 1);
                    } else {
                        mHasReadComplete = false;
                        mController.mHasReadComplete = mHasReadComplete;
                    }
                } else {
                    isTaskComplete = true;
                    mFloatWindow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs on the calling thread. A constraint failure on insert is taken to mean the record
     * already exists, and the video is marked complete.
     */
    private void saveRecord(OpusModel model) {
        String time = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(time);
        String nowTime = sdf.format(new Date());
        VideoLocal local = new VideoLocal();
        local.setId(Long.parseLong(model.opus_id));
        local.opus_id = model.opus_id;
        local.date = nowTime;
        try {
            VideoLocalUtil.insertData(local);
        } catch (SQLiteConstraintException e) {
            mHasReadComplete = true;
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the model has no customer_id. Otherwise it compares that id with the
     * stored "customer_id" preference.
     */
    public boolean isOpusSelf() {
        return mVideoModel.customer_id != null ? mVideoModel.customer_id.equals(SharedPrefsHelper.getValue("customer_id", "")) : false;
    }

    /**
     * Type 900 is reported through postReadAd with the values cast to int; every other type goes
     * through SimpleService. In both paths errors are ignored, and successes go to postReadSucess.
     */
    protected void postRead(long currentPosition, long duration) {
        Log.e("postRead", "currentPosition: ---------"+currentPosition+"\r\nduration: ---------"+duration);
        if(mVideoModel.type==900){
            APIService.postReadAd(new Observer<PostReadModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(PostReadModel postReadModel) {
                    postReadSucess(postReadModel);

                }
            },(int)duration,(int)currentPosition,mVideoModel.opus_id ) ;
        }else{
            SimpleService.postRead(mVideoModel, currentPosition, duration, new SimpleService.OnServiceListener<PostReadModel>() {

                @Override
                public void onSuccess(PostReadModel postReadModel) {
                    postReadSucess(postReadModel);

                }

                @Override
                public void onError(Throwable throwable) {

                }

            });
        }

    }

    /**
     * Acts only on code 200 with data. A positive award shows "+N" for two seconds, then swaps
     * back to the icon, marks the video complete and saves today's record. With no award, an
     * isComplete flag marks the whole task complete, both in the local store and in a preference.
     */
    private void postReadSucess(PostReadModel postReadModel) {
        if (postReadModel != null && postReadModel.code == 200) {
            if (postReadModel.data != null) {
                award = postReadModel.data.award;
                if (award > 0) {
                    tvDrill.setVisibility(View.VISIBLE);
                    tvDrill.setText("+" + award + "音钻");
                    ivDrill.setVisibility(View.GONE);
                    mHasReadComplete = true;
                    mController.mHasReadComplete = true;
                    saveRecord(mVideoModel);
                    // The two-second delay runs on the IO scheduler, and the views are switched
                    // back on the main thread.
                    Observable.just("")
                            .delay(2, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    tvDrill.setVisibility(View.GONE);
                                    ivDrill.setVisibility(View.VISIBLE);
                                }
                            });
                } else {
                    if (postReadModel.data.isComplete) {
                        mHasReadComplete = true;
                        mController.mHasReadComplete = true;
                        VideoLocalUtil.setTaskComplete(mHasReadComplete);
                        SharedPrefsHelper.putValue("type_task_yin_zuan", true);//用于判断音钻任务的完成情况
                    }
                }
            }
            Log.e("Flash", "onSuccess: ");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (mVideoView != null) {
                Log.e("seekBar", "--------"+progress);
                mVideoView.seekTo(progress * mVideoView.getDuration() / 100);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGesture != null) {
            mGesture.onTouchEvent(ev);
        }

        boolean isup = ev.getAction() == MotionEvent.ACTION_UP;
        // The label is shown for any move inside the layout, including a vertical zoom drag.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && ViewUtils.isInRectf(ev.getX(), ev.getY(), mVideoLayout)) {
            if (mScrollTime.getVisibility() != View.VISIBLE) {
                mScrollTime.setVisibility(View.VISIBLE);
            }
            if (mController != null) {
                mController.setTouchSeekbar(true);
            }
        }
        if (isup) {
            if (mScrollTime.getVisibility() == View.VISIBLE) {
                mScrollTime.setVisibility(View.GONE);
            }
            if (mController != null) {
                mController.setTouchSeekbar(false);
            }
            LogUtil.e("has out gesture");
            // The seek happens once, on lift, using the last position from slideToChangePosition,
            // and then the pending flag is cleared.
            if (mNeedSeek) {
                mVideoView.seekTo(mRequestPosition);
                mNeedSeek = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps a drag to a position, where one full screen width covers half of mDuration. Example: on
     * a 1080 px screen with mDuration 200000 and position 60000, a 270 px drag to the right gives
     * 60000 + 25000 = 85000. The result is clamped to the range 0 to the player's duration.
     */
    protected int slideToChangePosition(float deltaX) {
        deltaX = -deltaX;
        int width = PhoneUtil.getDisplayWidth(BaseVideoActivity.this);
        int duration = (int) mVideoView.getDuration();
        int currentPosition = (int) mVideoView.getCurrentPosition();
        int screenWidthPercent = 2;
        int position = (int) (currentPosition + deltaX / width * mDuration / screenWidthPercent);
        LogUtil.e("slideToChangePosition:" + deltaX + ", , " + width + ", " + duration + ", " + currentPosition + ", " + position);
        if (position > duration) {
            position = duration;
        }
        if (position < 0) {
            position = 0;
        }
        if (mScrollTime != null) {
            mScrollTime.setText(TimeUtils.getSheetMusicTime(position)
                    + getString(R.string.separator)
                    + TimeUtils.getSheetMusicTime(duration));
        }
        // Marks a seek as pending, which also pauses playTimer updates until the finger lifts.
        mNeedSeek = true;
        return position;
    }

    /**
     * Grows the height as the finger drags down, clamps it between mMinHeight and mMaxHeight, and
     * scales the width to keep the aspect ratio. Example with bounds 607.5 and 1440 and mMinWidth
     * 405: a height of 1020 gives a width of 405 × 1020 / 607.5 = 680.
     */
    protected void zoomVideoView(float deltaY) {
        ViewGroup.LayoutParams mPlayerParams = mVideoView.getLayoutParams();
        ViewGroup.LayoutParams mThumbParams = mThumbBackground.getLayoutParams();
        ViewGroup.LayoutParams mVideoParmas = mVideoLayout.getLayoutParams();
        deltaY = -deltaY;
        // Compound assignment truncates the float step back into the int height.
        mPlayerParams.height += deltaY;
        mPlayerParams.height = (int) Math.max(mPlayerParams.height, mMinHeight);
        mPlayerParams.height = (int) Math.min(mPlayerParams.height, mMaxHeight);
        mPlayerParams.width = (int) (mMinWidth * mPlayerParams.height / mMinHeight);
        mVideoView.setLayoutParams(mPlayerParams);
        mThumbParams.height = mPlayerParams.height;
        mThumbBackground.setLayoutParams(mThumbParams);
        mVideoParmas.height = mPlayerParams.height;
        mVideoLayout.setLayoutParams(mVideoParmas);
    }

    /**
     * Zoom is allowed only for non-landscape video, when the event is a down or move, and while
     * the current height is still within the bounds.
     */
    protected boolean isVideoViewCanZoom(MotionEvent e1) {
        if (mVideoView != null && !mIsLand
                && (e1.getAction() == MotionEvent.ACTION_MOVE || e1.getAction() == MotionEvent.ACTION_DOWN)) {
            ViewGroup.LayoutParams mPlayerParams = mVideoView.getLayoutParams();
            return mPlayerParams.height >= (int) mMinHeight && mPlayerParams.height <= mMaxHeight;
        }
        return false;
    }

    @Override
    protected boolean requestGesture() {
        return false;
    }

    @Override
     protected void onFlingLeft() {
    }

    @Override
    protected void onFlingRight() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3001:
                mRequestResume = true;
                if (data != null) {
                    mFullUrl = data.getStringExtra("KEY_VIDEO_URL");
                    mFullRate = data.getStringExtra("KEY_VIDEO_RATE");
                    mIsLike = data.getIntExtra("KEY_VIDEO_IS_LIKE", 1);
                    if (mProgress!=null){
                        mProgress.setVisibility(View.VISIBLE);
                    }
                    long finishtime = data.getLongExtra("KEY_VIDEO_FLOAT_PLAYTIME", 0);
                    mHasReadComplete = data.getBooleanExtra("KEY_REPEAT_YZ", false);                    //从小窗首次获取服务端任务完成情况
                    mController.mHasReadComplete = mHasReadComplete;
                    isJump = false;
                    isResume = true;
                    rPlaytime = finishtime;
                    startTime = System.currentTimeMillis();
                    pauseTime = 0;
                    Log.e("Flash", "rPlaytime-----------" + rPlaytime + "\r\nisResume");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRequestResume) {
            if (mVideoView != null) {
                if (!TextUtils.isEmpty(mFullUrl) && !mFullUrl.equals(mVideoView.getUrl())) {
                    mVideoView.switchDefinition(mFullRate, false);
                    mVideoView.setUrl(mFullUrl);
                    mVideoView.setRate(mFullRate);
                }
                if (mProgress!=null){
                    mProgress.setVisibility(View.VISIBLE);
                }
            }
            mRequestResume = false;
        }
        if (!isJump) {
            // A pauseTime reset to 0 by a 3001 result is skipped here, so no span is added for
            // that return.
            if (pauseTime != 0 && (pauseTime+"").length() == 13) { //开始播放时为毫秒值
                pauseTime = System.currentTimeMillis() - pauseTime;
                pauseAllTime += pauseTime;
            }
        }
        mVideoView.startPlay();
        if (mVideoModel != null) {
            queryRecord(mVideoModel);
        }
    }
}
