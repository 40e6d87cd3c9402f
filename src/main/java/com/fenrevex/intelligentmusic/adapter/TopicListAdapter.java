/*
 * Binds OpusModel works to BaseQuickAdapter rows, each with a cover loaded through Glide and a
 * play count from getViewNum. The topic id set with setTopicId is not bound into rows; it is read
 * when a row is tapped. getFirstaCoverImage reads the first entry of the same data.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.List;

/**
 * The works of one topic, a cover and a play count each. A tap hands the view, the topic id and
 * the work's index in the data to the listener.
 */
public class TopicListAdapter extends BaseQuickAdapter<OpusModel, BaseViewHolder> {

    private int mTopicId;
    private OnItemClickListener mListener;

    public TopicListAdapter() {
        super(R.layout.item_topic_list);
    }

    public void setTopicId(int topicId) {
        this.mTopicId = topicId;
    }

    public void refreshData(List<OpusModel> data) {
        setNewData(data);
    }

    /**
     * The cover of the first work, or "" when there is none; shares of the topic show it.
     */
    public String getFirstaCoverImage() {
        // An empty list and a first work without a cover URL both yield "", so callers always get
        // a string, never null.
        if (mData.isEmpty() || mData.get(0).cover_image_url == null) {
            return "";
        }
        return OssUtils.getRealUrl(mData.get(0).cover_image_url, 2);
    }

    @Override
    protected void convert(final BaseViewHolder helper, OpusModel item) {
        ImageView cover = helper.getView(R.id.iv_cover);
        Glide.with(mContext).load(OssUtils.getRealUrl(item.cover_image_url, 2))
                .placeholder(R.mipmap.ic_launcher).into(cover);
        helper.setText(R.id.tv_play_count, item.getViewNum());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The layout position counts header views, so subtracting the header count
                    // gives the index in the data: with one header, the row at layout position 3
                    // is work 2. The topic id is passed in the second argument, the one named
                    // position.
                    mListener.onItemClick(v, mTopicId, helper.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int dataPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
