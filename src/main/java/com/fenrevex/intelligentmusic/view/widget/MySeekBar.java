/*
 * Passes every touch to the normal SeekBar handling. While a gesture lasts, it first asks the
 * HorizontalScrollView given by setScrollView not to intercept the events.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

/**
 * A SeekBar inside a horizontal scroll view: while the thumb is dragged the scroll view is told
 * not to take the touch, so the drag moves the bar and not the page.
 */
public class MySeekBar extends SeekBar {
    private HorizontalScrollView mScrollView;

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(HorizontalScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScrollView != null) {
            int action = event.getActionMasked();
            // True on down and move, false on up and cancel, so the scroll view can scroll again
            // after the drag. With no scroll view set, touches are handled as by a plain SeekBar.
            mScrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
