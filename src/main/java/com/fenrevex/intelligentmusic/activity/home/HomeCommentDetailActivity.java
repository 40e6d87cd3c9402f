/*
 * Shows one work, either an audio piece or a short video, above its comment thread, and lets the
 * user read, page through, post, reply to, delete and report comments. initView builds the header
 * and list, wires the input keyboard and the adapter callbacks, then starts the first comment load
 * and one detail request. The choice of request follows opus_type: 4 calls the video endpoint, and
 * any other value calls the general work endpoint. Comment pages go through getCommentList, which
 * shares the retData list and the nextKey cursor with the refresh, load-more, post and delete
 * paths. The reply target is kept in level and commentId until the next send uses it and clears
 * it.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.CommentExpandableAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.GetOneResponse;
import com.fenrevex.intelligentmusic.bean.net.OneVideoResopnse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.EmojiKeyboardComment;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.widget.AutoRecordButton;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class HomeCommentDetailActivity extends BaseActivity {

    /**
     * Pull-down is enabled at once in initView, while pull-up is switched on only after a comment
     * response leaves a non-empty nextKey.
     */
    PullToRefreshLayout pullToRefresh;
    ExpandableListView elistview;
    /**
     * Built in initView, so any adapter call made before initView runs would find it null.
     */
    CommentExpandableAdapter adapter;
    TopView topView;
    /**
     * Bottom sheet built with one report entry and reused for every comment report; its click
     * listener is replaced each time a report starts.
     */
    BaseBottomDialog iconDialog;
    /************************聊天键盘等组件引用**********************************/
    EditText et_inputMessage;//菜单编辑框
    ImageView iv_more;//表情图标
    AutoRecordButton ed_music;//录音按钮
    ImageView iv_send_coin;//赠送硬币按钮
    ImageView iv_chat_music;//语音模式图标
    ImageView iv_emoji;//表情模式图标
    LinearLayout ll_layout;
    TextView iv_send_msg;//菜单发送按钮
    LinearLayout panel_content;//菜单面板
    LinearLayout panel_emoji;//表情面板
    private EmojiKeyboardComment emojiKeyboard;//聊天面板操作类
    /**
     * Request code for the music detail screen; onActivityResult checks it before reading the
     * pause flag.
     */
    private static final int CODE_TO_DETAIL = 1001;

    /**
     * Header block for audio works; it stays GONE until getOpusDetai gets a 200 response.
     */
    RelativeLayout rl_layout;
    ImageView iv_sing_pic;
    TextView tv_sing_name, tv_collect_count, tv_play_count, tv_play_time, tv_create_time, tv_comment_count, tv_ci_tip, tv_chang, tv_ban_quan_tip,
            tv_sing_guang_gao, tv_tui_guang_state;

    /**
     * Header block for video works; it stays GONE until getVideoDetail gets a 200 response.
     */
    View ll_video_view;
    TextView tv_collect_count1, tv_play_count1, tv_play_time1, tv_create_time1, tv_des;
    private ImageView video_first_frame;

    String opus_id;//作品id
    int opus_type;//作品类型
    /**
     * Empty means no reply level is pending; onSendMsg then uses "1", and it clears the value
     * after each send.
     */
    String level = "";//评论等级
    /**
     * Set only by the adapter's reply callback and cleared after each send, so a later send
     * without a reply target posts with an empty id.
     */
    String commentId = "";//回复的评论id
    /**
     * Paging cursor sent with every list request; empty asks for the first page, and each 200
     * response replaces it with the server's next key.
     */
    String nextKey = "";
    /**
     * Null until getOpusDetai succeeds; onSendMsg reads it to fall back to the owner's user id,
     * and the header click reads its type.
     */
    RecommendModel model = null;

    /**
     * Every top-level comment loaded so far; paging adds to it, reloads clear it, deletes remove
     * from it, and the adapter and title are rebuilt from it.
     */
    private List<CommentOneModel> retData = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        // The starting intent must carry extras holding "opus_id" and "opus_type"; if there are no
        // extras, getExtras() returns null and this line throws.
        opus_id = getIntent().getExtras().getString("opus_id");
        opus_type = getIntent().getExtras().getInt("opus_type");
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_home_comment_detail);
        topView = findViewById(R.id.comment_topView);
        // Both header blocks start hidden so nothing half-filled shows before a detail response
        // arrives.
        topView.setLeftImg(1);
        List<DialogItemModel> list = new ArrayList<>();
        // The item is built with the number 1, and the report handler below opens the report
        // screen only for click position 1.
        list.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
        iconDialog = new BaseBottomDialog(this, R.style.my_dialog, list);
        LinearLayout panelRoot = (LinearLayout) this.findViewById(R.id.ll_rootEmojiPanel);
        ll_layout = (LinearLayout) this.findViewById(R.id.ll_layout);
        et_inputMessage = findViewById(R.id.et_inputMessage);
        iv_more = findViewById(R.id.iv_more);
        ed_music = findViewById(R.id.ed_music);
        iv_send_coin = findViewById(R.id.iv_send_coin);
        iv_chat_music = findViewById(R.id.iv_chat_music);
        iv_emoji = findViewById(R.id.iv_emoji);
        iv_send_msg = findViewById(R.id.iv_send_msg);
        panel_content = (LinearLayout) findViewById(R.id.panel_content);
        panel_emoji = (LinearLayout) findViewById(R.id.panel_emoji);
        pullToRefresh = findViewById(R.id.comment_pullToRefresh);
        pullToRefresh.setPullDownEnable(true);
        elistview = findViewById(R.id.comment_elistview);
        // Returning true consumes group taps, so tapping a top-level comment never expands or
        // collapses its group.
        elistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        View headView = LayoutInflater.from(this).inflate(R.layout.view_private_msg_comment_head, null);
        rl_layout = headView.findViewById(R.id.rl_layout);
        rl_layout.setVisibility(View.GONE);
        iv_sing_pic = headView.findViewById(R.id.iv_sing_pic);
        tv_ci_tip = headView.findViewById(R.id.tv_ci_tip);
        tv_ban_quan_tip = headView.findViewById(R.id.tv_ban_quan_tip);
        tv_sing_guang_gao = headView.findViewById(R.id.tv_sing_guang_gao);
        tv_sing_name = headView.findViewById(R.id.tv_sing_name);
        tv_collect_count = headView.findViewById(R.id.tv_collect_count);
        tv_play_count = headView.findViewById(R.id.tv_play_count);
        tv_play_time = headView.findViewById(R.id.tv_play_time);
        tv_create_time = headView.findViewById(R.id.tv_create_time);
        tv_comment_count = headView.findViewById(R.id.tv_comment_count);
        tv_chang = headView.findViewById(R.id.tv_chang);
        tv_tui_guang_state = headView.findViewById(R.id.tv_tui_guang_state);


        ll_video_view = headView.findViewById(R.id.ll_video_view);
        ll_video_view.setVisibility(View.GONE);
        tv_collect_count1 = headView.findViewById(R.id.tv_collect_count1);
        tv_play_count1 = headView.findViewById(R.id.tv_play_count1);
        tv_play_time1 = headView.findViewById(R.id.tv_play_time1);
        tv_create_time1 = headView.findViewById(R.id.tv_create_time1);
        tv_des = headView.findViewById(R.id.tv_des);
        video_first_frame = headView.findViewById(R.id.video_first_frame);

        // Added before setAdapter, which older Android releases require for header views on list
        // views.
        elistview.addHeaderView(headView);
        adapter = new CommentExpandableAdapter(this, elistview);
        elistview.setAdapter(adapter);

        emojiKeyboard = new EmojiKeyboardComment(HomeCommentDetailActivity.this, et_inputMessage, panelRoot, iv_more, ll_layout,
                elistview, iv_send_coin, iv_chat_music, iv_emoji, ed_music, iv_send_msg);
        // Mode 1 shows the content panel and hides the emoji panel; any other mode does the
        // reverse, so exactly one of the two is visible after each call.
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(new EmojiKeyboardComment.OnEmojiPanelVisibilityChangeListener() {
            @Override
            public void onShowEmojiPanel(int mode) {
                if (mode == 1) {
                    panel_content.setVisibility(View.VISIBLE);
                    panel_emoji.setVisibility(View.GONE);
                } else {
                    panel_content.setVisibility(View.GONE);
                    panel_emoji.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSendMsg(String msg, String customer_id) {
                // A send that comes with no reply target posts as level "1".
                if (TextUtils.isEmpty(level)) {
                    level = "1";
                }
                // When no user id came with the message, the work owner's id is used, if the work
                // detail has loaded and has user info.
                if (TextUtils.isEmpty(customer_id) && model != null && model.userInfo != null) {
                    customer_id = model.userInfo.userId;
                }
                // When isCanUse returns true the text is not posted: the original text and
                // uploadMsg's version go to addBadWords and the first page is reloaded. Otherwise
                // the raw text is posted.
                if (MessageCheckUtil.isCanUse(msg)) {
                    String filterMsg = MessageCheckUtil.uploadMsg(msg);
                    addBadWords(msg, filterMsg);//过滤敏感词
                    nextKey = "";
                    getCommentList(0);
                } else {
                    addComment(msg, commentId, customer_id, level);//直接提交至服务器
                }
                // Clearing these after each send means a reply target is used for one send only,
                // and the next send starts as level "1" again.
                level = "";//清除评论元素
                commentId = "";
            }

            @Override
            public void onHideEmojiPanel() {

            }
        });
        adapter.setlistener(new CommentExpandableAdapter.CommentListener() {
            @Override
            public void onDeleteComment(CommentOneModel commentOneModel) {
                deleteComment(commentOneModel);
            }

            @Override
            public void onDetail(CommentOneModel commentOneModel) {
                // Opens the second-level thread screen with the comment id, this work's id and the
                // commenter's id.
                Intent intentDetail = new Intent(HomeCommentDetailActivity.this, SecondCommentActivity.class);
                intentDetail.putExtra("comment", commentOneModel.commentsOneId);
                intentDetail.putExtra("opus_id", opus_id);
                intentDetail.putExtra("comment_userID", commentOneModel.customerId);
                startActivity(intentDetail);
            }

            @Override
            public void reply(String commentsId, String com_name, String commentedId, String level) {
                // Stores the reply target before the keyboard opens, so the next onSendMsg posts
                // under this comment at this level.
                commentId = commentsId;
                HomeCommentDetailActivity.this.level = level;
                emojiKeyboard.showSoftKeyboardSendComment(com_name, commentedId);
            }

            @Override
            public void reportComment(String comment, String commentsId, String commentsId1, String user_id) {
                iconDialog.show();
                // Replaced on every report so the closure holds this comment's ids; any position
                // dismisses the sheet, and only position 1 starts the report screen.
                iconDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (position == 1) {
                            Intent it = new Intent(HomeCommentDetailActivity.this, ReportFriendActivity.class);
                            // Type "3" is sent with the work id, the comment id, its parent id and
                            // the text, so the report screen gets the full comment.
                            it.putExtra("type", "3");
                            it.putExtra("friendId", user_id);
                            it.putExtra("opus_id", opus_id);
                            it.putExtra("commentsId", commentsId);
                            it.putExtra("commentsParentId", commentsId1);
                            it.putExtra("comments", comment);
                            startActivity(it);
                        }
                        iconDialog.dismiss();
                    }
                });
            }

            @Override
            public void lookFriendInfo(String friendId, String nickName, String friendIcon) {
                Intent intent = new Intent(HomeCommentDetailActivity.this, FriendInfoActivity.class);
                intent.putExtra("friendId", friendId);
                intent.putExtra("nickName", nickName);
                intent.putExtra("FriendIcon", friendIcon);
                startActivity(intent);
            }
        });
        // The cursor is reset so the first load asks for the first page; type 0 reloads without
        // touching the pull indicators.
        nextKey = "";
        getCommentList(0);
        // Only one header request runs: type 4 fills the video block, and any other type fills the
        // audio block.
        if (opus_type == 4) {
            getVideoDetail();
        } else {
            getOpusDetai();
        }
    }

    private void getVideoDetail() {
        // The loading dialog is dismissed on both error and response, since onCompleted does
        // nothing.
        showDialog();
        APIService.getOneVideo(new Observer<OneVideoResopnse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();

            }

            @Override
            public void onNext(OneVideoResopnse getOneResponse) {
                dismissDialog();
                // A null body or a code other than 200 leaves the video block hidden without any
                // message.
                if (getOneResponse != null && getOneResponse.code == 200) {
                    LogUtil.e(">>>>> " + new Gson().toJson(getOneResponse));
                    ll_video_view.setVisibility(View.VISIBLE);
                    SimpleService.setTextViewCount(tv_collect_count1, getOneResponse.data.likeNum + "");
                    // Like count is joined to a string, while the view count comes from the
                    // model's own getter.
                    SimpleService.setTextViewCount(tv_play_count1, getOneResponse.data.getViewNum());
                    tv_play_time1.setText(TimeUtils.getTime(getOneResponse.data.time));
                    if (!TextUtils.isEmpty(getOneResponse.data.publish_time))
                        tv_create_time1.setText(TimeUtils.getDate(getOneResponse.data.publish_time));
                    if (TextUtils.isEmpty(getOneResponse.data.caption))
                        tv_des.setVisibility(View.GONE);
                    else {
                        tv_des.setVisibility(View.VISIBLE);
                        tv_des.setText(getOneResponse.data.caption);
                    }
                    // Clicking the block passes the already fetched video data on, so the detail
                    // screen gets this model as well as the id.
                    ll_video_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VideoDetailActivity.startDetail(HomeCommentDetailActivity.this, opus_id, getOneResponse.data, 0);
                        }
                    });
                    // Glide.with throws on a destroyed activity, so the cover load and resize are
                    // skipped if the screen closed while the request ran.
                    if (!isFinishing() && !isDestroyed()) {
                        Glide.with(HomeCommentDetailActivity.this)
                                .load(OssUtils.getRealUrl(getOneResponse.data.cover_image_url, 1)).dontAnimate()
                                .placeholder(R.drawable.video_list_background_port)
                                .into(video_first_frame);
                        ViewGroup.LayoutParams layoutParams = video_first_frame.getLayoutParams();
                        layoutParams.width = PhoneUtil.getDisplayWidth(HomeCommentDetailActivity.this);
                        // Integer math keeps a 16:9 frame at full display width; for example,
                        // width 1080 gives 1080*9/16 = 607, since 607.5 is truncated.
                        layoutParams.height = layoutParams.width * 9 / 16;
                        video_first_frame.setLayoutParams(layoutParams);
                    }
                }
            }
        }, opus_id);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down restarts from the first page, so type 1 replaces retData instead of
                // adding to it.
                nextKey = "";
                getCommentList(1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more keeps the current nextKey so the server returns the page after the
                // ones already held.
                getCommentList(2);
            }
        });
    }

    /**
     * The type chooses how the page is merged and which indicator is finished: 0 replaces the list
     * without an indicator, 1 replaces it and ends pull-down, and 2 appends and ends pull-up.
     * Other values only update the cursor, adapter and title.
     */
    private void getCommentList(final int type) {
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure nextKey is unchanged, so pull-up stays as it was before the request;
                // the indicator is passed 1 on this path and 0 on success.
                pullToRefresh.setPullUpEnable(!TextUtils.isEmpty(nextKey));
                if (type == 1) {
                    // 下啦刷新
                    pullToRefresh.refreshFinish(1);
                } else if (type == 2) {
                    // 加载更多
                    pullToRefresh.loadmoreFinish(1);
                }
                // The title uses the number of comments held locally, not a server total; for
                // example, two loaded pages of 20 show 40.
                topView.setTitle(retData.size() + getResources().getString(R.string.comment_report));
            }

            @Override
            public void onNext(CommentListResponse mRetData) {
                if (mRetData != null && mRetData.code == 200) {
                    // The cursor is replaced before the branch, so each type, including values
                    // other than 0, 1 and 2, takes the server's key.
                    nextKey = mRetData.nextKey;
                    if (type == 0) {
                        nextKey = mRetData.nextKey;
                        // Clearing before addAll drops old pages, so a reload after posting or
                        // refreshing never repeats comments.
                        retData.clear();
                        retData.addAll(mRetData.retData);
                    } else if (type == 1) {
                        // 下啦刷新
                        nextKey = mRetData.nextKey;
                        retData.clear();
                        retData.addAll(mRetData.retData);
                        pullToRefresh.refreshFinish(0);
                    } else if (type == 2) {
                        nextKey = mRetData.nextKey;
                        // Appending with no check for duplicates means the server's cursor alone
                        // decides that pages do not overlap.
                        retData.addAll(mRetData.retData);
                        pullToRefresh.loadmoreFinish(0);
                    }

                    // The adapter gets the whole list each time instead of only the new page, with
                    // 0 passed as its second argument.
                    adapter.refreshData(retData, 0);
                    topView.setTitle(retData.size() + getResources().getString(R.string.comment_report));
                    // An empty or null key from the server turns pull-up off, which is how the
                    // last page stops further loads.
                    pullToRefresh.setPullUpEnable(!TextUtils.isEmpty(nextKey));
                } else {
                    // A non-200 body is handled like an error: the indicator gets 1 and the list
                    // stays as it was.
                    if (type == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (type == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                    pullToRefresh.setPullUpEnable(!TextUtils.isEmpty(nextKey));
                    topView.setTitle(retData.size() + getResources().getString(R.string.comment_report));
                }
            }
        }, opus_id, nextKey);
    }

    /**
     * The third argument gets the user id that onSendMsg picked, either the replied user or the
     * work owner. Errors are ignored, so a failed post gives no feedback and leaves the list
     * unchanged.
     */
    private void addComment(String content, String comments_id, String comments_parent_id, String level) {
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
                    // After a post succeeds, the whole thread is reloaded from page one so the new
                    // comment shows in server order.
                    nextKey = "";
                    getCommentList(0);
                }
            }
        }, opus_id, comments_id, content, comments_parent_id, level);
    }

    /**
     * Sends the sender's id from preferences (empty if none is stored), the fixed category "6" and
     * both versions of the text; the result is never used.
     */
    private void addBadWords(String sourceWord, String filterWord) {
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
        }, SharedPrefsHelper.getValue("customer_id", ""), "6", sourceWord, filterWord);
    }

    /**
     * Deletes a top-level comment by its id, with an empty third argument; errors and non-200
     * codes leave the list unchanged.
     */
    private void deleteComment(CommentOneModel commentOneModel) {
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
                    // Removes by equals on the same model object the adapter handed back, then
                    // rebuilds the adapter without a new request or a title update.
                    retData.remove(commentOneModel);
                    adapter.refreshData(retData, 0);
                }
            }
        }, opus_id, commentOneModel.commentsOneId, "");
    }

    /**
     * Fills the audio header from the general work endpoint and keeps the result in model for
     * later sends and header clicks.
     */
    private void getOpusDetai() {
        showDialog();
        APIService.getOne(new Observer<GetOneResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();

            }

            @Override
            public void onNext(GetOneResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    rl_layout.setVisibility(View.VISIBLE);
                    model = response.data;

                    if ("1".equals(model.type)) {
                        tv_ci_tip.setVisibility(View.VISIBLE);
                        tv_ban_quan_tip.setVisibility(View.GONE);
                        tv_chang.setVisibility(View.GONE);
                        if ("1".equals(model.melodyCopyright)) {
                            tv_ci_tip.setText(getResources().getString(R.string.ban_quan) + "-" + getResources().getString(R.string.qu_string));
                        } else {
                            tv_ci_tip.setText(getResources().getString(R.string.qu_string));
                        }
                    } else if ("2".equals(model.type)) {
                        tv_ci_tip.setVisibility(View.VISIBLE);
                        tv_ban_quan_tip.setVisibility(View.VISIBLE);
                        tv_chang.setVisibility(View.GONE);
                        if ("1".equals(model.melodyCopyright)) {
                            tv_ci_tip.setText(getResources().getString(R.string.ban_quan) + "-" + getResources().getString(R.string.qu_string));
                        } else {
                            tv_ci_tip.setText(getResources().getString(R.string.qu_string));
                        }
                        if ("1".equals(model.lyricCopyright)) {
                            tv_ban_quan_tip.setText(getResources().getString(R.string.ban_quan) + "-" + getResources().getString(R.string.ci_string));
                        } else {
                            tv_ban_quan_tip.setText(getResources().getString(R.string.ci_string));
                        }
                    } else if ("3".equals(model.type)) {
                        tv_ci_tip.setVisibility(View.VISIBLE);
                        tv_ban_quan_tip.setVisibility(View.VISIBLE);
                        tv_chang.setVisibility(View.VISIBLE);
                        if ("1".equals(model.melodyCopyright)) {
                            tv_ci_tip.setText(getResources().getString(R.string.ban_quan) + "-" + getResources().getString(R.string.qu_string));
                        } else {
                            tv_ci_tip.setText(getResources().getString(R.string.qu_string));
                        }
                        if ("1".equals(model.lyricCopyright)) {
                            tv_ban_quan_tip.setText(getResources().getString(R.string.ban_quan) + "-" + getResources().getString(R.string.ci_string));
                        } else {
                            tv_ban_quan_tip.setText(getResources().getString(R.string.ci_string));
                        }
                        tv_chang.setText(getResources().getString(R.string.chang_string));
                    } else if ("4".equals(model.type)) {//小视频
                        tv_ci_tip.setVisibility(View.GONE);
                        tv_ban_quan_tip.setVisibility(View.GONE);
                        tv_chang.setVisibility(View.GONE);
                    }
                    tv_sing_name.setText(model.name);
                    // Stops before any Glide call once the activity is closing, which also skips
                    // the counts, time and click setup below.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // With no cover image, a placeholder is set first and then the uploader's
                    // avatar is loaded, or the default person icon if there is no user info.
                    if (TextUtils.isEmpty(model.cover_image_url)) {
                        iv_sing_pic.setImageResource(R.mipmap.select_phone_defailt);
                        if (model.userInfo != null) {
                            Glide.with(HomeCommentDetailActivity.this)
                                    .load(OssUtils.getRealUrl(model.userInfo.icon, 2))
                                    .placeholder(R.mipmap.person_default_icon).dontAnimate()
                                    .into(iv_sing_pic);
                        } else {
                            iv_sing_pic.setImageResource(R.mipmap.person_default_icon);
                        }
                    } else {
                        Glide.with(HomeCommentDetailActivity.this)
                                .load(OssUtils.getRealUrl(model.cover_image_url, 2))
                                .into(iv_sing_pic);
                    }
                    // Both counts are joined to strings before formatting, unlike the video path,
                    // which uses a getter for views.
                    SimpleService.setTextViewCount(tv_collect_count, model.likeNum + "");
                    SimpleService.setTextViewCount(tv_play_count, model.viewNum + "");
                    tv_play_time.setText(TimeUtils.getTime(model.time));
                    // The date is written only when publish_time is non-empty, so it otherwise
                    // keeps the layout's text.
                    if (!TextUtils.isEmpty(model.publish_time))
                        tv_create_time.setText(TimeUtils.getDate(model.publish_time));
                    rl_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Video-type works open the video screen with no preloaded data; all
                            // others open the music detail screen for a result so its pause flag
                            // can come back.
                            if ("4".equals(model.type)) {
                                VideoDetailActivity.startDetail(HomeCommentDetailActivity.this, opus_id, null, 0);
                            } else {
                                Intent intenDetail = new Intent(HomeCommentDetailActivity.this, MusicDetailActivity.class);
                                intenDetail.putExtra("KEY_OPUS_ID", opus_id);
                                startActivityForResult(intenDetail, CODE_TO_DETAIL);
                            }
                        }
                    });
                }
            }
        }, opus_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the music detail screen that carry data are read; a true pause flag
        // pauses shared playback and is reset at once.
        if (requestCode == CODE_TO_DETAIL && data != null) {
            mPause = data.getBooleanExtra("KEY_PAUSE_MUSIC", false);
            if (mPause) {
                MusicManager.get().pauseMusic();
                mPause = false;
            }
        }
    }
}
