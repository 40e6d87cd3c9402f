/*
 * Supplies the rows of the music crop waveform strip to a RecyclerView, with one bar view per row.
 * The row count depends on duration, music width and the one-piece value: setLength and
 * setMusicWidth each rebuild the rows only once both duration and width are positive, then notify
 * the prepared listener. setStartPosition and setCurrentPosition drive colouring: rows before the
 * current position are drawn as played, and their progress is measured from the start position
 * across the on-screen item count. setOnePice should be set before the rows are built, because the
 * count divides by it.
 */
package com.fenrevex.intelligentmusic.view.alivcvideo.musiccrop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class CutMusicRecycleViewAdapter extends RecyclerView.Adapter<CutMusicRecycleViewAdapter.MyViewHolder> {
    private Context context;
    private List<Integer> mData = new ArrayList<>();
    private double mDuration;
    private double mMusicWidth;
    /**
     * Divisor for duration in the row count; it scales how many rows a given duration produces.
     */
    private int mOnePice;

    private int mStartPosition;
    private int mCurrentPosition;
    private int mItemScreenCount;

    private OnPreparedListener mOnPrepareListener;

    public CutMusicRecycleViewAdapter(Context context) {
        this.context = context;
    }

    public void setLength(double duration) {
        LogUtil.e("cutmusic wavbar adapter setlength:" + duration + ", " + mMusicWidth);
        mDuration = duration;
        if (mMusicWidth > 0) {
            setData();
        }
    }

    public void setMusicWidth(double musicWidth) {
        LogUtil.e("cutmusic wavbar adapter setmusicwidth:" + mDuration + ", " + musicWidth);
        mMusicWidth = musicWidth;
        if (mDuration > 0) {
            setData();
        }
    }

    private void setData() {
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        // 每个条目占 6dp 宽
        double count = (mDuration / mOnePice * mMusicWidth) / (double) PhoneUtil.dp2px(context, 6.0F);
        // Because i is compared with a fractional count, the result rounds up: a count of 240.5
        // yields 241 rows.
        for (int i = 0; i < count; i++) {
            // Every entry is 0; the full bind ignores these values, while the payload bind uses
            // them as the row type.
            mData.add(0);
        }
        LogUtil.e("cutmusic setData:" + mDuration + ", " + mMusicWidth + ", " + mOnePice + ", size:" + mData.size());

        notifyDataSetChanged();

        // Fires after every rebuild, once the item count is final.
        if (mOnPrepareListener != null) {
            mOnPrepareListener.onPrepared();
        }
    }

    public void setOnePice(int onePice) {
        this.mOnePice = onePice;
        notifyDataSetChanged();
    }

    public int getOnePice() {
        return mOnePice;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.music_crop_item_view, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.musicItem.setIndex(position);
        // Progress = (position - start) / items on screen. For example, start 10 with 20 on screen
        // makes position 15 give 0.25; rows before start get negative progress and so draw in the
        // background colour.
        holder.musicItem.setProgress((float)(position - mStartPosition) / (float)mItemScreenCount);
        if (position < mCurrentPosition) {
            holder.musicItem.setType(1);
        } else {
            holder.musicItem.setType(0);
        }
        holder.musicItem.refresh();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        // With a payload, only index and type are updated, type is read from mData rather than
        // compared with the current position, and progress keeps its previous value.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.musicItem.setIndex(position);
            holder.musicItem.setType(mData.get(position));
            holder.musicItem.invalidate();
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setStartPosition(int startPosition) {
        this.mStartPosition = startPosition;
        notifyDataSetChanged();
    }

    /**
     * Both values feed the progress and type decisions in onBindViewHolder, so every row is
     * rebound.
     */
    public void setCurrentPosition(int currentPosition, int itemScreenCount) {
        this.mCurrentPosition = currentPosition;
        this.mItemScreenCount = itemScreenCount;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CutMusicItemView musicItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Expects the row layout to contain a CutMusicItemView with id view_musicItem.
            musicItem = (CutMusicItemView) itemView.findViewById(R.id.view_musicItem);
        }
    }

    public void setOnPrepareListener(OnPreparedListener listener) {
        mOnPrepareListener = listener;
    }

    public interface OnPreparedListener {
        public void onPrepared();
    }
}
