/*
 * RecyclerView that, after each layout and scroll, runs the ItemViewMode over every attached
 * child, and when scrolling comes to rest may jump to the other end or centre a child. mLastDelta
 * records the sign of the last non-zero scroll, which decides the loop direction in
 * onScrollStateChanged. Its own OnScrollListener receives scroll changes, scrolled deltas and
 * state changes after this class has handled them.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.ItemViewMode;

/**
 * RecyclerView that shapes its children with an ItemViewMode after every scroll and layout. With
 * center force, a settled list scrolls the child nearest the center onto the center; with loop, a
 * scroll that runs into the first or last item goes on from the other end.
 */
public class CircleRecyclerView extends RecyclerView {

    private ItemViewMode mViewMode;
    private boolean mNeedCenterForce;
    private boolean mNeedLoop;
    /**
     * Last non-zero scroll along the list's axis; only its sign is used, and it is set to 0 after
     * a loop jump.
     */
    private int mLastDelta;
    private OnScrollListener mOnScrollListener;

    public CircleRecyclerView(Context context) {
        super(context);
    }

    public CircleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewMode(ItemViewMode viewMode) {
        mViewMode = viewMode;
        applyViewMode();
    }

    public void setNeedCenterForce(boolean needCenterForce) {
        mNeedCenterForce = needCenterForce;
    }

    public void setNeedLoop(boolean needLoop) {
        mNeedLoop = needLoop;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    private boolean isHorizontal() {
        LayoutManager layoutManager = getLayoutManager();
        // Any manager that is not a horizontal LinearLayoutManager is measured along the vertical
        // axis.
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    /**
     * The child whose center is nearest the list's center, or null with no children.
     */
    public View findViewAtCenter() {
        View center = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            int distance = Math.abs(distanceToCenter(getChildAt(i)));
            if (distance < best) {
                best = distance;
                center = getChildAt(i);
            }
        }
        return center;
    }

    private int distanceToCenter(View child) {
        if (isHorizontal()) {
            // Positive when the child's centre lies right of or below the list's centre. Example:
            // a child from 300 to 500 in a list 1080 wide gives 400 - 540 = -140.
            return (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
        }
        return (child.getTop() + child.getBottom()) / 2 - getHeight() / 2;
    }

    /**
     * Smoothly scrolls the given child onto the center. A null view does nothing.
     */
    public void smoothScrollToView(View view) {
        if (view == null) {
            return;
        }
        int distance = distanceToCenter(view);
        // smoothScrollBy with the signed distance moves the content so the child's centre lands on
        // the list's centre.
        if (distance != 0) {
            if (isHorizontal()) {
                smoothScrollBy(distance, 0);
            } else {
                smoothScrollBy(0, distance);
            }
        }
    }

    private void applyViewMode() {
        if (mViewMode != null) {
            for (int i = 0; i < getChildCount(); i++) {
                mViewMode.applyToView(getChildAt(i), this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout, so new or rebound children are shaped before they show.
        applyViewMode();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // A zero-delta callback keeps the previous direction.
        if (dx != 0 || dy != 0) {
            mLastDelta = isHorizontal() ? dx : dy;
        }
        applyViewMode();
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrolled(dx, dy);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
            // With no recorded scroll the direction defaults to -1, but the loop below also needs
            // a non-zero delta.
            int direction = mLastDelta > 0 ? 1 : -1;
            boolean atEnd = isHorizontal() ? !canScrollHorizontally(direction) : !canScrollVertically(direction);
            // The loop runs only when the last scroll pushed against an end that cannot scroll
            // further and there are at least two items; it then jumps to position 0 or to the last
            // item without animation.
            if (mNeedLoop && mLastDelta != 0 && atEnd && count > 1) {
                // Cleared first, so a later idle state without a new scroll does not jump again.
                mLastDelta = 0;
                scrollToPosition(direction > 0 ? 0 : count - 1);
            } else if (mNeedCenterForce) {
                View center = findViewAtCenter();
                // An end item that cannot reach the center is left where it is.
                int distance = center == null ? 0 : distanceToCenter(center);
                // canScroll with the signed distance checks that the list can still move that way.
                if (distance != 0 && (isHorizontal() ? canScrollHorizontally(distance) : canScrollVertically(distance))) {
                    smoothScrollToView(center);
                }
            }
        }
        // The listener hears the state only after any loop jump or centring has been started.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(state);
        }
    }

    public interface OnScrollListener {

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onScrollStateChanged(int newState);

        void onScrolled(int dx, int dy);
    }
}
