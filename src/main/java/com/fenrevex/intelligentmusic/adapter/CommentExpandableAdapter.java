/*
 * Shows top-level comments as groups of an ExpandableListView, with their replies as child rows,
 * and reports user actions through CommentListener. refreshData stores the display mode and the
 * current user id, replaces the data and calls the overridden notifyDataSetChanged, which then
 * expands every group so replies stay visible. In mode 0 each group shows at most three child
 * rows, and the third becomes a summary row that opens the full thread through onDetail. Any other
 * mode lists every reply and ignores taps on them. Group rows offer reply, delete, report and
 * profile actions; child rows offer reply and report, and their text is colored with
 * getTitleDetail or getContentDetail.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表适配器
 */

public class CommentExpandableAdapter extends BaseExpandableListAdapter {
    List<CommentOneModel> retData = new ArrayList<>();
    Context context;
    /**
     * Kept so notifyDataSetChanged can expand each group after a change; it must not be null.
     */
    ExpandableListView listview;
    String userId;
    /**
     * Display mode. 0 caps children at three rows with a summary row; any other value shows all
     * replies.
     */
    int type = 0;

    public CommentExpandableAdapter(Context context, ExpandableListView listview) {
        this.context = context;
        this.listview = listview;
    }

    public void refreshData(List<CommentOneModel> models, int type) {
        this.type = type;
        // Read again on each refresh, so the delete icon follows whatever id is stored at the time
        // of the latest call.
        userId = SharedPrefsHelper.getValue("customer_id", "");
        retData.clear();
        retData.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return retData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // commentsTwo must not be null. For example, five replies give 3 rows in mode 0 and 5 rows
        // in any other mode, while two replies give 2 rows in both.
        int size = retData.get(groupPosition).commentsTwo.size();
        if (type == 0) {
            if (size > 3) {
                size = 3;
            }
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return retData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Always null. Child rows read their data by index from the group model instead.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable only while the list is not replaced or reordered.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder = null;
        // convertView is reused only when its tag is a group holder; any other view is replaced by
        // a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof ViewHolderGroup) {
            holder = (ViewHolderGroup) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_comment_one_type, null);
            holder = new ViewHolderGroup(convertView);
            convertView.setTag(holder);
        }
        holder.updateView(retData.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SingStyleHolder holder = null;
        // Same tag check as for groups, so only a view carrying a child holder is reused.
        if (convertView != null && convertView.getTag() instanceof SingStyleHolder) {
            holder = (SingStyleHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_commeng_two, null);
            holder = new SingStyleHolder(convertView);
            convertView.setTag(holder);
        }
        holder.updateView(retData.get(groupPosition), childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps the list from treating child rows as selectable. Taps on them are
        // handled by the tv_reply listeners instead.
        return false;
    }

    /**
     * For example, "Ann : hi" with end = 6 gives "Ann : " the first color and "hi" the second.
     */
    public Spannable getContentDetail(String str, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        int color = Color.parseColor("#c140e5");
        style.setSpan(new ForegroundColorSpan(color), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int contentC = Color.parseColor("#ccffffff");
        style.setSpan(new ForegroundColorSpan(contentC), end, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Builds four ranges. [0, start) and [end, endColor) each get their own color, while [start,
     * end) and [endColor, length) share a third. The indices must be in order and within str.
     */
    public Spannable getTitleDetail(String str, int start, int end, int endColor) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        int count = str.length();
        int color = Color.parseColor("#c140e5");
        style.setSpan(new ForegroundColorSpan(color), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int contentC = Color.parseColor("#ccffffff");
        style.setSpan(new ForegroundColorSpan(contentC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int endC = Color.parseColor("#ccf7cb68");
        style.setSpan(new ForegroundColorSpan(endC), end, endColor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int endC1 = Color.parseColor("#ccffffff");
        style.setSpan(new ForegroundColorSpan(endC1), endColor, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Binds one child row. position is the reply's index within the group's commentsTwo.
     */
    class SingStyleHolder {
        TextView tv_reply;
        TextView tv_time;

        public SingStyleHolder(View view) {
            tv_reply = (TextView) view.findViewById(R.id.tv_reply);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }

        public void updateView(final CommentOneModel model, final int position) {
            // Under type 0 the row at index 2 shows the total from countTwo instead of a reply.
            if (type != 0 || position != 2) {
                if (!TextUtils.isEmpty(model.commentsTwo.get(position).toNickName)) {
                    // With nickName "Ann", a 2-char label "LL" and toNickName "Bo", the text is
                    // "Ann LLBo : hi". That gives start = 3, end = 5 and endColor = 10, because
                    // the string endColor measures leaves out the space after the name. The
                    // colored ranges are therefore "Ann", " L", "LBo :" and " hi".
                    int start = model.commentsTwo.get(position).nickName.length();
                    int end = (model.commentsTwo.get(position).nickName + " " + context.getResources().getString(R.string.hui_fu_adapter)).length() - 1;

                    int endColor = (model.commentsTwo.get(position).nickName + context.getResources().getString(R.string.hui_fu_adapter) + model.commentsTwo.get(position).toNickName + " : ").length();
                    tv_reply.setText(getTitleDetail(model.commentsTwo.get(position).nickName + " " + context.getResources().getString(R.string.hui_fu_adapter) + model.commentsTwo.get(position).toNickName + " : " + model.commentsTwo.get(position).content, start, end, endColor));
                } else {
                    int end = (model.commentsTwo.get(position).nickName + " : ").length();
                    tv_reply.setText(getContentDetail(model.commentsTwo.get(position).nickName + " : " + model.commentsTwo.get(position).content, end));
                }
            } else {
                // The number comes from countTwo, not from the size of commentsTwo.
                String str = context.getResources().getString(R.string.dialog_comment_count, model.countTwo + "");
                tv_reply.setText(str);
            }
            // Only the child at the last index of commentsTwo shows a time, and it is the group
            // comment's time. In mode 0 with more than three replies, that index is never
            // displayed, so no child row shows a time.
            if (position == model.commentsTwo.size() - 1) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(TimeUtils.getTime(context, model.time + ""));
            } else {
                tv_time.setVisibility(View.GONE);
            }
            tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In mode 0 the summary row opens the thread, and any other row starts a reply
                    // of type "3" to that reply's author. In other modes a tap does nothing.
                    if (type == 0) {
                        if (position == 2) {
                            if (null != listener) listener.onDetail(model);
                            return;
                        }
                        if (null != listener)
                            listener.reply(model.commentsOneId, model.commentsTwo.get(position).nickName, model.commentsTwo.get(position).customerId, "3");
                    } else {
                    }
                }
            });
            // Returning true consumes the long press, so no click is delivered on release.
            tv_reply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Runs in every mode and also on the summary row, where it reports the reply
                    // stored at index 2.
                    if (null != listener)
                        listener.reportComment(model.commentsTwo.get(position).content, model.commentsTwo.get(position).commentsTwoId, model.commentsOneId, model.commentsTwo.get(position).customerId);
                    return true;
                }
            });
        }
    }

    /**
     * Binds a top-level comment row, using the same layout as CommentDetailAdapter's rows.
     */
    class ViewHolderGroup {
        ImageView iv_user_icon;
        TextView tv_name;
        TextView tv_comment_content;
        ImageView iv_delete;
        TextView tv_time;
        RelativeLayout rl_layout;

        public ViewHolderGroup(View view) {
            iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
        }

        public void updateView(final CommentOneModel model) {
            if (TextUtils.isEmpty(model.icon)) {
                iv_user_icon.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(iv_user_icon);
            }
            tv_name.setText(model.nickName);
            tv_comment_content.setText(model.content);
            // The group shows its own time only when it has no replies; otherwise the last child
            // row may show it.
            if (model.commentsTwo.size() == 0) {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(TimeUtils.getTime(context, model.time + ""));
            } else {
                tv_time.setVisibility(View.GONE);
            }
            // customerId must not be null. Delete is offered only on the current user's own
            // comments.
            iv_delete.setVisibility(model.customerId.equals(userId) ? View.VISIBLE : View.GONE);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) listener.onDeleteComment(model);
                }
            });
            rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the group starts a reply of type "2" addressed to the group
                    // comment's author.
                    if (null == listener) return;
                    if (null != listener)
                        listener.reply(model.commentsOneId, model.nickName, model.customerId, "2");
                }
            });
            rl_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes the group's own id in the commentsTwoId slot and an empty
                    // commentsOneId. Child rows fill both slots with the reply id and the group
                    // id.
                    if (null != listener)
                        listener.reportComment(model.content, model.commentsOneId, "", model.customerId);
                    return true;
                }
            });
            // Opens the author's profile through lookFriendInfo with their id, name and icon.
            iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener)
                        listener.lookFriendInfo(model.customerId, model.nickName, model.icon);
                }
            });
        }
    }

    /**
     * Every call site checks this field for null at tap time, so setlistener works even after rows
     * are bound.
     */
    private CommentListener listener;

    public void setlistener(CommentListener listener) {
        this.listener = listener;
    }

    public interface CommentListener {

        void onDetail(CommentOneModel model);

        void reply(String commentsOneId, String nickName, String toCustomerId, String replyType);  //3 回复二级评论

        void reportComment(String content, String commentsTwoId, String commentsOneId, String toCustomerId);

        void lookFriendInfo(String customerId, String nickName, String icon);

        void onDeleteComment(CommentOneModel model);

    }

    @Override
    public void notifyDataSetChanged() {
        // Each group is expanded after every change, including each refreshData, so child rows
        // appear without the user opening a group.
        int count = retData.size();
        super.notifyDataSetChanged();
        for (int i = 0; i < count; i++) {
            listview.expandGroup(i);
        }
    }
}
