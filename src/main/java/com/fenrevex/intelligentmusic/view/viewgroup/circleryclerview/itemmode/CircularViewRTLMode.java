/*
 * Shifts each child of a vertical list to the right along an arc whose radius is the list's
 * height.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Mirror of CircularViewMode for right-to-left screens: children above and below the center
 * slide to the right.
 */
public class CircularViewRTLMode implements ItemViewMode {

    @Override
    public void applyToView(View v, RecyclerView parent) {
        float radius = Math.max(parent.getHeight(), 1);
        // A positive translation moves the child right. With height 1000 and offset 600, the child
        // moves 200 px right.
        v.setTranslationX(ModeUtils.arc(ModeUtils.offsetY(v, parent), radius));
    }
}
