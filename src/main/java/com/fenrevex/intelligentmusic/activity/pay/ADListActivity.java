/*
 * Lists the user's orders from getOrderList and reloads them in every onResume, so the list is
 * fresh after returning from another screen. Pull-down and pull-up are both disabled, so the list
 * changes only through those reloads. Tapping an order opens LookADActivity with the order's
 * fields as extras, with create_time already formatted. The right top button opens
 * ADDetailActivity.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.content.Intent;
import android.text.TextUtils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.ADListAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.OrderListModel;
import com.fenrevex.intelligentmusic.bean.net.OrderListResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;

public class ADListActivity extends BaseActivity {

    TopView topView;
    PullToRefreshLayout pullToRefresh ;
    PullableListView listView ;
    ADListAdapter adListAdapter ;
    /**
     * Each successful response replaces this list reference rather than appending to it.
     */
    List<OrderListModel> list = new ArrayList<>();
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_ad_list);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.ad_list));
        topView.setLeftImg(1);
        topView.setRightImg(2);
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                startActivity(new Intent(ADListActivity.this , ADDetailActivity.class));
            }

            @Override
            public void onClickLeft() {
                ADListActivity.this.finish();
            }
        });
        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.pullToRefresh);
        // With both pulls off, the layout only hosts the list, and refreshing is left to onResume.
        pullToRefresh.setPullDownEnable(false);
        pullToRefresh.setPullUpEnable(false);
        listView = (PullableListView) findViewById(R.id.listView);
        adListAdapter = new ADListAdapter(this);
        listView.setAdapter(adListAdapter);

        adListAdapter.setLister(new ADListAdapter.ItemClickLister() {
            @Override
            public void onClick(OrderListModel orderListModel) {
                Intent intent = new Intent(ADListActivity.this, LookADActivity.class);
                intent.putExtra("id", orderListModel.id);
                intent.putExtra("name", orderListModel.merchant_name);
                intent.putExtra("icon", orderListModel.merchant_icon);
                intent.putExtra("type", orderListModel.type);
                // The time is turned into display text here, so LookADActivity receives a
                // formatted string, not milliseconds.
                intent.putExtra("time", getFormatRecordTime(orderListModel.create_time));
                intent.putExtra("money", orderListModel.money);
                intent.putExtra("title_reason", orderListModel.title_reason);
                intent.putExtra("refuse_reason", orderListModel.refuse_reason);
                intent.putExtra("state", orderListModel.status);
                intent.putExtra("introduce", orderListModel.introduce);
                startActivity(intent);
            }
        });
    }
    /**
     * Treats time as epoch milliseconds and formats it in the device's default time zone. Empty
     * input, null input or a non-numeric value gives "". Example: "0" gives 1970-01-01 00:00 when
     * the zone is UTC.
     */
    public String getFormatRecordTime(String time) {
        if (TextUtils.isEmpty(time)) return "";
        try {
            Date date = new Date(Long.parseLong(time));
            // A new formatter is made on each call, so no formatter state is shared between calls.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
    }


    private void getDataList() {
        showDialog();
        APIService.getOrderList(new Observer<OrderListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(OrderListResponse orderListResponse) {
                dismissDialog();
                // On code 200 the response's data.list is shown. Otherwise the whole response,
                // which may be null, goes to ToastUtil.
                if (orderListResponse != null && orderListResponse.code == 200) {
                    // The server list is assigned directly and handed to the adapter.
                    list = orderListResponse.data.list ;
                    adListAdapter.refresh(list);
                } else {
                    ToastUtil.toast(ADListActivity.this, orderListResponse);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first start and again each time the screen comes back to the foreground, so
        // the orders are fetched again each time.
        getDataList();
    }
}
