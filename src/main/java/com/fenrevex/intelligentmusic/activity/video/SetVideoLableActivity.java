/*
 * Loops the chosen video on a SurfaceView while the user picks up to three mood tags, then asks
 * the server for recommended music for those tags, downloads the first track if it is not already
 * on disk, prepares it with a second MediaPlayer and opens the editor. Network and download
 * callbacks post messages to MyHandler, which updates the loading dialog text and drives the
 * steps: download success leads to prepareMusic, which leads to MSG_NEXT_STEP and startNext. The
 * video player is built when the surface is created and released when it is destroyed, and
 * playVideo, pauseVideo and the prepared listener share currentPlayPos to resume playback. A
 * missing or unplayable track still moves on to the editor after DELAY_NEXT_TYPE, while network
 * errors stop with a toast.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aliyun.common.utils.MySystemParams;
import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.video.common.utils.NotchScreenUtil;
import com.aliyun.video.common.utils.ThreadUtils;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.TagListAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.PublishVideoBean;
import com.fenrevex.intelligentmusic.bean.RecommendMusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.bean.net.LabResponse;
import com.fenrevex.intelligentmusic.bean.net.RecommendMusicResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import rx.Observer;

public class SetVideoLableActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Minimum time in milliseconds the loading text stays up before the editor opens; used as a
     * fixed delay after music errors and as a floor in the prepared listener.
     */
    private static final long DELAY_NEXT_TYPE = 1500;
    /**
     * Message codes handled by MyHandler; posting them through the handler runs the UI updates on
     * the thread that created it in initView.
     */
    private static final int MSG_DOWNLOAD_FAILED = 0;
    private static final int MSG_DOWNLOAD_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_SUCCESS = 2;
    private static final int MSG_NEXT_STEP = 3;
    private static final int MSG_EDIT_LOST_FOCUS = 4;

    //视频参数
    private AlivcSvideoEditParam mVideoParam;
    /**
     * Taken from the intent or created fresh in initData; its width and height size the video
     * view, and startNext fills caption, time and mood_label before handing it to the editor.
     */
    private PublishVideoBean mPublishVideoBean;

    private MediaInfo mediaInfo;

    private ViewGroup mTopView;
    private ImageView iv_play_icon;
    private RecyclerView mTagListView;
    private TagListAdapter mAdapter;

    /**
     * Position in milliseconds saved by pauseVideo; above 0 means the player was already prepared,
     * so playVideo calls start instead of prepareAsync, and the prepared listener seeks to it and
     * then clears it to 0.
     */
    private int currentPlayPos = 0;

    private MediaPlayer mPlayer;
    private SurfaceView mVideoView;
    /**
     * Time music preparation began, so the total wait before the editor is at least
     * DELAY_NEXT_TYPE.
     */
    private long mPrepareTime;
    private MediaPlayer mMusicPlayer;
    /**
     * First recommended track; its localPath is set from its url before download, and its duration
     * is filled once the music player is prepared.
     */
    private RecommendOpusModel mMusicInfo;
    private RecommendMusicModel mRecommendMusicModel;

    private MyHandler mHandler;

    /**
     * Holds the activity only weakly so delayed messages do not keep a finished activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static final class MyHandler extends Handler {

        private WeakReference<SetVideoLableActivity> weakReference;

        public MyHandler(SetVideoLableActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference == null || weakReference.get() == null) {
                return;
            }

            SetVideoLableActivity activity = weakReference.get();
            switch (msg.what) {
                case MSG_DOWNLOAD_FAILED:
                    activity.toast(R.string.net_error_try_again);
                    activity.dismissDialog();
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    LogUtil.e("getrecommend music:" + msg.arg1);
                    // For progress 42 the dialog shows the progress text followed by " 42%".
                    activity.setLoadingText(activity.getString(R.string.get_recommend_music_progress) + " " + msg.arg1 + "%");
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    activity.setLoadingText(activity.getString(R.string.get_recommend_music_success));
                    // The file should now be at localPath; prepareMusic checks it again and moves
                    // on to the editor either way.
                    activity.prepareMusic();
                    break;
                case MSG_NEXT_STEP:
                    activity.dismissDialog();
                    activity.startNext();
                    break;

                case MSG_EDIT_LOST_FOCUS:
                    activity.focusTopView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // video_param may be absent, in which case startNext builds default parameters; mediaInfo
        // is read without a null check by surfaceCreated and startNext.
        mVideoParam = (AlivcSvideoEditParam) getIntent().getSerializableExtra("video_param");
        mPublishVideoBean = (PublishVideoBean) getIntent().getSerializableExtra("KEY_PUBLISH_VIDEO_BEAN");
        mediaInfo = (MediaInfo) getIntent().getParcelableExtra("media_info");
        if (mPublishVideoBean == null) {
            mPublishVideoBean = new PublishVideoBean();
        }
        LogUtil.e("mediaInfo:" + mediaInfo);
    }

    @Override
    protected void initView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //全屏设置，隐藏窗口所有装饰
        MySystemParams.getInstance().init(this);
        // requestWindowFeature has to run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Full screen is requested only on screens without a notch.
        if (!NotchScreenUtil.checkNotchScreen(this)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        //应用运行时，保持屏幕高亮，不锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_set_video_lable);
        mTopView = findViewById(R.id.top_view);
        // Keeps the top bar drawn above the video surface.
        mTopView.bringToFront();
        iv_play_icon = findViewById(R.id.iv_play_icon);
        iv_play_icon.setVisibility(View.GONE);
        mTagListView = findViewById(R.id.tag_list);
        mVideoView = findViewById(R.id.video_view);
        // Ties the video player to the surface: surfaceCreated builds and prepares it,
        // surfaceDestroyed releases it.
        mVideoView.getHolder().addCallback(this);

        findViewById(R.id.rl_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    pauseVideo();
                } else {
                    playVideo();
                }
            }
        });

        mTagListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TagListAdapter(this);
        mTagListView.setAdapter(mAdapter);
        // The adapter limits how many tags can be checked to three.
        mAdapter.setMaxCount(3);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one tag must be checked before music is requested.
                if (mAdapter.getCheckedCount() <= 0) {
                    toast(R.string.please_select_a_tag);
                } else {
                    getRecommendMusic();
                }
            }
        });
        resizeFrame();
        getData();
        mHandler = new MyHandler(this);
    }

    /**
     * Makes the top bar focusable and moves focus to it; run when MSG_EDIT_LOST_FOCUS arrives.
     */
    private void focusTopView() {
        mTopView.setSelected(true);
        mTopView.setClickable(true);
        mTopView.setFocusable(true);
        mTopView.setLongClickable(true);
        mTopView.bringToFront();
        mTopView.requestFocus();
    }

    /**
     * 获得到推荐音乐，且下载到本地开始加载
     */
    private void prepareMusic() {
        mPrepareTime = System.currentTimeMillis();
        LogUtil.e("getrecommend preparemusic:" + mPrepareTime + ", " + new File(mMusicInfo.localPath).exists() + ", " + mMusicInfo);
        // Without a track, a path or the file on disk, shows the error text and still opens the
        // editor after 1.5 seconds, skipping preparation.
        if (mMusicInfo == null || TextUtils.isEmpty(mMusicInfo.localPath) || !new File(mMusicInfo.localPath).exists()) {
            setLoadingText(getString(R.string.get_recommend_music_error));
            mHandler.sendEmptyMessageDelayed(MSG_NEXT_STEP, DELAY_NEXT_TYPE);
            return;
        }

        try {
            // The music player is built once with its listeners; on later runs reset returns it to
            // the idle state so setDataSource is allowed again.
            if (mMusicPlayer == null) {
                mMusicPlayer = new MediaPlayer();
                mMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogUtil.e("getrecommend onprepare:" + mPrepareTime + ", " + mMusicPlayer.getDuration() + ", " + System.currentTimeMillis());
                        mMusicInfo.duration = mMusicPlayer.getDuration();
                        // Example: prepared 400 ms after mPrepareTime, the next step is posted
                        // 1100 ms later; prepared after 2000 ms, it is posted at once.
                        if (System.currentTimeMillis() - mPrepareTime > DELAY_NEXT_TYPE) {
                            mHandler.sendEmptyMessage(MSG_NEXT_STEP);
                        } else {
                            mHandler.sendEmptyMessageDelayed(MSG_NEXT_STEP, DELAY_NEXT_TYPE - System.currentTimeMillis() + mPrepareTime);
                        }
                    }
                });

                mMusicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtil.e("getrecommend onerror:" + what + ", " + extra);
                        setLoadingText(getString(R.string.get_recommend_music_error));
                        mHandler.sendEmptyMessageDelayed(MSG_NEXT_STEP, DELAY_NEXT_TYPE);
                        // Returning false tells MediaPlayer the error was not handled; the next
                        // step is already scheduled above.
                        return false;
                    }
                });
            } else {
                mMusicPlayer.reset();
            }
            mMusicPlayer.setDataSource(mMusicInfo.localPath);
            // Preparation finishes asynchronously and reports through the prepared or error
            // listener.
            mMusicPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtil.e("getrecommend catch error:" + e.getMessage());
            e.printStackTrace();
            setLoadingText(getString(R.string.get_recommend_music_error));
            mHandler.sendEmptyMessageDelayed(MSG_NEXT_STEP, DELAY_NEXT_TYPE);
        }
    }

    /**
     * 获取推荐音乐
     */
    public void getRecommendMusic() {
        // The dialog stays open through download and preparation and is closed by MSG_NEXT_STEP or
        // by a failure.
        showDialog();
        setLoadingText(getString(R.string.get_recommend_music));
        // The checked tag values from the adapter are passed as the second argument of this
        // request.
        APIService.recommendMusic(new Observer<RecommendMusicResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                toast(R.string.net_error_try_again);
                dismissDialog();
            }

            @Override
            public void onNext(RecommendMusicResponse response) {
                // A failed or empty response closes the dialog and stays on this screen.
                if (response == null || response.code != 200 || response.data == null) {
                    dismissDialog();
                    toast(response);
                    return;
                }
                // Kept even when there is no track so the editor still receives the recommendation
                // data.
                mRecommendMusicModel = response.data;
                if (response.data.recommendOpus == null || response.data.recommendOpus.isEmpty()) {
                    setLoadingText(getString(R.string.get_recommend_music_error));
                    mHandler.sendEmptyMessageDelayed(MSG_NEXT_STEP, DELAY_NEXT_TYPE);
                    return;
                }
                // Only the first recommended track is used.
                mMusicInfo = response.data.recommendOpus.get(0);
                if (mMusicInfo == null) {
                    setLoadingText(getString(R.string.get_recommend_music_error));
                    mHandler.sendEmptyMessageDelayed(MSG_NEXT_STEP, DELAY_NEXT_TYPE);
                    return;
                }
                // The local path is derived from the track url, so an existing file works as a
                // cache and skips the download.
                mMusicInfo.localPath = FileUtils.getMD5VideoAccompanimentWithEnd(mMusicInfo.url);
                if (new File(mMusicInfo.localPath).exists()) {
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                } else {
                    SimpleService.downloadMusic(SetVideoLableActivity.this, mMusicInfo, new SimpleService.OnMusicDownloadListener<String>() {
                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e("getrecommend:" + e.getMessage());
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                        }

                        @Override
                        public void onProgress(int progress) {
                            LogUtil.e("getrecommend:" + progress);
                            Message msg = Message.obtain();
                            msg.what = MSG_DOWNLOAD_PROGRESS;
                            msg.arg1 = progress;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onSuccess(String s) {
                            LogUtil.e("getrecommend:" + s);
                            // The one-second delay keeps the success text visible before
                            // preparation starts.
                            mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_SUCCESS, 1000L);
                        }

                        @Override
                        public void onStart() {
                            LogUtil.e("getrecommend: onstart");
                        }
                    });
                }
            }
        }, mAdapter.getItemValues());
    }

    private void startNext() {
        // Defaults when no parameters came in: 25 fps, GOP 30, bitrate 3000, HD quality, fill
        // crop, hardware H.264, with ratio and resolution mode codes passed as they are.
        if (mVideoParam == null) {
            mVideoParam = new AlivcSvideoEditParam.Build()
                    .setFrameRate(25)
                    .setGop(30)
                    .setBitrate(3000)
                    .setRatio(3)
                    .setVideoQuality(VideoQuality.HD)
                    .setResolutionMode(3)
                    .setCropMode(VideoDisplayMode.FILL)
                    .setMediaInfo(mediaInfo)
                    .setHasTailAnimation(false)
                    .setEntrance("svideo")
                    .setIsOpenCrop(false)
                    .setVideoCodec(VideoCodecs.H264_HARDWARE).build();  //视频编码方式 硬编软编
        }
        mPublishVideoBean.caption = "";
        // The duration in milliseconds becomes whole seconds as a string, so 15600 gives "15".
        mPublishVideoBean.time = Integer.toString(mediaInfo.duration / 1000);
        mPublishVideoBean.mood_label = mAdapter.getItemValues();
        // mMusicInfo may be null, or have no duration, when preparation failed.
        EditorActivity.startEdit(this, mVideoParam, mediaInfo, mPublishVideoBean, mRecommendMusicModel, mMusicInfo);
    }

    /**
     * 调整播放器界面大小
     */
    private void resizeFrame() {
        if (mPublishVideoBean == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        float videoWidth = mPublishVideoBean.width;
        float videoHeight = mPublishVideoBean.height;
        float displayWidth = PhoneUtil.getDisplayWidth(this);
        float displayHeight = PhoneUtil.getDisplayHeight(this);
        // Compares aspect ratios: a video taller than the screen fills the height, otherwise the
        // width. Example: 720x1600 on a 1080x1920 screen gives 2.22 > 1.78, so height 1920 and
        // width round(720*1920/1600) = 864.
        if (videoHeight / videoWidth > displayHeight / displayWidth) {
            params.height = (int) displayHeight;
            params.width = Math.round(videoWidth * displayHeight / videoHeight);
        } else {
            params.width = (int) displayWidth;
            params.height = Math.round(videoHeight * displayWidth / videoWidth);
        }
        mVideoView.setLayoutParams(params);
    }

    /**
     * 获取标签
     */
    private void getData() {
        showDialog();
        APIService.getLable(new Observer<LabResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_error_try_again);
            }

            @Override
            public void onNext(LabResponse response) {
                // Either way the dialog is dismissed after the response.
                if (response != null && response.code == 200 && response.data != null) {
                    mAdapter.refreshLabs(response.data);
                } else {
                    toast(response);
                }
                dismissDialog();
            }
        });
    }

    /**
     * Fling gestures are ignored on this screen.
     */
    @Override
    protected void onFlingLeft() {

    }

    @Override
    protected void onFlingRight() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface is not ready yet, mPlayer is null and nothing happens; surfaceCreated
        // then starts playback.
        playVideo();
    }

    @Override
    protected void onPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            pauseVideo();
        }
        super.onPause();
    }

    private void playVideo() {
        if (mPlayer == null) {
            return;
        }
        iv_play_icon.setVisibility(View.GONE);
        // Player calls run on a background thread from ThreadUtils, not on the UI thread.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                if (!mPlayer.isPlaying()) {
                    try {
                        // A saved position means the player is prepared and paused; otherwise it
                        // is prepared again and the prepared listener starts it.
                        if (currentPlayPos > 0) {
                            mPlayer.start();
                        } else {
                            mPlayer.prepareAsync();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void pauseVideo() {
        if (mPlayer == null) {
            return;
        }
        iv_play_icon.setVisibility(View.VISIBLE);
        // Captured locally so the background task uses this instance even if surfaceDestroyed
        // nulls mPlayer meanwhile.
        final MediaPlayer player = mPlayer;
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Saves where playback stopped so the next start or fresh preparation resumes
                    // there.
                    currentPlayPos = player.getCurrentPosition();
                    player.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Built once per surface and set to loop; a surface recreated after release gets a new
            // player.
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                mPlayer.setLooping(true);
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Starts first, then seeks to any saved position, so a surface recreated
                        // after a pause resumes where it left off.
                        mPlayer.start();
                        if (currentPlayPos > 0) {
                            mPlayer.seekTo(currentPlayPos);
                            currentPlayPos = 0;
                        }
                    }
                });
            }
            // Binds the player to the current holder each time the surface is created.
            mPlayer.setDisplay(holder);
            mPlayer.setDataSource(mediaInfo.filePath);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        holder.setFixedSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopped, released and nulled so the next surfaceCreated builds a new player;
        // currentPlayPos is kept for resuming.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
