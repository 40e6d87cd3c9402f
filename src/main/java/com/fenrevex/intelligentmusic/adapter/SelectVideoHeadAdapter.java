/*
 * Backs a ListView-style widget of video thumbnails, each showing its duration and a check mark,
 * where at most one row is checked at a time. refreshDate copies a new list in and redraws.
 * getView reuses rows through a ViewHolder kept as the view tag, and each bind redraws the check
 * state from selectIndex. Tapping a thumbnail stores that row as selectIndex, passes the
 * VideoModel to the optional listener, then redraws every row so only the new row shows as
 * checked.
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
import com.fenrevex.intelligentmusic.bean.VideoModel;
import com.fenrevex.intelligentmusic.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoHeadAdapter extends BaseAdapter {
    private Context context;
    private List<VideoModel> list = new ArrayList<>();
    private onListViewItemClickListener listener;
    /**
     * -1 means no row is checked, since real positions start at 0.
     */
    int selectIndex = -1;

    public interface onListViewItemClickListener {
        void selectPhoto(VideoModel data, int position);
    }

    public SelectVideoHeadAdapter(Context context) {
        this.context = context;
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
        ViewHolder holder = null;
        // Only a fresh row is inflated and gets a holder; a recycled row returns the holder that
        // was stored in its tag on first inflation.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_video, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.updateView(list.get(position), position);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        ImageView iv_is_check;
        TextView tv_time;

        public ViewHolder(View itemView) {
            image = itemView.findViewById(R.id.image);
            iv_is_check = itemView.findViewById(R.id.iv_is_check);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        public void updateView(final VideoModel data, final int position) {
            iv_is_check.setVisibility(View.VISIBLE);
            // The selected state is set on every bind so a recycled row does not keep the check
            // mark of the row it showed before.
            iv_is_check.setSelected(position == selectIndex);
            tv_time.setText(StringUtil.getVideoCurrentDuration(data.duration));
            Glide.with(context)
                    .load(data.path)
                    .placeholder(R.mipmap.select_phone_defailt)
                    .into(image);

            // The click handler is replaced on each bind so that it captures the data and position
            // of the row it now shows.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectIndex = position;
                    if (listener != null) {
                        listener.selectPhoto(data, position);
                    }
                    // A full redraw is needed so the row that was checked before loses its mark.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to mDatas do not reach
     * the adapter.
     */
    public void refreshDate(List<VideoModel> mDatas) {
        list.clear();
        list.addAll(mDatas);
        notifyDataSetChanged();
    }

    public void setOnMyClickListener(onListViewItemClickListener l) {
        listener = l;
    }


}
