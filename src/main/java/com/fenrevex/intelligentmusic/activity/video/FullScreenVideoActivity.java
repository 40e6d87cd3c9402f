/*
 * Plays one opus full screen on a looping player and counts how long it is really watched, leaving
 * out buffering and paused intervals, so that a "read" can be reported to the server once a
 * threshold is reached. A caller opens it through startFullScreen, whose extras initView reads to
 * set up the player, controller, definition, orientation and any earlier watch time before
 * starting playback and fetching fresh video details. The controller then calls back into
 * onProgressChange, onItemClick, onShare and onLikeClick, while onPlayStateChanged keeps the
 * buffering totals. onProgressChange drives postRead, and postReadSucess updates the award label
 * and the local daily record. onBackPressed returns the current URL, rate, like state, progress
 * and play time to the caller.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteConstraintException;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.hw.ycshareelement.transition.IShareElements;
import com.hw.ycshareelement.transition.ShareElementInfo;
import com.hw.ycshareelement.transition.TextViewStateSaver;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.VideoData;
import com.fenrevex.intelligentmusic.bean.greendao.VideoLocal;
import com.fenrevex.intelligentmusic.bean.net.OneVideoResopnse;
import com.fenrevex.intelligentmusic.bean.net.PostReadModel;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.VideoLocalUtil;
import com.fenrevex.intelligentmusic.utils.alivcvideo.FullScreenController;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.SundDrillFloatView;
import com.fenrevex.intelligentmusic.view.widget.CacheIjkVideoView;
import com.fenrevex.intelligentmusic.view.widget.CircleProgress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 列表全播页
 */

public class FullScreenVideoActivity extends BaseActivity implements IShareElements, FullScreenController.OnShareListener, FullScreenController.OnLikeListener, OnVideoViewStateChangeListener, FullScreenController.OnProgressChangeListener, FullScreenController.OnItemClickListener {

    /**
     * Request code shared by both startFullScreen overloads; the caller matches it to read the
     * extras that onBackPressed puts in the result.
     */
    public static final int CODE_REQUEST_FULL_SCREEN = 3001;
    private CacheIjkVideoView mVideoView;
    private FullScreenController mController;
    private OpusModel mVideoModel;
    private ShareDialog mShareDialog;
    private ImageView likeView;
    /**
     * 是否已登录
     */
    private boolean isLogin;
    /**
     * Award value from the latest successful read report; above zero it is shown as the "+N"
     * label.
     */
    private int award;

    public SundDrillFloatView mFloatWindow;
    public CircleProgress mProgress;
    public TextView tvDrill;
    public ImageView ivDrill;

    /**
     * Watch time in ms carried over from an earlier screen through KEY_VIDEO_PLAY_TIME; it is
     * added to playTimer to give tPlaayTimer.
     */
    public long jumpPlayTimer = 0;
    /**
     * Watch time in ms measured on this screen: now minus startTime minus pauseAllTime, left
     * unchanged while buffering.
     */
    public long playTimer = 0;
    public long startTime = 0;
    /**
     * Holds a timestamp when a pause or buffering begins, then is overwritten with the elapsed
     * interval when it ends. Example: buffering starts at 10000 and is buffered at 12500, so
     * pauseTime becomes 2500 and pauseAllTime grows by 2500.
     */
    public long pauseTime = 0;
    public long pauseAllTime = 0;
    /**
     * Read threshold in ms, from the "watchVideoTime" preference given in seconds; 15 becomes
     * 15000.
     */
    private int upLoadTime;
    /**
     * Once true, postRead sends nothing and the ring is drawn full; set by the intent,
     * queryRecord, a rewarded or completed report, or a duplicate local record.
     */
    private boolean mHasReadComplete = false;
    /**
     * Set by queryRecord when the task-complete flag is on; it stops all timing in
     * onPlayStateChanged and onProgressChange.
     */
    private boolean isTaskComplete = false;
    /**
     * Total watch time, playTimer plus jumpPlayTimer; it is sent to the server and returned in the
     * result.
     */
    private long tPlaayTimer;

    @Override
    public void onPlayStateChanged(int playState) {
        // The publisher's own opus and a finished task need no timing, so state changes are
        // ignored for them.
        if (isOpusSelf())
            return;
        if (isTaskComplete)
            return;
        // 7: buffered, 6: buffering
        if (playState == 7 && pauseTime != 0) {
            // State 7 closes a buffering interval that state 6 opened; the interval is added to
            // pauseAllTime so playTimer leaves it out.
            pauseTime = System.currentTimeMillis() - pauseTime;
            pauseAllTime += pauseTime;
        }
        if (playState == 6) {
            pauseTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onFlingLeft() {

    }

    @Override
    protected void onFlingRight() {

    }

    @Override
    protected void initView() {
        // Keeps the screen on for as long as this window shows, so long playback does not dim it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_full_screen);
        // The preference is stored in seconds and turned into milliseconds here, to match player
        // positions.
        upLoadTime = SharedPrefsHelper.getValue("watchVideoTime", 0) * 1000;
        mVideoView = findViewById(R.id.video_view);
        // The model must be present: later code reads its fields, such as cover_image_url and
        // opus_id, without a null check.
        mVideoModel = (OpusModel) getIntent().getSerializableExtra("KEY_VIDEO_MODEL");
        LogUtil.e("setdata:" + mVideoModel);
        // Looping player that saves its progress and is registered with the player manager.
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .addToPlayerManager()
                .savingProgress()// 保存进度
                .setLooping(true)
                .build();
        mVideoView.setPlayerConfig(playerConfig);

        // The controller gets the view and model and sends share, like, item-click and progress
        // events back to this activity.
        mController = new FullScreenController(this);
        mController.setVideoView(mVideoView);
        mController.setVideoModel(mVideoModel);
        mController.setIsDetail(getIntent().getBooleanExtra("KEY_VIDEO_IS_DETAIL", false));
        mController.setOnShareListener(this);
        mController.setOnLikeListener(this);
        mController.setOnItemClickListener(this);
        likeView = mController.getLikeView();

        mVideoView.setCheckNet(false);
        mVideoView.setVideoController(mController);
        // 设置标清高清
        mVideoView.setDefinitionVideos(mVideoModel);

        mController.setOnProgressChangeListener(this);
        mVideoView.addOnVideoViewStateChangeListener(this);

        // 3: wifi, 4: 4G
        if (PlayerUtils.getNetworkType(this) == 3) {
            mVideoView.setWIFIVideoUrl();
        } else if (PlayerUtils.getNetworkType(this) == 4) {
            mVideoView.set4GVideoUrl();
        }
        // A rate and URL passed by the caller win over the view's defaults, so playback keeps the
        // definition the list screen used.
        String rate = getIntent().getStringExtra("KEY_VIDEO_RATE");
        if (TextUtils.isEmpty(rate)) {
            rate = mVideoView.getRate();
        }
        String url = getIntent().getStringExtra("KEY_VIDEO_URL");
        if (TextUtils.isEmpty(url)) {
            url = mVideoView.getUrl();
        }
        mController.setRate(url, rate);
        mVideoView.setTitle("");
        // The cover image fills the controller thumb until frames arrive, with a placeholder while
        // it loads.
        Glide.with(this)
                .load(OssUtils.getRealUrl(mVideoModel.cover_image_url, 3))
                .placeholder(R.drawable.video_list_background_port)
                .into(mController.getThumb());

        // A missing extra means false, so landscape is the default.
        boolean isPort = getIntent().getBooleanExtra("KEY_VIDEO_PORT", false);
        if (!isPort) {
            mVideoView.onOrientationLandscape(this);
        }

        mFloatWindow = findViewById(R.id.FloatWindow);
        mProgress = findViewById(R.id.fw_progress);
        tvDrill = findViewById(R.id.tv_drill);
        ivDrill = findViewById(R.id.iv_drill);
        // Only the longer startFullScreen overload sets these two; otherwise they stay 0 and
        // false.
        jumpPlayTimer = getIntent().getLongExtra("KEY_VIDEO_PLAY_TIME", 0);
        mHasReadComplete = getIntent().getBooleanExtra("KEY_REPEAT_YZ", false);
        mVideoView.start();
        // startTime is taken right after start() and is the base for every playTimer calculation.
        startTime = System.currentTimeMillis();
        mVideoView.setScreenScale(0);
        mVideoView.setFullScreen(true);
        // Both branches hide the float window; only the logged-in branch also checks today's local
        // record. isLogin holds the value last read in onResume.
        if (isLogin) {
            mFloatWindow.setVisibility(View.GONE);
            queryRecord(mVideoModel);
        } else {
            mFloatWindow.setVisibility(View.GONE);
        }
        // The response replaces mVideoModel, so the like, share and read calls that follow use the
        // server's copy.
        getVideoDetail();
    }

    /**
     * 开启全屏
     *
     * @param activity
     * @param shareElements
     * @param videoView
     * @param video
     * @param isDetail
     */
    public static void startFullScreen(Activity activity, IShareElements shareElements, ImageView videoView, OpusModel video, boolean isPort, String videoUrl, String quality, boolean isDetail) {
        // Opens the player for a result without earlier watch time; shareElements and videoView
        // are not read here.
        Intent intent = new Intent(activity, FullScreenVideoActivity.class);
        intent.putExtra("KEY_VIDEO_MODEL", video);
        intent.putExtra("KEY_VIDEO_PORT", isPort);
        intent.putExtra("KEY_VIDEO_URL", videoUrl);
        intent.putExtra("KEY_VIDEO_RATE", quality);
        intent.putExtra("KEY_VIDEO_IS_DETAIL", isDetail);
        activity.startActivityForResult(intent, CODE_REQUEST_FULL_SCREEN);
    }

    /**
     * 开启全屏
     *
     * @param activity
     * @param shareElements
     * @param videoView
     * @param video
     * @param isDetail
     */
    public static void startFullScreen(Activity activity, IShareElements shareElements, ImageView videoView, OpusModel video, boolean isPort, String videoUrl, String quality, boolean isDetail, long playTimer, boolean isTaskComplete) {
        // Same as the shorter overload, but it also passes earlier watch time and a completion
        // flag, so timing carries on where the list stopped.
        Intent intent = new Intent(activity, FullScreenVideoActivity.class);
        intent.putExtra("KEY_VIDEO_MODEL", video);
        intent.putExtra("KEY_VIDEO_PORT", isPort);
        intent.putExtra("KEY_VIDEO_URL", videoUrl);
        intent.putExtra("KEY_VIDEO_RATE", quality);
        intent.putExtra("KEY_VIDEO_IS_DETAIL", isDetail);
        intent.putExtra("KEY_VIDEO_PLAY_TIME", playTimer);
        intent.putExtra("KEY_REPEAT_YZ", isTaskComplete);
        activity.startActivityForResult(intent, CODE_REQUEST_FULL_SCREEN);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Resizes only when the new orientation is undefined and video_size has the form "w,h".
        // Height becomes the display height and width becomes inHeight × current width / inWidth.
        // Example: "720,1280" with width 540 gives 1280 × 540 / 720 = 960.
        LogUtil.e("setdata:" + mVideoModel);
        if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {  //动态设置横竖屏的高宽
            if (mVideoModel != null && !TextUtils.isEmpty(mVideoModel.video_size) && mVideoModel.video_size.contains(",")) {
                String[] inparams = mVideoModel.video_size.split(",");
                if (inparams.length == 2) {
                    int inWidth = (int) Double.parseDouble(inparams[0]);
                    int inHeight = (int) Double.parseDouble(inparams[1]);
                    ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
                    LogUtil.e("setdata:" + (double) inWidth + ", " + (double) inHeight);
                    layoutParams.height = PhoneUtil.getDisplayHeight(this);
                    layoutParams.width = (int) ((double) inHeight * layoutParams.width / inWidth);
                    mVideoView.setLayoutParams(layoutParams);
                }
            }
        }
        // Super runs after the resize, so the new layout params are in place when it does.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so coming back from LoginActivity updates the gate used by share
        // and like.
        isLogin = SharedPrefsHelper.getValue("isLogin", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the pause start so that a later buffered state or play toggle can turn it into an
        // interval that is left out of playTimer.
        pauseTime = System.currentTimeMillis();
        mVideoView.pause();
    }

    @Override
    public ShareElementInfo[] getShareElements() {
        // Gives the thumb, named by the cover URL, and its video data to the shared-element
        // transition on the way back.
        if (mVideoView != null) {
            ViewCompat.setTransitionName(mController.getThumb(), mVideoModel.cover_image_url);
            return new ShareElementInfo[]{
                    new ShareElementInfo<>(mController.getThumb(),
                            new VideoData(mVideoModel.background_url, mVideoModel.cover_image_url, mVideoView.getWidth(), mVideoView.getHeight()),
                            new TextViewStateSaver())
            };
        }
        // Without a video view, no element takes part in the transition.
        return new ShareElementInfo[0];
    }

    @Override
    public void onShare(final int type) {
        // Sharing needs a login; otherwise the user is sent to LoginActivity with request code 1.
        if (isLogin) {
            mShareDialog = ShareDialog.getDefaultShareDialog(this, mVideoModel.userInfo, true, false);
            mShareDialog.show();
            mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                @Override
                public void onClick(DialogItemModel model) {
                    if (mShareDialog != null)
                        mShareDialog.dismiss();
                    // The dialog item's type picks the share channel, but the toast below checks
                    // the outer onShare type, where 12 means "not interested".
                    int dialogType = model.type;
                    SimpleService.shareProduct(dialogType, FullScreenVideoActivity.this, null, -1, new ShareModel(FullScreenVideoActivity.this, mVideoModel), mVideoView.getUrl(), new SimpleService.OnServiceEListener<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel baseModel) {
                            // 12: 不感兴趣
                            if (type == 12) {
                                toast(R.string.reduce_relative_because_of_uninterest);
                            } else {
                                // The activity may be finishing when the callback arrives, so the
                                // check is made before posting and again inside the runnable.
                                if (!isDestroyed() && !isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isDestroyed() && !isFinishing()) {
                                                toast(R.string.share_success);
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!isDestroyed() && !isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isDestroyed() && !isFinishing()) {
                                            toast(R.string.share_failed_again);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });
        } else {
            goToLogin();
        }
    }

    @Override
    public void onLikeClick() {
        // Liking needs a login too; a guest goes to the login screen.
        if (isLogin) {
            updateLike();
        } else {
            goToLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from goToLogin; after login the main screen's message observer is
        // set up again.
        if (requestCode == 1 && MainActivity.mainInstance != null) {
            MainActivity.mainInstance.getMsgObserver();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends state back to the caller: current rate and URL, like state, ring duration and
        // progress, total play time, completion flag and the model, which getVideoDetail or
        // updateLike may have changed.
        Intent intent = new Intent();
        intent.putExtra("KEY_VIDEO_RATE", mVideoView.getRate());
        intent.putExtra("KEY_VIDEO_URL", mVideoView.getUrl());
        intent.putExtra("KEY_VIDEO_IS_LIKE", mVideoModel.isLike);
        intent.putExtra("KEY_VIDEO_FLOAT_DURATION", mProgress.getDuration());
        intent.putExtra("KEY_VIDEO_PLAY_PROGRESS", mProgress.getProgress());
        intent.putExtra("KEY_VIDEO_FLOAT_PLAYTIME", tPlaayTimer);
        intent.putExtra("KEY_REPEAT_YZ", mHasReadComplete);
        intent.putExtra("KEY_VIDEO_MODEL", mVideoModel);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    public void updateLike() {
        // Toggles the like on the server; only a code-200 reply flips the local state. Example:
        // isLike 1 and likeNum 10 become 0 and 9.
        APIService.dealLikeVideo(new Observer<BaseModel>() {
                                     @Override
                                     public void onCompleted() {

                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         e.printStackTrace();
                                         toast(R.string.net_not_work);
                                     }

                                     @Override
                                     public void onNext(BaseModel model) {
                                         if (model != null && model.code == 200) {
                                             if (mVideoModel.isLike == 1) {
                                                 mVideoModel.isLike = 0;
                                                 mVideoModel.likeNum--;
                                             } else {
                                                 mVideoModel.isLike = 1;
                                                 mVideoModel.likeNum++;
                                             }
                                             // Flips the view's selected state instead of setting
                                             // it from isLike, so the two match only if they
                                             // matched before.
                                             likeView.setSelected(!likeView.isSelected());
                                         } else {
                                             toast(R.string.net_not_work);
                                         }
                                     }
                                 },
                mVideoModel.opus_id
        );
    }

    private void getVideoDetail() {
        // Replaces the whole model with the server copy and syncs the like icon to it; a failed
        // reply keeps the intent's model.
        APIService.getOneVideo(new Observer<OneVideoResopnse>() {
                                   @Override
                                   public void onCompleted() {

                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       toast(getResources().getString(R.string.net_not_work));
                                   }

                                   @Override
                                   public void onNext(OneVideoResopnse response) {
                                       if (response != null && response.code == 200) {
                                           mVideoModel = response.data;
                                           if (mVideoModel.isLike == 1) {
                                               likeView.setSelected(true);
                                           } else {
                                               likeView.setSelected(false);
                                           }
                                       } else {
                                           Log.e("getVideoDetail", getResources().getString(R.string.net_not_work));
                                       }
                                   }
                               },
                mVideoModel.opus_id
        );
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onProgressChange(final long progress, final long duration) {
        // The publisher's own opus earns nothing, so the ring is cleared and nothing is reported.
        if (isOpusSelf()) {
            mProgress.setProgress(0, 0);
            return;
        }
        if (isTaskComplete) {
            return;
        }
        // 6: buffering
        if (mVideoView.getCurrentPlayState() != 6) {
            playTimer = System.currentTimeMillis() - startTime - pauseAllTime;
        }
        // Example: startTime 0, now 20000, pauseAllTime 3000 and jumpPlayTimer 5000 give playTimer
        // 17000 and tPlaayTimer 22000.
        tPlaayTimer = playTimer + jumpPlayTimer;
        // 3: playing, 7: buffered
        if (mVideoView.getCurrentPlayState() == 3
                || mVideoView.getCurrentPlayState() == 7) {
            if (!mHasReadComplete) {
                if (mFloatWindow.getVisibility() == View.GONE)
                    return;
                // The ring's maximum is the threshold, or the duration when the video is shorter
                // than the threshold.
                if (duration >= upLoadTime) {
                    mProgress.setProgress(tPlaayTimer, upLoadTime);
                } else {
                    mProgress.setProgress(tPlaayTimer, duration);
                }
            } else {
                // A progress of 2 over a maximum of 1 draws a full ring once the read is done.
                mProgress.setProgress(2, 1);
            }
        }
        // Long videos report once total time reaches the threshold: with upLoadTime 30000 and
        // duration 60000, a tPlaayTimer of 30010 reports. Shorter videos report within 500 ms of
        // their end: with duration 20000, a tPlaayTimer of 19600 reports. This runs on every tick;
        // postRead's guards stop repeats.
        if (duration >= upLoadTime && tPlaayTimer >= upLoadTime) {
            postRead(tPlaayTimer, duration);
        } else if (duration < upLoadTime && duration - tPlaayTimer < 500) {
            postRead(tPlaayTimer, duration);
        }
    }

    private void queryRecord(final OpusModel opus) {
        // Builds today's record, keyed by opus_id as a long and dated yyyy-MM-dd, and checks on
        // the io thread whether it exists. A non-numeric opus_id throws, and onError does nothing
        // with it.
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date();
                String strDate = format.format(curDate);
                VideoLocal record = new VideoLocal();
                record.setId(Long.parseLong(opus.opus_id));
                record.opus_id = opus.opus_id;
                record.date = strDate;
                return VideoLocalUtil.queryDataExist(record);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean exist) {
                // The global task-complete flag wins: timing stops and the window is hidden.
                // Otherwise an existing record for today means this opus was already rewarded.
                if (VideoLocalUtil.isIsTaskComplete()) {
                    isTaskComplete = true;
                    mFloatWindow.setVisibility(View.GONE);
                } else {
                    if (exist) {
                        mHasReadComplete = true;
                    }
                }
            }
        });
    }

    /**
     * Inserts today's record on the calling thread. A constraint failure, such as a duplicate id,
     * is treated as already read.
     */
    private void saveRecord(OpusModel opus) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        String strDate = format.format(curDate);
        VideoLocal record = new VideoLocal();
        record.setId(Long.parseLong(opus.opus_id));
        record.opus_id = opus.opus_id;
        record.date = strDate;
        try {
            VideoLocalUtil.insertData(record);
        } catch (SQLiteConstraintException e) {
            mHasReadComplete = true;
            e.printStackTrace();
        }
    }

    protected void postRead(long x, long position) {
        // Nothing is sent while the float window is hidden or after the read is complete.
        if (mFloatWindow.getVisibility() == View.GONE)
            return;
        if (mHasReadComplete) {
            return;
        }

        // 900: 广告
        if (mVideoModel.type == 900) {
            APIService.postReadAd(new Observer<PostReadModel>() {
                                      @Override
                                      public void onCompleted() {

                                      }

                                      @Override
                                      public void onError(Throwable e) {

                                      }

                                      @Override
                                      public void onNext(PostReadModel baseModel) {
                                          postReadSucess(baseModel);
                                      }
                                  },
                    (int) position,
                    (int) x,
                    mVideoModel.opus_id);
        } else {
            SimpleService.postRead(mVideoModel, x, position, new SimpleService.OnServiceListener<PostReadModel>() {
                @Override
                public void onSuccess(PostReadModel baseModel) {
                    postReadSucess(baseModel);
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * With an award above zero, "+N音钻" shows for two seconds, the read is marked done and today's
     * record is saved. With no award but isComplete set, the task is marked complete everywhere
     * through VideoLocalUtil.
     */
    private void postReadSucess(PostReadModel baseModel) {
        if (baseModel != null && baseModel.code == 200) {
            Log.e("Flash", "FullScreen---PostRead:\r\n" + baseModel.toString());
            if (baseModel.data != null) {
                award = baseModel.data.award;
                if (award > 0) {
                    tvDrill.setVisibility(View.VISIBLE);
                    tvDrill.setText("+" + award + "音钻");
                    ivDrill.setVisibility(View.GONE);
                    mHasReadComplete = true;
                    saveRecord(mVideoModel);
                    // Waits two seconds off the main thread, then switches back to it before
                    // touching the views.
                    Observable.just("").delay(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            tvDrill.setVisibility(View.GONE);
                            ivDrill.setVisibility(View.VISIBLE);
                        }
                    });
                } else if (baseModel.data.isComplete) {
                    mHasReadComplete = true;
                    VideoLocalUtil.setTaskComplete(true);
                }
            }
            Log.e("Flash", "onSuccess: ");
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // Only the play button counts. When the state read here is 4, the click time is stored;
        // otherwise an earlier stored time becomes an interval and is added to pauseAllTime.
        if (position == R.id.iv_play) {
            // 4: paused
            if (mVideoView.getCurrentPlayState() == 4) {
                pauseTime = System.currentTimeMillis();
            } else if (pauseTime != 0) {
                pauseTime = System.currentTimeMillis() - pauseTime;
                pauseAllTime += pauseTime;
            }
        }
    }

    /**
     * 是否发布人
     *
     * @return
     */
    private boolean isOpusSelf() {
        // True only when the opus's customer_id equals the customer_id stored in preferences; a
        // null customer_id gives false.
        return mVideoModel.customer_id != null ? mVideoModel.customer_id.equals(SharedPrefsHelper.getValue("customer_id", "")) : false;
    }

    /**
     * 去登录
     */
    private void goToLogin() {
        // Request code 1 tells onActivityResult that this result came from the login screen.
        startActivityForResult(new Intent(this, LoginActivity.class), 1);
    }

}
