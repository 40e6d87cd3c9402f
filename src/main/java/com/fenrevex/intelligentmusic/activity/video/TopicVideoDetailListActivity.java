/*
 * Shows a vertical, one-page-at-a-time feed of topic videos handed over by the caller, starting at
 * a chosen item, and lets the viewer follow, like, comment on, share and report from it. initView
 * reads the list, page number and start index from the Intent and fills a HomeVideoAdapter wrapped
 * in an LRecyclerViewAdapter. ViewPagerLayoutManager callbacks then drive startPlay as pages
 * change, and loading more fetches the next page of the same topic. Taps on a video come back
 * through the adapter's listener, which records the current model and holder that later network
 * callbacks update. Boolean flags block repeat taps while a follow, like or comment request is
 * pending, and the back key returns the grown list and page number to the caller.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.HomeVideoAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.TopicVideoBean;
import com.fenrevex.intelligentmusic.bean.net.AliVODAuth;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.myinterface.OnDrillTaskListener;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.myinterface.OnTouchChangeListener;
import com.fenrevex.intelligentmusic.myinterface.OnViewPagerListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.view.ViewPagerLayoutManager;
import com.fenrevex.intelligentmusic.view.viewgroup.SundDrillFloatView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnLoadMoreListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnRefreshListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.fenrevex.intelligentmusic.view.widget.CircleProgress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Besides the list's refresh and load-more callbacks, it forwards touches to the playing item and
 * receives play progress and task results from the adapter, which it shows on the floating
 * progress widget.
 */
public class TopicVideoDetailListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener,
        OnTouchChangeListener, OnDrillTaskListener {
    /**
     * Views of the floating widget that onPlayProgress and onTaskState update; the widget is
     * hidden at start when the stored isLogin flag is true.
     */
    public ImageView ivDrill;
    public SundDrillFloatView mFloatWindow;
    public CircleProgress mProgress;
    public TextView tvDrill;
    private LRecyclerView mRecyclerView;
    private ViewPagerLayoutManager mLayoutManager;
    private HomeVideoAdapter mAdapter;
    private CommentDialog mCommentDialog;
    private BaseBottomDialog iconDialog;
    /**
     * Model and holder of the video last started by startPlay or last tapped; the comment, like,
     * follow and share callbacks act on these rather than on arguments.
     */
    private OpusModel mCurrentRecommendModel;
    /**
     * Index of the playing video in the adapter's data, not counting the list header; it is
     * mirrored into mAdapter.mCurrentPosition, which pauseVideo and resumeVideo read.
     */
    private int mCurrentPosition;
    private HomeVideoAdapter.ViewHolder mCurrentHolder;
    /**
     * True while a share dialog is open, so a second tap on share is ignored; it is cleared on
     * dismiss, on every startPlay, in onResume and when shareOpus begins.
     */
    private boolean mHasShare;
    private ShareDialog mShareDialog;
    //点击关注状态  true----可以点击  false---不可以点击
    private boolean isClickFriendState = true;
    //是否可以点赞
    private boolean isLikeOpus = true;
    /**
     * Works like the two flags above: a tap on the comment count starts no new load until the
     * pending one returns, in either onNext or onError.
     */
    private boolean isComment = true;
    private boolean isLogin = true;
    private ImageView ivBack;
    private int topicId;
    /**
     * Last topic page fetched; it starts from the caller's value, moves with load-more and is sent
     * back in onBackPressed.
     */
    private int mPage;
    /**
     * Index of the video to open on, in the list passed in; defaults to 0.
     */
    private int dataPosition;
    private List<OpusModel> mTopicData;
    /**
     * Set once onTaskState gets score -1; after that both drill callbacks return early for the
     * rest of this screen.
     */
    private boolean isTaskComplete = false;

    /**
     * Paging key for comments taken from the last response; it is set to empty before any load
     * that must start again from the first page.
     */
    String nextCommentKey = "";
    /**
     * Comments shown in the comment dialog; loads either replace or extend this one list, and
     * deletes remove from it in place.
     */
    private List<CommentOneModel> retData = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.fragment_mv_log);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list_view);
        // -1 when the caller passed no topic id; it is still sent as-is with every page request.
        topicId = getIntent().getIntExtra("topicId", -1);

        mPage = getIntent().getIntExtra("mPage", 0);
        dataPosition = getIntent().getIntExtra("dataPosition", 0);
        // The extra is cast unchecked to a list of OpusModel. It is shown first, then scrolled to
        // dataPosition; the list's refresh header sits before the first video, hence the + 1.
        mTopicData = (List<OpusModel>) getIntent().getSerializableExtra("topicData");
        initRecyclerView(mRecyclerView);
        mAdapter = new HomeVideoAdapter(this);
        mAdapter.setOnDrillTaskListener(this);
        mAdapter.setWindow(getWindow());
        mAdapter.setThisTopicId(topicId);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mCommentDialog = new CommentDialog(this, R.style.my_dialog);
        List<DialogItemModel> mList = new ArrayList<>();
        mList.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
        iconDialog = new BaseBottomDialog(this, R.style.my_dialog, mList);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        mFloatWindow = (SundDrillFloatView) findViewById(R.id.FloatWindow);
        mFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field of the same name and is read fresh from preferences
                // on each tap, so the web page gets the current login state.
                Boolean isLogin = SharedPrefsHelper.getValue("isLogin", false);
                WebViewJsActivity.startReceiveYzWeb(TopicVideoDetailListActivity.this, getResources().getString(R.string.ling_yin_zuan), isLogin);
            }
        });
        mProgress = (CircleProgress) findViewById(R.id.fw_progress);
        tvDrill = (TextView) findViewById(R.id.tv_drill);
        ivDrill = (ImageView) findViewById(R.id.iv_drill);
        initListener();
        // A logged-in viewer never sees the floating widget here, and the drill callbacks below
        // return early while it is hidden.
        if (SharedPrefsHelper.getValue("isLogin", false)) {
            mFloatWindow.setVisibility(View.GONE);
        }
        //第一次拉取的数据要先加载
        mAdapter.refreshData(mTopicData);
        mRecyclerView.scrollToPosition(dataPosition + 1);

        // Keeps the back button drawn above the full-screen list.
        ivBack.bringToFront();

        Log.e("TopicActivity", "mPage-----" + mPage);

    }

    private void initRecyclerView(LRecyclerView mRecyclerView) {
        // 1 为竖直方向
        mLayoutManager = new ViewPagerLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);

        // Page-change events from the layout manager are the only place playback moves to another
        // video.
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // Once layout is done, playback starts at the adapter index given by dataPosition.
                mCurrentPosition = dataPosition;
                mAdapter.mCurrentPosition = mCurrentPosition;
                startPlay(mCurrentPosition);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // position counts the refresh header as 0, so the video index is one less; for
                // example page 3 plays video 2. Selecting the page that is already playing returns
                // early so it is not restarted.
                if (mCurrentPosition == position - 1) {
                    return;
                }
                mCurrentPosition = position - 1;
                mAdapter.mCurrentPosition = mCurrentPosition;
                startPlay(mCurrentPosition);
            }

        });
    }

    /**
     * Sends a read record only when both a current model and a current holder are set.
     */
    private void postRead() {
        if (mCurrentRecommendModel != null) {
            if (mCurrentHolder != null) {
                SimpleService.postRead(mCurrentRecommendModel, mCurrentHolder, null);
            }
        }
    }

    private void initListener() {
        // Events raised by the comment dialog: its button types, sending, reporting and opening a
        // user's profile.
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            public void onClick(int type, CommentOneModel commentOneModel) {
                if (type == 0) {//删除评论
                    deleteComment(commentOneModel);
                } else if (type == 1) {//回复评论
                    if (mCurrentRecommendModel != null) {
                        Intent intent = new Intent(TopicVideoDetailListActivity.this, SecondCommentActivity.class);
                        intent.putExtra("comment", commentOneModel.commentsOneId);
                        intent.putExtra("opus_id", mCurrentRecommendModel.opus_id);
                        intent.putExtra("comment_userID", commentOneModel.customerId);
                        startActivity(intent);
                    }
                    mCommentDialog.dismiss();
                } else if (type == 2) {//根据评论点赞拉取信息
                    // Uses state 1, so the next page is appended to retData with the key from the
                    // last response.
                    getCommentList(1);
                } else if (type == 3) {//更新整个评论列表
                    // The key is cleared first so state 2 reloads from the first page and replaces
                    // the list.
                    nextCommentKey = "";
                    getCommentList(2);
                }
            }

            @Override
            public void send(String etContent, String commentsId, String friendId, String userName) {
                // Not logged in sends the viewer to login instead; the typed text is not kept.
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    // With no target user given, the comment is addressed to the video's owner, if
                    // the model and its userInfo exist.
                    if (TextUtils.isEmpty(friendId)) {
                        if (mCurrentRecommendModel != null) {
                            if (mCurrentRecommendModel.userInfo != null) {
                                friendId = mCurrentRecommendModel.userInfo.userId;
                            }
                        }
                    }

                    // When MessageCheckUtil.isCanUse returns true, the text is reported through
                    // addBadWords and is not posted; the comment list is reloaded from the first
                    // page instead. Otherwise addComment posts it.
                    if (MessageCheckUtil.isCanUse(etContent)) {
                        //存储违禁词
                        addBadWords(etContent, MessageCheckUtil.uploadMsg(etContent));
                        nextCommentKey = "";
                        getCommentList(0);
                    } else {
                        addComment(etContent, commentsId, friendId, userName);
                    }
                } else {
                    goToLogin();
                }
            }

            @Override
            public void reportComment(final String comments, final String commentsId, final String commentsParentId, final String user_id) {
                // The dialog is shown from the UI thread, as this callback may arrive on another
                // thread.
                TopicVideoDetailListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            iconDialog.show();
                            // The listener is replaced on each report, so the chosen item acts on
                            // the arguments of the latest call.
                            iconDialog.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View dialog, int position) {
                                    // Only position 1 opens the report screen, with type "3" and
                                    // the comment's ids and text; any other choice just closes the
                                    // dialog.
                                    if (position == 1) {
                                        if (mCurrentRecommendModel != null) {
                                            Intent intent = new Intent(TopicVideoDetailListActivity.this, ReportFriendActivity.class);
                                            intent.putExtra("type", "3");
                                            intent.putExtra("friendId", user_id);
                                            intent.putExtra("opus_id", mCurrentRecommendModel.opus_id);
                                            intent.putExtra("commentsId", commentsId);
                                            intent.putExtra("commentsParentId", commentsParentId);
                                            intent.putExtra("comments", comments);
                                            startActivity(intent);
                                        }
                                    }
                                    iconDialog.dismiss();
                                }
                            });
                        } else {
                            goToLogin();
                        }
                    }
                });
            }

            @Override
            public void lookFriend(final String friendId, final String nickName, final String friendIcon) {
                // Skipped once the activity is finishing; otherwise the profile opens and the
                // comment dialog closes.
                if (!isFinishing()) {
                    TopicVideoDetailListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(TopicVideoDetailListActivity.this, FriendInfoActivity.class);
                            intent.putExtra("friendId", friendId);
                            intent.putExtra("nickName", nickName);
                            intent.putExtra("FriendIcon", friendIcon);
                            startActivity(intent);
                            mCommentDialog.dismiss();
                        }
                    });

                }
            }
        });
        // Every tap first makes the tapped model and holder current, so later callbacks update the
        // video that was tapped rather than the one started by paging.
        mAdapter.setOnItemClickListener(new HomeVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int id, int itemType, OpusModel model, HomeVideoAdapter.ViewHolder holder) {
                mCurrentRecommendModel = model;
                mCurrentHolder = holder;
                switch (id) {
                    case 0:
                        // A tap with id 0 and no view resets the playing index to the first video;
                        // the adapter's own index is left as is.
                        if (view == null) {
                            mCurrentPosition = 0;
                        }
                        break;
                    case R.id.attention_state:
                        if (SharedPrefsHelper.getValue("isLogin", false)) {//已经登录状态
                            // The flag is cleared before the request and set back by both onNext
                            // and onError in updateAttentionView, so taps during a request are
                            // dropped.
                            if (isClickFriendState) {//不是请求的状态---可以点击关注
                                isClickFriendState = false;
                                updateAttentionView(TopicVideoDetailListActivity.this, model, holder);
                            }
                        } else {
                            goToLogin();
                        }
                        break;
                    case R.id.note_layout:
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            Intent intent = new Intent(TopicVideoDetailListActivity.this, CreateSimpleActivity.class);
                            intent.putExtra("opus_id", model.opus_id);
                            intent.putExtra("music_id", model.mv_music_id);
                            startActivity(intent);
                        } else {
                            goToLogin();
                        }
                        break;
                    case R.id.like_count:
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            if (isLikeOpus) {
                                isLikeOpus = false;
                                updateLike(TopicVideoDetailListActivity.this, model, holder);
                            }
                        } else {
                            goToLogin();
                        }
                        break;
                    case R.id.comment_count:
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            if (isComment) {
                                isComment = false;
                                // A fresh open always starts from the first comment page, and
                                // state 0 replaces any comments left from another video.
                                nextCommentKey = "";
                                getCommentList(0);
                            }
                        } else {
                            goToLogin();
                        }
                        break;
                    case R.id.share_count:
                        // The dialog is built per tap; the dismiss listener clears mHasShare so
                        // the next tap can open a new one.
                        if (!mHasShare) {
                            if (SharedPrefsHelper.getValue("isLogin", false)) {
                                mShareDialog = ShareDialog.getDefaultShareDialog(TopicVideoDetailListActivity.this, model.userInfo, true, false);
                                mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        mHasShare = false;
                                    }
                                });
                                mHasShare = true;
                                mShareDialog.show();
                                // The dialog and its click listener are built on each tap, so a
                                // share acts on the model and holder of the latest tap.
                                mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                                    @Override
                                    public void onClick(DialogItemModel type) {
                                        shareOpus(type.type, model, holder);
                                    }
                                });
                            } else {
                                goToLogin();
                            }
                        }
                        break;
                    // Reads the model just stored above; this case has no login check.
                    case R.id.user_icon:
                        Intent intent = new Intent(TopicVideoDetailListActivity.this, FriendInfoActivity.class);
                        intent.putExtra("friendId", mCurrentRecommendModel.userInfo.userId);
                        intent.putExtra("nickName", mCurrentRecommendModel.userInfo.nick);
                        intent.putExtra("FriendIcon", mCurrentRecommendModel.userInfo.icon);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onTopClick(int id) {
                //跳转topic
                getTopicData(id);
            }

        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * The parameter shadows the topicId field. The fetched topic only decides whether to open
     * TopicActivity; just the id is passed on.
     */
    private void getTopicData(int topicId) {
        APIService.getTopic(new Observer<TopicGetModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast("网络开小差了～");
            }

            @Override
            public void onNext(final TopicGetModel freeMusicGetModel) {
                // On code 200 the topic screen opens; any other code shows the server's msg, and a
                // null reply does nothing.
                if (freeMusicGetModel != null) {
                    if (freeMusicGetModel.code == 200) {
                        Intent intent = new Intent(TopicVideoDetailListActivity.this, TopicActivity.class);
                        intent.putExtra("topicId", topicId);
                        startActivity(intent);
                    } else {
                        toast(freeMusicGetModel.msg);
                    }
                }
            }

        }, topicId);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * The holder can be null when that item has no bound view; then only the current model
     * changes. A found holder is reset, started and has its drill task reset.
     */
    private void startPlay(int position) {
        mHasShare = false;
        if (mAdapter.getItemCount() > 0) {
            mCurrentHolder = mAdapter.getItemHolder(position);
            mCurrentRecommendModel = mAdapter.getItem(position);
            LogUtil.e("load video startplay:" + position + ", " + mCurrentHolder + ", " + mCurrentRecommendModel);
            if (mCurrentHolder != null) {
                mCurrentHolder.videoView.resetVideo();
                mCurrentHolder.videoView.start();
                mCurrentHolder.resetDrillTask();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * Looks the holder up again from the adapter's index, since mCurrentHolder may point at a
     * tapped video rather than the playing one.
     */
    private void pauseVideo() {
        mCurrentHolder = mAdapter.getItemHolder(mAdapter.mCurrentPosition);
        if (mCurrentHolder != null) {
            mCurrentHolder.videoView.stopPlayback();
        }
    }

    /**
     * Like pauseVideo, finds the holder by the adapter's index; it calls resetVideo before start
     * and resets the drill task.
     */
    private void resumeVideo() {
        mCurrentHolder = mAdapter.getItemHolder(mAdapter.mCurrentPosition);
        if (mCurrentHolder != null) {
            mCurrentHolder.videoView.resetVideo();
            mCurrentHolder.videoView.start();
            mCurrentHolder.resetDrillTask();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("mvlog, onResume");

        // Clears the share flag, since a dialog dismissed while paused may not have reset it.
        mHasShare = false;
        resumeVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onFlingRight() {

    }

    @Override
    public void onLoadMore() {
        // The only caller of getRecommendData here, always with 2, so the list grows and is never
        // cleared in this class.
        getRecommendData(2);
    }


    // refreshType: 1 重新设置数据，2 加载更多
    private void getRecommendData(final int refreshType) {
        // The page is raised before the request so the next page is fetched; for example mPage 3
        // asks for page 4.
        if (refreshType == 2) {
            mPage++;
        }
        APIService.getTopicVideo(new Observer<TopicVideoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.e("TopicVideo", String.valueOf(e.getMessage()));
                // A failed load-more undoes the increment, so the next attempt asks for the same
                // page again.
                if (refreshType == 2) {
                    mPage--;
                }
            }

            @Override
            public void onNext(TopicVideoBean topicVideoBean) {
                if (topicVideoBean != null && topicVideoBean.code == 200) {
                    // A full reset empties the list in place and re-enables load-more before new
                    // items are added.
                    if (refreshType == 1) {
                        mTopicData.clear();
                        mRecyclerView.setLoadMoreEnabled(true);
                    }

                    // An empty page stops further load-more and, when loading more, lowers mPage
                    // back; for example page 4 empty leaves mPage at 3.
                    if (topicVideoBean.data == null || topicVideoBean.data.size() == 0) {
                        mRecyclerView.setNoMore(true);
                        if (refreshType == 2) {
                            mPage--;
                        }
                    } else {
                        mTopicData.addAll(topicVideoBean.data);
                        //数据去重
                        mTopicData = new ArrayList<>(new LinkedHashSet<OpusModel>(mTopicData));
                        mAdapter.refreshData(mTopicData);
                        mRecyclerView.setNoMore(false);
                    }

                    Log.e("TopicActivity", "TopicListDetailActivity-----" + dataPosition);
                }

            }


        }, topicId, mPage);
    }

    public void updateAttentionView(Context context, final OpusModel model, final HomeVideoAdapter.ViewHolder holder) {
        if (model != null && model.userInfo != null && holder != null && context != null) {
            // relation "0" sends 1 to follow; any other value sends 0 to unfollow.
            int value = "0".equals(model.userInfo.relation) ? 1 : 0;
            // Copy of the requested value kept for the callback, which uses it to pick the follow
            // or unfollow message.
            int state = value;
            APIService.followTo(new Observer<FollowToResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    isClickFriendState = true;
                    ToastUtil.toast(context, R.string.net_not_work);
                }

                @Override
                public void onNext(FollowToResponse followToResponse) {
                    // Re-enables the follow button whatever the reply holds.
                    isClickFriendState = true;
                    if (followToResponse != null) {
                        if (followToResponse.code == 200) {
                            if (state == 0) {
                                Toast.makeText(context, context.getResources().getString(R.string.cancel_guan_zhu_success), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.guan_zhu_success), Toast.LENGTH_SHORT).show();
                            }
                            // The new relation comes from the server reply rather than from the
                            // value sent, and the holder redraws from it.
                            model.userInfo.relation = "" + followToResponse.data.relation;
                            holder.updateFriendState(model);
                        } else {
                            ToastUtil.toast(context, followToResponse);
                        }
                    } else {
                        ToastUtil.toast(context, R.string.net_not_work);
                    }
                }
            }, model.userInfo.userId, "" + value);
        }
    }

    public void updateLike(Context context, final OpusModel model, final HomeVideoAdapter.ViewHolder holder) {
        // The flag set by the tap is cleared in both onError and onNext, so the like button works
        // again after any reply.
        APIService.dealLikeVideo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                isLikeOpus = true;
                ToastUtil.toast(context, R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                isLikeOpus = true;
                if (baseModel != null && baseModel.code == 200) {
                    //本地刷新点赞状态
                    if (model.isLike == 0) {
                        model.isLike = 1;
                        model.likeNum += 1;
                    } else {
                        model.isLike = 0;
                        model.likeNum -= 1;
                    }
                    holder.updateIsLike(model);
                } else {
                    ToastUtil.toast(context, R.string.net_not_work);
                }
            }

        }, model.opus_id);
    }

    private void shareOpus(int type, final OpusModel modelV, final HomeVideoAdapter.ViewHolder holder) {
        // Closes the share dialog and clears the flag before sharing, so a later tap can open a
        // new dialog.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        mHasShare = false;
        ShareModel shareModel = new ShareModel(this, modelV);

        SimpleService.shareProduct(type, this, null, -1, shareModel, "", new SimpleService.OnServiceEListener<BaseModel>() {
            @Override
            public void onError(Throwable e) {
                if (!isFinishing()) {
                    TopicVideoDetailListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast(R.string.share_failed_again);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(BaseModel modelssssss) {
                // Any code below 10 counts as success here: the share count goes up by one and the
                // holder shows it.
                if (modelssssss.code < 10) {
                    modelV.shareNum++;
                    holder.updateShareNumber(modelV);
                    // The toast is skipped once the activity is finishing and is posted to the UI
                    // thread.
                    if (!isFinishing()) {
                        TopicVideoDetailListActivity.this.runOnUiThread(new Runnable() {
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
     * state 0 and state 2 replace retData, state 1 appends to it; every outcome ends in
     * showCommentDialog, which keeps the dialog open if it already is.
     */
    private void getCommentList(final int state) {
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a failed request the dialog is shown with the comments and key already held,
                // and the comment button is enabled again.
                mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), state, mCurrentRecommendModel.commentNum);
                isComment = true;
            }

            @Override
            public void onNext(CommentListResponse commentListResponse) {
                isComment = true;
                if (commentListResponse != null && commentListResponse.code == 200) {
                    // The key for the next page is stored before any branch, so a following state
                    // 1 load continues from here.
                    nextCommentKey = commentListResponse.nextKey;
                    if (state == 0) {//默认情况
                        nextCommentKey = commentListResponse.nextKey;
                        retData.clear();
                        retData.addAll(commentListResponse.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), state, mCurrentRecommendModel.commentNum);
                    } else if (state == 1) {//根据评论点赞拉取信息
                        nextCommentKey = commentListResponse.nextKey;
                        retData.addAll(commentListResponse.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), state, mCurrentRecommendModel.commentNum);
                    } else if (state == 2) {//更新整个评论列表
                        nextCommentKey = commentListResponse.nextKey;
                        retData.clear();
                        retData.addAll(commentListResponse.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), state, mCurrentRecommendModel.commentNum);
                    }
                } else {
                    // A null reply or a code other than 200 shows the current comments unchanged.
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), state, mCurrentRecommendModel.commentNum);
                }
            }
        }, mCurrentRecommendModel.opus_id, nextCommentKey);
    }

    //添加评论 删除评论
    private void addComment(String etContent, String commentsId, String friendId, String userName) {
        // Without a current video there is nothing to comment on and nothing is sent.
        if (mCurrentRecommendModel == null) {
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
            public void onNext(AddCommentModel addCommentModel) {
                if (addCommentModel != null) {
                    if (addCommentModel.code == 200) {
                        // After a successful post the count goes up by one and the list reloads
                        // from the first page, so the new comment shows in the fresh list.
                        nextCommentKey = "";
                        mCurrentRecommendModel.commentNum += 1;
                        if (mCurrentHolder != null) {
                            mCurrentHolder.updateCommentCount(mCurrentRecommendModel);
                        }
                        getCommentList(0);
                    }
                }
            }
        }, mCurrentRecommendModel.opus_id, commentsId, etContent, friendId, userName);
    }

    /**
     * Removes one top-level comment; only a code 200 reply changes the list and the count.
     */
    private void deleteComment(final CommentOneModel model) {
        if (mCurrentRecommendModel == null) {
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
                if (baseModel != null) {
                    if (baseModel.code == 200) {
                        retData.remove(model);
                        //两级评论数
                        int commentNum = model.countTwo + 1;
                        mCurrentRecommendModel.commentNum = mCurrentRecommendModel.commentNum - commentNum;
                        if (mCurrentHolder != null) {
                            mCurrentHolder.updateCommentCount(mCurrentRecommendModel);
                        }
                        // Redraws the dialog with state 0 using the list held locally; no reload
                        // is made.
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), 0, mCurrentRecommendModel.commentNum);
                    }
                }
            }

        }, mCurrentRecommendModel.opus_id, model.commentsOneId, "");
    }

    /**
     * Sends the text and the MessageCheckUtil output with the stored customer_id; the reply and
     * any error are ignored.
     */
    private void addBadWords(String content, String uploadMsg) {
        APIService.addBadwords(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {

            }
        }, SharedPrefsHelper.getValue("customer_id", ""), "6 ", content, uploadMsg);
    }

    /**
     * 获取阿里云点播鉴权信息，当前未被调用
     **/

    private void getVideo() {
        // On code 200 the four auth fields are written to SharedPrefsHelper; any failure or other
        // code only shows the network-error toast.
        APIService.aliVODAuth(new Observer<AliVODAuth>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast(getResources().getString(R.string.net_not_work));
            }

            @Override
            public void onNext(AliVODAuth aliVODAuth) {
                if (aliVODAuth != null && aliVODAuth.code == 200) {
                    SharedPrefsHelper.putValue("AccessKeySecret", aliVODAuth.AccessKeySecret);
                    SharedPrefsHelper.putValue("AccessKeyId", aliVODAuth.AccessKeyId);
                    SharedPrefsHelper.putValue("SecurityToken", aliVODAuth.SecurityToken);
                    SharedPrefsHelper.putValue("Expiration", Long.valueOf(aliVODAuth.Expiration));
                } else {
                    toast(getResources().getString(R.string.net_not_work));
                }
            }

        });
    }

    @Override
    public void onTouch(int action, float x, float y) {
        // Touches go to whichever holder is current; with none, they are dropped.
        if (mCurrentHolder != null) {
            mCurrentHolder.onTouch(action, x, y);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one goToLogin uses, so after any login screen returns the main
        // screen's observer is asked again, if that screen exists.
        if (requestCode == 1 && MainActivity.mainInstance != null) {
            MainActivity.mainInstance.getMsgObserver();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Hands the adapter's current list and page back under the same keys the screen was
        // started with, set as the result before the normal back handling.
        intent.putExtra("topicData", (Serializable) mAdapter.getDataList());
        intent.putExtra("mPage", mPage);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Started for a result so onActivityResult can react when the login screen closes.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onPlayProgress(boolean finish, final long totalPlayProgress, final long totalVideoProgress) {
        // Progress is drawn only when logged in, the task is not yet complete and the floating
        // widget is visible.
        if (SharedPrefsHelper.getValue("isLogin", false)) {
            if (isTaskComplete) {
                return;
            }
            if (mFloatWindow.getVisibility() == View.GONE) {
                return;
            }
            // A 0 and 0 pair means no progress yet and resets the widget to 0 of 0.
            if (totalPlayProgress == 0 && totalVideoProgress == 0) {
                mProgress.setProgress(0, 0);
                return;
            }
            // Reaching the total first sets 1 of 1, but the not-finished branch then sets the raw
            // pair again; for example 60 of 60 not finished ends as 60 of 60, while finish always
            // ends as 1 of 1.
            if (totalPlayProgress >= totalVideoProgress) {
                mProgress.setProgress(1, 1);
            }
            if (!finish) {
                mProgress.setProgress(totalPlayProgress, totalVideoProgress);
            } else {
                mProgress.setProgress(1, 1);
            }
            Log.e("drillinterface", "playtime--------" + totalPlayProgress + "---------duration" + totalVideoProgress);
        }
    }

    @Override
    public void onTaskState(int score, boolean isSuccess) {
        if (SharedPrefsHelper.getValue("isLogin", false)) {
            if (isTaskComplete) {
                return;
            }
            if (mFloatWindow.getVisibility() == View.GONE) {
                return;
            }
            // A positive score shows "+score音钻" in place of the icon for two seconds, after which
            // the observeOn main thread step swaps them back.
            if (score > 0) {
                tvDrill.setVisibility(View.VISIBLE);
                tvDrill.setText("+" + score + "音钻");
                ivDrill.setVisibility(View.GONE);
                Observable.just("").delay(2, TimeUnit.SECONDS).subscribeOn(
                        Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        tvDrill.setVisibility(View.GONE);
                        ivDrill.setVisibility(View.VISIBLE);
                    }
                });
            } else if (score == -1) {
                // Score -1 marks the task done and ends all further updates; other scores of zero
                // or below change nothing.
                isTaskComplete = true;
            }
            Log.e("drillinterface", score + "----------" + isSuccess);
        }
    }

    @Override
    public void onPlayState(int previousState, boolean willPlayWhenReady, int playWhenReadyChangeReason) {
        // Only logs the previous play state; nothing else reacts to it.
        Log.e("drillinterface", "playState---------" + previousState);
    }
}
