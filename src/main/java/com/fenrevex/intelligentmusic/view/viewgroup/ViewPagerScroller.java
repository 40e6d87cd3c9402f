/*
 * Scroller whose two startScroll overloads always pass mDuration, so the distance still comes from
 * the caller but the time does not.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that a ViewPager can be given by reflection so that every page change takes a set
 * duration, whatever distance ViewPager asks for.
 */
public class ViewPagerScroller extends Scroller {

    private int mDuration = 250;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: ViewPager asks for 600 ms, but this scroll still takes mDuration, which is 250
        // ms unless setDuration changed it.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
