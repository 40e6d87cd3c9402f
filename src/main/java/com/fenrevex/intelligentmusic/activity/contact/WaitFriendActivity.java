package com.fenrevex.intelligentmusic.activity.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.WaitFriendAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.RequestModel;
import com.fenrevex.intelligentmusic.bean.net.RequestListResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.string.StringUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class WaitFriendActivity extends BaseActivity {
    TopView topView;
    PullToRefreshLayout pullToRefresh;
    PullableListView listView;
    WaitFriendAdapter adapter;
    LinearLayout ll_no_data;
    /**
     * Holds every request loaded so far. Mode 2 appends to it, while modes 0 and 1 replace its
     * contents.
     */
    List<RequestModel> requestList = new ArrayList();
    LinearLayout ll_guan_zhu;
    TextView tv_tip;
    LinearLayout ll_fans;
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_wait_friend);
        topView = (TopView)findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.dai_chu_li));
        pullToRefresh = (PullToRefreshLayout)findViewById(R.id.pullToRefresh);
        pullToRefresh.setPullDownEnable(true);
        pullToRefresh.setPullUpEnable(true);
        listView = (PullableListView)findViewById(R.id.listView);
        adapter = new WaitFriendAdapter(this);
        // The header holds the count tip and sections that are hidden below. It is added before
        // setAdapter, which older ListView versions require.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_guan_zhu_list_head, null);
        tv_tip = headerView.findViewById(R.id.tv_tip);
        ll_guan_zhu = headerView.findViewById(R.id.ll_guan_zhu);
        ll_no_data = (LinearLayout)findViewById(R.id.ll_no_data);
        // Hidden until a response arrives, so the empty view does not show during the first load.
        ll_no_data.setVisibility(View.GONE);
        TextView tv_all_guan_zhu = (TextView)headerView.findViewById(R.id.tv_all_guan_zhu);
        tv_all_guan_zhu.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        ll_fans = headerView.findViewById(R.id.ll_fans);
        ll_fans.setVisibility(View.GONE);
        adapter.setLister(new WaitFriendAdapter.ItemClickLister() {
            @Override
            public void onClick(RequestModel item, View view) {
                if (view.getId() == R.id.user_icon){
                    FriendInfoActivity.startFriendInfo(WaitFriendActivity.this, item.customer_id, item.nick_name, item.icon);
                }else {
                    agreeFriend(item);
                }
            }
        });
        // Mode 0 uses an empty offset and finishes no pull gesture, since none started it.
        getListData("", 0);
    }
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getListData("", 1);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Passes the loaded count as a string, for example "20" after 20 rows, or "" when
                // nothing is loaded.
                getListData(requestList.size() == 0 ? "" : (requestList.size() + ""), 2);
            }
        });
    }
    /**
     * 获取待处理好友请求列表
     */
    private void getListData(String index, int type){
        showDialog();
        APIService.requestList(new Observer<RequestListResponse>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(WaitFriendActivity.this, null);
                // Each failure path passes 1 to the finish call of the gesture that started it.
                // Success paths pass 0, and mode 0 finishes nothing.
                if (type == 1){
                    pullToRefresh.refreshFinish(1);
                }else if (type == 2){
                    pullToRefresh.loadmoreFinish(1);
                }
            }
            @Override
            public void onNext(RequestListResponse model) {
                dismissDialog();
                // A null response or any code other than 200 counts as failure. The response is
                // still handed to CodeUtil for its error message.
                if (model == null || (model.code != 200)){
                    CodeUtil.getErrorCode(WaitFriendActivity.this, model);
                    if (type == 1){
                        pullToRefresh.refreshFinish(1);
                    }else if (type == 2){
                        pullToRefresh.loadmoreFinish(1);
                    }
                }else {
                    if (type == 1){
                        pullToRefresh.refreshFinish(0);
                        requestList.clear();
                        requestList.addAll(model.data.requestList);
                    }else if (type == 2){
                        pullToRefresh.loadmoreFinish(0);
                        requestList.addAll(model.data.requestList);
                    }else {
                        requestList.clear();
                        requestList.addAll(model.data.requestList);
                    }
                    ll_no_data.setVisibility(requestList.size() == 0 ? View.VISIBLE : View.GONE);
                    // The tip uses the server's requestTotal, which can exceed the number of rows
                    // loaded when more pages remain.
                    tv_tip.setText(StringUtil.getTitleDetail(String.format(getResources().getString(R.string.wait_friend_count), model.data.requestTotal + "")));
                    adapter.refresh(requestList);
                    // The header section is hidden when the server reports zero pending requests,
                    // whatever the local list holds.
                    ll_guan_zhu.setVisibility(model.data.requestTotal == 0 ? View.GONE : View.VISIBLE);
                }
            }
        }, index);
    }
    /**
     * 同意好友请求
     */
    private void agreeFriend(RequestModel m){
        showDialog();
        APIService.requestConfirm(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(WaitFriendActivity.this, null);
            }
            @Override
            public void onNext(BaseModel model) {
                dismissDialog();
                if (model == null || (model.code != 200)){
                    CodeUtil.getErrorCode(WaitFriendActivity.this, null);
                }else {
                    // Removes the accepted request by object identity or equals on RequestModel,
                    // so only the tapped entry is dropped.
                    requestList.remove(m);
                    ll_no_data.setVisibility(requestList.size() == 0 ? View.VISIBLE : View.GONE);
                    // After accepting, the count comes from the local list size instead of the
                    // server total. For example, 3 loaded rows with one accepted shows 2.
                    tv_tip.setText(StringUtil.getTitleDetail(String.format(getResources().getString(R.string.wait_friend_count), requestList.size() + "")));
                    adapter.refresh(requestList);
                    ll_guan_zhu.setVisibility(requestList.size() == 0 ? View.GONE : View.VISIBLE);
                }
            }
        }, m.id, m.customer_id);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog left showing by a request still in flight when the screen is
        // destroyed.
        dismissDialog();
    }
}
