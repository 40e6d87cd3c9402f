/*
 * Lifts a row as a bitmap snapshot and draws it over the list at the finger's height until it is
 * dropped. startDrag takes the snapshot and records the start, while dragTo moves the snapshot,
 * reports each new row under the finger to DragListener and scrolls near the edges. stopDrag frees
 * the bitmap and reports the move to DropListener. A non-null bitmap is the only marker of a
 * running drag, and every method checks it.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.R;

/**
 * ListView whose rows can be dragged to a new place. A DragSortController decides where a drag
 * starts; the dragged row then floats under the finger, DragListener hears each row it passes
 * and DropListener hears where it is let go. Positions are adapter positions; the adapter itself
 * moves the row in drop.
 */
public class DragSortListView extends ListView {

    private DragListener mDragListener;
    private DropListener mDropListener;
    private DragSortController mController;
    /**
     * Snapshot of the lifted row; it is non-null exactly while a drag runs.
     */
    private Bitmap mFloatBitmap;
    private final Paint mFloatPaint = new Paint();
    /**
     * Top of the floating row, in list coordinates.
     */
    private int mFloatTop;
    /**
     * Distance from the row's top to the finger at lift time, kept so the row does not jump to the
     * finger.
     */
    private int mFloatOffset;
    /**
     * Adapter positions, headers excluded, where the drag began and where it now is; both are -1
     * when no drag runs.
     */
    private int mFrom = -1;
    private int mTo = -1;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFloatPaint.setColor(context.getResources().getColor(R.color.drag_float_background));
    }

    public void setDragListener(DragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setDropListener(DropListener dropListener) {
        mDropListener = dropListener;
    }

    public void setFloatViewManager(DragSortController controller) {
        mController = controller;
    }

    public boolean isDragging() {
        return mFloatBitmap != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the controller sees a drag start, the gesture comes to this list, and so to the
        // controller as its touch listener.
        if (mController != null && mController.shouldStartDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Lifts the row at the given list position; y is the finger's y in this list.
     */
    void startDrag(int position, int y) {
        // Only a row that is on screen and measured can be lifted. Otherwise nothing changes and
        // isDragging stays false.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return;
        }
        mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        // The row is drawn into the bitmap once, so later changes to the row do not show in the
        // floating copy.
        row.draw(new Canvas(mFloatBitmap));
        mFloatTop = row.getTop();
        // Example: a finger at y 250 on a row whose top is 200 stores 50, so dragTo(300) puts the
        // float's top at 250.
        mFloatOffset = y - row.getTop();
        mFrom = toAdapterPosition(position);
        // mTo starts equal to mFrom, so a drop without any move reports nothing.
        mTo = mFrom;
        invalidate();
    }

    void dragTo(int y) {
        if (mFloatBitmap == null) {
            return;
        }
        // Clamped so the float stays wholly inside the list. A list 800 px high with a 100 px
        // bitmap gives a top between 0 and 700.
        mFloatTop = Math.max(0, Math.min(y - mFloatOffset, getHeight() - mFloatBitmap.getHeight()));
        // Probes the middle column, so the finger's x does not matter.
        int position = pointToPosition(getWidth() / 2, y);
        if (position != INVALID_POSITION) {
            int to = toAdapterPosition(position);
            // DragListener gets the previous and the new target once per change, not once per move
            // event.
            if (to != mTo) {
                if (mDragListener != null) {
                    mDragListener.drag(mTo, to);
                }
                mTo = to;
            }
        }
        // Near the top or bottom edge the list scrolls on, so rows out of sight can be reached.
        int edge = getHeight() / 8;
        // In an 800 px list the edge bands are 100 px. Each move event inside a band scrolls by
        // half the float's height over 50 ms.
        if (y < edge) {
            smoothScrollBy(-mFloatBitmap.getHeight() / 2, 50);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(mFloatBitmap.getHeight() / 2, 50);
        }
        // Redraws so that dispatchDraw paints the float at its new top.
        invalidate();
    }

    void stopDrag() {
        if (mFloatBitmap == null) {
            return;
        }
        // The bitmap is freed and cleared before the listener runs, so isDragging is already false
        // when drop is called.
        mFloatBitmap.recycle();
        mFloatBitmap = null;
        // Only a real move is reported; mFrom equal to mTo means the row came back to where it
        // started.
        if (mDropListener != null && mFrom >= 0 && mTo >= 0 && mFrom != mTo) {
            mDropListener.drop(mFrom, mTo);
        }
        mFrom = -1;
        mTo = -1;
        invalidate();
    }

    private int toAdapterPosition(int position) {
        // count covers the wrapped items only, without headers or footers, and is 0 with no
        // adapter.
        int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        // Clamps to [0, count - 1], so a header maps to the first item and a footer to the last.
        // With 2 headers and 10 items, list position 13 gives min(11, 9) = 9; with no items the
        // result is 0.
        return Math.max(0, Math.min(position - getHeaderViewsCount(), count - 1));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the float above every row. The paint's rectangle fills
        // in behind the bitmap first.
        super.dispatchDraw(canvas);
        if (mFloatBitmap != null) {
            canvas.drawRect(0, mFloatTop, mFloatBitmap.getWidth(), mFloatTop + mFloatBitmap.getHeight(), mFloatPaint);
            canvas.drawBitmap(mFloatBitmap, 0, mFloatTop, null);
        }
    }

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface DropListener {
        void drop(int from, int to);
    }
}
