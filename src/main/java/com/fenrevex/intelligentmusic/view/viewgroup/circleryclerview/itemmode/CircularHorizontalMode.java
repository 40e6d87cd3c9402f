/*
 * Sinks each child of a horizontal list along an arc whose radius is the list's own width, from
 * the child's horizontal offset.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal lists: children follow a circle whose top touches the center column, so children
 * left and right of the center sink.
 */
public class CircularHorizontalMode implements ItemViewMode {

    @Override
    public void applyToView(View v, RecyclerView parent) {
        // A width of 0 before layout becomes 1, so arc still gets a positive radius.
        float radius = Math.max(parent.getWidth(), 1);
        v.setTranslationY(ModeUtils.arc(ModeUtils.offsetX(v, parent), radius));
    }
}
