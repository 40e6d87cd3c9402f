/*
 * Shows a list of recommended music items, one row per RecommendOpusModel, through
 * BaseQuickAdapter. For each row, convert hands the item to the holder's updateView. That method
 * fills the text and the cover image and wires two taps: playing the row goes to
 * onMusicSelectListener, and the heart icon goes to onCollectionClickListener. The showCollectItem
 * flag is shared by all rows. It makes every row show as collected and stops the icon from
 * toggling on its own, so the screen can reuse the adapter for a favourites list. refreshData and
 * refreshEmpty swap the data and manage a footer that holds the empty-state view.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.myinterface.onCollectionClickListener;
import com.fenrevex.intelligentmusic.myinterface.onMusicSelectListener;
import com.fenrevex.intelligentmusic.utils.alivcvideo.TimeFormatterUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.List;

public class SelectMusicFirstAdapter extends BaseQuickAdapter<RecommendOpusModel, SelectMusicFirstAdapter.ViewHolder> {
    private List<RecommendOpusModel> recommendMusicModel;
    private onCollectionClickListener onCollectionClickListener;
    private onMusicSelectListener onMusicSelectListener;
    /**
     * Set through isShowCollect. Rows read it when they are bound and again on each heart tap.
     */
    private boolean showCollectItem = false;

    public SelectMusicFirstAdapter(  ) {
        super(R.layout.item_select_music_new);
    }

    /**
     * mContext is supplied by BaseQuickAdapter. Each (re)bind of a recycled holder re-runs
     * updateView with the new item.
     */
    @Override
    protected void convert(ViewHolder helper, RecommendOpusModel item) {
        helper.updateView(mContext, item);
    }

    /**
     * A null list is ignored entirely. An empty list removes the footers but keeps the old rows,
     * because setNewData is skipped.
     */
    public void refreshData(List<RecommendOpusModel> list) {

        if (list != null) {
            removeAllFooterView();
            getData();
            if (list != null && list.size() > 0) {
                setNewData(list);
            }

        }
    }

    /**
     * The rows are replaced first and the empty-state view is then appended as a footer. Type 1
     * gives the "no favourites yet" image and text, type 2 gives "no music used yet", and any
     * other type keeps whatever the view_empty layout shows by default.
     */
    public void refreshEmpty(List<RecommendOpusModel> album, int type) {
        removeAllFooterView();
        replaceData(album);
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_empty, getRecyclerView(), false);
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_empty);
        TextView tvNoDataTip = emptyView.findViewById(R.id.tv_no_data_tip);
        switch (type) {
            case 1:
                ivEmpty.setImageResource(R.drawable.iv_empty_collect);
                tvNoDataTip.setText("你还没有收藏音乐哦");
                break;
            case 2:
                ivEmpty.setImageResource(R.drawable.iv_empty_yongyuo);
                tvNoDataTip.setText("你还没有用过任何音乐哦");
                break;
        }


        addFooterView(emptyView);
    }

    public class ViewHolder extends BaseViewHolder {

        RelativeLayout rlPlayMusic;
        ImageView ivCollection;
        ImageView ivSoundNote;
        TextView tvMusicName;
        TextView childFirstType;
        TextView tvName;
        TextView tvMusicDuration;
        ImageView ivImage;
        /**
         * Holds the heart state for the item currently bound to this holder. The heart click
         * listener flips it.
         */
        private boolean isCollection = false;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * data.time must be a numeric string of milliseconds, since Long.parseLong throws
         * otherwise. data.userInfo must be non-null. The cover key is passed through
         * OssUtils.getRealUrl with mode 1 before Glide loads it.
         */
        public void updateView(Context context, RecommendOpusModel data) {
            tvMusicName.setText(data.name);
            childFirstType.setText(data.genre_name == null ? "哈哈" : data.genre_name);
            tvName.setText(data.userInfo.nick);
            tvMusicDuration.setText(TimeFormatterUtils.formatMills(Long.parseLong(data.time)));
            Glide.with(context).load(OssUtils.getRealUrl(data.cover_image_url, 1)).placeholder(R.mipmap.select_phone_defailt).into(ivImage);
            rlPlayMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so setOnMusicSelectListener must be
                    // called before the user taps. The current layout position is passed rather
                    // than a bound-time index.
                    onMusicSelectListener.onMusicSelect(data, ViewHolder.this,getLayoutPosition());
                }
            });

            // The reset matters because holders are recycled; without it, a row would keep the
            // previous item's heart state. The branches below amount to showCollectItem or
            // isCollect equal to "1". For example, with showCollectItem false: isCollect "1" gives
            // true, while "0" or empty gives false.
            isCollection = false;
            //收藏列表中一律显示为已收藏，否则按isCollect判断
            if (!TextUtils.isEmpty(data.isCollect)) {
                if (showCollectItem) {
                    isCollection = true;
                } else {
                    //如果为1则展示收藏
                    if (data.isCollect.equals("1")) {
                        isCollection = true;
                    }
                }
            } else if (showCollectItem) {
                isCollection = true;
            }
            ivCollection.setSelected(isCollection);
            ivCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the normal list a tap flips the heart at once. In favourites mode the
                    // icon is left alone, and the listener decides what to do. It receives v and
                    // can read the new selected state.
                    if (!showCollectItem) {
                        if (v.isSelected()) {
                            isCollection = false;
                            v.setSelected(isCollection);
                        } else {
                            isCollection = true;
                            v.setSelected(isCollection);
                        }
                    }
                    onCollectionClickListener.onCollectionClick(v, data,getLayoutPosition());
                }
            });


        }

    }

    public void setOnCollectionClickListener(onCollectionClickListener listener) {
        this.onCollectionClickListener = listener;
    }

    public void setOnMusicSelectListener(onMusicSelectListener listener) {
        this.onMusicSelectListener = listener;
    }


    /**
     * The flag only affects rows bound after the change, so call it before the data is set or
     * refresh afterwards.
     */
    public void isShowCollect(boolean showCollectItem) {
        this.showCollectItem = showCollectItem;
    }


}
