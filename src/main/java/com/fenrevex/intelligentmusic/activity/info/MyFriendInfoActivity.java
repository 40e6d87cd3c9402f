/*
 * Shows a pull-to-refresh list of fans or followed users, either for the signed-in user (types 1
 * and 2, whose id comes from shared preferences) or for another user (types 3 and 4, whose id
 * comes from the launch extras). initView reads the type that initData sets, picks the title and
 * header, binds the adapter and starts the first load in mode 0. The pull listener reloads from an
 * empty key in mode 1, or continues from the shared followsNextKey in mode 2. Each request
 * callback fills one of the in-memory lists, finishes the pull gesture with 0 for success or 1 for
 * failure, and passes the list to MyFriendListAdapter with a display mode of 1, 2 or 6. Item
 * clicks either open FriendInfoActivity or send a follow request; on success the matching entries
 * are patched in place rather than reloaded.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.MyFriendListAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.ContactModel;
import com.fenrevex.intelligentmusic.bean.net.FansListResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowerListResponse;
import com.fenrevex.intelligentmusic.bean.net.NewFollowerResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observer;

/**
 * Behaviour branches on the screen type from the extras: 1 is own fans, 2 own follows, 3 another
 * user's fans and 4 another user's follows. Fans screens load through getFirstFansList and follows
 * screens through getFollowsList.
 */
public class MyFriendInfoActivity extends BaseActivity {

    PullableListView listView;

    View mEmptyView;
    TextView mEmptyText;
    ImageView mEmptyImage;
    PullToRefreshLayout pullToRefresh;

    MyFriendListAdapter adapter;
    /**
     * Also 3 and 4 for another user's fans and follows. Any other value, including the 0 left when
     * no extras are given, matches no branch, so no list is ever loaded.
     */
    int type;//1.粉丝 2.关注

    /**
     * Id whose lists are requested: the own customer_id for types 1 and 2, otherwise the friendId
     * extra, which is null if that extra is absent.
     */
    String friendId = "";

    TopView topView;
    TextView tv_tip, tv_all_guan_zhu;
    LinearLayout ll_guan_zhu, ll_fans, ll_fans1;

    TextView tv_all_fans_count, tv_hot_fans_count;
    View view_all_fans, view_hot_fans;

    RelativeLayout rl_hot_fans, rl_all_fans;
    TextView tv_hot_fans, tv_all_fans;

    @Override
    protected void initData() {
        super.initData();
        // Without extras, type stays 0 and friendId keeps its empty default.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            type = bundle.getInt("type");
            if (type == 1 || type == 2) {
                friendId = SharedPrefsHelper.getValue("customer_id", "");
            } else {
                friendId = bundle.getString("friendId");
            }
        }
    }
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null);
        setContentView(R.layout.activity_friend_info_count);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setPullDownEnable(true);
        // Pull-up starts enabled; after each successful load it is re-enabled only while a next
        // key is present.
        pullToRefresh.setPullUpEnable(true);
        listView = (PullableListView) findViewById(R.id.listView);

        // The follows header holds the total follows count. It is attached to the list only for
        // types 2 and 4, and its fans block is hidden there.
        View view = LayoutInflater.from(this).inflate(R.layout.view_guan_zhu_list_head, null);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_all_guan_zhu = (TextView) view.findViewById(R.id.tv_all_guan_zhu);
        ll_guan_zhu = (LinearLayout) view.findViewById(R.id.ll_guan_zhu);
        ll_fans1 = (LinearLayout) view.findViewById(R.id.ll_fans);

        // The fans header views are kept in fields so load callbacks can write into them, such as
        // the total fans label set in getFansList.
        View view1 = LayoutInflater.from(this).inflate(R.layout.view_fans_list_head,null);
        ll_fans =(LinearLayout)view1.findViewById(R.id.ll_fans);
        rl_hot_fans = (RelativeLayout)view1.findViewById(R.id.rl_hot_fans);
        rl_all_fans = (RelativeLayout)view1.findViewById(R.id.rl_all_fans);
        tv_hot_fans = (TextView)view1.findViewById(R.id.tv_hot_fans);
        tv_all_fans = (TextView)view1.findViewById(R.id.tv_all_fans);
        view_hot_fans = view1.findViewById(R.id.view_hot_fans);
        view_all_fans = view1.findViewById(R.id.view_all_fans);
        tv_all_fans_count = (TextView)view1.findViewById(R.id.tv_all_fans_count);
        tv_hot_fans_count = (TextView)view1.findViewById(R.id.tv_hot_fans_count);

        if (type == 1 || type == 3) {
            topView.setTitle(getResources().getString(R.string.fans));
            // With isHotFans false, a follow change made here patches fansList instead of
            // hotFansList in followTo.
            if(type == 3){
                //查看其他人fans
                isHotFans=false;
                rl_hot_fans.setVisibility(View.GONE);

            }
        } else if (type == 2 || type == 4) {
            topView.setTitle(getResources().getString(R.string.guan_zhu));
            listView.addHeaderView(view);
            ll_fans1.setVisibility(View.GONE);
        }
        mEmptyView = findViewById(R.id.empty);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mEmptyImage = (ImageView) findViewById(R.id.empty_image);
        adapter = new MyFriendListAdapter(this);
        listView.setAdapter(adapter);

        // Stays hidden until a load callback decides, through setEmptyView or getnewFollower,
        // whether anything is shown.
        mEmptyView.setVisibility(View.GONE);
        // The first load uses mode 0, which finishes no pull gesture because none is running.
        if (type == 1) {
            setFansTitle();
        } else if (type == 2) {
            getFollowsList("", 0);
        } else if(type ==3){
            setFansTitle();
        }else if(type == 4){
            getFollowsList("", 0);
        }
    }

    /**
     * Binds the adapter to the list the later callbacks fill, realList in mode 2 for own fans or
     * fansList in mode 6 otherwise, before the first fans request is sent.
     */
    private void setFansTitle() {
        if(type ==1){
            adapter.refreshFriendFans(realList, 2);
        }else{
            adapter.refreshFriend(fansList, 6);
        }
        getFirstFansList("", 0);
    }

    /**
     * Page index that getHotFans sends as a string.
     */
    int fansPage = 0;

    /**
     * Combined list for own fans, built in getnewFollower as a null header, the new followers, a
     * second null header, then all loaded fans. It is rebuilt after every successful own-fans
     * load.
     */
    private List<ContactModel> realList = new ArrayList<>();
    /**
     * Filled by getHotFans, and patched in followTo when type is 3 and isHotFans is set.
     */
    List<ContactModel> hotFansList = new ArrayList<>();
    List<ContactModel> fansList = new ArrayList<>();
    /**
     * Chooses which fans list followTo patches on another user's fans screen; initView sets it
     * false for type 3.
     */
    boolean isHotFans = true;
    /**
     * Paging cursor shared by the fans and follows loads. Each successful load overwrites it,
     * load-more sends it back, and pull-up stays enabled only while it is non-empty.
     */
    String followsNextKey = "";
    List<ContactModel> followsList = new ArrayList<>();
    /**
     * Total follows shown in the header. It is set from followTotal on each follows load and
     * decremented locally after an unfollow from the own follows list.
     */
    int guanzhuCount = 0;
    /**
     * Filled by getnewFollower and also handed to the adapter through setFollowList.
     */
    List<ContactModel> newFollowerList = new ArrayList<>();

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh starts from an empty key in mode 1, so the current list is replaced.
                if (type == 1) {
                    getFirstFansList("", 1);
                } else if (type == 2) {
                    getFollowsList("", 1);
                } else if(type ==3){
                    getFirstFansList("", 1);
                }else if(type == 4){
                    getFollowsList("", 1);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load more sends the stored cursor in mode 2, so the results are appended.
                if (type == 1) {
                    getFirstFansList(followsNextKey, 2);
                } else if (type == 2) {
                    getFollowsList(followsNextKey, 2);
                } else if(type ==3){
                    getFirstFansList(followsNextKey, 2);
                }else if(type ==4){
                    getFollowsList(followsNextKey, 2);
                }
            }
        });
        adapter.setOnMyClickListener(new MyFriendListAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(ContactModel contactModel, int code) {
                // The click code picks the follow state and the typeView that tells followTo which
                // list to patch. 8 and 9 follow and unfollow on another user's lists, 2 and 3
                // follow and unfollow in the own fans list, 1 unfollows in the own follows list,
                // and 0 opens the profile.
                switch (code) {
                    case 8:
                        followTo(contactModel, 1,3);
                        break;
                    case 9:
                        followTo(contactModel, 0,3);
                        break;
                    case 3:
                        followTo(contactModel, 0,2);
                        break;
                    case 2:
                        followTo(contactModel, 1,2);
                        break;
                    case 1:
                        followTo(contactModel, 0,1);
                        break;
                    case 0:
                        Intent intent = new Intent(MyFriendInfoActivity.this, FriendInfoActivity.class);
                        intent.putExtra("friendId", contactModel.userId);
                        // Falls back to nick when nick_name is empty.
                        intent.putExtra("nickName", TextUtils.isEmpty(contactModel.nick_name) ? contactModel.nick : contactModel.nick_name);
                        intent.putExtra("FriendIcon", contactModel.icon);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Sends state as a string for contactModel.userId; 0 is treated as unfollow for the toast and
     * anything else as follow. On success it updates local lists according to typeView without
     * requesting the list again.
     */
    private void followTo(final ContactModel contactModel, final int state,final int typeView) {
        APIService.followTo(new Observer<FollowToResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast(R.string.net_not_work);
            }

            @Override
            public void onNext(FollowToResponse response) {
                // A null response falls through to the else branch below.
                if (null != response && response.code == 200) {
                    if (state == 0) {
                        toast(getResources().getString(R.string.cancel_guan_zhu_success));
                    } else {
                        toast(getResources().getString(R.string.guan_zhu_success));
                    }
                    // Own follows list: the user is dropped and the count drops by one, so 12
                    // becomes 11. The header hides once the list is empty.
                    if(typeView==1){
                        for (int i = 0; i < followsList.size(); i++) {
                            if (followsList.get(i).userId.equals(contactModel.userId)) {
                                followsList.remove(contactModel);
                                break;
                            }
                        }
                        tv_tip.setText(getResources().getString(R.string.all_guan_zhu));
                        guanzhuCount--;
                        tv_all_guan_zhu.setText(guanzhuCount + "");
                        adapter.refreshFriend(followsList, 1);
                        ll_guan_zhu.setVisibility(followsList.size() == 0 ? View.GONE : View.VISIBLE);
                    }else if(typeView ==2){
                        // Own fans list: every entry with the same userId gets the relation
                        // returned by the server. Null entries are the section headers and are
                        // skipped.
                        for (int i = 0; i < realList.size(); i++) {
                            if(realList.get(i)!=null){
                                if (realList.get(i).userId.equals(contactModel.userId)) {
                                    realList.get(i).relation = response.data.relation + "";
                                }
                            }
                        }
                        if(type==1){
                            adapter.refreshFriend(realList, 2);
                        }else{
                            adapter.refreshFriend(realList, 6);
                        }
                    }else if(typeView ==3){
                        // Another user's lists: type 3 patches hot fans or fans depending on
                        // isHotFans, and type 4 patches followsList. Every matching entry is
                        // updated, not just the first.
                        if(type==3){
                            if(isHotFans){
                                for (int i = 0; i < hotFansList.size(); i++) {
                                    if (hotFansList.get(i).userId.equals(contactModel.userId)) {
                                        hotFansList.get(i).relation = response.data.relation + "";
                                    }
                                }
                                if(type==1){
                                    adapter.refreshFriend(hotFansList, 2);
                                }else{
                                    adapter.refreshFriend(hotFansList, 6);
                                }
                            }else{
                                for (int i = 0; i < fansList.size(); i++) {
                                    if (fansList.get(i).userId.equals(contactModel.userId)) {
                                        fansList.get(i).relation = response.data.relation + "";
                                    }
                                }
                                if(type==1){
                                    adapter.refreshFriend(fansList, 2);
                                }else{
                                    adapter.refreshFriend(fansList, 6);
                                }
                            }
                        }else if(type ==4){
                            for (int i = 0; i < followsList.size(); i++) {
                                if (followsList.get(i).userId.equals(contactModel.userId)) {
                                    followsList.get(i).relation = response.data.relation + "";
                                }
                            }
                            adapter.refreshFriend(followsList, 6);
                        }
                    }
                } else {
                    // Non-200 responses, and a null response, are passed to ToastUtil.toast as
                    // they are.
                    ToastUtil.toast(MyFriendInfoActivity.this, response);
                }
            }
        }, contactModel.userId, state + "");
    }


    /**
     * Loads the follows of friendId starting at nextKey. i is the load mode (0 first, 1 refresh, 2
     * load more) and decides whether the list is replaced or appended and which gesture is
     * finished.
     */
    private void getFollowsList(final String nextKey, final int i) {
        // Both onError and onNext dismiss this dialog.
        showDialog();
        APIService.followersList(new Observer<FollowerListResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // Only modes 1 and 2 have a gesture to finish; the argument 1 marks it as failed.
                if (i == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (i == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                CodeUtil.getErrorCode(MyFriendInfoActivity.this, null);
            }

            @Override
            public void onNext(FollowerListResponse followerListResponse) {
                dismissDialog();
                if (null != followerListResponse && followerListResponse.code == 200) {
                    // Refresh and the first load replace the list; load more appends to it.
                    if (i == 1) {
                        pullToRefresh.refreshFinish(0);
                        followsList.clear();
                        followsList.addAll(followerListResponse.data.follows);
                    } else if (i == 2) {
                        pullToRefresh.loadmoreFinish(0);
                        followsList.addAll(followerListResponse.data.follows);
                    } else {
                        followsList.clear();
                        followsList.addAll(followerListResponse.data.follows);
                    }
                    // An empty or missing next key ends paging by disabling pull-up.
                    followsNextKey = followerListResponse.data.followsNextKey;
                    pullToRefresh.setPullUpEnable(!TextUtils.isEmpty(followsNextKey));
                    // Own follows use adapter mode 1 and another user's use mode 6. The header
                    // count comes from followTotal, not from the list size, so it can exceed the
                    // rows loaded so far.
                    if (type == 2) {
                        adapter.refreshFriend(followsList, 1);
                        ll_guan_zhu.setVisibility(followsList.size() == 0 ? View.GONE : View.VISIBLE);
                        tv_tip.setText(getResources().getString(R.string.all_guan_zhu));
                        guanzhuCount = followerListResponse.data.followTotal;
                        tv_all_guan_zhu.setText(guanzhuCount + "");
                    } else {
                        ll_guan_zhu.setVisibility(followsList.size() == 0 ? View.GONE : View.VISIBLE);
                        tv_tip.setText(getResources().getString(R.string.all_guan_zhu));
                        guanzhuCount = followerListResponse.data.followTotal;
                        tv_all_guan_zhu.setText(guanzhuCount + "");
                        adapter.refreshFriend(followsList, 6);
                    }
                } else {
                    if (i == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (i == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                    CodeUtil.getErrorCode(MyFriendInfoActivity.this, followerListResponse);
                }
                // Runs after both success and failure replies, but onError does not call it.
                setEmptyView();
            }
        }, nextKey, friendId);
    }

    /**
     * Same flow as getFollowsList, but for fans and with refreshType as the load mode. It also
     * writes the fans label as the all-fans text, a space and followerTotal, so a total of 37 ends
     * in " 37".
     */
    private void getFansList(final String nextKey, final int refreshType) {
        showDialog();
        APIService.fansList(new Observer<FansListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                CodeUtil.getErrorCode(MyFriendInfoActivity.this, null);
                setEmptyView();
            }

            @Override
            public void onNext(FansListResponse fansListResponse) {
                dismissDialog();
                if (null != fansListResponse && fansListResponse.code == 200) {
                    // Refresh and the first load clear the list before appending; load more keeps
                    // the existing entries.
                    if (refreshType == 1) {
                        fansList.clear();
                        pullToRefresh.refreshFinish(0);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(0);
                    } else {
                        fansList.clear();
                    }
                    fansList.addAll(fansListResponse.data.followers);
                    // Fans paging reuses the same cursor field as the follows loads.
                    followsNextKey = fansListResponse.data.followersNextKey;
                    tv_all_fans_count.setText(getResources().getString(R.string.all_fans) + " " + fansListResponse.data.followerTotal);
                    pullToRefresh.setPullUpEnable(!TextUtils.isEmpty(followsNextKey));
                    if (type == 1) {
                        adapter.refreshFriend(fansList, 2);
                    } else {
                        adapter.refreshFriend(fansList, 6);
                    }
                    setEmptyView();
                } else {
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                    CodeUtil.getErrorCode(MyFriendInfoActivity.this, fansListResponse);
                    setEmptyView();
                }
            }
        }, nextKey, friendId);
    }

    /**
     * The parameter type shadows the screen-type field. In this method and in getnewFollower it
     * means the load mode: 0 for the first load, 1 for pull-to-refresh and 2 for load more. No
     * dialog is shown here. On success for own fans, finishing the pull gesture is left to getnewFollower.
     */
    private void getFirstFansList(final String nextKey, final int type) {
        // Only refresh (mode 1) clears fansList. The first load appends onto the initially empty
        // list, and load more appends to what is already there.
        APIService.fansList(new Observer<FansListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (type == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (type == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                CodeUtil.getErrorCode(MyFriendInfoActivity.this, null);
                setEmptyView();
            }

            @Override
            public void onNext(FansListResponse fansListResponse) {
                // A null or non-200 reply is reported through CodeUtil.getErrorCode below.
                if (null != fansListResponse && fansListResponse.code == 200) {
                    if (type == 1) {
                        fansList.clear();
                    }
                    fansList.addAll(fansListResponse.data.followers);
                    followsNextKey = fansListResponse.data.followersNextKey;
                    pullToRefresh.setPullUpEnable(!TextUtils.isEmpty(followsNextKey));
                    // The screen type is read through MyFriendInfoActivity.this because the
                    // parameter shadows it. Another user's fans are shown at once; own fans first
                    // fetch new followers.
                    if (MyFriendInfoActivity.this.type == 3) {
                        if (type == 1) {
                            pullToRefresh.refreshFinish(0);
                        } else if (type == 2) {
                            pullToRefresh.loadmoreFinish(0);
                        }
                        adapter.refreshFriend(fansList, 6);
                        setEmptyView();
                    } else {
                        // From here getnewFollower finishes the gesture and renders realList.
                        getnewFollower( type);
                    }
                } else {
                    if (type == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (type == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                    CodeUtil.getErrorCode(MyFriendInfoActivity.this, fansListResponse);
                    setEmptyView();
                }
            }
        }, nextKey, friendId);
    }

    /**
     * Fetches new followers with the fixed arguments "" and "0", then merges them with fansList
     * into realList. type is the load mode passed on from getFirstFansList.
     */
    private void getnewFollower(final int type) {
        APIService.getnewFollowerList(new Observer<NewFollowerResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (type == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (type == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                CodeUtil.getErrorCode(MyFriendInfoActivity.this, null);
                setEmptyView();
            }

            @Override
            public void onNext(NewFollowerResponse hotFansResponse) {
                if (null != hotFansResponse && hotFansResponse.code == 200) {
                    // Refresh and load more rebuild both lists from scratch. The first load skips
                    // clearing because this is the first call to fill them.
                    if (type == 1) {
                        newFollowerList.clear();
                        realList.clear();
                        pullToRefresh.refreshFinish(0);
                    } else if (type == 2) {
                        newFollowerList.clear();
                        realList.clear();
                        pullToRefresh.loadmoreFinish(0);
                    }
                    newFollowerList.addAll(hotFansResponse.data.newFollowers);
                    // null entries act as section headers for the adapter
                    realList.add(null);
                    // With 2 new followers and 3 fans, realList becomes null, n1, n2, null, f1,
                    // f2, f3, which is 7 entries. Because fansList grows on load more, each
                    // rebuild holds every fan loaded so far.
                    realList.addAll(newFollowerList);
                    realList.add(null);
                    realList.addAll(fansList);
                    // Emptiness is judged from the two source lists, since realList always holds
                    // two null headers. When both are empty the adapter is not refreshed.
                    if (fansList.size() == 0 && newFollowerList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyImage.setImageResource(R.mipmap.no_fans_data);
                        mEmptyText.setText(R.string.no_fans_data);

                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        adapter.setFollowList(newFollowerList);
                        adapter.refreshFriendFans(realList, 2);
                    }
                } else {
                    // A non-200 reply only finishes the gesture as failed; no error code is shown
                    // and the empty view keeps its current state.
                    if (type == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (type == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                }
            }
        }, "", "0");
    }

    /**
     * Loads hot fans for page fansPage. Mode 1 clears the list and finishes the refresh, 2 appends
     * and finishes load more, and any other value clears.
     */
    private void getHotFans(final int type) {
        APIService.hotFansList(new Observer<FansListResponse>() {
            @Override
            public void onCompleted() {

            }

            // Failures here show no error message; they only finish the gesture and update the
            // empty view.
            @Override
            public void onError(Throwable e) {
                if (type == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (type == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                setEmptyView();
            }

            @Override
            public void onNext(FansListResponse hotFansResponse) {
                if (null != hotFansResponse && hotFansResponse.code == 200) {
                    if (type == 1) {
                        pullToRefresh.refreshFinish(0);
                        hotFansList.clear();
                    }else if(type ==2){
                        pullToRefresh.loadmoreFinish(0);
                    }else{
                        hotFansList.clear();
                    }
                    hotFansList.addAll(hotFansResponse.data.list);

                    // The outer screen type picks adapter mode 2 for own fans and 6 otherwise.
                    if (MyFriendInfoActivity.this.type == 1) {
                        adapter.refreshFriend(hotFansList, 2);
                    } else {
                        adapter.refreshFriend(hotFansList, 6);
                    }
                    setEmptyView();
                } else {
                    if (type == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (type == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                    setEmptyView();
                }
            }
        }, fansPage + "");
    }

    /**
     * Decides from adapter.getCount(), so it reflects whichever list was last passed to the
     * adapter; views added with addHeaderView are not part of that count. Type 4 gets its own
     * message, and types outside 1 to 4 show the view without changing its image or text.
     */
    private void setEmptyView() {
        if (adapter.getCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            if (type == 1||type==3) {
                mEmptyImage.setImageResource(R.mipmap.no_fans_data);
                mEmptyText.setText(R.string.no_fans_data);
            } else if (type == 2) {
                mEmptyImage.setImageResource(R.mipmap.no_guan_zhu_data);
                mEmptyText.setText(R.string.no_guan_zhu_data);
            }else if(type ==4){
                mEmptyImage.setImageResource(R.mipmap.no_guan_zhu_data);
                mEmptyText.setText(R.string.no_guan_zhu_data_other);
            }
        }
    }

    /**
     * Sorts followsList by isNew in ascending order, so an entry with 0 comes before one with 1.
     * Collections.sort is stable, so equal values keep their order. The list is then redrawn with
     * adapter mode 2.
     */
    private void refreshSortList() {
        Collections.sort(followsList, new Comparator<ContactModel>() {
            @Override
            public int compare(ContactModel lhs, ContactModel rhs) {
                return lhs.isNew - rhs.isNew;
            }
        });
        adapter.refreshFriend(followsList, 2);
    }

}
