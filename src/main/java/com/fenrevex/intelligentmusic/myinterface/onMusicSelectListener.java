/*
 * Selection callback passing the chosen RecommendOpusModel, its RecyclerView view holder and its
 * position.
 */
package com.fenrevex.intelligentmusic.myinterface;

import android.support.v7.widget.RecyclerView;

import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;

public interface onMusicSelectListener {
    void onMusicSelect(RecommendOpusModel model, RecyclerView.ViewHolder holder, int pos);
}
