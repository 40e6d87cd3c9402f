/*
 * Lists RecommendOpusModel tracks in a RecyclerView using item_select_music_new rows that show
 * title, genre, author, duration, cover and a collect toggle. refreshData replaces or appends to
 * mModuleInfos and notifies the view, and each bind reads the item at its position. Tapping the
 * play area reports the item through onMusicSelectListener. Tapping the collect icon flips its
 * state, stores it in the item's isCollect and reports it through onCollectionClickListener; both
 * listeners must be set before any row is tapped.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.myinterface.onCollectionClickListener;
import com.fenrevex.intelligentmusic.myinterface.onMusicSelectListener;
import com.fenrevex.intelligentmusic.utils.alivcvideo.TimeFormatterUtils;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicChooseDetailsAdapter extends RecyclerView.Adapter<MusicChooseDetailsAdapter.ViewHolder> {

    private Context context;
    private onCollectionClickListener onCollectionClickListener;
    private onMusicSelectListener onMusicSelectListener;

    private List<RecommendOpusModel> mModuleInfos = new ArrayList<>();
    private SelectMusicBgAdapter.OnMusicSelectListener mOnMusicSelectListener;

    public MusicChooseDetailsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The logged view type equals the position, because getItemViewType returns the position
        // itself.
        LogUtil.e("loadmusic createholder:"+viewType);
        return new MusicChooseDetailsAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_music_new, parent, false));
    }

    @Override
    public void onBindViewHolder(MusicChooseDetailsAdapter.ViewHolder holder, int position) {
        holder.updateView(context, position);
    }

    @Override
    public int getItemCount() {
        return mModuleInfos.size();
    }

    /**
     * isAllUpdate true replaces the list and false appends to it. With 10 items held, an update of
     * 5 gives 5 when true and 15 when false; an empty list with true clears to 0, and a null list
     * changes nothing but still notifies.
     */
    public void refreshData(boolean isAllUpdate, List<RecommendOpusModel> moduleInfos) {
        if (moduleInfos != null) {
            if (mModuleInfos == null) {
                mModuleInfos = new ArrayList<>();
            } else if (isAllUpdate) {
                mModuleInfos.clear();
            }
            if (!moduleInfos.isEmpty()) {
                mModuleInfos.addAll(moduleInfos);
            }
        }
        notifyDataSetChanged();
    }


    public void setOnCollectionClickListener(onCollectionClickListener onCollectionClickListener) {
        this.onCollectionClickListener = onCollectionClickListener;
    }

    public void setOnMusicSelectListener(onMusicSelectListener onMusicSelectListener) {
        this.onMusicSelectListener = onMusicSelectListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_play_music)
        RelativeLayout rlPlayMusic;
        @BindView(R.id.iv_collection)
        ImageView ivCollection;
        @BindView(R.id.iv_sound_note)
        ImageView ivSoundNote;
        @BindView(R.id.tv_music_name)
        TextView tvMusicName;
        @BindView(R.id.child_first_type)
        TextView childFirstType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_music_duration)
        TextView tvMusicDuration;
        @BindView(R.id.iv_image)
        ImageView ivImage;

        /**
         * The collect state of the bound item: read from the data on each bind and written back on
         * each tap, since a full refresh rebinds the holder of a position to a new item.
         */
        private boolean isCollection = false;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void updateView(Context context, int position) {
            final RecommendOpusModel data = mModuleInfos.get(position);
            tvMusicName.setText(data.name);
            // A missing genre name shows a fixed placeholder text instead.
            childFirstType.setText(data.genre_name == null ? "哈哈" : data.genre_name);
            tvName.setText(data.userInfo.nick);
            // data.time must hold a whole number as decimal text for formatMills; any other
            // content makes Long.parseLong throw during the bind.
            tvMusicDuration.setText(TimeFormatterUtils.formatMills(Long.parseLong(data.time)));
            Glide.with(context).load(OssUtils.getRealUrl(data.cover_image_url, 1)).placeholder(R.mipmap.select_phone_defailt).into(ivImage);
            rlPlayMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMusicSelectListener.onMusicSelect(data, ViewHolder.this, position);
                }
            });
            ivCollection.setVisibility(View.VISIBLE);
            isCollection = "1".equals(data.isCollect);
            ivCollection.setSelected(isCollection);
            ivCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of the icon's selected state, and writing it
                    // back to isCollect keeps it when the row is bound again.
                    if (v.isSelected()) {
                        isCollection = false;
                        v.setSelected(isCollection);
                    } else {
                        isCollection = true;
                        v.setSelected(isCollection);
                    }
                    data.isCollect = isCollection ? "1" : "0";
                    onCollectionClickListener.onCollectionClick(v, data, position);
                }
            });
        }
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }
    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }
}
