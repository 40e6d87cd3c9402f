/*
 * Fills a grid with works related to a song from CoopOpusModel items, each a cover and a name in
 * item_icon_text. refreshData copies the works in; getView inflates or reuses a cell, loads the
 * cover with Glide and sets the name, and a tap calls the listener given at construction with the
 * work and its position.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of works related to a song, a cover and a name each; a tap hands the work and its position
 * to the listener.
 */
public class RelationAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Fixed at construction; when it is null, taps do nothing.
     */
    private final ClickSongListener listener;
    private final List<CoopOpusModel> list = new ArrayList<>();

    public RelationAdapter(Context context, ClickSongListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the works; null leaves none.
     */
    public void refreshData(List<CoopOpusModel> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; a reused cell is filled again below.
            convertView = View.inflate(context, R.layout.item_icon_text, null);
        }
        final CoopOpusModel model = list.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        // The launcher icon shows as a placeholder while the cover loads.
        Glide.with(context).load(OssUtils.getRealUrl(model.cover_image_url, 2))
                .placeholder(R.mipmap.ic_launcher).into(cover);
        name.setText(model.name);
        // Replaced on every call so a reused cell reports the work it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click(model, position);
                }
            }
        });
        return convertView;
    }

    public interface ClickSongListener {
        void click(CoopOpusModel coopOpusModel, int position);
    }
}
