/*
 * Shows the follow feed as a paged list of opus cards, fetched through APIService.follow with a
 * server cursor (nextKey) and kept in one list that the adapter redraws from. Card taps route back
 * into onClick. From there they open detail, profile or topic screens, start a share, toggle a
 * like, or open one shared CommentDialog. The comment flow keeps state across calls: the tapped
 * opus and row, the loaded comments and their cursor. It must be set by the comment tap before any
 * dialog callback runs. Two boolean gates, isComment and isLikeOpus, drop repeated taps while a
 * comment or like request is in flight.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.base.BaseVideoListFragment;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.HomeFollowResoponseV;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.view.pathText.JumpView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnLoadMoreListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnRefreshListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Implements the recycler's refresh and load-more callbacks and the adapter's card click callback,
 * so list gestures and card taps are all handled in this fragment.
 */
public class HomeFollowFragment extends BaseVideoListFragment implements OnRefreshListener,
        OnLoadMoreListener, MusicVideoAdapter.OnItemClickListener {

    private LRecyclerView mRecyclerView;
    private MusicVideoAdapter mAdapter;
    /**
     * Cursor for the next follow page, sent with every request. An empty value asks for the first
     * page. After a response, empty (or null) also tells onLoadMore that there are no more pages.
     */
    String nextKey = "";
    /**
     * Every loaded opus in display order; the adapter is handed this same list on each refresh. It
     * is replaced on an initial load or a refresh, and appended to on load-more.
     */
    List<OpusModel> list = new ArrayList<>();

    private View ll_no_data;
    private JumpView mJumpView;
    private BaseBottomDialog iconDialog;
    /**
     * False while a comment-list request started by a card tap is pending. getCommentList resets
     * it in both onNext and onError, so a failed request does not lock the button.
     */
    boolean isComment = true;
    /**
     * Cursor for the comment pages of mCurrentVideoModel; callers set it to "" before asking for
     * the first page.
     */
    String nextCommentKey = "";
    private CommentDialog mCommentDialog;
    private ShareDialog mShareDialog;
    boolean isSendGift = true;
    /**
     * False while a like request is pending; both like methods reset it on success and on error.
     */
    boolean isLikeOpus = true;
    /**
     * Opus and row the comment dialog currently belongs to, set by the comment tap.
     * getCommentList, addComment and deleteComment read mCurrentVideoModel, and getCommentList
     * dereferences it without a null check.
     */
    private OpusModel mCurrentVideoModel;
    private MusicVideoAdapter.BaseViewHolder mCurrentHolder;

    /**
     * Comments shown in the dialog, passed whole to showCommentDialog each time it is redrawn.
     */
    private List<CommentOneModel> retData = new ArrayList<CommentOneModel>();

    /**
     * Items for the report bottom sheet; cleared and rebuilt each time the sheet is opened.
     */
    List<DialogItemModel> iconModels = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params.
        return inflater.inflate(R.layout.fragment_home_follow, container, false);
    }

    @Override
    protected void initView(View contentView) {
        // Everything the follow callbacks touch (adapter, empty view, loading view) is created
        // before getMyOpus(0) at the end, because a response can arrive as soon as the request is
        // made.
        mRecyclerView = (LRecyclerView) contentView.findViewById(R.id.list_view);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MusicVideoAdapter(getActivity());
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Posted so that setPlayControlView runs after this setup returns and the recycler has had
        // its adapter and layout manager set.
        mRecyclerView.post(() -> mAdapter.setPlayControlView(mRecyclerView));
        ll_no_data = contentView.findViewById(R.id.ll_no_data);
        mJumpView = (JumpView) contentView.findViewById(R.id.jump);
        mJumpView.setMode(11);
        // The loading animation runs until the first follow response or error stops it.
        mJumpView.startAnimation();
        initDialog();
        mAdapter.setOnItemClickListener(this);
        // Type 0 is the initial load: no pull gesture started, so the callbacks skip
        // refreshComplete.
        getMyOpus(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null != mAdapter) {
            // Playback is paused when the fragment is hidden; nothing here resumes it.
            mAdapter.pauseVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mAdapter) {
            mAdapter.pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        // An empty cursor means no further page, so the load-more indicator is ended without a
        // request.
        if (TextUtils.isEmpty(nextKey)) {
            mRecyclerView.refreshComplete();
        } else {
            getMyOpus(2);
        }
    }

    @Override
    public void onRefresh() {
        // The cursor is cleared so the server returns the first page. The refresh indicator is
        // ended right here, and again when the response arrives.
        nextKey = "";
        getMyOpus(1);
        mRecyclerView.refreshComplete();
    }

    /**
     * refreshType is 0 for the initial load, 1 for pull-to-refresh, and 2 for load-more. Types 0
     * and 1 replace the list and type 2 appends to it; every nonzero type ends the recycler's
     * indicator. For example, with 10 rows shown, a load-more returning 5 gives 15 rows, and a
     * refresh then returning 8 gives 8 rows.
     */
    private void getMyOpus(final int refreshType) {
        APIService.follow(new Observer<HomeFollowResoponseV>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only refresh and load-more started a recycler indicator that needs ending.
                if (refreshType != 0) {
                    mRecyclerView.refreshComplete();
                }
                mJumpView.stopAnimation();
                // The empty view appears only when nothing has loaded yet, so a failed load-more
                // keeps the rows already shown.
                ll_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNext(HomeFollowResoponseV voWork) {
                mJumpView.stopAnimation();
                if (voWork != null && voWork.code == 200) {
                    // The cursor is taken from each successful response before the list changes,
                    // so the next onLoadMore continues from it.
                    nextKey = voWork.nextKey;
                    if (refreshType != 2) {
                        list.clear();
                    }
                    list.addAll(voWork.data);
                    mAdapter.refreshData(list);
                    if (refreshType != 0) {
                        mRecyclerView.refreshComplete();
                    }
                    ll_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    if (refreshType != 0) {
                        mRecyclerView.refreshComplete();
                    }
                    ll_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }, nextKey);
    }

    public void onParentHidden(boolean hidden) {
        if (null != mAdapter) {
            mAdapter.pauseVideo();
        }
    }

    @Override
    public void onClick(MusicVideoAdapter.BaseViewHolder holder, OpusModel opusModel, UserInfoModel userInfoModel, int position, View v) {
        // Taps with a null view are ignored. Otherwise the case is chosen by the tapped view's id,
        // with -1 meaning the whole card.
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_play_count:
                case -1://视频整个布局
                    // Type 4 opus open the video detail screen; every other type opens the music
                    // detail screen by opus_id.
                    if (opusModel.type == 4) {
                        VideoDetailActivity.startDetail(getActivity(), null, opusModel, 0L);
                    } else {
                        Intent intent = new Intent(mContext, MusicDetailActivity.class);
                        intent.putExtra("KEY_OPUS_ID", opusModel.opus_id);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_sing_layout:
                    // The sing area always opens music detail, whatever the opus type.
                    Intent intent = new Intent(mContext, MusicDetailActivity.class);
                    intent.putExtra("KEY_OPUS_ID", opusModel.opus_id);
                    startActivity(intent);
                    break;
                case R.id.iv_user_icon:
                case R.id.tv_user_name:
                    // This reuses the intent variable declared in the previous case: a switch body
                    // is one scope, so the declaration is visible here and only needs assigning.
                    intent = new Intent(mContext, FriendInfoActivity.class);
                    intent.putExtra("friendId", userInfoModel.userId);
                    intent.putExtra("nickName", userInfoModel.nick);
                    intent.putExtra("FriendIcon", userInfoModel.icon);
                    startActivity(intent);
                    break;
                case R.id.tv_share_count:
                    // The dialog and its listener are built on every click, from the opus and
                    // holder just clicked.
                    mShareDialog = ShareDialog.getDefaultShareDialog(mContext, opusModel.userInfo, opusModel.type == 4);
                    mShareDialog.show();
                    // The listener is attached after show(). A chosen item first dismisses the
                    // sheet, then shares only if the fragment still has an activity.
                    mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                        @Override
                        public void onClick(DialogItemModel itemModel) {
                            if (mShareDialog != null) {
                                mShareDialog.dismiss();
                            }
                            if (getActivity() != null) {
                                // For type 4 the holder is cast to VideoViewHolder to pass its
                                // video URL; other types pass "". The cast relies on type 4 rows
                                // being bound to that holder class.
                                SimpleService.shareProduct(itemModel.type, getActivity(),
                                        null, -1, new ShareModel(getActivity(), opusModel),
                                        opusModel.type == 4 ? ((MusicVideoAdapter.VideoViewHolder)holder).videoView.getUrl() : "", new SimpleService.OnServiceEListener<BaseModel>() {
                                            @Override
                                            public void onSuccess(BaseModel data) {
                                                // Only video rows update their share count. The
                                                // toast is posted with runOnUiThread so that it runs
                                                // on the main thread, and only while the activity is
                                                // not finishing.
                                                if (holder instanceof MusicVideoAdapter.VideoViewHolder) {
                                                    ((MusicVideoAdapter.VideoViewHolder) holder).updateShare(opusModel, position);
                                                }
                                                if (getActivity() != null && !getActivity().isFinishing()) {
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
                                                if (getActivity() != null && !getActivity().isFinishing()) {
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
                        }
                    });
                    break;
                case R.id.tv_collect_count:
                    // The gate is closed before the request so a second tap does nothing until a
                    // reply arrives. Type 4 goes to dealLikeVideo and the rest to dealLike.
                    if (isLikeOpus) {
                        isLikeOpus = false;
                        if (opusModel.type == 4) {
                            updateLikeVideo(holder, opusModel);
                        } else {
                            updateLike(holder, opusModel);
                        }
                    }
                    break;
                case R.id.tv_comment_count://评论
                    if (isComment) {
                        // The row and opus are stored for the dialog callbacks that follow, and
                        // the comment cursor is reset. showKind 0 then makes getCommentList
                        // replace retData with the first page.
                        isComment = false;
                        mCurrentHolder = holder;
                        mCurrentVideoModel = opusModel;
                        nextCommentKey = "";
                        getCommentList(0);
                    }
                    break;
                case R.id.video_more:
                    // executeMore gets the same URL rule as sharing: the video holder's URL for
                    // type 4, "" otherwise.
                    executeMore(opusModel, position, opusModel.type == 4 ? ((MusicVideoAdapter.VideoViewHolder)holder).videoView.getUrl(): "");
                    break;
            }
        }
    }

    @Override
    public void onTopClick(int topicId) {
        getTopicData(topicId);
    }

    /**
     * The topic is fetched first, and TopicActivity opens only when the server answers 200. Any
     * other code shows the server's msg, a null reply does nothing, and a failure shows a network
     * toast.
     */
    private void getTopicData(final int topicId) {
        APIService.getTopic(new Observer<TopicGetModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast("网络开小差了～");
            }

            @Override
            public void onNext(TopicGetModel topicGetModel) {
                if (topicGetModel != null) {
                    if (topicGetModel.code == 200) {
                        Intent it = new Intent(mContext, TopicActivity.class);
                        it.putExtra("topicId", topicId);
                        mContext.startActivity(it);
                    } else {
                        toast(topicGetModel.msg);
                    }
                }
            }
        }, topicId);
    }

    @Override
    protected void deleteMusicVideo(OpusModel opusModel, int position) {
        APIService.deleteVideo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel baseObject) {
                if (baseObject != null && baseObject.code == 200) {
                    toast(R.string.has_delete);
                    list.remove(opusModel);
                    mAdapter.refreshData(list);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, opusModel.opus_id);
    }

    @Override
    protected void deleteMusic(OpusModel opusModel, int position) {
        APIService.changeStatus(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel baseObject) {
                if (baseObject != null && baseObject.code == 200) {
                    toast(R.string.has_delete);
                    list.remove(opusModel);
                    mAdapter.refreshData(list);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, opusModel.opus_id, "3");
    }

    private void initDialog() {
        // Fills the inherited userId field from preferences, defaulting to "". One CommentDialog
        // is built here and reused for every opus, so its callbacks depend on mCurrentVideoModel.
        userId = SharedPrefsHelper.getValue("customer_id", "");
        mCommentDialog = new CommentDialog(getActivity(), R.style.my_dialog);
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            public void onClick(int position, CommentOneModel commentOneModel) {
                // The position chooses the action: 0 deletes the comment, 1 opens its replies
                // screen, 2 loads the next page and appends it, 3 reloads from the first page.
                if (position == 0) {//删除一评论
                    deleteComment(commentOneModel);
                } else if (position == 1) {
                    Intent intent = new Intent(mContext, SecondCommentActivity.class);
                    intent.putExtra("comment", commentOneModel.commentsOneId);
                    intent.putExtra("opus_id", mCurrentVideoModel.opus_id);
                    intent.putExtra("comment_userID", commentOneModel.customerId);
                    startActivity(intent);
                    mCommentDialog.dismiss();
                } else if (position == 2) {
                    // The cursor is kept, so this request continues from the last loaded page.
                    getCommentList(1);
                } else if (position == 3) {
                    nextCommentKey = "";
                    getCommentList(2);
                }
            }

            @Override
            public void send(String comment, String parentId, String userId, String any) {
                // Nothing happens when the user is not logged in. The userId parameter shadows the
                // field; when it is empty, the opus owner's id is used instead.
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    if (TextUtils.isEmpty(userId) && mCurrentVideoModel != null && mCurrentVideoModel.userInfo != null) {
                        userId = mCurrentVideoModel.userInfo.userId;
                    }
                    // When MessageCheckUtil.isCanUse returns true, the text and its uploadMsg
                    // result go to addBadWords and the first comment page is reloaded; the comment
                    // itself is not posted. Otherwise the comment is sent through addComment.
                    if (MessageCheckUtil.isCanUse(comment)) {
                        addBadWords(comment, MessageCheckUtil.uploadMsg(comment));
                        nextCommentKey = "";
                        getCommentList(0);
                    } else {
                        addComment(comment, parentId, userId, any);
                    }
                }
            }

            @Override
            public void reportComment(String comments, String commentsId, String commentsParentId, String user_id) {
                // Dialog and navigation work is done through runOnUiThread so that it runs on the
                // main thread. The sheet holds a single item with id 1, which matches the check
                // below.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iconModels.clear();
                        iconModels.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
                        iconDialog = new BaseBottomDialog(getActivity(), R.style.my_dialog, iconModels);
                        iconDialog.show();
                        iconDialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (position == 1) {
                                    Intent intent = new Intent(mContext, ReportFriendActivity.class);
                                    intent.putExtra("type", "3");
                                    intent.putExtra("friendId", user_id);
                                    intent.putExtra("opus_id", mCurrentVideoModel.opus_id);
                                    intent.putExtra("commentsId", commentsId);
                                    intent.putExtra("commentsParentId", commentsParentId);
                                    intent.putExtra("comments", comments);
                                    startActivity(intent);
                                }
                                // The sheet closes whichever item was tapped.
                                iconDialog.dismiss();
                            }
                        });
                    }
                });
            }

            @Override
            public void lookFriend(String id, String nickName, String FriendIcon) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FriendInfoActivity.class);
                        intent.putExtra("friendId", id);
                        intent.putExtra("nickName", nickName);
                        intent.putExtra("FriendIcon", FriendIcon);
                        startActivity(intent);
                        // The comment dialog closes after the profile screen is started.
                        mCommentDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * showKind 0 replaces retData (first load or after posting), 1 appends the next page, and 2
     * replaces on a reload. For example, 20 loaded comments plus a page of 10 under showKind 1
     * gives 30. The dialog is redrawn even on error or a non-200 reply, so a tap always opens it
     * with whatever retData holds.
     */
    private void getCommentList(int showKind) {
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The gate reopens on failure too, so the comment button keeps working.
                mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), showKind, mCurrentVideoModel.commentNum);
                isComment = true;
            }

            @Override
            public void onNext(CommentListResponse commentListResponse) {
                isComment = true;
                if (commentListResponse != null && commentListResponse.code == 200) {
                    // The cursor is updated before the branch; each branch assigns the same value
                    // again.
                    nextCommentKey = commentListResponse.nextKey;
                    if (showKind == 0) {
                        nextCommentKey = commentListResponse.nextKey;
                        retData.clear();
                        retData.addAll(commentListResponse.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), showKind, mCurrentVideoModel.commentNum);
                    } else if (showKind == 1) {
                        nextCommentKey = commentListResponse.nextKey;
                        retData.addAll(commentListResponse.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), showKind, mCurrentVideoModel.commentNum);
                    } else if (showKind == 2) {
                        nextCommentKey = commentListResponse.nextKey;
                        retData.clear();
                        retData.addAll(commentListResponse.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), showKind, mCurrentVideoModel.commentNum);
                    }
                } else {
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), showKind, mCurrentVideoModel.commentNum);
                }
            }
        }, mCurrentVideoModel.opus_id, nextCommentKey);
    }

    private void addComment(String comment, String parentId, String userId, String any) {
        // Without a current opus there is no target, so nothing is sent.
        if (mCurrentVideoModel == null) {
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
                if (addCommentModel != null && addCommentModel.code == 200) {
                    nextCommentKey = "";
                    // Only on 200 is the local count bumped and the row refreshed. The first page
                    // is then refetched from a cleared cursor so that the new comment shows;
                    // failures are silent.
                    mCurrentVideoModel.commentNum += 1;
                    if (mCurrentHolder != null) {
                        mCurrentHolder.updateComment(mCurrentVideoModel);
                    }
                    getCommentList(0);
                }
            }
        }, mCurrentVideoModel.opus_id, parentId, comment, userId, any);
    }

    private void deleteComment(CommentOneModel commentOneModel) {
        // Deletion needs the current opus for both the request and the count update.
        if (mCurrentVideoModel == null) {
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
                if (baseModel != null && baseModel.code == 200) {
                    retData.remove(commentOneModel);
                    // A comment is removed together with its replies, so the count drops by 1 +
                    // countTwo. For example, 12 comments and a deleted comment with 3 replies
                    // gives 8. The dialog is then redrawn from the local retData without
                    // refetching.
                    mCurrentVideoModel.commentNum -= 1 + commentOneModel.countTwo;
                    if (mCurrentHolder != null) {
                        mCurrentHolder.updateComment(mCurrentVideoModel);
                    }
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), 0, mCurrentVideoModel.commentNum);
                }
            }
        }, mCurrentVideoModel.opus_id, commentOneModel.commentsOneId, "");
    }

    /**
     * The reply is ignored, and errors are swallowed. The customer id is read from preferences at
     * call time, defaulting to "".
     */
    private void addBadWords(String originString, String badWords) {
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
        }, SharedPrefsHelper.getValue("customer_id", ""), "6 ", originString, badWords);
    }

    /**
     * The like state flips locally only after a 200 reply: isLike 0 becomes 1 and likeNum goes up
     * by one, otherwise isLike becomes 0 and likeNum goes down. For example, isLike 0 with likeNum
     * 5 becomes 1 and 6. The gate reopens first on both success and error.
     */
    public void updateLikeVideo(MusicVideoAdapter.BaseViewHolder holder, OpusModel opusModel) {
        APIService.dealLikeVideo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                isLikeOpus = true;
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                isLikeOpus = true;
                if (baseModel != null && baseModel.code == 200) {
                    if (opusModel.isLike == 0) {
                        opusModel.isLike = 1;
                        opusModel.likeNum++;
                    } else {
                        opusModel.isLike = 0;
                        opusModel.likeNum--;
                    }
                    holder.updateLike(opusModel);
                } else {
                    toast(R.string.net_not_work);
                }
            }
        }, opusModel.opus_id);
    }

    /**
     * Same toggle as updateLikeVideo, sent through dealLike for non-type-4 opus; the row redraws
     * through holder.updateLike on success.
     */
    public void updateLike(MusicVideoAdapter.BaseViewHolder holder, OpusModel opusModel) {
        APIService.dealLike(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                isLikeOpus = true;
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                isLikeOpus = true;
                if (baseModel != null && baseModel.code == 200) {
                    if (opusModel.isLike == 0) {
                        opusModel.isLike = 1;
                        opusModel.likeNum++;
                    } else {
                        opusModel.isLike = 0;
                        opusModel.likeNum--;
                    }
                    holder.updateLike(opusModel);
                } else {
                    toast(R.string.net_not_work);
                }
            }
        }, opusModel.opus_id);
    }
}
