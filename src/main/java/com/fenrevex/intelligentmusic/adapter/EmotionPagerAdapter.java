/*
 * Hands a ViewPager a fixed list of prebuilt emoji grids, one page each. The pages are the grid
 * views themselves, added to the pager when it asks for a position and removed when it drops that
 * position.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages of the emoji keyboard, one emoji grid each.
 */
public class EmotionPagerAdapter extends PagerAdapter {

    private final List<GridView> gridViews;

    public EmotionPagerAdapter(List<GridView> gridViews) {
        this.gridViews = gridViews;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key, so identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = gridViews.get(position);
        // The same GridView is added each time its position is shown, so it must have been removed
        // by destroyItem before, because a view can have only one parent.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
