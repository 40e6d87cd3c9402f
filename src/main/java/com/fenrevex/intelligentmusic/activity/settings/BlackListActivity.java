/*
 * Shows the user's blacklisted contacts and lets each be opened or removed. The list is fetched
 * again on every onResume, since pull-down and pull-up refresh are both disabled. Adapter
 * callbacks pass a type: 0 opens FriendInfoActivity and 1 calls removeBlack. After the server
 * confirms a removal, the entry is taken out of the local list and the adapter is redrawn without
 * fetching again.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.text.TextUtils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.FriendListAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.ContactModel;
import com.fenrevex.intelligentmusic.bean.net.BlackResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class BlackListActivity extends BaseActivity {

    TopView topView;
    PullToRefreshLayout pullToRefresh;
    PullableListView listView;
    FriendListAdapter adapter;
    /**
     * Replaced by the server's list on each load; removeBlack removes entries from whatever list
     * is current.
     */
    List<ContactModel> list = new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_black_list);

        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.black_list_manager));

        pullToRefresh = findViewById(R.id.pullToRefresh);
        // With both pull directions off, onResume is the only trigger for reloading.
        pullToRefresh.setPullDownEnable(false);
        pullToRefresh.setPullUpEnable(false);
        listView = findViewById(R.id.listView);
        adapter = new FriendListAdapter(this);
        listView.setAdapter(adapter);

        adapter.setOnMyClickListener(new FriendListAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(ContactModel model, int type) {
                // Type 0 opens the contact's profile; type 1 asks the server to unblock that
                // contact.
                if (type == 0) {
                    Intent intent = new Intent(BlackListActivity.this, FriendInfoActivity.class);
                    intent.putExtra("friendId", model.userId);
                    // Uses nick when nick_name is empty.
                    intent.putExtra("nickName", TextUtils.isEmpty(model.nick_name) ? model.nick : model.nick_name);
                    intent.putExtra("FriendIcon", model.icon);
                    startActivity(intent);
                } else if (type == 1) {
                    removeBlack(model);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so unblocking done elsewhere shows up here.
        getBlackList();
    }

    /**
     * 获取黑名单列表
     */
    private void getBlackList() {
        showDialog();
        APIService.getBlackList(new Observer<BlackResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BlackResponse response) {
                dismissDialog();
                // A null body or any code other than 200 leaves the displayed list unchanged and
                // hands the response to ToastUtil for the message.
                if (null == response || response.code != 200) {
                    ToastUtil.toast(BlackListActivity.this, response);
                    return;
                }

                list.clear();
                list = response.data.list;

                adapter.refreshFriend(list, 5);
            }
        });
    }

    /**
     * 移除黑名单
     */
    private void removeBlack(final ContactModel model) {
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
            public void onNext(BaseModel result) {
                dismissDialog();
                if (null == result || result.code != 200) {
                    ToastUtil.toast(BlackListActivity.this, result);
                    return;
                }

                // Only the model passed to removeBlack is removed, and only after the server
                // returns 200; on failure the list is left as it was.
                list.remove(model);
                adapter.refreshFriend(list, 5);
                toast(R.string.remove_black_list_success);
            }
        }, model.userId);
    }
}
