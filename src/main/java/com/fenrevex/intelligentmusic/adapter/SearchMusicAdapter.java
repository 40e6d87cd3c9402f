/*
 * Lists works found by a search in a RecyclerView, filled from OpusModel items and their
 * UserInfoModel authors. refreshData copies the rows in. Binding loads the cover with Glide, sets
 * the name and play count, and has the author fill the icon and name views, or blanks them when
 * there is no author. One click listener on the row and on the author icon reports the position,
 * the tapped view, the work and its author, so the receiver tells the two taps apart by the view.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Works found by a search: cover, name, author and play count. A tap on the row or on the
 * author's icon hands the tapped view, the work and its author to the listener.
 */
public class SearchMusicAdapter extends RecyclerView.Adapter<SearchMusicAdapter.ViewHolder> {

    private final Context context;
    /**
     * Owned copy of the rows: the caller's list is never kept.
     */
    private final List<OpusModel> list = new ArrayList<>();
    private OnItemClickListener listener;

    public SearchMusicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; null leaves none.
     */
    public void refreshData(List<OpusModel> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_music, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OpusModel model = list.get(position);
        Glide.with(context).load(OssUtils.getRealUrl(model.cover_image_url, 2))
                .placeholder(R.mipmap.ic_launcher).into(holder.iv_cover);
        holder.tv_sing_name.setText(model.name);
        // The play count text comes ready-formatted from getViewNum.
        holder.tv_play_count.setText(model.getViewNum());
        if (model.userInfo != null) {
            // Only the icon and name views are passed; the other slots are null.
            model.userInfo.setUserInfo(context, holder.iv_user_icon, null, holder.tv_user_name, null, null, null);
        } else {
            // A reused holder may still show the last author's picture or have a load in flight;
            // clear stops that load, and the lines below blank both views.
            Glide.with(context).clear(holder.iv_user_icon);
            holder.iv_user_icon.setImageDrawable(null);
            holder.tv_user_name.setText(null);
        }
        // The author handed on is null when the work has none.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, v, model, model.userInfo);
                }
            }
        };
        // Both views share one listener; the view argument says which one was tapped.
        holder.itemView.setOnClickListener(ocl);
        holder.iv_user_icon.setOnClickListener(ocl);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        ImageView iv_user_icon;
        TextView tv_sing_name;
        TextView tv_user_name;
        TextView tv_play_count;

        ViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_sing_name = (TextView) itemView.findViewById(R.id.tv_sing_name);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_play_count = (TextView) itemView.findViewById(R.id.tv_play_count);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View itemView, OpusModel opusModel, UserInfoModel userInfoModel);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
