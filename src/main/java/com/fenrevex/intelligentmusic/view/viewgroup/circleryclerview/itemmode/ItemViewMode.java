/*
 * A single-method strategy: each implementation sets transform properties on one child from its
 * position inside the parent.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * How a CircleRecyclerView shapes each child after every scroll, from the child's distance to the
 * list's center.
 */
public interface ItemViewMode {

    void applyToView(View v, RecyclerView parent);
}
