/*
 * Draws adapter strings around a centre row and turns them by touch. The gesture detector feeds
 * drag distances into moveBy, flings run through a Scroller that computeScroll replays into
 * moveBy, and on release settle animates the leftover offset back to zero. mCurrentItem and
 * mOffset together give the drawn position. moveBy keeps the offset within half a row by stepping
 * the current item, which notifies listeners through notifyChanged.
 */
package com.fenrevex.intelligentmusic.view.newwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The middle row is the current item; dragging or flinging turns
 * the wheel, which settles on a whole item, and every change of the current item is reported to
 * the changing listeners. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean mCyclic;
    /**
     * Told of every change of the current item, whether it comes from a drag, a fling or
     * setCurrentItem; the class offers no way to remove a listener.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * One row is 40 sp in pixels; measuring, drawing and the snapping in moveBy all use it.
     */
    private final int mItemHeight;
    /**
     * How far the items are drawn from their resting place, in pixels; positive moves them down.
     */
    private float mOffset;
    private final Scroller mScroller;
    /**
     * Scroller position at the previous computeScroll frame. It is reset to 0 whenever a fling or
     * settle starts, because both start the scroller at 0 and only the change per frame is fed to
     * moveBy.
     */
    private int mLastScrollY;
    private final GestureDetector mGestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(18 * sp);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xffdddddd);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mItemHeight = (int) (40 * sp);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or settle, so the finger takes over from the
                // wheel's current position.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so it is negated: dragging down
                // gives a positive dy and moves the items down.
                moveBy(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                // The bounds are so wide they never stop the fling; the wheel's own end stop comes
                // from moveBy forcing the scroller to finish.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // The old offset belonged to the old items, so the wheel rests on a whole row again, and a
        // current index past the new end is pulled to the last item.
        mOffset = 0;
        int count = getItemsCount();
        if (mCurrentItem >= count) {
            setCurrentItem(Math.max(0, count - 1));
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Example with 5 items: on a cyclic wheel -1 becomes ((-1 % 5) + 5) % 5 = 4 and 7 becomes
        // 2; otherwise -1 becomes 0 and 7 becomes 4.
        index = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Iterates over a copy, so a listener that adds a listener while being notified does
            // not break the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                notifyChanged(listener, old, index);
            }
        }
        invalidate();
    }

    /**
     * WheelAlert overrides this so that listeners get their WheelAlert callback.
     */
    protected void notifyChanged(OnWheelChangedListener listener, int oldValue, int newValue) {
        listener.onChanged(this, oldValue, newValue);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        // At least one row is shown; measuring makes the view exactly that many rows tall.
        mVisibleItems = Math.max(1, count);
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Turns the wheel by dy pixels; each whole item passed changes the current item. At the ends of
     * a non-cyclic wheel the turn stops.
     */
    private void moveBy(float dy) {
        mOffset += dy;
        // Past half a row the item above becomes the centre. With 40 px rows an offset of 25
        // becomes -15 and the current item drops by one. On a non-cyclic wheel at item 0 the
        // offset is held at 20 and a running fling ends.
        while (mOffset > mItemHeight / 2f) {
            if (!mCyclic && mCurrentItem <= 0) {
                mOffset = Math.min(mOffset, mItemHeight / 2f);
                mScroller.forceFinished(true);
                break;
            }
            mOffset -= mItemHeight;
            setCurrentItem(mCurrentItem - 1);
        }
        // The mirror case steps to the item below and stops at the last item of a non-cyclic
        // wheel.
        while (mOffset < -mItemHeight / 2f) {
            if (!mCyclic && mCurrentItem >= getItemsCount() - 1) {
                mOffset = Math.max(mOffset, -mItemHeight / 2f);
                mScroller.forceFinished(true);
                break;
            }
            mOffset += mItemHeight;
            setCurrentItem(mCurrentItem + 1);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        // Keeps scrolling parents from taking the gesture once the wheel has it.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Only a plain drag settles here; after a fling the scroller is still running, and
        // computeScroll settles when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    /**
     * Scrolls the items back so that the current one rests in the middle row.
     */
    private void settle() {
        // Example: an offset of 12 starts a 200 ms scroll of -12, which computeScroll feeds
        // through moveBy until the offset reaches 0. An offset under half a pixel is simply
        // cleared.
        if (Math.round(mOffset) != 0) {
            mLastScrollY = 0;
            mScroller.startScroll(0, 0, 0, -Math.round(mOffset), 200);
            postInvalidateOnAnimation();
        } else {
            mOffset = 0;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            // Each frame applies only the scroller's change since the last frame, so the offset
            // keeps whatever the drag had already added.
            moveBy(y - mLastScrollY);
            mLastScrollY = y;
            // A spent fling may leave the wheel between rows, so settle starts the snap. A
            // finished settle calls settle again, which then normally just clears the offset.
            if (mScroller.isFinished()) {
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Makes room for the longest item plus one digit width on each side, and counts at least
        // two digits: a maximum length of 3 gives 5 widths of "0".
        int maxLength = mAdapter == null ? 2 : Math.max(2, mAdapter.getMaximumLength());
        int width = (int) (mTextPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
        // Height is exactly mVisibleItems rows, so 5 rows of 40 px give 200 px plus padding.
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The two lines frame the centre row and are drawn even when there are no items.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical middle sits on y.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        // One row beyond the visible ones on each side is drawn, so rows sliding in during a turn
        // are already there: 5 visible rows draw i from -3 to 3.
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            // distance runs from 0 at the centre to 1 at half + 0.5 rows away, so alpha falls from
            // 255 to 51.
            float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * (half + 0.5f)));
            // The centre row gets the darker colour only while the offset is under half a row,
            // which is while it still counts as the current item.
            mTextPaint.setColor(i == 0 && Math.abs(mOffset) < mItemHeight / 2f ? 0xff212121 : 0xff9e9e9e);
            mTextPaint.setAlpha((int) (255 * (1 - distance * 0.8f)));
            canvas.drawText(text, centerX, y + textOffset, mTextPaint);
        }
    }
}
