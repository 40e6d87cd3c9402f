/*
 * Shows a paged ranking list with pull-to-refresh and load-more. The first entry is also displayed
 * in a header above the list. The page field holds the page to request. A refresh resets it to 0,
 * a load-more advances it, and a failed load-more moves it back, so the same page is retried next
 * time. Results build up in fameRanList: a successful refresh clears it first, while load-more
 * appends. After each success, setDataUi fills the header from entry 0 and the adapter receives
 * the whole list.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.TrueLoveRankingsAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.TrueLoveMode;
import com.fenrevex.intelligentmusic.bean.net.TrueLoveResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class TrueLoveActivity extends BaseActivity {


    TopView topView;

    PullToRefreshLayout pullToRefresh;
    PullableListView listView;
    TrueLoveRankingsAdapter adapter;
    ImageView iv_user_icon;
    ImageView iv_sex;
    TextView tv_user_name;
    TextView tv_level;
    TextView tv_gong_xian_count;
    LinearLayout ll_no_friend;

    /**
     * Zero-based page sent as a string to APIService.trueLove.
     */
    int page = 0;

    /**
     * All entries loaded so far, across pages; entry 0 also feeds the header.
     */
    List<TrueLoveMode> fameRanList = new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_true_love);

        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setPullDownEnable(true);
        pullToRefresh.setPullUpEnable(true);

        // Inflated without a parent because it is attached only through addHeaderView.
        View view = LayoutInflater.from(this).inflate(R.layout.view_true_love_head, null);

        LinearLayout ll_head = view.findViewById(R.id.ll_head);
        ll_head.setBackgroundResource(R.drawable.ming_qi_bg);

        topView = ll_head.findViewById(R.id.topView);

        topView.setLeftImg(1);

        topView.setTitle(getResources().getString(R.string.true_love_rank));

        iv_user_icon = ll_head.findViewById(R.id.iv_user_icon);
        iv_sex = ll_head.findViewById(R.id.iv_sex);
        tv_user_name = ll_head.findViewById(R.id.tv_user_name);
        tv_level = ll_head.findViewById(R.id.tv_level);
        tv_gong_xian_count = ll_head.findViewById(R.id.tv_gong_xian_count);

        listView = findViewById(R.id.listView);
        // Added before setAdapter, which older ListView versions require for header views.
        listView.addHeaderView(view);
        adapter = new TrueLoveRankingsAdapter(this);

        listView.setAdapter(adapter);
        ll_no_friend = findViewById(R.id.ll_no_friend);

        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh starts over from the first page.
                page = 0;
                getTrueLoveData(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Advanced before the request so the call sends the next page.
                page += 1;
                getTrueLoveData(1);
            }
        });


        getTrueLoveData(0);
    }

    /**
     * type 0 marks a refresh and type 1 a load-more; it chooses which pull state to finish and
     * whether the list is replaced or extended.
     */
    private void getTrueLoveData(int type) {
        showDialog();
        APIService.trueLove(new Observer<TrueLoveResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(TrueLoveActivity.this, null);
                // The pull layout gets 1 on every failure path and 0 on every success path.
                if (type == 0) {
                    pullToRefresh.refreshFinish(1);
                } else if (type == 1) {
                    // Undoes the advance from onLoadMore, for example page 3 goes back to 2, so
                    // the next pull requests page 3 again.
                    page -= 1;
                    pullToRefresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(TrueLoveResponse trueLoveResponse) {
                dismissDialog();
                if (trueLoveResponse != null && trueLoveResponse.code == 200) {
                    // Only a refresh clears the old entries, and this happens after the response
                    // arrives, so a failed refresh keeps the list shown before.
                    if (type == 0) {
                        pullToRefresh.refreshFinish(0);
                        fameRanList.clear();
                    } else if (type == 1) {
                        pullToRefresh.loadmoreFinish(0);
                    }
                    fameRanList.addAll(trueLoveResponse.data);
                    // Runs before the adapter update so the header and the list reflect the same
                    // data.
                    setDataUi();
                    adapter.refreshList(fameRanList);
                } else {
                    CodeUtil.getErrorCode(TrueLoveActivity.this, null);
                    if (type == 0) {
                        pullToRefresh.refreshFinish(1);
                    } else if (type == 1) {
                        page -= 1;
                        pullToRefresh.loadmoreFinish(1);
                    }
                }
            }
        }, page + "");
    }

    private void setDataUi() {
        // The empty-state view stays visible while at most one entry exists, which means nothing
        // beyond the header's top entry.
        if (fameRanList.size() <= 1) ll_no_friend.setVisibility(View.VISIBLE);
        else ll_no_friend.setVisibility(View.GONE);
        if (fameRanList.size() > 0) {
            tv_gong_xian_count.setVisibility(View.VISIBLE);
            iv_sex.setVisibility(View.VISIBLE);
            iv_user_icon.setVisibility(View.VISIBLE);
            tv_user_name.setVisibility(View.VISIBLE);
            tv_level.setVisibility(View.VISIBLE);
            TrueLoveMode fameRankMode = fameRanList.get(0);
            // The contribution text is the localized label, a space and the entry's money value.
            tv_gong_xian_count.setText(getResources().getString(R.string.gong_xian) + " " + fameRankMode.money);
            tv_user_name.setText(fameRankMode.userInfo.nick);
            tv_level.setText("Lv." + fameRankMode.userInfo.level);
            if (TextUtils.isEmpty(fameRankMode.userInfo.icon)) {
                iv_user_icon.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(this).load(OssUtils.getRealUrl(fameRankMode.userInfo.icon, 1)).into(iv_user_icon);
            }
            // "1" and "2" select the two sex icons; any other value, including null, hides the
            // icon.
            if ("1".equals(fameRankMode.userInfo.sex)) {
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.mipmap.sex_man);
            } else if ("2".equals(fameRankMode.userInfo.sex)) {
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.mipmap.sex_woman);
            } else {
                iv_sex.setVisibility(View.GONE);
            }
        } else {
            // With no entries, every header field is hidden rather than left holding an old value.
            tv_gong_xian_count.setVisibility(View.GONE);
            iv_sex.setVisibility(View.GONE);
            iv_user_icon.setVisibility(View.GONE);
            tv_user_name.setVisibility(View.GONE);
            tv_level.setVisibility(View.GONE);
        }
    }
}
