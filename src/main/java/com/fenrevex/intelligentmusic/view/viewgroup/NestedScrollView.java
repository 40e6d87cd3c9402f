/*
 * Scroll view that takes each gesture from its children at ACTION_DOWN and then forwards taps by
 * hand. An ACTION_UP whose vertical travel since ACTION_DOWN is under the touch slop is hit-tested
 * against every registered ignore view, and each hit gets the raw event plus a call to its paired
 * listener. onScrollChanged classifies each scroll step as idle, touch scroll or fling from the
 * last intercepted action and reports offsets to an optional listener. The ignore views and
 * listeners are parallel lists kept aligned by index through the add and remove methods.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.dueeeke.videoplayer.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NestedScrollView extends ScrollView {

    public static int SCROLL_STATE_IDLE = 0;
    public static int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static int SCROLL_STATE_FLING = 2;
    private int mState;
    /**
     * Masked action of the last event seen by onInterceptTouchEvent; onScrollChanged classifies
     * scrolling from it.
     */
    private int mEventAction;

    /**
     * Scaled touch slop in pixels, the threshold for both tap detection and scroll classification.
     */
    private int mTouchSlot;


    /**
     * Coordinates of the previous intercepted event, updated on every call so each delta covers
     * one event step.
     */
    private float mLastXIntercept = 0;
    private float mLastYIntercept = 0;

    /**
     * Position at ACTION_DOWN in onTouchEvent; not updated on move, so the delta at ACTION_UP is
     * total travel.
     */
    private float mLastX;
    private float mLastY;

    private OnScrollChangeListener mOnScrollChangeListener;

    /**
     * Parallel to mListeners: the listener at index i belongs to the view at index i.
     */
    private List<View> mIgnoreViews;
    private List<OnClickListener> mListeners;
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlot = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        float deltaX = x - mLastXIntercept;
        float deltaY = y - mLastYIntercept;

        mEventAction = (ev.getAction() & MotionEvent.ACTION_MASK);

        boolean isIntercept = false;
        switch (mEventAction) {
            case MotionEvent.ACTION_DOWN:
                // Intercepting DOWN means children receive none of this gesture; taps on ignore
                // views are replayed in onTouchEvent instead.
                isIntercept = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Requires a mostly vertical step whose y grows by more than the slop, e.g. deltaX
                // 2 and deltaY 20 with slop 8; upward moves never intercept here.
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    if (deltaY > mTouchSlot) {
                        isIntercept = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isIntercept = false;
                break;
            default:
        }
        // Stored for every action, including DOWN, so the next delta is measured from here.
        mLastXIntercept = x;
        mLastYIntercept = y;
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        float deltaX = Math.abs(x - mLastX);
        float deltaY = Math.abs(y - mLastY);

        int action = (event.getAction() & MotionEvent.ACTION_MASK);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an UP with vertical travel under the slop; horizontal travel is not
                // checked.
                if (deltaY < mTouchSlot) {
                    //点击时候需要过滤掉视频view的点击
                    if (mIgnoreViews != null && mIgnoreViews.size() > 0) {
                        if (mListeners != null && mListeners.size() > 0) {
                            for (int i = 0; i < mIgnoreViews.size(); i++) {
                                View index = mIgnoreViews.get(i);
                                int[] location = new int[2];
                                // Both sides are compared in window coordinates: the ignore view's
                                // rectangle, and the event's local point shifted by this view's
                                // window origin.
                                index.getLocationInWindow(location);
                                RectF r = new RectF(location[0], location[1], location[0] + index.getWidth(), location[1] + index.getHeight());
                                int[] selfLocation = new int[2];
                                getLocationInWindow(selfLocation);
                                // Example: this view at window (0, 200) and a tap at local (50,
                                // 30) tests point (50, 230) against each rectangle.
                                if (ViewUtils.isInRectf(event.getX() + selfLocation[0], event.getY() + selfLocation[1], r)) {
                                    // The ignore view gets the UP event without a matching DOWN,
                                    // then its listener receives the local tap position;
                                    // overlapping ignore views are all notified.
                                    index.onTouchEvent(event);
                                    mListeners.get(i).onClick(index, event.getX(), event.getY());
                                }
                            }
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        // Base scrolling still runs for every action, tap or not.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Uses the last intercepted action, not the action handled in onTouchEvent. With slop 8:
        // after UP, a 3 px step is idle and 20 px is fling; during MOVE a step must exceed 8 to
        // become touch scroll, otherwise the state is left unchanged.
        if (mEventAction == MotionEvent.ACTION_UP) {
            if (Math.abs(l - oldl) < mTouchSlot && Math.abs(t - oldt) < mTouchSlot) {
                mState = SCROLL_STATE_IDLE;
            } else {
                mState = SCROLL_STATE_FLING;
            }
        } else if (mEventAction == MotionEvent.ACTION_MOVE) {
            if (Math.abs(l - oldl) > mTouchSlot || Math.abs(t - oldt) > mTouchSlot) {
                mState = SCROLL_STATE_TOUCH_SCROLL;
            }
        } else if (mEventAction == MotionEvent.ACTION_DOWN) {
            if (Math.abs(l - oldl) < mTouchSlot && Math.abs(t - oldt) < mTouchSlot) {
                mState = SCROLL_STATE_TOUCH_SCROLL;
            } else {
                mState = SCROLL_STATE_FLING;
            }
        }
        // The listener gets the raw offsets after the state is updated.
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        mOnScrollChangeListener = l;
    }

    public interface OnClickListener {
        void onClick(View v, float x, float y);
    }

    /**
     * Adds to both lists together, even when l is null, so indices stay aligned; a view added
     * twice is tested twice.
     */
    public void addIgnoreView(View view, OnClickListener l) {
        if (mIgnoreViews == null) {
            mIgnoreViews = new ArrayList<>();
        }
        mIgnoreViews.add(view);
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(l);
    }

    public void removeIgnoreView(View view) {
        // The index is taken before removal so the listener at the same position can go too; only
        // the first occurrence of a duplicated view is removed.
        int index = -1;
        if (mIgnoreViews != null && mIgnoreViews.contains(view)) {
            index = mIgnoreViews.indexOf(view);
            mIgnoreViews.remove(view);
        }
        if (mListeners != null && index > -1) {
            mListeners.remove(index);
        }

    }

    /**
     * Clears both lists but keeps them allocated.
     */
    public void removeAllIgnoreViews() {
        if (mIgnoreViews!=null){
            mIgnoreViews.clear();
        }
        if (mListeners!=null){
            mListeners.clear();
        }
    }
}
