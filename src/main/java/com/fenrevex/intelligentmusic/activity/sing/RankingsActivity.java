/*
 * Shows a fame ranking when the launching intent's type extra is 1 and an income ranking
 * otherwise, each with two tabs whose number (1 or 2) is sent to the server with a zero-based
 * page. onResume and each tab change reload page 0. Pull-down reloads page 0, and pull-up appends
 * the next page. Each successful response fills the list for the current ranking; setData then
 * draws that list's first entry into the list header, and the adapter gets the whole list. Follow
 * buttons call followTo, which writes the server's returned relation back into the matching entry.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.RankingsAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.FameRankModel;
import com.fenrevex.intelligentmusic.bean.IncomeEredarModel;
import com.fenrevex.intelligentmusic.bean.net.FameRankResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.bean.net.IncomeEredarResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.Notch.HwNotchUtils;
import com.fenrevex.intelligentmusic.utils.Notch.OppoNotchUtils;
import com.fenrevex.intelligentmusic.utils.Notch.RomUtils;
import com.fenrevex.intelligentmusic.utils.Notch.VivoNotchUtils;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

//显示收益总榜和明气榜
public class RankingsActivity extends BaseActivity {

    /**
     * Built in initView with the ranking type, so it knows which row model it draws; refreshed
     * with the whole fame or income list after every successful load or follow.
     */
    RankingsAdapter adapter;

    PullToRefreshLayout pullToRefresh;
    PullableListView listView;

    /**
     * Empty-state view; it lives in the activity layout, not in the inflated header.
     */
    LinearLayout ll_no_friend;

    TopView topView;

    TextView left;
    TextView right;

    /**
     * Header parts that setData hides together when the current list is empty and shows again once
     * it holds at least one entry.
     */
    RelativeLayout rl_user_icon, rl_user_detail;

    ImageView iv_user_icon;
    ImageView iv_sex;
    TextView tv_user_name, tv_fans_count, tv_zuo_pin_count;
    TextView tv_state;

    LinearLayout ll_user_money_detail;

    /**
     * Selected tab: 1 for left, 2 for right. It is sent to the server as a string alongside the
     * page, and the click handlers reload only when it actually changes.
     */
    int index = 1;

    /**
     * Ranking kind from the intent: 1 selects the fame list and its model, and any other value
     * follows the income path in setHeadView, the pull handlers and setData.
     */
    int type;

    String name;

    /**
     * Zero-based page of the last request: reset to 0 on reload, raised by one on load-more and
     * lowered again when that load-more fails.
     */
    int page = 0;

    /**
     * Only one of these two lists is filled during the activity's life, chosen by type; element 0
     * of it feeds the header.
     */
    List<FameRankModel> fameRanList = new ArrayList<>();
    List<IncomeEredarModel> IncomeEredarList = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();

        // Without extras, type stays 0 and name stays null, so no title or header background is
        // set and loading takes the income path.
        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            type = bundle.getInt("type");
            name = bundle.getString("name");
        }
    }

    @Override
    protected void initView() {

        // With no virtual navigation bar the status bar is made transparent over the content;
        // otherwise it is tinted with the top bar colour.
        if (PhoneUtil.getVirtualBarHeight(this) == 0) {
            StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        } else {
            StatusBarUtils.setColor(RankingsActivity.this, getResources().getColor(R.color.top_view_background));
        }
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.activity_rankings);


        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.pullToRefresh);

        // Both pull directions are enabled because the listener below handles refresh (page 0) and
        // load-more (next page).
        pullToRefresh.setPullDownEnable(true);
        pullToRefresh.setPullUpEnable(true);

        // On Huawei devices with a notch, the list's layout params are copied from the current
        // ones and given zero margins.
        if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(RankingsActivity.this)) {
            RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(pullToRefresh.getLayoutParams());
            layoutParameters.setMargins(0, 0, 0, 0);
            pullToRefresh.setLayoutParams(layoutParameters);
        }
        else if (RomUtils.isOppo() || RomUtils.isVivo()) {
            if (OppoNotchUtils.hasNotch(RankingsActivity.this) || VivoNotchUtils.hasNotch(RankingsActivity.this)) {
                RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(pullToRefresh.getLayoutParams());
                layoutParameters.setMargins(0, 25, 0, 0);
            }
        }

        // Inflated without a parent; it is attached as the list's first row further down, so its
        // views are found through headView rather than the activity.
        View headView = LayoutInflater.from(RankingsActivity.this).inflate(R.layout.view_rankings_head, null);

        LinearLayout ll_head = headView.findViewById(R.id.ll_head);
        ll_no_friend = findViewById(R.id.ll_no_friend);

        topView = headView.findViewById(R.id.topView);

        left = headView.findViewById(R.id.left);
        right = headView.findViewById(R.id.right);

        iv_user_icon = headView.findViewById(R.id.iv_user_icon);
        iv_sex = headView.findViewById(R.id.iv_sex);
        tv_user_name = headView.findViewById(R.id.tv_user_name);
        tv_fans_count = headView.findViewById(R.id.tv_fans_count);

        tv_zuo_pin_count = headView.findViewById(R.id.tv_zuo_pin_count);

        rl_user_icon = headView.findViewById(R.id.rl_user_icon);
        rl_user_detail = headView.findViewById(R.id.rl_user_detail);
        ll_user_money_detail = headView.findViewById(R.id.ll_user_money_detail);

        tv_state = headView.findViewById(R.id.tv_state);

        // Must run after the header's views are found, because the type branches below set title
        // and background on them.
        topView.setLeftImg(1);

        // The title comes from the intent's name extra; the fame ranking keeps the fan and work
        // counts that setData fills, while the income ranking hides them.
        if(type == 1){
            topView.setTitle(name);
            ll_head.setBackgroundResource(R.drawable.ming_qi_bg);


        }else if(type == 2){
            topView.setTitle(name);
            tv_fans_count.setVisibility(View.GONE);
            tv_zuo_pin_count.setVisibility(View.GONE);
            ll_head.setBackgroundResource(R.drawable.shou_ru_bg);

        }
        listView = (PullableListView) findViewById(R.id.listView);
        // Added before setAdapter, the order older ListView versions require for header views to
        // show.
        listView.addHeaderView(headView);

        adapter = new RankingsAdapter(RankingsActivity.this,type);
        listView.setAdapter(adapter);

    }

    /**
     * Marks the selected tab and reloads the current ranking from page 0 in mode 0, which replaces
     * the list without finishing any pull gesture. Runs from onResume and from each tab click, so
     * the list is refetched every time the activity comes back into view, including after login or
     * a friend's profile.
     */
    public void setHeadView() {

        if (index == 1) {
            left.setSelected(true);
            right.setSelected(false);
        } else if (index == 2) {
            left.setSelected(false);
            right.setSelected(true);
        }
        // page is reset here as well as passed, so a later load-more continues from page 1.
        if(type == 1){
            page = 0;
            getFameRank(page + "", index + "", 0);
        }else {
            page = 0;
            getIncomeEredar(page + "", index + "", 0);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initView also refreshes follow states changed on other
        // screens.
        setHeadView();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // Row callbacks from the adapter: the two guanzhu methods toggle following for a row, and
        // the two friendDetail methods open that user's profile.
        adapter.setOnMyClickListener(new RankingsAdapter.onListViewItemClickListener() {

            @Override
            public void guanzhu(FameRankModel mFameRankModel) {
                // Relation 0 means not followed, so state 1 (follow) is sent; any other relation
                // sends state 0 (unfollow). The target code 1 makes followTo update the matching
                // fame row by user id.
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    if (mFameRankModel.relation == 0)
                        followTo(1, mFameRankModel.userId,1);
                    else
                        followTo(0, mFameRankModel.userId,1);

                } else {
                    // Request code 1 is the one onActivityResult checks to react to a finished
                    // login.
                    Intent intent = new Intent(RankingsActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void friendDetail(FameRankModel mFameRankModel) {
                // The same three extras are used wherever a profile is opened in this activity.
                Intent intent = new Intent(RankingsActivity.this, FriendInfoActivity.class);
                intent.putExtra("friendId", mFameRankModel.userId);
                intent.putExtra("nickName", mFameRankModel.nick);
                intent.putExtra("FriendIcon", mFameRankModel.icon);
                startActivity(intent);
            }
            @Override
            public void guanzhuIncomeEredarModel(IncomeEredarModel mIncomeEredarModel) {
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    // Same toggle as above, with target code 3 so the matching income row is
                    // updated.
                    if (mIncomeEredarModel.relation == 0)
                        followTo(1, mIncomeEredarModel.userId,3);
                    else
                        followTo(0, mIncomeEredarModel.userId,3);

                } else {
                    Intent intent = new Intent(RankingsActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
            @Override
            public void friendDetailIncomeEredarModel(IncomeEredarModel mIncomeEredarModel) {
                Intent intent = new Intent(RankingsActivity.this, FriendInfoActivity.class);
                intent.putExtra("friendId", mIncomeEredarModel.userId);
                intent.putExtra("nickName", mIncomeEredarModel.nick);
                intent.putExtra("FriendIcon", mIncomeEredarModel.icon);
                startActivity(intent);
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already selected does nothing, so no repeated reload is started.
                if (index != 1) {
                    index = 1;
                    setHeadView();
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != 2) {
                    index = 2;
                    setHeadView();
                }
            }
        });

        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                // Pull-down uses load mode 1, so the response replaces the list and the layout's
                // refresh state is finished.
                if(type == 1){
                    page = 0;
                    getFameRank(page + "", index + "", 1);
                }else {
                    page = 0;
                    getIncomeEredar(page + "", index + "", 1);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                if(type == 1){
                    // page is raised before the request; mode 2 appends the result, and loadFailed
                    // lowers page again if the request fails.
                    page++;
                    getFameRank(page + "", index + "", 2);
                }else {
                    page++;
                    getIncomeEredar(page + "", index + "", 2);
                }
            }
        });
    }

    /**
     * A failed load: the finish code 1 reports failure to the pull layout (0 reports success), a
     * failed load-more gives its page back, and setData runs so the empty view and header reflect
     * whatever the list still holds.
     */
    private void loadFailed(int type) {
        if (type == 1)
            pullToRefresh.refreshFinish(1);
        else if (type == 2) {
            pullToRefresh.loadmoreFinish(1);
            // Example: the first load-more raises page from 0 to 1; if it fails, page returns to
            // 0, so the next pull-up asks for page 1 again instead of skipping it.
            page--;
        }
        // Runs in every failure mode, including mode 0 where no pull state needs finishing.
        setData();
    }

    /**
     * The parameter type here is the load mode, not the ranking kind: 0 plain reload, 1 pull-down
     * refresh, 2 load-more. The field type is shadowed inside this method and its callbacks.
     */
    private void getFameRank(String page, String index, int type) {

        // Each request shows the progress dialog, and both onError and onNext dismiss it;
        // onCompleted does nothing.
        showDialog();
        APIService.getFameRank(new Observer<FameRankResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // A null response is passed so the error helper handles a transport failure rather
                // than a server code.
                CodeUtil.getErrorCode(RankingsActivity.this, null);

                loadFailed(type);
            }

            @Override
            public void onNext(FameRankResponse fameRankResponse) {

                dismissDialog();
                // Only code 200 counts as success; a null response or any other code goes to the
                // error helper and then to loadFailed with the same mode.
                if (fameRankResponse != null && fameRankResponse.code == 200) {
                    // Refresh replaces the list and finishes the pull-down with code 0 (success).
                    if (type == 1) {
                        fameRanList.clear();
                        fameRanList.addAll(fameRankResponse.data);
                        pullToRefresh.refreshFinish(0);
                    } else if (type == 2) {
                        // Load-more appends, so earlier pages stay and the new page follows them.
                        fameRanList.addAll(fameRankResponse.data);
                        pullToRefresh.loadmoreFinish(0);
                    } else {

                        // Mode 0 (reload after resume or a tab switch) replaces the list without
                        // touching the pull layout, since no gesture is in progress.
                        fameRanList.clear();
                        fameRanList.addAll(fameRankResponse.data);
                    }
                    // The header and empty view are drawn before the adapter gets the list, both
                    // from the same updated list.
                    setData();
                    adapter.refreshFameRanList(fameRanList);
                } else {
                    CodeUtil.getErrorCode(RankingsActivity.this, fameRankResponse);

                    loadFailed(type);
                }
            }
        }, page, index);
    }


    /**
     * Income counterpart of getFameRank, with the same load modes 0, 1 and 2, the same dialog
     * handling and the same failure path; it fills IncomeEredarList and passes it to the adapter's
     * income refresh.
     */
    private void getIncomeEredar(String page, String index, int type) {

        showDialog();
        APIService.getIncomeEredar(new Observer<IncomeEredarResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(RankingsActivity.this, null);

                loadFailed(type);
            }

            @Override
            public void onNext(IncomeEredarResponse incomeEredarResponse) {

                dismissDialog();
                // Same rule: anything but a non-null response with code 200 is treated as failure
                // for the given mode.
                if (incomeEredarResponse != null && incomeEredarResponse.code == 200) {
                    if (type == 1) {
                        IncomeEredarList.clear();
                        IncomeEredarList.addAll(incomeEredarResponse.data);
                        pullToRefresh.refreshFinish(0);
                    } else if (type == 2) {
                        IncomeEredarList.addAll(incomeEredarResponse.data);
                        pullToRefresh.loadmoreFinish(0);
                    } else {

                        IncomeEredarList.clear();
                        IncomeEredarList.addAll(incomeEredarResponse.data);
                    }
                    setData();
                    adapter.refreshIncomeEredarList(IncomeEredarList);
                } else {
                    CodeUtil.getErrorCode(RankingsActivity.this, incomeEredarResponse);

                    loadFailed(type);
                }
            }
        }, page, index);
    }


    /**
     * Redraws the empty view and the header from whichever list type selects. Header listeners are
     * set again on every call, so they act on the current first entry.
     */
    private void setData() {
        if(type == 1){
            // The empty view appears while the list has at most one entry. Example: one returned
            // entry is drawn in the header and the empty view still shows; two entries hide it.
            if (fameRanList.size() <= 1) {
                ll_no_friend.setVisibility(View.VISIBLE);
            } else {

                ll_no_friend.setVisibility(View.GONE);
            }

        }else {
            if (IncomeEredarList.size() <= 1) {
                ll_no_friend.setVisibility(View.VISIBLE);
            } else {

                ll_no_friend.setVisibility(View.GONE);
            }
        }

        if(type == 1){
            // With no entries, every header user part is hidden, so no stale user from a previous
            // tab stays visible.
            if (fameRanList.size() == 0) {
                rl_user_icon.setVisibility(View.GONE);
                rl_user_detail.setVisibility(View.GONE);
                ll_user_money_detail.setVisibility(View.GONE);
                tv_state.setVisibility(View.GONE);

            } else {
                rl_user_icon.setVisibility(View.VISIBLE);
                rl_user_detail.setVisibility(View.VISIBLE);
                ll_user_money_detail.setVisibility(View.VISIBLE);
                tv_state.setVisibility(View.VISIBLE);

                // The top-ranked entry fills the header; the local is effectively final so the
                // click listeners below can capture it.
                FameRankModel mFameRankModel = fameRanList.get(0);

                // An empty or null icon path uses the bundled default image; otherwise the stored
                // path is turned into a loadable address by OssUtils before Glide loads it.
                if (TextUtils.isEmpty(mFameRankModel.icon)) {
                    iv_user_icon.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(RankingsActivity.this).load(OssUtils.getRealUrl(mFameRankModel.icon, 1)).into(iv_user_icon);
                }


                tv_user_name.setText(mFameRankModel.nick);
                // Counts are shown as the label, a colon and the number, read from the top entry.
                tv_fans_count.setText(getResources().getString(R.string.fans) + ":" + mFameRankModel.followerNum);
                tv_zuo_pin_count.setText(getResources().getString(R.string.zuo_pin) + " :" + mFameRankModel.opusNum);

                // When the top entry is the signed-in user, the state button shows a self label
                // instead of a follow state.
                if (mUserId.equals(mFameRankModel.userId)) {
            //本人
                tv_state.setText(getResources().getString(R.string.my_self));
                tv_state.setTextColor(getResources().getColor(R.color.guan_zhu));
                tv_state.setBackground(getResources().getDrawable(R.drawable.guan_zhu_bg));
            } else {
                    // Relation codes: 0 not followed, 1 followed, 2 mutual. Any other value leaves
                    // the previous text in place.
                    if (mFameRankModel.relation == 0) {
                        //未关注
                        tv_state.setText(getResources().getString(R.string.guan_zhu));
                        tv_state.setTextColor(getResources().getColor(R.color.guan_zhu));
                        tv_state.setBackground(getResources().getDrawable(R.drawable.guan_zhu_bg));
                    } else if (mFameRankModel.relation == 1) {
                        //已关注
                        tv_state.setText(getResources().getString(R.string.yi_guan_zhu));
                        tv_state.setTextColor(getResources().getColor(R.color.guan_zhu));
                        tv_state.setBackground(getResources().getDrawable(R.drawable.guan_zhu_bg));
                    } else if (mFameRankModel.relation == 2) {
                        //互相关注
                        tv_state.setText(getResources().getString(R.string.each_guan_zhu));
                        tv_state.setTextColor(getResources().getColor(R.color.guan_zhu));
                        tv_state.setBackground(getResources().getDrawable(R.drawable.guan_zhu_bg));
                    }
                }
                // Sex code 1 and 2 pick the two icons; any other value hides the icon.
                if (mFameRankModel.sex == 1) {

                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.mipmap.sex_man);

                } else if (mFameRankModel.sex == 2) {
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.mipmap.sex_woman);
                } else {
                    iv_sex.setVisibility(View.GONE);
                }

                iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the top user's avatar opens the profile only for other users;
                        // tapping your own does nothing.
                        if (!mUserId.equals(mFameRankModel.userId)) {
                            Intent intent = new Intent(RankingsActivity.this, FriendInfoActivity.class);
                            intent.putExtra("friendId", mFameRankModel.userId);
                            intent.putExtra("nickName", mFameRankModel.nick);
                            intent.putExtra("FriendIcon", mFameRankModel.icon);
                            startActivity(intent);
                        }
                    }
                });

                // Header follow button: without login it opens login; for yourself it does
                // nothing; otherwise it toggles follow with target code 0, which updates fame
                // entry 0 and redraws the header.
                tv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            if (mUserId.equals(mFameRankModel.userId)) {
                                //本人
                                return;
                            } else {
                                if (mFameRankModel.relation == 0) {
                                    //未关注
                                    followTo(1, mFameRankModel.userId,0);
                                } else {
                                    //已关注
                                    followTo(0, mFameRankModel.userId,0);
                                }
                            }
                        } else {
                            Intent intent = new Intent(RankingsActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    }
                });

            }
        }else {
            // Income branch mirrors the fame one, except no fan or work counts are written, since
            // initView hid them for this ranking.
            if (IncomeEredarList.size() == 0) {
                rl_user_icon.setVisibility(View.GONE);
                rl_user_detail.setVisibility(View.GONE);
                ll_user_money_detail.setVisibility(View.GONE);
                tv_state.setVisibility(View.GONE);

            } else {
                rl_user_icon.setVisibility(View.VISIBLE);
                rl_user_detail.setVisibility(View.VISIBLE);
                ll_user_money_detail.setVisibility(View.VISIBLE);
                tv_state.setVisibility(View.VISIBLE);

                // Top income entry, drawn in the header and captured by the listeners below.
                IncomeEredarModel mIncomeEredarModel = IncomeEredarList.get(0);

                if (TextUtils.isEmpty(mIncomeEredarModel.icon)) {
                    iv_user_icon.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(RankingsActivity.this).load(OssUtils.getRealUrl(mIncomeEredarModel.icon, 1)).into(iv_user_icon);
                }


                tv_user_name.setText(mIncomeEredarModel.nick);

                // Same self check and relation codes (0 not followed, 1 followed, 2 mutual) as the
                // fame header.
                if (mUserId.equals(mIncomeEredarModel.userId)) {
                    //本人
                    tv_state.setText(getResources().getString(R.string.my_self));
                    tv_state.setTextColor(getResources().getColor(R.color.guan_zhu));
                    tv_state.setBackground(getResources().getDrawable(R.drawable.guan_zhu_bg));
                } else {
                    if (mIncomeEredarModel.relation == 0) {
                        //未关注
                        tv_state.setText(getResources().getString(R.string.guan_zhu));
                        tv_state.setTextColor(getResources().getColor(R.color.guan_zhu));
                        tv_state.setBackground(getResources().getDrawable(R.drawable.guan_zhu_bg));
                    } else if (mIncomeEredarModel.relation == 1) {
                        //已关注
                        tv_state.setText(getResources().getString(R.string.yi_guan_zhu));
                        tv_state.setTextColor(getResources().getColor(R.color.guan_zhu));
                        tv_state.setBackground(getResources().getDrawable(R.drawable.guan_zhu_bg));
                    } else if (mIncomeEredarModel.relation == 2) {
                        //互相关注
                        tv_state.setText(getResources().getString(R.string.each_guan_zhu));
                        tv_state.setTextColor(getResources().getColor(R.color.guan_zhu));
                        tv_state.setBackground(getResources().getDrawable(R.drawable.guan_zhu_bg));
                    }
                }
                // Same sex codes as above: 1 and 2 show an icon, anything else hides it.
                if (mIncomeEredarModel.sex == 1) {

                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.mipmap.sex_man);

                } else if (mIncomeEredarModel.sex == 2) {
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.mipmap.sex_woman);
                } else {
                    iv_sex.setVisibility(View.GONE);
                }

                // Opens the top earner's profile unless it is the signed-in user.
                iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mUserId.equals(mIncomeEredarModel.userId)) {
                            Intent intent = new Intent(RankingsActivity.this, FriendInfoActivity.class);
                            intent.putExtra("friendId", mIncomeEredarModel.userId);
                            intent.putExtra("nickName", mIncomeEredarModel.nick);
                            intent.putExtra("FriendIcon", mIncomeEredarModel.icon);
                            startActivity(intent);
                        }
                    }
                });

                // Income header follow button; target code 2 makes followTo update income entry 0
                // and redraw the header.
                tv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SharedPrefsHelper.getValue("isLogin", false)) {
                            if (mUserId.equals(mIncomeEredarModel.userId)) {
                                //本人
                                return;
                            } else {
                                // Relation 0 sends a follow; a followed or mutual relation sends
                                // an unfollow.
                                if (mIncomeEredarModel.relation == 0) {
                                    //未关注
                                    followTo(1, mIncomeEredarModel.userId,2);
                                } else {
                                    //已关注
                                    followTo(0, mIncomeEredarModel.userId,2);
                                }
                            }
                        } else {
                            Intent intent = new Intent(RankingsActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    }
                });

            }
        }
    }

    /**
     * state is sent as a string: 1 follows and 0 unfollows. type names the entry to update on
     * success: 0 fame header, 1 fame row, 2 income header, 3 income row. The server's returned
     * relation replaces the local one instead of being guessed from state.
     */
    private void followTo(int state, String friendId, int type) {
        showDialog();
        APIService.followTo(new Observer<FollowToResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // A failed request only reports the error; no local relation changes, so the
                // buttons keep their old state.
                CodeUtil.getErrorCode(RankingsActivity.this, null);
            }

            @Override
            public void onNext(FollowToResponse followToResponse) {

                dismissDialog();
                if (followToResponse != null && followToResponse.code == 200) {
                    // The toast follows the requested action; the stored relation comes from the
                    // response data.
                    if (state == 0) {
                        //取消关注
                        toast(getResources().getString(R.string.cancel_guan_zhu_success));
                    } else {
                        //关注成功
                        toast(getResources().getString(R.string.guan_zhu_success));
                    }
                    // Header targets always refer to element 0 of their list, which setData has
                    // just drawn when the button could be tapped.
                    if (type == 0) {
                        fameRanList.get(0).relation = followToResponse.data.relation;
                        setData();
                    } else if (type == 2) {
                        IncomeEredarList.get(0).relation = followToResponse.data.relation;
                        setData();
                    } else if(type == 1){
                        // Row targets are found by user id; the loop stops at the first match, and
                        // the adapter is then refreshed with the whole list.
                        if(fameRanList.size() > 0){
                            for (int i = 0; i < fameRanList.size(); i++) {
                                if (fameRanList.get(i).userId.equals(friendId)) {
                                    fameRanList.get(i).relation = followToResponse.data.relation;
                                    break;
                                }
                            }
                            adapter.refreshFameRanList(fameRanList);
                        }
                    }
                    else if(type == 3){
                        if(IncomeEredarList.size() > 0){
                            for (int i = 0; i < IncomeEredarList.size(); i++) {
                                if (IncomeEredarList.get(i).userId.equals(friendId)) {
                                    IncomeEredarList.get(i).relation = followToResponse.data.relation;
                                    break;
                                }
                            }
                        }
                        // The income list is handed to the adapter even when it is empty.
                        adapter.refreshIncomeEredarList(IncomeEredarList);
                    }

                } else {
                    // Any response other than code 200, including null, goes to the error helper
                    // with that response.
                    CodeUtil.getErrorCode(RankingsActivity.this, followToResponse);
                }
            }
        }, friendId, state + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with RESULT_OK means login finished; if MainActivity's static instance
        // exists, it is asked to run getMsgObserver. The list itself is reloaded by onResume.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //登录成功
            if (MainActivity.mainInstance != null)
                MainActivity.mainInstance.getMsgObserver();

        }
    }
}
