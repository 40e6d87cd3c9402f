/*
 * Shows a flat list of reply comments, one row per CommentTwoModel, using the
 * item_comment_one_type layout. refreshDate replaces the whole list and notifies the list view.
 * getView reuses rows through a ViewHolder whose updateView binds the avatar, name, time and
 * content. The current user's id is read from shared preferences once, in the constructor, and
 * decides for each row whether the delete icon or the like button is shown. Every clickable view
 * in a row calls the single OnItemClickListener with the model, the clicked view and the position,
 * so the caller tells actions apart by the view.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CommentTwoModel;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends BaseAdapter {
    private Context context;
    private List<CommentTwoModel> list = new ArrayList<>();
    String userId;

    public CommentDetailAdapter(Context context) {
        this.context = context;
        // Read only here, so a change to the stored id after construction does not reach rows
        // bound later.
        userId = SharedPrefsHelper.getValue("customer_id", "");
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
        // Ids are plain positions, so they change whenever refreshDate replaces or reorders the
        // list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available. Otherwise the holder kept in the tag is
        // reused, and updateView rebinds all of its fields.
        if (null == view) {
            view = View.inflate(context, R.layout.item_comment_one_type, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.updateView(list.get(position), position);
        return view;
    }

    /**
     * Gives [0, start) and [end, length) one color and [start, end) another. Both indices must lie
     * within str and keep start <= end, since setSpan rejects ranges that do not.
     */
    public Spannable getTitleDetail(String str, int start, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        int count = str.length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ccffffff")), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ccf7cb68")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ccffffff")), end, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    class ViewHolder {
        ImageView iv_delete;
        TextView tv_name;
        ImageView iv_user_icon;
        TextView tv_comment_content;
        TextView tv_time;
        View rl_layout;
        View like;
        View dot;
        View reply;

        public ViewHolder(View view) {
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
            tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            rl_layout = view.findViewById(R.id.rl_layout);
            like = view.findViewById(R.id.like);
            dot = view.findViewById(R.id.dot);
            reply = view.findViewById(R.id.reply);
        }

        public void updateView(final CommentTwoModel model, final int position) {
            if (TextUtils.isEmpty(model.icon)) {
                iv_user_icon.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(iv_user_icon);
            }
            // customerId must not be null, because equals is called on it. A row for the user's
            // own comment gets delete in place of like.
            if (model.customerId.equals(userId)) {
                iv_delete.setVisibility(View.VISIBLE);
                like.setVisibility(View.GONE);
            } else {
                iv_delete.setVisibility(View.GONE);
                like.setVisibility(View.VISIBLE);
            }
            tv_name.setText(model.nickName);
            tv_time.setText(TimeUtils.getTime(context, model.time + ""));
            if (!TextUtils.isEmpty(model.toNickName)) {
                // With a 3-char label "LLL" and toNickName "Bo", the text starts "LLLBo : ". That
                // gives start = 2 and end = 7, so the highlighted span runs from the last label
                // character through the colon, and the space after the colon takes the base color.
                int start = context.getResources().getString(R.string.hui_fu_adapter).length() - 1;
                int end = (context.getResources().getString(R.string.hui_fu_adapter) + model.toNickName + " : ").length() - 1;
                tv_comment_content.setText(getTitleDetail(context.getResources().getString(R.string.hui_fu_adapter) + model.toNickName + " : " + model.content, start, end));
            } else {
                tv_comment_content.setText(model.content);
            }
            // One listener is built per bind and shared by all clickable views in the row. The
            // listener field is read at click time, so one set after binding still receives
            // clicks.
            View.OnClickListener ocl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == listener) return;
                    listener.onItemClick(model, v, position);
                }
            };

            dot.setVisibility(View.VISIBLE);
            dot.setOnClickListener(ocl);


            // The row is selected only when isLike is exactly the string "1"; any other value,
            // including null, leaves it unselected.
            like.setSelected("1".equals(model.isLike));
            like.setOnClickListener(ocl);

            reply.setVisibility(View.VISIBLE);
            reply.setOnClickListener(ocl);

            rl_layout.setOnClickListener(ocl);

            iv_delete.setOnClickListener(ocl);

            tv_comment_content.setOnClickListener(ocl);

            tv_name.setOnClickListener(ocl);

            iv_user_icon.setOnClickListener(ocl);
        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not shown until the next call. The argument must not be null.
     */
    public void refreshDate(List<CommentTwoModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(CommentTwoModel model, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
