/*
 * Lets the user pick one of their own works from a paged grid and returns it to the caller as an
 * activity result. Two tabs switch the queried type between 1 and 2. Switching tabs, pulling down
 * and first opening all reload from page 0. Pulling up fetches the next page, using the
 * publish_time of the last loaded item as a cursor. A tap in the adapter only records selectModel,
 * and the right-hand top button returns it. Every successful reload that replaces the list also
 * drops the selection.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SelectMyOpusAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.net.OpusListResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 选择我的创作
 */

public class SelectMySingActivity extends BaseActivity {


    TopView topView;
    GridView gridView;
    SelectMyOpusAdapter myOpusAdapter;
    PullToRefreshLayout pullToRefreshLayout;

    private View mEmptyView;
    RelativeLayout rl_mv;
    RelativeLayout rl_sing;
    TextView tv_mv;
    TextView tv_sing;
    View view_mv;
    View view_sing;
    /**
     * Holds the current tab, 1 or 2. It is sent to the server as a string and returned to the
     * caller in the "type" extra.
     */
    int type = 1;
    /**
     * Zero-based page index. Every full reload resets it to 0, and each pull-up advances it by
     * one.
     */
    int page = 0;
    /**
     * Accumulates rows across pages. It is cleared only when a full reload succeeds, so a failed
     * reload keeps the previous rows on screen.
     */
    List<OpusModel> myOpuse = new ArrayList<>();
    OpusModel selectModel;

    /**
     * Updates the tab highlight and underline for the current type, then starts a full reload with
     * refreshType 0. That mode clears the list without finishing any pull gesture. The method
     * reads rl_mv, tv_mv and view_mv, so it must not run before initView has looked them up.
     */
    private void setTitleUi() {
        rl_mv.setSelected(type == 1);
        rl_sing.setSelected(type == 2);

        tv_mv.setSelected(type == 1);
        tv_sing.setSelected(type == 2);

        view_mv.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        view_sing.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        page = 0;
        getMyOpus(0, type);
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_select_my_sing);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.send_my_sing));
        topView.setRightText(getResources().getString(R.string.send));
        gridView = (GridView) findViewById(R.id.gridView);
        myOpusAdapter = new SelectMyOpusAdapter(this);
        gridView.setAdapter(myOpusAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setPullDownEnable(true);
        pullToRefreshLayout.setPullUpEnable(true);
        // Pull-down restarts at page 0 with refreshType 1, and pull-up moves to the next page with
        // refreshType 2. The refreshType tells getMyOpus which pull animation to finish.
        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 0;
                getMyOpus(1, type);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                page = page + 1;
                getMyOpus(2, type);
            }
        });
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);
        ImageView mTv1 = (ImageView) findViewById(R.id.empty_image);
        mTv1.setImageResource(R.mipmap.no_my_create_icon);
        TextView mTv2 = (TextView) findViewById(R.id.empty_text);
        mTv2.setText(R.string.no_my_create_data);


        // Only remembers the tapped item; nothing is returned until the right-hand top button is
        // pressed.
        myOpusAdapter.setOnMyClickListener(new SelectMyOpusAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(OpusModel model) {
                selectModel = model;
            }
        });

        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                // Without a tapped item the user is asked to select one and the screen stays open.
                // time and type are turned into strings by concatenating with "".
                if (selectModel != null) {
                    Intent intent = new Intent();
                    intent.putExtra("name", selectModel.name);
                    intent.putExtra("opus_id", selectModel.opus_id);
                    intent.putExtra("time", "" + selectModel.time);
                    intent.putExtra("coverUrl", selectModel.cover_image_url);
                    intent.putExtra("type", "" + type);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toast(getResources().getString(R.string.select_opus));
                }
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });

        rl_mv = (RelativeLayout) findViewById(R.id.rl_mv);
        rl_sing = (RelativeLayout) findViewById(R.id.rl_sing);
        view_mv = findViewById(R.id.view_mv);
        view_sing = findViewById(R.id.view_sing);
        tv_mv = (TextView) findViewById(R.id.tv_mv);
        tv_sing = (TextView) findViewById(R.id.tv_sing);
        rl_mv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already active tab does nothing, so no reload starts.
                if (type != 1) {
                    type = 1;
                    setTitleUi();
                }

            }
        });
        rl_sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != 2) {
                    type = 2;
                    setTitleUi();
                }
            }
        });
        // Runs last because setTitleUi dereferences the tab views looked up just above. It
        // triggers the first load of type 1, page 0.
        setTitleUi();

    }

    /**
     * refreshType is 0 for a tab switch or first load, 1 for pull-down and 2 for pull-up. The type
     * parameter shadows the field and is the value that gets sent. The dialog shown here is
     * dismissed in both onError and onNext.
     */
    private void getMyOpus(final int refreshType, int type) {
        showDialog();
        // type: 1=mv 2=创作
        OpusModel model = null;
        try {
            // The cursor is taken only for later pages. For example, once page 0 has returned
            // items, a pull-up sets page to 1 and sends the last item's publish_time, while page 0
            // always sends "0".
            if (myOpuse.size() > 0 && page > 0) {
                model = myOpuse.get(myOpuse.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request arguments are the type, the stored customer_id, the page and the
        // publish_time cursor, all as strings.
        APIService.getOpusList(new rx.Observer<OpusListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // Only the pull gesture that started the request is finished; a refreshType 0
                // request has no gesture to end.
                if (refreshType == 1) {
                    pullToRefreshLayout.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefreshLayout.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(OpusListResponse opusListResponse) {
                dismissDialog();
                if (opusListResponse != null && opusListResponse.code == 200) {
                    // Full reloads (1 and 0) clear the rows and the selection before appending,
                    // while a pull-up (2) appends to the rows already there.
                    if (refreshType == 1) {
                        selectModel = null;
                        myOpuse.clear();
                        pullToRefreshLayout.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefreshLayout.loadmoreFinish(1);
                    } else {
                        selectModel = null;
                        myOpuse.clear();
                    }
                    myOpuse.addAll(opusListResponse.data);
                    // The empty view reflects the whole accumulated list, not just this page, so
                    // an empty later page leaves it hidden.
                    mEmptyView.setVisibility(myOpuse.size() == 0 ? View.VISIBLE : View.GONE);
                    // selectModel is handed to the adapter with the rows; after a full reload it
                    // is null.
                    myOpusAdapter.refreshDate(myOpuse, selectModel);
                } else {
                    if (refreshType == 1) {
                        pullToRefreshLayout.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefreshLayout.loadmoreFinish(1);
                    }
                }
            }
        }, "" + type, SharedPrefsHelper.getValue("customer_id", ""), page + "", model != null ? model.publish_time : "0");
    }

}
