/*
 * Drives one page of the home screen's vertical feed. mType chooses between a recommended feed
 * (0), which autoplays the item on screen, and a followed-users feed (1), which needs a login.
 * Network callbacks fill HomeAdapter and page with the stored keys. When scrolling settles, the
 * scroll distance is turned into a position, treating each item as one list height tall, and the
 * matching model and holder go to notifyDetailChange, which plays music or video. Player callbacks
 * and a progress timer keep the current and previous holders in step, one comment dialog shares
 * retData, nextKey and CommentCount, and like taps are batched through a weakly held handler.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.sing.ChangeSingActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.sing.SingActivity;
import com.fenrevex.intelligentmusic.activity.video.CreateSimpleActivity;
import com.fenrevex.intelligentmusic.adapter.HomeAdapter;
import com.fenrevex.intelligentmusic.aidl.listener.OnPlayerEventListener;
import com.fenrevex.intelligentmusic.aidl.model.SongInfo;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.ResponseWithKey;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.RecommendResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.musiclibrary.manager.TimerTaskManager;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.pathText.JumpView;
import com.fenrevex.intelligentmusic.view.videoview.JCVideoPlayer;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnLoadMoreListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnRefreshListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Receives item taps from HomeAdapter, refresh and load-more from LRecyclerView, scroll events,
 * player events from MusicManager and share targets from ShareDialog. The same instance is
 * registered for each of them in initView, initRecyclerView and onItemClick.
 */
public class HomeSecondFragment extends BaseFragment implements HomeAdapter.OnItemClickListener,
        OnLoadMoreListener, LRecyclerView.LScrollListener, OnRefreshListener,OnPlayerEventListener, ShareDialog.MyDialogInterface {

    public static boolean isShowGift;

    /**
     * Handler message codes: MyHandler routes 0 to setEmptyView, 2 to refreshMusic and
     * MSG_UPDATE_LIKE to updateLike.
     */
    private static final int MSG_SET_VIEW = 0;

    /**
     * Read from the arguments in initView. Bundle.getInt yields 0 when the key is absent, so a
     * missing key gives the recommended feed; getData loads only for 0 and 1.
     */
    private int mType = 0;
    private LRecyclerView mRecyclerView;
    private HomeAdapter mHomeAdapter;
    /**
     * Refreshed on every global layout pass. It stays 0 until the first layout, and
     * onScrollStateChanged does nothing while it is 0, which also keeps its division from dividing
     * by zero.
     */
    private int mRecyclerViewHeight;
    /**
     * Last dy reported through onScrolled; onScrollStateChanged divides it by mRecyclerViewHeight
     * to find the item on screen.
     */
    private int mDistanceY;

    //空的页面
    private View mEmptyView;
    //空的图标
    private ImageView mEmptyImage;
    //空的字符串
    private TextView mEmptyText;
    //空的加载View
    private JumpView mJumpText;
    //为空的时候点击重新加载
    private View mEmptyReload;

    /**
     * Created in initView, but only after the arguments check passes; setEmptyViewOrWait and the
     * like debounce post to it.
     */
    private MyHandler mHandler;
    //播放进度更新
    private TimerTaskManager mTimerTaskManager;

    /**
     * Sent as the mood argument of the recommend request; empty by default.
     */
    private String mMoodId = "";

    /**
     * Checked together with mHidden: while either is true, taps, refresh, load-more, scroll
     * settling and autoplay are ignored.
     */
    private boolean mParentHidden;

    /**
     * 是否是隐藏的
     */
    private boolean mHidden;

    /**
     * 是否正在加载更多
     */
    private boolean mIsLoadMore;

    /**
     * Index of the item on screen. It is 0 after the first load, recomputed when scrolling
     * settles, and reused by onHiddenChanged when the fragment is shown again.
     */
    private int mCurrentPosition;

    /**
     * Paging key from the last feed response. Load-more sends it back, while a refresh sends an
     * empty key to start from the first page.
     */
    private String mNextKey;

    /**
     * Holder that was current before the last switch; onPlayerStart turns its play state off when
     * it differs from mCurrentHolder.
     */
    private HomeAdapter.ViewHolder mOldHolder;

    /**
     * Second paging key, sent only by the recommend and cooperation requests next to mNextKey.
     */
    private String mNextKeyUser;

    /**
     * Holder of the item on screen, updated together with mCurrentRecommendModel. It may be null,
     * and most uses check for that.
     */
    private HomeAdapter.ViewHolder mCurrentHolder;

    /**
     * Set when the view is inflated; setEmptyViewOrWait measures the minimum loading-animation
     * time from it.
     */
    private long mStartTime;
    /**
     * While true, notifyDetailChange runs checkWifi before deciding to play. It becomes false on
     * wifi or after the user picks continue, and true again after the user picks pause.
     */
    boolean isCheck=true;
    /**
     * Whether autoplay may start; only checkWifi and its dialog buttons set it.
     */
    boolean isCanPlayMusic=false;
    /**
     * Set when loadMusic takes the music path, and cleared when notifyDetailChange refuses
     * playback.
     */
    boolean isloadMusic=false;

    /**
     * Each like tap removes any pending message of this code before posting a new one 500 ms
     * ahead, so a burst of taps leads to one updateLike call.
     */
    private static final int MSG_UPDATE_LIKE = 4;

    /**
     * 之前的recommendModel
     */
    private RecommendModel mOldRecommendModel;

    /**
     * 当前正在播放的是
     */
    private RecommendModel mCurrentRecommendModel;

    /**
     * 最近点赞的recommendModel
     */
    private RecommendModel mLikeRecommendModel;
    /**
     * One dialog reused for the comments of every item. Its callbacks are set in initCommentDialog
     * and act on mCurrentRecommendModel.
     */
    private CommentDialog mCommentDialog;
    /**
     * Holds the latest share dialog so onClick can dismiss it once a target is chosen.
     */
    private ShareDialog mShareDialog;
    /**
     * Bottom sheet with a single report entry, shown from reportComment.
     */
    private BaseBottomDialog iconDialog;
    /**
     * Comment total of the item whose comments are open. It is seeded from commentNum on tap,
     * raised by 1 per added comment and lowered by 1 plus the reply count per deleted one, then
     * pushed to the holder and the dialog.
     */
    int CommentCount=0;
    /**
     * Blocks a second comment-list request from repeated taps. It is cleared on tap and set back
     * when the request answers or fails, or when there is no current item.
     */
    boolean isCommentShow=true;

    /**
     * Mirrors the last onAsyncLoading value; seekToAdapter and setStopTimer act only while it is
     * true.
     */
    boolean AsyncLoading;
    /**
     * Duration read from MusicManager when loading finishes, and 0 otherwise; seekToAdapter scales
     * percentages against it.
     */
    int musicTime=0;

    /**
     * 评论分页的key
     */
    String nextKey="";
    /**
     * Comments shown in the dialog: replaced on request types 0 and 2, appended on type 1, and
     * trimmed locally after a delete.
     */
    private List<CommentOneModel> retData=new ArrayList<>();
    /**
     * Set by goToOtherActivity when it paused playing music, so resumeActivity knows to restart
     * playback on return.
     */
    boolean isJumpActivity=false;

    /**
     * Pull-to-refresh is on and the view's own load-more is off; further pages are also requested
     * from onScrollStateChanged once the position nears the end.
     */
    private void initRecyclerView(LRecyclerView recyclerView) {
        //          界面排布风格
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    /**
     * Wifi warning, rebuilt each time checkWifi finds no wifi; its button listeners dismiss it
     * through this field.
     */
    SimpleDialog mTipsDialog;

    /**
     * Besides inflating the layout, records mStartTime so the loading animation can be held for a
     * minimum time.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mStartTime = System.currentTimeMillis();
        return inflater.inflate(R.layout.fragment_home_second,container,false);
    }

    /**
     * Wires the list, empty view, loading animation and dialogs, registers for player events,
     * requests the first page, and creates the timer last. Without arguments it returns before the
     * handler, adapter and timer exist.
     */
    @Override
    protected void initView(View rootView) {
        if (rootView == null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        mType = arguments.getInt("KEY_HOME_SECOND_TYPE");

        mHandler = new MyHandler(this);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mHomeAdapter = new HomeAdapter(getActivity());
        mHomeAdapter.setOnItemClickListener(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mHomeAdapter);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        initRecyclerView(mRecyclerView);
        mRecyclerView.setLScrollListener(this);
        // The listener stays registered, so the height follows every later layout change.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerViewHeight = mRecyclerView.getHeight();
            }
        });

        mEmptyView = rootView.findViewById(R.id.empty_view);
        mEmptyImage = rootView.findViewById(R.id.empty_image);
        mEmptyText = rootView.findViewById(R.id.empty_text);
        mEmptyReload = rootView.findViewById(R.id.reload);
        // The reload button asks the list to refresh again.
        mEmptyReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.refresh();
            }
        });

        // The loading animation runs from here until setEmptyView stops it.
        mJumpText = rootView.findViewById(R.id.jump);
        mJumpText.setMode(11);
        mJumpText.startAnimation();
        mJumpText.setText(getString(R.string.jump_loading));

        mCommentDialog = new CommentDialog(mContext, R.style.my_dialog);
        initCommentDialog();
        List<DialogItemModel> modelList = new ArrayList<>();
        modelList.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
        iconDialog = new BaseBottomDialog(mContext, R.style.my_dialog, modelList);
        // Registered for player callbacks until onDestroy removes it.
        MusicManager.get().addPlayerEventListener(this);
        // First page: getData(false) sends empty paging keys.
        getData(false);


        initCommentDialog();
        // The timer is created only after the player listener is registered and the first request
        // has been sent.
        initTimer();
    }

    /**
     * Builds the periodic progress task that onPlayerStart schedules and onPlayerPause stops. Each
     * tick returns early while the sing screen is active, the fragment is hidden, or the feed is
     * not the recommended one.
     */
    private void initTimer() {
        mTimerTaskManager=new TimerTaskManager();
        mTimerTaskManager.setUpdateProgressTask(new Runnable() {
            @Override
            public void run() {
                if (SingActivity.sSingActive) {
                    return;
                }
                if (mHidden || mParentHidden) {
                    return;
                }
                if (mType != 0) {
                    return;
                }
                // Any exception from the holder or player is printed and swallowed inside the
                // tick.
                try {
                    if (mCurrentHolder != null) {
                        // Progress is pushed only for player status values above 1 other than 5,
                        // and not while the holder is showing its video view.
                        if (MusicManager.get().getStatus() > 1 && MusicManager.get().getStatus() != 5) {
                            if (mCurrentHolder.videoView != null && mCurrentHolder.videoView.getVisibility() == View.VISIBLE) {

                            } else {
                                mCurrentHolder.updateMusicInfo(MusicManager.get().getProgress(), MusicManager.get().getDuration(), MusicManager.get().getBufferedPosition());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On wifi it allows playback and stops asking from then on. Without wifi it shows a dialog and
     * returns at once with both flags unchanged, so the caller's isCanPlayMusic check still sees
     * the old value. Pause keeps playback blocked and asks again next time; continue allows
     * playback, stops asking and starts loadMusic itself.
     */
    private void checkWifi(){
        if (!PhoneUtil.isWifiConnected(getActivity())) {
            mTipsDialog = new SimpleDialog(mContext)
                    .setDialogCancelable(true)
                    .setDialogCanceledOnTouchOutside(true)
                    .setContent(R.string.play_sing_withou_wifi)
                    .setLeftText(R.string.pause_play)
                    .setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsDialog.dismiss();
                            isCheck=true;
                            isCanPlayMusic=false;
                        }
                    })
                    .setRightText(R.string.go_on_play)
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTipsDialog.dismiss();
                            isCheck=false;
                            isCanPlayMusic=true;
                            loadMusic();
                        }
                    })
                    .showDialog();
        } else {
            isCanPlayMusic=true;
            isCheck=false;
        }
    }

    /**
     * Starts the current item on the UI thread: the video for items that cannot play music,
     * otherwise the music through MusicManager. Returns when the fragment has no activity; a null
     * model or holder throws inside the try and is printed.
     */
    private void loadMusic(){
        if(getActivity()==null){
            return;
        }
        getActivity().runOnUiThread(() -> {
           try{
               // Items that cannot play music start their video and stop the music notification
               // instead.
               if (!mCurrentRecommendModel.canPlayMusic()) {
                   mCurrentHolder.startVideo();
                   MusicManager.get().stopNotification();
               } else {
                   // Releases any video first, so only the music player runs.
                   JCVideoPlayer.releaseAllVideos();
                   isloadMusic = true;
                   // The SongInfo depends on the holder's mPlayType as well as on the model.
                   SongInfo currSongInfo = mCurrentRecommendModel.toSongInfo(mCurrentHolder.mPlayType);
                   mCurrentHolder.updateSingPlayState(true);
                   SongInfo playingMusic = MusicManager.get().getCurrPlayingMusic();
                   LogUtil.d("MusicDetailActivity, playmusic");
                   // Resumes instead of restarting when either song id starts with the other. A
                   // playing id "123_a" and a current id "123" count as the same song, while "124"
                   // starts a new one.
                   if (currSongInfo != null && playingMusic != null
                           && !TextUtils.isEmpty(playingMusic.getSongId())
                           && !TextUtils.isEmpty(currSongInfo.getSongId())
                           && (playingMusic.getSongId().startsWith(currSongInfo.getSongId())
                           || currSongInfo.getSongId().startsWith(playingMusic.getSongId()))) {
                       MusicManager.get().resumeMusic();
                   } else {
                       MusicManager.get().playMusicByInfo(currSongInfo);
                   }
               }
           }catch (IllegalStateException e){
              e.printStackTrace();
           }catch (Exception e){
               e.printStackTrace();
           }
           // Runs before mOldRecommendModel is reassigned, so the read is posted for the item that
           // was playing before, or for the current one on the first start.
           updateRead();
            mOldRecommendModel = mCurrentRecommendModel;
        });
    }

    /**
     * Reacts to a change of current item or visibility: it is called after the first load, when
     * scrolling settles, when the fragment is shown or resumed, from handler code 2 and from
     * setSingType. For the recommended feed it resets the holder's progress even while hidden,
     * then either plays or marks the holder not playing.
     */
    private void notifyDetailChange() {
        if (mCurrentRecommendModel == null || mCurrentHolder == null) {
            return;
        }

        if (mType == 0) {
            if (mCurrentHolder != null) {
                mCurrentHolder.setbackProgress();
            }
            if (mHidden || mParentHidden) {
                return;
            }
            // On wifi, checkWifi sets the flags immediately. Without wifi, it only shows a dialog,
            // and the flags change when a button is pressed; its continue button then starts the
            // music itself.
            if(isCheck){
                checkWifi();
            }
            // Without wifi, the first pass still sees isCanPlayMusic false, so the holder shows
            // not playing while the dialog is open.
            if (isCanPlayMusic) {
                loadMusic();
            } else {
                isloadMusic=false;
                if (mCurrentHolder != null) {
                    mCurrentHolder.updateSingPlayState(false);
                }
            }
        } else {
            // Other feeds do not autoplay: music pauses and videos stop on each item change.
            MusicManager.get().pauseMusic();
            JCVideoPlayer.releaseAllVideos();
        }
    }

    /**
     * Dispatches taps on the parts of a feed item by view id, and ignores them while hidden.
     * Navigation branches call goToOtherActivity first, so playing music is paused and restarted
     * by resumeActivity on return.
     */
    @Override
    public void onItemClick(View view, int position, RecommendModel recommendModel,
                            HomeAdapter.ViewHolder holder) {
        if (mHidden || mParentHidden) {
            return;
        }

        switch (view.getId()) {
            case R.id.music_detail:
                goToOtherActivity();
                // Started through MainActivity with request code 1001, so the result goes to that
                // activity rather than to this fragment.
                Intent intent = new Intent(getActivity(), MusicDetailActivity.class);
                intent.putExtra("KEY_OPUS_ID", recommendModel.opus_id);
                ((MainActivity) getActivity()).startActivityForResult(intent, 1001);
                break;
            case R.id.cooperation:
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    goToOtherActivity();
                    // Items that cannot play music open the contest web page from the stored
                    // SYMBOL_CONTENT address; others open ChangeSingActivity with the model.
                    boolean isGAME=recommendModel.canPlayMusic();
                    if(!isGAME){
                        WebViewJsActivity.startWebActivity(getActivity(),"靓声音雄大赛",OssUtils.getRealUrl(SharedPrefsHelper.getValue("SYMBOL_CONTENT",""),0));
                    }else{
                        intent = new Intent(getActivity(), ChangeSingActivity.class);
                        intent.putExtra("KEY_MUSIC_INFO", recommendModel);
                        startActivity(intent);
                    }

                }else{
                    // Without a login, the login screen opens only when the parent fragment's
                    // activity is a MainActivity.
                    Fragment homeFragment =  getParentFragment();
                    if(homeFragment!=null){
                        FragmentActivity homeActivity=homeFragment.getActivity();
                        if(homeActivity!=null&&homeActivity instanceof MainActivity){
                            ((MainActivity)getActivity()).goToLoginActivity();
                        }
                    }
                }
                break;
            case R.id.love:
               // Toggles the item's playback, music through MusicManager or the video through its
               // start button.
               getActivity().runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if(recommendModel.canPlayMusic()) {
                           if (MusicManager.isPlaying()) {
                               MusicManager.get().pauseMusic();
                           } else {
                               MusicManager.get().resumeMusic();
                           }
                       }else {
                           holder.videoView.performStartClick();
                       }
                   }
               });
                // Opened right after the toggle, whichever way playback went.
                Intent intent1 = new Intent(mContext, CreateSimpleActivity.class);
                startActivity(intent1);
                break;
            case R.id.user_icon:
                // The profile opens only for another user's item; taps on the signed-in user's own
                // items do nothing.
                if (recommendModel != null && recommendModel.userInfo != null && !SharedPrefsHelper.getValue("customer_id", "").equals(recommendModel.userInfo.userId)) {
                    goToOtherActivity();
                    Intent intent3 = new Intent(getActivity(), FriendInfoActivity.class);
                    intent3.putExtra("friendId", recommendModel.userInfo.userId);
                    intent3.putExtra("nickName", recommendModel.userInfo.nick);
                    intent3.putExtra("FriendIcon", recommendModel.userInfo.icon);
                    startActivity(intent3);
                }
                break;
            case R.id.activity_title:
                goToOtherActivity();
                WebViewJsActivity.startWebActivity(getActivity(),getString(R.string.game_name),OssUtils.getRealUrl(SharedPrefsHelper.getValue("SYMBOL_CONTENT",""),0));
                break;
            case R.id.user_title:
                goToOtherActivity();
                WebViewJsActivity.startWebActivity(getActivity(),recommendModel.user_title.merchant_name,OssUtils.getRealUrl(recommendModel.user_title.business_url,0));
                break;
            case R.id.opus_title:
                goToOtherActivity();
                WebViewJsActivity.startWebActivity(getActivity(),recommendModel.opus_title.merchant_name,OssUtils.getRealUrl((recommendModel.opus_title).business_url,0));
                break;
            case R.id.attention_state:
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    SimpleService.updateAttentionView(getActivity(), recommendModel, holder);
                } else {
                    Fragment homeFragment =  getParentFragment();
                    if(homeFragment!=null){
                        FragmentActivity homeActivity=homeFragment.getActivity();
                        if(homeActivity!=null&&homeActivity instanceof MainActivity){
                            ((MainActivity)getActivity()).goToLoginActivity();
                        }
                    }
                }
                break;
            case R.id.like_count:
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    // oldLike keeps the like state from before the first tap and is set only while
                    // empty, so updateLike can tell whether the final state differs from it.
                    if(TextUtils.isEmpty(recommendModel.oldLike)){
                        recommendModel.oldLike=recommendModel.isLike;
                    }
                    holder.refreshLickIcon(true,recommendModel);
                    mLikeRecommendModel = recommendModel;

                    // For items whose type is "3", a tip is shown on the first like, once per
                    // user, tracked by a per-user preferences key.
                    if("3".equals(recommendModel.type)&&SharedPrefsHelper.getValue(SharedPrefsHelper.getUserKey("KEY_FIRST_CLICK_LIKE"), true)) {
                        SharedPrefsHelper.putValue(SharedPrefsHelper.getUserKey("KEY_FIRST_CLICK_LIKE"), false);
                        ToastUtil.toastCenter(R.string.double_click_notice_play_list,getContext());
                    }
                    // Debounce: three taps 200 ms apart lead to a single updateLike 500 ms after
                    // the third.
                    mHandler.removeMessages(MSG_UPDATE_LIKE);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIKE,500);

                    break;
                }else{
                    Fragment homeFragment =  getParentFragment();
                    if(homeFragment!=null){
                        FragmentActivity homeActivity=homeFragment.getActivity();
                        if(homeActivity!=null&&homeActivity instanceof MainActivity){
                            ((MainActivity)getActivity()).goToLoginActivity();
                        }
                    }
                }
                break;
            case R.id.share_count:
                // Built on each tap, with the user info and type of the item shared.
                mShareDialog = ShareDialog.getDefaultShareDialog(getActivity(), recommendModel.userInfo, "4".equals(recommendModel.type));
                mShareDialog.show();
                mShareDialog.setMyDialogInterface(this);
                break;
            // Opens the comments. isCommentShow blocks repeat taps until the request ends, nextKey
            // is reset for the first page, and CommentCount is parsed from commentNum, which must
            // be a decimal integer string for Integer.parseInt. The list is fetched for
            // mCurrentRecommendModel, the item the scroll position points at.
            case R.id.comment_count:
                if(isCommentShow) {
                    isCommentShow=false;
                    nextKey="";
                    this.CommentCount=Integer.parseInt(recommendModel.commentNum);
                    getCommentList(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * After the first page arrives, the recommended feed takes item 0 as current and starts it.
     */
    @Override
    public void onLoadFirstListener() {
        if (mHidden || mParentHidden) {
            return;
        }
        if (mType == 0) {
            mCurrentPosition = 0;
            mCurrentRecommendModel = mHomeAdapter.getItem(0);
            mOldHolder = mCurrentHolder;
            mCurrentHolder = mHomeAdapter.getItemHolder(0);

            notifyDetailChange();
        }
    }

    /**
     * Maps a percentage onto the loaded duration: with musicTime 200000 and progress 25 it seeks
     * to 200000 * 25 / 100 = 50000. It then moves the lyric index to the new player position, and
     * does nothing until loading has finished.
     */
    @Override
    public void seekToAdapter(int progress) {
        if(AsyncLoading&&musicTime>0) {
            MusicManager.get().seekTo(musicTime * progress / 100);
            mCurrentHolder.setLrcIndex(MusicManager.get().getProgress());
        }
    }

    /**
     * Reruns notifyDetailChange for the current item.
     */
    @Override
    public void setSingType(int isChange) {
        notifyDetailChange();
    }

    /**
     * Stops or restarts the progress task, but only once music has finished loading.
     */
    @Override
    public void setStopTimer(boolean isStop) {

        if(AsyncLoading) {
            if (isStop) {
                mTimerTaskManager.stopSeekBarUpdate();
            } else {
                mTimerTaskManager.scheduleSeekBarUpdate();
            }
        }
    }

    /**
     * The followed feed keeps no playback. Hiding marks the holder not playing and posts a read,
     * without pausing the player. Showing looks up the model and holder at mCurrentPosition again
     * and replays them through notifyDetailChange.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
        if (mType == 1) {
            return;
        }
        if (mHidden) {
            if(mCurrentHolder!=null){
                mCurrentHolder.updateSingPlayState(false);
            }
            updateRead();
        } else {
            mCurrentRecommendModel = mHomeAdapter.getItem(mCurrentPosition);
            mOldHolder = mCurrentHolder;
            mCurrentHolder = mHomeAdapter.getItemHolder(mCurrentPosition);
            notifyDetailChange();
        }
    }

    /**
     * The recommended feed always asks for the next page; other types go on only while nextKey is
     * non-empty.
     */
    @Override
    public void onLoadMore() {
        if (mHidden || mParentHidden) {
            return;
        }
        if (mType == 0) {
           getData(true);
        } else {
            if(!TextUtils.isEmpty(nextKey)){
                getData(true);
            }
        }
    }

    /**
     * Reloads from the first page unless the fragment is hidden.
     */
    @Override
    public void onRefresh() {
        if (mHidden || mParentHidden) {
            return;
        }
        getData(false);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        mDistanceY = dy;
    }

    /**
     * Acts only when scrolling stops and the list height is known. The position is the integer
     * division of the distance by the height, so a height of 1200 and a distance of 3000 give 2.
     */
    @Override
    public void onScrollStateChanged(int newState) {
        if (mHidden || mParentHidden) {
            return;
        }
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (mRecyclerViewHeight <= 0) {
            return;
        }
        mCurrentPosition = mDistanceY / mRecyclerViewHeight;
        // Loads more once the position is within the last four items and no load is running: with
        // 20 items, position 16 loads because 16 > 15. With an empty mNextKey only types 0 and 1
        // load, and mIsLoadMore is cleared when the response or error arrives.
        if (mCurrentPosition > mHomeAdapter.getItemCount() - 5 && !mIsLoadMore) {
            if(TextUtils.isEmpty(mNextKey)){
                if (mType == 0||mType ==1) {
                    mIsLoadMore = true;
                    getData(true);
                }
            }else {
                mIsLoadMore = true;
                getData(true);
            }

        }
        // For the recommended feed, the item at the settled position becomes current and starts
        // playing.
        if (mType == 0) {

            mCurrentRecommendModel = mHomeAdapter.getItem(mCurrentPosition);
            mOldHolder = mCurrentHolder;
            mCurrentHolder = mHomeAdapter.getItemHolder(mCurrentPosition);
            notifyDetailChange();
        }
    }

    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }

    /**
     * Skipped while the sing or music detail screen reports itself active. Otherwise shows the
     * current holder as playing, turns the previous holder off and schedules progress updates.
     */
    @Override
    public void onPlayerStart() {
        if (SingActivity.sSingActive || MusicDetailActivity.sActive) {
            return;
        }
        if (mCurrentHolder != null) {
            mCurrentHolder.updateSingPlayState(true);
        }
        if (mOldHolder != null && mOldHolder != mCurrentHolder) {
            mOldHolder.updateSingPlayState(false);
        }
        mTimerTaskManager.scheduleSeekBarUpdate();
    }

    /**
     * Same guard as onPlayerStart; marks the current holder paused and stops progress updates.
     */
    @Override
    public void onPlayerPause() {
        if (SingActivity.sSingActive || MusicDetailActivity.sActive) {
            return;
        }
        if (mCurrentHolder != null) {
            mCurrentHolder.updateSingPlayState(false);
        }
        mTimerTaskManager.stopSeekBarUpdate();
    }

    @Override
    public void onPlayCompletion(SongInfo songInfo) {
        if (mHidden || mParentHidden || mType == 1 ) {
            return;
        }
        if (SingActivity.sSingActive || !MusicDetailActivity.sActive) {
            return;
        }
    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onMusicSwitch(SongInfo songInfo) {

    }

    @Override
    public void onError(String message) {

    }

    /**
     * Logged before the guard. When loading finishes, stores the duration and sets it as the
     * holder's maximum; when loading restarts, clears both, so seek and timer requests are
     * ignored.
     */
    @Override
    public void onAsyncLoading(boolean isAsyncLoading) {
        LogUtil.d("onAsyncLoading, b:" + isAsyncLoading);
        if (SingActivity.sSingActive || MusicDetailActivity.sActive) {
            return;
        }

        if(isAsyncLoading) {
            AsyncLoading=true;
            musicTime=MusicManager.get().getDuration();
            LogUtil.d("musicTime >>>  "+musicTime);
            if(mCurrentHolder!=null) {
                mCurrentHolder.setMaxTime(musicTime);
            }
        }else {
            AsyncLoading=false;
            musicTime=0;
        }
    }

    /**
     * Handles the chosen share target: closes the dialog and shares mCurrentRecommendModel. On
     * success the current holder's share count is raised; toasts go through runOnUiThread and only
     * when isSafeNext returns true.
     */
    @Override
    public void onClick(DialogItemModel model) {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        SimpleService.shareProduct(model.type, getActivity(), null, -1, new ShareModel(mContext, mCurrentRecommendModel), "", new SimpleService.OnServiceEListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if(mCurrentHolder!=null) {
                    mCurrentHolder.addShareCount(mCurrentRecommendModel);
                }
                if (isSafeNext()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast(R.string.share_success);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(Throwable e) {
                if (isSafeNext()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast(R.string.share_failed_again);
                        }
                    });
                }
            }
        });
    }

    /**
     * Being static and holding only a weak reference, a pending delayed message does not keep the
     * fragment reachable; once the fragment is collected, messages are dropped.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<HomeSecondFragment> weakReference;

        public MyHandler(HomeSecondFragment homeSecondFragment) {
            this.weakReference = new WeakReference<>(homeSecondFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeSecondFragment homeSecondFragment = weakReference.get();
            if (homeSecondFragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SET_VIEW:
                    homeSecondFragment.setEmptyView();
                    break;

                case 2:
                    // 刷新歌曲
                    homeSecondFragment.refreshMusic();
                    break;
                case MSG_UPDATE_LIKE:
                    homeSecondFragment.updateLike();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 刷新歌曲
     */
    private void refreshMusic() {
        notifyDetailChange();
    }

    /**
     * Fetches the recommended feed: load-more sends both stored keys, and refresh sends empty
     * ones. A 200 with data replaces or appends through refreshData with list type 0 and stores
     * the new keys. A 200 without data changes nothing, and other codes toast the response. Every
     * answer clears mIsLoadMore so scrolling can load again.
     */
    private void getRecommendList(final boolean isLoad){

        APIService.homeRecommend(new Observer<RecommendResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                toast(R.string.net_not_work);
                mIsLoadMore = false;
                // setEmptyViewOrWait ends the loading state even after a failure, so the list or
                // the error view replaces the animation.
                setEmptyViewOrWait(!TextUtils.isEmpty(nextKey));
            }

            @Override
            public void onNext(RecommendResponse recommendResponse) {
                mIsLoadMore = false;
                LogUtil.e("response:"+(recommendResponse != null && recommendResponse.data != null ? recommendResponse.data.data : null));
                if (recommendResponse != null) {
                    if (recommendResponse.code == 200) {
                        if(recommendResponse.data!=null){
                            mHomeAdapter.refreshData(recommendResponse.data.data, 0, isLoad);
                            mNextKey = recommendResponse.data.nextKey;
                            mNextKeyUser=recommendResponse.data.nextKeyUser;
                            setEmptyViewOrWait(isLoad);
                        }
                    } else {
                        toast(recommendResponse);
                    }
                } else {
                    toast(R.string.net_not_work);
                }
            }
        },mMoodId,isLoad?mNextKey:"",isLoad?mNextKeyUser:"");
    }

    /**
     * Same flow as getRecommendList, with an empty mood and list type 1 in refreshData.
     */
    private void getCooperation(final boolean isLoad){

        APIService.cooperation(new Observer<RecommendResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                toast(R.string.net_not_work);
                mIsLoadMore = false;
                setEmptyViewOrWait(!TextUtils.isEmpty(nextKey));
            }

            @Override
            public void onNext(RecommendResponse recommendResponse) {
                mIsLoadMore = false;
                if (recommendResponse != null) {
                    if (recommendResponse.code == 200) {
                        mHomeAdapter.refreshData(recommendResponse.data.data, 1, isLoad);
                        mNextKey = recommendResponse.data.nextKey;
                        mNextKeyUser=recommendResponse.data.nextKeyUser;
                        setEmptyViewOrWait(isLoad);
                    } else {
                        toast(recommendResponse);
                    }
                } else {
                    toast(R.string.net_not_work);
                }
            }
        },"",isLoad?mNextKey:"",isLoad?mNextKeyUser:"");
    }

    /**
     * Fetches the followed feed with one key: an empty key means the first page and replaces the
     * list, and a non-empty one appends. Only mNextKey is updated, and the loading state ends on
     * any 200 answer, even one without data.
     */
    private void getAttention(final String nextKey){

        APIService.homeFollow(new Observer<ResponseWithKey>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                toast(R.string.net_not_work);
                mIsLoadMore = false;
                setEmptyViewOrWait(!TextUtils.isEmpty(nextKey));
            }

            @Override
            public void onNext(ResponseWithKey response) {
                mIsLoadMore = false;
                if (response != null) {
                    if (response.code == 200) {
                        if (response.data != null) {
                            mHomeAdapter.refreshData(response.data, 2, !TextUtils.isEmpty(nextKey));
                            mNextKey = response.nextKey;
                        }

                        setEmptyViewOrWait(!TextUtils.isEmpty(nextKey));
                    } else {
                        toast(response);
                    }
                } else {
                    toast(R.string.net_not_work);
                }
            }
        },nextKey);

    }

    /**
     * 添加一个屏蔽词
     */
    private void addBadWords(String userCont,String handleCont){

        // Fire-and-forget: success and error are both ignored, and the fixed type argument is sent
        // as it is.
        APIService.addBadwords(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel response) {
            }
        },SharedPrefsHelper.getValue("customer_id", ""),"6 ",userCont,handleCont);

    }

    /**
     * 评论弹出框
     */
    public void initCommentDialog() {
        // Dialog actions by type: 0 deletes the comment, 1 opens its replies page, 2 loads the
        // next page, and 3 reloads from the start.
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            public void onClick(int type, CommentOneModel model) {
                if (type == 0) {
                    deleteComment(model);
                } else if (type == 1) {
                    goToOtherActivity();
                    Intent intent = new Intent(mContext, SecondCommentActivity.class);
                    intent.putExtra("comment", model.commentsOneId);
                    intent.putExtra("opus_id", mCurrentRecommendModel.opus_id);
                    intent.putExtra("comment_userID", model.customerId);
                    startActivity(intent);
                    mCommentDialog.dismiss();
                }else if(type==2){
                    getCommentList(1);
                }else if(type==3){
                    nextKey ="";
                    getCommentList(2);
                }
            }

            // Needs a login. With no target user, the comment is addressed to the item's author.
            // When MessageCheckUtil.isCanUse returns true, the text goes to addBadWords instead of
            // being posted, and the list is reloaded with the count unchanged; otherwise
            // addComment posts it.
            @Override
            public void send(String text, String commentsParentId, String commentUserId, String type) {
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    if(TextUtils.isEmpty(commentUserId)&&mCurrentRecommendModel!=null&&mCurrentRecommendModel.userInfo!=null){
                        commentUserId=mCurrentRecommendModel.userInfo.userId;
                    }
                    if(MessageCheckUtil.isCanUse(text)) {
                        addBadWords(text, MessageCheckUtil.uploadMsg(text));
                        nextKey = "";
                        if (mCurrentHolder != null) {
                            mCurrentHolder.updateCommentCoutn(CommentCount,mCurrentRecommendModel);
                        }
                        getCommentList(0);
                    }else {
                        addComment(text, commentsParentId, commentUserId, type);
                    }
                } else {
                    Fragment homeFragment =  getParentFragment();
                    if(homeFragment!=null){
                        FragmentActivity homeActivity=homeFragment.getActivity();
                        if(homeActivity!=null&&homeActivity instanceof MainActivity){
                            ((MainActivity)getActivity()).goToLoginActivity();
                        }
                    }
                }
            }

            // Runs on the UI thread. When signed in it shows the report sheet: the entry at
            // position 1 opens ReportFriendActivity with the comment's ids and text, and any
            // choice closes the sheet.
            @Override
            public void reportComment(String comments, String commentsId,String commentsParentId, String user_id) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            iconDialog.show();
                            iconDialog.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    if (position == 1) {
                                        Intent index = new Intent(mContext, ReportFriendActivity.class);
                                        index.putExtra("type", "3");
                                        index.putExtra("friendId", user_id);
                                        index.putExtra("opus_id", mCurrentRecommendModel.opus_id);
                                        index.putExtra("commentsId", commentsId);
                                        index.putExtra("commentsParentId", commentsParentId);
                                        index.putExtra("comments", comments);
                                        startActivity(index);
                                    }
                                    iconDialog.dismiss();
                                }
                            });
                        } else {
                            Fragment homeFragment =  getParentFragment();
                            if(homeFragment!=null){
                                FragmentActivity homeActivity=homeFragment.getActivity();
                                if(homeActivity!=null&&homeActivity instanceof MainActivity){
                                    ((MainActivity)getActivity()).goToLoginActivity();
                                }
                            }
                        }
                    }
                });

            }

            // Pauses playback through goToOtherActivity, opens the commenter's profile and closes
            // the dialog.
            @Override
            public void lookFriend(String id, String nickName, String icon) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToOtherActivity();
                        Intent intent = new Intent(mContext, FriendInfoActivity.class);
                        intent.putExtra("friendId", id);
                        intent.putExtra("nickName", nickName);
                        intent.putExtra("FriendIcon", icon);
                        startActivity(intent);
                        mCommentDialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * 获取评论
     */
    private void getCommentList(int requestType){
        // requestType 0 and 2 replace retData, and 1 appends the next page. The request always
        // sends the current nextKey, so callers clear it before types 0 and 2. With no current
        // item it only releases the isCommentShow guard.
        if(mCurrentRecommendModel==null){
            isCommentShow=true;
            return;
        }
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog is shown again with the comments already held.
                mCommentDialog.showCommentDialog(retData,nextKey,mCommentDialog.isShowing(),requestType,CommentCount);
                isCommentShow=true;
            }

            @Override
            public void onNext(CommentListResponse response) {
                isCommentShow=true;
                if(response!=null&&response.code==200){
                    // The key is stored before the branches. After a first page of 20 comments
                    // with a non-empty key, type 1 fetches the following page and grows retData.
                    nextKey=response.nextKey;
                    if(requestType==0){
                        nextKey=response.nextKey;
                        retData.clear();
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData,nextKey,mCommentDialog.isShowing(),requestType,CommentCount);
                    }else if(requestType==1){
                        nextKey=response.nextKey;
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData,nextKey,mCommentDialog.isShowing(),requestType,CommentCount);
                    }else if(requestType==2){
                        nextKey=response.nextKey;
                        retData.clear();
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData,nextKey,mCommentDialog.isShowing(),requestType,CommentCount);
                    }
                }else{
                   mCommentDialog.showCommentDialog(retData,nextKey,mCommentDialog.isShowing(),requestType,CommentCount);
                }

            }
        },mCurrentRecommendModel.opus_id,nextKey);
    }

    /**
     * 添加新评论
     */
    private void addComment(String text,String commentsParentId,String commentsUserId,String type){
        // On success the count rises by one, paging restarts and the first page is reloaded so the
        // new comment appears; errors and other codes change nothing.
        if(mCurrentRecommendModel==null){
            return;
        }

        APIService.addComment(new Observer<AddCommentModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AddCommentModel response) {
                if(response!=null&&response.code==200){
                        CommentCount++;
                        nextKey = "";
                        if (mCurrentHolder != null) {
                            mCurrentHolder.updateCommentCoutn(CommentCount,mCurrentRecommendModel);
                        }
                        getCommentList(0);

                }
            }
        },mCurrentRecommendModel.opus_id,commentsParentId,text,commentsUserId,type);

    }

    /**
     *删除评论
     */
    private void deleteComment(CommentOneModel commentOneModel){
        // On success the comment is removed locally instead of reloading the list. The count drops
        // by the comment plus its replies, so 10 with countTwo 3 becomes 6.
        if(mCurrentRecommendModel==null){
            return;
        }
        APIService.delComment(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel response) {
                if(response!=null&&response.code==200){
                    retData.remove(commentOneModel);
                    CommentCount-=1+commentOneModel.countTwo;
                    if (mCurrentHolder != null) {
                        mCurrentHolder.updateCommentCoutn(CommentCount,mCurrentRecommendModel);
                    }
                    mCommentDialog.showCommentDialog(retData,nextKey,mCommentDialog.isShowing(),0,CommentCount);
                }
            }
        },mCurrentRecommendModel.opus_id,commentOneModel.commentsOneId,"");
    }

    /**
     * Routes by mType, and load-more passes the stored key. The followed feed needs a login and
     * otherwise opens the login screen through MainActivity; other types load nothing.
     */
    private void getData(boolean isLoad){
        if(mType==0){
            getRecommendList(isLoad);
        }else if (mType == 1) {
            if (SharedPrefsHelper.getValue("isLogin", false)) {
                getAttention(isLoad?mNextKey:"");
            } else {
                Fragment homeFragment =  getParentFragment();
                if(homeFragment!=null){
                    FragmentActivity homeActivity=homeFragment.getActivity();
                    if(homeActivity!=null&&homeActivity instanceof MainActivity){
                        ((MainActivity)getActivity()).goToLoginActivity();
                    }
                }
            }
        }
    }

    /**
     * Except for the followed feed, resumeActivity restarts playback that a jump to another screen
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mType!=1) {
            resumeActivity();
        }
    }

    /**
     * Posts a read for the item when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        updateRead();
    }

    /**
     * 更新阅读量
     */
    private void updateRead() {
        // Prefers the previously played item and falls back to the current one. No listener is
        // passed, so the result is not observed here.
        if (mOldRecommendModel != null) {
            SimpleService.postRead(mOldRecommendModel, null);
        } else {
            if (mCurrentRecommendModel != null) {
                SimpleService.postRead(mCurrentRecommendModel, null);
            }
        }
    }

    /**
     * 更新你喜欢
     */
    private void updateLike() {
        // Sends a like update only for a model whose isLike differs from oldLike. Success copies
        // isLike into oldLike so the next call skips that model, and a failure leaves them apart
        // so a later call sends again. The current model is checked only when the previous one is
        // null or unchanged.
        if (mOldRecommendModel != null && !mOldRecommendModel.isLike.equals(mOldRecommendModel.oldLike)) {
            SimpleService.updateLike(mOldRecommendModel.opus_id, new SimpleService.OnServiceListener<BaseModel>() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                  mOldRecommendModel.oldLike=mOldRecommendModel.isLike;
                }

                @Override
                public void onError(Throwable e) {
                 e.printStackTrace();
                }
            });
        } else {
            if (mCurrentRecommendModel != null && !mCurrentRecommendModel.isLike.equals(mCurrentRecommendModel.oldLike)) {
                SimpleService.updateLike(mCurrentRecommendModel.opus_id, new SimpleService.OnServiceListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        mCurrentRecommendModel.oldLike=mCurrentRecommendModel.isLike;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
            }
        }
        // Copied to a local so the success callback updates the model that was sent, even if
        // mLikeRecommendModel changes meanwhile; models already handled above are skipped.
        final RecommendModel likeModel = mLikeRecommendModel;
        if (likeModel != null && likeModel != mOldRecommendModel && likeModel != mCurrentRecommendModel
                && !likeModel.isLike.equals(likeModel.oldLike)) {
            SimpleService.updateLike(likeModel.opus_id, new SimpleService.OnServiceListener<BaseModel>() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    likeModel.oldLike=likeModel.isLike;
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Unregisters from player events and removes the progress task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicManager.get().removePlayerEventListener(this);
        mTimerTaskManager.onRemoveUpdateProgressTask();
    }

    /**
     * Ends the loading animation and the refresh indicator, then shows the list when it has items
     * and the empty view otherwise.
     */
    private void setEmptyView() {
        mJumpText.stopAnimation();
        mRecyclerView.refreshComplete();

        // A null adapter counts as empty.
        if (mHomeAdapter != null && mHomeAdapter.getItemCount() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);

            // An empty followed feed shows a no-follows message without a reload button; other
            // types show the network error message with a reload button.
            if (mType == 1) {
                mEmptyReload.setVisibility(View.GONE);
                mEmptyImage.setImageResource(R.mipmap.no_guan_zhu_data);
                mEmptyText.setText(R.string.no_guan_zhu_data);
            } else {
                mEmptyImage.setImageResource(R.mipmap.net_error);
                mEmptyText.setText(R.string.net_not_work);
                mEmptyReload.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the loading animation on for at least 2400 ms for the recommended feed and 1800 ms
     * otherwise, counted from inflation. For example, a type 0 answer 900 ms after inflation posts
     * MSG_SET_VIEW with a 1500 ms delay.
     */
    private void setEmptyViewOrWait(boolean isLoad) {
            long pastTime = System.currentTimeMillis() - mStartTime;
            int maxTime = (mType == 0 ? 2400 : 1800);
            if (pastTime < maxTime) {
                long delay = mStartTime + (mType != 0 ? 1800 : 2400) - System.currentTimeMillis();
                mHandler.sendEmptyMessageDelayed(MSG_SET_VIEW, delay);
            } else {
                setEmptyView();
            }

    }

    @Override
    public void onItemDoubleClick(View view, int postion, RecommendModel recommendModel, HomeAdapter.ViewHolder holder) {
    }

    /**
     * 在activity中进行了跳转处理
     *
     */
    private void goToOtherActivity() {
        // Called before leaving for another screen. Only when MusicManager reports music playing
        // does it stop the notification, pause, release videos, mark the holder paused and set the
        // flag for resumeActivity; otherwise the flag is cleared.
        if (MusicManager.isPlaying()) {
            isJumpActivity = true;
            MusicManager.get().stopNotification();
            MusicManager.get().pauseMusic();
            JCVideoPlayer.releaseAllVideos();
            if (mCurrentHolder != null) {
                mCurrentHolder.updateSingPlayState(false);
            }
        } else {
            isJumpActivity = false;
        }
    }

    /**
     * 当前界面的activity 重新展示出来的时候
     */
    private void resumeActivity() {
        // Restarts playback only when the fragment is visible, the parent activity is a
        // MainActivity and a jump paused the music. The flag is cleared before notifyDetailChange
        // runs.
        if(mHidden||mParentHidden){
            return;
        }
        Fragment homeFragment =  getParentFragment();
        if(homeFragment!=null){
            FragmentActivity homeActivity=homeFragment.getActivity();
            if(homeActivity!=null&&homeActivity instanceof MainActivity){
                if(isJumpActivity) {
                    isJumpActivity = false;
                    notifyDetailChange();
                }
            }
        }
    }
}
