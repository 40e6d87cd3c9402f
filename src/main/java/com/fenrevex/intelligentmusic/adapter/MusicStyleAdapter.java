/*
 * Shows RecommendOpusModel entries as style tiles, each with a name and an icon, on top of
 * BaseQuickAdapter, which holds the data and calls convert for each row. A tap on a tile goes to
 * the listener set by setOnStyleSelectListener, which must be set before any tap.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.myinterface.onMusicSelectListener;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.List;

public class MusicStyleAdapter extends BaseQuickAdapter<RecommendOpusModel, BaseViewHolder> {

    private onMusicSelectListener onMusicSelectListener;

    public MusicStyleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final RecommendOpusModel item) {
        helper.setText(R.id.tv_style, item.name);
        Glide.with(mContext).load(OssUtils.getRealUrl(item.icon, 1)).into((ImageView) helper.getView(R.id.iv_style));
        helper.getView(R.id.ll_style).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at tap time, so the reported position is the tile's
                // current one and not the one it had at bind time.
                onMusicSelectListener.onMusicSelect(item, helper, helper.getLayoutPosition());
            }
        });
    }

    public void refreshData(List<RecommendOpusModel> moduleInfos) {
        // A null list is ignored and the current tiles stay; otherwise setNewData replaces them.
        if (moduleInfos != null) {
            setNewData(moduleInfos);
            notifyDataSetChanged();
        }
    }

    public void setOnStyleSelectListener( onMusicSelectListener onMusicSelectListener) {
        this.onMusicSelectListener = onMusicSelectListener;
    }
}
