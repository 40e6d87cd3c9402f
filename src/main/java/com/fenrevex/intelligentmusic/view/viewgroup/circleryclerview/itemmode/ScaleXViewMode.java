/*
 * Scales each child of a horizontal list down linearly with its scaled horizontal distance from
 * the center.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal lists: children shrink the farther they are left or right of the center, down to
 * 70% at the edges.
 */
public class ScaleXViewMode implements ItemViewMode {

    @Override
    public void applyToView(View v, RecyclerView parent) {
        float f = Math.abs(ModeUtils.fraction(ModeUtils.offsetX(v, parent), parent.getWidth()));
        // Example: f = 0.5 gives scale 0.85. Both axes share the value, so the child keeps its
        // aspect ratio.
        float scale = 1f - 0.3f * f;
        v.setScaleX(scale);
        v.setScaleY(scale);
    }
}
