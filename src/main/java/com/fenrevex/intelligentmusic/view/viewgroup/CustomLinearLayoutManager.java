/*
 * LinearLayoutManager whose canScroll checks can be switched off, whose scrolls can wrap to the
 * other end when it is built as circular, and whose smoothScrollToPosition uses a
 * LinearSmoothScroller timed by mScrollSpeed. Every scroll passes through wrap, which compares
 * what the base class scrolled with what was asked.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager whose scrolling can be switched off and whose smooth scrolls run at a set
 * speed. A circular manager wraps to the other end once a scroll runs past the first or last item.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * When false, both canScroll methods report false, so RecyclerView neither drags nor flings
     * this list.
     */
    private boolean mScrollEnabled = true;
    // Milliseconds a smooth scroll takes per inch; LinearSmoothScroller's own value is 25.
    private float mScrollSpeed = 25f;
    private boolean mIsCircle;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout, boolean isCircle) {
        super(context, orientation, reverseLayout);
        mIsCircle = isCircle;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    public void setScrollSpeed(float scrollSpeed) {
        mScrollSpeed = scrollSpeed;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return wrap(dx, super.scrollHorizontallyBy(dx, recycler, state));
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return wrap(dy, super.scrollVerticallyBy(dy, recycler, state));
    }

    /**
     * A scroll that hits an end (less was scrolled than asked) continues from the other end when
     * the manager is circular.
     */
    private int wrap(int asked, int scrolled) {
        // Wrapping needs a non-zero request that was cut short and at least two items. Example:
        // asked for 40 px with only 15 px left, it jumps to position 0; asked for -40 px at the
        // top, it jumps to the last item.
        if (mIsCircle && asked != 0 && scrolled != asked && getItemCount() > 1) {
            scrollToPosition(asked > 0 ? 0 : getItemCount() - 1);
        }
        return scrolled;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. At 480 dpi the default 25 gives about 0.052, so a 1000
                // px scroll takes about 52 ms; a larger mScrollSpeed slows it.
                return mScrollSpeed / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
