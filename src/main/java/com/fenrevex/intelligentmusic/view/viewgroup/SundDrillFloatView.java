/*
 * FrameLayout that takes every touch itself and moves by translation. A down records the start, a
 * move past the touch slop turns into a drag clamped to the parent, and the lift either animates
 * the ball to the left or right edge or, without a drag, performs a click. mDragging is true only
 * during a drag and is what isTouch reports.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Floating drill ball over the video and web screens. It can be dragged anywhere inside its
 * parent and settles against the nearer side edge when let go; a tap without a drag is a click.
 * isTouch tells the screen underneath that a drag is going on.
 */
public class SundDrillFloatView extends FrameLayout {

    /**
     * Distance in pixels a finger may move before a touch counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mStartTranslationX;
    private float mStartTranslationY;
    private boolean mDragging;

    public SundDrillFloatView(Context context) {
        this(context, null);
    }

    public SundDrillFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public boolean isTouch() {
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The ball's own parts never handle touches: the whole ball is dragged or clicked.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves under the finger,
                // which would shift coordinates taken relative to it.
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartTranslationX = getTranslationX();
                mStartTranslationY = getTranslationY();
                mDragging = false;
                // Returning true on down makes this view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    // Once dragging starts, the parent is told not to intercept, so a scrolling
                    // parent cannot take the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    moveTo(mStartTranslationX + dx, mStartTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settleToEdge();
                } else {
                    performClick();
                }
                mDragging = false;
                return true;
            // A cancelled gesture still settles a drag but never counts as a click.
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settleToEdge();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the ball, kept inside its parent's bounds.
     */
    private void moveTo(float translationX, float translationY) {
        View parent = (View) getParent();
        if (parent != null) {
            // Example: in a 1080 px wide parent, a ball laid out from 900 to 1000 px may shift
            // between -900 and 80 px.
            translationX = Math.max(-getLeft(), Math.min(translationX, parent.getWidth() - getRight()));
            translationY = Math.max(-getTop(), Math.min(translationY, parent.getHeight() - getBottom()));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }

    private void settleToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float center = getLeft() + getTranslationX() + getWidth() / 2f;
        // Only x is animated, so the ball keeps its height; the target puts its left edge at 0 or
        // its right edge at the parent's width.
        float target = center < parent.getWidth() / 2f ? -getLeft() : parent.getWidth() - getRight();
        animate().translationX(target).setDuration(200).start();
    }
}
