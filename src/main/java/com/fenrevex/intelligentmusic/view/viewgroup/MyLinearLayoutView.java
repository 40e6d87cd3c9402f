/*
 * LinearLayout that, before passing each touch to its children, tells the scroll view given to
 * setScrollView whether it may intercept. The scroll view may not intercept from the down through
 * every move, and may again from an up or cancel on.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Container of a seek bar inside a horizontal scroll view: while a finger is down on it, the
 * scroll view set with setScrollView does not take the gesture, so dragging seeks instead of
 * scrolling.
 */
public class MyLinearLayoutView extends LinearLayout {

    private HorizontalScrollView mScrollView;

    public MyLinearLayoutView(Context context) {
        super(context);
    }

    public MyLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(HorizontalScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a scroll view set, touches pass through unchanged.
        if (mScrollView != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                mScrollView.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cleared when the finger lifts or the gesture is cancelled, so later touches
                // elsewhere can scroll the view again.
                mScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
