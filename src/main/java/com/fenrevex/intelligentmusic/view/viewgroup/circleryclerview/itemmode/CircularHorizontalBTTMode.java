/*
 * Lifts each child of a horizontal list onto a circular arc of fixed radius and, when rotate is
 * set, turns it to the slope of that arc. Both values are recomputed from the child's horizontal
 * distance to the list's center on every call.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal lists, bottom to top: children follow a circle of the given radius whose bottom
 * touches the center column, so children left and right of the center rise. With rotate, each
 * child also turns along the circle.
 */
public class CircularHorizontalBTTMode implements ItemViewMode {

    private final int mRadius;
    private final boolean mRotate;

    public CircularHorizontalBTTMode(int radius, boolean rotate) {
        // Clamped to at least 1, so d / mRadius below never divides by zero.
        mRadius = Math.max(radius, 1);
        mRotate = rotate;
    }

    @Override
    public void applyToView(View v, RecyclerView parent) {
        float offset = ModeUtils.offsetX(v, parent);
        // Example with radius 100 and offset 60: arc gives 100 - sqrt(10000 - 3600) = 100 - 80 =
        // 20, so the child moves 20 px up.
        v.setTranslationY(-ModeUtils.arc(offset, mRadius));
        if (mRotate) {
            // Clamping d to [-radius, radius] keeps asin's argument within [-1, 1]. Offset 60 and
            // radius 100 give asin(0.6), about 36.9 degrees, which is applied as -36.9.
            float d = Math.max(-mRadius, Math.min(offset, mRadius));
            v.setRotation((float) -Math.toDegrees(Math.asin(d / mRadius)));
        } else {
            v.setRotation(0f);
        }
    }
}
