/*
 * Holds one item view for a RecyclerView, with a circular image field that code in this package
 * can access.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effects.overlay;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aliyun.svideo.base.widget.CircularImageView;

/**
 * 底部控制器的ViewHolder布局
 */
class PageViewHolder extends RecyclerView.ViewHolder {

    CircularImageView mImageView;

    public PageViewHolder(View itemView) {
        super(itemView);

    }

}
