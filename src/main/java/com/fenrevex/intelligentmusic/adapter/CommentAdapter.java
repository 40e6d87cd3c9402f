/*
 * Shows a work's first-level comments as a RecyclerView list and takes new comments and replies as
 * they are posted. refreshData replaces the list, the two addCommentModel overloads insert at the
 * top of the list or at the top of one comment's replies, and each change redraws every row.
 * Binding fills one row from its model and gives every tappable view one listener that reports the
 * tapped view, the row position and the model to the single OnItemClickListener, so the receiver
 * tells the taps apart by the view.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.CommentTwoModel;
import com.fenrevex.intelligentmusic.utils.chat.SpanStringUtils;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * First-level comments of a work. Each row shows the author, the text, the time, the like state
 * and, when it has replies, how many; every tappable part reports through the one listener with
 * the row's position in the data.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Owned by the adapter: callers' lists are copied in and never kept.
     */
    private final List<CommentOneModel> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public CommentAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces all rows.
     */
    public void refreshData(List<CommentOneModel> data) {
        mData.clear();
        // A null list leaves the adapter empty.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * A new comment goes on top.
     */
    public void addCommentModel(CommentOneModel model) {
        // Inserting at 0 shifts every other row down by one; the full redraw rebinds each row, so
        // the listeners then carry the new positions.
        mData.add(0, model);
        notifyDataSetChanged();
    }

    /**
     * A new reply goes first among the replies of the comment at position.
     */
    public void addCommentModel(CommentTwoModel model, int position) {
        // position indexes the current list, as reported by onItemClick; an index out of range
        // throws from get.
        CommentOneModel parent = mData.get(position);
        // The reply list is created on the first reply.
        if (parent.commentsTwo == null) {
            parent.commentsTwo = new ArrayList<>();
        }
        parent.commentsTwo.add(0, model);
        // countTwo is kept in step by hand because it drives the reply-count line, so a comment
        // that had 0 replies shows the count row after its first one.
        parent.countTwo++;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.updateView(mData.get(position), position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView user_icon;
        TextView user_name;
        TextView comment_content;
        TextView comment_time;
        TextView like;
        View comment;
        View reply;
        View comment_children_container;
        TextView comment_children_count;

        ViewHolder(View itemView) {
            super(itemView);
            user_icon = (ImageView) itemView.findViewById(R.id.user_icon);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            comment_content = (TextView) itemView.findViewById(R.id.comment_content);
            comment_time = (TextView) itemView.findViewById(R.id.comment_time);
            like = (TextView) itemView.findViewById(R.id.like);
            comment = itemView.findViewById(R.id.comment);
            reply = itemView.findViewById(R.id.reply);
            comment_children_container = itemView.findViewById(R.id.comment_children_container);
            comment_children_count = (TextView) itemView.findViewById(R.id.comment_children_count);
        }

        void updateView(final CommentOneModel model, final int position) {
            // A null or empty icon path falls back to the default picture.
            if (TextUtils.isEmpty(model.icon)) {
                user_icon.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(mContext).load(OssUtils.getRealUrl(model.icon, 1)).into(user_icon);
            }
            user_name.setText(model.nickName);
            comment_content.setText(SpanStringUtils.getEmotionContent(mContext, comment_content, model.content));
            // The time is turned into a string by concatenation before TimeUtils formats it.
            comment_time.setText(TimeUtils.getTime(mContext, model.time + ""));
            like.setText(model.like);
            // Only the exact string "1" marks the comment as liked; the constant goes first, so a
            // null isLike reads as not liked.
            like.setSelected("1".equals(model.isLike));
            // For example, countTwo 3 shows the reply row with 3 filled into comment_reply_count;
            // 0 or less hides it.
            if (model.countTwo > 0) {
                comment_children_container.setVisibility(View.VISIBLE);
                comment_children_count.setText(mContext.getString(R.string.comment_reply_count, model.countTwo));
            } else {
                comment_children_container.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind because holders are reused; each one captures
            // this bind's position and model.
            View.OnClickListener ocl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position, model);
                    }
                }
            };
            user_icon.setOnClickListener(ocl);
            user_name.setOnClickListener(ocl);
            like.setOnClickListener(ocl);
            comment.setOnClickListener(ocl);
            reply.setOnClickListener(ocl);
            comment_children_container.setOnClickListener(ocl);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, CommentOneModel commentModel);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
