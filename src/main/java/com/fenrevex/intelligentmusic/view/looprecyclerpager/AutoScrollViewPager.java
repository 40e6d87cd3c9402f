/*
 * Runs a self-reposting Runnable every INTERVAL milliseconds while auto scrolling is on. schedule
 * is the one place that posts it, and it always clears any pending post first, so at most one is
 * queued. Touch dispatch pauses the timer on a down event and restarts it on up or cancel.
 * Detaching from the window drops the timer and attaching resumes it, both without changing
 * mAutoScroll.
 */
package com.fenrevex.intelligentmusic.view.looprecyclerpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves on to the next page every few seconds between startAutoScroll and
 * stopAutoScroll. A finger on the pager holds the scrolling until it lifts. With
 * setAllowTouch(false) the pager ignores touches and only scrolls by itself.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 3000;

    private boolean mAutoScroll;
    private boolean mAllowTouch = true;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Example with 4 pages: from page 2 the pager scrolls smoothly to 3; from page 3
                // next is 4, so it jumps to 0 without animation instead of sweeping back across
                // every page.
                setCurrentItem(next < getAdapter().getCount() ? next : 0, next < getAdapter().getCount());
            }
            // Reposts even with one page or no adapter, so paging starts once pages arrive; after
            // stopAutoScroll, schedule posts nothing.
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mNext);
    }

    public void setAllowTouch(boolean allowTouch) {
        mAllowTouch = allowTouch;
    }

    private void schedule() {
        removeCallbacks(mNext);
        if (mAutoScroll) {
            postDelayed(mNext, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(mNext);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                schedule();
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // If nothing took the down event, the rest of the gesture, with the up that would restart
        // the timer, does not reach this view, so the timer restarts at once.
        if (mAutoScroll && !handled && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            schedule();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refusing touch here still lets the pause logic in dispatchTouchEvent run.
        return mAllowTouch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mAllowTouch && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A pager reattached while auto scrolling is on resumes its timer.
        schedule();
    }
}
