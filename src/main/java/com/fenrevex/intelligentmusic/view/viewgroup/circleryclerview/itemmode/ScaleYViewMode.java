/*
 * Scales each child of a vertical list down linearly with its scaled vertical distance from the
 * center.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical lists: children shrink the farther they are above or below the center, down to 70% at
 * the edges.
 */
public class ScaleYViewMode implements ItemViewMode {

    @Override
    public void applyToView(View v, RecyclerView parent) {
        float f = Math.abs(ModeUtils.fraction(ModeUtils.offsetY(v, parent), parent.getHeight()));
        // Example: f = 0.5 gives scale 0.85. Both axes share the value, so the child keeps its
        // aspect ratio.
        float scale = 1f - 0.3f * f;
        v.setScaleX(scale);
        v.setScaleY(scale);
    }
}
