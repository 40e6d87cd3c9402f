/*
 * Profile screen for the logged-in user: a list view whose two header views show the user's
 * details and a photo carousel, followed by a paged, filterable list of the user's own works.
 * getPersonInfo copies the server profile into SharedPrefsHelper, and setData redraws the header
 * from those stored keys, so the header shows whatever was saved last. getMyOpus fills the shared
 * list field page by page, using the page counter and the last item's publish time as a cursor.
 * Row taps arrive in onClick, which routes to detail screens, like toggles, sharing, the comment
 * dialog (driven by currentModelV and nextCommentKey) and a per-row menu for export or deletion.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.CaptureActivity;
import com.fenrevex.intelligentmusic.activity.common.ShowPicActivity;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.AlbumActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.info.MyFriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.info.MyGiftActivity;
import com.fenrevex.intelligentmusic.activity.info.MyQrActivity;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.activity.pay.TransRecordActivity;
import com.fenrevex.intelligentmusic.activity.pay.UserCoinActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.HomeImageAdapter;
import com.fenrevex.intelligentmusic.adapter.PersonMusicVideoAdapter;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AddCommentModel;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.PhotoModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.bean.net.OpusListResponse;
import com.fenrevex.intelligentmusic.bean.net.PersonInfoResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.EditEmailDialog;
import com.fenrevex.intelligentmusic.dialog.ShaiXuanPopWindow;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.io.DownloadVideoHelper;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.view.PersonInfoUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.looprecyclerpager.AutoScrollViewPager;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * description: 我的
 */
public class PersonFragment extends BaseFragment
        implements PersonMusicVideoAdapter.OnItemClickListener {


    /**
     * Pager adapter for the photo carousel in the first header; setData feeds it the comma-joined
     * photo URLs.
     */
    private HomeImageAdapter adapter_head;
    /**
     * Pull container around the list; its refresh and load-more gestures call getMyOpus with type
     * 1 and 2, and each such request must end with refreshFinish or loadmoreFinish so the
     * indicator closes.
     */
    private PullToRefreshLayout pullToRefresh;

    //默认头像
    private ImageView user_icon;
    private ImageView iv_sex;
    private TextView tv_name;
    private TextView tv_level;
    private TextView tv_user_id;
    private TextView tv_have_money;
    private LinearLayout ll_sex_age;
    private TextView tv_sign;
    private TextView lv_location;
    private TextView lv_xing_zuo;
    private TextView tv_age;
    private TextView tv_guanzhu_count;
    private TextView tv_fans_count;
    private TextView tv_zuopin_count;
    private View taskCenter;
    private ImageView iv_sex_icon;
    /**
     * Shown instead of iv_sex whenever age or sex is missing; see the four-way branch in setData.
     */
    private LinearLayout ll_sex_age_tip;
    private TextView tv_no_age;
    //背景
    private ImageView iv_top_bg;
    private RelativeLayout top_view;
    private View money;
    private View gift;
    private LinearLayout ll_zuopin;
    private LinearLayout ll_fans;
    private LinearLayout ll_guanzhu;
    private View ll_layout;//专辑所属布局

    private ImageView iv_qr;


    private ListView mRecyclerView;
    private PersonMusicVideoAdapter mAdapter;
    private View mEmptyView;

    /**
     * Profile photos from the last successful getPersonInfo; a non-empty list switches the header
     * from the static background to the auto-scrolling pager.
     */
    private List<PhotoModel> photoList = new ArrayList<>();
    private RelativeLayout rl_ren_zheng_shop;
    private EditEmailDialog emailDialog;
    //相册展示
    private AutoScrollViewPager viewpager;
    private View view_bg;

    /**
     * Active work filter sent with every getMyOpus request; values 0, 1 and 2 each pick their own
     * label in tv_record_detail, and it changes only through the filter popup.
     */
    private int opusType = 0;
    /**
     * Works currently shown, handed to mAdapter after each change; load-more appends to it, every
     * other load replaces it, and deletes remove from it.
     */
    private List<OpusModel> list = new ArrayList<>();
    TextView tv_shai_xuan;
    TextView tv_record_detail;
    /**
     * Zero-based page index sent with the works request; reset to 0 before every fresh load and
     * incremented only by the pull-up gesture.
     */
    private int page = 0;
    ShaiXuanPopWindow shaiXuanPopWindow;
    /**
     * Fires on the login-state broadcast registered in initView and reloads both the profile and
     * the first page of works under the current filter.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getPersonInfo();
            page = 0;
            getMyOpus(0, opusType);
        }
    };
    /**
     * Stays false while a comment list request is in flight, so repeated taps on a row's comment
     * count start only one request; getCommentList sets it back in both callbacks.
     */
    boolean isComment = true;
    /**
     * Paging cursor for comments, passed to commentList and replaced by each response's nextKey;
     * an empty value asks for the first page.
     */
    String nextCommentKey = "";
    boolean isSendGift = true;
    /**
     * Like gate: cleared before a like request and set back in both callbacks of updateLike and
     * updateLikeVideo, so taps made in between are dropped.
     */
    boolean isLikeOpus = true;
    private CommentDialog mCommentDialog;
    /**
     * Comments shown in mCommentDialog; replaced on first load or refresh, appended on load-more,
     * and trimmed locally by deleteComment.
     */
    private List<CommentOneModel> retData = new ArrayList<>();
    List<DialogItemModel> iconModels = new ArrayList<>();
    private BaseBottomDialog iconDialog;
    /**
     * Row holder whose comments are open; captured on a comment-count tap and used by addComment
     * and deleteComment to redraw that row's comment count.
     */
    PersonMusicVideoAdapter.BaseViewHolder mCurrentHole;
    /**
     * Opus whose comments are open; every comment request, reply, report and count update reads
     * its opus_id and commentNum.
     */
    OpusModel currentModelV;
    /**
     * Current customer id, read once in initDialog; executeMore compares it with the lyric and
     * melody owner ids.
     */
    String userId;
    /**
     * Created on the first share tap and reused afterwards; its item listener is set again on
     * every tap.
     */
    private ShareDialog mShareDialog;
    private SimpleDialog mTipsDialog;
    /**
     * Item list reused for the per-row menu; cleared and refilled on each call to executeMore.
     */
    private List<DialogItemModel> mMoreItems = new ArrayList<>();
    private BaseBottomDialog mMoreDialog;

    /**
     * Inflates the fragment root, which holds the pull container, the list view and the
     * empty-state view.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person, container, false);
    }

    /**
     * Binds both header layouts, attaches them to the list, builds the dialogs and, when logged
     * in, starts the first profile and works loads before registering for login changes.
     */
    @Override
    protected void initView(View view) {
        pullToRefresh = (PullToRefreshLayout) view.findViewById(R.id.pullToRefresh);
        // Inflated without a parent so it can be added as a list header; the second header below
        // is inflated the same way.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.person_fragment_header, null);

        rl_ren_zheng_shop = (RelativeLayout) headerView.findViewById(R.id.rl_ren_zheng_shop);

        iv_top_bg = (ImageView) headerView.findViewById(R.id.iv_top_bg);
        view_bg = headerView.findViewById(R.id.view_bg);
        viewpager = (AutoScrollViewPager) headerView.findViewById(R.id.viewpager);
        // Keeps three carousel pages on each side alive so auto-scroll does not rebuild them on
        // every move.
        viewpager.setOffscreenPageLimit(3);
        top_view = (RelativeLayout) headerView.findViewById(R.id.top_view);
        money = headerView.findViewById(R.id.money);
        gift = headerView.findViewById(R.id.gift);
        ll_zuopin = (LinearLayout) headerView.findViewById(R.id.ll_zuopin);
        ll_layout = headerView.findViewById(R.id.ll_layout);
        ll_fans = (LinearLayout) headerView.findViewById(R.id.ll_fans);
        ll_guanzhu = (LinearLayout) headerView.findViewById(R.id.ll_guanzhu);
        iv_qr = (ImageView) headerView.findViewById(R.id.iv_qr);
        user_icon = (ImageView) headerView.findViewById(R.id.user_icon);
        iv_sex = (ImageView) headerView.findViewById(R.id.iv_sex);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_level = (TextView) headerView.findViewById(R.id.tv_level);
        tv_user_id = (TextView) headerView.findViewById(R.id.tv_user_id);
        tv_have_money = (TextView) headerView.findViewById(R.id.tv_have_money);
        ll_sex_age = (LinearLayout) headerView.findViewById(R.id.ll_sex_age);
        tv_sign = (TextView) headerView.findViewById(R.id.tv_sign);
        lv_location = (TextView) headerView.findViewById(R.id.lv_location);
        tv_age = (TextView) headerView.findViewById(R.id.tv_age);
        lv_xing_zuo = (TextView) headerView.findViewById(R.id.lv_xing_zuo);
        tv_guanzhu_count = (TextView) headerView.findViewById(R.id.tv_guanzhu_count);
        tv_fans_count = (TextView) headerView.findViewById(R.id.tv_fans_count);
        tv_zuopin_count = (TextView) headerView.findViewById(R.id.tv_zuopin_count);
        taskCenter = headerView.findViewById(R.id.task_center);
        ll_sex_age_tip = (LinearLayout) headerView.findViewById(R.id.ll_sex_age_tip);
        iv_sex_icon = (ImageView) headerView.findViewById(R.id.iv_sex_icon);
        tv_no_age = (TextView) headerView.findViewById(R.id.tv_no_age);

        adapter_head = new HomeImageAdapter(mContext);
        viewpager.setAdapter(adapter_head);

        mRecyclerView = (ListView) view.findViewById(R.id.list_view);
        mEmptyView = view.findViewById(R.id.ll_no_data);
        // Empty-state visibility follows the list size here and after each load or delete, so it
        // starts visible until works arrive.
        mEmptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);

        View headerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.person_fragment_header1, null);
        tv_shai_xuan = (TextView) headerView1.findViewById(R.id.tv_shai_xuan);
        tv_record_detail = (TextView) headerView1.findViewById(R.id.tv_record_detail);


        mAdapter = new PersonMusicVideoAdapter(getActivity());
        // Asks the adapter to show each row's promotion state.
        mAdapter.setShowPromotionState(true);
        // Headers go in before setAdapter, an order older platform versions require; the first
        // header is the profile, the second holds the filter button and the count label.
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.addHeaderView(headerView1);
        mRecyclerView.setAdapter(mAdapter);


        shaiXuanPopWindow = new ShaiXuanPopWindow(getContext());
        mAdapter.setOnItemClickListener(this);
        pullToRefresh.setPullUpEnable(true);
        pullToRefresh.setPullDownEnable(true);

        // Dialogs, mCommentDialog and the cached userId must exist before any row tap can reach
        // onClick.
        initDialog();

        // No loads run for a logged-out user; the receiver below triggers them after a login-state
        // change.
        if (SharedPrefsHelper.getValue("isLogin", false)) {
            getPersonInfo();
            page = 0;
            // Posted so the first works request runs after the pull container has been attached
            // and laid out.
            pullToRefresh.post(() -> getMyOpus(0, opusType));
        }
        // Registration happens only when isSafeNext passes, and onDestroy unregisters under the
        // same check so the two calls stay paired.
        if (isSafeNext()) {
            IntentFilter intentFilter = new IntentFilter("ACTION_LOGIN_STATE_CHANGE");
            getActivity().registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Handles request code 100 and opens the scanner only when verifyPermission accepts the
     * results; any other request code gets only the base handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                //启动扫码
                startActivity(new Intent(mContext, CaptureActivity.class));
            }
        }
    }

    /**
     * Wires every header tap and both pull gestures; it reads views bound in initView, so it must
     * run after that.
     */
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        tv_shai_xuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shaiXuanPopWindow.showWindow(tv_shai_xuan);
                // The listener is set again on each open so the comparison below reads the current
                // opusType.
                shaiXuanPopWindow.setOnMusicAddListener(new ShaiXuanPopWindow.OnMusicAddListener() {
                    @Override
                    public void onClick(int type) {
                        shaiXuanPopWindow.dismiss();
                        // Picking the active filter again does nothing; a new filter resets page
                        // and updates opusType before calling getMyOpus, because the request reads
                        // those fields. Example: switching from 0 to 2 loads page 0 of filter 2
                        // and replaces the list.
                        if (type != opusType) {
                            page = 0;
                            opusType = type;
                            getMyOpus(0, type);
                        }
                    }
                });

            }
        });

        //作品空间
        ll_zuopin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyWorkSpaceActivity.class));
            }
        });

        // Fans and follow counts open the same screen, told apart only by the extra type 1 or 2.
        ll_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyFriendInfoActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        ll_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyFriendInfoActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });


        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(mContext, MyGiftActivity.class));

            }
        });

        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Value stored by getPersonInfo; exactly 1 opens the coin screen, any other value,
                // including the default 0, opens the record screen.
                int visible = SharedPrefsHelper.getValue("IS_PRE_REG_USER", 0);
                if (visible == 1) {
                    startActivity(new Intent(mContext, UserCoinActivity.class));
                } else {
                    startActivity(new Intent(mContext, TransRecordActivity.class));
                }

            }
        });

        iv_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyQrActivity.class));

            }
        });

        user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer only when an icon key is stored; the full-view URL uses a
                // different getRealUrl argument than the thumbnail built in setData.
                if (!TextUtils.isEmpty(SharedPrefsHelper.getValue("ICON", ""))) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(OssUtils.getRealUrl(SharedPrefsHelper.getValue("ICON", ""), 4));
                    Intent intent = new Intent(mContext, ShowPicActivity.class);
                    intent.putStringArrayListExtra("imagelist", list);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }

            }
        });
        // The task-center launcher casts the host to MainActivity, so hosting this fragment in any
        // other activity throws ClassCastException on tap.
        taskCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //个人中心，任务中心,打开任务中心页面
                WebViewJsActivity.startTaskCenter((MainActivity) getActivity(), 1010);
            }
        });

        //打开相册
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dim overlay, the carousel and the album row all open the album screen with
                // type 1.
                Intent intent = new Intent(mContext, AlbumActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AlbumActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AlbumActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        // Posted so the adapter receives the list view only after it is laid out.
        mRecyclerView.post(() -> mAdapter.setPlayControlView(mRecyclerView));
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                //刷新，重新请求我的信息
                getPersonInfo();
                // Page resets to 0 so getMyOpus sends cursor "0" and replaces the list; type 1
                // makes it close the refresh indicator.
                page = 0;
                getMyOpus(1, opusType);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page counter advances before the request; type 2 appends the response and
                // closes the load-more indicator. Example: with 20 items on page 0, page becomes 1
                // and the cursor is the 20th item's publish time.
                page++;
                getMyOpus(2, opusType);
            }
        });
    }

    /**
     * Redraws the profile header only from SharedPrefsHelper keys and photoList, so it shows stale
     * or default values until getPersonInfo stores new ones; called on resume, when shown and
     * after each profile load.
     */
    private void setData() {
        String icon = SharedPrefsHelper.getValue("ICON", "");
        if (TextUtils.isEmpty(icon)) {
            user_icon.setImageResource(R.mipmap.person_default_icon);
        } else {
            Glide.with(mContext).load(OssUtils.getRealUrl(icon, 1)).into(user_icon);
        }

        tv_name.setText(SharedPrefsHelper.getValue("NICK_NAME", ""));
        // LEVEL defaults to 0, giving "Lv.0" when nothing is stored.
        tv_level.setText("Lv." + SharedPrefsHelper.getValue("LEVEL", 0));
        tv_user_id.setText(mContext.getResources().getString(R.string.my_zhi_qu_id) + " " + SharedPrefsHelper.getValue("LOGINID", ""));
        String age = "";
        String birthday = SharedPrefsHelper.getValue("BIRTHDAY", "");
        // Birthday is expected as three dash-separated numbers: for "1995-08-17" the constellation
        // is computed from 8 and 17, while a value with fewer parts or non-numeric parts throws.
        // An empty birthday leaves age empty, which feeds the branches below.
        if (!TextUtils.isEmpty(birthday)) {
            age = PersonInfoUtil.getAgeWay(birthday);
            lv_xing_zuo.setText(PersonInfoUtil.getConstellation(Integer.parseInt(birthday.split("-")[1]), Integer.parseInt(birthday.split("-")[2])));

        } else {
            lv_xing_zuo.setText(getResources().getString(R.string.no_set_xing_zuo));
        }
        // 3 is also the default, so a missing SEX key counts as not set.
        int sex = SharedPrefsHelper.getValue("SEX", 3);

        // 按年龄是否为空、性别是否设置（3 为未设置）切换显示
        if (TextUtils.isEmpty(age) && sex == 3) {
            // Both unset: tip row shown with tv_no_age, no sex icon and the not-set age text.
            ll_sex_age_tip.setVisibility(View.VISIBLE);
            iv_sex_icon.setVisibility(View.GONE);
            tv_no_age.setVisibility(View.VISIBLE);
            tv_age.setText(getResources().getString(R.string.no_set_age));
            iv_sex.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(age) && sex != 3) {
            // Sex set, age missing: tip row shows the sex icon, 1 choosing the man icon and any
            // other value the woman icon.
            ll_sex_age_tip.setVisibility(View.VISIBLE);
            iv_sex_icon.setVisibility(View.VISIBLE);
            iv_sex_icon.setImageResource(sex == 1 ? R.mipmap.sex_man : R.mipmap.sex_woman);
            tv_no_age.setVisibility(View.GONE);
            tv_age.setText(getResources().getString(R.string.no_set_age));
            iv_sex.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(age) && sex == 3) {
            // Age set, sex unset: tip row stays with tv_no_age visible and no sex icon, and the
            // age text is filled.
            ll_sex_age_tip.setVisibility(View.VISIBLE);
            iv_sex_icon.setVisibility(View.GONE);
            tv_no_age.setVisibility(View.VISIBLE);
            tv_age.setText(age);
            iv_sex.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(age) && sex != 3) {
            // Both set: tip row hidden and iv_sex shown beside the age instead.
            ll_sex_age_tip.setVisibility(View.GONE);
            iv_sex_icon.setVisibility(View.GONE);
            tv_no_age.setVisibility(View.GONE);
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(sex == 1 ? R.mipmap.sex_man : R.mipmap.sex_woman);
            tv_age.setText(age);

        }

        String sign = SharedPrefsHelper.getValue("SIGN", "");
        // An empty sign falls back to the not-set string.
        tv_sign.setText(TextUtils.isEmpty(sign) ? getResources().getString(R.string.no_set_sign) : sign);
        int balance = SharedPrefsHelper.getValue("BALANCE", 0);
        tv_have_money.setVisibility(View.VISIBLE);
        tv_have_money.setText(Integer.toString(balance));
        // setTextViewCount runs after setText with the same balance string, so its formatting is
        // the one that ends up shown.
        SimpleService.setTextViewCount(tv_have_money, Integer.toString(balance));

        //是否显示任务中心
        taskCenter.setVisibility("1".equals(SharedPrefsHelper.getValue("KEY_IS_BUY_SET", "")) ? View.VISIBLE : View.GONE);

        // The verified-shop row is hidden on every redraw.
        rl_ren_zheng_shop.setVisibility(View.GONE);

        // Location comes from the stored country and city ids; when that yields empty text the
        // not-set string is shown, and the view is visible in both cases.
        String local = PersonInfoUtil.getLocation(SharedPrefsHelper.getValue("COUNTRY_ID", ""), SharedPrefsHelper.getValue("CITY_ID", ""));
        if (TextUtils.isEmpty(local)) {
            lv_location.setVisibility(View.VISIBLE);
            lv_location.setText(mContext.getResources().getString(R.string.no_set_city));
        } else {
            lv_location.setVisibility(View.VISIBLE);
            lv_location.setText(local);
        }


        // Counts fall back to 0 when no profile has been stored.
        SimpleService.setTextViewCount(tv_zuopin_count, "" + SharedPrefsHelper.getValue("OPUS_NUM", 0));
        SimpleService.setTextViewCount(tv_fans_count, "" + SharedPrefsHelper.getValue("FOLLOWER_NUM", 0));
        SimpleService.setTextViewCount(tv_guanzhu_count, "" + SharedPrefsHelper.getValue("FOLLOW_NUM", 0));


        // With photos, the static background gives way to the auto-scrolling carousel plus
        // overlay, and the URLs are joined with commas for refreshDataType with type 1; without
        // photos, the carousel is hidden and its scrolling stopped.
        if (photoList.size() > 0) {
            iv_top_bg.setVisibility(View.GONE);
            viewpager.setVisibility(View.VISIBLE);
            view_bg.setVisibility(View.VISIBLE);
            viewpager.startAutoScroll();
            String pics = "";
            for (int i = 0; i < photoList.size(); i++) {
                pics = pics + photoList.get(i).url + ",";
            }
            pics.substring(0, pics.length() - 1);
            adapter_head.refreshDataType(pics, 1);
        } else {
            iv_top_bg.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.GONE);
            view_bg.setVisibility(View.GONE);
            viewpager.stopAutoScroll();
        }
    }

    /**
     * Restarts carousel scrolling only if photos exist and the pager is visible, then redraws the
     * header so edits made on other screens appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (photoList.size() > 0 && viewpager.getVisibility() == View.VISIBLE) {
            viewpager.startAutoScroll();
        } else {
            viewpager.stopAutoScroll();
        }
        setData();
    }

    /**
     * Stops the carousel and pauses any row video while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (photoList.size() > 0 && viewpager.getVisibility() == View.VISIBLE) {
            viewpager.stopAutoScroll();
        } else {
            viewpager.stopAutoScroll();
        }
        if (mAdapter != null) {
            mAdapter.pauseVideo();
        }
    }

    /**
     * Unregisters the login receiver registered in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSafeNext()) {
            getActivity().unregisterReceiver(mReceiver);
        }

    }

    /**
     * Called when the host shows or hides this fragment without pausing it, so it repeats the
     * start/stop work of onResume and onPause; any row video is paused on both transitions, and
     * the header is redrawn only when shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (photoList.size() > 0 && !hidden && viewpager.getVisibility() == View.VISIBLE) {
            viewpager.startAutoScroll();
        } else {
            viewpager.stopAutoScroll();
        }
        if (mAdapter != null) {
            mAdapter.pauseVideo();
        }

        if (!hidden) {
            setData();
        }
    }

    /**
     * Required by the adapter's listener interface; top clicks need no action on this screen.
     */
    @Override
    public void onTopClick(int position) {
    }

    //得到用户信息
    private void getPersonInfo() {
        // Shows the loading dialog; the error path and onNext each dismiss it.
        showDialog();
        APIService.getPersonData(new Observer<PersonInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
            }

            @Override
            public void onNext(PersonInfoResponse model) {
                // Only a non-null response with code 200 is stored; any other code leaves the
                // stored keys and header untouched.
                if (null != model && model.code == 200) {
                    // Each profile field is copied into SharedPrefsHelper, the store setData reads
                    // from; COUNTRY_ID, CITY_ID, AUTH_TYPE and PROFIT map empty values to empty
                    // strings, and AUTH_STATUS maps them to "0".
                    SharedPrefsHelper.putValue("LOGINID", model.data.login_id);
                    SharedPrefsHelper.putValue("MOBILE", model.data.mobile);
                    SharedPrefsHelper.putValue("COUNTRYCODE", model.data.country_code);
                    SharedPrefsHelper.putValue("WX_UNIONID", model.data.wx_unionid);
                    SharedPrefsHelper.putValue("QQ_UNIONID", model.data.qq_unionid);
                    SharedPrefsHelper.putValue("FACEBOOK_UNIONID", model.data.facebook_unionid);
                    SharedPrefsHelper.putValue("LINE_UNIONID", model.data.line_unionid);
                    SharedPrefsHelper.putValue("GIFT_COUNT", model.data.gift_count);
                    SharedPrefsHelper.putValue("NICK_NAME", model.data.nick_name);
                    SharedPrefsHelper.putValue("LEVEL", model.data.level);
                    SharedPrefsHelper.putValue("SIGN", model.data.sign);
                    SharedPrefsHelper.putValue("SEX", model.data.sex);
                    SharedPrefsHelper.putValue("COUNTRY_ID", TextUtils.isEmpty(model.data.country_id) ? "" : model.data.country_id);
                    SharedPrefsHelper.putValue("CITY_ID", TextUtils.isEmpty(model.data.city_id) ? "" : model.data.city_id);
                    SharedPrefsHelper.putValue("BIRTHDAY", model.data.birthday);
                    SharedPrefsHelper.putValue("ICON", model.data.icon);
                    SharedPrefsHelper.putValue("AUTH_STATUS", TextUtils.isEmpty(model.data.auth_status) ? "0" : model.data.auth_status);
                    SharedPrefsHelper.putValue("AUTH_TYPE", TextUtils.isEmpty(model.data.auth_type) ? "" : model.data.auth_type);
                    SharedPrefsHelper.putValue("SECURITY_COUNTRY_CODE", model.data.security_country_code);
                    SharedPrefsHelper.putValue("SECURITY_MOBILE", model.data.security_mobile);
                    SharedPrefsHelper.putValue("EMAIL", model.data.email);
                    SharedPrefsHelper.putValue("BIRTHDAY", model.data.birthday);
                    SharedPrefsHelper.putValue("PUSH_SWITCH", model.data.push_switch);
                    SharedPrefsHelper.putValue("PUSH_DETAIL_MSG", model.data.push_detail_msg);
                    SharedPrefsHelper.putValue("OPEN_PERSONAL_MSG", model.data.open_personal_msg);
                    SharedPrefsHelper.putValue("OPEN_RECEIVE_MSG", model.data.open_receive_msg);
                    SharedPrefsHelper.putValue("OPEN_MONEY", model.data.open_money);
                    SharedPrefsHelper.putValue("SEARCH_BY_MOBILE", model.data.search_by_mobile);
                    SharedPrefsHelper.putValue("SEARCH_BY_LOGIN_ID", model.data.search_by_login_id);
                    SharedPrefsHelper.putValue("USER_TYPE", model.data.user_type);
                    SharedPrefsHelper.putValue("FOLLOWER_NUM", model.data.follower_num);
                    SharedPrefsHelper.putValue("OPUS_NUM", model.data.opus_num);
                    SharedPrefsHelper.putValue("FOLLOW_NUM", model.data.follow_num);
                    SharedPrefsHelper.putValue("LIKE_COUNT", model.data.like_count);
                    SharedPrefsHelper.putValue("BALANCE", model.data.balance);
                    SharedPrefsHelper.putValue("HAVE_PSW", model.data.haveSetPwd);
                    SharedPrefsHelper.putValue("PROFIT", !TextUtils.isEmpty(model.data.profit) ? model.data.profit : "");
                    SharedPrefsHelper.putValue("IS_PRE_REG_USER", model.data.is_pre_reg_user);
                    // The two balance keys are written only when the value is 1, so for other
                    // users any earlier stored values remain.
                    if (model.data.is_pre_reg_user == 1) {
                        SharedPrefsHelper.putValue("UNDELIVERED_BALANCE", model.data.undelivered_balance);
                        SharedPrefsHelper.putValue("TOTAL_BALANCE", model.data.total_balance);
                    }
                    SharedPrefsHelper.putValue(SharedPrefsHelper.APPINTRODUCE, model.data.appIntroduce);
                    SharedPrefsHelper.putValue(SharedPrefsHelper.HANDBOOK, model.data.handbook);
                    SharedPrefsHelper.putValue(SharedPrefsHelper.INVITE_CODE, model.data.invite_code);
                    SharedPrefsHelper.putValue(SharedPrefsHelper.INVITER_STATUS, model.data.inviter_status);
                    SharedPrefsHelper.putValue(SharedPrefsHelper.INVITER_INFO, model.data.inviter_info);
                    SharedPrefsHelper.putValue("KEY_IS_BUY_SET", model.data.is_buy_set);
                    // The carousel list is replaced by the server's list before setData, which
                    // decides carousel visibility from it.
                    photoList = model.data.photos_urls;
                    setData();

                }
                dismissDialog();
            }

        });
    }

    /**
     * 请求我的作品列表
     *
     * @param type 0 首次加载，1 下拉刷新，2 加载更多
     */
    private void getMyOpus(int type, int filterType) {
        // Loads one page of the user's works; type selects which pull indicator is closed and
        // whether the result replaces or extends list. The filter sent is the opusType field, so
        // callers update that field before calling.
        showDialog();
        // Paging cursor: the last loaded item's publish time, taken only when page is above 0 and
        // the list is non-empty, otherwise "0" is sent. Example: page 0 always sends "0"; page 1
        // after ten items sends the tenth item's publish_time.
        OpusModel lastOpsModel = null;
        try {
            if (list.size() > 0 && page > 0) {
                lastOpsModel = list.get(list.size() - 1);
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
                // On failure the matching indicator closes with 1, a network toast appears and the
                // list is left untouched; type 0 has no indicator to close.
                if (type == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (type == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                toast(getResources().getString(R.string.net_not_work));
                dismissDialog();
            }

            @Override
            public void onNext(OpusListResponse model) {
                if (null != model && model.code == 200) {
                    // List and labels update only when the adapter exists.
                    if (mAdapter != null) {
                        if (type == 1) {
                            // Success closes the matching indicator with 0.
                            pullToRefresh.refreshFinish(0);

                        } else if (type == 2) {
                            pullToRefresh.loadmoreFinish(0);
                        }
                        // Types 0 and 1 replace the list; type 2 appends to it.
                        if (type != 2) {
                            list.clear();

                        }
                        list.addAll(model.data);
                        mAdapter.refreshData(list);
                        mEmptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);

                        // The second header shows the filter label with the server's total count
                        // for that filter, not the loaded size; an opusType outside 0 to 2 leaves
                        // the label unchanged.
                        if (opusType == 0) {
                            tv_record_detail.setText(getResources().getString(R.string.all) + "  " + model.count);
                        } else if (opusType == 1) {
                            tv_record_detail.setText(getResources().getString(R.string.shi_pin) + "  " + model.count);
                        } else if (opusType == 2) {
                            tv_record_detail.setText(getResources().getString(R.string.sing_qu) + "  " + model.count);
                        }

                    }
                } else {
                    // A non-200 response closes the indicators and toasts just like a network
                    // error.
                    if (type == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (type == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                    toast(getResources().getString(R.string.net_not_work));
                }
                dismissDialog();
            }
        }, String.valueOf(opusType), SharedPrefsHelper.getValue("customer_id", ""), String.valueOf(page), lastOpsModel != null ? lastOpsModel.publish_time : "0");
    }

    /**
     * Dispatches taps from adapter rows by the tapped view's id; a null view is ignored.
     */
    @Override
    public void onClick(PersonMusicVideoAdapter.BaseViewHolder holder, OpusModel opusModel, UserInfoModel userInfo, int position, View view) {
        if (null != view) {
            switch (view.getId()) {
                // Icon and name both open the author's profile using the row's userInfo.
                case R.id.iv_user_icon:
                case R.id.tv_user_name:
                    //跳转朋友详情
                    Intent intent = new Intent(mContext, FriendInfoActivity.class);
                    intent.putExtra("friendId", userInfo.userId);
                    intent.putExtra("nickName", userInfo.nick);
                    intent.putExtra("FriendIcon", userInfo.icon);
                    startActivity(intent);
                    break;
                case R.id.rl_sing_layout:
                    Intent intent2 = new Intent(mContext, MusicDetailActivity.class);
                    intent2.putExtra("KEY_OPUS_ID", opusModel.opus_id);
                    startActivity(intent2);
                    break;
                // An id of -1 is handled like a play-count tap: opus type 4 opens the video detail
                // screen, other types the music detail screen.
                case -1:
                case R.id.tv_play_count:
                    if (opusModel.type == 4) {
                        VideoDetailActivity.startDetail(getActivity(), null, opusModel, 0L);
                    } else {
                        Intent intent1 = new Intent(mContext, MusicDetailActivity.class);
                        intent1.putExtra("KEY_OPUS_ID", opusModel.opus_id);
                        startActivity(intent1);
                    }
                    break;
                case R.id.tv_collect_count:
                    // Type 4 goes through updateLikeVideo and other types through updateLike; the
                    // gate is reopened by whichever callback arrives.
                    if (isLikeOpus) {
                        isLikeOpus = false;
                        if (opusModel.type == 4) {
                            updateLikeVideo(holder, opusModel);
                        } else {
                            updateLike(holder, opusModel);
                        }
                    }
                    break;
                case R.id.tv_comment_count:
                    // Captures the row and opus for the comment dialog callbacks and clears the
                    // cursor, so getCommentList(0) fetches the first page and opens the dialog.
                    if (isComment) {
                        isComment = false;
                        mCurrentHole = holder;
                        currentModelV = opusModel;
                        nextCommentKey = "";
                        getCommentList(0);
                    }
                    break;
                case R.id.tv_share_count:
                    //分享跳转
                    if (mShareDialog == null) {
                        // Created only on the first share tap; later taps show the existing
                        // dialog.
                        mShareDialog = ShareDialog.getDefaultShareDialog(mContext, opusModel.userInfo, opusModel.type == 4, false);
                    }
                    mShareDialog.show();
                    // Replaced on each tap so the share uses this row's opusModel and position.
                    mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                        @Override
                        public void onClick(DialogItemModel item) {
                            if (mShareDialog != null) {
                                mShareDialog.dismiss();
                            }
                            // shareProduct reports back through onError, onSuccess or onCancel;
                            // only the first two produce a toast.
                            SimpleService.shareProduct(item.type, getActivity(), null, -1, new ShareModel(getActivity(), opusModel), "", new SimpleService.OnServiceEListener<BaseModel>() {
                                @Override
                                public void onError(Throwable e) {
                                    // Toasts are posted with runOnUiThread and skipped when
                                    // isSafeNext fails.
                                    if (isSafeNext()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                toast(R.string.share_failed_again);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onSuccess(BaseModel in) {
                                    // Only video rows update their share count after a successful
                                    // share.
                                    if (holder instanceof PersonMusicVideoAdapter.VideoViewHolder) {
                                        //分享后刷新分享数量
                                        ((PersonMusicVideoAdapter.VideoViewHolder) holder).updateShare(opusModel, position);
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
                            });

                        }
                    });
                    break;
                case R.id.video_more:
                    //点击更多按钮
                    executeMore(opusModel, position);
                    break;
            }
        }
    }


    /**
     * Removes a work through changeStatus with the opus id and status "3"; on code 200 it drops
     * the model from list by equality, refreshes the adapter and updates the empty view, while a
     * network error is only logged.
     */
    protected void deleteMusic(OpusModel model, int position) {
        //删除音乐
        APIService.changeStatus(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel model1) {
                if (model1 != null && model1.code == 200) {
                    toast(R.string.has_delete);
                    list.remove(model);
                    mAdapter.refreshData(list);
                    mEmptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    toast(R.string.delete_failed);
                }

            }
        }, model.opus_id, "3");

    }

    /**
     * deleteVideo counterpart of deleteMusic; success and failure are handled the same way.
     */
    protected void deleteMusicVideo(OpusModel model, int position) {
        APIService.deleteVideo(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseModel model1) {
                if (model1 != null && model1.code == 200) {
                    toast(R.string.has_delete);
                    list.remove(model);
                    mAdapter.refreshData(list);
                    mEmptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, model.opus_id);
    }

    /**
     * Builds the export email dialog and the comment dialog once, caches userId, and routes
     * comment dialog actions through the shared currentModelV, retData and nextCommentKey.
     */
    private void initDialog() {
        emailDialog = new EditEmailDialog(getActivity(), R.style.my_dialog);
        userId = SharedPrefsHelper.getValue("customer_id", "");

        mCommentDialog = new CommentDialog(getActivity(), R.style.my_dialog);
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            public void onClick(int position, CommentOneModel model) {
                if (position == 0) {
                    //删除
                    deleteComment(model);
                } else if (position == 1) {
                    //回复
                    Intent intent = new Intent(mContext, SecondCommentActivity.class);
                    // The reply screen receives the first-level comment id, the opus id from
                    // currentModelV and the comment author's id; the dialog closes after launch.
                    intent.putExtra("comment", model.commentsOneId);
                    intent.putExtra("opus_id", currentModelV.opus_id);
                    intent.putExtra("comment_userID", model.customerId);
                    startActivity(intent);
                    mCommentDialog.dismiss();
                } else if (position == 2) {
                    //加载更多
                    getCommentList(1);
                } else if (position == 3) {
                    //刷新
                    nextCommentKey = "";
                    // Refresh clears the cursor first so type 2 fetches page one and replaces the
                    // list; load-more keeps the cursor and appends.
                    getCommentList(2);
                }
            }

            @Override
            public void send(String content, String blongId, String customerId, String if_pic_type) {
                // Sending is ignored when not logged in.
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    // A missing target customer id falls back to the author of the open opus.
                    if (TextUtils.isEmpty(customerId) && currentModelV != null && currentModelV.userInfo != null)
                        customerId = currentModelV.userInfo.userId;
                    // When isCanUse returns true the text is not posted: the original and the
                    // uploadMsg result go to addBadWords and the first comment page reloads;
                    // otherwise addComment posts it.
                    if (MessageCheckUtil.isCanUse(content)) {
                        //发送评论、判断敏感字
                        String filter = MessageCheckUtil.uploadMsg(content);
                        addBadWords(content, filter);
                        nextCommentKey = "";
                        getCommentList(0);
                    } else {
                        addComment(content, blongId, customerId, if_pic_type);
                    }
                }
            }

            @Override
            public void reportComment(String comments, String commentsId, String commentsParentId, String user_id) {
                // Built on the UI thread; a one-item sheet is made on every call, and only item 1
                // opens the report screen with type "3", the author id, the opus id and the
                // comment ids and text.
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
                                    Intent intent = new Intent(mContext,
                                            ReportFriendActivity.class);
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
            public void lookFriend(String id, String name, String icon) {
                // Opens the commenter's profile on the UI thread and closes the comment dialog.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, FriendInfoActivity.class);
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
     * Fetches comments for currentModelV using nextCommentKey as the cursor, so currentModelV must
     * be set first; types 0 and 2 replace retData, type 1 appends. Every outcome redraws the
     * dialog and reopens the isComment gate.
     */
    private void getCommentList(int type) {
        APIService.commentList(new Observer<CommentListResponse>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failure still opens or redraws the dialog with the comments already held.
                mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, currentModelV.commentNum);
                isComment = true;
            }

            @Override
            public void onNext(CommentListResponse model) {
                isComment = true;
                if (model != null && model.code == 200) {
                    // The cursor advances to the server's next key before the type switch.
                    nextCommentKey = model.nextKey;
                    switch (type) {
                        case 0:
                            nextCommentKey = model.nextKey;
                            retData.clear();
                            retData.addAll(model.retData);
                            // The third argument tells the dialog whether it is already showing;
                            // the last is the count stored on the open opus.
                            mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(),
                                    type, currentModelV.commentNum);
                            break;
                        case 1:
                            nextCommentKey = model.nextKey;
                            retData.addAll(model.retData);
                            mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(),
                                    type, currentModelV.commentNum);
                            break;
                        case 2:
                            nextCommentKey = model.nextKey;
                            retData.clear();
                            retData.addAll(model.retData);
                            mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(),
                                    type, currentModelV.commentNum);
                            break;
                    }
                } else {
                    // A non-200 response redraws with unchanged data and cursor.
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), type, currentModelV.commentNum);
                }

            }
        }, currentModelV.opus_id, nextCommentKey);
    }

    /**
     * Posts a comment or reply on the open opus; on code 200 it raises the row's comment count by
     * one, redraws the row and reloads the first page. Errors and other codes change nothing.
     */
    private void addComment(String content, String blongId, String customerId, String if_pic_type) {
        if (currentModelV == null) return;
        APIService.addComment(new Observer<AddCommentModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(AddCommentModel model) {
                if (model != null && model.code == 200) {
                    nextCommentKey = "";
                    currentModelV.commentNum = currentModelV.commentNum + 1;
                    if (mCurrentHole != null) {
                        mCurrentHole.updateComment(currentModelV);
                    }

                    getCommentList(0);
                }

            }
        }, currentModelV.opus_id, blongId, content, customerId, if_pic_type);
    }

    /**
     * Deletes a first-level comment and updates the dialog locally without refetching.
     */
    private void deleteComment(CommentOneModel model) {
        if (currentModelV == null) return;
        APIService.delComment(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseModel model1) {
                if (model1 != null && model1.code == 200) {
                    retData.remove(model);
                    // The removed comment takes its replies with it, so the count drops by
                    // countTwo plus one. Example: a comment with 4 replies lowers commentNum from
                    // 12 to 7.
                    int subNum = model.countTwo + 1;
                    currentModelV.commentNum = currentModelV.commentNum - subNum;
                    if (mCurrentHole != null) {
                        mCurrentHole.updateComment(currentModelV);
                    }

                    // Redraws with type 0 and the current cursor, so a later load-more continues
                    // from the same key.
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(),
                            0, currentModelV.commentNum);
                }

            }
        }, currentModelV.opus_id, model.commentsOneId, "");
    }

    /**
     * Reports a flagged comment with the user's id, the original text and the uploadMsg result;
     * the response is not used.
     */
    private void addBadWords(String comment, String msg) {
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
                               },
                SharedPrefsHelper.getValue("customer_id", ""), "6 ", comment, msg);
    }


    /**
     * 点击喜欢MV
     */
    public void updateLikeVideo(PersonMusicVideoAdapter.BaseViewHolder holder, OpusModel model) {
        // Toggles the like on a type 4 work; local state flips only after code 200. Example:
        // isLike 0 and likeNum 7 become isLike 1 and likeNum 8, and a second success returns them
        // to 0 and 7.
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
            public void onNext(BaseModel model1) {
                isLikeOpus = true;
                if (model1 != null && model1.code == 200) {
                    if (model.isLike == 0) {
                        model.isLike = 1;
                        model.likeNum++;
                    } else {
                        model.isLike = 0;
                        model.likeNum--;
                    }
                    // The holder redraws its like state from the updated model.
                    holder.updateLike(model);
                } else {
                    toast(R.string.net_not_work);
                }

            }
        }, model.opus_id);
    }

    /**
     * 点击喜欢歌曲
     */
    public void updateLike(PersonMusicVideoAdapter.BaseViewHolder holder, OpusModel model) {
        // Same toggle for other work types through dealLike; the gate and local update behave as
        // in updateLikeVideo.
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
            public void onNext(BaseModel model1) {
                isLikeOpus = true;
                if (model1 != null && model1.code == 200) {
                    if (model.isLike == 0) {
                        model.isLike = 1;
                        model.likeNum++;
                    } else {
                        model.isLike = 0;
                        model.likeNum--;
                    }
                    holder.updateLike(model);
                } else {
                    toast(R.string.net_not_work);
                }
            }
        }, model.opus_id);
    }

    /**
     * Builds the per-row bottom sheet from items numbered 2 to 6, and its click listener compares
     * position1 against those same numbers; type 4 gets save (2) and delete (3).
     */
    private void executeMore(OpusModel model, int position) {
        if (model.type == 4) {
            mMoreItems.clear();
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.save_phote), 2));
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.delete), 3));
            mMoreDialog = new BaseBottomDialog(getActivity(), R.style.my_dialog, mMoreItems);
            mMoreDialog.show();
            mMoreDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    mMoreDialog.dismiss();
                    // Delete asks for confirmation first; only the right button calls
                    // deleteMusicVideo.
                    if (position1 == 3) {
                        mTipsDialog = new SimpleDialog(getActivity())
                                .setContent(R.string.sing_delete)
                                .setLeftText(R.string.cancel)
                                .setRightText(R.string.sure)
                                .setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view1) {
                                        mTipsDialog.dismiss();
                                        //删除视频
                                        deleteMusicVideo(model, position);
                                    }
                                })
                        ;
                        mTipsDialog.showDialog();
                    } else if (position1 == 2) {
                        // Saving hands the opus url to DownloadVideoHelper.
                        DownloadVideoHelper.getInstance().downLoad(getActivity(), model.url, null);
                    }
                }
            });
        } else {
            mMoreItems.clear();
            if (model.type == 3) {
                mMoreItems.add(new DialogItemModel(getResources().getString(R.string.tui_guang), 6));
            }
            boolean isLyric = model.lyricCopyright != 1 && !TextUtils.isEmpty(model.lyric_customer_id) && model.lyric_customer_id.equals(userId);
            boolean isMelody = model.melodyCopyright != 1 && !TextUtils.isEmpty(model.melody_customer_id) && model.melody_customer_id.equals(userId) && !TextUtils.isEmpty(model.melody_skip);
            if (isLyric || isMelody) {
                mMoreItems.add(new DialogItemModel(getResources().getString(R.string.ban_quan), 5));
            }
            if (model.type == 3) {
                mMoreItems.add(new DialogItemModel(getResources().getString(R.string.import_sing), 4));
            }
            // Delete (3) is offered for every non-type-4 work.
            mMoreItems.add(new DialogItemModel(getResources().getString(R.string.delete), 3));
            mMoreDialog = new BaseBottomDialog(getActivity(), R.style.my_dialog, mMoreItems);
            mMoreDialog.show();

            // Export wrapper built once per menu opening and captured by the listener below.
            CoopOpusModel opusModel = new CoopOpusModel(model);
            mMoreDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    mMoreDialog.dismiss();
                    if (position1 == 3) {//删除
                        mTipsDialog = new SimpleDialog(getActivity())
                                .setContent(R.string.sing_delete)
                                .setLeftText(R.string.cancel)
                                .setRightText(R.string.sure)
                                .setRightListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view1) {
                                        mTipsDialog.dismiss();
                                        //删除音乐
                                        deleteMusic(model, position);
                                    }
                                })
                        ;
                        mTipsDialog.showDialog();
                    } else if (position1 == 4) {//导出到邮箱
                        // The email dialog is prepared and given a fresh listener before export;
                        // it closes after success or failure, with a toast only on success.
                        emailDialog.updateDialog();
                        emailDialog.setMyDialogInterface(new EditEmailDialog.MyDialogInterface() {
                            @Override
                            public void onClick(String email) {
                                SimpleService.export(getActivity(), opusModel, email, new SimpleService.OnServiceListener<BaseModel>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        emailDialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(BaseModel in) {
                                        toast(R.string.has_export_to_email);
                                        emailDialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }
}
