/*
 * Supplies ListView rows for private-message comments, each bound from a CommentDetailModel in an
 * internal list that refreshDate replaces wholesale. getView reuses inflated rows through a
 * ViewHolder kept in the view tag, and updateView fills the avatar, name, time, unread marker,
 * coloured comment line and optional reply line. Avatar taps, row taps and row long presses go to
 * one registered listener with action codes 1, 0 and 2. The user's nickname is read once from
 * shared preferences at construction, so a later change shows only in a newly built adapter.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CommentDetailModel;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivateMsgAdapter extends BaseAdapter {

    private Context context;
    /**
     * Adapter-owned copy of the rows. refreshDate clears and refills it, so later edits to the
     * caller's list do not reach the view until refreshDate runs again.
     */
    private List<CommentDetailModel> list = new ArrayList<CommentDetailModel>();
    /**
     * Single receiver for all three row actions; while it is null, taps and long presses are
     * dropped.
     */
    private onListViewItemClickListener listener;
    /**
     * Empty when the preference was never written; both text lines then put the separator straight
     * after the prefix.
     */
    String nickName;
    public interface onListViewItemClickListener {
        void onclick(CommentDetailModel model, int action);
    }

    public PrivateMsgAdapter(Context context) {
        this.context = context;
        nickName = SharedPrefsHelper.getValue("NICK_NAME", "");
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means no row can be reused. Otherwise the holder saved in the tag is reused,
        // which is why updateView resets every field and listener.
        if (view == null) {
            view = View.inflate(context, R.layout.item_private_msg, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.updateView(list.get(i), i);
        return view;
    }

    class ViewHolder {
        RelativeLayout rl_layout;
        ImageView iv_read;
        TextView tv_name;
        ImageView iv_user_icon;
        TextView tv_comment_content;
        TextView tv_time;
        TextView tv_reply;

        public ViewHolder(View view) {
            rl_layout = view.findViewById(R.id.rl_layout);
            iv_read = view.findViewById(R.id.iv_read);
            tv_name = view.findViewById(R.id.tv_name);
            iv_user_icon = view.findViewById(R.id.iv_user_icon);
            tv_comment_content = view.findViewById(R.id.tv_comment_content);
            tv_time = view.findViewById(R.id.tv_time);
            tv_reply = view.findViewById(R.id.tv_reply);
        }

        public void updateView(final CommentDetailModel model, int position) {
            if (TextUtils.isEmpty(model.comment_icon)) {
                iv_user_icon.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(model.comment_icon, 2)).into(iv_user_icon);
            }
            tv_name.setText(model.comment_nick);
            tv_time.setText(TimeUtils.getTime(context, model.time + ""));
            // Listeners are reassigned on every bind so the captured model is this position's, not
            // the one the recycled row showed before.
            iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onclick(model, 1);
                    }
                }
            });
            // Both branches set visibility because a recycled row may still carry the previous
            // row's state.
            if (model.isRead) {
                iv_read.setVisibility(View.GONE);
            } else {
                iv_read.setVisibility(View.VISIBLE);
            }

            // 回复前缀 + 昵称 + " : " + 评论内容，昵称部分单独着色
            int fristPersonCommentStart = context.getResources().getString(R.string.hui_fu_adapter).length() - 1;
            int fristPersonCommentEnd = (context.getResources().getString(R.string.hui_fu_adapter) + nickName + " : ").length() - 1;
            Spannable titleStr = getTitleDetail(context.getResources().getString(R.string.hui_fu_adapter) + nickName +" : "+model.comment_content, fristPersonCommentStart, fristPersonCommentEnd);

            tv_comment_content.setText(titleStr);

            // The reply line appears only when the model carries the user's own reply. Its "  :  "
            // separator is wider, and the whole nickname-plus-separator prefix is tinted.
            if (TextUtils.isEmpty(model.my_comment)) {
                tv_reply.setVisibility(View.GONE);
            } else {
                tv_reply.setVisibility(View.VISIBLE);
                tv_reply.setText(getContent(nickName+"  :  "+model.my_comment, (nickName+"  :  ").length()));
            }
            rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onclick(model, 0);
                    }
                }
            });

            rl_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onclick(model, 2);
                    }
                    // Returning false leaves the long press unconsumed, so Android can still
                    // deliver the row click (action 0) when the finger lifts.
                    return false;
                }
            });
        }
    }

    /**
     * Tints indices 0..start-1 with one colour and start..end with another. start must lie in
     * 0..content.length() or setSpan throws.
     */
    public Spannable getContent(String content, int start){
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#c140e5")), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ccffffff")), start, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Lays three consecutive foreground spans over title. It needs 0 <= startIndex1 <= endIndex1
     * <= length, or setSpan throws.
     */
    public Spannable getTitleDetail(String title, int startIndex1, int endIndex1) {
        SpannableStringBuilder style = new SpannableStringBuilder(title);
        int length = title.length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ccffffff")), 0, startIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ccf7cb68")), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ccffffff")), endIndex1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Replaces the rows and asks the ListView to rebind; a null argument throws from addAll.
     */
    public void refreshDate(List<CommentDetailModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
