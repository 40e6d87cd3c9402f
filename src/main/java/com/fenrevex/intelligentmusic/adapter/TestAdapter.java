/*
 * Shows a RecyclerView of videos, each given by a string source that is handed to a
 * JCVideoPlayerSimple in its row. refreshData replaces the list and redraws it. On bind, the row
 * gives its cover image, play icon, seek bar, time labels and progress container to the player,
 * then sets the source and starts playback immediately, so every row that gets bound begins
 * playing.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.view.videoview.JCVideoPlayerSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表Adapter
 */
public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public TestAdapter(Context context) {
        mContext = context;
    }

    public String getItem(int position) {
        // Returns null, without throwing, for positions at or past the end of the list.
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * Copies the items into the existing list instead of keeping the caller's reference. A null
     * argument throws from addAll.
     */
    public void refreshData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public TestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_test_video, parent, false);
        return new TestAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TestAdapter.ViewHolder holder, int position) {
        // If the list holds a null entry, that row is left showing whatever it was last bound to.
        String item = mData != null && position < mData.size() ? mData.get(position) : null;
        if (item != null) {
            holder.updateView(item);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        JCVideoPlayerSimple mVideoView;
        ImageView firstFrame;//题图
        TextView playTime;//播放时常
        TextView maxTime;//总时长
        ImageView play;
        ViewGroup seekBarParent;
        SeekBar seekBar;

        public ViewHolder(View itemView) {
            super(itemView);
            mVideoView = itemView.findViewById(R.id.video_view);
            firstFrame = itemView.findViewById(R.id.video_first_frame);
            playTime = itemView.findViewById(R.id.play_time);
            maxTime = itemView.findViewById(R.id.max_time);
            seekBarParent = itemView.findViewById(R.id.progress);
            seekBar = itemView.findViewById(R.id.seek_bar);
            play = itemView.findViewById(R.id.iv_play_icon);


        }

        /**
         * Runs on every bind, so a recycled row is rewired to its new source and started again.
         */
        public void updateView(final String item) {
            LogUtil.e(">>>>>" + item);
            mVideoView.setButton(firstFrame, play, seekBar, playTime, maxTime, seekBarParent);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setUp(item, 1);
            mVideoView.performStartClick();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
