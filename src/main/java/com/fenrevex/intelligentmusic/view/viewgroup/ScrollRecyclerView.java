/*
 * Recycler view that keeps running totals of horizontal and vertical scroll, floored at zero, and
 * passes those totals and scroll-state changes to an optional listener.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ScrollRecyclerView extends RecyclerView {

    /**
     * Sum of every dx received, floored at 0; nothing in this class resets it.
     */
    private int mScrolledXDistance;

    private int mScrolledYDistance;

    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Returns the totals as last clamped in onScrolled.
     */
    public int getScrolledXDistance() {
        return mScrolledXDistance;
    }

    public int getScrolledYDistance() {
        return mScrolledYDistance;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Clamped after each step: a total of 30 plus dy -50 gives -20, stored as 0, so a later
        // +10 reads 10.
        mScrolledXDistance += dx;
        mScrolledYDistance += dy;

        mScrolledXDistance = mScrolledXDistance < 0 ? 0 : mScrolledXDistance;

        mScrolledYDistance = mScrolledYDistance < 0 ? 0 : mScrolledYDistance;
        if (mOnScrollChangeListener != null) {
            // Although the listener's parameters are named dx and dy, it receives the accumulated
            // totals, not this step's deltas.
            mOnScrollChangeListener.onScrolled(mScrolledXDistance, mScrolledYDistance);
        }

    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Forwarded after the base class has handled the state change.
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollStateChanged(state);
        }
    }

    public interface OnScrollChangeListener {
        void onScrolled(int dx,int dy);

        void onScrollStateChanged(int state);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }
}
