/*
 * Shows one discovery channel as a paged video and song feed, and handles every action a user
 * takes on its items. getData picks one of two requests: the follow feed (follow flag set, channel
 * id "0", logged in) or channel content for mChannelId. The result comes back through an rx
 * Observer, moves to the UI thread, goes into MusicVideoAdapter, and setEmpty then chooses between
 * the list and the empty view. Item taps arrive in onClick and branch on the view id and the opus
 * type (4 video, 900 and 901 separate cases), leading to likes, boosts, sharing, the more menu, or
 * the comment dialog. The comment flow shares mCurrentVideoModel, mCurrentHolder, retData and
 * nextCommentKey. Detail screens report back through onActivityResult, which resumes playback at
 * mClickPosition.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dueeeke.videoplayer.util.PlayerUtils;
import com.dueeeke.videoplayer.util.ViewUtils;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.VideoWebViewActivity;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.base.RecyclerViewFragment;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.DiscoveryItemModel;
import com.fenrevex.intelligentmusic.bean.MoodModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.ZingBalance;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.HomeFollowResoponseV;
import com.fenrevex.intelligentmusic.bean.net.OneVideoResopnse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.BoostBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.EditEmailDialog;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.myinterface.OnDrillTaskListener;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.myinterface.ShareHelper;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.alivcvideo.SharedPreferenceUtils;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.DownloadVideoHelper;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.ItemDecoration.DividerDecoration;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Implements the adapter's item and banner callbacks, ShareHelper and OnDrillTaskListener, so item
 * taps, share results, playback events and banner taps from the adapter all arrive here.
 */
public class DiscoveryItemFragment extends RecyclerViewFragment implements MusicVideoAdapter.OnItemClickListener, ShareHelper, OnDrillTaskListener, MusicVideoAdapter.OnBannerClickListener {
    /**
     * Channel id, set by getInstance or restored from the saved bundle. It is parsed with
     * Integer.parseInt in initView and getFragmentId, so a non-null value must be numeric. The
     * value "0" together with mIsFollow selects the follow feed.
     */
    public String mChannelId;
    private MusicVideoAdapter mAdapter;
    /**
     * Paging cursor sent with each feed request. "" is the first page of the follow feed and "0"
     * the first page of a channel. A follow response replaces it with nextKey, while onLoadMore
     * sets it to the last channel item's feed_id.
     */
    private String mLastFeedId = "0";
    private boolean mIsFollow;
    private ShareDialog mShareDialog;

    private BaseBottomDialog mMoreDialog;

    private SimpleDialog mTipsDialog;

    /**
     * Item whose comment dialog is open. It is set on a comment tap and read by the comment list,
     * add, delete, reply and report paths, which all need it to be non-null.
     */
    private OpusModel mCurrentVideoModel;

    private String mFullUrl;
    private String mFullRate;
    /**
     * Outer listener that receives the playback events this fragment gets from the adapter. While
     * it is null those events are dropped.
     */
    private OnDrillTaskListener mOnDrillTaskListener;
    private boolean mRequestResume;
    /**
     * Adapter position of the last item opened through the default click branch. onActivityResult
     * uses it to pick the row whose player state is restored.
     */
    private int mClickPosition;
    private EditEmailDialog mEmailDialog;

    /**
     * Gate that lets only one comment-list request start from a tap. It is cleared in both onNext
     * and onError of getCommentList.
     */
    boolean isComment = true;
    private CommentDialog mCommentDialog;
    /**
     * Cursor for comment paging. It is reset to "" before the first page, a refresh, or a reload
     * after posting.
     */
    String nextCommentKey = "";
    /**
     * Gate shared by all items: while one like request is in flight, like taps on any item are
     * ignored. Every success and error callback of the three like methods sets it back to true.
     */
    boolean isLikeOpus = true;
    boolean isBoost = true;
    //举报评论弹窗的选项
    private List<DialogItemModel> iconModels = new ArrayList<>();
    private BaseBottomDialog mReportDialog;
    private BaseBottomDialog mDisDialog;
    /**
     * Comment rows shown in the dialog. Pages of type 1 are appended to it, while types 0 and 2
     * replace its contents.
     */
    private List<CommentOneModel> retData = new ArrayList<>();
    /**
     * Holder of the item whose comments are open. Comment counts are updated through it, and
     * dispatchTouchEvent checks taps against its seek bar.
     */
    private MusicVideoAdapter.BaseViewHolder mCurrentHolder;
    /**
     * Item list reused by the more dialog and cleared before each build, so options from the
     * previous item never carry over.
     */
    private List<DialogItemModel> mMoreItems = new ArrayList<>();

    /**
     * Set by onRefresh. Only the channel branch of getData reads it: after the data is shown it
     * starts playback and clears the flag.
     */
    private boolean isRefresh = false;

    /**
     * Topic list handed to the adapter with every feed result.
     */
    private List<MoodModel> topicData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Channel id and follow flag are restored before super.onCreateView runs, because the view
        // setup parses the channel id.
        if (savedInstanceState != null) {
            getDataFromBundle(savedInstanceState);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Values are written straight to the fields rather than to an arguments bundle. After the
     * fragment is recreated they return only through onSaveInstanceState and getDataFromBundle.
     */
    public static DiscoveryItemFragment getInstance(String id, boolean isFollow) {
        LogUtil.e("id:" + id + ", follow:" + isFollow);
        DiscoveryItemFragment fragment = new DiscoveryItemFragment();
        fragment.mChannelId = id;
        fragment.mIsFollow = isFollow;
        return fragment;
    }

    /**
     * The old list is emptied, then the field switches to the caller's list, which is kept by
     * reference rather than copied. A null argument leaves the field null, and the next feed
     * result passes that null to setTopicData.
     */
    public void  setTopics(List<MoodModel> datas){
        if(topicData != null) topicData.clear();
        topicData = datas;
    }

    //保存频道id和是否为关注页
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in getDataFromBundle.
        outState.putString("KEY_CHANNEL_ID", mChannelId);
        outState.putBoolean("KEY_CHANNEL_IS_FOLLOW", mIsFollow);
    }

    //初始化页面,设置listener
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Returns without building anything when there is no root view or isSafeNext is false,
        // which leaves mAdapter null. startVideo, pauseVideo and onResume check for that null.
        if (rootView == null || !isSafeNext()) {
            return;
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //mChannelId为空时SelectFrom为-1
        mAdapter = new MusicVideoAdapter(getActivity());
        mAdapter.setIsFollow(mIsFollow);
        mAdapter.setOnItemClickListener(this);
        // A null channel id gives -1; otherwise the id must parse as an int. For example "12"
        // gives 12, and a non-numeric id throws NumberFormatException here.
        mAdapter.setSelectFrom(mChannelId == null ? -1 : Integer.parseInt(mChannelId));
        mAdapter.setOnDrillTaskListener(this);
        mAdapter.setOnBannerClickListener(this);
        // Removing the item animator turns off RecyclerView's default add, remove and change
        // animations for feed updates.
        mRecyclerView.setItemAnimator(null);
        // The feed adapter is wrapped in LRecyclerViewAdapter, and the pull-to-refresh and
        // load-more listeners are registered on mRecyclerView below.
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(adapter);
        mAdapter.setDiscoverScrollListener(mRecyclerView, mLayoutManager);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        // Returning true consumes long presses on the list view itself, so nothing else handles
        // them.
        mRecyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        DividerDecoration divider = new DividerDecoration.Builder(getContext())
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.discovery_divider)
                .build();
        mRecyclerView.addItemDecoration(divider);
        // The empty view stays hidden until a response arrives. After that, setEmpty decides
        // whether it shows, using the text and image set here.
        mEmptyView.setVisibility(View.GONE);
        mEmptyText.setText(R.string.no_zuo_pin_collect);
        mEmptyImage.setImageResource(R.mipmap.no_zuo_pin_data_icon);
        startJump();
        // Starts the cursor on the first page for this feed kind. This matches what onRefresh and
        // setUserVisibleHint reset it to.
        mLastFeedId = mIsFollow ? "" : "0";//已关注为"",未关注为"0"
        initDialog();
        // A single email dialog instance. executeMore reuses it for every export and replaces its
        // listener each time.
        mEmailDialog = new EditEmailDialog(getActivity(), R.style.my_dialog);

    }

    //设置此fragment是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, the first page is requested again.
        if (this.getUserVisibleHint()) {
            // Every time the tab becomes visible it requests again from the first page, so the
            // list is replaced rather than appended to.
            mLastFeedId = mIsFollow ? "" : "0";
            getData();
        }
    }

    //从保存的Bundle中恢复频道数据
    private void getDataFromBundle(Bundle args) {
        if (args != null) {
            mChannelId = args.getString("KEY_CHANNEL_ID");
            mIsFollow = args.getBoolean("KEY_CHANNEL_IS_FOLLOW", false);
            LogUtil.e("getDataFromBundle :" + mChannelId + ", " + mIsFollow);
        }
    }

    //切换模式时回调
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    //获取发现关注、频道数据
    public void getData() {
        // Takes the follow branch only when all three conditions hold. A follow page whose user is
        // not logged in falls through to the channel request and still carries the follow cursor
        // "".
        if (mIsFollow && "0".equals(mChannelId) && (boolean)SharedPrefsHelper.getValue("isLogin",false)) {//如果是关注页面
            APIService.follow(new Observer<HomeFollowResoponseV>() {
                //请求失败,不显示错误页面设置空布局
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    toast(R.string.net_error_try_again);
                    mRecyclerView.refreshComplete();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // mJump and mEmptyView are null-checked here, so an error that arrives before
                    // those views exist does not throw.
                    if (mJump != null) mJump.stopAnimation();
                    if (mEmptyView != null) mEmptyView.setVisibility(View.GONE);
                }

                @Override
                public void onCompleted() {

                }

                //成功获取
                @Override
                public void onNext(final HomeFollowResoponseV homeFollowResoponseV) {
                    // Checked before getActivity() is used, so a response that arrives after the
                    // fragment has left its activity is dropped.
                    if (isSafeNext()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (homeFollowResoponseV != null) {
                                    if (homeFollowResoponseV.code == 200) {
                                        if (homeFollowResoponseV.data != null) {
                                            mAdapter.setTopicData(topicData);
                                            // The second argument is false only for the first page
                                            // (cursor ""). That is how refresh and first load are
                                            // told apart from later pages.
                                            mAdapter.refreshData(homeFollowResoponseV.data, !TextUtils.isEmpty(mLastFeedId));
                                        }
                                        // The server's nextKey becomes the cursor even when data
                                        // is null. onLoadMore does not change the cursor for the
                                        // follow feed, so this line is the only thing that moves
                                        // it forward.
                                        mLastFeedId = homeFollowResoponseV.nextKey;
                                    } else {
                                        toast(homeFollowResoponseV);
                                    }
                                }
                                mRecyclerView.refreshComplete();
                                setEmpty();
                            }
                        });
                    }
                }
            }, mLastFeedId);
        } else {//其它频道
        
            Log.e("getData", "请求 数据:" + mLastFeedId);
            // The channel request sends both the channel id and the cursor.
            APIService.getChannelContent(new Observer<DiscoveryItemModel>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    toast(R.string.net_error_try_again);
                    mRecyclerView.refreshComplete();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mJump.stopAnimation();
                    mEmptyView.setVisibility(View.GONE);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(final DiscoveryItemModel model) {
                    if (isSafeNext()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isSafeNext()) {
                                    // The update is posted to the list's message queue, and
                                    // isSafeNext is checked again at each hop because the fragment
                                    // can detach between posting and running.
                                    mRecyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isSafeNext()) {
                                                if (model != null) {
                                                    if (model.code == 200) {
                                                        if (model.data != null) {
                                                            Log.e("getData", mChannelId);
                                                            Log.e("getData", model.data.data.size() + "");
                                                            mAdapter.setTopicData(topicData);
                                                            // Cursor "0" means first page and passes false. Any
                                                            // other value passes true; for example, after
                                                            // onLoadMore sets the cursor to the last item's
                                                            // feed_id "57", the new items are passed with true.
                                                            mAdapter.refreshData(model.data.data, !"0".equals(mLastFeedId));
                                                        }
                                                    } else {
                                                        toast(model);
                                                    }
                                                }
                                                mRecyclerView.refreshComplete();
                                                setEmpty();
                                                if (isRefresh) {
                                                    // This runs after refreshData, so the adapter
                                                    // already holds the refreshed rows when playback
                                                    // starts.
                                                    mAdapter.startVideoByRefresh();
                                                    isRefresh = false;
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }, mChannelId, mLastFeedId);
        }
    }

    /**
     * Stops the loading animation, then shows the list or the empty view depending on whether the
     * adapter holds any rows. It runs after every successful response, including non-200 codes.
     */
    private void setEmpty() {
        if (mJump != null)
            mJump.stopAnimation();
        // Counts only the inner MusicVideoAdapter, not the LRecyclerViewAdapter wrapper.
        if (mAdapter.getItemCount() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            if (mEmptyView != null)
                mEmptyView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            if (mEmptyView != null)
                mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    //下拉刷新时回调,关注时feed_id为""否则为"0"
    @Override
    public void onRefresh() {
        // Same reset as setUserVisibleHint, so a pull-to-refresh replaces the list with the first
        // page.
        mLastFeedId = mIsFollow ? "" : "0";
        isRefresh = true;
        getData();
    }

    @Override
    public void onLoadMore() {
        try {
            // Only the channel feed derives its cursor from the last row. The follow feed keeps
            // the nextKey from the previous response.
            if (!mIsFollow) {
                // With an empty adapter the index is -1. The surrounding try also covers that
                // case: any exception is printed and getData is skipped.
                mLastFeedId = mAdapter.getItem(mAdapter.getItemCount() - 1).feed_id;
            }
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel, final UserInfoModel userInfo, final int position, View view) {
        LogUtil.e("click item:" + view + ", " + R.id.iv_boost);
        // A null view ends the method. Otherwise the branch is chosen by view id, and for some ids
        // by opusModel.type as well.
        if (view == null) return;
        switch (view.getId()) {
            case R.id.image:
                // The image opens a web page built from the item's name and skip_url.
                WebViewJsActivity.startWebActivity(getActivity(),opusModel.name,opusModel.skip_url);
                break;
            case R.id.tv_share_count:
                if (LoginActivity.isLogin(getActivity())){
                    // The dialog is built on each share tap, with the user info and the video
                    // flag of the tapped item.
                    mShareDialog = ShareDialog.getDefaultShareDialog(mContext, opusModel.userInfo, opusModel.type == 4, !(mIsFollow && "0".equals(mChannelId)));
                    mShareDialog.show();
                    mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                        @Override
                        public void onClick(final DialogItemModel model) {
                            if (mShareDialog != null) mShareDialog.dismiss();
                            if (isSafeNext()) {
                                // A video URL is taken from the player only for type 4, which
                                // requires the holder to be a VideoViewHolder; other types pass
                                // "". The position lets the share result remove or update the
                                // right row.
                                SimpleService.shareProduct(model.type, getActivity(), DiscoveryItemFragment.this, position, new ShareModel(getContext(), opusModel), opusModel.type == 4 ? ((MusicVideoAdapter.VideoViewHolder) holder).videoView.getUrl() : "", new SimpleService.OnServiceEListener<BaseModel>() {

                                    @Override
                                    public void onError(Throwable e) {
                                        if (isSafeNext()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isSafeNext()) {
                                                        toast(R.string.share_failed_again);
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onSuccess(BaseModel model1) {
                                        //12为不感兴趣
                                        if (model.type == 12) {
                                            onUnInterest(position);
                                            toast(R.string.reduce_relative_because_of_uninterest);
                                        } else {
                                            // The instanceof check guards the cast, so only video
                                            // rows get their share count refreshed.
                                            if (holder instanceof MusicVideoAdapter.VideoViewHolder) {
                                                ((MusicVideoAdapter.VideoViewHolder) holder).updateShare(opusModel, position);
                                            }
                                            if (isSafeNext()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (isSafeNext()) {
                                                            toast(R.string.share_success);
                                                        }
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
                        }
                    });
            }
                break;
            case R.id.view_now:
                // Type 900 opens the video web page with the row's play timer and read state. Type
                // 901 opens the web ad page. Other types do nothing on this view.
                if (opusModel.type == 900) {
                    MusicVideoAdapter.BaseViewHolder itemHolder = mAdapter.getItemHolder(position);
                    VideoWebViewActivity.startWebActivity(getActivity(), opusModel.name, opusModel.skip_url, position,
                            ((MusicVideoAdapter.VideoViewHolder)itemHolder).playTimer, ((MusicVideoAdapter.VideoViewHolder)itemHolder).mHasReadComplete, opusModel);
                }else if(opusModel.type == 901){
                    WebViewJsActivity.startWebAdActivity(getActivity(),opusModel.name,opusModel.skip_url,opusModel);
                }
                break;
            default:
                // The position is recorded before opening any screen, so onActivityResult can
                // restore that row later.
                mClickPosition = position;
                if(opusModel.type == 4){
                    // The adapter is told which row was opened. The holder's current position,
                    // start time, play timer and read flag are then passed on so the detail screen
                    // can continue from the same point.
                    mAdapter.setLastVideoPosition(position);
                    MusicVideoAdapter.VideoViewHolder itemHolder = (MusicVideoAdapter.VideoViewHolder) mAdapter.getItemHolder(position);
                    Log.e("clickItem","\r\n" +
                            "mCurrentPosition----------" + itemHolder.mCurrentPosition + "\r\n"+
                            "startTime----------" + itemHolder.startTime + "\r\n"+
                            "playTimer----------" + itemHolder.playTimer + "\r\n"+
                            "mHasReadComplete----------" + itemHolder.mHasReadComplete + "\r\n");
                    VideoDetailActivity.startDetailForisRepeat(getActivity(),  null, opusModel, itemHolder.mCurrentPosition,itemHolder.startTime,itemHolder.playTimer,itemHolder.mHasReadComplete, position);
                    Log.e("Flash","position--------"+position);
                } else if (opusModel.type == 901) {
                    WebViewJsActivity.startWebAdActivity(getActivity(), opusModel.name, opusModel.skip_url, opusModel);
                }else if(opusModel.type == 900){
                    MusicVideoAdapter.BaseViewHolder itemHolder = mAdapter.getItemHolder(position);
                    VideoWebViewActivity.startWebActivity(getActivity(), opusModel.name, opusModel.skip_url, position,
                            ((MusicVideoAdapter.VideoViewHolder)itemHolder).playTimer, ((MusicVideoAdapter.VideoViewHolder)itemHolder).mHasReadComplete, opusModel);
                } else {//歌曲详情
                    // Any type other than 4, 900 and 901 opens the song detail screen, keyed by
                    // opus_id.
                    Intent musicDetailActivity = new Intent(mContext, MusicDetailActivity.class);
                    musicDetailActivity.putExtra("KEY_OPUS_ID", opusModel.opus_id);
                    startActivity(musicDetailActivity);
                }
                break;
            case R.id.tv_collect_count:
                // The login check runs only while no like is in flight. Type 4 uses the video
                // endpoint, 900 and 901 the ad endpoint, and all other types the work endpoint.
                if (isLikeOpus && LoginActivity.isLogin(getActivity())){
                    isLikeOpus = false;
                    if (opusModel.type == 4){
                        updateLikeVideo(holder, opusModel);
                    }else if (opusModel.type != 900 && opusModel.type != 901){
                        updateLike(holder,opusModel);
                    }else {//广告
                        updateLikeAd(holder,opusModel);
                    }
                }
                break;
            case R.id.tv_comment_count:
                if (isComment && LoginActivity.isLogin(getActivity())){
                    isComment = false;
                    // Holder and item are stored for the comment dialog callbacks. With the cursor
                    // cleared, getCommentList(0) loads a fresh first page.
                    mCurrentHolder = holder;
                    mCurrentVideoModel = opusModel;

                    nextCommentKey = "";
                    getCommentList(0);
                }
                break;
            case R.id.iv_user_icon:
            case R.id.tv_user_name:
                // For types 900 and 901 the avatar and name do not open a profile.
                if (opusModel.type != 900  && opusModel.type != 901){//不为广告时
                    Intent intent = new Intent(mContext, FriendInfoActivity.class);
                    intent.putExtra("friendId", userInfo.userId);
                    intent.putExtra("nickName", userInfo.nick);
                    intent.putExtra("FriendIcon", userInfo.icon);
                    startActivity(intent);
                }
                break;
            case R.id.tv_boost_count:
                if (LoginActivity.isLogin(getActivity())){
                    // A boost runs as a chain: getBalance, then showBootomDialog, then showEnsure,
                    // then boostWork.
                    getBalance(userInfo.nick, holder, opusModel);
                }
                break;
            case R.id.video_more:
                if(LoginActivity.isLogin(getActivity())){//已登录
                    String url = "";
                    if (opusModel.type == 4){
                        // Only video items have a download URL, and it is read from the player.
                        // Other types pass "".
                        url = ((MusicVideoAdapter.VideoViewHolder) holder).videoView.getUrl();
                    }
                    executeMore(opusModel, position, url);
                }
                break;
        }
    }

    /**
     * Fetches the balance and opens the boost dialog only on a 200 response. Errors and other
     * codes produce no dialog and no message.
     */
    private void getBalance(final String nick, final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {

        APIService.getZingBalance(new Observer<ZingBalance>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(final ZingBalance model) {
                if(model != null){
                    if(model.code == 200){
                        Log.e("main","balance : " + model.balance);
                        // zingToBoostRate is passed to the dialog as its tip value.
                        showBootomDialog(nick, holder, opusModel, model.balance, model.zingToBoostRate);
                    }
                }
            }
        });
    }

    /**
     * An empty amount shows a toast and leaves this dialog open. A non-empty amount opens the
     * confirmation and closes this dialog.
     */
    private void showBootomDialog(final String nick, final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel, double balance, int tip) {

        final BoostBottomDialog boostBottomDialog = new BoostBottomDialog(getActivity());
        boostBottomDialog.setBalance(balance);
        boostBottomDialog.setTip(tip);
        boostBottomDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String input = boostBottomDialog.getInput();
                final String result = boostBottomDialog.getResult();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.toast(getActivity(), getString(R.string.input_boost_amount));
                } else {
                    showEnsure(input, result, nick, holder, opusModel);
                    boostBottomDialog.dismiss();
                }
            }
        });
        boostBottomDialog.show();
    }

    private void showEnsure(final String input, final String result,  final String nick, final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {
        // The confirmation cannot be dismissed by back or by an outside tap. Only the right
        // button, through boostWork, sends the request.
        final SimpleDialog simpleDialog = new SimpleDialog(getActivity());
        simpleDialog.setContent(input,nick);
        simpleDialog.setDetail(result,nick);
        simpleDialog.setDialogCancelable(false);
        simpleDialog.setDialogCanceledOnTouchOutside(false);
        simpleDialog.setLeftListener(null);
        simpleDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boostWork(input, result, holder, opusModel);
                simpleDialog.dismiss();
            }
        });
        simpleDialog.showDialog();
    }

    //助力作品
    private void boostWork(final String input, final String result, final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {

        // Sends the boost. Note that the argument order is result, input, then opus id.
        APIService.getboostwork(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                toast(getString(R.string.net_not_work));
            }

            @Override
            public void onNext(BaseModel model) {
                if (model != null && model.code==200){
                    ToastUtil.toast(getActivity(),getResources().getString(R.string.boost_success));
                    //更新数据
                    opusModel.likeNum += Integer.parseInt(result);//点赞数量加上助力结果
                    holder.updateLike(opusModel);
                }else {
                    toast(model);
                }
            }

        }, result, input, opusModel.opus_id);
    }

    //跳转话题页
    @Override
    public void onTopClick(int id) {
        // The topic is checked with the server before the topic screen opens.
        getTopicData(id);
    }

    //获取话题后跳转话题页
    private void getTopicData(final int id) {

        // Opens TopicActivity only on a 200 response. Other codes show the server message, and a
        // network error shows a fixed toast.
        APIService.getTopic(new Observer<TopicGetModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                toast("网络开小差了～");
            }

            @Override
            public void onNext(TopicGetModel model) {
                if (model != null){
                    if (model.code== 200){
                        Intent topicManagerIntent = new Intent(mContext, TopicActivity.class);
                        topicManagerIntent.putExtra("topicId",id);
                        mContext.startActivity(topicManagerIntent);
                    }else {
                        toast(model.msg);
                    }
                }
            }
        },id);
    }

    //广告点赞
    private void updateLikeAd(final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {
        // Like toggle for types 900 and 901. It follows the same pattern as the video and work
        // methods and differs only in the endpoint.
        APIService.likeAd(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                isLikeOpus = true;
                toast(getString(R.string.net_not_work));
            }

            @Override
            public void onNext(BaseModel model) {
                // The gate is reopened before the result is checked, so a failed response does not
                // block later taps.
                isLikeOpus = true;
                if(model != null && model.code == 200) {
                    // The local state flips only after the server accepts. For example, isLike 0
                    // with likeNum 7 becomes isLike 1 with likeNum 8, and a second tap returns it
                    // to 0 and 7.
                    if(opusModel.isLike == 0) {
                        opusModel.isLike = 1;
                        opusModel.likeNum++;
                    } else {
                        opusModel.isLike = 0;
                        opusModel.likeNum--;
                    }
                    holder.updateLike(opusModel);
                    Log.e("updateLikeAd", "onNext: ");
                } else {
                    toast(model);
                }
            }

        }, opusModel.opus_id);
    }

    //视频点赞
    public void updateLikeVideo(final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {
        // Like toggle for type 4 items. It uses the video endpoint, flips isLike locally and
        // adjusts likeNum by one.
        APIService.dealLikeVideo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                isLikeOpus = true;
                toast(getString(R.string.net_not_work));
            }

            @Override
            public void onNext(BaseModel model) {
                isLikeOpus = true;
                if(model != null && model.code == 200) {
                    if(opusModel.isLike == 0) {
                        opusModel.isLike = 1;
                        opusModel.likeNum++;
                    } else {
                        opusModel.isLike = 0;
                        opusModel.likeNum--;
                    }
                    holder.updateLike(opusModel);
                } else {
                    toast(model);
                }
            }

        }, opusModel.opus_id);
    }

    //作品点赞
    public void updateLike(final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {
        // Like toggle for items other than types 4, 900 and 901.
        APIService.dealLike(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                isLikeOpus = true;
                toast(getString(R.string.net_not_work));
            }

            @Override
            public void onNext(BaseModel model) {
                isLikeOpus = true;
                if(model != null && model.code == 200) {
                    if(opusModel.isLike == 0) {
                        opusModel.isLike = 1;
                        opusModel.likeNum++;
                    } else {
                        opusModel.isLike = 0;
                        opusModel.likeNum--;
                    }
                    holder.updateLike(opusModel);
                } else {
                    toast(model);
                }
            }

        }, opusModel.opus_id);
    }

    //以下为评论用
    private void initDialog() {
        // userId is an inherited field, filled from the stored customer_id. The single comment
        // dialog built here is reused for every item.
        userId = SharedPrefsHelper.getValue("customer_id", "");
        mCommentDialog = new CommentDialog(getActivity(), R.style.my_dialog);
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            public void onClick(int type, CommentOneModel model) {
                if (type == 0) {//删除
                    deleteComment(model);
                }else if (type == 1){//评论回复
                    Intent secondCommentActivity = new Intent(mContext, SecondCommentActivity.class);
                    secondCommentActivity.putExtra("comment",model.commentsOneId);
                    // The reply screen needs mCurrentVideoModel, which is set when the comment tap
                    // opens the dialog.
                    secondCommentActivity.putExtra("opus_id",mCurrentVideoModel.opus_id);
                    secondCommentActivity.putExtra("comment_userID",model.customerId);
                    startActivity(secondCommentActivity);
                    mCommentDialog.dismiss();
                }else if (type == 2){
                    // Loads the next page with the current cursor and appends it to retData.
                    getCommentList(1);
                }else if (type == 3){
                    // The cursor is cleared so a refresh starts from the first page and replaces
                    // retData.
                    nextCommentKey = "";
                    getCommentList(2);
                }
            }

            @Override
            public void send(String content, String commentId, String customerId, String parentUser_id) {
                // When the stored login flag is false, send does nothing.
                boolean isLogin= (boolean) SharedPrefsHelper.getValue("isLogin",false);
                if (isLogin){
                    // An empty customer id falls back to the author of the current item.
                    if (TextUtils.isEmpty(customerId)){
                        if (mCurrentVideoModel != null && mCurrentVideoModel.userInfo != null){
                            customerId = mCurrentVideoModel.userInfo.userId;
                        }
                    }
                    // When isCanUse returns true, the text is not posted. It is sent to
                    // addBadWords instead and the list is reloaded from the first page.
                    if (MessageCheckUtil.isCanUse(content)){
                        addBadWords(content, MessageCheckUtil.uploadMsg(content));
                        nextCommentKey = "";
                        getCommentList(0);
                    }else {
                        addComment(content, commentId, customerId, parentUser_id);
                    }
                }
            }

            @Override
            public void reportComment(final String comment, final String commentId, final String commentParentId, final String user_id) {
                // The report sheet is built on the UI thread with a single report option, and the
                // list is rebuilt on each call.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        iconModels.clear();
                        iconModels.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));//举报评论icon
                        mReportDialog = new BaseBottomDialog(getActivity(),R.style.my_dialog,iconModels);
                        mReportDialog.show();
                        mReportDialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (position == 1){//举报
                                    Intent intent = new Intent(mContext,ReportFriendActivity.class);
                                    // The report screen gets type "3" with the commenter, the
                                    // opus, the comment and its parent ids, and the comment text.
                                    intent.putExtra("type", "3");
                                    intent.putExtra("friendId",user_id);
                                    intent.putExtra("opus_id",mCurrentVideoModel.opus_id);
                                    intent.putExtra("commentsId",commentId);
                                    intent.putExtra("commentsParentId",commentParentId);
                                    intent.putExtra("comments",comment);
                                    startActivity(intent);
                                }
                                mReportDialog.dismiss();
                            }
                        });
                    }
                });
            }

            @Override
            public void lookFriend(final String friendId, final String nickName, final String icon) {
                // Opens the commenter's profile on the UI thread and closes the comment dialog.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(mContext,FriendInfoActivity.class);
                        intent.putExtra("friendId",friendId);
                        intent.putExtra("nickName",nickName);
                        intent.putExtra("FriendIcon",icon);
                        startActivity(intent);
                        mCommentDialog.dismiss();
                    }
                });
            }
        });
    }

    //type: 0 首次加载, 1 加载更多, 2 刷新
    private void getCommentList(final int type) {
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // After an error the dialog still opens with the existing rows and cursor, and the
                // gate is released.
                mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, mCurrentVideoModel.commentNum);
                isComment = true;
            }

            @Override
            public void onNext(CommentListResponse response) {
                isComment = true;
                if(response != null && response.code == 200) {
                    nextCommentKey = response .nextKey;


                    if (type == 0){
                        nextCommentKey = response.nextKey;
                        // Types 0 and 2 replace the rows. For example, 20 cached rows and a first
                        // page of 10 leave 10, while type 1 would leave 30.
                        retData.clear();
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, mCurrentVideoModel.commentNum);
                    }else if (type == 1){
                        nextCommentKey = response.nextKey;
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, mCurrentVideoModel.commentNum);
                    }else if (type == 2){
                        nextCommentKey = response.nextKey;
                        retData.clear();
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, mCurrentVideoModel.commentNum);
                    }
                } else {
                    // A null response or a non-200 code leaves the rows unchanged but still shows
                    // or updates the dialog.
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, mCurrentVideoModel.commentNum);
                }
            }
        }, mCurrentVideoModel.opus_id, nextCommentKey);
    }

    //增加评论
    private void addComment(String content, String commentId, String customerId, String parentUser_id) {
        // Without a current item there is nothing to attach the comment to, so it returns. Errors
        // and non-200 codes are ignored.
        if(mCurrentVideoModel == null) {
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
            public void onNext(AddCommentModel model) {
                if(model != null && model.code == 200) {
                    nextCommentKey = "";
                    // The local count grows by one and the row is redrawn. The list is then
                    // reloaded from the first page so the new comment appears.
                    mCurrentVideoModel.commentNum += 1;
                    if(mCurrentHolder != null) {
                        mCurrentHolder.updateComment(mCurrentVideoModel);
                    }
                    getCommentList(0);
                }
            }
        }, mCurrentVideoModel.opus_id, commentId, content,customerId, parentUser_id);
    }

    //删除评论
    private void deleteComment(final CommentOneModel model){
        // Without a current item it returns. Errors and non-200 codes leave the list unchanged.
        if (mCurrentVideoModel == null){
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
            public void onNext(BaseModel baseModel) {
                if(baseModel != null && baseModel.code == 200) {
                    // The row is removed by equals from the cached list. The count drops by its
                    // replies plus the row itself; for example, countTwo 3 with commentNum 10
                    // gives 6.
                    retData.remove(model);
                    int count = model.countTwo + 1;
                    mCurrentVideoModel.commentNum -= count;
                    if(mCurrentHolder != null) {
                        mCurrentHolder.updateComment(mCurrentVideoModel);
                    }
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), 0, mCurrentVideoModel.commentNum);
                }
            }
        }, mCurrentVideoModel.opus_id,model.commentsOneId,"");
    }

    //添加不合法的词
    private void addBadWords(String content, String str) {
        // Sends the customer id, the fixed code "6 ", the text and the result of uploadMsg. The
        // response is ignored.
        APIService.addBadwords(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel model) {
            }
        }, SharedPrefsHelper.getValue("customer_id", ""), "6 ", content, str);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback through the adapter.
        pauseVideo();
    }

    //自动播放
    public void startVideoByAuto(){
        if (mAdapter != null){
            // Starts playback on the first row. Nothing happens before initView has created the
            // adapter.
            mAdapter.startVideoByPostion(0);
        }
    }

    public void startVideo() {
        if (mAdapter != null) {
            mAdapter.resumeVideo();
        }
    }

    public void pauseVideo() {
        if (mAdapter != null) {
            mAdapter.pauseAndRestartVideo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        pauseVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only ACTION_DOWN is redirected. A press inside the open item's seek bar goes to the seek
     * bar; any other press goes to the parent's ViewPager, which requires the parent to be a
     * DiscoveryFragment. All other actions fall through to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCurrentHolder != null
                    && mCurrentHolder instanceof MusicVideoAdapter.VideoViewHolder
                    && ViewUtils.isInRectf(ev.getX(), ev.getY(), ((MusicVideoAdapter.VideoViewHolder) mCurrentHolder).getSeekBar())) {

                return ((MusicVideoAdapter.VideoViewHolder) mCurrentHolder).getSeekBar().dispatchTouchEvent(ev);
            } else if (isSafeNext() && getParentFragment() != null) {
                return ((DiscoveryFragment) getParentFragment()).mViewPager.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3001 restores the float timing and the player without a row position. It then
        // updates the likes of the row at mClickPosition from the returned model.
        if (requestCode == 3001) {
            mRequestResume = true;
            if (data != null) {
                mFullUrl = data.getStringExtra("KEY_VIDEO_URL");
                mFullRate = data.getStringExtra("KEY_VIDEO_RATE");
                OpusModel currentModel = (OpusModel) data.getSerializableExtra("KEY_VIDEO_MODEL");
                boolean isRepeat  = data.getBooleanExtra("KEY_REPEAT_YZ",false);
                long startTime =  data.getLongExtra("KEY_VIDEO_FLOAT_PLAYTIME", 0);
                mAdapter.resumeFloatConfig(startTime,isRepeat);
                mAdapter.resumeVideo(mFullRate, mFullUrl);
                mAdapter.updataLike(mClickPosition, currentModel);
            }
        } else if (requestCode == 20) {
            mRequestResume = true;
            if (data != null) {
                boolean isNext = data.getBooleanExtra("KEY_VIDEO_DETAIL_IS_NEXT", false);
                OpusModel model = (OpusModel) data.getSerializableExtra("KEY_VIDEO_MODEL");
                mFullUrl = data.getStringExtra("KEY_VIDEO_URL");
                mFullRate = data.getStringExtra("KEY_VIDEO_RATE");
                int lastPosition = data.getIntExtra("KEY_VIDEO_LAST_POSITION", -1);
                long startTime =  data.getLongExtra("KEY_VIDEO_FLOAT_PLAYTIME", 0);
                boolean isRepeat =  data.getBooleanExtra("KEY_REPEAT_YZ",false);
                if (!isNext) {//处理切换视频回调通知
                    Log.e("Flash", "onActivityResult: ---------!isNext");
                    mAdapter.resumeFloatConfig(mClickPosition,startTime,isRepeat);//恢复重复设置和开始计时
                    mAdapter.resumeVideo(mClickPosition, mFullRate, mFullUrl);
                    mAdapter.updataLike(mClickPosition, model);
                }
            }
        } else if (requestCode == 3002) {
            if (data != null) {
                mFullUrl = data.getStringExtra("KEY_VIDEO_URL");
                mFullRate = data.getStringExtra("KEY_VIDEO_RATE");
                OpusModel currentModel = (OpusModel) data.getSerializableExtra("KEY_VIDEO_MODEL");
                int lastPosition = data.getIntExtra("KEY_VIDEO_LAST_POSITION", -1);
                long startTime =  data.getLongExtra("KEY_VIDEO_FLOAT_PLAYTIME", 0);
                boolean isRepeat  = data.getBooleanExtra("KEY_REPEAT_YZ",false);
                mAdapter.resumeFloatConfig(mClickPosition,startTime,isRepeat);
                mAdapter.resumeVideo(mClickPosition, mFullRate, mFullUrl);
                mAdapter.updataLike(mClickPosition, currentModel);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null){
            // Autoplay and quality are read again on each resume, so settings changed on other
            // screens apply when the user returns.
            mAdapter.setAuto(shouldAuto());
            mAdapter.setQuality(SharedPreferenceUtils.getetQuality(getActivity()));
        }
    }

    @Override
    public void onUnInterest(int position) {
        if (mAdapter != null) {
            mAdapter.removeUnInteres(position);
        }
    }

    public long getFragmentId() {

        // The int result is widened to long. A null or non-numeric channel id throws
        // NumberFormatException here.
        return Integer.parseInt(mChannelId);
    }

    /**
     * Videos get save (2) and delete (3, which asks for confirmation and then deletes on the
     * server). Other items get export (4, type 3 only) and not interested (3, local removal).
     * These codes are compared with the value the dialog reports.
     */
    protected void executeMore(final OpusModel opusModel, final int position, final String url) {
        if(!isSafeNext()) return;
        if (opusModel.type == 4) {
            mMoreItems.clear();
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.save_phote), 2));
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.delete), 3));
            mMoreDialog = new BaseBottomDialog(getActivity(), R.style.my_dialog, mMoreItems);
            mMoreDialog.show();
            mMoreDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position2) {
                    if(isSafeNext()) {
                        mMoreDialog.dismiss();
                        if (position2 == 3) {
                            mTipsDialog = new SimpleDialog(getActivity())
                                    .setContent(R.string.sing_delete)
                                    .setLeftText(R.string.cancel)
                                    .setRightText(R.string.sure)
                                    .setRightListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(isSafeNext()) {
                                                mTipsDialog.dismiss();
                                                deleteMusicVideo(opusModel, position);
                                            }
                                        }
                                    }).showDialog();
                        } else if (position2 == 2) {//下载保存
                            if(isSafeNext()) {
                                // Downloads from the URL that onClick read from the player.
                                DownloadVideoHelper.getInstance().downLoad(getActivity(), url, null);
                            }
                        }
                    }
                }

            });
        } else {
            mMoreItems.clear();
            if(opusModel.type == 3) {
                mMoreItems.add(new DialogItemModel(getResources().getString(R.string.import_sing), 4));
            }
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.no_interest), 3));
            mMoreDialog = new BaseBottomDialog(getActivity(), R.style.my_dialog, mMoreItems);
            mMoreDialog.show();
            // The export model is built once when the dialog opens, so every email choice from
            // this dialog exports the same item.
            final CoopOpusModel model = new CoopOpusModel(opusModel);
            mMoreDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position2) {
                    if(isSafeNext()) {
                        mMoreDialog.dismiss();
                        if (position2 == 3) {
                            deleteMusic(opusModel, position);
                        } else if (position2 == 4) {
                            mEmailDialog.updateDialog();
                            // The shared email dialog gets a new listener on each export. Both
                            // success and error close it, and only success shows a toast.
                            mEmailDialog.setMyDialogInterface(new EditEmailDialog.MyDialogInterface() {
                                @Override
                                public void onClick(String email) {
                                    if(isSafeNext()) {
                                        SimpleService.export(getActivity(), model, email, new SimpleService.OnServiceListener<BaseModel>() {
                                            @Override
                                            public void onError(Throwable e) {
                                                e.printStackTrace();
                                                mEmailDialog.dismiss();
                                            }

                                            @Override
                                            public void onSuccess(BaseModel model) {
                                                toast(R.string.has_export_to_email);
                                                mEmailDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    protected void deleteMusicVideo(final OpusModel model, final int position){
        // Deletes the video on the server, then updates the list by position.
        APIService.deleteVideo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel loginModel) {
                if(loginModel != null && loginModel.code == 200)
                {
                    // After a successful delete, the row is removed, a video's player stopped
                    // first. setEmpty then runs for success and failure alike.
                    if(model.type != 901){
                        // Types other than 901 go through removeUnInteres, and type 901 through a
                        // plain remove.
                        mAdapter.removeUnInteres(position);
                    }else {
                        mAdapter.remove(position);
                    }
                    toast(R.string.has_delete);
                }else {
                    toast(R.string.delete_failed);
                }
                // Runs whether the delete succeeded or failed, so deleting the last row shows the
                // empty view.
                setEmpty();
            }
        }, model.opus_id);
    }

    /**
     * Type 900 goes through removeUnInteres and every other type through a plain remove.
     */
    protected void deleteMusic(OpusModel model, int position) {
        // Local removal only.
        if(model.type == 900){
            mAdapter.removeUnInteres(position);
        }else {
            mAdapter.remove(position);
        }
    }

    //3为wifi,4为移动网络
    private boolean shouldAuto() {
        // Autoplay follows the user's Wi-Fi setting on network type 3 and the mobile setting on
        // type 4. Any other network type gives false.
        if (PlayerUtils.getNetworkType(getActivity()) == 3) {
            if (SharedPreferenceUtils.getAutoPlayWifi(getActivity())) {
                return true;
            } else {
                return false;
            }
        } else if (PlayerUtils.getNetworkType(getActivity()) == 4) {
            if (SharedPreferenceUtils.getAutoPlay4G(getActivity())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onPlayProgress(boolean isPlaying, long currentPosition, long duration) {
        // Playback progress, task state and play state are forwarded unchanged to the outer
        // listener when one is set.
        if (mOnDrillTaskListener != null) {
            mOnDrillTaskListener.onPlayProgress(isPlaying, currentPosition, duration);
        }
    }

    @Override
    public void onTaskState(int taskState, boolean isPlaying) {
        if (mOnDrillTaskListener != null) {
            mOnDrillTaskListener.onTaskState(taskState, isPlaying);
        }
    }

    @Override
    public void onPlayState(int state, boolean isPlaying, int type) {
        if (mOnDrillTaskListener != null) {
            mOnDrillTaskListener.onPlayState(state, isPlaying, type);
        }
    }

    @Override
    public void onBannerClick(int position, MoodModel mood) {
        // Topic banners open TopicActivity with the id parsed as an int, which must be numeric.
        // Other banners are routed by mood.type: 1 opens mood.detail as a URL, 2 opens a detail
        // screen chosen by opus_type, and any other value does nothing.
        if (mood.banner_type == 1) {//跳转话题
            Intent topicManagerIntent = new Intent(mContext, TopicActivity.class);
            topicManagerIntent.putExtra("topicId",Integer.parseInt(mood.id));
            startActivity(topicManagerIntent);
            return;
        }
        if (mood.type == 1){//跳转h5
            Intent intent = new Intent(mContext, WebViewJsActivity.class);
            intent.putExtra("KEY_URL", mood.detail);
            intent.putExtra("KEY_TITLE","");
            startActivity(intent);
        }else if (mood.type == 2){
                String detail = mood.detail;
                // For type 2, detail holds the opus id. Opus type 4 opens the video detail, and
                // everything else opens the song detail.
                if (mood.opus_type == 4){//视频
                    VideoDetailActivity.startDetail(getActivity(), detail, null,0L);
                }else {//歌曲
                    Intent musicDetailActivity = new Intent(mContext, MusicDetailActivity.class);
                    musicDetailActivity.putExtra("KEY_OPUS_ID", detail);
                    startActivity(musicDetailActivity);
                }

        }
    }

    private void checkId(final String id) {
        APIService.getOneVideo(new Observer<OneVideoResopnse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(OneVideoResopnse resopnse) {
                if (resopnse != null && resopnse.code== 200){
                    if (resopnse.data.type == 4){//视频
                        VideoDetailActivity.startDetail(getActivity(), id, null,0L);
                    }else {
                        Intent musicDetailActivity = new Intent(mContext, MusicDetailActivity.class);
                        musicDetailActivity.putExtra("KEY_OPUS_ID", id);
                        startActivity(musicDetailActivity);
                    }
                }else {
                    ToastUtil.toast(getActivity(),resopnse);
                }
            }
        }, id);
    }

    public void setOnDrillTaskListener(OnDrillTaskListener listener) {
        // Replaces any earlier listener. Passing null stops the forwarding.
        mOnDrillTaskListener = listener;
    }

    @Override
    public String toString() {
        // Returns an empty string, so logging this fragment prints nothing about its channel.
        return "";
    }
}
