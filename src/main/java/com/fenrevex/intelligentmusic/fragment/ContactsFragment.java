/*
 * Runs a four-tab contacts screen (friends, follows, fans, messages) inside one fragment. The int
 * index picks which tab setTitleUi lays out and which request the shared pull-to-refresh callbacks
 * start. Friends and follows come page by page from APIService, chained by next-key strings, and
 * are sorted by their pyf initial so a side bar can jump to each letter. Fans load in two steps,
 * getFirstFansList then getnewFollower, and are merged into realList for fans_adapter. The message
 * tab joins two fixed rows, filled from the local database on a pool thread, with recent NIM chat
 * sessions, and those results return to the main thread through MyHandler.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.CaptureActivity;
import com.fenrevex.intelligentmusic.activity.contact.NewChattingActivity;
import com.fenrevex.intelligentmusic.activity.contact.SyncContactsActivity;
import com.fenrevex.intelligentmusic.activity.contact.SystemMessageActivity;
import com.fenrevex.intelligentmusic.activity.contact.WaitFriendActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.PrivateMsgListActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.FriendListAdapter;
import com.fenrevex.intelligentmusic.adapter.MyFriendListAdapter;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.BMsgDetail;
import com.fenrevex.intelligentmusic.bean.ContactModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.bean.ShareModel;
import com.fenrevex.intelligentmusic.bean.net.FansListResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.bean.net.FollowerListResponse;
import com.fenrevex.intelligentmusic.bean.net.FriendResponse;
import com.fenrevex.intelligentmusic.bean.net.NewFollowerResponse;
import com.fenrevex.intelligentmusic.bean.net.RequestTotalResponse;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;
import com.fenrevex.intelligentmusic.db.ThreadUtil;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.myinterface.OnIntegerCallbackListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;
import com.fenrevex.intelligentmusic.utils.string.PinyinUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;
import com.fenrevex.intelligentmusic.view.widget.MeTalkSideBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observer;

/**
 * Acts as the message callback of MainActivity. MainActivity calls callback(int) when a new
 * message arrives, and the fragment refreshes only the part of the message tab that changed. Every
 * tab reloads its data from setTitleUi on each onResume, so returning from a detail screen always
 * shows fresh lists.
 */
public class ContactsFragment extends BaseFragment implements OnIntegerCallbackListener {

    TextView tv_friend;
    TextView tv_no_friend_tip;
    TextView tv_no_data_tip;
    TextView tv_get_data;
    RelativeLayout rl_all_fans, rl_hot_fans;
    TextView tv_fans;
    TextView tv_guanzhu;
    TextView tv_message;
    PullToRefreshLayout pullToRefresh;
    PullToRefreshLayout pullToRefresh_friend;
    ImageView no_friend_icon;
    ImageView iv_no_data_icon;
    LinearLayout ll_no_friend;
    LinearLayout ll_no_data;
    /**
     * 导入手机通讯录
     */
    RelativeLayout rl_dao_phone;
    /**
     * 扫一扫
     */
    RelativeLayout rl_scan;
    /**
     * Badge on the friend-request header row. getRequestTotal shows it with the pending total, and
     * hides it when the total is 0, when the request fails or when the response code is not 200.
     */
    TextView tv_chu_li_count;
    /**
     * 处理好友请求
     */
    RelativeLayout rl_chu_li;
    /**
     * Share dialog behind the invite row. It is built in initView only when isSafeNext() is true,
     * and the invite click handler shows it.
     */
    ShareDialog dialog;
    /**
     * 邀请
     */
    RelativeLayout rl_yao_qing;
    /**
     * Header section of the friends list. setTitleUi makes it visible when the friends tab is
     * chosen.
     */
    LinearLayout ll_head_one;
    /**
     * listView serves the follows, fans and messages tabs and swaps adapters between them.
     * listView_friend serves only the friends tab and always keeps adapter1.
     */
    PullableListView listView, listView_friend;
    /**
     * Adapter for the follows list, the message rows and the hot-fans results. adapter1 holds only
     * the friend list.
     */
    FriendListAdapter adapter;
    FriendListAdapter adapter1;
    /**
     * Letter index bars. Each one is filled from the shared initials list, and its position map is
     * rebuilt by refreshFollower (follows) or refreshFriendList (friends).
     */
    MeTalkSideBar multiple_contacts_sidebar, multiple_contacts_sidebar_friend;
    /**
     * 热门粉丝
     */
    TextView tv_hot_fans;
    /**
     * 全部粉丝
     */
    TextView tv_all_fans;
    LinearLayout ll_fans;
    LinearLayout ll_guan_zhu;
    View view_hot_fans, view_all_fans;
    TextView tv_all_fans_count, tv_hot_fans_count, tv_tip, tv_all_guan_zhu;
    /**
     * Adapter that listView uses on the fans tab. It receives realList, with its null separator
     * rows, through refreshFriendFans, and the new-follower subset through setFollowList.
     */
    private MyFriendListAdapter fans_adapter;
    /**
     * 新粉丝
     */
    List<ContactModel> newFollowerList = new ArrayList<>();
    /**
     * Combined list shown on the fans tab, rebuilt by getnewFollower. followTo updates the
     * relation of its rows after a follow change, skipping the null separators.
     */
    private List<ContactModel> realList = new ArrayList<>();
    /**
     * 热门粉丝
     */
    List<ContactModel> hotFansList = new ArrayList<>();
    /**
     * 全部粉丝
     */
    List<ContactModel> fansList = new ArrayList<>();
    /**
     * 关注列表
     */
    List<ContactModel> followsList = new ArrayList<>();
    /**
     * 好友列表
     */
    List<ContactModel> friendList = new ArrayList<>();
    /**
     * Created in initView, before any database load or callback can post to it. Pool threads send
     * their results here so that views and lists are only touched on the main thread.
     */
    MyHandler handler;
    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep a
     * destroyed fragment alive. Once the fragment has been collected, handleMessage drops the
     * message.
     */
    private static class MyHandler extends Handler {
        WeakReference<ContactsFragment> mWeakReference;

        public MyHandler(ContactsFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been collected. Every message then falls through without
            // touching any view.
            final ContactsFragment fragment = mWeakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_UPDATE_COMMENT_COUNT:
                        fragment.updateCommentCount();
                        break;
                    case MSG_GET_COMMENT_COUNT:
                        fragment.getUnreadCommentCount();
                        break;
                    case MSG_GET_SYSTEM_MESSAGE: // 获取系统未读消息
                        fragment.getSystemMessage();
                        break;
                    case MSG_UPDATE_SYSTEM_MESSAGE: // 更新系统未读消息
                        // For this message, arg1 carries the read flag from DBUtil.isRead as 1 or
                        // 0, and obj carries the newest system message, or null when there is
                        // none.
                        fragment.updateSystemMessage((BMsgDetail) msg.obj, msg.arg1 == 1);
                        break;
                    case MSG_REFRESH_LIST: // 刷新聊天列表
                        fragment.refreshMsgList();
                        break;
                    case MSG_REFRESH_USER_INFO: // 刷新聊天用户信息
                        fragment.refreshUserInfo();
                        break;
                }
            }
        }
    }
    /**
     * Cursors for the next page. An empty string asks for the first page. Each successful page
     * response stores the key for the page after it, and an empty key disables pull-up loading.
     */
    String friendsNextKey = "";
    String fansNextKey = "";
    String followersNextKey = "";
    /**
     * 0好友 1关注 2粉丝 3消息
     */
    int index = INDEX_MESSAGE;

    /**
     * initials is shared by the friend and follow lists and rebuilt by refreshFriendList or
     * refreshFollower. indexMap holds the follow list's positions, friendIndexMap the friend list's.
     */
    private final ArrayList<String> initials = new ArrayList<>();
    private Map<String, Integer> indexMap = new HashMap<>();
    private Map<String, Integer> friendIndexMap = new HashMap<>();
    /**
     * true 热门粉丝
     * false 全部粉丝
     */
    boolean isHotFans = true;
    /**
     * Kept in a field so that both button listeners of the delete-conversation dialog can dismiss
     * the same instance.
     */
    SimpleDialog tipsDialog;

    /**
     * 刷新消息
     */
    private static final int MSG_UPDATE_COMMENT_COUNT = 1;
    /**
     * what codes routed by MyHandler. The GET codes start a database read, and the UPDATE codes
     * apply its result to messageList.
     */
    private static final int MSG_GET_COMMENT_COUNT = 2;
    private static final int MSG_GET_SYSTEM_MESSAGE = 3;
    private static final int MSG_UPDATE_SYSTEM_MESSAGE = 4;
    private static final int MSG_REFRESH_LIST = 5;
    /**
     * 刷新用户信息
     */
    private static final int MSG_REFRESH_USER_INFO = 6;
    /**
     * Ids of the fixed message rows. The type-5 click handlers compare against them: the system
     * row opens SystemMessageActivity, the comment row opens PrivateMsgListActivity, and a
     * MSG_ID_CONTACT row opens nothing.
     */
    private static final String MSG_ID_CONTACT = "name_id";
    private static final String MSG_ID_SYSTEM = "xi_tong_gong_gao";
    private static final String MSG_ID_COMMENT = "comment_id";
    /**
     * Unread comment total. getUnreadCommentCount writes it on a pool thread, and
     * updateCommentCount reads it after MSG_UPDATE_COMMENT_COUNT arrives on the main thread.
     */
    int count = 0;
    /**
     * Id of the conversation last opened from the message list. onResume clears that session's
     * unread count through NIM and then resets this field to empty.
     */
    String chattingId = "";
    /**
     * 0       好友
     * 1       关注
     * 2       粉丝
     * 3       消息
     */
    private static final int INDEX_ATTENTION = 0x1;
    /**
     * Tab values. They also match the case values of setTempUi, so setTempUi(INDEX_MESSAGE), which
     * is 3, shows the empty-fans view rather than the empty-messages view (case 5).
     */
    private static final int INDEX_FANS = 0x02;
    private static final int INDEX_MESSAGE = 0x3;
    private static final int INDEX_FRIENDS = 0x0;
    /**
     * False while a friend, follow or fans request is in flight. The four tab click handlers
     * return early while it is false, and every response or error path of those requests sets it
     * back to true.
     */
    boolean isGetToConnect = true;
    /**
     * Follow total shown in the follows header. getFollowsList sets it from followTotal, and each
     * successful unfollow on that tab lowers it by one, for example 5 becomes 4.
     */
    int guanzhuCount = 0;
    /**
     * Chat rows keyed by NIM contact id. refreshMsgList fills it, and refreshUserInfo completes
     * each row with a name, avatar and level.
     */
    Map<String, ContactModel> userMsgMap = new HashMap<>();
    /**
     * Contact ids of the recent sessions, in the order NIM returned them. refreshUserInfo passes
     * them to fetchUserInfo.
     */
    List<String> accounts = new ArrayList<>();
    /**
     * Rows of the message tab. Index 0 is the system row and index 1 the comment row, both seeded
     * by setMsgView. Chat rows follow, and getMsgContact keeps the two fixed rows at the front.
     */
    List<ContactModel> messageList = new ArrayList<>();
    /**
     * Page number for hot fans. It starts at 0, and the friend layout's load-more raises it before
     * each getHotFans call, so the first load-more asks for page 1.
     */
    int fansPage = 0;
    /**
     * 读取未读条数
     */
    private void getUnreadCommentCount() {
        // The user id is read on the calling thread, and the count query runs on the upload pool.
        // The result goes into the count field, and MSG_UPDATE_COMMENT_COUNT is sent after that
        // write, so the handler sees the new value.
        final String userId = SharedPrefsHelper.getValue("customer_id", "");
        ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
            @Override
            public void
            run() {
                count = DBUtil.getUnreadCommentCount(DBManager.getInstance().getRdb(), userId);
                handler.sendEmptyMessage(MSG_UPDATE_COMMENT_COUNT);
            }
        });
    }

    /**
     * 刷新未读条数
     */
    private void updateCommentCount() {
        // Index 1 is the comment row. With fewer than two rows, which happens when setMsgView was
        // skipped in initView, the count is dropped.
        if (messageList.size() > 1) {
            messageList.get(1).unread = count;
        }
        // The adapter is redrawn only when the message tab is showing. Otherwise the new count
        // waits in messageList until setTitleUi renders that tab.
        if (index == INDEX_MESSAGE) {
            adapter.refreshMsg(messageList, index);
        }
    }

    /**
     * 读取最新系统消息
     */
    private void getSystemMessage() {
        // Reads both the read state and the newest system message off the main thread. It hands
        // them back in one MSG_UPDATE_SYSTEM_MESSAGE, with arg1 as the read flag and obj as the
        // message or null.
        final String userId = SharedPrefsHelper.getValue("customer_id", "");
        ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
            @Override
            public void
            run() {
                // 获取最新一条系统消息，并获取未读状态
                // Runs overlap on the pool, so each hands its own result to the handler in its message.
                boolean isSystemMsgRead = DBUtil.isRead(DBManager.getInstance().getRdb(), userId);
                List<BMsgDetail> msgList = DBUtil.queryChatModels(DBManager.getInstance().getRdb(), userId, 1, 0);
                handler.obtainMessage(MSG_UPDATE_SYSTEM_MESSAGE, isSystemMsgRead ? 1 : 0, 0, msgList.size() > 0 ? msgList.get(0) : null).sendToTarget();
            }
        });
    }

    /**
     * 刷新系统消息
     */
    private void updateSystemMessage(BMsgDetail broadMsg, boolean isSystemMsgRead) {
        // Writes into row 0, the system row. With no message, time falls back to 0 and nick to "".
        // unread becomes 1 when DBUtil.isRead returned true and 0 otherwise.
        if (messageList.size() > 0) {
            // 更新系统消息
            if (broadMsg != null) {
                messageList.get(0).time = broadMsg.time;
                messageList.get(0).nick = broadMsg.content;
            } else {
                messageList.get(0).time = 0;
                messageList.get(0).nick = "";
            }
            messageList.get(0).unread = isSystemMsgRead ? 1 : 0;
        }
        if (index == INDEX_MESSAGE) {
            adapter.refreshMsg(messageList, index);
        }
    }

    /**
     * Inflates the fragment layout without attaching it to the container, as the fragment
     * framework requires when it adds the view itself.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    /**
     * Finds all views, including two header layouts that are inflated separately: head_view goes
     * on the friends list and head_one_view on the shared list. The headers are added before
     * setAdapter.
     */
    @Override
    protected void initView(View view) {
        tv_friend = (TextView) view.findViewById(R.id.tv_friend);
        tv_guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        pullToRefresh = (PullToRefreshLayout) view.findViewById(R.id.pullToRefresh);
        pullToRefresh_friend = (PullToRefreshLayout) view.findViewById(R.id.pullToRefresh_friend);
        ll_no_friend = (LinearLayout) view.findViewById(R.id.ll_no_friend);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        no_friend_icon = (ImageView) view.findViewById(R.id.no_friend_icon);
        iv_no_data_icon = (ImageView) view.findViewById(R.id.iv_no_data_icon);
        tv_no_friend_tip = (TextView) view.findViewById(R.id.tv_no_friend_tip);
        tv_no_data_tip = (TextView) view.findViewById(R.id.tv_no_data_tip);
        tv_get_data = (TextView) view.findViewById(R.id.tv_get_data);
        handler = new MyHandler(this);
        ll_no_friend.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        listView = (PullableListView) view.findViewById(R.id.listView);
        listView_friend = (PullableListView) view.findViewById(R.id.listView_friend);
        multiple_contacts_sidebar = (MeTalkSideBar) view.findViewById(R.id.multiple_contacts_sidebar);
        multiple_contacts_sidebar_friend = (MeTalkSideBar) view.findViewById(R.id.multiple_contacts_sidebar_friend);
        adapter = new FriendListAdapter(mContext);
        adapter1 = new FriendListAdapter(mContext);
        fans_adapter = new MyFriendListAdapter(mContext);
        // Header of the friends list: pending requests, scan, phone contacts and invite rows. Its
        // click listeners are attached in initWidgetActions.
        View head_view = LayoutInflater.from(mContext).inflate(R.layout.view_friend_list_head, null);
        ll_head_one = ((LinearLayout) head_view.findViewById(R.id.ll_head_one));
        rl_chu_li = ((RelativeLayout) head_view.findViewById(R.id.rl_chu_li));
        rl_scan = ((RelativeLayout) head_view.findViewById(R.id.rl_scan));
        rl_dao_phone = ((RelativeLayout) head_view.findViewById(R.id.rl_dao_phone));
        rl_yao_qing = ((RelativeLayout) head_view.findViewById(R.id.rl_yao_qing));
        tv_chu_li_count = ((TextView) head_view.findViewById(R.id.tv_chu_li_count));


        // Header of the shared list. It holds both the follows total section (ll_guan_zhu) and the
        // fans switch section (ll_fans), and setTitleUi shows at most one of them per tab.
        View head_one_view = LayoutInflater.from(mContext).inflate(R.layout.view_guan_zhu_list_head, null);
        ll_guan_zhu = ((LinearLayout) head_one_view.findViewById(R.id.ll_guan_zhu));
        tv_all_guan_zhu = ((TextView) head_one_view.findViewById(R.id.tv_all_guan_zhu));
        tv_tip = (TextView) head_one_view.findViewById(R.id.tv_tip);
        tv_tip.setText(getResources().getString(R.string.all_guan_zhu));
        ll_fans = ((LinearLayout) head_one_view.findViewById(R.id.ll_fans));
        rl_hot_fans = ((RelativeLayout) head_one_view.findViewById(R.id.rl_hot_fans));
        rl_all_fans = ((RelativeLayout) head_one_view.findViewById(R.id.rl_all_fans));
        tv_hot_fans = ((TextView) head_one_view.findViewById(R.id.tv_hot_fans));
        tv_all_fans = ((TextView) head_one_view.findViewById(R.id.tv_all_fans));
        view_hot_fans = head_one_view.findViewById(R.id.view_hot_fans);
        view_all_fans = head_one_view.findViewById(R.id.view_all_fans);
        tv_all_fans_count = ((TextView) head_one_view.findViewById(R.id.tv_all_fans_count));
        tv_hot_fans_count = ((TextView) head_one_view.findViewById(R.id.tv_hot_fans_count));
        listView.addHeaderView(head_one_view);
        listView_friend.addHeaderView(head_view);
        listView.setAdapter(adapter);
        listView_friend.setAdapter(adapter1);
        // The share dialog, the MainActivity message callback and the two fixed message rows are
        // set up only when isSafeNext() returns true. Otherwise messageList stays empty.
        if (isSafeNext()) {
            dialog = ShareDialog.getFriendShareDialog(getContext());
            ((MainActivity) getActivity()).setMessageCallback(this);
            setMsgView();
        }
    }

    /**
     * Seeds the two fixed rows in order: system at index 0 with empty text and time 0, then the
     * comment row at index 1. updateSystemMessage, updateCommentCount and getMsgContact all rely
     * on these two positions.
     */
    private void setMsgView() {
        // 添加系统消息和评论消息到列表
        ContactModel model1 = new ContactModel();
        model1.userId = MSG_ID_SYSTEM;
        model1.time = 0;
        model1.nick = "";
        model1.unread = 0;
        messageList.add(model1);

        ContactModel model2 = new ContactModel();
        model2.userId = MSG_ID_COMMENT;
        model2.nick = mContext.getResources().getString(R.string.comment);
        model2.unread = 0;
        messageList.add(model2);
    }

    /**
     * Styles "all fans" as the selected fans section and shows its count. It shows the empty-fans
     * view (setTempUi with 3) while realList is empty, then reloads with refreshType 1, which
     * clears fansList before the new page arrives.
     */
    private void setFansTitle() {
        tv_all_fans.setTextColor(getResources().getColor(R.color.select_font_color));
        tv_hot_fans.setTextColor(getResources().getColor(R.color.no_select_font_color));
        view_all_fans.setVisibility(View.VISIBLE);
        view_hot_fans.setVisibility(View.GONE);
        tv_all_fans_count.setVisibility(View.VISIBLE);
        tv_hot_fans_count.setVisibility(View.GONE);
        if (realList.size() == 0) {
            setTempUi(INDEX_MESSAGE);
        } else {
            clearTemp();
        }
        getFirstFansList("", 1);
    }

    /**
     * 0好友 1关注 2粉丝 3消息
     */
    private void setTitleUi() {
        // 设置标题
        switch (index) {
            // Friends tab: the cached friendList is drawn first, so the list is not blank while
            // loading. Then the pending-request total and the first page are fetched. refreshType
            // 0 replaces friendList without finishing any pull gesture.
            case INDEX_FRIENDS:
                clearTemp();
                tv_friend.setSelected(true);
                tv_guanzhu.setSelected(false);
                tv_fans.setSelected(false);
                tv_message.setSelected(false);
                ll_head_one.setVisibility(View.VISIBLE);
                pullToRefresh_friend.setVisibility(View.VISIBLE);
                multiple_contacts_sidebar_friend.setVisibility(View.VISIBLE);
                pullToRefresh.setVisibility(View.GONE);
                multiple_contacts_sidebar.setVisibility(View.GONE);
                pullToRefresh_friend.setPullDownEnable(true);
                // 显示好友列表
                if (friendList.size() == 0) {
                    setTempUi(INDEX_FRIENDS);
                    multiple_contacts_sidebar_friend.setVisibility(View.GONE);
                    adapter1.refreshFriend(friendList, index);
                } else {
                    clearTemp();
                    multiple_contacts_sidebar_friend.setVisibility(View.VISIBLE);
                    adapter1.refreshFriend(friendList, index);
                }
                getRequestTotal();
                getFriendList("", 0);
                break;
            // Follows tab: shows the cached total and list, hides the follows header and index bar
            // when the list is empty, then fetches the first page with refreshType 0.
            case INDEX_ATTENTION:
                tv_friend.setSelected(false);
                tv_guanzhu.setSelected(true);
                tv_fans.setSelected(false);
                tv_message.setSelected(false);
                pullToRefresh_friend.setVisibility(View.GONE);
                multiple_contacts_sidebar_friend.setVisibility(View.GONE);
                pullToRefresh.setVisibility(View.VISIBLE);
                multiple_contacts_sidebar.setVisibility(View.VISIBLE);
                clearTemp();
                ll_fans.setVisibility(View.GONE);
                ll_guan_zhu.setVisibility(View.VISIBLE);
                pullToRefresh.setPullDownEnable(true);
                tv_all_guan_zhu.setText(guanzhuCount + "");
                // Overrides the VISIBLE set just above, so the follows total only shows when at
                // least one followed user is cached.
                ll_guan_zhu.setVisibility(followsList.size() == 0 ? View.GONE : View.VISIBLE);
                // 显示关注列表
                if (followsList.size() == 0) {
                    setTempUi(INDEX_ATTENTION);
                    multiple_contacts_sidebar.setVisibility(View.GONE);
                    adapter.refreshFriend(followsList, index);
                } else {
                    clearTemp();
                    multiple_contacts_sidebar.setVisibility(View.VISIBLE);
                    adapter.refreshFriend(followsList, index);
                }
                getFollowsList("", 0);
                break;
            // Fans tab: both header sections are hidden. The index bar shown just above is hidden
            // again, because fans build no letter index. setFansTitle then does the loading.
            case INDEX_FANS:
                clearTemp();
                tv_friend.setSelected(false);
                tv_guanzhu.setSelected(false);
                tv_fans.setSelected(true);
                tv_message.setSelected(false);
                pullToRefresh_friend.setVisibility(View.GONE);
                multiple_contacts_sidebar_friend.setVisibility(View.GONE);
                pullToRefresh.setVisibility(View.VISIBLE);
                multiple_contacts_sidebar.setVisibility(View.VISIBLE);
                ll_fans.setVisibility(View.GONE);
                ll_guan_zhu.setVisibility(View.GONE);
                pullToRefresh.setPullDownEnable(true);
                multiple_contacts_sidebar.setVisibility(View.GONE);
                setFansTitle();
                break;
            // Message tab: both pull directions are off because message rows are not paged.
            // setMessageTitle draws the current rows right away, and getMsgList then refreshes the
            // system, comment and chat parts.
            case INDEX_MESSAGE:
                clearTemp();
                // 清除消息红点标记
                SharedPrefsHelper.putValue("MSGREADICON", false);
                tv_friend.setSelected(false);
                tv_guanzhu.setSelected(false);
                tv_fans.setSelected(false);
                tv_message.setSelected(true);
                pullToRefresh_friend.setVisibility(View.GONE);
                multiple_contacts_sidebar_friend.setVisibility(View.GONE);
                pullToRefresh.setVisibility(View.VISIBLE);
                multiple_contacts_sidebar.setVisibility(View.GONE);
                ll_fans.setVisibility(View.GONE);
                ll_guan_zhu.setVisibility(View.GONE);
                pullToRefresh.setPullDownEnable(false);
                pullToRefresh.setPullUpEnable(false);
                setMessageTitle();
                getMsgList();
                break;
        }
    }

    /**
     * Runs each time the fragment returns to the foreground. It first clears the unread count of a
     * chat opened from this list, then reloads the current tab through setTitleUi.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(chattingId)) {
            // The session id is the lowercased MD5Util.getMD5String form of the user id. The
            // delete handler uses the same form for clearChattingHistory and deleteRecentContact2.
            String userId = MD5Util.getMD5String(chattingId).toLowerCase();
            NIMClient.getService(MsgService.class).clearUnreadCount(userId, SessionTypeEnum.P2P);
            chattingId = "";
        }
        setTitleUi();
    }

    /**
     * 读取消息列表
     */
    private void getMsgList() {
        // Starts three independent loads: two database reads, which return through MyHandler, and
        // the recent-session chain. They may finish in any order, because each one writes only its
        // own rows.
        getSystemMessage();
        getUnreadCommentCount();
        refreshMsgList();
    }

    /**
     * 收到消息后
     */
    @Override
    public void callback(int type) {
        // New messages only refresh while the message tab is showing. On other tabs nothing is
        // queued, and the next switch to the message tab reloads everything through getMsgList.
        // Types other than 0, 1 and 2 are ignored.
        if (index == INDEX_MESSAGE) {
            SharedPrefsHelper.putValue("MSGREADICON", false);
            switch (type) {
                case 0: // 系统消息
                    getSystemMessage();
                    break;
                case 1: // 评论消息
                    getUnreadCommentCount();
                    break;
                case 2: // 聊天消息
                    // Chat messages rebuild the session list after 500 ms instead of at once. Each
                    // chat message posts its own delayed refresh.
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 500);
                    break;
            }
        }
    }


    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Handler target for MSG_REFRESH_USER_INFO. It passes the accounts field, which the
        // runnable posted just before this message has already filled.
        refreshUserInfo(accounts);
    }

    /**
     * Wires every listener in one place. It covers long-press delete on message rows, the two
     * letter bars, the two pull layouts, the four tab buttons, the friend header rows, and the
     * item clicks of all three adapters.
     */
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // Long press on a row of adapter opens a confirm dialog. The right button deletes that
        // conversation.
        adapter.setOnMyLngClickListener(new FriendListAdapter.onListViewItemLongClickListener() {
            @Override
            public void onclick(final ContactModel model) {
                tipsDialog = new SimpleDialog(mContext)
                        .setDialogCancelable(true) // 是否允许用户取消对话框
                        .setDialogCanceledOnTouchOutside(true) // 是否允许点击对话框外部取消
                        .setLeftText(R.string.cancel)
                        .setRightText(R.string.sure)
                        .setContent(mContext.getResources().getString(R.string.delete_this_msg))
                        .setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipsDialog.dismiss();
                            }
                        }).setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipsDialog.dismiss();
                                // The row is removed from messageList and the list is redrawn
                                // first. Clearing the NIM chat history and the recent-contact
                                // entry then runs on the upload pool, so the list updates without
                                // waiting for those calls.
                                messageList.remove(model);
                                setMessageTitle();
                                ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        //删除本地消息记录
                                        NIMClient.getService(MsgService.class).clearChattingHistory(MD5Util.getMD5String(model.userId).toLowerCase(), SessionTypeEnum.P2P);
                                        NIMClient.getService(MsgService.class).deleteRecentContact2(MD5Util.getMD5String(model.userId).toLowerCase(), SessionTypeEnum.P2P);
                                    }
                                });
                            }
                        }).showDialog();
            }
        });

        // Jumps the shared list to the first follow whose initial matches the touched letter.
        // indexMap is filled by refreshFollower.
        multiple_contacts_sidebar.setOnSelectIndexItemListener(new MeTalkSideBar.OnSelectIndexItemListener() {
            private String mLastIndex;

            @Override
            public void onSelectIndexItem(String index) {
                // mLastIndex skips repeat events for the same letter while the finger moves within
                // one index entry, so each letter scrolls only once.
                if (!TextUtils.equals(mLastIndex, index)) {
                    mLastIndex = index;
                    int selectedPosition = indexMap.get(mLastIndex);
                    if (selectedPosition >= 0) {
                        listView.smoothScrollToPositionFromTop(selectedPosition, 0, 200);
                    }
                }
            }
        });

        // Same as the follows bar, but it uses friendIndexMap, filled by refreshFriendList, and
        // scrolls listView_friend over 200 ms.
        multiple_contacts_sidebar_friend.setOnSelectIndexItemListener(new MeTalkSideBar.OnSelectIndexItemListener() {
            private String mLastIndex;

            @Override
            public void onSelectIndexItem(String index) {
                if (!TextUtils.equals(mLastIndex, index)) {
                    mLastIndex = index;
                    int selectedPosition = friendIndexMap.get(mLastIndex);
                    if (selectedPosition >= 0) {
                        listView_friend.smoothScrollToPositionFromTop(selectedPosition, 0, 200);
                    }
                }
            }
        });

        // setTitleUi shows this layout only on the friends tab. Pull-down reloads the request
        // total and the first friend page with refreshType 1.
        pullToRefresh_friend.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                switch (index) {
                    case INDEX_FRIENDS:
                        getRequestTotal();
                        getFriendList("", 1);
                        break;
                    case INDEX_ATTENTION:
                        getFollowsList("", 1);
                        break;
                    case INDEX_FANS:
                        getFirstFansList("", 0);
                        break;
                }
            }

            // Load-more passes the stored next key and refreshType 2, which appends the page. On
            // the fans branch, hot fans page by fansPage, and all fans page by fansNextKey through
            // getFansList.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                switch (index) {
                    case INDEX_FRIENDS:
                        getFriendList(friendsNextKey, 2);
                        break;
                    case INDEX_ATTENTION:
                        getFollowsList(followersNextKey, 2);
                        break;
                    case INDEX_FANS:
                        if (isHotFans) {
                            fansPage++;
                            getHotFans(2);
                        } else {
                            getFansList(fansNextKey, 2);
                        }
                        break;
                }
            }
        });

        // Pulls on the shared list, which setTitleUi shows for the follows, fans and message tabs.
        // Pull is disabled on the message tab, so only follows and fans reach these branches in
        // practice.
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                switch (index) {
                    case INDEX_FRIENDS:
                        getRequestTotal();
                        getFriendList("", 1);
                        break;
                    case INDEX_ATTENTION:
                        getFollowsList("", 1);
                        break;
                    case INDEX_FANS:
                        getFirstFansList("", 1);
                        break;
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                switch (index) {
                    case INDEX_FRIENDS:
                        getFriendList(friendsNextKey, 2);
                        break;
                    case INDEX_ATTENTION:
                        getFollowsList(followersNextKey, 2);
                        break;
                    case INDEX_FANS:
                        // Load-more of fans goes through getFirstFansList with refreshType 2. That
                        // call appends the page to fansList, and getnewFollower then rebuilds
                        // realList around the whole list.
                        getFirstFansList(fansNextKey, 2);
                        break;
                }
            }
        });
        // Link in the empty-data view. setTempUi makes it visible only in the empty-follows case
        // (1), and on the follows tab it asks MainActivity to select tab 0.
        tv_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index == INDEX_ATTENTION) {
                    ((MainActivity) getActivity()).selectTab(0);
                }
            }
        });

        // Each tab button ignores taps while a request is running (isGetToConnect false) and when
        // its tab is already selected. Otherwise it sets index and lets setTitleUi redraw and
        // reload.
        tv_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isGetToConnect) {
                    return;
                }
                if (index == INDEX_FRIENDS) {
                    return;
                }
                index = INDEX_FRIENDS;
                listView.setAdapter(adapter);
                setTitleUi();
            }
        });

        tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isGetToConnect) {
                    return;
                }
                if (index == INDEX_ATTENTION) {
                    return;
                }
                index = INDEX_ATTENTION;
                listView.setAdapter(adapter);
                setTitleUi();
            }
        });
        tv_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isGetToConnect) {
                    return;
                }
                if (index == INDEX_FANS) {
                    return;
                }
                index = INDEX_FANS;
                // Only the fans tab puts fans_adapter on the shared list. The other tab buttons
                // put adapter back, so leaving the fans tab restores the adapter used by follows
                // and messages.
                listView.setAdapter(fans_adapter);
                setTitleUi();
            }
        });

        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isGetToConnect) {
                    return;
                }
                if (index == INDEX_MESSAGE) {
                    return;
                }
                index = INDEX_MESSAGE;
                listView.setAdapter(adapter);
                setTitleUi();
            }
        });


        /**
         * 处理好友请求
         */
        rl_chu_li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the pending friend-request screen. When the fragment resumes, the friends
                // tab fetches the request total again, which refreshes this badge.
                startActivity(new Intent(mContext, WaitFriendActivity.class));
            }
        });
        /**
         * 扫一扫
         */
        rl_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission, a request with code 100 is sent through MainActivity
                // and the scanner is not opened on this tap.
                if (!PermissionHelper.checkPermission(mContext, Manifest.permission.CAMERA)) {
                    PermissionHelper.requestPermission(((MainActivity) getActivity()), 100,
                            Manifest.permission.CAMERA);
                    return;
                }
                startActivity(new Intent(mContext, CaptureActivity.class));
            }
        });

        /**
         * 同步通讯录
         */
        rl_dao_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SyncContactsActivity.class));
            }
        });
        /**
         * 邀请
         */
        rl_yao_qing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replaces the dialog's item listener with a new one. Picking an item
                // dismisses the dialog and shares a ShareModel through SimpleService with the
                // chosen type.
                dialog.show();
                dialog.setMyDialogInterface(new ShareDialog.MyDialogInterface() {
                    @Override
                    public void onClick(DialogItemModel model) {
                        dialog.dismiss();
                        SimpleService.shareProduct(model.type, getActivity(), null, -1, new ShareModel(mContext), null, new SimpleService.OnServiceEListener<BaseModel>() {
                            @Override
                            public void onError(Throwable e) {
                                // The share result is shown through runOnUiThread, and only while
                                // isSafeNext() holds. A cancelled share shows nothing.
                                if (isSafeNext()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast(R.string.share_failed_again);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSuccess(BaseModel value) {
                                if (isSafeNext()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast(R.string.share_success);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });

            }
        });


        // Item clicks are coded by type. 0 opens FriendInfoActivity, passing nick when nick_name
        // is empty. 1 unfollows from the follows tab. 2 follows and 3 unfollows from the fans tab.
        // 5 opens a message row. adapter and adapter1 route the same types in the same way.
        fans_adapter.setOnMyClickListener(new MyFriendListAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(final ContactModel model, int type) {
                switch (type) {
                    case 0:
                        Intent intent = new Intent(mContext, FriendInfoActivity.class);
                        intent.putExtra("friendId", model.userId);
                        intent.putExtra("nickName", TextUtils.isEmpty(model.nick_name) ? model.nick : model.nick_name);
                        intent.putExtra("FriendIcon", model.icon);
                        startActivity(intent);
                        break;
                    case 1:
                        // The second argument of followTo is the state sent to the server, 0 or 1.
                        // The third picks which local list is updated when the request succeeds.
                        followTo(model, 0, INDEX_ATTENTION);
                        break;
                    case 2:

                        followTo(model, 1, INDEX_FANS);
                        break;
                    case 3:
                        followTo(model, 0, INDEX_FANS);
                        break;
                    case 5:
                        // 跳转到消息界面
                        if (MSG_ID_SYSTEM.equals(model.userId)) {
                            // 跳转系统消息界面
                            startActivity(new Intent(mContext, SystemMessageActivity.class));
                            // Marks the system messages read in the database on the upload pool,
                            // so the system row shows the new state the next time getSystemMessage
                            // runs.
                            ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                                @Override
                                public void
                                run() {// 设置为已读
                                    DBUtil.updateMsg(DBManager.getInstance().getWdb(), SharedPrefsHelper.getValue("customer_id", ""));
                                }
                            });
                        } else if (MSG_ID_COMMENT.equals(model.userId)) {
                            // 跳转评论界面
                            startActivity(new Intent(mContext, PrivateMsgListActivity.class));
                        } else if (!MSG_ID_CONTACT.equals(model.userId)) {
                            // 跳转私信聊天界面
                            chattingId = model.userId;
                            Intent intentPrivateChat = new Intent(mContext, NewChattingActivity.class);
                            intentPrivateChat.putExtra("name", model.nick);
                            intentPrivateChat.putExtra("friendId", model.userId);
                            intentPrivateChat.putExtra("icon", model.icon);
                            startActivity(intentPrivateChat);
                        }
                        break;
                }
            }
        });

        // Same routing as fans_adapter. adapter shows follows and message rows, so types 1 and 5
        // are the ones its rows raise.
        adapter.setOnMyClickListener(new FriendListAdapter.
                onListViewItemClickListener() {
            @Override
            public void onclick(final ContactModel model, int type) {
                switch (type) {
                    case 0:
                        Intent intent = new Intent(mContext, FriendInfoActivity.class);
                        intent.putExtra("friendId", model.userId);
                        intent.putExtra("nickName", TextUtils.isEmpty(model.nick_name) ? model.nick : model.nick_name);
                        intent.putExtra("FriendIcon", model.icon);
                        startActivity(intent);
                        break;
                    case 1:
                        followTo(model, 0, INDEX_ATTENTION);
                        break;
                    case 2:

                        followTo(model, 1, INDEX_FANS);
                        break;
                    case 3:
                        followTo(model, 0, INDEX_FANS);
                        break;
                    case 5:
                        // 跳转到消息界面
                        if (MSG_ID_SYSTEM.equals(model.userId)) {
                            // 跳转系统消息界面
                            startActivity(new Intent(mContext, SystemMessageActivity.class));
                            ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                                @Override
                                public void
                                run() {// 设置为已读
                                    DBUtil.updateMsg(DBManager.getInstance().getWdb(), SharedPrefsHelper.getValue("customer_id", ""));
                                }
                            });
                        } else if (MSG_ID_COMMENT.equals(model.userId)) {
                            // 跳转评论界面
                            startActivity(new Intent(mContext, PrivateMsgListActivity.class));
                        } else if (!MSG_ID_CONTACT.equals(model.userId)) {
                            // 跳转私信聊天界面
                            chattingId = model.userId;
                            Intent intentPrivateChat = new Intent(mContext, NewChattingActivity.class);
                            intentPrivateChat.putExtra("name", model.nick);
                            intentPrivateChat.putExtra("friendId", model.userId);
                            intentPrivateChat.putExtra("icon", model.icon);
                            startActivity(intentPrivateChat);
                        }
                        break;
                }
            }
        });

        // Friend-list clicks use the same type codes. A chat opened here is a profile open (type
        // 0), not a session, so chattingId stays unchanged unless type 5 is raised.
        adapter1.setOnMyClickListener(new FriendListAdapter.
                onListViewItemClickListener() {
            @Override
            public void onclick(final ContactModel model, int type) {
                switch (type) {
                    case 0:
                        Intent intent = new Intent(mContext, FriendInfoActivity.class);
                        intent.putExtra("friendId", model.userId);
                        intent.putExtra("nickName", TextUtils.isEmpty(model.nick_name) ? model.nick : model.nick_name);
                        intent.putExtra("FriendIcon", model.icon);
                        startActivity(intent);
                        break;
                    case 1:
                        followTo(model, 0, INDEX_ATTENTION);
                        break;
                    case 2:
                        followTo(model, 1, INDEX_FANS);
                        break;
                    case 3:
                        followTo(model, 0, INDEX_FANS);
                        break;
                    case 5:
                        // 跳转到消息界面
                        if (MSG_ID_SYSTEM.equals(model.userId)) {
                            // 跳转系统消息界面
                            startActivity(new Intent(mContext, SystemMessageActivity.class));
                            ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                                @Override
                                public void
                                run() {// 设置为已读
                                    DBUtil.updateMsg(DBManager.getInstance().getWdb(), SharedPrefsHelper.getValue("customer_id", ""));
                                }
                            });
                        } else if (MSG_ID_COMMENT.equals(model.userId)) {
                            // 跳转评论界面
                            startActivity(new Intent(mContext, PrivateMsgListActivity.class));
                        } else if (!MSG_ID_CONTACT.equals(model.userId)) {
                            // 跳转私信聊天界面
                            chattingId = model.userId;
                            Intent intentPrivateChat = new Intent(mContext, NewChattingActivity.class);
                            intentPrivateChat.putExtra("name", model.nick);
                            intentPrivateChat.putExtra("friendId", model.userId);
                            intentPrivateChat.putExtra("icon", model.icon);
                            startActivity(intentPrivateChat);
                        }
                        break;
                }
            }
        });
    }


    /**
     * Sends a follow or unfollow for model.userId, with state as a string, and updates local state
     * only when the code is 200. onError does nothing, so a failed request leaves lists, counts
     * and views as they were.
     */
    private void followTo(final ContactModel model, final int state, final int type) {
        APIService.followTo(new Observer<FollowToResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(FollowToResponse response) {
                if (response != null && response.code == 200) {
                    if (state == 0) {
                        //0-取消关注
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.cancel_guan_zhu_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.guan_zhu_success), Toast.LENGTH_SHORT).show();
                    }
                    // INDEX_FANS rewrites the relation of every row with the same userId and
                    // redraws the fans list. INDEX_ATTENTION drops the model from followsList,
                    // lowers the total and switches to the empty view when the last follow is
                    // gone.
                    switch (type) {
                        case INDEX_FANS:
                            // realList contains null separator rows, so each entry is checked
                            // before its userId is read. relation is stored as the string form of
                            // the server value.
                            for (int i = 0; i < realList.size(); i++) {
                                if (realList.get(i) != null) {
                                    if (realList.get(i).userId.equals(model.userId)) {
                                        realList.get(i).relation = response.data.relation + "";
                                    }
                                }
                            }
                            fans_adapter.refreshFriend(realList, INDEX_FANS);
                            break;
                        case INDEX_ATTENTION:
                            followsList.remove(model);
                            ll_guan_zhu.setVisibility(followsList.size() == 0 ? View.GONE : View.VISIBLE);
                            guanzhuCount--;
                            tv_all_guan_zhu.setText(guanzhuCount + "");
                            adapter.refreshFriend(followsList, INDEX_ATTENTION);
                            if (followsList.size() > 0) {
                                clearTemp();
                            } else {
                                setTempUi(INDEX_ATTENTION);
                            }
                            break;
                    }
                }
            }
        }, model.userId, state + "");
    }

    /**
     * 刷新好友列表
     * refreshType 1 刷新列表 2 加载更多 其他 首次加载
     */
    private void getFriendList(String nextKey, final int refreshType) {
        // Clearing isGetToConnect locks the tab buttons until one of the callbacks below sets it
        // back to true.
        isGetToConnect = false;
        APIService.getFriendList(new Observer<FriendResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Code 1 finishes the pull gesture as failed and code 0 as succeeded. refreshType
                // 0, the first load from setTitleUi, starts no gesture and so finishes none.
                if (refreshType == 1) {
                    pullToRefresh_friend.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh_friend.loadmoreFinish(1);
                }
                isGetToConnect = true;
                // The list is redrawn even after an error, so the cached friends or the empty view
                // stay on screen with a consistent index bar.
                refreshFriendList();
            }

            @Override
            public void onNext(FriendResponse response) {
                isGetToConnect = true;
                if (response != null && response.code == 200) {
                    // Types 1 and 0 replace friendList with the returned page. Type 2 appends it
                    // after the pages already loaded.
                    if (refreshType == 1) {
                        pullToRefresh_friend.refreshFinish(0);
                        friendList.clear();
                        friendList.addAll(response.data.friends);
                    } else if (refreshType == 2) {
                        pullToRefresh_friend.loadmoreFinish(0);
                        friendList.addAll(response.data.friends);
                    } else {
                        friendList.clear();
                        friendList.addAll(response.data.friends);
                    }
                    // The returned key is stored for the next load-more. An empty key turns
                    // pull-up off, because no further page exists.
                    friendsNextKey = response.data.friendsNextKey;
                    pullToRefresh_friend.setPullUpEnable(!TextUtils.isEmpty(friendsNextKey));
                    // 刷新数据
                    refreshFriendList();
                } else {
                    if (refreshType == 1) {
                        pullToRefresh_friend.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh_friend.loadmoreFinish(1);
                    }
                    refreshFriendList();
                }
            }
        }, nextKey);
    }


    /**
     * 刷新关注的人列表
     * refreshType 1 刷新列表 2 加载更多 其他 首次加载
     */
    private void getFollowsList(String nextKey, final int refreshType) {
        // Same flow as getFriendList, for the followed users of the customer_id in
        // SharedPrefsHelper. It also takes the follow total from each successful response.
        isGetToConnect = false;
        APIService.followersList(new Observer<FollowerListResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                isGetToConnect = true;
                refreshFollower();
            }

            @Override
            public void onNext(FollowerListResponse response) {
                isGetToConnect = true;
                if (response != null && response.code == 200) {
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(0);
                        followsList.clear();
                        followsList.addAll(response.data.follows);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(0);
                        followsList.addAll(response.data.follows);
                    } else {
                        followsList.clear();
                        followsList.addAll(response.data.follows);
                    }
                    followersNextKey = response.data.followsNextKey;
                    pullToRefresh.setPullUpEnable(!TextUtils.isEmpty(followersNextKey));
                    // The header total comes from the server's followTotal, not from
                    // followsList.size(), because followsList holds only the pages loaded so far.
                    guanzhuCount = response.data.followTotal;
                    tv_all_guan_zhu.setText(guanzhuCount + "");
                    // 刷新数据
                    refreshFollower();
                } else {
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                    refreshFollower();
                }
            }
        }, nextKey, SharedPrefsHelper.getValue("customer_id", ""));
    }


    /**
     * 刷新好友列表
     */
    private void refreshFriendList() {
        // With no friends, it shows the empty view and hides the index bar. Otherwise it computes
        // initials, sorts friendList, rebuilds initials and friendIndexMap, and draws the list.
        if (friendList.size() == 0) {
            setTempUi(INDEX_FRIENDS);
            multiple_contacts_sidebar_friend.setVisibility(View.GONE);
            adapter1.refreshFriend(friendList, INDEX_FRIENDS);
        } else {
            clearTemp();
            initials.clear();
            friendIndexMap.clear();
            for (int i = 0; i < friendList.size(); i++) {
                // pyf is recomputed on every redraw from nick_name through
                // PinyinUtil.getFirstChar, so rows added by load-more are indexed too.
                friendList.get(i).pyf = PinyinUtil.getInstance().getFirstChar(friendList.get(i).nick_name);
            }
            // Order: rows with an empty pyf first, then letters by their first char, then "#"
            // last. For example, pyf values B, #, "", A sort to "", A, B, #.
            Collections.sort(friendList, new Comparator<ContactModel>() {
                @Override
                public int compare(ContactModel o1, ContactModel o2) {
                    if ("#".equals(o2.pyf)) {
                        return "#".equals(o1.pyf) ? 0 : -1;
                    } else if ("#".equals(o1.pyf)) {
                        return 1;
                    } else if (TextUtils.isEmpty(o1.pyf)) {
                        return TextUtils.isEmpty(o2.pyf) ? 0 : -1;
                    } else if (TextUtils.isEmpty(o2.pyf)) {
                        return 1;
                    } else {
                        return o1.pyf.charAt(0) - o2.pyf.charAt(0);
                    }
                }
            });
            // "↑" is always the first bar entry and points to position 0, the top of the list.
            initials.add("↑");
            friendIndexMap.put("↑", 0);
            for (int i = 0; i < friendList.size(); i++) {
                // The list is sorted, so the first row of each initial is its start, and later
                // rows with the same letter are skipped. For sorted "", A, A, B the map becomes
                // ↑→0, A→1, B→3. Empty initials get no bar entry.
                if (!"".equals(friendList.get(i).pyf) && !friendIndexMap.containsKey(friendList.get(i).pyf)) {
                    initials.add(friendList.get(i).pyf);
                    friendIndexMap.put(friendList.get(i).pyf, i);
                }
            }
            // initials is shared with refreshFollower, so the bar is given an array copy here
            // before the other list can rebuild it.
            multiple_contacts_sidebar_friend.setIndexItems(initials.toArray(new String[initials.size()]));
            multiple_contacts_sidebar_friend.setVisibility(View.VISIBLE);
            adapter1.refreshFriend(friendList, INDEX_FRIENDS);
        }
    }

    /**
     * 刷新关注列表
     */
    private void refreshFollower() {
        // Follow-list twin of refreshFriendList. It uses indexMap and multiple_contacts_sidebar,
        // and hides the follows total header when the list is empty.
        ll_guan_zhu.setVisibility(followsList.size() == 0 ? View.GONE : View.VISIBLE);
        if (followsList.size() == 0) {
            setTempUi(INDEX_ATTENTION);
            multiple_contacts_sidebar.setVisibility(View.GONE);
            adapter.refreshFriend(followsList, INDEX_ATTENTION);
        } else {
            clearTemp();
            multiple_contacts_sidebar.setVisibility(View.VISIBLE);
            initials.clear();
            indexMap.clear();
            // Same initial and sort rules as the friend list. For follow pyf values C, A, "#" the
            // order becomes A, C, # with indexMap ↑→0, A→0, C→1, #→2.
            for (int i = 0; i < followsList.size(); i++) {
                followsList.get(i).pyf = PinyinUtil.getInstance().getFirstChar(followsList.get(i).nick_name);
            }
            Collections.sort(followsList, new Comparator<ContactModel>() {
                @Override
                public int compare(ContactModel o1, ContactModel o2) {
                    if ("#".equals(o2.pyf)) {
                        return "#".equals(o1.pyf) ? 0 : -1;
                    } else if ("#".equals(o1.pyf)) {
                        return 1;
                    } else if (TextUtils.isEmpty(o1.pyf)) {
                        return TextUtils.isEmpty(o2.pyf) ? 0 : -1;
                    } else if (TextUtils.isEmpty(o2.pyf)) {
                        return 1;
                    } else {
                        return o1.pyf.charAt(0) - o2.pyf.charAt(0);
                    }
                }
            });
            initials.add("↑");
            indexMap.put("↑", 0);
            for (int i = 0; i < followsList.size(); i++) {
                if (!"".equals(followsList.get(i).pyf) && !indexMap.containsKey(followsList.get(i).pyf)) {
                    initials.add(followsList.get(i).pyf);
                    indexMap.put(followsList.get(i).pyf, i);
                }
            }
            multiple_contacts_sidebar.setIndexItems(initials.toArray(new String[initials.size()]));
            adapter.refreshFriend(followsList, INDEX_ATTENTION);
        }
    }

    /**
     * 刷新全部粉丝列表
     * refreshType 1 刷新列表 2 加载更多 其他 首次加载
     */
    private void getFansList(String nextKey, final int refreshType) {
        // Loads one page of all fans into fansList and shows it directly through fans_adapter,
        // without the new-follower merge of getnewFollower.
        isGetToConnect = false;
        APIService.fansList(new Observer<FansListResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                isGetToConnect = true;
            }

            @Override
            public void onNext(FansListResponse response) {
                isGetToConnect = true;
                if (response != null && response.code == 200) {
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(0);
                        fansList.clear();
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(0);
                    } else {
                        fansList.clear();
                    }
                    // Types 1 and 0 have already cleared fansList above, so the page replaces it.
                    // Type 2 keeps the earlier pages and appends this one.
                    fansList.addAll(response.data.followers);
                    fansNextKey = response.data.followersNextKey;
                    pullToRefresh.setPullUpEnable(!TextUtils.isEmpty(fansNextKey));
                    // The label shows the all_fans string, a space and the server's followerTotal.
                    // For a total of 42 it reads "<all_fans> 42".
                    tv_all_fans_count.setText(getResources().getString(R.string.all_fans) + " " + response.data.followerTotal);
                    // 刷新数据
                    if (fansList.size() == 0) {
                        // INDEX_MESSAGE is 3, which setTempUi draws as the empty-fans view.
                        setTempUi(INDEX_MESSAGE);
                    } else {
                        clearTemp();
                    }
                    fans_adapter.refreshFriend(fansList, INDEX_FANS);
                } else {
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                }
            }
        }, nextKey, SharedPrefsHelper.getValue("customer_id", ""));
    }

    /**
     * Sorts fansList by isNew ascending and shows it through adapter with type 2, the value of
     * INDEX_FANS.
     */
    private void refreshSortList() {
        // 按isNew升序排序
        Collections.sort(fansList, new Comparator<ContactModel>() {
            @Override
            public int compare(ContactModel lhs, ContactModel rhs) {
                // For lhs.isNew 1 and rhs.isNew 0 the result is 1, so the row with isNew 0 comes
                // first.
                return lhs.isNew - rhs.isNew;
            }
        });

        adapter.refreshFriend(fansList, 2);
    }


    /**
     * type
     * 0  好友
     * 1  关注
     * 3  粉丝
     * 5  消息
     */
    private void setTempUi(int type) {
        // Any exception thrown by the view or resource calls is printed and swallowed, so a call
        // made after the views are gone does not crash the callback.
        try {
            // 1 shows the empty-follows view with the link, 0 the empty-friends view, 3 the
            // empty-fans view and 5 the empty-messages view. Any other value changes nothing.
            switch (type) {
                case 1:
                    ll_no_friend.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    tv_get_data.setVisibility(View.VISIBLE);
                    tv_no_data_tip.setText(getResources().getString(R.string.no_guan_zhu_data));
                    //图标
                    iv_no_data_icon.setImageResource(R.mipmap.no_guan_zhu_data);
                    break;
                case 0:
                    ll_no_friend.setVisibility(View.VISIBLE);
                    ll_no_data.setVisibility(View.GONE);
                    no_friend_icon.setImageResource(R.mipmap.no_friend_data_icon);
                    tv_no_friend_tip.setText(getResources().getString(R.string.no_friend_data));
                    break;
                case 3:
                    ll_no_friend.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    tv_get_data.setVisibility(View.GONE);
                    tv_no_data_tip.setText(getResources().getString(R.string.no_fans_data));
                    //图标
                    iv_no_data_icon.setImageResource(R.mipmap.no_guan_zhu_data);
                    break;
                case 5:
                    ll_no_friend.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    tv_get_data.setVisibility(View.GONE);
                    tv_no_data_tip.setText(getResources().getString(R.string.no_msg_data));
                    //图标
                    iv_no_data_icon.setImageResource(R.mipmap.no_msg_data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both empty-state layouts. It is called whenever a list has rows, or before a tab
     * redraws them.
     */
    private void clearTemp() {
        ll_no_friend.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
    }


    /**
     * Fetches the pending friend-request total for the badge on the friends header. It does not
     * touch isGetToConnect, so it never locks the tab buttons.
     */
    private void getRequestTotal() {
        APIService.requestTotal(new Observer<RequestTotalResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                tv_chu_li_count.setVisibility(View.GONE);
            }

            @Override
            public void onNext(RequestTotalResponse response) {
                if (response != null && response.code == 200) {
                    // A total of 0 hides the badge instead of showing "0". Any other total, for
                    // example 3, is shown as text.
                    if (response.data.requestTotal==0){
                        tv_chu_li_count.setVisibility(View.GONE);
                    }else {
                        tv_chu_li_count.setVisibility(View.VISIBLE);
                        tv_chu_li_count.setText(response.data.requestTotal + "");
                    }
                } else {
                    tv_chu_li_count.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 刷新msgList
     */
    private void refreshMsgList() {
        // Works in three hops. The map and account list are cleared here on the main thread. The
        // blocking recent-contact query fills local copies on a pool thread, which are copied into
        // them back on the main thread. Only then is MSG_REFRESH_USER_INFO posted, so the
        // user-info fetch always sees the filled account list.
        userMsgMap.clear();
        // Clearing here empties the account list before the pool task runs, so a
        // MSG_REFRESH_USER_INFO left from an earlier refresh fetches nothing stale.
        accounts.clear();
        ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
            @Override
            public void
            run() {
                //读取本地聊天好友列表
                final Map<String, ContactModel> map = new HashMap<>();
                final List<String> ids = new ArrayList<>();
                // The blocking query is the reason this runs on the upload pool. A null result
                // leaves map and ids empty, and the message tab then shows only its two fixed
                // rows.
                List<RecentContact> recentContacts = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
                if (recentContacts != null) {
                    for (int i = 0; i < recentContacts.size(); i++) {
                        ContactModel contactModel = new ContactModel();
                        // Each chat row takes its time, unread count and contact id from the
                        // session. Name, avatar and level stay unset until refreshUserInfo fills
                        // them.
                        contactModel.time = recentContacts.get(i).getTime();
                        contactModel.unread = recentContacts.get(i).getUnreadCount();
                        contactModel.userId = recentContacts.get(i).getContactId();
                        map.put(recentContacts.get(i).getContactId(), contactModel);
                        ids.add(recentContacts.get(i).getContactId());
                    }
                }
                // The copy runs later on the main thread, because userMsgMap and accounts are also
                // read by main-thread code. The message sent next is queued behind it on the same
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        userMsgMap.clear();
                        userMsgMap.putAll(map);
                        accounts.clear();
                        accounts.addAll(ids);
                    }
                });
                handler.sendEmptyMessage(MSG_REFRESH_USER_INFO);
            }
        });
    }


    /**
     * Fetches NIM user info for the given contact ids and completes the matching userMsgMap rows,
     * then rebuilds messageList. onFailed and onException do nothing, so the message tab keeps the
     * rows it already had.
     */
    public void refreshUserInfo(List<String> accounts) {
        //根据对方的accid获取用户信息
        NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        for (int i = 0; i < param.size(); i++) {
                            NimUserInfo userInfo = param.get(i);
                            // The extension is JSON carrying the app's userId and level. An entry
                            // whose extension parses to null is skipped, and its row keeps only
                            // its session data.
                            JSONObject personal_data = JSON.parseObject(userInfo.getExtension());
                            if (personal_data != null) {
                                // The plain userId from the extension is turned back into the
                                // contact-id form to find its row. On a match, the row's userId
                                // becomes the plain id, which the chat screen receives as
                                // friendId.
                                String accId = MD5Util.getMD5String(personal_data.getString("userId")).toLowerCase();
                                if (userMsgMap.containsKey(accId)) {
                                    userMsgMap.get(accId).userId = personal_data.getString("userId");
                                    userMsgMap.get(accId).icon = userInfo.getAvatar();
                                    Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(accId);
                                    // A non-empty friend alias is preferred over the NIM display
                                    // name.
                                    if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
                                        userMsgMap.get(accId).nick = friend.getAlias();
                                    } else {
                                        userMsgMap.get(accId).nick = userInfo.getName();
                                    }
                                    // sex is stored as the string form of the gender enum's int
                                    // value.
                                    userMsgMap.get(accId).sex = userInfo.getGenderEnum().getValue() + "";
                                    userMsgMap.get(accId).level = personal_data.getString("level");
                                    userMsgMap.get(accId).isMoneyUser = false;
                                }
                            }
                        }
                        // Runs after every successful fetch, even when no row matched, so
                        // messageList always reflects the latest session set.
                        getMsgContact();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });

    }


    private void getMsgContact() {
        // Rows 0 and 1 are taken before the clear, so this expects messageList to already hold the
        // two fixed rows from setMsgView.
        ContactModel systemMsg = messageList.get(0);
        ContactModel commentMsg = messageList.get(1);
        messageList.clear();
        if (userMsgMap != null && userMsgMap.size() > 0) {
            Set<String> keySet = userMsgMap.keySet();
            Iterator<String> iterator = keySet.iterator();
            // HashMap iteration order is arbitrary. The sort below sets the final order.
            while (iterator.hasNext()) {
                messageList.add(userMsgMap.get(iterator.next()));
            }
        }
        //按时间降序
        Collections.sort(messageList, new Comparator<ContactModel>() {

            @Override
            public int compare(ContactModel lhs, ContactModel rhs) {
                // Sorts newest first. For lhs time 2000 and rhs time 5000 the result is
                // positive, so the 5000 row comes first.
                return rhs.time > lhs.time ? 1 : (rhs.time < lhs.time ? -1 : 0);
            }
        });

        // Inserting the comment row at 0 and then the system row at 0 leaves system first and
        // comment second. With chats at times 2000 and 5000 the list becomes system, comment,
        // 5000, 2000.
        messageList.add(0, commentMsg);
        messageList.add(0, systemMsg);
        setMessageTitle();
    }


    private void setMessageTitle() {
        // Passes 3, the message type, to the adapter. The empty-messages view appears only when
        // the adapter reports no rows.
        adapter.refreshMsg(messageList, 3);
        if (adapter.getCount() > 0) {
            clearTemp();
        } else {
            setTempUi(5);
        }
    }

    /**
     * Loads one page of hot fans, asking for page fansPage as a string. Type 1 and type 0 replace
     * hotFansList, type 2 appends, and the rows are drawn through adapter with the fans type.
     */
    private void getHotFans(final int refreshType) {
        isGetToConnect = false;
        APIService.hotFansList(new Observer<FansListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                isGetToConnect = true;
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
            }

            @Override
            public void onNext(FansListResponse response) {
                isGetToConnect = true;
                if (response != null && response.code == 200) {
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(0);
                        hotFansList.clear();
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(0);
                    } else {
                        hotFansList.clear();
                    }
                    hotFansList.addAll(response.data.list);
                    // 刷新数据
                    if (hotFansList.size() == 0) {
                        // As in getFansList, the value 3 makes setTempUi draw the empty-fans view.
                        setTempUi(INDEX_MESSAGE);
                    } else {
                        clearTemp();
                    }
                    adapter.refreshFriend(hotFansList, INDEX_FANS);
                } else {
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                }
            }
        }, fansPage + "");
    }


    /**
     * First step of the fans load. It fills fansList and the next key, then hands off to
     * getnewFollower, which finishes the pull gesture and draws the list. On success this step
     * finishes no gesture itself.
     */
    private void getFirstFansList(String nextKey, final int refreshType) {
        isGetToConnect = false;
        APIService.fansList(new Observer<FansListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (refreshType == 1) {
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                // Errors here finish the fans layout's pull state and report through CodeUtil.
                CodeUtil.getErrorCode(getContext(), null);
                isGetToConnect = true;
            }

            @Override
            public void onNext(FansListResponse response) {
                isGetToConnect = true;
                if (response != null && response.code == 200) {
                    // Only refreshType 1 clears fansList. Types 0 and 2 append, so the friend
                    // layout's pull-down, which passes 0, adds this page after the fans already
                    // loaded.
                    if (refreshType == 1) {
                        fansList.clear();
                    }
                    fansList.addAll(response.data.followers);
                    fansNextKey = response.data.followersNextKey;
                    // Pull-up stays on while the server returns a next key. The following
                    // load-more sends that key with refreshType 2.
                    pullToRefresh.setPullUpEnable(!TextUtils.isEmpty(fansNextKey));
                    Log.e("Flash", "getFirstFansList---------");
                    // A response whose code is not 200 stops here, so getnewFollower is not called
                    // and realList keeps its previous rows.
                    getnewFollower(refreshType);
                }
            }
        }, nextKey, SharedPrefsHelper.getValue("customer_id", ""));
    }

    /**
     * Second step of the fans load, run after getFirstFansList has filled fansList. realList is
     * laid out as a null separator, the new followers, another null separator, then all fans. With
     * new followers [A] and fans [B, C] it becomes [null, A, null, B, C], size 5. Each successful
     * answer empties newFollowerList and realList first, so realList is rebuilt from fansList.
     */
    private void getnewFollower(final int refreshType) {
        // An error with type 1 empties newFollowerList and realList, so the next fans tab entry
        // starts from an empty realList. Type 2 only fails the load-more gesture.
        APIService.getnewFollowerList(new Observer<NewFollowerResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (refreshType == 1) {
                    newFollowerList.clear();
                    realList.clear();
                    pullToRefresh.refreshFinish(1);
                } else if (refreshType == 2) {
                    pullToRefresh.loadmoreFinish(1);
                }
                CodeUtil.getErrorCode(getContext(), null);
            }

            @Override
            public void onNext(NewFollowerResponse response) {
                if (response != null && response.code == 200) {
                    if (refreshType == 1) {
                        newFollowerList.clear();
                        realList.clear();
                        pullToRefresh.refreshFinish(0);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(0);
                    }
                    newFollowerList.clear();
                    realList.clear();
                    newFollowerList.addAll(response.data.newFollowers);
                    //添加空白分割线
                    realList.add(null);
                    realList.addAll(newFollowerList);
                    realList.add(null);
                    realList.addAll(fansList);
                    // When there are no new followers and no fans, only the empty-fans view is
                    // shown, and fans_adapter is not given the list of two null separators.
                    if (newFollowerList.size() == 0 && fansList.size() == 0) {
                        setTempUi(INDEX_MESSAGE);
                    } else {
                        clearTemp();
                        // The adapter gets the new-follower subset separately, along with the full
                        // realList, so it can tell the first section apart from the fans after the
                        // second separator.
                        fans_adapter.setFollowList(newFollowerList);
                        fans_adapter.refreshFriendFans(realList, INDEX_FANS);
                    }
                } else {
                    if (refreshType == 1) {
                        pullToRefresh.refreshFinish(1);
                    } else if (refreshType == 2) {
                        pullToRefresh.loadmoreFinish(1);
                    }
                }
            }
        }, "", "0");
    }
}
