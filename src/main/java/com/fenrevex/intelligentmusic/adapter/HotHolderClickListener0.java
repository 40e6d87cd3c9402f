/*
 * Holds a HotHolder, a selection listener, two ints and a RecommendOpusModel, all supplied when
 * the listener is built. On each click it passes them, together with the clicked View, to the
 * holder's _lambda$updateView$0$SelectMusicBgAdapter$HotHolder method.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.view.View;

import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;

// Forwards clicks to the first click lambda of HotHolder.updateView.
public final class HotHolderClickListener0 implements View.OnClickListener {
    private final SelectMusicBgAdapter.HotHolder hotHolder;
    private final SelectMusicBgAdapter.OnMusicSelectListener onMusicSelectListener;
    /**
     * The fields are final, so a click always reports the values captured at construction, even if
     * the same holder is later bound to other data.
     */
    private final int first;
    private final int second;
    private final RecommendOpusModel recommendOpusModel;

    public HotHolderClickListener0(SelectMusicBgAdapter.HotHolder hotHolder, SelectMusicBgAdapter.OnMusicSelectListener onMusicSelectListener, int first, int second, RecommendOpusModel recommendOpusModel) {
        this.hotHolder = hotHolder;
        this.onMusicSelectListener = onMusicSelectListener;
        this.first = first;
        this.second = second;
        this.recommendOpusModel = recommendOpusModel;
    }

    @Override
    public final void onClick(View view) {
        // Nothing is checked for null here; the listener and the model reach the holder method
        // exactly as they were passed in.
        this.hotHolder._lambda$updateView$0$SelectMusicBgAdapter$HotHolder(this.onMusicSelectListener, this.first, this.second, this.recommendOpusModel, view);
    }
}
