/*
 * Turns and shrinks each child of a horizontal list in proportion to its scaled horizontal
 * distance from the center.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal lists: children turn around their Y axis (up to 60 degrees) and shrink the farther
 * they are from the center, like a carousel seen from the front.
 */
public class RotateYScaleXViewMode implements ItemViewMode {

    @Override
    public void applyToView(View v, RecyclerView parent) {
        float f = ModeUtils.fraction(ModeUtils.offsetX(v, parent), parent.getWidth());
        // Example: f = -1 at the left edge gives scale 0.7 and rotationY -60 degrees.
        float scale = 1f - 0.3f * Math.abs(f);
        v.setRotationY(60f * f);
        v.setScaleX(scale);
        v.setScaleY(scale);
    }
}
