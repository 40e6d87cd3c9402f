/*
 * Click callback for collection actions, passing the clicked view, the RecommendOpusModel item and
 * its position.
 */
package com.fenrevex.intelligentmusic.myinterface;

import android.view.View;

import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;

public interface onCollectionClickListener {
    void onCollectionClick(View view, RecommendOpusModel model, int pos);
}
