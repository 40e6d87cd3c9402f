/*
 * Shows a paged list of liked songs and videos, loaded from APIService.getUserLikeOpus for
 * friendId, and handles every action a row can raise. MusicVideoAdapter renders the rows and
 * reports taps to onClick, which opens detail or profile screens or starts the like, boost,
 * comment, share and more-actions flows. One reused CommentDialog works on the opus in
 * currentModelV and the row in mCurrentHole, with retData and nextCommentKey holding its paging
 * state. isLikeOpus and isComment stop repeat taps while a request is running. Boosting runs in
 * order: balance fetch, amount dialog, confirmation dialog, then the boost request.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter.BaseViewHolder;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter.VideoViewHolder;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.base.BaseVideoListActivity;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.ZingBalance;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.NewOpusVResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.BoostBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.myinterface.ShareHelper;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.OpusButtonBus;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 喜欢的作品列表
 */
public class MyLoveActivity extends BaseVideoListActivity implements MusicVideoAdapter.OnItemClickListener, ShareHelper {

    /**
     * Request code passed to startActivityForResult only when the sing layout of a row is tapped.
     */
    private static final int CODE_TO_DETAIL = 1001;

    private LRecyclerView listView;
    private MusicVideoAdapter adapter;

    /**
     * Read from the extras in initData and used only to pick the title, where any value other than
     * 0 takes the he_like string.
     */
    private int type = 0; // 0 我喜欢的  1 他喜欢的
    /**
     * Passed unchanged to every like-list request, and stays null when the intent carries no
     * extras.
     */
    private String friendId;
    /**
     * Paging cursor from the last like-list response; the load-more listener sends it, and an
     * empty value turns load-more off.
     */
    private String nextKey = "";

    private LinearLayout ll_no_data;
    private TopView topView;

    /**
     * 当前评论作品对应的holder
     */
    private BaseViewHolder mCurrentHole;
    /**
     * The opus whose comments the dialog shows; each comment request, reply, report and count
     * change uses its opus_id and commentNum.
     */
    private OpusModel currentModelV;
    private String userId;

    private CommentDialog mCommentDialog;
    /**
     * Cleared when a comment tap starts a load and set again on either response path, so repeated
     * taps before an answer start no second request.
     */
    private boolean isComment = true;
    /**
     * Comment paging cursor; reset to empty before a first-page load (types 0 and 2) and replaced
     * by each successful comment response.
     */
    private String nextCommentKey = "";
    private BaseBottomDialog iconDialog;
    /**
     * The comment rows handed to the dialog: cleared and refilled for types 0 and 2, appended for
     * type 1, and shrunk locally when a comment is deleted.
     */
    private List<CommentOneModel> retData = new ArrayList<>();
    /**
     * Rebuilt before each report dialog, so it holds a single report entry.
     */
    private List<DialogItemModel> iconModels = new ArrayList<DialogItemModel>();

    private OpusButtonBus mOpusButtonBus;
    private ShareDialog mShareDialog;
    /**
     * One like request at a time across all rows: cleared on a like tap and set again in both
     * onError and onNext of updateLike and updateLikeVideo.
     */
    private boolean isLikeOpus = true;

    @Override
    protected void initData() {
        super.initData();

        // Without extras, type stays 0 and friendId stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            friendId = bundle.getString("friendId");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_my_love);
        topView = (TopView) findViewById(R.id.topView);
        if (type == 0) {
            topView.setTitle(getResources().getString(R.string.i_like));
        } else {
            topView.setTitle(getResources().getString(R.string.he_like));
        }
        topView.setLeftImg(1);

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);

        listView = (LRecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MusicVideoAdapter(this);
        // MusicVideoAdapter is wrapped in LRecyclerViewAdapter because the LRecyclerView takes the
        // wrapper, which works with its refresh and load-more support.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        listView.setAdapter(lRecyclerViewAdapter);

        mOpusButtonBus = new OpusButtonBus();

        // Built here once, so every comment tap reuses the same dialog.
        initDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the first page with isRefresh true, replacing the rows the adapter
        // held, including pages added by scrolling.
        getUserLikeOpus("", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        if (adapter != null) {
            adapter.pauseVideo();
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        adapter.setOnItemClickListener(this);

        // Posted so it runs on the UI thread after the list's pending layout, handing the adapter
        // the list once it is attached.
        listView.post(() -> adapter.setPlayControlView(listView));

        // 刷新接口回调
        listView.setOnRefreshListener(() -> getUserLikeOpus("", true));
        // 加载更多接口
        listView.setOnLoadMoreListener(() -> getUserLikeOpus(nextKey, false));
    }

    /**
     * An empty key asks for the first page. isRefresh is inverted into the adapter's second
     * argument, so a refresh and a load-more differ only in that flag. Each path ends by
     * dismissing the loading dialog and completing the list's refresh state.
     */
    private void getUserLikeOpus(final String key, final boolean isRefresh) {
        showDialog();
        APIService.getUserLikeOpus(new Observer<NewOpusVResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // Shows the error feedback with a null code, then stops the pull indicator so the
                // list can be pulled again.
                CodeUtil.getErrorCode(MyLoveActivity.this, null);
                listView.refreshComplete();
                if (type == 0) {
                    topView.setTitle(getResources().getString(R.string.i_like));
                } else {
                    topView.setTitle(getResources().getString(R.string.he_like));
                }
            }

            @Override
            public void onNext(NewOpusVResponse response) {
                // Only a non-null response with code 200 updates the list; any other response goes
                // to the else branch below.
                if (null != response && response.code == 200) {
                    nextKey = response.nextKey;

                    // Types 900 and 901 are dropped before the rows reach the adapter.
                    List<OpusModel> temp = filterData(response.data);
                    adapter.refreshData(temp, !isRefresh);
                    dismissDialog();
                    if (type == 0) {
                        topView.setTitle(getResources().getString(R.string.i_like));
                    } else {
                        topView.setTitle(getResources().getString(R.string.he_like));
                    }
                    nextKey = response.nextKey;
                    // Load-more stays on only while the server returns a cursor; a response with
                    // an empty nextKey ends paging.
                    listView.setLoadMoreEnabled(!TextUtils.isEmpty(nextKey));
                    // An empty adapter hides the list and shows ll_no_data, and a non-empty one
                    // does the reverse.
                    listView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    ll_no_data.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    dismissDialog();
                    toast(response);
                    if (type == 0) {
                        topView.setTitle(getResources().getString(R.string.i_like));
                    } else {
                        topView.setTitle(getResources().getString(R.string.he_like));
                    }
                }
                // Runs on both onNext paths, so the pull or load-more indicator always stops.
                listView.refreshComplete();
            }
        }, friendId, key);
    }

    /**
     * Removes in place and steps i back after each removal, so the item that shifts into slot i is
     * checked too. Example: types [900, 901, 4] lose index 0, i returns to 0 on the list [901, 4],
     * index 0 goes again, and [4] is kept. The same list object is returned.
     */
    private List<OpusModel> filterData(List<OpusModel> data) {

        for (int i = 0; i < data.size(); i++) {
            OpusModel opusModel = data.get(i);
            if (opusModel.type == 900 || opusModel.type == 901) {
                data.remove(i);
                i--;
            }
        }
        return data;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public void onClick(final BaseViewHolder holder, final OpusModel opusModel, final UserInfoModel userInfo, final int position, View view) {
        // A tap without a view is ignored.
        if (view == null) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.tv_play_count:
            case -1: // 点击item，跳转详情
                // Type 4 is opened as a video detail; every other type opens MusicDetailActivity
                // by opus_id.
                if (opusModel.type == 4) {
                    VideoDetailActivity.startDetail(this, null, opusModel, 0);
                } else {
                    Intent intent = new Intent(this, MusicDetailActivity.class);
                    intent.putExtra("KEY_OPUS_ID", opusModel.opus_id);
                    startActivity(intent);
                }
                break;
            case R.id.iv_user_icon:
            case R.id.tv_user_name: // 点击头像，查看用户信息
                Intent intent = new Intent(this, FriendInfoActivity.class);
                intent.putExtra("friendId", userInfo.userId);
                intent.putExtra("nickName", userInfo.nick);
                intent.putExtra("FriendIcon", userInfo.icon);
                startActivity(intent);
                break;
            case R.id.rl_sing_layout: // 跳到详情
                Intent intentSing = new Intent(this, MusicDetailActivity.class);
                intentSing.putExtra("KEY_OPUS_ID", opusModel.opus_id);
                // Unlike the row tap, this opens the detail for a result with CODE_TO_DETAIL.
                startActivityForResult(intentSing, CODE_TO_DETAIL);
                break;
            case R.id.tv_boost_count: // 助推
                // Starts the boost chain; nothing appears until the balance request answers with
                // 200.
                getBalance(userInfo.nick, holder, opusModel);
                break;
            case R.id.tv_collect_count: // 喜欢
                // While a like request is pending, further like taps on any row are dropped.
                if (isLikeOpus) {
                    isLikeOpus = false;
                    if (opusModel.type == 4) {
                        updateLikeVideo(holder, opusModel);
                    } else {
                        updateLike(holder, opusModel);
                    }
                }
                break;
            case R.id.tv_comment_count: // 评论
                if (isComment) {
                    // Records the holder and opus the dialog will act on and resets the cursor
                    // before the first-page load, type 0.
                    isComment = false;
                    mCurrentHole = holder;
                    currentModelV = opusModel;
                    nextCommentKey = "";
                    getCommentList(0);
                }
                break;
            case R.id.tv_share_count: // 分享
                // The dialog is built on every tap, with the owner info and video flag of the
                // opus clicked.
                mShareDialog = ShareDialog.getDefaultShareDialog(this, opusModel.userInfo, opusModel.type == 4);
                // Shown before its listener is set; the listener is attached right after.
                mShareDialog.show();
                mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                    @Override
                    public void onClick(DialogItemModel model) {
                        if (mShareDialog != null) {
                            // The share dialog is closed before the share request starts.
                            mShareDialog.dismiss();
                        }
                        // For type 4 the holder is cast to VideoViewHolder to send the video's
                        // URL; other types send an empty string.
                        SimpleService.shareProduct(model.type
                                , MyLoveActivity.this
                                , MyLoveActivity.this
                                , position
                                , new ShareModel(MyLoveActivity.this, opusModel)
                                , opusModel.type == 4 ? ((VideoViewHolder) holder).videoView.getUrl() : ""
                                , new SimpleService.OnServiceEListener<BaseModel>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        // The toast is posted to the UI thread and skipped once
                                        // the activity is finishing.
                                        if (MyLoveActivity.this != null && !MyLoveActivity.this.isFinishing()) {
                                            MyLoveActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toast(R.string.share_failed_again);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onSuccess(BaseModel opusModelBaseModel) {
                                        // Share item type 12 only shows the reduce-relative toast,
                                        // without updating the share count or showing the success
                                        // toast.
                                        if (model.type == 12) {
                                            toast(R.string.reduce_relative_because_of_uninterest);
                                        } else {
                                            // Only video rows get their share count updated in
                                            // place.
                                            if (holder instanceof VideoViewHolder) {
                                                ((VideoViewHolder) holder).updateShare(opusModel, position);
                                            }
                                            if (MyLoveActivity.this != null && !MyLoveActivity.this.isFinishing()) {
                                                MyLoveActivity.this.runOnUiThread(new Runnable() {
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
                });
                break;
            case R.id.video_more:// 更多操作
                // Passes the opus, its position and, for type 4, the video URL taken from the
                // VideoViewHolder; other types pass an empty string.
                executeMore(opusModel, position, opusModel.type == 4 ? ((VideoViewHolder) holder).videoView.getUrl() : "");
                break;

        }
    }

    /**
     * 获取用户余额和助推比例
     */
    private void getBalance(String nick, BaseViewHolder holder, OpusModel opusModel) {
        // On code 200 opens the boost dialog with the balance and conversion rate; errors and
        // other codes show nothing.
        APIService.getZingBalance(new Observer<ZingBalance>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ZingBalance zingBalance) {
                if (null != zingBalance && zingBalance.code == 200) {
                    Log.e("main", "balance : " + zingBalance.balance);
                    showBootomDialog(nick, holder, opusModel, zingBalance.balance, zingBalance.zingToBoostRate);
                }
            }
        });
    }

    /**
     * 助推的弹出框
     */
    private void showBootomDialog(String nick, BaseViewHolder holder, OpusModel opusModel, double balance, int zingToBoostRate) {
        // Shows the balance and rate; on confirm, an empty input only shows a toast and keeps this
        // dialog open, otherwise the confirmation opens and this dialog closes.
        BoostBottomDialog boostBottomDialog = new BoostBottomDialog(this);
        boostBottomDialog.setBalance(balance);
        boostBottomDialog.setTip(zingToBoostRate);
        boostBottomDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inpuMoney = boostBottomDialog.getInput();
                // getMoney is the dialog's converted result, later sent as the boost count and
                // added to likeNum.
                String getMoney = boostBottomDialog.getResult();
                if (TextUtils.isEmpty(inpuMoney)) {
                    ToastUtil.toast(MyLoveActivity.this, getString(R.string.input_boost_amount));
                } else {
                    showEnsure(inpuMoney, getMoney, nick, holder, opusModel);
                    boostBottomDialog.dismiss();
                }
            }
        });
        boostBottomDialog.show();
    }

    /**
     * 确定助推金额
     */
    private void showEnsure(String inpuMoney, String getMoney, String nick, BaseViewHolder holder, OpusModel opusModel) {
        // Not cancelable by back press or outside touch, so only its buttons close it; the left
        // button has no extra action.
        final SimpleDialog simpleDialog = new SimpleDialog(this);
        simpleDialog.setContent(inpuMoney, nick);
        simpleDialog.setDetail(getMoney, nick);
        simpleDialog.setDialogCancelable(false);
        simpleDialog.setDialogCanceledOnTouchOutside(false);
        simpleDialog.setLeftListener(null);
        simpleDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the boost, then closes the confirmation without waiting for the answer.
                boostWork(inpuMoney, getMoney, holder, opusModel);
                simpleDialog.dismiss();
            }
        });
        simpleDialog.showDialog();
    }

    /**
     * 助推作品
     */
    private void boostWork(String money, String addCount, BaseViewHolder holder, OpusModel opusModel) {
        // Arguments are sent as count, amount, opus id. On code 200 the count is added to likeNum
        // locally, for example likeNum 10 and addCount "25" give 35; addCount must be a plain
        // integer string, as Integer.parseInt throws otherwise.
        APIService.getboostwork(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast(getString(R.string.net_not_work));
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (null != baseModel && baseModel.code == 200) {
                    ToastUtil.toast(MyLoveActivity.this, getResources().getString(R.string.boost_success));
                    opusModel.likeNum += Integer.parseInt(addCount);
                    if (holder != null) {
                        holder.updateLike(opusModel);
                    }
                } else {
                    toast(baseModel);
                }
            }
        }, addCount, money, opusModel.opus_id);
    }

    @Override
    public void onTopClick(int topId) {
        // A topic tap first checks the topic with the server before opening it.
        getTopicData(topId);
    }

    /**
     * 话题点击的回调
     */
    private void getTopicData(int topicId) {
        // Only a 200 answer opens TopicActivity, and only topicId is passed on; a non-200 answer
        // shows its msg, and a null answer does nothing.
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
                if (null != model) {
                    if (model.code == 200) {
                        Intent intent = new Intent(MyLoveActivity.this, TopicActivity.class);
                        intent.putExtra("topicId", topicId);
                        startActivity(intent);
                    } else {
                        toast(model.msg);
                    }
                }
            }
        }, topicId);
    }

    /**
     * 删除音频的接口
     */
    @Override
    protected void deleteMusic(OpusModel deleteModel, int pos) {
        // Sends the opus id with status "3". On code 200 the row at pos is removed and the
        // empty-state views are updated like after a load.
        APIService.changeStatus(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (null != baseModel && baseModel.code == 200) {
                    toast(R.string.has_delete);
                    adapter.remove(pos);
                    listView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    ll_no_data.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, deleteModel.opus_id, "3");
    }


    /**
     * 初始化 评论 举报 dialog
     */
    private void initDialog() {
        // The same dialog instance and listener serve every opus; which opus they act on is set
        // later through currentModelV.
        userId = SharedPrefsHelper.getValue("customer_id", "");
        mCommentDialog = new CommentDialog(MyLoveActivity.this, R.style.my_dialog);
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {

            @Override
            public void onClick(int type, final CommentOneModel model) {
                if (type == 0) {// 删除本条评论
                    deleteComment(model);

                } else if (type == 1) {// 回复
                    Intent intent = new Intent(MyLoveActivity.this, SecondCommentActivity.class);
                    intent.putExtra("comment", model.commentsOneId);
                    // The reply screen gets the opus currently open in the dialog.
                    intent.putExtra("opus_id", currentModelV.opus_id);
                    intent.putExtra("comment_userID", model.customerId);
                    startActivity(intent);
                    mCommentDialog.dismiss();

                } else if (type == 2) {// 点击查看更多
                    // Appends the next page using the current nextCommentKey.
                    getCommentList(1);

                } else if (type == 3) {// 刷新
                    // Clearing the cursor first makes the type 2 request fetch the first page
                    // again.
                    nextCommentKey = "";
                    getCommentList(2);

                }
            }

            @Override
            public void send(String comment, String parent_id, String parentUserNick, String commentsId) {
                // Nothing is sent unless the isLogin preference is true.
                if ((boolean) SharedPrefsHelper.getValue("isLogin", false)) {
                    // With no parent nick, the opus owner's userId is sent in that slot, as long
                    // as the opus and its userInfo are present.
                    if (TextUtils.isEmpty(parentUserNick) && null != currentModelV) {
                        if (null != currentModelV.userInfo) {
                            parentUserNick = currentModelV.userInfo.userId;
                        }

                    }
                    // When isCanUse returns true the comment is not posted: its text goes to
                    // addBadWords and the list reloads from the first page. Only a false result
                    // calls addComment.
                    boolean isCanSend = MessageCheckUtil.isCanUse(comment);
                    if (isCanSend) {
                        String uploadMsg = MessageCheckUtil.uploadMsg(comment);
                        addBadWords(comment, uploadMsg);
                        nextCommentKey = "";
                        getCommentList(0);
                    } else {
                        addComment(comment, parent_id, parentUserNick, commentsId);
                    }

                }
            }

            @Override
            public void reportComment(final String comments, final String commentsId, final String commentsParentId, final String user_id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilt on every report request, so the bottom dialog always has exactly
                        // the one report entry.
                        iconModels.clear();
                        iconModels.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));//举报
                        iconDialog = new BaseBottomDialog(MyLoveActivity.this, R.style.my_dialog, iconModels);
                        iconDialog.show();
                        iconDialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Only position 1 opens the report screen; every tap closes the
                                // dialog.
                                if (1 == position) {
                                    Intent intent = new Intent(MyLoveActivity.this, ReportFriendActivity.class);
                                    // The report carries the opus and comment ids and the comment
                                    // text, with "3" as its type.
                                    intent.putExtra("type", "3");
                                    intent.putExtra("friendId", user_id);
                                    intent.putExtra("opus_id", currentModelV.opus_id);
                                    intent.putExtra("commentsId", commentsId);
                                    intent.putExtra("commentsParentId", commentsParentId);
                                    intent.putExtra("comments", comments);
                                    startActivity(intent);
                                }
                                iconDialog.dismiss();
                            }
                        });
                    }
                });
            }

            @Override
            public void lookFriend(final String id, final String name, final String icon) {
                // Opens the profile with the same extras as a row's avatar tap, then closes the
                // comment dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MyLoveActivity.this, FriendInfoActivity.class);
                        intent.putExtra("friendId", id);
                        intent.putExtra("nickName", name);
                        intent.putExtra("FriendIcon", icon);
                        startActivity(intent);
                        mCommentDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 获取评论列表
     */
    private void getCommentList(final int type) {
        // Type 0 is the first load, 1 appends a page and 2 refreshes. Each uses
        // currentModelV.opus_id and the nextCommentKey held at call time, and every outcome,
        // failure included, calls showCommentDialog, so the dialog opens or updates even when the
        // request fails.
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog shows whatever retData still holds, which may be another
                // opus's comments, as retData changes only on success.
                mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, currentModelV.commentNum);
                isComment = true;
            }

            @Override
            public void onNext(CommentListResponse response) {
                // Set again on any answer, so a failed code does not block later comment taps.
                isComment = true;
                if (null != response && response.code == 200) {
                    nextCommentKey = response.nextKey;
                    if (type == 0) {// 初始化
                        nextCommentKey = response.nextKey;
                        retData.clear();
                        retData.addAll(response.retData);
                        // Passing isShowing tells the dialog whether it is already open or must be
                        // shown now.
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, currentModelV.commentNum);
                    } else if (type == 1) {// 加载更多
                        nextCommentKey = response.nextKey;
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, currentModelV.commentNum);

                    } else if (type == 2) {// 刷新
                        nextCommentKey = response.nextKey;
                        retData.clear();
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, currentModelV.commentNum);

                    }
                } else {
                    // A null or non-200 answer leaves retData and the cursor unchanged.
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, currentModelV.commentNum);
                }
            }
        }, currentModelV.opus_id, nextCommentKey);
    }

    /**
     * 增加评论
     */
    private void addComment(String comment, String parent_id, String parentUserNick, String commentsId) {
        // Without a current opus there is nothing to attach the comment to.
        if (currentModelV == null) {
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
                    // On success commentNum goes up by one, the row's count updates, and the list
                    // reloads from the first page so the new comment appears.
                    nextCommentKey = "";
                    currentModelV.commentNum = currentModelV.commentNum + 1;
                    if (null != mCurrentHole) {
                        mCurrentHole.updateComment(currentModelV);
                    }
                    getCommentList(0);
                }
            }
        }, currentModelV.opus_id, parent_id, comment, parentUserNick, commentsId);
    }

    /**
     * 删除评论
     *
     * @param fatherComment
     */
    private void deleteComment(final CommentOneModel fatherComment) {
        // Without a current opus the delete is not sent.
        if (currentModelV == null) {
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
                if (null != baseModel && baseModel.code == 200) {
                    retData.remove(fatherComment);
                    // A top-level comment takes its replies with it, so the count drops by
                    // countTwo plus one: countTwo 3 and commentNum 10 leave 6.
                    int reduce = fatherComment.countTwo + 1;
                    currentModelV.commentNum = currentModelV.commentNum - reduce;
                    if (null != mCurrentHole) {
                        mCurrentHole.updateComment(currentModelV);
                    }
                    // Redraws from the trimmed local list as type 0 without asking the server
                    // again.
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), 0, currentModelV.commentNum);
                }
            }
        }, currentModelV.opus_id, fatherComment.commentsOneId, "");
    }

    /**
     * 将带有不文明用于的评论上传
     */
    private void addBadWords(String word, String type_id) {
        // Sends the customer id, the fixed tag "6 ", the text and the uploaded form of it; the
        // answer is ignored on every path.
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
        }, SharedPrefsHelper.getValue("customer_id", ""), "6 ", word, type_id);
    }

    /**
     * 点赞视频的接口
     *
     * @param holder
     * @param opusModel
     */
    public void updateLikeVideo(final BaseViewHolder holder, final OpusModel opusModel) {
        // On code 200 the like flips locally: isLike 0 with likeNum 5 becomes 1 and 6, and any
        // non-zero isLike counts as liked and drops to 0 with likeNum minus one. holder is null
        // when called from onUnInterest, so only the model changes.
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
                if (null != baseModel && baseModel.code == 200) {
                    if (opusModel.isLike == 0) {
                        opusModel.isLike = 1;
                        opusModel.likeNum++;
                    } else {
                        opusModel.isLike = 0;
                        opusModel.likeNum--;
                    }

                    if (holder != null) {
                        holder.updateLike(opusModel);
                    }

                } else {
                    toast(R.string.net_not_work);
                }
            }
        }, opusModel.opus_id);
    }

    /**
     * 点赞音频的接口
     */
    public void updateLike(final BaseViewHolder holder, final OpusModel opusModel) {
        // Same toggle and guard handling as updateLikeVideo, but sent to the audio like endpoint.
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
                if (null != baseModel && baseModel.code == 200) {
                    if (opusModel.isLike == 0) {
                        opusModel.isLike = 1;
                        opusModel.likeNum++;
                    } else {
                        opusModel.isLike = 0;
                        opusModel.likeNum--;
                    }
                    if (holder != null) {
                        holder.updateLike(opusModel);
                    }
                } else {
                    toast(R.string.net_not_work);
                }
            }
        }, opusModel.opus_id);
    }

    /**
     * 删除视频
     */
    @Override
    protected void deleteMusicVideo(OpusModel deleteModel, int pos) {

        // On code 200 removes the row at pos and updates the empty-state views, as deleteMusic
        // does.
        APIService.deleteVideo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel baseModel) {
                if (null != baseModel && baseModel.code == 200) {
                    toast(R.string.has_delete);
                    adapter.remove(pos);
                    listView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    ll_no_data.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, deleteModel.opus_id);

    }

    @Override
    public void onUnInterest(int position) {
        // Flips the like for the item, using the video request for type 4, then removes the row
        // right away without waiting for the request, which can only update the detached model
        // because no holder is passed.
        OpusModel opusModel = adapter.getItem(position);
        if (opusModel.type == 4) {
            updateLikeVideo(null, opusModel);
        } else {
            updateLike(null, opusModel);
        }
        if (null != adapter) {
            adapter.remove(position);
        }
    }
}
