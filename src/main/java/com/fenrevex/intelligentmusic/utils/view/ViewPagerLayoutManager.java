/*
 * Makes a RecyclerView page like a ViewPager. A PagerSnapHelper stops each fling on one item, the
 * scroll methods record the sign of the last scroll, and an attach-state listener plus
 * onScrollStateChanged turn child attach, detach and idle events into OnViewPagerListener calls.
 * The helper and the listener are installed when the RecyclerView attaches to the window and
 * removed when it detaches.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrevex.intelligentmusic.myinterface.OnViewPagerListener;

/**
 * A LinearLayoutManager that turns one full-size item per swipe, like a ViewPager, and reports
 * pages to an OnViewPagerListener. Positions are adapter positions of the RecyclerView.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * Makes every fling end with one item snapped into place; findSnapView also reads the current
     * page from it.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    /**
     * Direction of the last scroll: positive towards later items.
     */
    private int drift;

    /**
     * Registered on the RecyclerView only while it is attached to the window.
     */
    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // The first page has been laid out.
            if (listener != null && getChildCount() == 1) {
                // getChildCount() is 1 only while the first laid-out child attaches, so this fires
                // once per fresh layout rather than for every page.
                listener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null) {
                // The flag is true when the last scroll went towards later items, or when no
                // scroll has happened yet (drift still 0). The position is that of the view being
                // detached.
                listener.onPageRelease(drift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper needs the RecyclerView itself, so it is hooked up here rather than in
        // the constructor.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
        // Passing null detaches the snap helper from its RecyclerView.
        snapHelper.attachToRecyclerView(null);
    }

    /**
     * When a swipe comes to rest, the page it settled on is selected.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            // Gives the child the helper would snap to, or null when there are no children.
            View snapView = snapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                // The flag marks the last page. For example, with 10 items it is true only for
                // position 9.
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The requested delta is stored before the scroll, even if super consumes less. The layout
        // is never reversed (the constructor passes false), so a positive value means later items.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
