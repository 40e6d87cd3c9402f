/*
 * Decides from each touch whether a list row may be lifted, then drives the list's drag. The
 * list's onInterceptTouchEvent calls shouldStartDrag, which records the down point and the handle
 * under it. Once that returns true, the gesture reaches the list, whose touch listener this is,
 * and onTouch calls startDrag, dragTo and stopDrag in turn. mHitPosition carries state between
 * those two paths: it is set on down and cleared on up or cancel.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Starts, moves and ends the drags of a DragSortListView. It is the list's touch listener: a drag
 * starts on a row's drag handle, at once (ON_DOWN) or once the finger moves (ON_DRAG), and only
 * while sorting is enabled.
 */
public class DragSortController implements View.OnTouchListener {

    /**
     * These two values are for setDragInitMode.
     */
    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;

    private final DragSortListView mListView;
    /**
     * The platform's scaled touch slop: how far, in pixels, the finger must move before an ON_DRAG
     * gesture counts as a drag.
     */
    private final int mTouchSlop;
    private int mDragHandleId;
    private int mDragInitMode = ON_DOWN;
    private boolean mSortEnabled = true;
    /**
     * List position of the handle hit by the last down, or INVALID_POSITION when none was hit.
     * onTouch starts a drag only from this position.
     */
    private int mHitPosition = AdapterView.INVALID_POSITION;
    private float mDownX;
    private float mDownY;

    public DragSortController(DragSortListView listView) {
        mListView = listView;
        mTouchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void setDragHandleId(int dragHandleId) {
        mDragHandleId = dragHandleId;
    }

    public void setDragInitMode(int dragInitMode) {
        mDragInitMode = dragInitMode;
    }

    public void setSortEnabled(boolean sortEnabled) {
        mSortEnabled = sortEnabled;
    }

    /**
     * Rows are only ever moved: removing a row by dragging has no listener in this app, so this
     * changes nothing.
     */
    public void setRemoveEnabled(boolean removeEnabled) {
    }

    /**
     * Asked by the list for each event it could intercept; true once a drag should begin.
     */
    boolean shouldStartDrag(MotionEvent ev) {
        // Only down and move are checked; every other action returns false.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The handle is resolved once per gesture. With sorting off no row is hit, so
                // neither mode can start a drag later in that gesture.
                mHitPosition = mSortEnabled ? handlePosition((int) mDownX, (int) mDownY) : AdapterView.INVALID_POSITION;
                return mHitPosition != AdapterView.INVALID_POSITION && mDragInitMode == ON_DOWN;
            case MotionEvent.ACTION_MOVE:
                // The distance is measured from the down point. With a slop of 16 px, a move of
                // (10, 12) is about 15.6 px and does not start a drag yet.
                return mHitPosition != AdapterView.INVALID_POSITION && mDragInitMode == ON_DRAG
                        && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // startDrag runs once per gesture, because isDragging turns true after it lifts
                // the row and later moves only call dragTo. In ON_DOWN mode the down itself may
                // start the drag; in ON_DRAG mode only a move can.
                if (!mListView.isDragging() && mHitPosition != AdapterView.INVALID_POSITION
                        && (mDragInitMode == ON_DOWN || ev.getActionMasked() == MotionEvent.ACTION_MOVE)) {
                    mListView.startDrag(mHitPosition, (int) ev.getY());
                }
                // Events are consumed only while dragging; otherwise false lets the list handle
                // the touch as usual.
                if (mListView.isDragging()) {
                    mListView.dragTo((int) ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared first, so a later gesture cannot reuse this gesture's row.
                mHitPosition = AdapterView.INVALID_POSITION;
                if (mListView.isDragging()) {
                    mListView.stopDrag();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * The list position of the row whose drag handle (or, with no handle id, the row itself) is
     * under the point, or INVALID_POSITION.
     */
    private int handlePosition(int x, int y) {
        // pointToPosition counts header rows, which cannot be dragged.
        int position = mListView.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION || position < mListView.getHeaderViewsCount()) {
            return AdapterView.INVALID_POSITION;
        }
        // Turns the list position into an index among the visible children.
        View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        // A handle id of 0 makes the whole row the handle.
        View handle = mDragHandleId == 0 || row == null ? row : row.findViewById(mDragHandleId);
        // A missing or hidden handle cannot start a drag.
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return AdapterView.INVALID_POSITION;
        }
        Rect rect = new Rect();
        // getDrawingRect gives the handle's bounds in its own coordinates.
        // offsetDescendantRectToMyCoords moves them into the list's coordinates, the same space as
        // x and y.
        handle.getDrawingRect(rect);
        mListView.offsetDescendantRectToMyCoords(handle, rect);
        // A touch on the row but outside its handle returns INVALID_POSITION.
        return rect.contains(x, y) ? position : AdapterView.INVALID_POSITION;
    }
}
