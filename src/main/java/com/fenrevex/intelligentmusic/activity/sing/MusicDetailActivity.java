/*
 * Shows one opus and controls its playback, with a main pane bound to a HomeAdapter.ViewHolder and
 * a sliding right-hand menu bound to a SongDetailHolder. initView resolves the opus id from the
 * intent or from the playing song, and getData loads either a local MusicModel or a remote
 * RecommendModel. setDetailInfo then fills both panes, fetches the menu details and, on the first
 * load only, checks Wi-Fi before calling startMusic. MusicManager player events and a
 * TimerTaskManager task keep the main pane's progress and play state current, while
 * goToOtherActivity and resumeActivity pause and restore playback around other screens. Comments
 * are paged into retData through nextKey and shown in a CommentDialog, and like taps are debounced
 * through a weakly held Handler before updateLike sends them.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.HomeAdapter;
import com.fenrevex.intelligentmusic.aidl.listener.OnPlayerEventListener;
import com.fenrevex.intelligentmusic.aidl.model.SongInfo;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.OpusDetailModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.SongDetailHolder;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.GetOneResponse;
import com.fenrevex.intelligentmusic.bean.net.OpusDetailResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.musiclibrary.manager.TimerTaskManager;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.MusicDownloadService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.videoview.JCVideoPlayer;
import com.fenrevex.intelligentmusic.view.viewgroup.SlidingHorizontalScrollView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Implements the callbacks of the main-content holder, the detail-menu holder, the share dialog
 * and the player, so every user action and playback event for the opus arrives here.
 */
public class MusicDetailActivity extends BaseActivity implements
        HomeAdapter.OnItemClickListener, SongDetailHolder.OnItemClickListener, ShareDialog.MyDialogInterface, OnPlayerEventListener {
    private SlidingHorizontalScrollView mSlidingMenu;
    private SongDetailHolder mSongDetailHolder;
    private TopView mTopView;
    private TopView mMenuTopView;
    /**
     * Holder bound to the main_content view. Most progress, play-state and count updates go
     * through it, and its mPlayType and videoView steer the playback choices made here.
     */
    private HomeAdapter.ViewHolder mOpusModelHolder;
    /**
     * Bottom sheet holding the single report entry built in initView; reportComment shows it.
     */
    private BaseBottomDialog iconDialog;
    /**
     * Opus currently shown. getData sets it, and most handlers dereference it without a check, so
     * they assume a load has succeeded.
     */
    private RecommendModel mRecommendModel;
    /**
     * Detail for the sliding menu. For a local opus getData derives it from the MusicModel; for a
     * remote opus getRightDetail fills it.
     */
    private OpusDetailModel mOpusDetailModel;
    /**
     * Song last handed to or read from the player. startMusic compares its id with the playing
     * song's id to choose between resuming and starting anew.
     */
    private SongInfo mSongInfo;
    private TimerTaskManager mTimerTaskManager;
    /**
     * Duration read from the player once loading finishes; it is also pushed to the holder as the
     * progress maximum.
     */
    int musicTime = 0;
    boolean AsyncLoading = false;
    private SimpleDialog mTipsDialog;
    private ShareDialog mShareDialog;
    /**
     * Opus id, with any "_" suffix removed for non-local opuses. getData compares against it to
     * skip repeat loads.
     */
    private String mOpusId;
    private MusicModel mMusicModel;
    /**
     * Set true in initView and false in onPause; nothing in this class sets it true again, and
     * getData returns early whenever it is false.
     */
    public static boolean sActive;
    private CommentDialog mCommentDialog;

    /**
     * Comment total shown on the holder. It is seeded from model.commentNum when the comment list
     * opens, then kept in step by addComment and deleteComment.
     */
    int CommnetCount = 0;
    /**
     * Paging cursor for getCommentList. Each request sends it and each response replaces it;
     * setting it to "" asks for the first page.
     */
    String nextKey = "";
    /**
     * Comments shown in the dialog, accumulated across pages.
     */
    private List<CommentOneModel> retData = new ArrayList<>();

    /**
     * Cleared while a comment-list load started from the comment count is in flight, so repeated
     * taps start only one request. getCommentList sets it back in both onNext and onError.
     */
    boolean isCommentShow = true;


    /**
     * Builds the two panes, the dialogs and the top bars, registers for player events, then works
     * out which opus to show. Without a KEY_OPUS_ID extra, the id comes from the song the player
     * is on; if neither source gives an id, the method toasts and returns without loading. For a
     * non-local id such as "123_2", everything from the first "_" is dropped, giving "123".
     * initTimer runs before addPlayerEventListener because onPlayerStart and onPlayerPause use
     * mTimerTaskManager.
     */
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_music_detail);
        sActive = true;
        mSongInfo = getIntent().getParcelableExtra("songInfo");
        mSlidingMenu = findViewById(R.id.sliding_menu);
        mSlidingMenu.setCanOpen(true);
        View view = findViewById(R.id.right_menu);
        mSongDetailHolder = new SongDetailHolder(view);
        mSongDetailHolder.setOnItemClickListener(this);
        mSlidingMenu.setMenu(view);

        view = findViewById(R.id.main_content);
        mOpusModelHolder = new HomeAdapter.ViewHolder(view);
        mSlidingMenu.setContent(view);

        List<DialogItemModel> mListData = new ArrayList<>();
        mListData.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
        iconDialog = new BaseBottomDialog(this, R.style.my_dialog, mListData);

        // Created before any like tap can post MSG_UPDATE_LIKE through it.
        mHandler = new MyHandler(this);

        mTopView = findViewById(R.id.top_view);
        mTopView.setLeftImg(1);
        mTopView.getBackgroundView().setBackgroundColor(getResources().getColor(R.color.top_view_background));
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {
            }
        });

        mMenuTopView = findViewById(R.id.detail_top_view);
        mMenuTopView.setLeftImg(1);
        mMenuTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {
            }
        });

        mCommentDialog = new CommentDialog(this, R.style.my_dialog);


        initTimer();
        MusicManager.get().addPlayerEventListener(this);
        mOpusId = getIntent().getStringExtra("KEY_OPUS_ID");
        if (TextUtils.isEmpty(mOpusId)) {
            try {
                mSongInfo = MusicManager.get().getCurrPlayingMusic();
                if (mSongInfo != null) {
                    mOpusId = mSongInfo.getSongId();
                }
                if (TextUtils.isEmpty(mOpusId)) {
                    toast(R.string.net_error_try_again);
                    return;
                }
                // Applies the same suffix stripping as the else branch, here to the id taken from
                // the player.
                if (!MusicModel.isLocalOpus(mOpusId) && mOpusId.contains("_")) {
                    mOpusId = mOpusId.substring(0, mOpusId.indexOf("_"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!MusicModel.isLocalOpus(mOpusId) && mOpusId.contains("_")) {
            mOpusId = mOpusId.substring(0, mOpusId.indexOf("_"));
        }
        getData(mOpusId, true);
    }

    /**
     * The progress task does nothing while SingActivity reports itself active. When the main video
     * view is absent or not visible, a status above 1 other than 5 refreshes the progress UI.
     * Status 5 with a loaded opus instead restarts the opus through playMusicByInfo, using the
     * holder's current play type. Exceptions are printed and not rethrown.
     */
    private void initTimer() {
        mTimerTaskManager = new TimerTaskManager();
        mTimerTaskManager.setUpdateProgressTask(new Runnable() {
            @Override
            public void run() {
                if (SingActivity.sSingActive) {
                    return;
                }
                try {
                    if (mOpusModelHolder != null && MusicManager.get().getStatus() > 1 && MusicManager.get().getStatus() != 5 &&
                            (mOpusModelHolder.videoView == null ||
                                    mOpusModelHolder.videoView.getVisibility() != View.VISIBLE)) {
                        updateProgressUi();
                    } else if (MusicManager.get().getStatus() == 5 &&
                            (mOpusModelHolder.videoView == null ||
                                    mOpusModelHolder.videoView.getVisibility() != View.VISIBLE)
                            && mRecommendModel != null) {
                        MusicManager.get().playMusicByInfo(mRecommendModel.toSongInfo(mOpusModelHolder.mPlayType));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onMusicSwitch(SongInfo songInfo) {
        // Loads the details of the new track, its id without the play type as in onCreate. getData
        // ignores the call when the id is unchanged or the screen is inactive.
        String id = songInfo.getSongId();
        getData(!MusicModel.isLocalOpus(id) && id.contains("_") ? id.substring(0, id.indexOf("_")) : id, false);
    }

    /**
     * Restarts the progress timer and shows the playing state only when neither SingActivity nor
     * MainActivity flags itself active, so starts driven from those screens leave this one
     * untouched.
     */
    @Override
    public void onPlayerStart() {
        if (!SingActivity.sSingActive && !MainActivity.sMainActive) {
            mTimerTaskManager.scheduleSeekBarUpdate();
            if (mOpusModelHolder != null) {
                mOpusModelHolder.updateSingPlayState(true);
            }
        }
    }

    /**
     * Ignored while SingActivity is active; otherwise shows the paused state and stops the
     * progress timer.
     */
    @Override
    public void onPlayerPause() {
        LogUtil.e("onPlayerPause");
        if (SingActivity.sSingActive) {
            return;
        }
        if (mOpusModelHolder != null) {
            mOpusModelHolder.updateSingPlayState(false);
        }
        mTimerTaskManager.stopSeekBarUpdate();
    }

    @Override
    public void onPlayCompletion(SongInfo songInfo) {
        LogUtil.e("onPlayCompletion");
        if (!SingActivity.sSingActive && MainActivity.sMainActive) {
        }
    }

    @Override
    public void onPlayerStop() {
        LogUtil.e("onPlayerStop");
    }

    @Override
    public void onError(String errorMsg) {
        LogUtil.e("onError, errorMsg:" + errorMsg);
    }

    /**
     * When loading finishes, the player's duration becomes the holder's progress maximum;
     * AsyncLoading records whether the last report was a finish.
     */
    @Override
    public void onAsyncLoading(boolean isFinishLoading) {
        LogUtil.e("onAsyncLoading, isFinishLoading:" + isFinishLoading);
        if (SingActivity.sSingActive) {
            return;
        }
        if (isFinishLoading) {
            AsyncLoading = true;
            musicTime = MusicManager.get().getDuration();
            LogUtil.e("musicTime >>>  "+musicTime);
            if (mOpusModelHolder != null) {
                mOpusModelHolder.setMaxTime(musicTime);
            }
        } else {
            AsyncLoading = false;
        }
    }

    /**
     * Pushes position, duration and buffered position to the holder, but only when an opus is
     * loaded and canPlayMusic is true.
     */
    private void updateProgressUi() {
        if (mRecommendModel != null && mOpusModelHolder != null
                && MusicManager.get() != null && mRecommendModel.canPlayMusic()) {
            mOpusModelHolder.updateMusicInfo(MusicManager.get().getProgress(),
                    MusicManager.get().getDuration(), MusicManager.get().getBufferedPosition());
        }
    }

    /**
     * Takes one of three paths. A local opus is always started from toSongInfo(3) with play mode
     * 1, and a remote opus that canPlayMusic rejects is left alone. Otherwise, if mSongInfo has
     * the same id as the song the player holds, playback is only resumed when paused, so coming
     * back to the same opus keeps its position. A different or missing song is rebuilt from the
     * holder's play type and started. mRecommendModel must already be loaded.
     */
    private void startMusic() {
        if (MusicModel.isLocalOpus(mOpusId)) {
            mSongInfo = mRecommendModel.toSongInfo(3);
            MusicManager.get().playMusicByInfo(mSongInfo);
            MusicManager.get().setPlayMode(1);
        } else if (!mRecommendModel.canPlayMusic()) {
            // nothing playable through the music player
        } else {
            SongInfo playingSongInfo = MusicManager.get().getCurrPlayingMusic();
            if (mSongInfo != null && playingSongInfo != null &&
                    !TextUtils.isEmpty(mSongInfo.getSongId()) && mSongInfo.getSongId().equals(playingSongInfo.getSongId())) {
                if (!MusicManager.isPlaying()) {
                    MusicManager.get().resumeMusic();
                }
            } else {
                mSongInfo = mRecommendModel.toSongInfo(mOpusModelHolder.mPlayType);
                MusicManager.get().playMusicByInfo(mSongInfo);
                MusicManager.get().setPlayMode(1);
            }
        }
    }

    /**
     * Back closes the sliding detail menu first; only a press made while the menu is shut leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (mSlidingMenu.isOpen()) {
            mSlidingMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set by goToOtherActivity when it paused playing music, so that resumeActivity knows to
     * restart playback on return.
     */
    boolean isJumpActivity;

    /**
     * Called before another screen opens. Playing music of a playable opus is paused and flagged
     * for resume. Otherwise a visible video is paused while the flag keeps its old value, and with
     * no visible video the flag is cleared. When the player is playing, mRecommendModel is
     * dereferenced.
     */
    private void goToOtherActivity() {
        if (MusicManager.get() != null && MusicManager.isPlaying() && mRecommendModel.canPlayMusic()) {
            isJumpActivity = true;
            MusicManager.get().pauseMusic();
            if (mOpusModelHolder != null) {
                mOpusModelHolder.updateSingPlayState(false);
            }
        } else {
            if (mOpusModelHolder != null && mOpusModelHolder.videoView != null && mOpusModelHolder.videoView.getVisibility() == View.VISIBLE) {
                mOpusModelHolder.videoView.pause();
            } else {
                isJumpActivity = false;
            }
        }
    }

    /**
     * Undoes goToOtherActivity once per flag: music resumes for a playable opus, otherwise the
     * holder's video view resumes. The progress timer is scheduled in every case, including the
     * first resume after creation, when the flag is still false.
     */
    private void resumeActivity() {
        if (isJumpActivity) {
            isJumpActivity = false;
            if (mOpusModelHolder != null) {
                mOpusModelHolder.updateSingPlayState(true);
            }
            if (mRecommendModel.canPlayMusic()) {
                MusicManager.get().resumeMusic();
            } else {
                mOpusModelHolder.videoView.resume();
            }


        }
        mTimerTaskManager.scheduleSeekBarUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPause = false;
        resumeActivity();
    }

    /**
     * Clearing sActive here makes getData ignore later track switches. A remote opus has its read
     * reported through postRead, then the music, its notification and the progress timer are
     * stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
        sActive = false;

        if (mRecommendModel != null && !MusicModel.isLocalOpus(mOpusId)) {
            SimpleService.postRead(mRecommendModel, null);
        }
        MusicManager.get().pauseMusic();
        MusicManager.get().stopNotification();
        mTimerTaskManager.stopSeekBarUpdate();
    }

    /**
     * Stops music and video and unregisters from MusicManager, so the player no longer calls back
     * into this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MusicManager.get() != null) {
            MusicManager.get().pauseMusic();
            MusicManager.get().stopNotification();
        }
        JCVideoPlayer.releaseAllVideos();
        MusicManager.get().removePlayerEventListener(this);
    }

    /**
     * Handles the share-channel choice from ShareDialog: model.type selects the channel passed to
     * shareProduct, together with a ShareModel of the current opus. Results are toasted through
     * runOnUiThread, and success also raises the share count on the holder.
     */
    @Override
    public void onClick(DialogItemModel model) {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        SimpleService.shareProduct(model.type, this, null, -1,
                new ShareModel(this, mRecommendModel), "", new SimpleService.OnServiceEListener<BaseModel>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (MusicDetailActivity.this != null && !MusicDetailActivity.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast(R.string.share_failed_again);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                if (mOpusModelHolder != null) {
                    mOpusModelHolder.addShareCount(mRecommendModel);
                    if (MusicDetailActivity.this != null && !MusicDetailActivity.this.isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.share_success);
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Two guards apply: a repeat call for the id already shown returns unless isOnCreate is set,
     * and nothing loads while sActive is false. For example, onMusicSwitch with the current id
     * returns at the first check, while initView with the same id passes it. mOpusId is updated
     * before the request, so a failed load still leaves the new id in place. Local ids load a
     * MusicModel and derive both models from it; remote ids fetch a RecommendModel through getOne.
     * Either success continues in setDetailInfo, which dismisses the progress dialog.
     */
    private void getData(final String musicId, final boolean isOnCreate) {
        if (!TextUtils.isEmpty(mOpusId) && mOpusId.equals(musicId) && !isOnCreate && sActive) {
            return;
        }
        if (!sActive) {
            return;
        }
        mOpusId = musicId;
        showDialog();
        if (MusicModel.isLocalOpus(musicId)) {
            SimpleService.getMusicById(musicId, new SimpleService.OnServiceListener<MusicModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    dismissDialog();
                    toast(R.string.net_not_work);
                }

                @Override
                public void onSuccess(MusicModel musicModel) {
                    if (musicModel != null) {
                        mMusicModel = musicModel;
                        mRecommendModel = mMusicModel.toRecommendModel();
                        mOpusDetailModel = mMusicModel.toOpusDetailModel();
                        setDetailInfo(isOnCreate);
                    } else {
                        dismissDialog();
                    }
                }
            });
        } else {
            APIService.getOne(new Observer<GetOneResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    dismissDialog();
                }

                @Override
                public void onNext(GetOneResponse response) {
                    if (response != null) {
                        // Only a 200 code with data counts as success; any other code is toasted
                        // from the response itself.
                        if (response.code == 200 && response.data != null) {
                            mRecommendModel = response.data;
                            setDetailInfo(isOnCreate);
                        } else {
                            dismissDialog();
                            toast(response);
                        }
                    } else {
                        toast(R.string.net_not_work);
                    }
                }
            }, musicId);
        }
    }

    /**
     * Fills both title bars and the main holder, then requests the menu details. The last-but-one
     * updateView argument is 1 when the opus has no url or its type is not "3", and 0 otherwise.
     * checkWifi, and therefore playback, runs only for the initial load, so a switch reported by
     * the player only refreshes the views.
     */
    private void setDetailInfo(boolean isOnCreate) {
        if (mRecommendModel != null) {
            mTopView.setTitle(mRecommendModel.name);
            mMenuTopView.setTitle(mRecommendModel.name);
            boolean isLan = TextUtils.isEmpty(mRecommendModel.url) || !"3".equals(mRecommendModel.type);
            if (!isFinishing() && !isDestroyed())
                mOpusModelHolder.updateView(this, mRecommendModel, 0,isLan ? 1 : 0, this);
            mOpusModelHolder.setScrollView(mSlidingMenu);
            getRightDetail();
            dismissDialog();
            if (isOnCreate) {
                checkWifi();
            }
        }
    }

    /**
     * Local opuses reuse the mOpusDetailModel built in getData. Remote ones request it by opus,
     * melody and lyric ids plus type, and only a 200 response replaces the menu content. Both
     * paths scroll the menu back to the top.
     */
    private void getRightDetail() {
        if (MusicModel.isLocalOpus(mOpusId)) {
            mSongDetailHolder.updateView(getApplicationContext(), mOpusDetailModel, mRecommendModel);
            mSongDetailHolder.scrollToTop();
        } else {
            APIService.getDetail(new Observer<OpusDetailResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    toast(R.string.net_not_work);
                }

                @Override
                public void onNext(OpusDetailResponse response) {
                    if (response != null) {
                        if (response.code == 200) {
                            mOpusDetailModel = response.data;
                            mSongDetailHolder.updateView(getApplicationContext(), mOpusDetailModel, mRecommendModel);
                            mSongDetailHolder.scrollToTop();
                        } else {
                            toast(response);
                        }
                    } else {
                        toast(R.string.net_not_work);
                    }
                }
            }, mRecommendModel.opus_id, mRecommendModel.melody_id,
                    mRecommendModel.lyric_id, mRecommendModel.type);
        }
    }

    /**
     * Without Wi-Fi, playback waits for the user: the left button only closes the dialog, while
     * the right one closes it and calls startMusic. With Wi-Fi, playback starts straight away.
     */
    private void checkWifi() {
        if (!PhoneUtil.isWifiConnected(this)) {
            mTipsDialog = new SimpleDialog(this)
                    .setDialogCancelable(true)
                    .setDialogCanceledOnTouchOutside(true)
                    .setContent(R.string.play_sing_withou_wifi)
                    .setLeftText(R.string.pause_play)
                    .setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsDialog.dismiss();
                        }
                    })
                    .setRightText(R.string.go_on_play)
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsDialog.dismiss();
                            startMusic();
                        }
                    })
                    .showDialog();
        } else {
            startMusic();
        }
    }

    /**
     * Handles clicks from the detail menu. Both entries need a logged-in user; otherwise
     * LoginActivity opens. Current playback is paused first. A local opus hands its MusicModel to
     * SingActivity or CreateLyricsActivity. A remote one goes to MusicDownloadService with 3 for
     * sing_container or 2 for lrc_container, and for sing_container the download runs only when
     * the opus url is empty, with a toast shown otherwise.
     */
    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.sing_container:
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    goToOtherActivity();
                    if (MusicModel.isLocalOpus(mOpusId)) {
                        Intent intent = new Intent(this, SingActivity.class);
                        intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
                        startActivity(intent);
                    } else {
                        goToOtherActivity();
                        if(mRecommendModel != null && TextUtils.isEmpty(mRecommendModel.url)) {
                            MusicDownloadService.downloadRecommendModel(mRecommendModel, 3, this, null);
                        }else {
                            toast(R.string.no_lrc_can_not_sing);
                        }
                    }
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.lrc_container:
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    goToOtherActivity();
                    if (MusicModel.isLocalOpus(mOpusId)) {
                        Intent intent = new Intent(this, CreateLyricsActivity.class);
                        intent.putExtra("KEY_LOCAL_MUSIC_MODEL", mMusicModel);
                        startActivity(intent);
                    } else {
                        MusicDownloadService.downloadRecommendModel(mRecommendModel, 2, this, null);
                    }
                } else {
                    startLoginActivity();
                }
                break;
        }
    }

    /**
     * Lets the main holder stop or restart the periodic progress updates.
     */
    @Override
    public void setStopTimer(boolean stop) {
        if (stop) {
            mTimerTaskManager.stopSeekBarUpdate();
        } else {
            mTimerTaskManager.scheduleSeekBarUpdate();
        }
    }

    /**
     * Position 0 opens a new detail screen for the related opus by its opus_id; any other position
     * opens the profile of the related model's user.
     */
    @Override
    public void onRelationItemClick(int position, CoopOpusModel model) {
        goToOtherActivity();
        if (position == 0) {
            Intent intent = new Intent(this, MusicDetailActivity.class);
            intent.putExtra("KEY_OPUS_ID", model.opus_id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FriendInfoActivity.class);
            intent.putExtra("friendId", model.userInfo.userId);
            intent.putExtra("nickName", model.userInfo.nick);
            intent.putExtra("FriendIcon", model.userInfo.icon);
            startActivity(intent);
        }
    }

    @Override
    public void onItemDoubleClick(View view, int position, RecommendModel model, HomeAdapter.ViewHolder holder) {

    }

    /**
     * Handles clicks from the main holder, dispatched by view id. Actions that leave the screen
     * call goToOtherActivity first, so that resumeActivity can restore playback.
     */
    @Override
    public void onItemClick(View view, int position, RecommendModel model, HomeAdapter.ViewHolder holder) {
        switch (view.getId()) {
            // Opens a profile only for another user; taps on the logged-in customer's own icon are
            // ignored.
            case R.id.user_icon:
                if (model != null && model.userInfo != null
                        && !SharedPrefsHelper.getValue("customer_id", "")
                        .equals(model.userInfo.userId)) {
                    goToOtherActivity();
                    Intent intent = new Intent(this, FriendInfoActivity.class);
                    intent.putExtra("friendId", model.userInfo.userId);
                    intent.putExtra("nickName", model.userInfo.nick);
                    intent.putExtra("FriendIcon", model.userInfo.icon);
                    startActivity(intent);
                }
                break;
            // Toggles music playback for a playable opus; otherwise it starts the holder's video
            // by simulating a start click.
            case R.id.love:
                if (mRecommendModel.canPlayMusic()) {
                    if (MusicManager.get() != null) {
                        if (MusicManager.isPlaying()) {
                            MusicManager.get().pauseMusic();
                            if (mOpusModelHolder != null) {
                                mOpusModelHolder.updateSingPlayState(false);
                            }
                        } else {
                            MusicManager.get().resumeMusic();
                            if (mOpusModelHolder != null) {
                                mOpusModelHolder.updateSingPlayState(true);
                            }
                        }
                    }
                } else {
                    holder.videoView.performStartClick();
                }
                break;
            case R.id.like_count:
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    // oldLike keeps the state from before the first tap of a burst, and later taps
                    // in the same burst leave it unchanged, so updateLike can tell whether the
                    // final state differs.
                    if (TextUtils.isEmpty(model.oldLike)) {
                        model.oldLike = model.isLike;
                    }
                    holder.refreshLickIcon(true, model);
                    // debounce repeated taps before sending the like state
                    mHandler.removeMessages(MSG_UPDATE_LIKE);
                    // Each tap removes the pending message and posts it again, so only the last
                    // tap's message arrives, 500 ms later; taps at 0, 300 and 600 ms send one
                    // update at 1100 ms.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIKE, 500);
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.share_count:
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    // The share dialog is built once, with the first model's user, and reused
                    // afterwards.
                    if (mShareDialog == null) {
                        mShareDialog = ShareDialog.getDefaultShareDialog(this, model.userInfo, false, false);
                    }
                    mShareDialog.setMyDialogInterface(this);
                    mShareDialog.show();
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.comment_count:
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    // CommnetCount restarts from model.commentNum and paging restarts from the
                    // first page; Integer.parseInt throws if commentNum is not a decimal integer.
                    if(isCommentShow) {
                        isCommentShow = false;
                        nextKey = "";
                        CommnetCount = Integer.parseInt(model.commentNum);
                        getCommentList(0);
                    }
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.cooperation:
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    goToOtherActivity();
                    // An opus the music player cannot play sends the user to a web page whose url
                    // comes from the stored SYMBOL_CONTENT value; a playable one opens
                    // ChangeSingActivity with the model.
                    if(!mRecommendModel.canPlayMusic()){
                        WebViewJsActivity.startWebActivity(this,
                                getString(R.string.game_name),
                                OssUtils.getRealUrl(SharedPrefsHelper.getValue
                                        ("SYMBOL_CONTENT", ""), 0));
                    }else {
                        Intent intent = new Intent(this, ChangeSingActivity.class);
                        intent.putExtra("KEY_MUSIC_INFO", model);
                        startActivity(intent);
                    }
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.activity_title:
                goToOtherActivity();
                WebViewJsActivity.startWebActivity(this,
                        getString(R.string.game_name),
                        OssUtils.getRealUrl(SharedPrefsHelper.getValue
                                ("SYMBOL_CONTENT", ""), 0));
                break;
            // Title tags open their merchant page, with the business url resolved through
            // OssUtils.
            case R.id.opus_title:
                goToOtherActivity();
                WebViewJsActivity.startWebActivity(this,
                        model.opus_title.merchant_name,
                        OssUtils.getRealUrl(model.opus_title.business_url, 0));
                break;
            case R.id.user_title:
                goToOtherActivity();
                WebViewJsActivity.startWebActivity(this,
                        model.user_title.merchant_name,
                        OssUtils.getRealUrl(model.user_title.business_url, 0));
                break;
            // Follow-state changes are handled by SimpleService, which also receives the holder to
            // update.
            case R.id.attention_state:
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    SimpleService.updateAttentionView(this, model, holder);
                } else {
                    startLoginActivity();
                }
                break;
        }
    }

    /**
     * Request code 1 is what onActivityResult checks to react to a completed login.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onFlingLeft() {
        super.onFlingLeft();
    }

    /**
     * A right fling only closes an open detail menu; otherwise it does nothing.
     */
    @Override
    protected void onFlingRight() {
        if (mSlidingMenu.isOpen()) {
            mSlidingMenu.closeMenu();
        }
    }

    /**
     * progress is a percentage of the duration: with a duration of 200000 and progress 25, the
     * target is 200000 * 25 / 100 = 50000. Multiplying before dividing keeps the fraction that 25
     * / 100 would lose in integer division. The lyrics index then follows the position read back
     * from the player, and a zero duration skips the seek.
     */
    @Override
    public void seekToAdapter(int progress) {
        if (MusicManager.get().getDuration() > 0) {
            MusicManager.get().seekTo(MusicManager.get().getDuration() * progress / 100);
            mOpusModelHolder.setLrcIndex(MusicManager.get().getProgress());
        }
    }

    @Override
    public void setSingType(int type) {
        // The chosen type's song, whose id differs from the one playing, so startMusic plays it.
        mSongInfo = mRecommendModel.toSongInfo(type);
        startMusic();
    }

    /**
     * Sends the text to the server with the customer id, the fixed value "6", the raw text and its
     * uploadMsg form. The response is ignored and errors are only printed.
     */
    private void addBadWords(String value,String uploadedContent){
        APIService.addBadwords(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel baseModel) {

            }
        },SharedPrefsHelper.getValue("customer_id",""),"6",value,uploadedContent);
    }


    /**
     * Wires the comment dialog's callbacks. onClick positions: 0 deletes the comment, 1 opens its
     * replies in SecondCommentActivity, 2 appends the next page, and 3 reloads from the first page
     * with isType 2.
     */
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            public void onClick(int position, CommentOneModel commentOneModel) {
                if (position == 0) {
                    deleteComment(commentOneModel);
                } else if (position == 1) {
                    goToOtherActivity();
                    Intent intent = new Intent(MusicDetailActivity.this, SecondCommentActivity.class);
                    intent.putExtra("comment", commentOneModel.commentsOneId);
                    intent.putExtra("opus_id", mOpusId);
                    intent.putExtra("comment_userID", commentOneModel.customerId);
                    startActivity(intent);
                    mCommentDialog.dismiss();
                } else if (position == 2) {
                    getCommentList(1);
                } else if (position == 3) {
                    nextKey = "";
                    getCommentList(2);
                }
            }

            // When isCanUse accepts the text, it is not posted: addBadWords sends it, paging
            // resets and the first page reloads, with the count unchanged. Otherwise addComment
            // posts it. An empty userId falls back to the opus owner's id.
            @Override
            public void send(String value, String commentsOneId, String userId, String buyer_user_id) {
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    if (TextUtils.isEmpty(userId)) {
                        userId = mRecommendModel.userInfo.userId;
                    }
                    boolean isSend = MessageCheckUtil.isCanUse(value);
                    if(isSend){
                        String uploadedContent = MessageCheckUtil.uploadMsg(value);
                        addBadWords(value,uploadedContent);
                        nextKey = "";
                        if(mOpusModelHolder != null){
                            mOpusModelHolder.updateCommentCoutn(CommnetCount,mRecommendModel);
                        }
                        getCommentList(0);
                    }else {
                        addComment(value, commentsOneId, userId, buyer_user_id);
                    }
                } else {
                    startLoginActivity();
                }
            }

            // Reuses iconDialog and replaces its listener on each call, so the handler always
            // carries this comment's ids. Only position 1 opens ReportFriendActivity with type
            // "3"; any item dismisses the dialog.
            @Override
            public void reportComment(final String comments, final String commentsId, final String commentsParentId, final String user_id) {
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    iconDialog.show();
                    iconDialog.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            if (position == 1) {
                                Intent intent = new Intent(MusicDetailActivity.this, ReportFriendActivity.class);
                                intent.putExtra("type", "3");
                                intent.putExtra("friendId", user_id);
                                intent.putExtra("opus_id", mOpusId);
                                intent.putExtra("commentsId", commentsId);
                                intent.putExtra("commentsParentId", commentsParentId);
                                intent.putExtra("comments", comments);
                                startActivity(intent);

                            }
                            iconDialog.dismiss();
                        }
                    });
                } else {
                    startLoginActivity();
                }
            }

            // Pauses playback, opens the commenter's profile and closes the comment dialog.
            @Override
            public void lookFriend(final String friendId, final String nickName, final String friendIcon) {
                goToOtherActivity();
                Intent intent = new Intent(MusicDetailActivity.this, FriendInfoActivity.class);
                intent.putExtra("friendId", friendId);
                intent.putExtra("nickName", nickName);
                intent.putExtra("FriendIcon", friendIcon);
                startActivity(intent);

                mCommentDialog.dismiss();
            }
        });
    }

    /**
     * When LoginActivity, started with request code 1, returns RESULT_OK, getMsgObserver is called
     * on MainActivity's live instance if there is one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 &&
                resultCode == RESULT_OK) {
            if (MainActivity.mainInstance != null) {
                MainActivity.mainInstance.getMsgObserver();
            }
        }
    }

    /**
     * isType 0 and 2 replace retData with the page, while 1 appends it. The request carries the
     * current nextKey, and every 200 response stores the new one. showCommentDialog also receives
     * isType and whether the dialog is already open. On an error or a non-200 code the dialog is
     * still shown with the data already held, and isCommentShow is reset either way.
     */
    private void getCommentList(final int isType) {
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), isType,CommnetCount);
                isCommentShow = true;
                e.printStackTrace();
            }

            @Override
            public void onNext(CommentListResponse response) {
                isCommentShow = true;
                if (response != null && response.code == 200) {
                    nextKey = response.nextKey;

                    if(isType == 0){
                        nextKey = response.nextKey;
                        retData.clear();
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), isType,CommnetCount);
                    }else if(isType == 1){
                        nextKey = response.nextKey;
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), isType,CommnetCount);
                    }else if(isType == 2){
                        nextKey = response.nextKey;
                        retData.clear();
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), isType,CommnetCount);
                    }

                }else {
                    mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), isType,CommnetCount);
                }
            }
        }, mOpusId, nextKey);
    }

    /**
     * A 200 reply adds one to CommnetCount, updates the holder and reloads the first page so the
     * new comment appears. Other codes and errors change nothing.
     */
    private void addComment(String value, String commentOne, String userId, String buyer_user_id) {
        APIService.addComment(new Observer<AddCommentModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(AddCommentModel addCommentModel) {
                if (addCommentModel == null || addCommentModel.code != 200) {
                    return;
                }
                nextKey = "";
                CommnetCount = CommnetCount+1;
               if(mOpusModelHolder != null){
                   mOpusModelHolder.updateCommentCoutn(CommnetCount,mRecommendModel);
               }

                getCommentList(0);
            }
        }, mOpusId, commentOne, value, userId, buyer_user_id);
    }

    /**
     * On a 200 reply, the comment is removed from retData locally without refetching, and the
     * count drops by countTwo + 1; with countTwo 3 and a count of 10, the new count is 6. The
     * dialog is then redrawn with isType 0 and the current nextKey.
     */
    private void deleteComment(final CommentOneModel commentOneModel) {
        APIService.delComment(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (baseModel == null || baseModel.code != 200) {
                    return;
                }
                retData.remove(commentOneModel);
                // the comment itself plus its replies
                int size = commentOneModel.countTwo+1;
                CommnetCount = CommnetCount-size;
                if(mOpusModelHolder != null){
                    mOpusModelHolder.updateCommentCoutn(CommnetCount,mRecommendModel);
                }
                mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), 0,CommnetCount);
            }
        }, mOpusId, commentOneModel.commentsOneId, "");
    }


    /**
     * what value of the debounced like message posted from the like_count tap.
     */
    private static final int MSG_UPDATE_LIKE = 2;
    private MyHandler mHandler;

    /**
     * Holds the activity only weakly, so a like message still queued does not keep a closed screen
     * reachable; if the activity is gone, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MusicDetailActivity> mWeakReference;

        public MyHandler(MusicDetailActivity activity) {
            mWeakReference = new WeakReference<MusicDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MusicDetailActivity activity = mWeakReference.get();
            if (activity != null) {
                if (msg.what == MSG_UPDATE_LIKE) {
                    activity.updateLike();
                }
            }
        }
    }

    /**
     * Sends a like update only for a remote opus whose isLike differs from oldLike, so two taps
     * that return to the original state send nothing. On success, oldLike takes the sent state and
     * the next burst compares against it. On failure, oldLike stays as it was, so the next burst
     * compares its final state with that. isLike must be non-null because equals is called on it.
     */
    private void updateLike() {
        if (mRecommendModel != null && !MusicModel.isLocalOpus(mOpusId) &&
                !mRecommendModel.isLike.equals(mRecommendModel.oldLike)) {
            SimpleService.updateLike(mRecommendModel.opus_id, new SimpleService.OnServiceListener<BaseModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(BaseModel baseModel) {
                    mRecommendModel.oldLike = mRecommendModel.isLike;
                }
            });
        }
    }

    @Override
    public void onLoadFirstListener() {

    }
}
