/*
 * Tilts and shrinks each child of a vertical list in proportion to its scaled vertical distance
 * from the center.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical lists: children tilt back around their X axis (up to 60 degrees) and shrink the
 * farther they are from the center, like the face of a drum.
 */
public class RotateXScaleYViewMode implements ItemViewMode {

    @Override
    public void applyToView(View v, RecyclerView parent) {
        float f = ModeUtils.fraction(ModeUtils.offsetY(v, parent), parent.getHeight());
        // Example: f = 0.5, halfway to the bottom edge, gives scale 0.85 and rotationX -30
        // degrees.
        float scale = 1f - 0.3f * Math.abs(f);
        v.setRotationX(-60f * f);
        v.setScaleX(scale);
        v.setScaleY(scale);
    }
}
