/*
 * Shows a list of video thumbnails, each with the time it belongs to, and highlights one selected
 * position. Items are appended one at a time with addThumb or replaced as a whole with
 * refreshData, and setSelect moves the highlight; every change redraws the whole list. A click on
 * a thumbnail reports its position and time to the registered listener.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrevex.intelligentmusic.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Null until the first non-null refreshData or addThumb; getItemCount treats null as empty.
     */
    private List<ThumbModel> mData;
    /**
     * Starts at 0, so the first thumbnail is highlighted until setSelect is called.
     */
    private int mSelectPosition;
    private OnItemClickListener mOnItemClickListener;

    public ThumbAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list keeps the current items but still triggers a redraw.
     */
    public void refreshData(List<ThumbModel> data) {
        if (data != null) {
            if (mData != null) {
                mData.clear();
            } else {
                mData = new ArrayList<>();
            }
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ThumbModel tempItem = null;
        // Guards against a position past the end of the list; such a row is left unbound.
        if (position < mData.size()) {
            tempItem = mData.get(position);
        }
        final ThumbModel item = tempItem;
        if (item == null) {
            return;
        }
        holder.thumb.setImageBitmap(item.bitmap);
        holder.select.setVisibility(mSelectPosition == position ? View.VISIBLE : View.GONE);
        // The click handler keeps the position it was bound with; each mutator calls
        // notifyDataSetChanged, which rebinds every row with current positions.
        holder.thumb.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, item.time);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void addThumb(Bitmap bitmap, long time) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.add(new ThumbModel(bitmap, time));
        notifyDataSetChanged();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        View select;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            select = itemView.findViewById(R.id.thumb_background);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setSelect(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * 点击item事件
         *
         * @param position
         * @param time     点击项对应的时间
         */
        void onItemClick(int position, long time);
    }

    /**
     * One thumbnail and the time it belongs to, which is passed back on click.
     */
    public static class ThumbModel implements Serializable {
        public ThumbModel(Bitmap bitmap, long time) {
            this.bitmap = bitmap;
            this.time = time;
        }
        public Bitmap bitmap;
        public long time;
    }
}
