/*
 * Shows a paged comment list for one opus in a CommentDialog and keeps a local comment count in
 * step with posts, deletions and filtered sends, while debouncing like requests through a handler.
 * showComment records the opus id, builds the dialogs and starts the first page fetch.
 * getCommentList then fills or extends retData, using nextKey as the paging cursor, and each of
 * its outcomes redraws the dialog. Dialog callbacks lead to deleting, paging, reloading, posting,
 * reporting and profile screens, and report count changes to the caller through
 * OnOpusUpdateListener result codes. retData, nextKey, commentCount and mOpusId are shared by all
 * of these callbacks, so a later showComment with another id retargets all of them.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class OpusButtonBus {
    private CommentDialog mCommentDialog;
    /**
     * Comments currently shown in the dialog; replaced on first-page and reload fetches, extended
     * on load-more, trimmed locally on delete.
     */
    private List<CommentOneModel> retData = new ArrayList<>();
    /**
     * Paging cursor sent with each list request; "" asks for the first page, and each 200 response
     * replaces it with the server's next cursor.
     */
    private String nextKey;
    /**
     * Seeded from the caller's string in showComment, then adjusted locally: plus one per posted
     * comment, minus the removed thread size on delete.
     */
    private int commentCount;//评论数
    /**
     * Rebuilt on every showComment call with a single report entry; reportComment shows the most
     * recent one.
     */
    private BaseBottomDialog mReportDialog;

    private String mOpusId;
    /**
     * Created lazily by the first updateLike call.
     */
    private MyHandler mHandler;
    /**
     * Overwritten by each updateLike call, so the delayed request reports to whichever listener
     * was set last.
     */
    private OnOpusUpdateListener mLikeListener;
    // 为 true 时表示当前没有正在进行的评论列表请求
    private boolean isCommentShow = true;

    /**
     * Result codes passed to onUpdateView, matching the values listed in the interface's javadoc.
     */
    static final int RESULT_REDUCE = -1;
    static final int RESULT_UNKNOWN = 0;
    static final int RESULT_ADD = 1;
    static final int RESULT_SEND = 2;

    public interface OnOpusUpdateListener {

        /**
         * update view
         *
         * @param result result 0:unknown -1:reduce 1:add 2:send
         * @param count  the current comment count
         */
        void onUpdateView(int result, int count);

        void onSwitchContext();
    }

    /**
     * The listener is captured only when the comment dialog is first built, so later calls keep
     * using the first listener for dialog callbacks. A call made while a fetch is running only
     * updates the opus id and the report dialog and fetches nothing.
     */
    public void showComment(Activity activity, String opusId, String commentCount, OnOpusUpdateListener listener) {
        try {
            mOpusId = opusId;
            List<DialogItemModel> mLists = new ArrayList<>();
            mLists.add(new DialogItemModel(activity.getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
            mReportDialog = new BaseBottomDialog(activity, R.style.my_dialog, mLists);
            if (mCommentDialog == null) //评论dialog
                initCommentDialog(activity, listener);
            if (isCommentShow) {
                // A non-numeric count throws here and is only logged by the catch below; the list
                // is then not fetched, and the lock stays open for the next call.
                this.commentCount = Integer.parseInt(commentCount);
                nextKey = "";
                // Closing the gate before the request keeps repeated calls from stacking fetches;
                // the response or the error reopens it.
                isCommentShow = false;
                this.nextKey = "";
                getCommentList(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page for mOpusId at the current nextKey, and i selects how the page is merged: 0
     * and 2 replace retData, 1 appends to it. The same i is forwarded to showCommentDialog. Any
     * other i reopens the gate but draws nothing on success.
     */
    private void getCommentList(int i) {
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Even on failure the dialog is redrawn with the data already held, and the gate
                // reopens so another fetch can start.
                mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), i, commentCount);
                isCommentShow = true;
            }

            @Override
            public void onNext(CommentListResponse body) {
                // The gate reopens before the body is checked, so a non-200 reply also allows a
                // new fetch.
                isCommentShow = true;
                if (body != null && body.code == 200) {
                    nextKey = body.nextKey;
                    if (i == 0) {
                        nextKey = body.nextKey;
                        retData.clear();
                        retData.addAll(body.retData);
                        mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), i, commentCount);
                    } else if (i == 1) {
                        nextKey = body.nextKey;
                        retData.addAll(body.retData);
                        mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), i, commentCount);
                    } else if (i == 2) {
                        nextKey = body.nextKey;
                        retData.clear();
                        retData.addAll(body.retData);
                        mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), i, commentCount);
                    }
                } else
                    mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), i, commentCount);
            }
        }, mOpusId, nextKey);
    }

    /**
     * 初始化评论框和举报
     */
    private void initCommentDialog(Activity activity, OnOpusUpdateListener listener) {
        mCommentDialog = new CommentDialog(activity, R.style.my_dialog);
        // Click positions: 0 deletes the comment, 1 opens its second-level replies, 2 loads the
        // next page, 3 reloads from the first page.
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            public void onClick(int position, CommentOneModel model) {
                if (position == 0) {
                    deleteComment(model, listener);
                } else if (position == 1) {
                    //展开二级评论
                    Intent intent = new Intent(activity, SecondCommentActivity.class);
                    intent.putExtra("comment", model.commentsOneId);
                    intent.putExtra("opus_id", mOpusId);
                    intent.putExtra("comment_userID", model.customerId);
                    activity.startActivity(intent);
                    // The comment dialog is closed and onSwitchContext is called only after the
                    // new activity has been started.
                    mCommentDialog.dismiss();
                    if (listener != null) listener.onSwitchContext();//执行了切换生命周期的操作
                } else if (position == 2) {
                    //加载更多
                    getCommentList(1);
                } else if (position == 3) {
                    //重新加载
                    nextKey = "";
                    // Clearing the cursor first makes mode 2 start again from the first page.
                    getCommentList(2);
                }
            }

            @Override
            public void send(String comment, String commentsParentId, String comments, String commentCustomerId) {
                // When isCanUse returns true, the text is not posted. It goes to addBadWords along
                // with its uploadMsg form, the count stays the same, the caller gets RESULT_SEND
                // and the list reloads from the first page. Otherwise addComment posts it.
                if (MessageCheckUtil.isCanUse(comment)) {
                    addBadWords(comment, MessageCheckUtil.uploadMsg(comment));
                    nextKey = "";
                    if (listener != null) listener.onUpdateView(RESULT_SEND, commentCount);

                    getCommentList(0);//刷新评论列表
                } else {
                    addComment(comment, commentsParentId, comments, commentCustomerId, listener);
                }
            }

            @Override
            public void reportComment(String comments, String commentsId, String
                    commentsParentId, String commentsCustomerId) {
                // Runs on the UI thread, and nothing happens unless the stored isLogin flag is
                // true.
                activity.runOnUiThread(() -> {
                    if (SharedPrefsHelper.getValue("isLogin", false)) {
                        mReportDialog.show();
                        // Position 1 opens the report screen with the commenter, opus, comment ids
                        // and text. Every click then dismisses the report dialog.
                        mReportDialog.setOnItemClickListener((view, position) -> {
                            if (position == 1) {
                                Intent intent = new Intent(activity, ReportFriendActivity.class);
                                intent.putExtra("type", "3");
                                intent.putExtra("friendId", commentsCustomerId);
                                intent.putExtra("opus_id", mOpusId);
                                intent.putExtra("commentsId", commentsId);
                                intent.putExtra("commentsParentId", commentsParentId);
                                intent.putExtra("comments", comments);
                                activity.startActivity(intent);
                                if (listener != null) listener.onSwitchContext();//执行了切换生命周期的操作
                            }
                            mReportDialog.dismiss();
                        });
                    }
                });
            }

            @Override
            public void lookFriend(String customerId, String nickName, String avatar) {
                // Opens the commenter's profile screen with id, nickname and avatar, then closes
                // the comment dialog and tells the caller the context is switching.
                activity.runOnUiThread(() -> {
                    //查看朋友个人详情
                    Intent intent = new Intent(activity, FriendInfoActivity.class);
                    intent.putExtra("friendId", customerId);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("FriendIcon", avatar);
                    activity.startActivity(intent);
                    mCommentDialog.dismiss();
                    if (listener != null) listener.onSwitchContext();//执行了切换生命周期的操作
                });
            }
        });
    }

    /**
     * 添加评论
     */
    private void addComment(String msg, String commentsParentId, String commentsId, String commentsCustomerId, OnOpusUpdateListener listener) {
        // Only a 200 response changes state; errors and other codes are dropped without feedback.
        APIService.addComment(new Observer<AddCommentModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(AddCommentModel body) {
                if (body != null && body.code == 200) {
                    // The count goes up by one, the cursor resets, and the list reloads from the
                    // first page so the new comment is fetched.
                    commentCount = commentCount + 1;
                    nextKey = "";

                    if (listener != null) listener.onUpdateView(RESULT_ADD, commentCount);

                    getCommentList(0);//提交评论成功后刷新数据
                }
            }
        }, mOpusId, commentsParentId, msg, commentsId, commentsCustomerId);
    }

    /**
     * 删除评论
     */
    private void deleteComment(CommentOneModel model, OnOpusUpdateListener listener) {
        // Deletes the top-level comment on the server; errors and non-200 replies leave the list
        // and count untouched.
        APIService.delComment(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseModel body) {
                if (body != null && body.code == 200) {
                    // The list is trimmed locally instead of refetched. List.remove relies on
                    // equals, so model must be the retData entry or equal to it.
                    retData.remove(model);
                    // A top-level comment takes its replies with it: with countTwo = 3 and
                    // commentCount = 10, count is 4 and the new total is 6.
                    int count = (model.countTwo + 1);//被删除的评论数（含二级评论）

                    commentCount = commentCount - count;
                    if (listener != null) listener.onUpdateView(RESULT_REDUCE, commentCount);

                    // Redrawn in mode 0 with the unchanged cursor, so further paging continues
                    // where it left off.
                    mCommentDialog.showCommentDialog(retData, nextKey, mCommentDialog.isShowing(), 0, commentCount);
                }
            }
        }, mOpusId, model.commentsOneId, "");
    }

    /**
     * 添加敏感词
     */
    private void addBadWords(String comment, String shortMsg) {
        // Sends the stored customer_id, the text and its uploadMsg form; every response, including
        // errors, is ignored.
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
        }, SharedPrefsHelper.getValue("customer_id", ""), "6 ", comment, shortMsg);
    }

    /**
     * 点赞
     *
     * @param opusId    opus id
     * @param mListener callback
     */
    public void updateLike(String opusId, OnOpusUpdateListener mListener) {
        // Debounces like taps. Each call cancels any pending message and schedules a new one 500
        // ms later, so taps at 0, 200 and 400 ms send one request at about 900 ms for the last
        // opusId given. The no-argument Handler binds to the calling thread's Looper, so the first
        // call must come from a thread that has one.
        if (null == mHandler) mHandler = new MyHandler(this);
        mLikeListener = mListener;
        mHandler.removeMessages(0);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, 0, opusId), 500);
    }

    private void updateLikeInternet(String opusId) {
        SimpleService.updateLike(opusId, new SimpleService.OnServiceListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // Success reports RESULT_UNKNOWN with a count of 0; failures are only logged.
                if (mLikeListener != null) mLikeListener.onUpdateView(RESULT_UNKNOWN, 0);
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Holds the bus through a WeakReference so a queued like message does not keep it alive; if it
     * has been collected, the message is dropped.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<OpusButtonBus> weakReference;

        public MyHandler(OpusButtonBus context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != weakReference && null != weakReference.get())
                weakReference.get().updateLikeInternet((String) msg.obj);
        }
    }
}
