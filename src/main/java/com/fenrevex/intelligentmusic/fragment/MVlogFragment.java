/*
 * Shows a full-screen, vertically paged feed of recommended videos and handles every interaction
 * on them. The layout manager reports page changes, and startPlay then makes the selected item
 * current by storing mCurrentPosition, mCurrentRecommendModel and mCurrentHolder. The comment,
 * like, follow and share handlers, the read reporting and pause/resume all act on those three
 * fields. Feed pages come from recommendHomeData with nextKey/nextKeyUser cursors, and comment
 * pages come from commentList with nextCommentKey. Boolean busy flags stop a second request of the
 * same kind from starting while one is in flight, and each flag is set back to true in that
 * request's callbacks.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.video.CreateSimpleActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.adapter.HomeVideoAdapter;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.net.AliVODAuth;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.bean.net.RecommendResponseV;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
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
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnLoadMoreListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnRefreshListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 视频页
 */

public class MVlogFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener
        , OnTouchChangeListener {

    /**
     * Pages the list one item per screen and reports initialization and page changes back to this
     * fragment through the listener set in initRecyclerView.
     */
    private ViewPagerLayoutManager mLayoutManager;
    /**
     * Opus of the item now playing or last clicked. The comment, like and share requests and the
     * read report all use it, so it must be set by startPlay or by an item click before those run.
     */
    private OpusModel mCurrentRecommendModel;
    /**
     * View holder paired with mCurrentRecommendModel. It can be null when the adapter has no bound
     * holder for the position, so every use is null-checked.
     */
    private HomeVideoAdapter.ViewHolder mCurrentHolder;
    private int mCurrentPosition;
    private CommentDialog mCommentDialog;
    /**
     * Busy flag for follow/unfollow: set to false when a request starts and back to true in both
     * of its callbacks, so repeated taps send only one request.
     */
    private boolean isClickFriendState = true;
    /**
     * Busy flag for like/unlike, cleared and reset the same way as isClickFriendState around
     * dealLikeVideo.
     */
    private boolean isLikeOpus = true;
    private boolean isSendGift = true;
    /**
     * Busy flag for opening the comment list from the video item; getCommentList sets it back to
     * true on success or error.
     */
    private boolean isComment = true;
    /**
     * Bottom sheet with a single "report" entry (item type 1), shown when a comment is
     * long-pressed for reporting.
     */
    private BaseBottomDialog iconDialog;
    /**
     * True while a load-more request is pending; both the page-selected trigger and onLoadMore
     * check it so only one next-page request runs at a time.
     */
    private boolean mIsLoadMore = false;
    private LRecyclerView mRecyclerView;
    private HomeVideoAdapter mAdapter;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the fragment layout without attaching it; the base class then passes the view
        // to initView(View).
        return inflater.inflate(R.layout.fragment_mv_log, container, false);
    }

    @Override
    protected void initView(View mContentView) {
        // Builds the list, adapter and dialogs in order, so initListener can use mCommentDialog
        // and mAdapter and the first feed load (refreshType 0) starts only once everything is
        // wired.
        mRecyclerView = (LRecyclerView) mContentView.findViewById(R.id.list_view);
        initRecyclerView(mRecyclerView);
        mAdapter = new HomeVideoAdapter(getActivity());
        if (getActivity() != null) {
            // The adapter gets the activity window only when the fragment is attached; otherwise
            // it is left without one.
            mAdapter.setWindow(getActivity().getWindow());
        }

        // The video adapter is wrapped in LRecyclerViewAdapter, which is what LRecyclerView takes;
        // this wrapping is why page positions are shifted by one in onPageSelected.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mCommentDialog = new CommentDialog(mContext, R.style.my_dialog);

        List<DialogItemModel> dataItem = new ArrayList<>();
        // The item's third argument, 1, is the position checked in the reportComment click handler
        // to open the report screen.
        dataItem.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
        iconDialog = new BaseBottomDialog(mContext, R.style.my_dialog, dataItem);
        initListener();
        getRecommendData(0);
    }

    private void initRecyclerView(LRecyclerView mRecyclerView) {
        // Sets up vertical paging, pull-to-refresh (onRefresh) and load-more (onLoadMore), all
        // routed back to this fragment.
        mLayoutManager = new ViewPagerLayoutManager(getContext(), LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);

        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete() {
                // When the pager has laid out its first page, playback starts on the first adapter
                // item.
                mCurrentPosition = 0;
                startPlay(mCurrentPosition);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Pager positions are one ahead of adapter indices, so page 1 is item 0. If the
                // page maps to the item already current, nothing is restarted or reported.
                if (mCurrentPosition == position - 1) {
                    return;
                }
                mCurrentPosition = position - 1;
                // The read report goes out before startPlay, so it covers the outgoing video;
                // startPlay then replaces mCurrentRecommendModel and mCurrentHolder with the new
                // page's item.
                postRead();
                startPlay(mCurrentPosition);

                // Prefetches the next feed page when the last item is reached: with 10 items,
                // index 9 > 8 triggers it, index 8 does not. mIsLoadMore keeps this from
                // overlapping with onLoadMore.
                if (mCurrentPosition > mAdapter.getItemCount() - 2 && !mIsLoadMore) {
                    mIsLoadMore = true;
                    getRecommendData(2);
                }
            }
        });
    }

    /**
     * Reports the current opus and holder as read through SimpleService. Nothing is sent until a
     * current item exists.
     */
    private void postRead() {
        if (mCurrentRecommendModel != null && mCurrentHolder != null) {
            SimpleService.postRead(mCurrentRecommendModel, mCurrentHolder, null);
        }
    }

    private void initListener() {
        // Routes every comment-dialog action. Type 0 deletes a comment, type 1 opens its reply
        // thread, type 2 appends the next page, and type 3 reloads from the first page.
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            public void onClick(int type, final CommentOneModel commentOneModel) {
                if (type == 0) {
                    deleteComment(commentOneModel);
                } else if (type == 1) {
                    if (mCurrentRecommendModel != null) {
                        Intent intent = new Intent(mContext, SecondCommentActivity.class);
                        intent.putExtra("comment", commentOneModel.commentsOneId);
                        intent.putExtra("opus_id", mCurrentRecommendModel.opus_id);
                        intent.putExtra("comment_userID", commentOneModel.customerId);
                        startActivity(intent);
                    }
                    // The dialog is dismissed even when there is no current opus and the reply
                    // screen is not opened.
                    mCommentDialog.dismiss();
                } else if (type == 2) {
                    getCommentList(1);
                } else if (type == 3) {
                    // An empty nextCommentKey makes commentList start from the first page; state 2
                    // then replaces retData instead of appending.
                    nextCommentKey = "";
                    getCommentList(2);
                }
            }

            @Override
            public void send(String comments, String commentsId, String user_id, String extra) {
                // Only logged-in users can post. When the reply target user_id is empty, it falls
                // back to the owner of the current opus, so top-level comments are addressed to
                // the author.
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    if (TextUtils.isEmpty(user_id)) {
                        if (mCurrentRecommendModel != null && mCurrentRecommendModel.userInfo != null) {
                            user_id = mCurrentRecommendModel.userInfo.userId;
                        }
                    }
                    // When isCanUse returns true the text is not posted: the original and the
                    // uploadMsg version go to addBadWords, and the list is reloaded from the first
                    // page.
                    if (MessageCheckUtil.isCanUse(comments)) {
                        String newComment = MessageCheckUtil.uploadMsg(comments);
                        addBadWords(comments, newComment);
                        nextCommentKey = "";
                        getCommentList(0);
                    } else {
                        addComment(comments, commentsId, user_id, extra);
                    }
                } else {
                    // Not logged in: MainActivity's login screen opens only when the parent
                    // fragment's activity is a MainActivity. The other handlers below repeat this
                    // same redirect.
                    Fragment parentFragment = getParentFragment();
                    if (null != parentFragment) {
                        FragmentActivity parentActivity = parentFragment.getActivity();
                        if (null != parentActivity && parentActivity instanceof MainActivity) {
                            ((MainActivity) getActivity()).goToLoginActivity();
                        }
                    }
                }
            }

            @Override
            public void reportComment(final String comments, final String commentsId, final String commentsParentId, final String user_id) {
                // Runs on the UI thread because it shows a dialog, which may not be shown from a
                // background callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            iconDialog.show();
                            // The listener is set again each time the dialog is shown, so it
                            // always captures this comment's ids and text. Every item tap
                            // dismisses the sheet, and only position 1 opens the report screen
                            // (type "3").
                            iconDialog.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int pos) {
                                    if (pos == 1) {
                                        if (mCurrentRecommendModel != null) {
                                            Intent intent = new Intent(mContext, ReportFriendActivity.class);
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
                            Fragment parentFragment = getParentFragment();
                            if (null != parentFragment) {
                                FragmentActivity parentActivity = parentFragment.getActivity();
                                if (null != parentActivity && parentActivity instanceof MainActivity) {
                                    ((MainActivity) getActivity()).goToLoginActivity();
                                }
                            }
                        }

                    }
                });
            }

            @Override
            public void lookFriend(final String id, final String name, final String icon) {
                // Opens the commenter's profile only while the activity is alive, and closes the
                // comment dialog once the screen is started.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent_u = new Intent(mContext, FriendInfoActivity.class);
                            intent_u.putExtra("friendId", id);
                            intent_u.putExtra("nickName", name);
                            intent_u.putExtra("FriendIcon", icon);
                            startActivity(intent_u);
                            mCommentDialog.dismiss();
                        }
                    });
                }
            }

        });

        // Every item tap first makes the tapped item current, so later requests (comments,
        // reading) use its opus and holder. The view id then chooses the action.
        mAdapter.setOnItemClickListener(new HomeVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int id, int position, OpusModel data,
                                    HomeVideoAdapter.ViewHolder holder) {
                mCurrentPosition = position;
                mCurrentRecommendModel = data;
                mCurrentHolder = holder;
                Intent intent;
                switch (id) {
                    case 0:
                        // Id 0 with a null view is a start-playback signal, not a tap: it resets
                        // to the first item and plays it.
                        if (view == null) {
                            mCurrentPosition = 0;
                            startPlay(mCurrentPosition);
                        }
                        break;

                    case R.id.user_icon:
                        intent = new Intent(getActivity(), FriendInfoActivity.class);
                        // Opens the author's profile using userInfo from the item's data.
                        intent.putExtra("friendId", mCurrentRecommendModel.userInfo.userId);
                        intent.putExtra("nickName", mCurrentRecommendModel.userInfo.nick);
                        intent.putExtra("FriendIcon", mCurrentRecommendModel.userInfo.icon);
                        startActivity(intent);
                        break;

                    case R.id.attention_state:
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            // Follow/unfollow runs only when no follow request is pending;
                            // updateAttentionView sets the flag back when its request ends.
                            if (isClickFriendState) {
                                isClickFriendState = false;
                                updateAttentionView(getActivity(), data, holder);
                            }
                        } else {
                            Fragment parentFragment = getParentFragment();
                            if (null != parentFragment) {
                                FragmentActivity parentActivity = parentFragment.getActivity();
                                if (null != parentActivity && parentActivity instanceof MainActivity) {
                                    ((MainActivity) getActivity()).goToLoginActivity();
                                }
                            }
                        }
                        break;
                    case R.id.like_count:
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            if (isLikeOpus) {
                                isLikeOpus = false;
                                // Like/unlike toggles through updateLike, guarded by isLikeOpus so
                                // repeated taps send one request.
                                updateLike(getActivity(), data, holder);
                            }
                        } else {
                            Fragment parentFragment = getParentFragment();
                            if (null != parentFragment) {
                                FragmentActivity parentActivity = parentFragment.getActivity();
                                if (null != parentActivity && parentActivity instanceof MainActivity) {
                                    ((MainActivity) getActivity()).goToLoginActivity();
                                }
                            }
                        }
                        break;
                    case R.id.comment_count:
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            if (isComment) {
                                isComment = false;
                                // Opening comments always starts from the first page (state 0),
                                // which clears the previous video's comments in retData.
                                nextCommentKey = "";
                                getCommentList(0);
                            }
                        } else {
                            Fragment parentFragment = getParentFragment();
                            if (null != parentFragment) {
                                FragmentActivity parentActivity = parentFragment.getActivity();
                                if (null != parentActivity && parentActivity instanceof MainActivity) {
                                    ((MainActivity) getActivity()).goToLoginActivity();
                                }
                            }
                        }
                        break;

                    // 分享
                    case R.id.share_count:
                        // mHasShare blocks a second show while the share dialog is up. The dismiss
                        // listener, startPlay and onResume set it back to false.
                        if (!mHasShare) {
                            if (SharedPrefsHelper.getValue("isLogin", false)) {
                                // The share dialog is built once, from the first shared item's
                                // userInfo, and reused later. Only the click callback is replaced
                                // each time, so shareOpus gets the current data and holder.
                                if (null == mShareDialog) {
                                    mShareDialog = ShareDialog.getDefaultShareDialog(getActivity(),
                                            data.userInfo, true);
                                    mShareDialog.setOnDismissListener(new DialogInterface
                                            .OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            mHasShare = false;
                                        }
                                    });
                                }
                                mHasShare = true;
                                mShareDialog.show();
                                mShareDialog.setMyDialogInterface(new ShareDialog
                                        .MyDialogInterface() {
                                    @Override
                                    public void onClick(DialogItemModel model) {
                                        shareOpus(model.type, data, holder);
                                    }
                                });
                            } else {
                                Fragment parentFragment = getParentFragment();
                                if (null != parentFragment) {
                                    FragmentActivity parentActivity = parentFragment.getActivity();
                                    if (null != parentActivity && parentActivity instanceof MainActivity) {
                                        ((MainActivity) getActivity()).goToLoginActivity();
                                    }
                                }
                            }
                        }
                        break;

                    case R.id.note_layout:
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            // Opens the creation screen with this video's opus and music ids; it
                            // requires login like the other actions.
                            Intent intent_note = new Intent(mContext, CreateSimpleActivity.class);
                            intent_note.putExtra("opus_id", data.opus_id);
                            intent_note.putExtra("music_id", data.mv_music_id);
                            startActivity(intent_note);
                        } else {
                            Fragment parentFragment = getParentFragment();
                            if (null != parentFragment) {
                                FragmentActivity parentActivity = parentFragment.getActivity();
                                if (null != parentActivity && parentActivity instanceof MainActivity) {
                                    ((MainActivity) getActivity()).goToLoginActivity();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTopClick(int topicId) {
                // Topic taps are checked against the server before TopicActivity opens.
                getTopicData(topicId);
            }

        });
    }

    /**
     * Fetches the topic by id and opens TopicActivity only when the response code is 200.
     * Otherwise the server message is shown, and a network error shows a generic toast.
     */
    private void getTopicData(final int id) {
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
                if (null != topicGetModel) {
                    if (topicGetModel.code == 200) {
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        intent.putExtra("topicId", id);
                        mContext.startActivity(intent);
                    } else {
                        toast(topicGetModel.msg);
                    }
                }
            }
        }, id);
    }

    /**
     * Makes the item at position current and starts its video. With an empty adapter, current
     * state stays unchanged; the holder can be null for an item not yet bound, and then only the
     * model changes.
     */
    private void startPlay(int position) {
        // A new current item allows the share dialog to be opened again.
        mHasShare = false;
        if (mAdapter.getItemCount() > 0) {
            mCurrentHolder = mAdapter.getItemHolder(position);
            mCurrentRecommendModel = mAdapter.getItem(position);
            LogUtil.e("load video startplay:" + position + ", " + mCurrentHolder + ", " + mCurrentRecommendModel);
            if (mCurrentHolder != null) {
                mCurrentHolder.videoView.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment also pauses playback and sends the read report for the current
        // video.
        pauseVideo();
    }

    private void pauseVideo() {
        if (mCurrentHolder != null && mCurrentHolder.videoView != null) {
            mCurrentHolder.videoView.pause();
            // Each pause reports the current video as read, including pauses from hiding the
            // fragment or its parent.
            postRead();
        }
    }

    /**
     * Resumes the current holder's video; nothing happens before any item has become current.
     */
    private void resumeVideo() {
        if (mCurrentHolder != null && mCurrentHolder.videoView != null) {
            mCurrentHolder.videoView.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("mvlog, onResume");

        // Playback resumes only when neither this fragment nor its parent is hidden, because
        // onResume also fires while a hidden fragment's activity resumes.
        mHasShare = false;
        if (mHidden || mParenetHidden) {
        } else {
            resumeVideo();
        }
    }

    /**
     * Hidden state of this fragment. Together with mParenetHidden it decides whether video may
     * play: both must be false.
     */
    private boolean mHidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("mvlog, onHiddenChanged:" + hidden);

        // Re-evaluates playback with both hidden flags, so showing this fragment inside a hidden
        // parent still keeps the video paused.
        mHidden = hidden;
        if (mHidden || mParenetHidden) {
            pauseVideo();
        } else {
            resumeVideo();
        }
    }

    /**
     * Hidden state of the enclosing container, pushed in through onParentHidden because
     * onHiddenChanged covers only this fragment's own visibility.
     */
    private boolean mParenetHidden;

    /**
     * Called by the parent when it is hidden or shown; same pause/resume rule as onHiddenChanged.
     */
    public void onParentHidden(boolean hidden) {
        LogUtil.e("mvlog, onParentHidden:" + hidden);

        mParenetHidden = hidden;
        if (mHidden || mParenetHidden) {
            pauseVideo();
        } else {
            resumeVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Ignores load-more while a next-page request is already running, whether the
        // page-selected prefetch or a previous onLoadMore started it.
        if (mIsLoadMore) {
            return;
        }
        mIsLoadMore = true;
        getRecommendData(2);
    }

    @Override
    public void onRefresh() {
        // Clearing both cursors makes the next request return the first feed page. The outgoing
        // video is reported as read before the list is replaced.
        nextKey = "";
        nextKeyUser = "";
        postRead();
        getRecommendData(1);
    }

    /**
     * Paging cursors from the last feed response, sent back on the next request; empty strings
     * mean start from the beginning.
     */
    private String nextKey = "";
    private String nextKeyUser = "";
    /**
     * Accumulated feed items; refreshData is always handed this full list, not just the newest
     * page.
     */
    private List<OpusModel> list = new ArrayList<>();

    /**
     * refreshType 0 is the initial load, 1 is pull-to-refresh, and 2 is load-more. Any type other
     * than 2 replaces the list, and any type other than 0 ends the refresh/load indicator.
     */
    private void getRecommendData(final int refreshType) {
        APIService.recommendHomeData(new Observer<RecommendResponseV>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (refreshType != 0) {
                    mRecyclerView.refreshComplete();
                }
                // The load-more guard is released on failure too, so a later scroll can retry.
                mIsLoadMore = false;


            }

            @Override
            public void onNext(RecommendResponseV recommendResponse) {
                mIsLoadMore = false;
                if (null != recommendResponse) {
                    if (recommendResponse.code == 200) {
                        // Cursors are saved before the list is updated, so the next load-more
                        // continues after this page.
                        nextKey = recommendResponse.data.nextKey;
                        nextKeyUser = recommendResponse.data.nextKeyUser;
                        if (refreshType != 2) {
                            list.clear();
                        } else {
                            // An empty load-more page keeps the existing items and shows a "no
                            // more data" toast.
                            if (recommendResponse.data.data.size() == 0) {
                                toast(getResources().getString(R.string.no_more_data));
                            }
                        }
                        list.addAll(recommendResponse.data.data);
                        mAdapter.refreshData(list);
                        // The initial load (type 0) was not started by the pull gesture, so it
                        // skips refreshComplete; every other path, including failures, calls it.
                        if (refreshType != 0) {
                            mRecyclerView.refreshComplete();
                        }
                    } else {
                        if (refreshType != 0) {
                            mRecyclerView.refreshComplete();
                        }
                    }
                } else {
                    if (refreshType != 0) {
                        mRecyclerView.refreshComplete();
                    }
                }
            }
        }, nextKey, nextKeyUser);
    }

    /**
     * Toggles following of the opus author. relation "0" means not followed, so state 1 (follow)
     * is sent; any other relation sends 0 (unfollow). Without the user info, holder or context,
     * nothing is sent, and the busy flag stays cleared.
     */
    public void updateAttentionView(final Context context, final OpusModel recommendModel,
                                    final HomeVideoAdapter.ViewHolder simpleViewHolder) {

        if (recommendModel != null && recommendModel.userInfo != null && simpleViewHolder != null && context != null) {
            int state = 0;
            if ("0".equals(recommendModel.userInfo.relation)) {
                //未关注，则关注
                state = 1;
            }

            final int finalState = state;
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
                    // The busy flag resets before the response is checked, so follow taps work
                    // again whatever the outcome.
                    isClickFriendState = true;
                    if (null != followToResponse) {
                        if (followToResponse.code == 200) {
                            // The toast follows the action that was requested; the displayed state
                            // is then taken from the server's relation value, not from finalState.
                            if (finalState == 0) {
                                Toast.makeText(context, context.getResources()
                                        .getString(R.string.cancel_guan_zhu_success), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, context.getResources()
                                        .getString(R.string.guan_zhu_success), Toast.LENGTH_SHORT).show();
                            }
                            // 设置为0的话，代表未关注
                            recommendModel.userInfo.relation = followToResponse.data.relation + "";
                            simpleViewHolder.updateFriendState(recommendModel);
                        } else {
                            // A non-200 response is passed whole to ToastUtil for display.
                            ToastUtil.toast(context, followToResponse);
                        }
                    } else {
                        ToastUtil.toast(context, R.string.net_not_work);
                    }
                }
            }, recommendModel.userInfo.userId, finalState + "");
        }
    }

    /**
     * 喜欢或取消喜欢
     */
    public void updateLike(final Context context, final OpusModel recommendModel,
                           final HomeVideoAdapter.ViewHolder simpleViewHolder) {
        // Sends a like toggle for the opus; the server call names only the opus, and the local
        // state is flipped only after a 200 response.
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
            public void onNext(BaseModel baseResponse) {
                isLikeOpus = true;
                if (null != baseResponse && baseResponse.code == 200) {
                    // Flips the local like state and adjusts the count by one, for example isLike
                    // 0 with likeNum 5 becomes isLike 1 with likeNum 6, then redraws the like view
                    // in the holder.
                    if (recommendModel.isLike == 0) {
                        recommendModel.isLike = 1;
                        recommendModel.likeNum++;
                    } else {
                        recommendModel.isLike = 0;
                        recommendModel.likeNum--;
                    }
                    simpleViewHolder.updateIsLike(recommendModel);
                } else {
                    ToastUtil.toast(context, R.string.net_not_work);
                }
            }
        }, recommendModel.opus_id);
    }

    private boolean mHasShare;
    private ShareDialog mShareDialog;

    /**
     * 分享歌曲
     *
     * @param shareType 分享的方式
     * @param modelV    作品数据
     */
    private void shareOpus(int shareType, final OpusModel modelV, final HomeVideoAdapter.ViewHolder holder) {
        // Dismissing the dialog before sharing, and resetting mHasShare, lets the share button
        // work again at once.
        if (null != mShareDialog) {
            mShareDialog.dismiss();
        }
        mHasShare = false;
        // The share callbacks may not run on the main thread, so toasts are posted through
        // runOnUiThread and only while the activity is alive.
        SimpleService.shareProduct(shareType, getActivity(), null, -1, new ShareModel(mContext,
                modelV), "", new SimpleService.OnServiceEListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseResponse) {
                //更新ViewHolder上的记录
                modelV.shareNum = modelV.shareNum + 1;
                // On success the share count in the model is incremented and the holder is redrawn
                // from it, without a refetch.
                holder.updateShareNumber(modelV);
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

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Paging cursor for the comment list. An empty string requests the first page, so every full
     * reload sets it to "" first.
     */
    String nextCommentKey = "";
    /**
     * Comments now in the dialog: cleared for states 0 and 2, appended to for state 1.
     */
    private List<CommentOneModel> retData = new ArrayList<>();

    /**
     * 获取评论列表
     */
    private void getCommentList(final int state) {
        // state 0 is the first load or a reload after posting, 1 is the next page, and 2 is an
        // explicit reload. Every outcome calls showCommentDialog, so the dialog reflects the
        // current retData and count even on failure.
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), state, mCurrentRecommendModel.commentNum);
                isComment = true;
            }

            @Override
            public void onNext(CommentListResponse commentResponse) {
                isComment = true;
                if (null != commentResponse) {
                    if (commentResponse.code == 200) {
                        // Saves the server cursor for the next page-2 request; state 1 appends
                        // with it, while states 0 and 2 replace retData.
                        nextCommentKey = commentResponse.nextKey;
                        if (state == 0) {
                            nextCommentKey = commentResponse.nextKey;
                            retData.clear();
                            retData.addAll(commentResponse.retData);
                            mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(),
                                    state, mCurrentRecommendModel.commentNum);
                        } else if (state == 1) {
                            nextCommentKey = commentResponse.nextKey;
                            retData.addAll(commentResponse.retData);
                            mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(),
                                    state, mCurrentRecommendModel.commentNum);
                        } else if (state == 2) {
                            nextCommentKey = commentResponse.nextKey;
                            retData.clear();
                            retData.addAll(commentResponse.retData);
                            mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(),
                                    state, mCurrentRecommendModel.commentNum);
                        }
                    } else {
                        // A non-200 or null response leaves retData and the cursor as they were
                        // and redisplays them.
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(),
                                state, mCurrentRecommendModel.commentNum);
                    }
                } else {
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(),
                            state, mCurrentRecommendModel.commentNum);
                }
            }
        }, mCurrentRecommendModel.opus_id, nextCommentKey);
    }

    /**
     * Posts a comment or reply on the current opus. On success it bumps commentNum by one, redraws
     * the holder's count and reloads the list from the first page; on failure nothing changes.
     */
    private void addComment(final String commit, String commentId, String userId, String childId) {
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
                if (null != addCommentModel && addCommentModel.code == 200) {
                    nextCommentKey = "";
                    mCurrentRecommendModel.commentNum = mCurrentRecommendModel.commentNum + 1;
                    //更新ViewHolder上的评论数
                    if (mCurrentHolder != null) {
                        mCurrentHolder.updateCommentCount(mCurrentRecommendModel);
                    }
                    getCommentList(0);
                }
            }
        }, mCurrentRecommendModel.opus_id, commentId, commit, userId, childId);
    }

    /**
     * Deletes a top-level comment, identified by commentsOneId, from the current opus.
     */
    private void deleteComment(final CommentOneModel commentOneModel) {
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
            public void onNext(BaseModel baseResponse) {
                if (null != baseResponse && baseResponse.code == 200) {
                    retData.remove(commentOneModel);
                    // Removing a top-level comment also removes its replies, so the count drops by
                    // countTwo + 1: with 3 replies, commentNum falls by 4.
                    int nextNumber = commentOneModel.countTwo + 1;
                    mCurrentRecommendModel.commentNum = mCurrentRecommendModel.commentNum - nextNumber;
                    //更新ViewHolder上的评论数(点赞数不变)
                    if (mCurrentHolder != null) {
                        mCurrentHolder.updateCommentCount(mCurrentRecommendModel);
                    }
                    // Redisplays the dialog from the local list with state 0, keeping the current
                    // cursor instead of reloading from the server.
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(),
                            0, mCurrentRecommendModel.commentNum);
                }
            }
        }, mCurrentRecommendModel.opus_id, commentOneModel.commentsOneId, "");
    }

    /**
     * Sends the user's original text and the uploadMsg version to addBadwords, tagged with the
     * stored customer_id. The response and any error are ignored.
     */
    private void addBadWords(String oldComment, String newComment) {
        APIService.addBadwords(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseModel baseResponse) {
            }
        }, SharedPrefsHelper.getValue("customer_id", ""), "6 ", oldComment, newComment);
    }

    /**
     * Requests upload/playback authorization and, on a 200 response, stores the returned key id,
     * key secret, token and expiration in shared preferences; any other result shows a network
     * toast.
     */
    private void getVideo() {
        APIService.aliVODAuth(new Observer<AliVODAuth>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                toast(getResources().getString(R.string.net_not_work));
            }

            @Override
            public void onNext(AliVODAuth aliVODModel) {
                if (null != aliVODModel && aliVODModel.code == 200) {
                    SharedPrefsHelper.putValue("AccessKeySecret", aliVODModel.AccessKeySecret);
                    SharedPrefsHelper.putValue("AccessKeyId", aliVODModel.AccessKeyId);
                    SharedPrefsHelper.putValue("SecurityToken", aliVODModel.SecurityToken);
                    // Expiration is parsed with Long.valueOf, so a non-numeric value throws
                    // NumberFormatException here.
                    SharedPrefsHelper.putValue("Expiration", Long.valueOf(aliVODModel.Expiration));
                } else {
                    toast(getResources().getString(R.string.net_not_work));
                }
            }
        });
    }


    /**
     * Forwards touch events to the current video holder; touches arriving before any item is
     * current are dropped.
     */
    @Override
    public void onTouch(int action, float x, float y) {
        if (null != mCurrentHolder) {
            mCurrentHolder.onTouch(action, x, y);
        }
    }
}
