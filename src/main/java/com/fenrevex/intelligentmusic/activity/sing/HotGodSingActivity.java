/*
 * Shows a pull-to-refresh list of works for one of four list kinds, chosen by the "type" extra,
 * and handles taps on each row. initData reads the extras. initView builds the list and its header
 * and starts the first load. initWidgetActions wires refresh, load-more and the sort tabs. Each
 * loader fills newOpusList and hands that same list to the adapter. Row taps open profiles or
 * detail screens, share, like, start a balance-based boost, or open a comment dialog whose state
 * (currentModelV, mCurrentHole, retData, nextCommentKey) the comment methods share; the isComment
 * and isLikeOpus flags hold back a second request until the first answers.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.contact.ReportFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.PersonMusicVideoAdapter;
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
import com.fenrevex.intelligentmusic.bean.net.HotOpusResponse;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.dialog.BoostBottomDialog;
import com.fenrevex.intelligentmusic.dialog.CommentDialog;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.chat.MessageCheckUtil;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 功能描述：热门，新的，歌曲
 */
public class HotGodSingActivity extends BaseVideoListActivity implements PersonMusicVideoAdapter.OnItemClickListener {
    private static final int CODE_TO_DETAIL = 1001;
    TopView topView;
    RelativeLayout rl_title;
    TextView tv_tip;

    TextView tv_friend;
    TextView tv_guanzhu;
    TextView tv_message;
    LinearLayout ll_fans;
    PullToRefreshLayout pullToRefresh;
    /**
     * Selected sort tab: 0, 1 or 3, matching the cases in setTitleUi. There is no tab 2. It starts
     * at 0, so the first load uses the first tab.
     */
    int index = 0;
    PullableListView listView;
    private View ll_guan_zhu;

    /**
     * List kind from the launch extras: 1 loads through getHotMusic, 2 through getNewOpus, 3
     * through recommendMore and 4 through styleMore. It stays 0 when no extras are passed.
     */
    int type;
    String name;
    /**
     * Read only for type 4 and sent to styleMore as the style to list.
     */
    String styleId;
    /**
     * Zero-based page number, sent as a string with every list request. Refresh resets it to 0 and
     * load-more raises it before the request; a loader lowers it again when a load-more page comes
     * back empty.
     */
    int page = 0;
    /**
     * Sort key of the current tab ("1", "2" or "3"). Type 4 reuses it for refresh and to choose
     * which field of the last item becomes the load-more key.
     */
    String orderBy = "";
    /**
     * The one list behind the adapter. First loads and refreshes replace it, load-more appends to
     * it, and the delete callbacks remove items from it.
     */
    List<OpusModel> newOpusList = new ArrayList<>();
    private PersonMusicVideoAdapter adapter;
    private ShareDialog mShareDialog;
    /**
     * The work whose comment dialog is open. The comment-count tap sets it, and every comment
     * request, the reply intent and the report intent read it.
     */
    OpusModel currentModelV;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // Extras are optional; without them type stays 0 and name stays null.
        if (bundle != null) {
            type = bundle.getInt("type");
            name = bundle.getString("name");
            // Only the style list carries a style id, so for every other type styleId stays null.
            if (type == 4) {
                styleId = bundle.getString("style");
            }
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        // The layout has to be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_hot_god_sing);
        topView = findViewById(R.id.topView);

        topView.setLeftImg(1);
        // Each of the four known types uses the launch name as the title; any other type leaves
        // the title as the layout sets it.
        if (type == 1) {
            topView.setTitle(name);
        } else if (type == 2) {
            topView.setTitle(name);
        } else if (type == 3) {
            topView.setTitle(name);
        } else if (type == 4) {
            topView.setTitle(name);
        }
        rl_title = findViewById(R.id.rl_title);
        tv_friend = findViewById(R.id.tv_friend);
        tv_guanzhu = findViewById(R.id.tv_guanzhu);
        tv_message = findViewById(R.id.tv_message);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        // Both pull directions are enabled; the listener set in initWidgetActions decides what
        // each one loads for the current type.
        pullToRefresh.setPullDownEnable(true);
        pullToRefresh.setPullUpEnable(true);
        listView = findViewById(R.id.listView);
        // The header is inflated without a parent. It holds the count tip shown for short lists
        // and a fans row that this screen always hides.
        View view = LayoutInflater.from(this).inflate(R.layout.view_guan_zhu_list_head, null);
        tv_tip = view.findViewById(R.id.tv_tip);
        ll_guan_zhu = view.findViewById(R.id.ll_guan_zhu);
        // The header is added before setAdapter; older ListView versions reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(view);
        ll_fans = view.findViewById(R.id.ll_fans);
        ll_fans.setVisibility(View.GONE);
        // Types 1, 2 and 3 hide the sort tab bar, so only type 4 shows tabs.
        if (type == 1) {
            adapter = new PersonMusicVideoAdapter(this);
            rl_title.setVisibility(View.GONE);


        } else if (type == 2) {
            rl_title.setVisibility(View.GONE);
            adapter = new PersonMusicVideoAdapter(this);
        } else if (type == 3) {
            rl_title.setVisibility(View.GONE);
            adapter = new PersonMusicVideoAdapter(this);
        } else if (type == 4) {
            adapter = new PersonMusicVideoAdapter(this);

        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        // Type 3 has no sort tabs, so it loads the recommended list at once with refreshType 0.
        // The other types load through the tab chosen by index.
        if (type != 3) {
            setTitleUi();
        } else {
            recommendMore(0);
        }
        // The comment dialog has to exist before a row tap can reach getCommentList, whose
        // callbacks draw into it.
        initDialog();
        adapter.setOnItemClickListener(this);
    }

    /**
     * Marks the tab chosen by index as selected, resets page to 0, stores the sort key in orderBy
     * and reloads the first page with refreshType 0 for the current type. Type 3 matches no branch
     * and only changes which tab looks selected. Example: for type 4, index 1 stores "1" and calls
     * getStyleMoreList("1", "", 0).
     */
    private void setTitleUi() {
        switch (index) {
            case 0: {
                tv_friend.setSelected(true);
                tv_guanzhu.setSelected(false);
                tv_message.setSelected(false);
                if (type == 1) {
                    page = 0;
                    orderBy = "2";
                    getHotSingData("2", 0);
                } else if (type == 2) {
                    page = 0;
                    orderBy = "1";
                    getNewOpus("1", 0);
                } else if (type == 4) {
                    page = 0;
                    orderBy = "2";
                    // An empty last key asks the style list for its first page.
                    getStyleMoreList("2", "", 0);
                }

                break;
            }
            case 1: {
                tv_friend.setSelected(false);
                tv_guanzhu.setSelected(true);
                tv_message.setSelected(false);
                if (type == 1) {
                    page = 0;
                    orderBy = "1";
                    getHotSingData("1", 0);
                } else if (type == 2) {
                    page = 0;
                    orderBy = "1";
                    getNewOpus("1", 0);
                } else if (type == 4) {
                    page = 0;
                    orderBy = "1";
                    getStyleMoreList("1", "", 0);
                }
                break;
            }
            case 3: {
                tv_friend.setSelected(false);
                tv_guanzhu.setSelected(false);
                tv_message.setSelected(true);
                if (type == 1) {
                    page = 0;
                    orderBy = "3";
                    getHotSingData("3", 0);
                } else if (type == 2) {
                    page = 0;
                    orderBy = "3";
                    getNewOpus("3", 0);
                } else if (type == 4) {
                    page = 0;
                    orderBy = "3";
                    getStyleMoreList("3", "", 0);
                }
                break;
            }
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // refreshType 1 marks a pull-down refresh and 2 a load-more. The loaders use it to choose
        // between replacing and appending, and which finish call to make on the pull layout.
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh sends a fixed sort key for types 1 and 2, but the stored orderBy for
                // type 4.
                if (type == 1) {
                    page = 0;
                    getHotSingData("2", 1);
                } else if (type == 2) {
                    page = 0;
                    getNewOpus("1", 1);
                } else if (type == 4) {
                    page = 0;
                    getStyleMoreList(orderBy, "", 1);
                } else if (type == 3) {
                    page = 0;
                    recommendMore(1);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (type == 1) {
                    // page is raised before the request. If that page comes back empty, the loader
                    // lowers it again, so the next load-more asks for the same page.
                    page++;
                    getHotSingData("2", 2);
                } else if (type == 2) {
                    page++;
                    getNewOpus("1", 2);
                } else if (type == 4) {
                    page++;
                    // Type 4 pages by the last loaded item's value in the current sort field:
                    // publish time for "1", view count for "2" and like count for "3". If the list
                    // is empty or the sort key matches none of these, the key stays empty, as on a
                    // first load.
                    String lastKey = "";
                    if (newOpusList.size() != 0) {
                        if ("1".equals(orderBy)) {
                            lastKey = newOpusList.get(newOpusList.size() - 1).publish_time + "";
                        } else if ("2".equals(orderBy)) {
                            lastKey = newOpusList.get(newOpusList.size() - 1).getViewNum();
                        } else if ("3".equals(orderBy)) {
                            lastKey = newOpusList.get(newOpusList.size() - 1).likeNum + "";
                        }
                    }
                    getStyleMoreList(orderBy, lastKey, 2);
                } else if (type == 3) {
                    page++;
                    recommendMore(2);
                }
            }
        });
        // Each tab reloads only when it is not already selected, so tapping the active tab again
        // sends no request.
        tv_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index != 0) {
                    index = 0;
                    setTitleUi();
                }
            }
        });
        tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index != 1) {
                    index = 1;
                    setTitleUi();
                }
            }
        });
        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index != 3) {
                    index = 3;
                    setTitleUi();
                }
            }
        });
    }

    /**
     * Colors a title in three parts split at its first and last space. The text before the first
     * space, and the text from the last space to the end, get one color; the middle part gets
     * another. Example: "You have 7 works" has its first space at 3 and its last at 10, so the
     * spans cover 0 to 3, 3 to 10 and 10 to 16. The content needs a space, because indexOf returns
     * -1 without one.
     */
    public Spannable getTitleDetail(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int index = content.indexOf(" ");
        int index2 = content.lastIndexOf(" ");
        int index3 = content.length();

        ForegroundColorSpan purpleSpan = new ForegroundColorSpan(Color.parseColor("#fc00ff"));
        builder.setSpan(purpleSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#f7cb68"));
        builder.setSpan(yellowSpan, index, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan purpleSpan2 = new ForegroundColorSpan(Color.parseColor("#fc00ff"));
        builder.setSpan(purpleSpan2, index2, index3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Loads one page of the hot list for the sort key at the current page and merges it into
     * newOpusList. refreshType 0 replaces the list without touching the pull layout, 1 replaces it
     * and ends the refresh, 2 appends and ends the load-more. The parameter named type is the sort
     * key and hides the type field inside this method.
     */
    private void getHotSingData(String type, final int refreshType) {
        // The progress dialog shown here is dismissed in both onError and onNext.
        showDialog();
        APIService.getHotMusic(new Observer<HotOpusResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(HotGodSingActivity.this, null);
                // A failure ends the matching pull animation with state 1. An initial load
                // (refreshType 0) has no animation to end.
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(HotOpusResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    if (refreshType == 1) {
                        newOpusList.clear();
                        newOpusList.addAll(response.data);
                        pullToRefresh.refreshFinish(0);
                    } else if (refreshType == 2) {
                        // An empty page steps page back by one. Example: page was 1, load-more
                        // raised it to 2 and page 2 came back empty, so page returns to 1 and the
                        // next load-more asks for 2 again.
                        if (response.data.size() == 0) {
                            page--;
                        }
                        newOpusList.addAll(response.data);
                        pullToRefresh.loadmoreFinish(0);
                    } else {
                        newOpusList.clear();
                        newOpusList.addAll(response.data);
                    }
                    // The header tip appears only for short lists. At 20 or more items it is
                    // hidden; below that it shows the count. Example: 7 items put "7" into the
                    // count string, which then goes through getTitleDetail.
                    if (newOpusList.size() >= 20) {
                        ll_guan_zhu.setVisibility(View.GONE);
                    } else {
                        ll_guan_zhu.setVisibility(View.VISIBLE);
                        tv_tip.setText(getTitleDetail(String.format(getResources().getString(R.string.hot_god_sing_count),
                                newOpusList.size() + "")));
                    }
                    // The adapter gets the same list object after every successful load.
                    adapter.refreshData(newOpusList);
                } else {
                    // A null response or a code other than 200 goes to CodeUtil with the response;
                    // a transport error in onError passes null instead.
                    CodeUtil.getErrorCode(HotGodSingActivity.this, response);
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                }
            }
        }, page + "", type);
    }

    /**
     * Same flow as getHotSingData, but the page comes from getNewOpus.
     */
    private void getNewOpus(String type, final int refreshType) {
        showDialog();
        APIService.getNewOpus(new Observer<HotOpusResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(HotGodSingActivity.this, null);
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(HotOpusResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    if (refreshType == 1) {
                        newOpusList.clear();
                        newOpusList.addAll(response.data);
                        pullToRefresh.refreshFinish(0);
                    } else if (refreshType == 2) {
                        if (response.data.size() == 0) {
                            page--;
                        }
                        newOpusList.addAll(response.data);
                        pullToRefresh.loadmoreFinish(0);
                    } else {
                        newOpusList.clear();
                        newOpusList.addAll(response.data);
                    }
                    if (newOpusList.size() >= 20) {
                        ll_guan_zhu.setVisibility(View.GONE);
                    } else {
                        ll_guan_zhu.setVisibility(View.VISIBLE);
                        tv_tip.setText(getTitleDetail(String.format(getResources().getString(R.string.hot_god_sing_count),
                                newOpusList.size() + "")));
                    }
                    adapter.refreshData(newOpusList);
                } else {
                    CodeUtil.getErrorCode(HotGodSingActivity.this, response);
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                }
            }
        }, page + "", type);
    }

    /**
     * Same flow as getHotSingData for the style list. It sends the page, styleId, the last-item
     * key lastK and the sort key.
     */
    private void getStyleMoreList(String type, String lastK, final int refreshType) {
        showDialog();
        APIService.styleMore(new Observer<HotOpusResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(HotGodSingActivity.this, null);
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(HotOpusResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    if (refreshType == 1) {
                        newOpusList.clear();
                        newOpusList.addAll(response.data);
                        pullToRefresh.refreshFinish(0);
                    } else if (refreshType == 2) {
                        if (response.data.size() == 0) {
                            page--;
                        }
                        newOpusList.addAll(response.data);
                        pullToRefresh.loadmoreFinish(0);
                    } else {
                        newOpusList.clear();
                        newOpusList.addAll(response.data);
                    }
                    if (newOpusList.size() >= 20) {
                        ll_guan_zhu.setVisibility(View.GONE);
                    } else {
                        ll_guan_zhu.setVisibility(View.VISIBLE);
                        tv_tip.setText(getTitleDetail(String.format(getResources().getString(R.string.hot_god_sing_count),
                                newOpusList.size() + "")));
                    }
                    adapter.refreshData(newOpusList);
                } else {
                    CodeUtil.getErrorCode(HotGodSingActivity.this, response);
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                }
            }
        }, page + "", styleId, lastK, type);
    }

    /**
     * Same flow as getHotSingData for the recommended list. It sends only the page, with no sort
     * key.
     */
    private void recommendMore(final int refreshType) {
        showDialog();
        APIService.recommendMore(new Observer<HotOpusResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(HotGodSingActivity.this, null);
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(HotOpusResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    if (refreshType == 1) {
                        newOpusList.clear();
                        newOpusList.addAll(response.data);
                        pullToRefresh.refreshFinish(0);
                    } else if (refreshType == 2) {
                        if (response.data.size() == 0) {
                            page--;
                        }
                        newOpusList.addAll(response.data);
                        pullToRefresh.loadmoreFinish(0);
                    } else {
                        newOpusList.clear();
                        newOpusList.addAll(response.data);
                    }
                    if (newOpusList.size() >= 20) {
                        ll_guan_zhu.setVisibility(View.GONE);
                    } else {
                        ll_guan_zhu.setVisibility(View.VISIBLE);
                        tv_tip.setText(getTitleDetail(String.format(getResources().getString(R.string.hot_god_sing_count),
                                newOpusList.size() + "")));
                    }
                    adapter.refreshData(newOpusList);
                } else {
                    CodeUtil.getErrorCode(HotGodSingActivity.this, response);
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                }
            }
        }, page + "");
    }

    @Override
    public void onClick(final PersonMusicVideoAdapter.BaseViewHolder holder, final OpusModel item, final UserInfoModel customer, final int pos, View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.iv_user_icon:
                case R.id.tv_user_name:
                    //点击用户,查看个人信息
                    Intent intent = new Intent(HotGodSingActivity.this, FriendInfoActivity.class);
                    // The profile screen gets the poster's id, nickname and icon from the row's
                    // user.
                    intent.putExtra("friendId", customer.userId);
                    intent.putExtra("nickName", customer.nick);
                    intent.putExtra("FriendIcon", customer.icon);
                    startActivity(intent);
                    break;
                case R.id.tv_boost_count:
                    //助力
                    if (SharedPrefsHelper.getValue("isLogin", false)) {
                        // Boost runs in steps: fetch balance, boost dialog, confirm dialog, then
                        // the boost request.
                        getBalance(customer.nick, holder, item);
                    } else {
                        gotoLogin();
                    }

                    break;
                case R.id.tv_comment_count:
                    if (SharedPrefsHelper.getValue("isLogin", false)) {
                        //评论
                        if (isComment) {
                            // Clearing isComment blocks a second comment-list request while one is
                            // pending. getCommentList sets it back in both its callbacks.
                            isComment = false;
                            // The holder and item are kept so addComment and deleteComment can
                            // redraw this row's comment count later.
                            mCurrentHole = holder;
                            currentModelV = item;
                            // An empty key asks for the first page of comments.
                            nextCommentKey = "";
                            getCommentList(0);
                        }
                    } else {
                        gotoLogin();
                    }

                    break;
                case R.id.video_more:
                    // Only video works (item type 4) have a video view, so the holder is cast and
                    // its URL passed only for them. Other works pass an empty string.
                    executeMore(item, pos, item.type == 4 ? ((PersonMusicVideoAdapter.VideoViewHolder) holder).videoView.getUrl() : "");
                    break;
                case R.id.tv_share_count:
                    if (SharedPrefsHelper.getValue("isLogin", false)) {
                        // The share dialog and its listener are built on every tap, for the
                        // tapped item, holder and position.
                        mShareDialog = ShareDialog.getDefaultShareDialog(HotGodSingActivity.this, item.userInfo, item.type == 4, false);
                        mShareDialog.show();
                        mShareDialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                            @Override
                            public void onClick(final DialogItemModel model) {
                                if (mShareDialog != null) {
                                    mShareDialog.dismiss();
                                }
                                ShareModel shareModel = new ShareModel(HotGodSingActivity.this, item);
                                // The share request gets the chosen target's type, the work
                                // wrapped in a ShareModel, and the player URL for videos (empty
                                // otherwise).
                                SimpleService.shareProduct(model.type, HotGodSingActivity.this, null, -1,
                                        shareModel, item.type == 4 ? ((PersonMusicVideoAdapter.VideoViewHolder) holder).videoView.getUrl() : "",
                                        new SimpleService.OnServiceEListener<BaseModel>() {
                                            @Override
                                            public void onError(Throwable e) {
                                                // The failure toast is posted through runOnUiThread
                                                // and skipped once the screen is finishing.
                                                if (HotGodSingActivity.this != null && !HotGodSingActivity.this.isFinishing()) {
                                                    HotGodSingActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            HotGodSingActivity.this.toast(R.string.share_failed_again);
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onSuccess(BaseModel model2) {
                                                // Share item type 12 only shows the
                                                // reduce_relative_because_of_uninterest toast. It
                                                // leaves the share count and the row as they are.
                                                if (model.type == 12) {
                                                    HotGodSingActivity.this.toast(R.string.reduce_relative_because_of_uninterest);
                                                } else {
                                                    // The share count is redrawn only on video holders.
                                                    if (holder instanceof PersonMusicVideoAdapter.VideoViewHolder) {
                                                        ((PersonMusicVideoAdapter.VideoViewHolder) holder).updateShare(item, pos);
                                                    }

                                                    if (HotGodSingActivity.this != null && !HotGodSingActivity.this.isFinishing()) {
                                                        HotGodSingActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                HotGodSingActivity.this.toast(R.string.share_success);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        });
                            }
                        });
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.tv_collect_count:
                    if (SharedPrefsHelper.getValue("isLogin", false)) {
                        //点赞
                        if (isLikeOpus) {
                            // isLikeOpus blocks repeated like taps until updateLike or
                            // updateLikeVideo gets an answer. The like state itself changes only
                            // after the server confirms it.
                            isLikeOpus = false;
                            // Videos and audio works use different like requests.
                            if (item.type == 4) {
                                updateLikeVideo(holder, item);
                            } else {
                                updateLike(holder, item);
                            }
                        }

                    } else {
                        gotoLogin();
                    }

                    break;
                case R.id.tv_play_count:
                // A view id of -1 is handled like the play count. It opens VideoDetailActivity for
                // videos and MusicDetailActivity with the opus id otherwise.
                case -1:
                    if (item.type == 4) {
                        //视频
                        VideoDetailActivity.startDetail(this, null, item, 0L);
                    } else {
                        //音频
                        Intent intent5 = new Intent(HotGodSingActivity.this, MusicDetailActivity.class);
                        intent5.putExtra("KEY_OPUS_ID", item.opus_id);
                        startActivity(intent5);
                    }
                    break;
                case R.id.rl_sing_layout:
                    // The song row always opens MusicDetailActivity, whatever the work type.
                    Intent intent5 = new Intent(HotGodSingActivity.this, MusicDetailActivity.class);
                    intent5.putExtra("KEY_OPUS_ID", item.opus_id);
                    startActivity(intent5);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取余额
     */
    private void getBalance(String nick, final PersonMusicVideoAdapter.BaseViewHolder holder, final OpusModel item) {
        // Fetches the balance and the boost rate. The boost dialog opens only for a non-null
        // response with code 200; errors are ignored.
        APIService.getZingBalance(new Observer<ZingBalance>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ZingBalance o) {
                if (o != null) {
                    if (o.code == 200) {
                        showBootomDialog(nick, holder, item, o.balance, o.zingToBoostRate);
                    }
                }

            }
        });
    }

    /**
     * 底部弹窗
     */
    private void showBootomDialog(String nick, final PersonMusicVideoAdapter.BaseViewHolder holder, final OpusModel item, double balance, int zingToBoostRate) {
        // Builds a new boost dialog on each call and shows the balance and the rate as its tip.
        BoostBottomDialog boostBottomDialog = new BoostBottomDialog(this);
        boostBottomDialog.setBalance(balance);
        boostBottomDialog.setTip(zingToBoostRate);
        boostBottomDialog.setEnsureOnClick(v -> {
            //确认
            String input = boostBottomDialog.getInput();
            String result = boostBottomDialog.getResult();
            // An empty amount shows a prompt and keeps the dialog open. Otherwise the confirm
            // dialog opens with the typed input and the dialog's computed result, and this dialog
            // closes.
            if (TextUtils.isEmpty(input)) {
                ToastUtil.toast(this, getString(R.string.input_boost_amount));
            } else {
                showEnsure(input, result, nick, holder, item);
                boostBottomDialog.dismiss();
            }
        });
        boostBottomDialog.show();
    }

    /**
     * 显示确认框
     */
    private void showEnsure(final String input, final String result, String nick, final PersonMusicVideoAdapter.BaseViewHolder holder, final OpusModel item) {
        // Only its buttons can close the confirm dialog. The left button has no listener; the
        // right one sends the boost and then dismisses.
        final SimpleDialog simpleDialog = new SimpleDialog(this);
        simpleDialog.setContent(input, nick);
        simpleDialog.setDetail(result, nick);
        simpleDialog.setDialogCancelable(false);
        simpleDialog.setDialogCanceledOnTouchOutside(false);
        simpleDialog.setLeftListener(null);
        simpleDialog.setRightListener(v -> {
            //确认
            boostWork(input, result, holder, item);
            simpleDialog.dismiss();
        });
        simpleDialog.showDialog();
    }

    private void boostWork(final String input, final String result, final PersonMusicVideoAdapter.BaseViewHolder holder, final OpusModel item) {
        // Sends the boost with the result, the input and the opus id. On code 200 the parsed
        // result is added to likeNum and the row redrawn. Example: likeNum 40 and result "5" give
        // 45. result has to parse as an integer here.
        APIService.getboostwork(new Observer<BaseModel>() {
            @Override

            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast(getString(R.string.net_not_work));
            }

            @Override
            public void onNext(BaseModel o) {
                if (o != null && o.code == 200) {
                    ToastUtil.toast(HotGodSingActivity.this, getResources().getString(R.string.boost_success));
                    item.likeNum += Integer.parseInt(result);
                    holder.updateLike(item);
                } else {
                    // A null response or a code other than 200 goes to the base toast with the
                    // model.
                    toast(o);
                }
            }
        }, result, input, item.opus_id);
    }

    @Override
    public void onTopClick(int topicId) {
        // A topic tap goes through getTopicData before any screen opens.
        getTopicData(topicId);
    }

    /**
     * 获取话题数据,详情
     */
    private void getTopicData(int topicId) {
        // Fetches the topic first and opens TopicActivity with its id only on code 200. Other
        // codes show the server's message; a null response does nothing.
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
                        Intent intent = new Intent(HotGodSingActivity.this, TopicActivity.class);
                        intent.putExtra("topicId", topicId);
                        HotGodSingActivity.this.startActivity(intent);
                    } else {
                        toast(topicGetModel.msg);
                    }
                }
            }
        }, topicId);
    }

    @Override
    protected void deleteMusicVideo(final OpusModel item, int pos) {
        // Deletes a video work. On code 200 the item is removed from newOpusList by equals and the
        // adapter redrawn; other codes show a failure toast. Errors are only printed.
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
                    newOpusList.remove(item);
                    adapter.refreshData(newOpusList);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, item.opus_id);
    }

    @Override
    protected void deleteMusic(final OpusModel item, int pos) {
        // Removes an audio work by sending status "3" through changeStatus. The list update
        // matches deleteMusicVideo.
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
                    newOpusList.remove(item);
                    adapter.refreshData(newOpusList);
                } else {
                    toast(R.string.delete_failed);
                }
            }
        }, item.opus_id,"3");
    }

    //评论Dialog
    private CommentDialog mCommentDialog;
    /**
     * Holder of the row whose comments are open. Its comment count is redrawn after each add and
     * delete.
     */
    PersonMusicVideoAdapter.BaseViewHolder mCurrentHole;
    /**
     * True while no comment-list request is pending.
     */
    boolean isComment = true;
    /**
     * Paging key for the comment list. Empty asks for the first page; otherwise it holds the
     * nextKey from the last successful answer.
     */
    String nextCommentKey = "";
    /**
     * True while no like request is pending.
     */
    boolean isLikeOpus = true;
    /**
     * Comments shown in the dialog. Fresh loads replace them, next-page loads append, and
     * deleteComment removes one.
     */
    private List<CommentOneModel> retData = new ArrayList<>();

    String userId;// 用户的Id


    // 底部弹框
    private BaseBottomDialog iconDialog1;
    List<DialogItemModel> iconModels1 = new ArrayList<>();

    /**
     * Creates the comment dialog once and routes its actions. num 0 deletes a comment, 1 opens the
     * reply screen, 2 loads the next page, and 3 reloads from the first page after a failed load.
     */
    private void initDialog() {

        // The stored customer id, or an empty string when none is saved.
        userId = SharedPrefsHelper.getValue("customer_id", "");
        //评论对话框
        mCommentDialog = new CommentDialog(this, R.style.my_dialog);
        mCommentDialog.setMyDialogInterface(new CommentDialog.MyDialogInterface() {
            @Override
            // 点击 评论 回复 举报
            public void onClick(int num, CommentOneModel commentOneModel) {
                if (num == 0) {
                    deleteComment(commentOneModel);
                } else if (num == 1) {
                    // 回复
                    Intent intent = new Intent(HotGodSingActivity.this, SecondCommentActivity.class);
                    intent.putExtra("comment", commentOneModel.commentsOneId);
                    // currentModelV was set by the comment tap that opened this dialog.
                    intent.putExtra("opus_id", currentModelV.opus_id);
                    intent.putExtra("comment_userID", commentOneModel.customerId);
                    startActivity(intent);
                    mCommentDialog.dismiss();

                } else if (num == 2) {
                    getCommentList(1);
                } else if (num == 3) {//再次重连
                    nextCommentKey = "";
                    getCommentList(2);
                }
            }

            @Override
            public void send(final String content, final String commentsParentId, String customerId2, final String commentsId) {
               // Sending does nothing unless the login flag is set.
               if (SharedPrefsHelper.getValue("isLogin",false)) {
                   String customerId = customerId2;
                   // With no target user, the comment is addressed to the owner of the open work.
                   if (TextUtils.isEmpty(customerId2) && currentModelV != null && currentModelV.userInfo != null) {
                       customerId = currentModelV.userInfo.userId;
                   }
                   //评论接口
                   if (MessageCheckUtil.isCanUse(content)) {
                       //非法词语处理
                       String becomeStr = MessageCheckUtil.uploadMsg(content);
                       // When MessageCheckUtil.isCanUse returns true, the text is not posted. It
                       // and its converted form go to addBadWords, and the comment list reloads
                       // from its first page.
                       addBadWords(content, becomeStr);
                       nextCommentKey = "";
                       getCommentList(0);
                   } else {
                       addComment(content, commentsParentId, customerId, commentsId);
                   }
               }
            }

            @Override
            public void reportComment(final String comments, final String commentsId, final String commentsParentId, final String user_id) {
                //举报好友(作品的评论)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The menu is rebuilt on each report, so it always holds one item whose
                        // position id is 1.
                        iconModels1.clear();
                        iconModels1.add(new DialogItemModel(getResources().getString(R.string.report_friend), R.mipmap.ju_bao_icon, 1));
                        iconDialog1 = new BaseBottomDialog(HotGodSingActivity.this, R.style.my_dialog, iconModels1);
                        iconDialog1.show();
                        iconDialog1.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // 功能选择之后就消失
                                if (position == 1) {
                                    // 举报好友
                                    Intent intent1 = new Intent(HotGodSingActivity.this, ReportFriendActivity.class);
                                    // Type "3" marks the report as being about a comment on a
                                    // work.
                                    intent1.putExtra("type", "3");//作品的评论
                                    intent1.putExtra("friendId", user_id);
                                    intent1.putExtra("opus_id", currentModelV.opus_id);
                                    intent1.putExtra("commentsId", commentsId);//评论ID
                                    intent1.putExtra("commentsParentId", commentsParentId);
                                    intent1.putExtra("comments", comments);
                                    startActivity(intent1);
                                }
                                // The menu closes after any item is picked.
                                iconDialog1.dismiss();
                            }
                        });
                    }
                });
            }

            /**
             * 查看好友的个人信息
             */
            @Override
            public void lookFriend(final String id, final String nick_name, final String icon) {
                // The profile screen opens on the UI thread and the comment dialog closes behind
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent2 = new Intent(HotGodSingActivity.this, FriendInfoActivity.class);
                        intent2.putExtra("friendId", id);
                        intent2.putExtra("nickName", nick_name);
                        intent2.putExtra("FriendIcon", icon);
                        startActivity(intent2);
                        mCommentDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Loads a page of comments for currentModelV, starting at nextCommentKey, and shows it in the
     * dialog. num 0 and 2 replace retData; 1 appends to it. Every path, including errors and bad
     * codes, shows the dialog with the data it has, passing num and the work's comment count.
     */
    private void getCommentList(final int num) {
        APIService.commentList(new Observer<CommentListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error the dialog shows the old data and isComment is freed, so the user can
                // try again.
                mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), num, currentModelV.commentNum);
                isComment = true;
            }

            @Override
            public void onNext(CommentListResponse response) {
                isComment = true;
                if (response != null && response.code == 200) {
                    // Each successful answer stores the new key, so the next num 1 call continues
                    // after this page.
                    nextCommentKey = response.nextKey;
                    if (num == 0) {
                        //正常刷新
                        nextCommentKey = response.nextKey;
                        retData.clear();
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), num, currentModelV.commentNum);
                    } else if (num == 1) {
                        nextCommentKey = response.nextKey;
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), num, currentModelV.commentNum);
                    } else if (num == 2) {
                        //重连时点击了refresh刷新
                        nextCommentKey = response.nextKey;
                        retData.clear();
                        retData.addAll(response.retData);
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), num, currentModelV.commentNum);
                    }
                } else {
                    mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), num, currentModelV.commentNum);
                }
            }

        }, currentModelV.opus_id, nextCommentKey);
    }

    /**
     * 添加评论
     *
     * @param content           评论内容
     * @param customerId        被评论的用户ID
     */
    private void addComment(String content, String commentsParentId, String customerId, String replyUserId) {
        // Without an open work there is nothing to comment on.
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
                if (addCommentModel != null) {
                    if (addCommentModel.code == 200) {
                        //添加评论成功，刷新评论列表
                        nextCommentKey = "";
                        // The local count goes up by one and the row is redrawn before the list
                        // reloads from the first page.
                        currentModelV.commentNum = currentModelV.commentNum + 1;
                        if (mCurrentHole != null) {
                            mCurrentHole.updateComment(currentModelV);
                        }
                        getCommentList(0);
                    }
                }
            }
        }, currentModelV.opus_id, commentsParentId, content, customerId, replyUserId);
    }

    private void deleteComment(final CommentOneModel commentOneModel) {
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
                if (baseModel != null) {
                    if (baseModel.code == 200) {
                        retData.remove(commentOneModel);
                        // The count drops by the deleted comment plus its countTwo value. Example:
                        // commentNum 10 and countTwo 3 give 10 - (3 + 1) = 6.
                        int num = commentOneModel.countTwo + 1;
                        currentModelV.commentNum = currentModelV.commentNum - num;
                        if (mCurrentHole != null) {
                            mCurrentHole.updateComment(currentModelV);
                        }
                        // The dialog is redrawn from the local list, with num 0 and no new
                        // request.
                        mCommentDialog.showCommentDialog(retData, nextCommentKey, mCommentDialog.isShowing(), 0, currentModelV.commentNum);
                    }
                }
            }
        }, currentModelV.opus_id, commentOneModel.commentsOneId, "");
    }

    /**
     * @param content  内容
     * @param becomStr 非法词汇
     */
    private void addBadWords(String content, String becomStr) {
        // Reports the text and its converted form for the stored customer id. The answer is
        // ignored.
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
        }, SharedPrefsHelper.getValue("customer_id", ""), "6 ", content, becomStr);
    }

    /**
     * Toggles the like on a video work. Only after code 200 is isLike flipped between 0 and 1 and
     * likeNum moved by one. Example: isLike 0 with likeNum 9 becomes 1 and 10, and a second toggle
     * returns them to 0 and 9. Both callbacks free isLikeOpus.
     */
    public void updateLikeVideo(final PersonMusicVideoAdapter.BaseViewHolder holder, final OpusModel item) {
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
                    if (item.isLike == 0) {
                        item.isLike = 1;
                        item.likeNum = item.likeNum + 1;
                    } else {
                        item.isLike = 0;
                        item.likeNum = item.likeNum - 1;
                    }
                    // The row is redrawn from the changed item, so the shown count and state match
                    // newOpusList.
                    holder.updateLike(item);
                } else {
                    toast(R.string.net_not_work);
                }
            }
        }, item.opus_id);
    }

    /**
     * The same toggle as updateLikeVideo, sent through dealLike for audio works.
     */
    public void updateLike(final PersonMusicVideoAdapter.BaseViewHolder holder, final OpusModel item) {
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
                    if (item.isLike == 0) {
                        item.isLike = 1;
                        item.likeNum = item.likeNum + 1;
                    } else {
                        item.isLike = 0;
                        item.likeNum = item.likeNum - 1;
                    }
                    holder.updateLike(item);
                } else {
                    toast(R.string.net_not_work);
                }
            }
        }, item.opus_id);
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login that returns RESULT_OK, the main screen, if it exists, is asked to refresh
        // its message observer.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (MainActivity.mainInstance != null) {
                        MainActivity.mainInstance.getMsgObserver();
                    }
                    break;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Video playing in the list is paused when the screen leaves the foreground.
        if (adapter != null) {
            adapter.pauseVideo();
        }
    }

}
