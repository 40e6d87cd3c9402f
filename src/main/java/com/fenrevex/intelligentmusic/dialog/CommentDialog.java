/*
 * Bottom sheet listing comments in an expandable list with pull-to-refresh, plus a text box for
 * posting a comment or a reply. User actions are passed to the host rather than handled here:
 * delete, details, load-more and refresh reach MyDialogInterface.onClick as codes 0 to 3, and
 * reports, profile views and sends have their own callbacks. The host answers by calling
 * showCommentDialog with the data, which also ends the running pull animation. The reply target
 * fields are shared state: a reply tap sets them, and they are cleared after a send or when a
 * touch outside the box hides the keyboard.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.CommentExpandableAdapter;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends Dialog {
    private MyDialogInterface listener;
    /**
     * Dialog-owned copy of the comments on screen; showCommentDialog replaces its whole content on
     * each call.
     */
    List<CommentOneModel> retData = new ArrayList<>();
    PullToRefreshLayout pullToRefresh;
    LinearLayout ll_no_friend; // 没有数据
    InputMethodManager imm;  //输入法
    EditText edit_comment;
    TextView tvSend, tv_comment_count;
    ExpandableListView elistview;

    CommentExpandableAdapter adapter;
    /**
     * Reply target. All empty means a top-level comment, and an empty level is sent as "1".
     */
    String nickName = "", commentId = "", toUserId = "", level = "";
    Context context;

    public CommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init(context);
    }

    public void init(Context context) {
        setContentView(R.layout.dialog_commit);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = PhoneUtil.getDisplayWidth(context);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        this.getWindow().setWindowAnimations(R.style.save_dialog_style);
        pullToRefresh = (PullToRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setPullDownEnable(true);
        pullToRefresh.setPullUpEnable(true);
        ll_no_friend = (LinearLayout) findViewById(R.id.ll_no_friend);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);

        elistview = (ExpandableListView) findViewById(R.id.elistview);
        // Returning true consumes group clicks, so tapping a comment never collapses or expands
        // its group.
        elistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Starts visible because retData is still empty at this point.
        ll_no_friend.setVisibility(retData.size() == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new CommentExpandableAdapter(context, elistview);
        elistview.setAdapter(adapter);
        pullToRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (listener != null) {
                    listener.onClick(3, null);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (listener != null) {
                    listener.onClick(2, null);
                }
            }
        });
        // Adapter events are relayed to the host, except reply, which is handled here by arming
        // the input box.
        adapter.setlistener(new CommentExpandableAdapter.CommentListener() {
            @Override
            public void onDeleteComment(CommentOneModel commentOneModel) {
                if (listener != null) {
                    listener.onClick(0, commentOneModel);
                }
            }

            @Override
            public void onDetail(CommentOneModel commentOneModel) {
                if (listener != null) {
                    listener.onClick(1, commentOneModel);
                }
            }

            @Override
            public void reply(String commentId, String nickName, String toUserId, String level) {
                CommentDialog.this.commentId = commentId;
                CommentDialog.this.toUserId = toUserId;
                CommentDialog.this.nickName = nickName;
                CommentDialog.this.level = level;
                // Focus and keyboard come first, then the hint names the user being replied to,
                // e.g. reply text followed by " Tom : ".
                showSoftInputFromWindow(edit_comment);
                edit_comment.setHint(context.getResources().getString(R.string.reply) + " " + CommentDialog.this.nickName + " : ");
            }

            @Override
            public void reportComment(String commentId, String nickName, String toUserId, String level) {  //举报
                if (listener != null) {
                    listener.reportComment(commentId, nickName, toUserId, level);
                }
            }

            @Override
            public void lookFriendInfo(String friendId, String friendName, String level) {  //好友
                if (listener != null) {
                    listener.lookFriend(friendId, friendName, level);
                }
            }
        });

        //发送
        edit_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed; other editor actions return false and keep
                // their default behaviour. Blank or whitespace-only text is swallowed without
                // sending.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!TextUtils.isEmpty(edit_comment.getText().toString().trim())) {
                        if (listener != null) {
                            // No reply target was chosen, so the comment goes out at level "1".
                            if (TextUtils.isEmpty(level)) {
                                level = "1";
                            }
                            listener.send(edit_comment.getText().toString().trim(), commentId, toUserId, level);
                            // Clearing happens only after a send that reached a listener. With no
                            // listener, the text and reply target stay as they were.
                            clearMsg();
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Same send path as the keyboard action; keep both in step when changing either.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(edit_comment.getText().toString().trim())) {
                    if (listener != null) {
                        if (TextUtils.isEmpty(level)) {
                            level = "1";
                        }
                        listener.send(edit_comment.getText().toString().trim(), commentId, toUserId, level);
                        clearMsg();
                    }
                }
            }
        });
        // Must be set before any handler runs, since clearMsg, dispatchTouchEvent and
        // showSoftInputFromWindow all use imm.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Returns the box to the plain comment state: empty text, no reply target and the default
     * hint. It also hides the keyboard if the input method is active.
     */
    private void clearMsg() {
        edit_comment.setText("");
        nickName = "";
        commentId = "";
        toUserId = "";
        level = "";
        edit_comment.setHint(context.getResources().getString(R.string.edit_commnet));
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit_comment.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 显示或隐藏输入法
     */
    public void showSoftInputFromWindow(EditText editText) {
        // Focus is requested before toggling the soft input so the keyboard attaches to this
        // field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked. Every event, including this one, still goes on to
        // super, so taps on list items keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // A tap outside the focused EditText drops focus. If the input method is active, it
            // also hides the keyboard and forgets the reply target, so the next send is a
            // top-level comment.
            if (isShouldHideInput(view, ev)) {
                view.clearFocus();
                if (view != null) {//点击空白位置 隐藏软键盘
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        nickName = "";
                        commentId = "";
                        toUserId = "";
                        level = "";
                        edit_comment.setHint(context.getResources().getString(R.string.edit_commnet));
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);

    }

    // 判定是否需要隐藏
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        // Only a focused EditText can trigger hiding; a null or any other focused view returns
        // false. Bounds are strict: for a box at left 0, top 1500, 1080 by 120 px, a tap at y 1550
        // keeps the keyboard, but y 1400 or exactly 1500 hides it.
        if (v != null && (v instanceof EditText)) {
            int[] dcoation = {0, 0};
            v.getLocationOnScreen(dcoation);
            int left = dcoation[0];
            int top = dcoation[1];
            int buttom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < buttom) {
                // 点击EditText的事件，忽略它。 输入框点击不隐藏
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * @param type 1追加 2刷新
     */
    public void showCommentDialog(List<CommentOneModel> retData, String nextPage, boolean isShowing, int type, int count) {
        // Whatever type is, the shown list becomes exactly the passed list. Rows from earlier
        // pages stay only if the caller includes them.
        this.retData.clear();
        this.retData.addAll(retData);
        adapter.refreshData(this.retData, 0);
        // Pull-up loading stays enabled only while nextPage is non-empty.
        pullToRefresh.setPullUpEnable(TextUtils.isEmpty(nextPage) ? false : true);
        ll_no_friend.setVisibility(this.retData.size() == 0 ? View.VISIBLE : View.GONE);
        // For a positive count the header shows e.g. "12 " plus the comment-count text; zero or
        // negative counts hide it.
        if (count > 0) {
            tv_comment_count.setVisibility(View.VISIBLE);
            tv_comment_count.setText(count + " " + context.getResources().getString(R.string.comment_count));
        } else {
            tv_comment_count.setVisibility(View.GONE);
        }
        // type 1 stops the load-more animation and type 2 the refresh one; other values finish
        // neither.
        if (type == 1) {
            pullToRefresh.loadmoreFinish(0);
        } else if (type == 2) {
            pullToRefresh.refreshFinish(0);
        }
        // isShowing comes from the caller, so passing true for a hidden dialog leaves it hidden.
        if (!isShowing) {
            this.show();
        }
    }

    public interface MyDialogInterface {
        void lookFriend(String friendId, String friendName, String level);  //查看好友信息

        void onClick(int type, CommentOneModel commentOneModel);//0删除评论 1评论详情 2加载更多 3刷新

        void reportComment(String commentId, String nickName, String toUserId, String level);

        void send(String content, String commentId, String toUserId, String level);

    }

    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }


}
