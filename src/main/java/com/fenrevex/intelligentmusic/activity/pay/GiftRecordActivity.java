/*
 * Shows a user's gift records in two tabs, tab 2 for received records and tab 1 for use records.
 * Each tab has its own list, so switching tabs keeps what was already loaded. isUse holds the
 * selected tab. setTitleView restyles the tab headers, puts the selected list into the adapter
 * with an empty-state tip, then starts a fresh load. Pull-down reloads and pull-up appends through
 * giftRecord, whose callbacks store each reply under the tab that asked for it and then redraw the
 * current tab. Tapping a record opens FriendInfoActivity for that friend.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.GiftRecordAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.GiftRecordModel;
import com.fenrevex.intelligentmusic.bean.net.GiftReportResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 礼物记录
 */
public class GiftRecordActivity extends BaseActivity {

    TopView topView;
    LinearLayout ll_no_data;
    TextView tv_no_data_tip;
    /**
     * The jie_shou views belong to tab 2 (received) and the use views to tab 1; each tab has a
     * header text and an underline view that setTitleView switches between selected and
     * unselected.
     */
    RelativeLayout rl_jie_shou, rl_use;
    TextView tv_shou_shou, tv_use;
    View view_jie_shou, view_use;
    //1--使用记录。   2--收赠记录
    int isUse = 2;
    PullToRefreshLayout pullToRefresh;
    PullableListView listView;
    GiftRecordAdapter adapter;
    /**
     * Records for tab 1. The list is kept while tab 2 is shown, and its size is the offset sent
     * when loading more for tab 1.
     */
    List<GiftRecordModel> userRecord = new ArrayList<>();
    /**
     * Records for tab 2, kept and used as an offset the same way as userRecord.
     */
    List<GiftRecordModel> receiveRecord = new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_gift_record);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.gift_record));
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        ll_no_data.setVisibility(View.GONE);
        rl_jie_shou = (RelativeLayout) findViewById(R.id.rl_jie_shou);
        rl_use = (RelativeLayout) findViewById(R.id.rl_use);
        tv_shou_shou = (TextView) findViewById(R.id.tv_shou_shou);
        tv_use = (TextView) findViewById(R.id.tv_use);
        view_jie_shou = findViewById(R.id.view_jie_shou);
        view_use = findViewById(R.id.view_use);

        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.pullToRefresh);
        // Both gestures are enabled here; their handlers are attached in initWidgetActions.
        pullToRefresh.setPullDownEnable(true);
        pullToRefresh.setPullUpEnable(true);
        listView = (PullableListView) findViewById(R.id.listView);
        adapter = new GiftRecordAdapter(this);
        listView.setAdapter(adapter);
        rl_jie_shou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so it neither redraws nor
                // refetches.
                if (isUse != 2) {
                    isUse = 2;
                    setTitleView();
                }
            }
        });
        rl_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUse != 1) {
                    isUse = 1;
                    setTitleView();
                }
            }
        });
        // The adapter reports the tapped record's friend. The extras go out under the keys
        // friendId, nickName and FriendIcon, so whatever reads them must use these exact
        // spellings, including the capital F.
        adapter.setLonglistener(new GiftRecordAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(String nickName, String friendId, String friendIcon) {
                Intent intent = new Intent(GiftRecordActivity.this, FriendInfoActivity.class);
                intent.putExtra("friendId", friendId);
                intent.putExtra("nickName", nickName);
                intent.putExtra("FriendIcon", friendIcon);
                startActivity(intent);
            }
        });
        // Runs once at start-up with tab 2 selected, which also triggers the first load.
        setTitleView();
    }

    /**
     * Called at start-up and on each tab switch. It restyles the headers and shows the selected
     * tab's cached rows, or the empty tip, while the request started at the end is pending.
     */
    private void setTitleView() {
        if (isUse == 1) {
            tv_use.setTextColor(getResources().getColor(R.color.select_font_color));
            tv_shou_shou.setTextColor(getResources().getColor(R.color.no_select_font_color));
            view_jie_shou.setVisibility(View.GONE);
            view_use.setVisibility(View.VISIBLE);
            adapter.refresh(receiveRecord, isUse);
            if (userRecord.size() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
                tv_no_data_tip.setText(getResources().getString(R.string.no_gift_data));
            } else {
                ll_no_data.setVisibility(View.GONE);
            }
        } else {
            tv_shou_shou.setTextColor(getResources().getColor(R.color.select_font_color));
            tv_use.setTextColor(getResources().getColor(R.color.no_select_font_color));
            view_jie_shou.setVisibility(View.VISIBLE);
            view_use.setVisibility(View.GONE);
            adapter.refresh(receiveRecord, isUse);
            if (receiveRecord.size() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
                tv_no_data_tip.setText(getResources().getString(R.string.no_gift_recieve_data));
            } else {
                ll_no_data.setVisibility(View.GONE);
            }
        }
        // The adapter and empty tip are set again here from the selected tab's own list; this is
        // what stays on screen until the request below answers.
        if (isUse == 1) {
            adapter.refresh(userRecord, isUse);
            if (userRecord.size() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
                tv_no_data_tip.setText(getResources().getString(R.string.no_gift_data));
            } else {
                ll_no_data.setVisibility(View.GONE);
            }
        } else {
            adapter.refresh(receiveRecord, isUse);
            if (receiveRecord.size() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
                tv_no_data_tip.setText(getResources().getString(R.string.no_gift_recieve_data));
            } else {
                ll_no_data.setVisibility(View.GONE);
            }
        }
        // An empty gift_log_id with refreshType 0 asks for the first page. On success the reply
        // replaces the tab's list without touching the pull layout.
        giftRecord("", 0);
    }

    /**
     * Hooks up the pull gestures. It uses pullToRefresh, so initView must have assigned that field
     * first.
     */
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down sends an empty gift_log_id, like the start-up load, and a successful
                // reply replaces the selected tab's list.
                giftRecord("", 1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more sends, as text, how many records the selected tab already holds. With
                // 20 rows loaded the call is giftRecord("20", 2), and the reply is appended.
                if (isUse == 1) {
                    giftRecord(userRecord.size() + "", 2);
                } else {
                    giftRecord(receiveRecord.size() + "", 2);
                }
            }
        });
    }

    /**
     * refreshType: 0 is a plain load, 1 is pull-down refresh and 2 is load-more. isUse goes out as
     * "1" or "2". A reply is stored in the list of the tab it was requested for, and the callbacks
     * then show whichever tab is selected at that moment.
     */
    private void giftRecord(String gift_log_id, final int refreshType) {
        // For example, a load started on tab 1 still lands in userRecord even if the user switches
        // to tab 2 before it answers; the redraw then shows receiveRecord.
        final int requestUse = isUse;
        APIService.giftRecord(new Observer<GiftReportResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Transport failure: the error helper gets no response object. Only refresh types
                // 1 and 2 have a running gesture to close; the value 1 here and 0 in the success
                // branch tell the layout how the gesture ended.
                CodeUtil.getErrorCode(GiftRecordActivity.this, null);
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                // The lists are left as they were, so the current tab just redraws its existing
                // rows or the empty tip.
                if (isUse == 1) {
                    adapter.refresh(userRecord, isUse);
                    if (userRecord.size() == 0) {
                        ll_no_data.setVisibility(View.VISIBLE);
                        tv_no_data_tip.setText(getResources().getString(R.string.no_gift_data));
                    } else {
                        ll_no_data.setVisibility(View.GONE);
                    }
                } else {
                    adapter.refresh(receiveRecord, isUse);
                    if (receiveRecord.size() == 0) {
                        ll_no_data.setVisibility(View.VISIBLE);
                        tv_no_data_tip.setText(getResources().getString(R.string.no_gift_recieve_data));
                    } else {
                        ll_no_data.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNext(GiftReportResponse response) {
                // Only a non-null reply with code 200 changes the lists. Refresh (1) and the plain
                // load (0) replace the requested tab's list, while load-more (2) appends to it.
                if (response != null && response.code == 200) {
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(0);
                        if (requestUse == 1) {
                            userRecord.clear();
                            userRecord.addAll(response.data.record);
                        } else {
                            receiveRecord.clear();
                            receiveRecord.addAll(response.data.record);
                        }
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(0);
                        if (requestUse == 1) {
                            userRecord.addAll(response.data.record);
                        } else {
                            receiveRecord.addAll(response.data.record);
                        }
                    } else {
                        if (requestUse == 1) {
                            userRecord.clear();
                            userRecord.addAll(response.data.record);
                        } else {
                            receiveRecord.clear();
                            receiveRecord.addAll(response.data.record);
                        }
                    }
                    // The redraw uses isUse, not requestUse, so the screen shows the selected tab
                    // even when the reply was for the other one.
                    if (isUse == 1) {
                        adapter.refresh(userRecord, isUse);
                        if (userRecord.size() == 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            tv_no_data_tip.setText(getResources().getString(R.string.no_gift_data));
                        } else {
                            ll_no_data.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.refresh(receiveRecord, isUse);
                        if (receiveRecord.size() == 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            tv_no_data_tip.setText(getResources().getString(R.string.no_gift_recieve_data));
                        } else {
                            ll_no_data.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null reply or any code other than 200 goes to the error helper with the
                    // reply. The gesture is closed with 1 and the unchanged lists are redrawn.
                    CodeUtil.getErrorCode(GiftRecordActivity.this, response);
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                    if (isUse == 1) {
                        adapter.refresh(userRecord, isUse);
                        if (userRecord.size() == 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            tv_no_data_tip.setText(getResources().getString(R.string.no_gift_data));
                        } else {
                            ll_no_data.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.refresh(receiveRecord, isUse);
                        if (receiveRecord.size() == 0) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            tv_no_data_tip.setText(getResources().getString(R.string.no_gift_recieve_data));
                        } else {
                            ll_no_data.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, isUse + "", gift_log_id);
    }
}
