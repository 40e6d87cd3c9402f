/*
 * Shows the current user's system messages, read from the local database in pages of five.
 * initView starts the first page on a worker thread, and a pull-down refresh fetches the next page
 * using the loaded count as offset. Both post a `what` code to the handler, which updates the
 * adapter and the empty view on the thread that built the activity. The static instance lets
 * outside code push a new message through refresh while the screen is open; onDestroy clears it.
 * Tapping a message of type 401 opens a web page, and type 306 opens a verification screen chosen
 * from stored auth flags.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.settings.IdentityCardActivity;
import com.fenrevex.intelligentmusic.activity.settings.IdentityVerificationActivity;
import com.fenrevex.intelligentmusic.activity.settings.ShiMingActivity;
import com.fenrevex.intelligentmusic.adapter.SystemMsgAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.BMsgDetail;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;
import com.fenrevex.intelligentmusic.db.ThreadUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {
    TopView topView;
    PullToRefreshLayout pullToRefresh;
    PullableListView listView;
    LinearLayout ll_no_friend;
    SystemMsgAdapter adapter;
    /**
     * Shared between worker threads and the handler. The first load replaces it, and later
     * refreshes prepend to it.
     */
    List<BMsgDetail> list = new ArrayList<>();
    String userId;
    /**
     * Size of the most recent batch loaded. It drives which row is selected after each update.
     */
    int index = 0;
    /**
     * Set at the end of initView and cleared in onDestroy, so callers see null once the screen is
     * gone.
     */
    public static SystemMessageActivity instance;
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_system_message);
        topView = (TopView)findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.system_msg));
        topView.setLeftImg(1);
        pullToRefresh = (PullToRefreshLayout)findViewById(R.id.pullToRefresh);
        pullToRefresh.setPullDownEnable(true);
        pullToRefresh.setPullUpEnable(false);
        listView = (PullableListView)findViewById(R.id.listView);
        adapter = new SystemMsgAdapter(this);
        listView.setAdapter(adapter);
        // An empty string is used when no customer_id is stored. That value is then passed
        // unchanged to the query.
        userId = SharedPrefsHelper.getValue("customer_id", "");
        ll_no_friend = (LinearLayout)findViewById(R.id.ll_no_friend);
        // Stays hidden until the first query result arrives, so the empty view does not flash
        // before loading.
        ll_no_friend.setVisibility(View.GONE);
        ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // First page: up to 5 rows at offset 0. The handler shows it only after
                        // message 1 is posted.
                        list = DBUtil.queryChatModels(DBManager.getInstance().getRdb(), userId, 5, 0);
                        index = list.size();
                        handler.sendEmptyMessage(1);
                    }
                });
        adapter.setLister(new SystemMsgAdapter.ItemClickLister() {
            @Override
            public void onClick(BMsgDetail item) {
                Intent intent;
                if (item.type == 401){
                    intent = new Intent(SystemMessageActivity.this, WebViewJsActivity.class);
                    intent.putExtra("KEY_TITLE", item.title);
                    intent.putExtra("KEY_URL", item.url);
                    startActivity(intent);
                }else if (item.type == 306){
                    // An AUTH_STATUS of "0", or no stored status, sends the user to
                    // ShiMingActivity. Otherwise AUTH_TYPE "1" picks IdentityCardActivity, and any
                    // other value picks IdentityVerificationActivity.
                    if ("0".equals(SharedPrefsHelper.getValue("AUTH_STATUS", "0"))) {
                        startActivity(new Intent(SystemMessageActivity.this, ShiMingActivity.class));
                    } else {
                        String type = SharedPrefsHelper.getValue("AUTH_TYPE", "");
                        if ("1".equals(type)) {
                            startActivity(new Intent(SystemMessageActivity.this, IdentityCardActivity.class));
                        } else {
                            startActivity(new Intent(SystemMessageActivity.this, IdentityVerificationActivity.class));
                        }
                    }
                }
            }
        });
        instance = this;
    }
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullReFlashView) {
                ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                List<BMsgDetail> tmpList;
                                // The offset is the number of rows already shown. For example,
                                // with 5 loaded this asks for up to 5 more starting at row 5.
                                tmpList = DBUtil.queryChatModels(
                                        DBManager.getInstance().getRdb(),
                                        userId,
                                        5,
                                        list.size());
                                index = tmpList.size();
                                // New rows go at the front, so the earlier rows shift down by the
                                // batch size.
                                list.addAll(0, tmpList);
                                handler.sendEmptyMessage(2);
                            }
                        });

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullReFlashView) {
            }
        });
    }
    /**
     * Created in a field initializer with no Looper argument, so it binds to the thread
     * constructing the activity. UI updates therefore run there, not on the pool thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    ll_no_friend.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    adapter.refresh(list);
                    // Selects the last row of the newest batch, or row 0 when it was empty. For
                    // example, 3 rows loaded gives index 3 and selects row 2.
                    if (index == 0) {
                        listView.setSelection(index);
                    } else {
                        listView.setSelection(index - 1);
                    }
                    break;
                case 2:
                    ll_no_friend.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    adapter.refresh(list);
                    if (index == 0) {
                        listView.setSelection(index);
                    } else {
                        listView.setSelection(index - 1);
                    }
                    // Ends the pull animation; this is the only path that calls refreshFinish.
                    pullToRefresh.refreshFinish(0);
                    break;
            }
        }
    };
    /**
     * Appends a pushed message to the end of the list and reselects using the last batch size. It
     * then marks messages as updated in the write database on a worker thread.
     */
    public void refresh(BMsgDetail item){
        if (list != null){
            list.add(item);
            adapter.refresh(list);
            if (index == 0) {
                listView.setSelection(index);
            } else {
                listView.setSelection(index - 1);
            }
        }
        ll_no_friend.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        DBUtil.updateMsg(DBManager.getInstance().getWdb(), SharedPrefsHelper.getValue("customer_id", ""));
                    }
                }
        );
    }
    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
