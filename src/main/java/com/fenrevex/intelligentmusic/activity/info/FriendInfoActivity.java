/*
 * Shows one user's profile page: a header with avatar, name, signature, counters, photo carousel
 * and follow and message buttons, above a paged list of that user's works or liked works. initView
 * adds the inflated header to the LRecyclerView, then starts the profile, about and first opus
 * requests. Their Observer callbacks fill the header and the single shared list that all three
 * tabs display, while selectInt, typeSing, page and the two cursor keys decide how refresh and
 * load-more refill it. The right-hand menu is rebuilt from iconModels after follow and blacklist
 * changes, and login-gated actions send a logged-out user to LoginActivity for a result. Row taps
 * from MusicVideoAdapter drive likes, boosts, shares, a CommentDialog and detail screens, and the
 * drill-task callbacks drive a floating progress widget.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.ShowPicActivity;
import com.fenrevex.intelligentmusic.activity.contact.NewChattingActivity;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.settings.EditContentActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.HomeImageAdapter;
import com.fenrevex.intelligentmusic.adapter.MusicVideoAdapter;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.base.BaseVideoListActivity;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.PhotoModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.UserAboutModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.UserModel;
import com.fenrevex.intelligentmusic.bean.ZingBalance;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.bean.net.GetUserAboutResponse;
import com.fenrevex.intelligentmusic.bean.net.GetUserInfoResponse;
import com.fenrevex.intelligentmusic.bean.net.NewOpusVResponse;
import com.fenrevex.intelligentmusic.bean.net.OpusListResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.BoostBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.ShaiXuanPopWindow;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.myinterface.OnDrillTaskListener;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.alivcvideo.SharedPreferenceUtils;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.looprecyclerpager.AutoScrollViewPager;
import com.fenrevex.intelligentmusic.view.viewgroup.SundDrillFloatView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.fenrevex.intelligentmusic.view.widget.AttentionButton;
import com.fenrevex.intelligentmusic.view.widget.CircleProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 好友|用户个人信息
 */
public class FriendInfoActivity extends BaseVideoListActivity
        implements MusicVideoAdapter.OnItemClickListener, OnDrillTaskListener {
    private AttentionButton mAttentionButton;
    LinearLayout rl_send_msg;
    RelativeLayout rl_zuo_pin, rl_yin_yue, rl_about_he, rl_show_zuo_pin_count;
    TextView tv_zuo_pin, tv_yin_yue, tv_about_he, tv_record_detail, tv_shai_xuan;
    View view_zuo_pin, view_yin_yue, view_about_he;
    TextView tv_guanzhu_count, tv_fans_count, tv_zuopin_count, zp_num, yy_num, he_num;
    TextView lv_location, lv_xing_zuo, tv_name, tv_sign, tv_age;
    AutoScrollViewPager viewpager;
    View view_bg;
    /**
     * Identity of the profile being shown. initData fills these from intent extras and setData
     * later overwrites nickName and FriendIcon with the server's copy; friendId goes with every
     * profile, opus, follow, blacklist and remark request made here.
     */
    String FriendIcon = "", friendId = "", nickName = "";
    /**
     * Together with isLogin, this gates the drill-task callbacks: they return early only when the
     * user is logged out and this flag is false. setData sets it to false each time profile data
     * arrives.
     */
    private boolean isFwShow = false;
    LRecyclerViewAdapter lRecyclerViewAdapter;
    LRecyclerView listview;
    ImageView user_icon;
    HomeImageAdapter adapter_head;
    MusicVideoAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    ImageView userIconForeground;
    BaseBottomDialog iconDialog;
    TopView topView;
    List<DialogItemModel> iconModels = new ArrayList<>();
    DialogItemModel remarkModel;
    LinearLayout ll_fans, ll_guanzhu, ll_no_data;
    /**
     * page is the opus page index: reset to 0 on refresh, on the rl_zuo_pin and rl_yin_yue taps
     * and on a filter change, and incremented on load-more. typeSing is the type code of the last
     * successful getUserOpus reply and is reused by refresh and load-more. selectInt is the active
     * tab, and value 2 routes paging to getUserLikeOpus.
     */
    int page = 0, typeSing = 0, selectInt = 0;
    ShaiXuanPopWindow shaiXuanPopWindow;
    /**
     * 1 when the server reports the viewed user in the current user's blacklist, else 0. The
     * menu's position 2 action asks for confirmation and adds when this is 0, and removes at once
     * when it is 1.
     */
    int isInMyBlack = 0;
    String remarks = "";
    /**
     * Relation code from the server. 0 draws the follow button in its unfollowed state and makes a
     * tap follow; any other value makes a tap unfollow. Only 2 shows the message button and allows
     * the remark menu item.
     */
    int friendState = 1;
    int likeCount = 0;
    String receivedMoney = "", consumeMoney = "";
    String level = "";
    List<UserAboutModel.UserAboutModelGiftModel> giftList = new ArrayList<>();
    boolean isOpenMoney = false;
    ImageView iv_bg;
    List<PhotoModel> photos = new ArrayList<>();
    private ShareDialog mShareDialog;
    int photolength = 0;
    /**
     * Boxed login flag re-read from preferences in every onResume, so returning from LoginActivity
     * updates every isLogin check in the click handlers.
     */
    private Boolean isLogin;
    private SimpleDialog mTipsDialog;
    /**
     * One backing list for all three tabs. Every request handler clears or appends to it and
     * passes it to adapter.refreshData, so a tab switch shows the old contents until the new reply
     * arrives.
     */
    List<OpusModel> list = new ArrayList<>();//视频
    List<OpusModel> tempList = new ArrayList<>();//空白占位
    private int zpCount;
    private static final int CODE_TO_DETAIL = 1001;
    /**
     * The work whose comments are open, paired with mCurrentHole, its row. Both are set when the
     * comment count is tapped, and every comment request and CommentDialog callback reads
     * currentModelV.
     */
    OpusModel currentModelV;
    MusicVideoAdapter.BaseViewHolder mCurrentHole;
    private CommentDialog mCommentDialog;
    private String userId;
    /**
     * Stays false from a comment-count tap until that comment request answers, so repeated taps
     * send a single request.
     */
    boolean isComment = true;
    /**
     * Comment paging cursor sent with commentList. It is emptied before a first load or reload and
     * replaced by each successful reply's nextKey.
     */
    String nextCommentKey = "";
    String nextLikeKey = "";
    /**
     * Cleared when a like request is sent and set back in both of its callbacks, so a second tap
     * on the like count is ignored while a request is pending.
     */
    boolean isLikeOpus = true;
    /**
     * Comments currently shown in the dialog. Reloads replace it, load-more appends to it and a
     * successful delete removes one entry.
     */
    private List<CommentOneModel> retData = new ArrayList<>();
    /**
     * Adapter position used when a result with request code 20 comes back, to resume playback and
     * sync the like state of that row.
     */
    private int mClickPosition;
    private SundDrillFloatView mFloatWindow;
    private CircleProgress mProgress;
    TextView tvDrill;
    private ImageView ivDrill;
    /**
     * Becomes true once onTaskState reports an award of -1. From then on all three drill callbacks
     * return immediately for the rest of this screen's life.
     */
    private boolean isTaskComplete = false;

    @Override
    protected void initData() {
        // initView draws the name and avatar from these three values until setData replaces them
        // with the server's data.
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null for a missing key, so a bundle lacking one of these
            // keys leaves that field null rather than empty.
            friendId = extras.getString("friendId");
            nickName = extras.getString("nickName");
            FriendIcon = extras.getString("FriendIcon");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_friend_info);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);
        listview = (LRecyclerView) this.findViewById(R.id.listview);
        adapter = new MusicVideoAdapter(this);
        adapter.setIsFollow(true);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mLayoutManager = new LinearLayoutManager(this);
        listview.setLayoutManager(mLayoutManager);
        listview.setAdapter(lRecyclerViewAdapter);

        // The profile header is inflated without a parent and later attached through
        // lRecyclerViewAdapter.addHeaderView, so it scrolls together with the works instead of
        // staying fixed.
        View view = LayoutInflater.from(this).inflate(R.layout.view_person_info, null);
        mAttentionButton = (AttentionButton) view.findViewById(R.id.attention);
        rl_send_msg = (LinearLayout) view.findViewById(R.id.rl_send_msg);
        iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
        viewpager = (AutoScrollViewPager) view.findViewById(R.id.viewpager);
        viewpager.setOffscreenPageLimit(3);
        view_bg = view.findViewById(R.id.view_bg);
        // The carousel and its background start hidden. setData shows them only when the user has
        // more than one photo.
        view_bg.setVisibility(View.GONE);
        viewpager.setVisibility(View.GONE);
        topView = (TopView) view.findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setRightImg(1);
        user_icon = (ImageView) view.findViewById(R.id.user_icon);
        userIconForeground = (ImageView) view.findViewById(R.id.user_icon_foreground);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        lv_location = (TextView) view.findViewById(R.id.lv_location);
        lv_xing_zuo = (TextView) view.findViewById(R.id.lv_xing_zuo);
        tv_guanzhu_count = (TextView) view.findViewById(R.id.tv_guanzhu_count);
        tv_fans_count = (TextView) view.findViewById(R.id.tv_fans_count);
        tv_zuopin_count = (TextView) view.findViewById(R.id.tv_zuopin_count);
        shaiXuanPopWindow = new ShaiXuanPopWindow(this);
        ll_guanzhu = (LinearLayout) view.findViewById(R.id.ll_guanzhu);
        ll_fans = (LinearLayout) view.findViewById(R.id.ll_fans);
        initDialog();
        // The remark item is kept in a field instead of being added here. setData and followTo
        // insert it only when the relation allows a remark, and followTo removes it by reference
        // on unfollow.
        remarkModel = new DialogItemModel(getResources().getString(R.string.update_remark), R.mipmap.update_remark_icon, 3);
        // Until profile data arrives the menu holds only the report item. setData then puts the
        // blacklist item in front of it.
        iconModels.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
        iconDialog = new BaseBottomDialog(this, R.style.my_dialog, iconModels);
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                iconDialog.show();
                // The listener is set again each time the menu opens. The positions tested below
                // match the ids given to the DialogItemModel entries: 1 for report, 2 for the
                // blacklist toggle and 3 for editing the remark.
                iconDialog.setOnItemClickListener(new OnItemClickListener() {
                                                                @Override
                                                                public void onItemClick(View view, int position) {
                                                                    // A logged-out user gets LoginActivity with request
                                                                    // code 1. After a successful login, onActivityResult
                                                                    // asks MainActivity to refresh its message observer.
                                                                    if (isLogin) {
                                                                        if (position == 1) {
                                                                            Intent intent = new Intent(FriendInfoActivity.this, ReportFriendActivity.class);
                                                                            intent.putExtra("type", "1");
                                                                            intent.putExtra("friendId", friendId);
                                                                            startActivity(intent);
                                                                        } else if (position == 2) {
                                                                            // Adding to the blacklist goes through a
                                                                            // confirmation dialog whose right button calls
                                                                            // addBlack. Removing calls removeBlack at once.
                                                                            if (isInMyBlack == 0) {
                                                                                mTipsDialog = new SimpleDialog(FriendInfoActivity.this)
                                                                                        .setDialogCancelable(true)
                                                                                        .setDialogCanceledOnTouchOutside(true)
                                                                                        .setContent(R.string.to_black_list_tip)
                                                                                        .setLeftText(R.string.cancel)
                                                                                        .setLeftListener(new View.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(View v) {
                                                                                                mTipsDialog.dismiss();
                                                                                            }
                                                                                        })
                                                                                        .setRightText(R.string.sure)
                                                                                        .setRightListener(new View.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(View v) {
                                                                                                mTipsDialog.dismiss();
                                                                                                addBlack();
                                                                                            }
                                                                                        })
                                                                                        .showDialog();
                                                                            } else {
                                                                                removeBlack();
                                                                            }
                                                                        } else if (position == 3) {
                                                                            // EditContentActivity opens with request code 3 and
                                                                            // the current remark. Its "data" extra comes back
                                                                            // through onActivityResult to setRemark.
                                                                            Intent intent = new Intent(FriendInfoActivity.this, EditContentActivity.class);
                                                                            intent.putExtra("type", 4);
                                                                            intent.putExtra("name", remarks);
                                                                            startActivityForResult(intent, 3);
                                                                        }
                                                                    } else {
                                                                        Intent intent = new Intent(FriendInfoActivity.this, LoginActivity.class);
                                                                        startActivityForResult(intent, 1);
                                                                    }
                                                                }
                                                            }
                );
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });

        rl_zuo_pin = (RelativeLayout) view.findViewById(R.id.rl_zuo_pin);
        rl_yin_yue = (RelativeLayout) view.findViewById(R.id.rl_yin_yue);
        rl_about_he = (RelativeLayout) view.findViewById(R.id.rl_about_he);
        tv_zuo_pin = (TextView) view.findViewById(R.id.tv_zuo_pin);
        tv_yin_yue = (TextView) view.findViewById(R.id.tv_yin_yue);
        tv_about_he = (TextView) view.findViewById(R.id.tv_about_he);
        view_zuo_pin = view.findViewById(R.id.view_zuo_pin);
        view_yin_yue = view.findViewById(R.id.view_yin_yue);
        view_about_he = view.findViewById(R.id.view_about_he);
        zp_num = (TextView) view.findViewById(R.id.tv_zuopin_num);
        yy_num = (TextView) view.findViewById(R.id.tv_yinyue_num);
        he_num = (TextView) view.findViewById(R.id.tv_he_num);
        rl_show_zuo_pin_count = (RelativeLayout) view.findViewById(R.id.rl_show_zuo_pin_count);
        tv_record_detail = (TextView) view.findViewById(R.id.tv_record_detail);
        tv_shai_xuan = (TextView) view.findViewById(R.id.tv_shai_xuan);

        // The drill widget views are looked up on the activity, not on the header view, so they
        // stay in place while the list scrolls.
        mFloatWindow = findViewById(R.id.FloatWindow);
        mProgress = findViewById(R.id.fw_progress);
        tvDrill = findViewById(R.id.tv_drill);
        ivDrill = findViewById(R.id.iv_drill);

        lRecyclerViewAdapter.addHeaderView(view);
        adapter_head = new HomeImageAdapter(this);
        viewpager.setAdapter(adapter_head);
        tv_name.setText(nickName);
        // With no icon extra the default avatar is shown and no viewer click is set. Otherwise
        // getRealUrl is called with 1 for the small avatar and with 4 for the single image passed
        // to ShowPicActivity.
        if (TextUtils.isEmpty(FriendIcon)) {
            user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
            Glide.with(FriendInfoActivity.this).load(OssUtils.getRealUrl(FriendIcon, 1))
                    .into(user_icon);
            final String icon = OssUtils.getRealUrl(FriendIcon, 4);
            user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(icon);
                    Intent intent = new Intent(FriendInfoActivity.this, ShowPicActivity.class);
                    intent.putStringArrayListExtra("imagelist", list);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
        }

        OpusModel opusModel = new OpusModel();
        opusModel.type = 5;
        tempList.add(opusModel);
        adapter.setFriendInfoScrollListener(listview, mLayoutManager);
        adapter.setOnItemClickListener(this);
        adapter.setOnDrillTaskListener(this);
        initDialog();
        // The profile, about-data and first opus requests start together and can finish in any
        // order. Each one writes only its own fields and views when its reply arrives.
        getFriendInfo();
        getUserAboutModel();
        setTitleView();
        // The first load asks for type 1 from page 0 in mode 0, which matches selectInt 0 and
        // shows no loading dialog.
        getUserOpus(page, 1, 0);
    }

    /**
     * Asks for type "2" works at the current page with a "0" cursor, only to write the reply's
     * total count into yy_num. Errors and non-200 replies leave the number as it was.
     */
    private void getMusicoNum() {
        APIService.getOpusList(new Observer<OpusListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(OpusListResponse opusListResponse) {
                if (opusListResponse != null && opusListResponse.code == 200) {
                    yy_num.setText("" + opusListResponse.count);
                }
            }
        }, "2", friendId, page + "","0");
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        // ll_guanzhu and ll_fans both open MyFriendInfoActivity for this user. Only the type extra
        // differs: 4 from ll_guanzhu and 3 from ll_fans.
        ll_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(FriendInfoActivity.this, MyFriendInfoActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("friendId", friendId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FriendInfoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        ll_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    Intent intent = new Intent(FriendInfoActivity.this, MyFriendInfoActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("friendId", friendId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FriendInfoActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        // Pull-to-refresh restarts paging. Tabs 0 and 1 reload typeSing in mode 1, which clears
        // the list, while tab 2 starts again from an empty cursor.
        listview.setOnRefreshListener(() -> {
            page = 0;
            if (selectInt != 2) {
                getUserOpus(0, typeSing, 1);
            } else {
                getUserLikeOpus("", 1);
            }
        });

        // Load-more advances page and uses mode 2, which appends. Tab 2 ignores page and continues
        // from nextLikeKey. Example: after one load-more from page 0, the next works request is
        // page 1 with the last item's publish_time as its cursor.
        listview.setOnLoadMoreListener(() -> {
            page += 1;
            if (selectInt != 2) {
                getUserOpus(page, typeSing, 2);
            } else {
                getUserLikeOpus(nextLikeKey, 2);
            }
        });

        tv_shai_xuan.setOnClickListener(view -> {
            shaiXuanPopWindow.showWindow(tv_shai_xuan);
            // Choosing the type already shown only closes the popup. Another type reloads from
            // page 0 in mode 3, and typeSing takes the new value only when that request succeeds.
            shaiXuanPopWindow.setOnMusicAddListener(i -> {
                shaiXuanPopWindow.dismiss();
                if (i == typeSing) {
                    return;
                }
                page = 0;
                getUserOpus(page, i, 3);
            });
        });

        // A tap follows when friendState is 0 and unfollows otherwise. The button's look changes
        // only in followTo's success branch, not here.
        mAttentionButton.setOnClickListener(view -> {
            if (isLogin) {
                if (friendState == 0) {
                    followTo(1);
                } else {
                    followTo(0);
                }
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        // The chat title prefers the remark over the nickname, and FriendIcon holds the server's
        // icon once setData has run.
        rl_send_msg.setOnClickListener(view -> {
            if (isLogin) {
                Intent intent = new Intent(FriendInfoActivity.this, NewChattingActivity.class);
                intent.putExtra("friendId", friendId);
                intent.putExtra("name", TextUtils.isEmpty(remarks) ? nickName : remarks);
                intent.putExtra("icon", FriendIcon);
                startActivity(intent);
            } else {
                Intent intent = new Intent(FriendInfoActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // rl_zuo_pin asks for type 1 from page 0 in mode 0, so no loading dialog appears and the
        // list is replaced on success. setTitleView runs first and briefly shows whatever the
        // shared list still holds.
        rl_zuo_pin.setOnClickListener(view -> {
            selectInt = 0;
            setTitleView();
            page = 0;
            getUserOpus(page, 1, 0);
        });

        // rl_yin_yue follows the same steps as rl_zuo_pin but asks for type 2.
        rl_yin_yue.setOnClickListener(view -> {
            selectInt = 1;
            setTitleView();
            page = 0;
            getUserOpus(page, 2, 0);
        });

        // rl_about_he does not reset page. It fetches from an empty cursor in mode 0 and is then
        // paged by nextLikeKey.
        rl_about_he.setOnClickListener(view -> {
            selectInt = 2;
            setTitleView();
            getUserLikeOpus("", 0);
        });
    }

    /**
     * Colours the tab named by selectInt, shows its underline, hides the other two and redraws the
     * shared list. Tabs 0 and 1 show the empty view when the list is empty, while tab 2 hides it
     * here and leaves it to getUserLikeOpus.
     */
    private void setTitleView() {
        switch (selectInt) {
            case 0:
                tv_zuo_pin.setTextColor(getResources().getColor(R.color.select_font_color));
                tv_about_he.setTextColor(getResources().getColor(R.color.no_select_font_color));
                tv_yin_yue.setTextColor(getResources().getColor(R.color.no_select_font_color));
                view_about_he.setVisibility(View.GONE);
                view_yin_yue.setVisibility(View.GONE);
                view_zuo_pin.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                listview.setLoadMoreEnabled(true);
                listview.setPullRefreshEnabled(true);
                adapter.refreshData(list);
                break;
            case 1:
                tv_yin_yue.setTextColor(getResources().getColor(R.color.select_font_color));
                tv_about_he.setTextColor(getResources().getColor(R.color.no_select_font_color));
                tv_zuo_pin.setTextColor(getResources().getColor(R.color.no_select_font_color));
                view_yin_yue.setVisibility(View.VISIBLE);
                view_about_he.setVisibility(View.GONE);
                view_zuo_pin.setVisibility(View.GONE);
                ll_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                listview.setLoadMoreEnabled(true);
                listview.setPullRefreshEnabled(true);
                adapter.refreshData(list);
                break;
            case 2:
                tv_about_he.setTextColor(getResources().getColor(R.color.select_font_color));
                tv_zuo_pin.setTextColor(getResources().getColor(R.color.no_select_font_color));
                tv_yin_yue.setTextColor(getResources().getColor(R.color.no_select_font_color));
                view_about_he.setVisibility(View.VISIBLE);
                view_zuo_pin.setVisibility(View.GONE);
                view_yin_yue.setVisibility(View.GONE);
                adapter.refreshData(list);
                ll_no_data.setVisibility(View.GONE);
                listview.setLoadMoreEnabled(true);
                listview.setPullRefreshEnabled(true);
                break;
        }
    }

    /**
     * Walks the list by index and removes the item at index j when its type is not 4 (for i = 0)
     * or not 3 (for i = 1). Any other i leaves the list untouched, and an empty list returns at
     * once.
     */
    private void filterData(int i) {// 0视频，1音乐
        if (list.size() == 0) {
            return;
        }
        switch (i) {
            case 0:
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).type != 4) {
                        list.remove(j);
                    }
                }
                break;
            case 1:
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).type != 3) {
                        list.remove(j);
                    }
                }
                break;
        }

    }

    /**
     * Only a 200 reply reaches setData. Errors are dropped without a message, so the header keeps
     * what the intent extras gave it.
     */
    private void getFriendInfo() {
        APIService.getUserInfo(new Observer<GetUserInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GetUserInfoResponse getUserInfoResponse) {
                if (getUserInfoResponse != null && getUserInfoResponse.code == 200) {
                    setData(getUserInfoResponse.data);
                }
            }
        }, friendId);
    }

    /**
     * Copies the profile into the header, adds the blacklist and remark items to iconModels,
     * decides whether the follow button and the menu show, and sets up the photo carousel. It runs
     * from a network callback.
     */
    private void setData(UserModel data) {
        nickName = data.nick_name;
        remarks = data.remarks;
        FriendIcon = data.icon;
        // An empty icon falls back to the default avatar. Otherwise the image load and the viewer
        // click are skipped once the activity is finishing or destroyed, since the reply can
        // arrive after the screen closes.
        if (TextUtils.isEmpty(data.icon)) {
            user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
            if (!isFinishing() && !isDestroyed()) {
                Glide.with(FriendInfoActivity.this).load(OssUtils.getRealUrl(data.icon, 1))
                        .into(user_icon);
                final String icon = OssUtils.getRealUrl(data.icon, 4);
                user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(icon);
                            Intent intent = new Intent(FriendInfoActivity.this, ShowPicActivity.class);
                            intent.putStringArrayListExtra("imagelist", list);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
        userIconForeground.setSelected("2".equals(data.sex));
        tv_sign.setText(TextUtils.isEmpty(data.sign) ? getResources().getString(R.string.no_set_sign) : data.sign);

        // The follow, fan and works counts go through SimpleService.setTextViewCount, while the
        // three tab numbers are written as plain strings.
        SimpleService.setTextViewCount(tv_guanzhu_count, "" + data.follow_num);
        SimpleService.setTextViewCount(tv_fans_count, "" + data.follower_num);
        SimpleService.setTextViewCount(tv_zuopin_count, "" + data.opus_num);
        zp_num.setText("" + data.video_num);
        yy_num.setText("" + data.music_num);
        he_num.setText("" + data.like_count);
        mFloatWindow.setVisibility(View.GONE);
        isFwShow = false;
        isInMyBlack = data.isInMyBlacklist;
        // The blacklist item, id 2, is inserted at the front, and its label depends on
        // isInMyBlacklist.
        if (data.isInMyBlacklist == 1) {
            iconModels.add(0, new DialogItemModel(getResources().getString(R.string.remove_black), R.mipmap.remove_black_icon, 2));
        } else {
            iconModels.add(0, new DialogItemModel(getResources().getString(R.string.to_black), R.mipmap.to_black_icon, 2));
        }
        // iconDialog is built from iconModels before the remark item is inserted for relation 2.
        // Example for relation 2 and no blacklist entry: the list ends as remark (3), to-black
        // (2), report (1).
        iconDialog = new BaseBottomDialog(this, R.style.my_dialog, iconModels);
        friendState = data.relation;
        if (data.relation == 2) {
            iconModels.add(0, remarkModel);
            // With relation 2, a non-empty remark replaces the nickname in the header and the
            // message button appears. Other relations show the nickname and hide the button.
            tv_name.setText(TextUtils.isEmpty(remarks) ? data.nick_name : remarks);
            rl_send_msg.setVisibility(View.VISIBLE);
        } else {
            tv_name.setText(data.nick_name);
            rl_send_msg.setVisibility(View.GONE);
        }
        level = data.level;
        isOpenMoney = data.open_money == 1;
        // The follow button and the right menu are hidden when friendId is empty or equals the
        // stored customer_id. In every other case the button shows the state given by friendState.
        if (!TextUtils.isEmpty(friendId) && !friendId.equals(SharedPrefsHelper.getValue("customer_id", ""))) {
            mAttentionButton.attention(friendState != 0);
            mAttentionButton.setVisibility(View.VISIBLE);
            topView.setRightVisible(View.VISIBLE);
        } else {
            mAttentionButton.setVisibility(View.GONE);
            topView.setRightVisible(View.GONE);
        }
        photos = data.photos;
        photolength = data.photos.size();
        // More than one photo switches from the static background iv_bg to the auto-scrolling
        // carousel. Zero or one photo keeps iv_bg and stops scrolling.
        if (photolength > 1) {
            viewpager.setVisibility(View.VISIBLE);
            view_bg.setVisibility(View.VISIBLE);
            iv_bg.setVisibility(View.GONE);
            viewpager.startAutoScroll();
            String photoUrls = "";
            // Each photo url is appended followed by a comma, and the joined string is passed to
            // the header adapter with mode 1.
            for (int i = 0; i < photolength; i++) {
                photoUrls += photos.get(i).url + ",";
            }
            photoUrls.substring(0, photoUrls.length() - 1);

            adapter_head.refreshDataType(photoUrls, 1);
        } else {
            viewpager.setVisibility(View.GONE);
            view_bg.setVisibility(View.GONE);
            iv_bg.setVisibility(View.VISIBLE);
            viewpager.stopAutoScroll();
        }

    }

    /**
     * Stores the received and consumed amounts and the gift list for this user. Only a 200 reply
     * changes them, and nothing is drawn here.
     */
    private void getUserAboutModel() {
        APIService.getUserAbout(new Observer<GetUserAboutResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GetUserAboutResponse getUserAboutResponse) {
                if (getUserAboutResponse != null && getUserAboutResponse.code == 200) {
                    receivedMoney = getUserAboutResponse.data.receivedMoney;
                    consumeMoney = getUserAboutResponse.data.consumeMoney;
                    giftList = getUserAboutResponse.data.giftInfo;
                }
            }
        }, friendId);
    }

    /**
     * IsUpdate picks the mode: 0 for the first load or a tab switch (no loading dialog, no
     * refreshComplete), 1 for pull-to-refresh, 2 for load-more, which appends, and 3 for a filter
     * change. The request carries the page index and, as a cursor, the publish_time of the last
     * item already in the list.
     */
    private void getUserOpus(int index, int type, int IsUpdate) {
        //0全部，1视频，2歌曲
        if (IsUpdate != 0) {
            showDialog();
        }
        OpusModel userModel = null;
        try {
            // A cursor is taken only for pages after the first and only when the list has items;
            // otherwise "0" is sent. Example: index 2 with 40 items sends the publish_time of item
            // 39.
            if (list.size() > 0 && index > 0) {
                userModel = list.get(list.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        APIService.getOpusList(new Observer<OpusListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the loading dialog is dismissed even in mode 0, where none was shown,
                // and the list keeps its old contents.
                dismissDialog();
                if (IsUpdate != 0) {
                    listview.refreshComplete();
                }
            }

            @Override
            public void onNext(OpusListResponse opusListResponse) {
                dismissDialog();
                if (opusListResponse != null && opusListResponse.code == 200) {
                    likeCount = opusListResponse.like_count;
                    zpCount = opusListResponse.count;
                    // Only load-more appends. While tab 2 is active, a works reply leaves the
                    // shared list alone, neither clearing nor filling it, but the counters, the
                    // type label and typeSing are still updated.
                    if (IsUpdate != 2 && selectInt != 2) {
                        list.clear();
                    }
                    if (type == 0) {
                        tv_record_detail.setText(getResources().getString(R.string.all) + "  " + opusListResponse.count);
                    } else if (type == 1) {
                        tv_record_detail.setText(getResources().getString(R.string.shi_pin) + "  " + opusListResponse.count);
                    } else if (type == 2) {
                        tv_record_detail.setText(getResources().getString(R.string.sing_qu) + "  " + opusListResponse.count);
                    }
                    typeSing = type;
                    if (selectInt != 2) {
                        list.addAll(opusListResponse.data);
                        // The empty view follows the merged list. An empty second page after a
                        // non-empty first therefore keeps the list visible.
                        ll_no_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                        adapter.refreshData(list);
                    }
                    if (IsUpdate != 0) {
                        listview.refreshComplete();
                    }
                } else {
                    if (IsUpdate != 0) {
                        listview.refreshComplete();
                    }
                }
            }
        }, type + "", friendId, index + "", (userModel != null ? userModel.publish_time : "0"));
    }


    /**
     * commentsOneId is the paging cursor for this list and is empty for the first page.
     * refreshType uses the same meaning as getUserOpus: 0 shows no dialog, 1 refreshes and 2
     * appends.
     */
    private void getUserLikeOpus(String commentsOneId, int refreshType) {
        if (refreshType != 0) {
            showDialog();
        }
        APIService.getUserLikeOpus(new Observer<NewOpusVResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                listview.refreshComplete();
            }

            @Override
            public void onNext(NewOpusVResponse newOpusVResponse) {
                dismissDialog();
                if (newOpusVResponse != null && newOpusVResponse.code == 200) {
                    // Everything except load-more starts the list over.
                    if (refreshType != 2) {
                        list.clear();
                    }
                    // nextLikeKey is the liked list's own cursor, kept apart from the comment
                    // dialog's nextCommentKey.
                    nextLikeKey = newOpusVResponse.nextKey;
                    list.addAll(newOpusVResponse.data);
                    adapter.refreshData(list);
                    nextLikeKey = newOpusVResponse.nextKey;
                    // Load-more stays enabled only while the reply carries a non-empty nextKey. An
                    // empty key ends paging for this tab until the next refresh.
                    listview.setLoadMoreEnabled(!TextUtils.isEmpty(nextLikeKey));
                    ll_no_data.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    if (refreshType != 0) {
                        listview.refreshComplete();
                    }
                } else {
                    // A null or non-200 reply shows a toast built from the response and sets the
                    // title bar text to the he_like string.
                    toast(newOpusVResponse);
                    topView.setTitle(getResources().getString(R.string.he_like));
                }
                listview.refreshComplete();
            }
        }, friendId, commentsOneId);
    }

    /**
     * isLike is 1 to follow and 0 to unfollow, as chosen from friendState in the follow button's
     * handler. The screen changes only after a 200 reply; other replies and errors go to
     * CodeUtil.getErrorCode.
     */
    private void followTo(final int isLike) {
        showDialog();
        APIService.followTo(new Observer<FollowToResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(FriendInfoActivity.this, null);
            }

            @Override
            public void onNext(FollowToResponse followToResponse) {
                dismissDialog();
                if (followToResponse != null && followToResponse.code == 200) {
                    // Unfollowing removes the remark item and clears remarks, so the header falls
                    // back to the nickname.
                    if (isLike == 0) {
                        toast(getResources().getString(R.string.cancel_guan_zhu_success));
                        iconModels.remove(remarkModel);
                        tv_name.setText(nickName);
                        remarks = "";
                    } else {
                        // Following rebuilds the menu from scratch in the order remark, to-black,
                        // report and sets isInMyBlack to 0, so the next position 2 tap adds to the
                        // blacklist after confirmation.
                        toast(getResources().getString(R.string.guan_zhu_success));
                        isInMyBlack = 0;
                        iconModels.clear();
                        iconModels.add(remarkModel);
                        iconModels.add(new DialogItemModel(getResources().getString(R.string.to_black), R.mipmap.to_black_icon, 2));
                        iconModels.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
                        iconDialog = new BaseBottomDialog(FriendInfoActivity.this, R.style.my_dialog, iconModels);
                    }

                    // The final relation comes from the server's reply, not from isLike. For
                    // example, a follow that returns relation 2 shows the message button, and any
                    // non-zero relation draws the button as followed.
                    friendState = followToResponse.data.relation;
                    if (followToResponse.data.relation == 2) {
                        rl_send_msg.setVisibility(View.VISIBLE);
                    } else {
                        rl_send_msg.setVisibility(View.GONE);
                    }
                    mAttentionButton.attention(friendState != 0);
                } else {
                    CodeUtil.getErrorCode(FriendInfoActivity.this, followToResponse);
                }
            }
        }, friendId, isLike + "");
    }

    /**
     * After a 200 reply the user counts as unfollowed (friendState 0). The menu becomes report
     * followed by remove-from-blacklist, without the remark item.
     */
    private void addBlack() {
        showDialog();
        APIService.addBlack(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    toast(R.string.add_black_list_success);
                    friendState = 0;
                    mAttentionButton.attention(false);
                    isInMyBlack = 1;
                    iconModels.clear();
                    iconModels.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
                    iconModels.add(new DialogItemModel(getResources().getString(R.string.remove_black), R.mipmap.remove_black_icon, 2));
                    iconDialog = new BaseBottomDialog(FriendInfoActivity.this, R.style.my_dialog, iconModels);
                } else {
                    ToastUtil.toast(FriendInfoActivity.this, baseModel);
                }
            }
        }, friendId);
    }

    /**
     * A 200 reply sets isInMyBlack back to 0 and restores the to-black item. friendState and the
     * follow button are left unchanged.
     */
    private void removeBlack() {
        showDialog();
        APIService.removeBlack(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    toast(R.string.remove_black_list_success);
                    isInMyBlack = 0;
                    iconModels.clear();
                    iconModels.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
                    iconModels.add(new DialogItemModel(getResources().getString(R.string.to_black), R.mipmap.to_black_icon, 2));
                    iconDialog = new BaseBottomDialog(FriendInfoActivity.this, R.style.my_dialog, iconModels);
                } else {
                    ToastUtil.toast(FriendInfoActivity.this, baseModel);
                }
            }
        }, friendId);
    }

    /**
     * Request codes 1 and 109 come from LoginActivity and refresh MainActivity's message observer
     * after a successful login. Code 3 carries a new remark, code 20 carries KEY_VIDEO_* playback
     * extras for the row at mClickPosition, and code 3001 resumes the adapter's current video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (MainActivity.mainInstance != null) {
                MainActivity.mainInstance.getMsgObserver();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The edited remark is sent to the server first, and the header changes only once
            // setRemark's request succeeds.
            setRemark(data.getStringExtra("data"));
        } else if (requestCode == 109 && resultCode == RESULT_OK) {
            if (MainActivity.mainInstance != null) {
                MainActivity.mainInstance.getMsgObserver();
            }
        } else if (requestCode == 20) {
            if (data != null) {
                boolean isNext = data.getBooleanExtra("KEY_VIDEO_DETAIL_IS_NEXT", true);
                String url = data.getStringExtra("KEY_VIDEO_URL");
                String rate = data.getStringExtra("KEY_VIDEO_RATE");
                OpusModel model = (OpusModel) data.getSerializableExtra("KEY_VIDEO_MODEL");
                data.getIntExtra("KEY_VIDEO_LAST_POSITION", -1);
                long playTime = data.getLongExtra("KEY_VIDEO_FLOAT_PLAYTIME", 0L);
                boolean isRepeat = data.getBooleanExtra("KEY_REPEAT_YZ", false);
                // Playback is restored into the list only when the returned flag is false. A
                // missing extra counts as true, so nothing is restored in that case.
                if (!isNext) {
                    Log.e("Flash", "onActivityResult: ---------!isNext");
                    adapter.resumeFloatConfig(mClickPosition, playTime, isRepeat);
                    adapter.resumeVideo(mClickPosition, rate, url);
                    adapter.updataLike(mClickPosition, model);
                }
            }
        } else if (requestCode == 3001 && data != null) {
            String url = data.getStringExtra("KEY_VIDEO_URL");
            String rate = data.getStringExtra("KEY_VIDEO_RATE");
            data.getIntExtra("KEY_VIDEO_IS_LIKE", 0);
            boolean isRepeat = data.getBooleanExtra("KEY_REPEAT_YZ", false);
            long playTime = data.getLongExtra("KEY_VIDEO_FLOAT_PLAYTIME", 0L);
            adapter.resumeFloatConfig(playTime, isRepeat);
            adapter.resumeVideo(rate, url);
        }
    }

    /**
     * Sends the remark for friendId. Errors and non-200 replies both show the network toast and
     * leave remarks and the header as they were.
     */
    private void setRemark(String name) {
        showDialog();
        APIService.addRemarks(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    remarks = name;
                    tv_name.setText(remarks);
                } else {
                    toast(R.string.net_not_work);
                }
            }
        }, friendId, name);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            // Pauses the list's video when this screen leaves the foreground, including when it
            // opens one of the detail or profile screens.
            adapter.pauseVideo();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the login state and applies the current autoplay rule and quality setting to the
        // adapter, so changes made on other screens take effect when this one comes back.
        isLogin = SharedPrefsHelper.getValue("isLogin", Boolean.valueOf(false));
        if (adapter != null) {
            adapter.setAuto(shouldAuto());
            adapter.setQuality(SharedPreferenceUtils.getetQuality(this));
        }
    }

    @Override
    protected void onFlingRight() {

    }

    /**
     * Single entry point for taps inside list rows; the tapped view's id picks the action. A null
     * view is ignored, and ids not listed here do nothing.
     */
    @Override
    public void onClick(final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel, final UserInfoModel data, final int position, View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // An id of -1 is handled like a tap on the play count. Type 4 items open
            // VideoDetailActivity with the row's current playback state, and all other types open
            // MusicDetailActivity by opus_id.
            case -1:
            case R.id.tv_play_count:
                if (opusModel.type == 4) {// 跳转播放视频详情界面
                    adapter.setLastVideoPosition(position);
                    // The cast expects a type 4 item to be bound to a VideoViewHolder. Its current
                    // position, start time, timer and completion flag are passed on to the detail
                    // screen.
                    MusicVideoAdapter.VideoViewHolder viewHolder = (MusicVideoAdapter.VideoViewHolder) adapter.getItemHolder(position);
                    Log.e("clickItem", "\r\nmCurrentPosition----------" + viewHolder.mCurrentPosition + "\r\nstartTime----------" + viewHolder.startTime + "\r\nplayTimer----------" + viewHolder.playTimer
                            + "\r\nmHasReadComplete----------" + viewHolder.mHasReadComplete +"\r\nposition-------------"+position);
                    VideoDetailActivity.startDetailForisRepeat(this, null, opusModel,
                            viewHolder.mCurrentPosition,
                            viewHolder.startTime, viewHolder.playTimer,
                            viewHolder.mHasReadComplete, position);
                } else {// 跳转播放音频详情界面
                    Intent intent = new Intent(this, MusicDetailActivity.class);
                    intent.putExtra("KEY_OPUS_ID", opusModel.opus_id);
                    startActivity(intent);
                }
                break;
            case R.id.iv_user_icon:
            case R.id.tv_user_name:
                // Opens another instance of this screen for the row's author, using the same three
                // extras that initData reads.
                Intent intent = new Intent(this, FriendInfoActivity.class);
                intent.putExtra("friendId", data.userId);
                intent.putExtra("nickName", data.nick);
                intent.putExtra("FriendIcon", data.icon);
                startActivity(intent);
                break;
            case R.id.rl_i_like:
                if (isLogin) {
                    // Opens MyLoveActivity for this profile's friendId with type 1, and only for a
                    // logged-in user.
                    Intent loveIntent = new Intent(this, MyLoveActivity.class);
                    loveIntent.putExtra("friendId", friendId);
                    loveIntent.putExtra("type", 1);
                    startActivity(loveIntent);
                } else {
                    gotoLogin();
                }
                break;
            case R.id.rl_sing_layout:
                Intent intent1 = new Intent(this, MusicDetailActivity.class);
                intent1.putExtra("KEY_OPUS_ID", opusModel.opus_id);
                startActivity(intent1);
                break;
            case R.id.tv_collect_count:
                if (isLogin) {
                    // isLikeOpus is cleared before the request and set back in both callbacks.
                    // Type 4 items go to dealLikeVideo and every other type goes to dealLike.
                    if (isLikeOpus) {
                        isLikeOpus = false;
                        if (opusModel.type == 4) {
                            updateLikeVideo(holder, opusModel);
                        } else {
                            updateLike(holder, opusModel);
                        }
                    }

                } else {
                    gotoLogin();
                }
                break;
            case R.id.tv_boost_count:
                if (isLogin) {
                    // Boosting first fetches the balance. The flow then goes through
                    // showBootomDialog, showEnsure and boostWork, each step starting the next one.
                    getBalance(data.nick, holder, opusModel);
                } else {
                    gotoLogin();
                }
                break;
            case R.id.video_more:
                 // A type 4 row passes its video view's current URL to executeMore, and other rows
                 // pass an empty string.
                 String url= opusModel.type==4?((MusicVideoAdapter.VideoViewHolder) holder).videoView.getUrl():"";
                executeMore(opusModel, position,url);
                break;
            case R.id.tv_comment_count:
                if (isLogin) {
                    if (isComment) {
                        // Opening comments records the row and the work, resets the cursor and
                        // loads the first page with refreshType 0. isComment blocks further taps
                        // until that request answers.
                        isComment = false;
                        mCurrentHole = holder;
                        currentModelV = opusModel;
                        nextCommentKey = "";
                        getCommentList(0);
                    }
                } else {
                    gotoLogin();
                }
                break;
            case R.id.tv_share_count:
                if (isLogin) {
                    // The share dialog is built only on the first share from this screen, with
                    // that first work's author and video flag. Later shares reuse it and only
                    // replace its listener.
                    if (mShareDialog == null) {
                        mShareDialog = ShareDialog.getDefaultShareDialog(FriendInfoActivity.this,
                                opusModel.userInfo,
                                opusModel.type == 4 ? true : false,
                                false);
                    }
                    mShareDialog.show();
                    mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                        @Override
                        public void onClick(DialogItemModel item) {
                            if (mShareDialog != null) {
                                mShareDialog.dismiss();
                            }
                            String url = opusModel.type == 4 ? ((MusicVideoAdapter.VideoViewHolder) holder).videoView.getUrl() : "";
                            SimpleService.shareProduct(item.type, FriendInfoActivity.this,
                                    null, -1,
                                    new ShareModel(FriendInfoActivity.this, opusModel),
                                    url,
                                    new SimpleService.OnServiceEListener<BaseModel>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            // The error toast is posted to the UI thread and
                                            // skipped when the activity is finishing.
                                            if (FriendInfoActivity.this != null && !FriendInfoActivity.this.isFinishing()) {
                                                FriendInfoActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        toast(R.string.share_failed_again);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onSuccess(BaseModel model) {
                                            // Item type 12 only shows the
                                            // reduce_relative_because_of_uninterest toast. Every
                                            // other type updates the share count on video rows and
                                            // shows the success toast.
                                            if (item.type == 12) {
                                                toast(R.string.reduce_relative_because_of_uninterest);
                                            } else {
                                                if (holder instanceof MusicVideoAdapter.VideoViewHolder) {
                                                    ((MusicVideoAdapter.VideoViewHolder) holder).updateShare(opusModel, position);
                                                }
                                                if (FriendInfoActivity.this != null && !FriendInfoActivity.this.isFinishing()) {
                                                    FriendInfoActivity.this.runOnUiThread(new Runnable() {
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
                } else {
                    gotoLogin();
                }
                break;
        }

    }

    /**
     * The boost dialog opens only after a 200 balance reply. Errors and other codes do nothing
     * visible.
     */
    private void getBalance(final String nick, final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {
        APIService.getZingBalance(new Observer<ZingBalance>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ZingBalance balanceList) {
                if (balanceList != null && balanceList.code == 200) {
                    showBootomDialog(nick, holder, opusModel, balanceList.balance, balanceList.zingToBoostRate);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Shows the balance and the rate. The confirm button refuses an empty amount with a toast and
     * keeps the dialog open; otherwise it opens the confirmation and closes this dialog.
     */
    private void showBootomDialog(final String nick, final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel, double balance, final int zingToBoostRate) {
        final BoostBottomDialog boostBottomDialog = new BoostBottomDialog(this);
        boostBottomDialog.setBalance(balance);
        boostBottomDialog.setTip(zingToBoostRate);
        boostBottomDialog.setEnsureOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String input = boostBottomDialog.getInput();
                final String result = boostBottomDialog.getResult();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.toast(FriendInfoActivity.this, getString(R.string.input_boost_amount));
                    return;
                }
                showEnsure(input, result, nick, holder, opusModel);
                boostBottomDialog.dismiss();
            }
        });
        boostBottomDialog.show();
    }

    /**
     * The confirmation cannot be dismissed by back or by outside taps. The right button starts
     * boostWork with the entered input and the computed result.
     */
    private void showEnsure(final String input, final String result, final String nick, final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {
        final SimpleDialog simpleDialog = new SimpleDialog(this);
        simpleDialog.setContent(input, nick);
        simpleDialog.setDetail(result, nick);
        simpleDialog.setDialogCancelable(false);
        simpleDialog.setDialogCanceledOnTouchOutside(false);
        simpleDialog.setLeftListener(null);
        simpleDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boostWork(input, result, holder, opusModel);
                simpleDialog.dismiss();
            }
        });
        simpleDialog.showDialog();
    }

    private void boostWork(String input, final String result, final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {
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
                if (baseModel != null && baseModel.code == 200) {
                    ToastUtil.toast(FriendInfoActivity.this, getResources().getString(R.string.boost_success));
                    // result is parsed as a whole number and added to the like count locally.
                    // Example: result "30" on a work with 100 likes shows 130. A non-numeric
                    // result makes Integer.parseInt throw NumberFormatException.
                    opusModel.likeNum = opusModel.likeNum + Integer.parseInt(result);
                    holder.updateLike(opusModel);
                } else {
                    toast(baseModel);
                }
            }
        }, result, input, opusModel.opus_id);
    }

    @Override
    public void onTopClick(int topicId) {
        // The adapter reports the tapped topic id here, and the topic screen opens only after the
        // server confirms the topic.
        getTopicData(topicId);
    }

    /**
     * Asks the server for the topic and opens TopicActivity only on a 200 reply. Other codes show
     * the server's msg, and a null reply does nothing.
     */
    private void getTopicData(final int topicId) {
        APIService.getTopic(new Observer<TopicGetModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                FriendInfoActivity.this.toast("网络开小差了～");
            }

            @Override
            public void onNext(TopicGetModel topicGetModel) {
                if (topicGetModel != null) {
                    if (topicGetModel.code == 200) {
                        Intent intent = new Intent(FriendInfoActivity.this, TopicActivity.class);
                        intent.putExtra("topicId", topicId);
                        startActivity(intent);
                    } else {
                        FriendInfoActivity.this.toast(topicGetModel.msg);
                    }
                }
            }
        }, topicId);
    }

    /**
     * After a 200 reply the work is removed with List.remove(Object), which matches by equals,
     * then the list is redrawn and the empty view updated. Errors are only printed.
     */
    @Override
    protected void deleteMusicVideo(final OpusModel opusModel, final int position) {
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
                if (baseModel != null && baseModel.code == 200) {
                    toast(R.string.has_delete);
                    list.remove(opusModel);
                    adapter.refreshData(list);
                    ll_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, opusModel.opus_id);
    }

    /**
     * Calls the status-change endpoint with the literal "3" and opus_id. Success and failure are
     * handled the same way as in deleteMusicVideo.
     */
    @Override
    protected void deleteMusic(final OpusModel opusModel, final int position) {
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
                if (baseModel != null && baseModel.code == 200) {
                    toast(R.string.has_delete);
                    list.remove(opusModel);
                    adapter.refreshData(list);
                    ll_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, opusModel.opus_id, "3");
    }

    /**
     * Creates a new CommentDialog and wires its callbacks. The type passed to onClick picks delete
     * (0), open replies (1), load more (2) or reload (3).
     */
    private void initDialog() {
        userId = SharedPrefsHelper.getValue("customer_id", "");
        mCommentDialog = new CommentDialog(this, R.style.my_dialog);
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            public void onClick(int type, final CommentOneModel obj) {
                switch (type) {
                    case 0:
                        deleteComment(obj);
                        break;
                    case 1:
                        Intent intent1 = new Intent(FriendInfoActivity.this, SecondCommentActivity.class);
                        intent1.putExtra("comment", obj.commentsOneId);
                        // The reply screen receives the comment id, the open work's opus_id and
                        // the comment author's id, and the comment dialog is closed.
                        intent1.putExtra("opus_id", currentModelV.opus_id);
                        intent1.putExtra("comment_userID", obj.customerId);
                        startActivity(intent1);
                        mCommentDialog.dismiss();
                        break;
                    case 2:
                        // Load more keeps nextCommentKey so the request continues after the last
                        // page, while reload clears it first.
                        getCommentList(1);
                        break;
                    case 3:
                        nextCommentKey = "";
                        getCommentList(2);
                        break;
                }
            }

            @Override
            public void send(String commentStr, String comment, String commentUserID, String comment_userId) {
                // Sending does nothing when logged out. An empty target user id defaults to the
                // open work's author.
                if (isLogin) {
                    if (TextUtils.isEmpty(commentUserID) && currentModelV != null && currentModelV.userInfo != null) {
                        commentUserID = currentModelV.userInfo.userId;
                    }
                    // When MessageCheckUtil.isCanUse returns true the text is not posted: it goes
                    // to addBadWords with the value from uploadMsg, and the comment list reloads
                    // from the start. Only a false result reaches addComment.
                    boolean canUse = MessageCheckUtil.isCanUse(commentStr);
                    if (canUse) {
                        String uploadMsg = MessageCheckUtil.uploadMsg(commentStr);
                        addBadWords(commentStr, uploadMsg);
                        nextCommentKey = "";
                        getCommentList(0);
                    } else {
                        addComment(commentStr, comment, commentUserID, comment_userId);
                    }
                }
            }

            @Override
            public void reportComment(final String comments, final String commentsId, final String commentsParentId, final String user_id) {
                // Runs on the UI thread. The more-menu is rebuilt with one report item, and
                // choosing it opens ReportFriendActivity with type "3" and the comment's ids and
                // text. Any choice closes the menu.
                FriendInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMoreItems.clear();
                        mMoreItems.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
                        mMoreDialog = new BaseBottomDialog(FriendInfoActivity.this, R.style.my_dialog, mMoreItems);
                        mMoreDialog.show();
                        mMoreDialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (position == 1) {
                                    Intent intent1 = new Intent(FriendInfoActivity.this, ReportFriendActivity.class);
                                    intent1.putExtra("type", "3");
                                    intent1.putExtra("friendId", user_id);
                                    intent1.putExtra("opus_id", currentModelV.opus_id);
                                    intent1.putExtra("commentsId", commentsId);
                                    intent1.putExtra("commentsParentId", commentsParentId);
                                    intent1.putExtra("comments", comments);
                                    startActivity(intent1);
                                }
                                mMoreDialog.dismiss();
                            }
                        });

                    }
                });
            }

            @Override
            public void lookFriend(final String id, final String name, final String icon) {
                // Opens the tapped commenter's profile as a new instance of this screen and closes
                // the comment dialog.
                FriendInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FriendInfoActivity.this, FriendInfoActivity.class);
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
     * refreshType 0 and 2 replace retData and 1 appends to it, and each successful reply stores
     * its nextKey as the next cursor. On an error or a non-200 reply the dialog is shown again
     * with the comments it already had. The request reads currentModelV, so a work must have been
     * chosen first.
     */
    private void getCommentList(int refreshType) {
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), refreshType, currentModelV.commentNum);
                isComment = true;
            }

            @Override
            public void onNext(CommentListResponse commentListResponse) {
                // isComment is released in both onNext and onError, so a failed or rejected reply
                // does not block later comment taps.
                isComment = true;
                if (commentListResponse != null && commentListResponse.code == 200) {
                    nextCommentKey = commentListResponse.nextKey;
                    if (refreshType == 0) {
                        nextCommentKey = commentListResponse.nextKey;
                        retData.clear();
                        retData.addAll(commentListResponse.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), refreshType, currentModelV.commentNum);
                    } else if (refreshType == 1) {
                        nextCommentKey = commentListResponse.nextKey;
                        retData.addAll(commentListResponse.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), refreshType, currentModelV.commentNum);
                    } else if (refreshType == 2) {
                        nextCommentKey = commentListResponse.nextKey;
                        retData.clear();
                        retData.addAll(commentListResponse.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), refreshType, currentModelV.commentNum);
                    }
                } else {
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), refreshType, currentModelV.commentNum);
                }
            }
        }, currentModelV.opus_id, nextCommentKey);
    }

    /**
     * After a 200 reply the local comment count goes up by one, the row's counter is redrawn and
     * the list reloads from the first page. Failures are ignored without a message.
     */
    private void addComment(String commentStr, String comment, String commentUserID, String comment_userId) {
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
                if (addCommentModel != null && addCommentModel.code == 200) {
                    nextCommentKey = "";
                    currentModelV.commentNum = currentModelV.commentNum + 1;
                    if (mCurrentHole != null) {
                        mCurrentHole.updateComment(currentModelV);
                    }
                    getCommentList(0);
                }
            }
        }, currentModelV.opus_id, comment, commentStr, commentUserID, comment_userId);
    }

    private void deleteComment(final CommentOneModel obj) {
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
                if (baseModel != null && baseModel.code == 200) {
                    retData.remove(obj);
                    // Deleting a top-level comment also takes its replies off the count. Example:
                    // a comment with countTwo 3 on a work showing 10 comments leaves 10 − (3 + 1)
                    // = 6.
                    int delCount = obj.countTwo + 1;
                    currentModelV.commentNum = currentModelV.commentNum - delCount;
                    if (mCurrentHole != null) {
                        mCurrentHole.updateComment(currentModelV);

                    }
                    // The dialog is redrawn from the local retData with refreshType 0 instead of
                    // fetching the list again.
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), 0, currentModelV.commentNum);
                }
            }
        }, currentModelV.opus_id, obj.commentsOneId, "");
    }

    /**
     * Sends the stored customer_id, a fixed string literal, the original text and the processed
     * text. The reply is ignored.
     */
    private void addBadWords(String commentStr, String result) {
        APIService.addBadwords(new Observer <BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {

            }
        }, SharedPrefsHelper.getValue("customer_id", ""), "6 ", commentStr, result);
    }

    /**
     * On a 200 reply the like flag flips locally and the count moves with it: isLike 0 with 5
     * likes becomes isLike 1 with 6, and isLike 1 with 6 becomes 0 with 5. isLikeOpus is released
     * in both callbacks.
     */
    public void updateLikeVideo(final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {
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
     * Applies the same toggle as updateLikeVideo through dealLike, which is used for items that
     * are not type 4.
     */
    public void updateLike(final MusicVideoAdapter.BaseViewHolder holder, final OpusModel opusModel) {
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

    /**
     * Uses request code 109, which onActivityResult handles the same way as code 1.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 109);
    }

    /**
     * Static launcher that puts the same three extras that initData reads.
     */
    public static void startFriendInfo(Activity mActivity, String friendId, String nick, String icon) {
        Intent intent = new Intent(mActivity, FriendInfoActivity.class);
        intent.putExtra("friendId", friendId);
        intent.putExtra("nickName", nick);
        intent.putExtra("FriendIcon", icon);
        mActivity.startActivity(intent);
    }

    /**
     * 是否自动播放判断（3 WiFi，4 移动网络）
     */
    private boolean shouldAuto() {
        // The network type can be read twice. Type 3 returns the Wi-Fi autoplay setting, type 4
        // returns the mobile setting, and any other type turns autoplay off.
        if (PlayerUtils.getNetworkType(FriendInfoActivity.this) == 3) {
            if (SharedPreferenceUtils.getAutoPlayWifi(FriendInfoActivity.this)) {
                return true;
            }
        } else if (PlayerUtils.getNetworkType(FriendInfoActivity.this) == 4) {
            return SharedPreferenceUtils.getAutoPlay4G(FriendInfoActivity.this);
        }
        return false;
    }

    /**
     * Ignored once the task is complete, and also while the user is logged out and the float flag
     * is false. A 0/0 pair resets the ring, and a liked video fills it. Otherwise the ring shows
     * playTime over duration; when playTime reaches duration the full ring is set first and then
     * replaced by that ratio. Example: 30000 of 60000 ms, not liked, gives setProgress(30000,
     * 60000).
     */
    @Override
    public void onPlayProgress(boolean isLike, long playTime, long duration) {
        if (isTaskComplete) {
            return;
        }
        if (!isLogin && !isFwShow) return;
        if (playTime == 0 && duration == 0) {
            mProgress.setProgress(0L, 0L);
        } else {
            if (playTime >= duration) {
                mProgress.setProgress(1L, 1L);
            }
            if (!isLike) {
                mProgress.setProgress(playTime, duration);
            } else {
                mProgress.setProgress(1L, 1L);
            }
            Log.e("drillinterface", "playtime--------" + playTime + "---------duration" + duration);
        }
    }

    /**
     * A positive award shows "+award" with the 音钻 label instead of the icon for two seconds. A
     * delayed Observable then restores the icon on the main thread. Example: award 5 shows "+5音钻".
     * An award of -1 ends the task and silences all three drill callbacks, and other values only
     * log.
     */
    @Override
    public void onTaskState(int award, boolean isFinished) {
        if (isTaskComplete) {
            return;
        }
        if (!isLogin && !isFwShow) return;
        if (award > 0) {
            tvDrill.setVisibility(View.VISIBLE);
            tvDrill.setText("+" + award + "音钻");
            ivDrill.setVisibility(View.GONE);
            Observable.just("").delay(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    tvDrill.setVisibility(View.GONE);
                    ivDrill.setVisibility(View.VISIBLE);
                }
            });
        } else if (award == -1) {
            isTaskComplete = true;
        }
        Log.e("drillinterface", award + "----------" + isFinished);
    }

    /**
     * Applies the same two early returns as the other drill callbacks, then only logs the play
     * state.
     */
    @Override
    public void onPlayState(int playState, boolean isOpen, int proceedNum) {
        if (isTaskComplete) {
            return;
        }
        if (!isLogin && !isFwShow) return;
        Log.e("drillinterface", "playState---------" + playState);
    }
}
