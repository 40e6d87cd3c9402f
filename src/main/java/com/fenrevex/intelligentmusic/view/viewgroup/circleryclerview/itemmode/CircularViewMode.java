/*
 * Shifts each child of a vertical list to the left along an arc whose radius is the list's height,
 * from the child's vertical offset.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical lists: children follow a circle whose right side touches the center row, so children
 * above and below the center slide to the left.
 */
public class CircularViewMode implements ItemViewMode {

    @Override
    public void applyToView(View v, RecyclerView parent) {
        float radius = Math.max(parent.getHeight(), 1);
        // The arc is negated to move the child left. With height 1000 and offset 600, the child
        // moves 1000 - 800 = 200 px left.
        v.setTranslationX(-ModeUtils.arc(ModeUtils.offsetY(v, parent), radius));
    }
}
