/*
 * Lists the signed-in user's received comments from the local database, twenty at a time, with a
 * header showing how many are loaded and an empty-state view. getCommentList queries on a
 * background pool at an offset equal to the list size, then posts back to the main thread, appends
 * the rows and sends MyHandler message 1 or 2; deleting an entry sends message 3. The three hander
 * methods refresh the adapter, the count header and the empty view, and differ in whether they
 * scroll and finish the pull-up load. Item callbacks open the comment detail and mark it read,
 * open the commenter's profile, or offer deletion from a bottom dialog; list is changed only on
 * the main thread.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.PrivateMsgAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.CommentDetailModel;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.db.DBManager;
import com.fenrevex.intelligentmusic.db.DBUtil;
import com.fenrevex.intelligentmusic.db.ThreadUtil;
import com.fenrevex.intelligentmusic.dialog.BaseBottomDialog;
import com.fenrevex.intelligentmusic.myinterface.OnItemClickListener;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PrivateMsgListActivity extends BaseActivity {


    PrivateMsgAdapter adapter;
    PullToRefreshLayout pullToRefresh;
    PullableListView listView;
    String userId;
    MyHandler handler;
    /**
     * Comments loaded so far, in the order the queries return them; its size is the offset of the
     * next query.
     */
    List<CommentDetailModel> list = new ArrayList<>();
    BaseBottomDialog iconDialog;
    List<DialogItemModel> iconModels = new ArrayList<>();
    LinearLayout ll_no_friend;
    TopView topView;
    TextView tv_msg_count;
    /**
     * Number of rows the last successful load appended; handerTwoMethod scrolls to this position.
     */
    int index = 0;
    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_private_msg);
        userId = SharedPrefsHelper.getValue("customer_id", "");
        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.comment));
        ll_no_friend = findViewById(R.id.ll_no_friend);
        ll_no_friend.setVisibility(View.GONE);
        handler = new MyHandler(PrivateMsgListActivity.this);
        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.pullToRefresh);
        listView = (PullableListView) findViewById(R.id.listView);
        // Only pull-up loading is enabled, so the list grows by pages and is never reloaded from
        // the top by pulling down.
        pullToRefresh.setPullDownEnable(false);
        pullToRefresh.setPullUpEnable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.view_private_msg_head,null);
        tv_msg_count = view.findViewById(R.id.tv_msg_count);
        listView.addHeaderView(view);
        adapter = new PrivateMsgAdapter(PrivateMsgListActivity.this);
        listView.setAdapter(adapter);
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Passes 2 so the finished load is handled by handerTwoMethod, which also ends the
                // pull-up animation.
                getCommentList(2);
            }
        });
        adapter.setOnMyClickListener(new PrivateMsgAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(CommentDetailModel model,int type) {
                if (type == 0) {
                    Intent intent = new Intent(PrivateMsgListActivity.this, HomeCommentDetailActivity.class);
                    intent.putExtra("opus_id", model.opus_id);
                    intent.putExtra("opus_type", model.opus_type);
                    startActivity(intent);
                    // Marking read in the database runs off the main thread, while the in-memory
                    // flag is set right away so the refreshed row shows as read without waiting
                    // for it.
                    ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                        @Override
                        public void run() {
                            DBUtil.updateComment(DBManager.getInstance().getRdb(), SharedPrefsHelper.getValue("customer_id", ""), "" + model.id);
                        }
                    });
                    // Matches by id rather than by reference and stops at the first hit.
                    for (int i =0 ; i<list.size(); i++){
                        if (list.get(i).id == model.id){
                            list.get(i).isRead = true;
                            break;
                        }
                    }
                    adapter.refreshDate(list);
                } else if (type == 1){
                    Intent intent = new Intent(PrivateMsgListActivity.this, FriendInfoActivity.class);
                    intent.putExtra("friendId", model.comment_userId);
                    intent.putExtra("nickName", model.comment_nick);
                    intent.putExtra("FriendIcon", model.comment_icon);
                    startActivity(intent);
                }else if (type == 2){
                    // iconDialog is created at the end of initView, and this code runs only on a
                    // later tap, so it is set by then. The listener is replaced on every open so
                    // it always captures the model that was tapped.
                    iconDialog.show();
                    iconDialog.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Position 1 is taken as the delete entry added to iconModels below;
                            // other positions do nothing.
                            if (position == 1) {
                                ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DBUtil.deleteComment(DBManager.getInstance().getWdb(), SharedPrefsHelper.getValue("customer_id", ""), "" + model.id);
                                        // The removal from list is posted back to the main thread
                                        // after the database delete, so list changes on the same
                                        // thread the adapter reads it from.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                list.remove(model);
                                                handler.sendEmptyMessage(3);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        iconModels.add(new DialogItemModel(getResources().getString(R.string.delete), 1));
        iconDialog = new BaseBottomDialog(PrivateMsgListActivity.this, R.style.my_dialog, iconModels);
    }

    /**
     * The parameter index is the message to send when done: 1 from onResume, 2 from pull-up.
     * Example: with 20 rows held, pull-up queries 20 rows at offset 20; if 7 come back, the field
     * index becomes 7, list grows to 27 and message 2 scrolls to position 7.
     */
    private void getCommentList(final int index){
        final int offset = list.size();
        ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
            @Override
            public void run() {
                final List<CommentDetailModel> models = DBUtil.queryComments(DBManager.getInstance().getRdb(),userId, 20, offset);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If list changed size while the query ran, for instance after another
                        // load or a delete, the rows no longer follow on at offset, so they are
                        // dropped. The message is still sent so the views and the pull-up state
                        // are refreshed.
                        if (list.size() == offset) {
                            PrivateMsgListActivity.this.index = models.size();
                            PrivateMsgListActivity.this.list.addAll(models);
                        }
                        handler.sendEmptyMessage(index);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with offset list.size(), so coming back to the screen loads the
        // page after the rows already held rather than starting over.
        getCommentList(1);
    }


    private void handerOneMethod(){
        // Used after onResume loads: redraws and scrolls back to the first row.
        adapter.refreshDate(list);
        listView.setSelection(0);
        // The header count is the number of rows loaded, not a database total.
        if (list.size() == 0)
            tv_msg_count.setVisibility(View.GONE);
        else
            tv_msg_count.setText(String.format(getResources().getString(R.string.all_comment_count),""+list.size()));
        // The empty-state view shows exactly when no rows are loaded.
        ll_no_friend.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
    }

    private void handerTwoMethod(){
        adapter.refreshDate(list);
        listView.setSelection(index);
        // Ends the pull-up load state of PullToRefreshLayout started by onLoadMore.
        pullToRefresh.loadmoreFinish(0);
        if (list.size() == 0)
            tv_msg_count.setVisibility(View.GONE);
        else
            tv_msg_count.setText(String.format(getResources().getString(R.string.all_comment_count),""+list.size()));
        ll_no_friend.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
    }

    /**
     * Used after a delete: redraws without scrolling, so the list keeps its position.
     */
    private void handerthreeMethod(){
        adapter.refreshDate(list);
        if (list.size() == 0)
            tv_msg_count.setVisibility(View.GONE);
        else
            tv_msg_count.setText(String.format(getResources().getString(R.string.all_comment_count),""+list.size()));
        ll_no_friend.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
    }

    static class MyHandler extends Handler {
        /**
         * Weak hold on the activity so posted or queued messages do not keep it alive; messages
         * arriving after it is gone are dropped.
         */
        WeakReference<PrivateMsgListActivity> mWeakReference;

        public MyHandler(PrivateMsgListActivity activity) {
            mWeakReference = new WeakReference<PrivateMsgListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PrivateMsgListActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.handerOneMethod();
                        break;
                    case 2:
                        activity.handerTwoMethod();
                        break;
                    case 3:
                        activity.handerthreeMethod();
                        break;
                }
            }
        }
    }

}
