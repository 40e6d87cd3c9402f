/*
 * Every turn of the wheel goes through requestLayout: onMeasure rebuilds the children for the rows
 * around mCurrentItem, recycling the old views through the adapter, and onLayout places them by
 * their row shift plus mScrollOffset. Touch input only changes mScrollOffset and, past half an
 * item, mCurrentItem via setCurrentItem; on release a short animation brings the offset back to
 * zero. mShifts must stay aligned with child order, since onLayout looks up each child's row by
 * its index. Adapter data changes arrive through mDataObserver, which keeps the current item in
 * range.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.fenrevex.intelligentmusic.view.viewgroup.wheelview.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of item views from an AbstractWheelAdapter: the current item sits in the middle
 * with visibleItems rows in all. Dragging turns the wheel item by item and lets go on the nearest
 * one; a cyclic wheel goes on from the last item to the first. Each change of the current item is
 * reported to the OnWheelChangedListeners.
 */
public class WheelView extends ViewGroup {

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    /**
     * Views from the previous pass, handed back to the adapter as convertView in onMeasure;
     * emptied at the end of each measure, so views left unused are dropped.
     */
    private final LinkedList<View> mRecycled = new LinkedList<>();
    // Row of each child, counted from the current item's row, in child order.
    private final List<Integer> mShifts = new ArrayList<>();
    private final Paint mShadowPaint = new Paint();
    private final int mTouchSlop;
    private AbstractWheelAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private boolean mDrawShadows = true;
    /**
     * Tallest measured item, used as the height of every row; 0 until measured or while there are
     * no items.
     */
    private int mItemHeight;
    // How far the items are moved from their rest places, within half an item.
    private float mScrollOffset;
    private float mLastY;
    private float mDownY;
    /**
     * Set by onInterceptTouchEvent once the finger has moved past the touch slop; from then on the
     * gesture's events go to onTouchEvent.
     */
    private boolean mDragging;
    /**
     * Latest release animation; a new touch cancels it so it does not fight the drag.
     */
    private ValueAnimator mSettleAnimator;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemsCount();
            // When items were removed and the current index now falls past the end, the last item
            // becomes current (for example, current 7 with 5 items becomes 4), and the listeners
            // hear of it.
            if (count > 0 && mCurrentItem >= count) {
                setCurrentItem(count - 1);
            }
            // Layout is redone because onMeasure rebuilds every row from the adapter.
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter stops notifying this wheel, so later changes to it no longer
            // relayout this view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        requestLayout();
    }

    public void setVisibleItems(int count) {
        // Fewer than one row is raised to one, so a non-empty adapter never gives a measured
        // height of zero.
        mVisibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        requestLayout();
    }

    /**
     * Whether the top and bottom rows fade out.
     */
    public void setDrawShadows(boolean drawShadows) {
        mDrawShadows = drawShadows;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Makes the item at index current; on a cyclic wheel an index out of range wraps around, on
     * others it is ignored.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wraps into range both ways: with 5 items, index 7 gives 2, and index -1 gives ((-1 %
            // 5) + 5) % 5 = 4.
            index = ((index % count) + count) % count;
        }
        // Any jump to an item, even the same one, drops a partial drag offset; scrollBy saves its
        // offset before calling this and restores it after.
        mScrollOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Listeners are called on a copy, so one may add another listener during the callback
            // without breaking the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        requestLayout();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Adapter index of the row shift rows below the current one, or -1 if there is none.
     */
    private int indexAt(int shift) {
        int count = getItemsCount();
        int index = mCurrentItem + shift;
        if (index >= 0 && index < count) {
            return index;
        }
        // With 5 items and current 4, shift 1 gives 5, which is out of range: -1 on a plain wheel
        // and 0 on a cyclic one. With no items the result is always -1.
        return mCyclic && count > 0 ? ((index % count) + count) % count : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every pass detaches all children and keeps them for reuse, then asks the adapter for the
        // rows around the current item afresh.
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        mShifts.clear();
        // One row more than half the visible count on each side, so a row is ready to slide in
        // while dragging; 5 visible items give shifts -3 to 3, which is 7 rows.
        int half = mVisibleItems / 2 + 1;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        // Width is forced to the wheel's width, while each item chooses its own height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mItemHeight = 0;
        for (int shift = -half; shift <= half; shift++) {
            int index = indexAt(shift);
            // Rows before the first or after the last item of a non-cyclic wheel are left out, so
            // mShifts may not start at -half.
            if (index < 0) {
                continue;
            }
            // poll gives null once the recycled views run out, and the adapter then creates a new
            // view.
            View item = mAdapter.getItem(index, mRecycled.poll(), this);
            LayoutParams params = item.getLayoutParams();
            // The final true is preventRequestLayout, so adding children during measure does not
            // request yet another layout.
            addViewInLayout(item, -1, params != null ? params : generateDefaultLayoutParams(), true);
            mShifts.add(shift);
            item.measure(childWidthSpec, childHeightSpec);
            mItemHeight = Math.max(mItemHeight, item.getMeasuredHeight());
        }
        mRecycled.clear();
        // Rows times the tallest item plus padding: 5 rows of 40 px with 10 px padding on each
        // side give 220 px, which resolveSize then fits to the parent's limit.
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int center = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            int shift = mShifts.get(i);
            // Rows are centred on the view's middle: with height 500, item 100 and offset 0, shift
            // -1 gets top 250 - 50 - 100 = 100, and shift 0 gets 200.
            int top = (int) (center - mItemHeight / 2 + shift * mItemHeight + mScrollOffset);
            item.layout(0, top, r - l, top + item.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps reach the item views; a vertical drag turns the wheel.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            // mLastY starts at the down point, so the first scroll after interception includes the
            // distance already moved past the slop.
            mLastY = mDownY;
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
            mDragging = true;
        }
        // Returning true takes the rest of the gesture from the item view under the finger, which
        // then receives a cancel.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (mSettleAnimator != null) {
                    // Touching the wheel stops a settle in progress, so the drag starts from the
                    // offset where it was.
                    mSettleAnimator.cancel();
                }
                // Claiming the down lets the wheel get the rest of the gesture when no item view
                // takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollBy(event.getY() - mLastY);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the items by dy, making the next or previous item current whenever the offset passes
     * half an item. A wheel that is not cyclic stops at its first and last item.
     */
    private void scrollBy(float dy) {
        if (mItemHeight <= 0) {
            return;
        }
        mScrollOffset += dy;
        // Dragging down past half an item makes the previous item current and carries the rest
        // over: with rows of 100, an offset of 70 becomes -30. The offset is saved first because
        // setCurrentItem zeroes mScrollOffset.
        while (mScrollOffset > mItemHeight / 2f && indexAt(-1) >= 0) {
            float offset = mScrollOffset - mItemHeight;
            setCurrentItem(indexAt(-1));
            mScrollOffset = offset;
        }
        // Dragging up does the same toward the next item; each loop pass moves one item, so a fast
        // move can turn several.
        while (mScrollOffset < -mItemHeight / 2f && indexAt(1) >= 0) {
            float offset = mScrollOffset + mItemHeight;
            setCurrentItem(indexAt(1));
            mScrollOffset = offset;
        }
        // At an end of a wheel that is not cyclic the items go no further than half an item.
        mScrollOffset = Math.max(-mItemHeight / 2f, Math.min(mScrollOffset, mItemHeight / 2f));
        requestLayout();
    }

    private void settle() {
        // Runs from the offset the drag left, at most half an item, back to the current item's
        // rest place in 150 ms.
        mSettleAnimator = ValueAnimator.ofFloat(mScrollOffset, 0f);
        mSettleAnimator.setDuration(150);
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScrollOffset = (float) animation.getAnimatedValue();
                // Each frame moves the rows by running layout again.
                requestLayout();
            }
        });
        mSettleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Shadows are drawn after the children so they cover the rows.
        super.dispatchDraw(canvas);
        if (mDrawShadows && mItemHeight > 0) {
            // Each shadow spans the rows above or below the middle one: 5 visible rows of 100 px
            // give 2 * 100 = 200 px, never more than half the view.
            float shadow = Math.min(mItemHeight * (mVisibleItems / 2), getHeight() / 2f);
            // White at the edge, fading to transparent toward the middle; both gradients are
            // rebuilt on every draw from the current height.
            mShadowPaint.setShader(new LinearGradient(0, 0, 0, shadow, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), shadow, mShadowPaint);
            mShadowPaint.setShader(new LinearGradient(0, getHeight() - shadow, 0, getHeight(), Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - shadow, getWidth(), getHeight(), mShadowPaint);
        }
    }
}
