/*
 * Puts every child's scale, rotation and translation back to their identity values, undoing
 * whatever another mode applied.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves every child flat and in place.
 */
public class NormalViewMode implements ItemViewMode {

    @Override
    public void applyToView(View v, RecyclerView parent) {
        ModeUtils.reset(v);
    }
}
