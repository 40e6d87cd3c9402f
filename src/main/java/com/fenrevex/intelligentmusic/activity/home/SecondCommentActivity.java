/*
 * Shows the replies under one top-level comment on an opus, taking the opus, comment and
 * comment-author ids from the extras that the static startActivity writes. The reply list is
 * loaded page by page: the first load and a pull-down refresh send nextKey "" with the comment id
 * as parent key, each 200 response stores the server's next keys, and load-more sends those stored
 * keys. Row taps on the adapter delete, like, reply, open a profile or report. Likes are debounced
 * through MyHandler. Replies are typed into an EmojiKeyboardComment2 that calls back onSendMsg,
 * which posts through addComment and then reloads from the first page.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.CommentDetailAdapter;
import com.fenrevex.intelligentmusic.base.AndroidBug5497Workaround;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentTwoModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.net.CommentSecondListResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.view.EmojiKeyboardComment2;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SecondCommentActivity extends BaseActivity implements EmojiKeyboardComment2.OnEmojiPanelVisibilityChangeListener {


    PullToRefreshLayout pullToRefresh;
    PullableListView elistview;
    /**
     * 表情弹出软键盘
     */
    private EmojiKeyboardComment2 mEmojiUtil;

    /**
     * 底部new评论输入部分
     */
    private View mCommentContainer, mSend;
    private EditText mInput;

    private TopView topView;

    private BaseBottomDialog iconDialog;
    /**
     * 适配器
     */
    private CommentDetailAdapter detailAdapter;
    /**
     * 默认回复评论时对话框中发表评论
     */
    String comment, mOpusId, comment_userID,level="";

    /**
     * 下一页key
     */
    String nextKey = "", nextParentKey = "";

    /**
     * 回复列表
     */
    List<CommentTwoModel> commentsInfo = new ArrayList<>();

    private MyHandler mHandler;
    private static final int MSG_UPDATE_ITEM_LIKE = 0;

    /**
     * Holds the activity only weakly, so a like message still queued after the screen closes does
     * not keep it alive. The message is simply dropped if the activity is gone.
     */
    private static final class MyHandler extends Handler {

        private WeakReference<SecondCommentActivity> weakReference;

        public MyHandler(SecondCommentActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null && weakReference.get() != null) {
                SecondCommentActivity activity = weakReference.get();
                switch (msg.what) {
                    case MSG_UPDATE_ITEM_LIKE:
                        CommentTwoModel item = (CommentTwoModel) msg.obj;
                        activity.updateItemLike(item);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            comment = bundle.getString("comment");
            mOpusId = bundle.getString("opus_id");
            comment_userID = bundle.getString("comment_userID");
        }
    }

    /**
     * The extra keys written here must match the ones initData reads.
     */
    public static void startActivity(Context context, String comment, String opus_id, String comment_userID) {
        Intent intent = new Intent(context, SecondCommentActivity.class);
        intent.putExtra("comment", comment);
        intent.putExtra("opus_id", opus_id);
        intent.putExtra("comment_userID", comment_userID);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // A virtual bar height of 0 selects the transparent image-style status bar. Otherwise only
        // the status bar color is set to transparent.
        if (PhoneUtil.getVirtualBarHeight(this)==0) {
            StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        } else {
            StatusBarUtils.setColor(this, getResources().getColor(android.R.color.transparent));
        }
        // Created before any row listener can post a like message to it.
        mHandler = new MyHandler(this);
        setContentView(R.layout.activity_second_comment_detail);
        topView = (TopView) findViewById(R.id.comment_topView);
        topView.setLeftImg(1);

        List<DialogItemModel> list = new ArrayList<>();
        // The report entry is given id 1, which is the position the dialog listener checks before
        // opening ReportFriendActivity.
        list.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
        iconDialog = new BaseBottomDialog(SecondCommentActivity.this, R.style.my_dialog, list);

        pullToRefresh = findViewById(R.id.comment_pullToRefresh);
        // Pull-up is not enabled here. getCommentList turns it on only when the server returns a
        // non-empty nextKey.
        pullToRefresh.setPullDownEnable(true);

        elistview = findViewById(R.id.comment_listview);
        detailAdapter = new CommentDetailAdapter(this);
        elistview.setAdapter(detailAdapter);


        /**
         * 表情评论
         */
        mCommentContainer = findViewById(R.id.comment_container);
        mInput = (EditText) findViewById(R.id.comment);
        mSend = findViewById(R.id.send);
        mEmojiUtil = new EmojiKeyboardComment2(this, mInput, mSend);
        mEmojiUtil.setEmoticonPanelVisibilityChangeListener(this);

        detailAdapter.setOnItemClickListener(new CommentDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final CommentTwoModel model, View view, int position) {

                switch (view.getId()) {
                    case R.id.iv_delete:    //删除回复
                        deleteComment(model);
                        break;
                    case R.id.like: //回复评论点赞
                        // The heart is toggled at once for feedback. Any like message still
                        // waiting is removed before a new one is queued with a 200 ms delay, so
                        // only the last tap in a burst reaches updateItemLike. For example, taps
                        // at 0 ms and 120 ms send a single request at about 320 ms.
                        view.setSelected(!view.isSelected());
                        mHandler.removeMessages(MSG_UPDATE_ITEM_LIKE);
                        Message msg = Message.obtain();
                        msg.what = MSG_UPDATE_ITEM_LIKE;
                        msg.obj = model;
                        mHandler.sendMessageDelayed(msg, 200);
                        break;

                    case R.id.reply:
                    case R.id.tv_comment_content:  //回复评论
                        // Passes the tapped reply's author id as the target, so onSendMsg sees a
                        // non-empty tocustomerId and posts at level "3".
                        mEmojiUtil.showSoftKeyboardSendComment(model.nickName, model.customerId, model.nickName, mUserId, 0);
                        break;
                    case R.id.iv_user_icon: //评论用户信息
                    case R.id.tv_name:
                        FriendInfoActivity.startFriendInfo(SecondCommentActivity.this, model.customerId, model.nickName, model.icon);
                        break;
                    case R.id.rl_layout:  //回复长按点击，举报该条信息
                        // A long press while logged out opens LoginActivity with request code 1
                        // instead of the report menu.
                        boolean isLogin = SharedPrefsHelper.getValue("isLogin", false);
                        if (isLogin) {
                            iconDialog.show();
                            // The dialog listener is replaced on every long press, so it always
                            // reports the row just pressed.
                            iconDialog.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    if (position == 1) {   //举报
                                        Intent intent = new Intent(SecondCommentActivity.this, ReportFriendActivity.class);
                                        intent.putExtra("type", "3");
                                        intent.putExtra("friendId", model.customerId);
                                        intent.putExtra("opus_id", mOpusId);
                                        intent.putExtra("commentsId", model.commentsTwoId);
                                        intent.putExtra("commentsParentId", comment);
                                        intent.putExtra("comments", model.content);
                                        startActivity(intent);
                                    }
                                    iconDialog.dismiss();
                                }
                            });
                        } else {
                            Intent intent = new Intent(SecondCommentActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }

                        break;
                }
            }
        });

        nextKey = "";
        // Depends on comment having been read from the extras in initData. Type 0 shows the
        // loading dialog but finishes no pull indicator.
        nextParentKey = comment;
        getCommentList(nextKey, nextParentKey, 0);


        if (PhoneUtil.isOPPO()) {
            // Applies AndroidBug5497Workaround on devices where PhoneUtil.isOPPO() is true.
            AndroidBug5497Workaround.assistActivity(this);
        }

    }

    /**
     * 添加屏蔽词
     * @param words
     * @param identifier
     */
    private void addBadWords(String words,String identifier) {
        // Sends the customer id from preferences, the constant "6", the text and the matched
        // words. All callbacks are empty, so the result does not affect the screen.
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
        }, SharedPrefsHelper.getValue("customer_id", ""), "6", words, identifier);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request code 1 comes from the login screens started on long press or send.
                    // After a successful login the main screen, if it exists, is asked to set up
                    // its message observer again.
                    if (MainActivity.mainInstance != null) {
                        MainActivity.mainInstance.getMsgObserver();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh starts from the first page again, the same way initView does.
                nextKey = "";
                nextParentKey = comment;
                getCommentList(nextKey, nextParentKey, 1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more reuses the cursor stored by the previous successful response.
                getCommentList(nextKey, nextParentKey, 2);
            }
        });

    }

    /**
     * 获取评论列表
     *
     * @param nextkey
     * @param nextparentKey
     * @param refreshType    0-第一次加载，1-刷新，2-加载更多
     */
    private void getCommentList(String nextkey, final String nextparentKey, final int refreshType) {
        // Every path through the callbacks calls dismissDialog, so the loading dialog closes on
        // success, on failure and on a non-200 reply.
        showDialog();
        APIService.commentSecondList(new Observer<CommentSecondListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(SecondCommentActivity.this, null);
                // By this screen's usage, refreshFinish and loadmoreFinish take 0 for success and
                // 1 for failure. Type 0 has no indicator to stop.
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(CommentSecondListResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {

                    // The cursor is updated before the list is merged, so a load-more started
                    // right after uses the new keys.
                    nextKey = response.nextKey;
                    nextParentKey = response.nextParentKey;
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(0);
                        commentsInfo.clear();
                        commentsInfo.addAll(response.commentsInfo);
                    } else if (refreshType == 2) {
                        commentsInfo.addAll(response.commentsInfo);
                        pullToRefresh.loadmoreFinish(0);
                    } else {//第一次加载
                        // The first load clears too, so reloads from addComment or onSendMsg
                        // replace the list rather than duplicate it.
                        commentsInfo.clear();
                        commentsInfo.addAll(response.commentsInfo);
                    }
                    // The title counts only replies loaded so far. For example, two pages of 10
                    // give 20 plus the comment_report string.
                    topView.setTitle(commentsInfo.size() + getResources().getString(R.string.comment_report));

                    detailAdapter.refreshDate(commentsInfo);

                    pullToRefresh.setPullUpEnable(!TextUtils.isEmpty(nextKey));

                } else {
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                    CodeUtil.getErrorCode(SecondCommentActivity.this, response);

                }
            }
        }, mOpusId, nextkey, nextparentKey);
    }

    /**
     * 删除回复
     *
     * @param model
     */
    private void deleteComment(final CommentTwoModel model) {
        APIService.delComment(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                CodeUtil.getErrorCode(SecondCommentActivity.this, null);
            }

            @Override
            public void onNext(BaseModel response) {
                if (response != null && response.code == 200) {
                    // On a 200 reply the tapped model is removed, the list redrawn and the title
                    // count drops by one. No reload from the server happens.
                    commentsInfo.remove(model);
                    detailAdapter.refreshDate(commentsInfo);
                    topView.setTitle(commentsInfo.size() + getResources().getString(R.string.comment_report));
                } else {
                    CodeUtil.getErrorCode(SecondCommentActivity.this, response);

                }
            }
        }, mOpusId, model.commentsTwoId, comment);
    }


    private void addComment(String content, String customerId, String level, String atCustomerId, int idontsee) {
        showDialog();

        APIService.addComment(new Observer<AddCommentModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(SecondCommentActivity.this, null);
            }

            @Override
            public void onNext(AddCommentModel model) {
                // On success the dialog stays up, because getCommentList shows it again and closes
                // it when the reload answers.
                if (model != null && model.code == 200) {

                    nextKey = "";
                    nextParentKey = comment;
                    getCommentList(nextKey, nextParentKey, 0);
                } else {
                    dismissDialog();
                    CodeUtil.getErrorCode(SecondCommentActivity.this, model);

                }
            }
        }, mOpusId, comment, content, customerId, level);
    }

    @Override
    public void onShowEmojiPanel(int height) {
        // Both emoji-panel callbacks keep the send button visible and ask the input container to
        // lay out again for the new panel state.
        mSend.setVisibility(View.VISIBLE);
        if (mEmojiUtil != null) {
            mEmojiUtil.setEmojiShowing(true);
        }
        mCommentContainer.requestLayout();
    }

    @Override
    public void onHideEmojiPanel() {
        mSend.setVisibility(View.VISIBLE);
        if (mEmojiUtil != null) {
            mEmojiUtil.setEmojiShowing(true);
        }
        mCommentContainer.requestLayout();
    }


    /**
     * The int parameter level shadows the field, hence this.level. An empty tocustomerId means the
     * reply targets the top-level comment: level "2", addressed to comment_userID. Otherwise it
     * answers the reply that was tapped: level "3", addressed to that reply's author.
     */
    @Override
    public void onSendMsg(String msg, String tocustomerId, String toNickName, String customerId, int level) {
        boolean isLogin = SharedPrefsHelper.getValue("isLogin", false);
        if (isLogin) {
            if (TextUtils.isEmpty(tocustomerId)) {  //说明是对评论回复，而不是对评论中的回复进行回复
                mUserId = comment_userID;
                this.level="2";
            } else {
                mUserId = tocustomerId;
                this.level="3";
            }
            // When isCanUse returns true the text is not posted. The message and the words found
            // by uploadMsg go to addBadWords, and the list is reloaded from the first page. The
            // return skips addComment.
            if (MessageCheckUtil.isCanUse(msg)) {
                String words = MessageCheckUtil.uploadMsg(msg);//查找屏蔽词
                addBadWords(msg,words);
                nextKey = "";
                nextParentKey = comment;
                getCommentList(nextKey, nextParentKey, 0);
                return;
            }
            // Sends mUserId as the target and this.level as the level. The callback's customerId
            // and int level fill addComment's atCustomerId and idontsee parameters.
            addComment(msg, mUserId, this.level, customerId, level);
        } else {//跳转登录界面
            // A logged-out user is sent to login with request code 1 and the typed text is not
            // posted.
            Intent intent = new Intent(SecondCommentActivity.this, LoginActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 修改点赞item状态
     *
     * @param item
     */
    private void updateItemLike(final CommentTwoModel item) {
        // Sends the opus id, "0" and the reply id. Only a 200 reply flips isLike in the model: "0"
        // becomes "1", and any other value becomes "0".
        if (item != null) {
            APIService.likeComment(new Observer<BaseModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request only prints the stack trace. The heart already toggled in
                    // the row stays as it is.
                    e.printStackTrace();
                }

                @Override
                public void onNext(BaseModel model) {
                    if (model != null && model.code == 200) {
                        item.isLike = "0".equals(item.isLike) ? "1" : "0";
                    }
                }
            }, mOpusId, "0", item.commentsTwoId);
        }
    }
}
