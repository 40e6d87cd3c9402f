/*
 * Arranges tag views from a BaseAdapter left to right in wrapping rows, with mSpacing between
 * neighbours and between rows. The adapter observer calls bindViews, which asks the adapter for
 * one view per position, reusing the child already at that position, and trims extra children.
 * onMeasure and onLayout walk the children with the same wrap rule, so the measured height matches
 * the rows that are laid out. GONE children take no space.
 */
package com.fenrevex.intelligentmusic.view.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's tag views out in rows, wrapping to a new row when one is full, and rebuilds
 * them whenever the adapter reports a change. Clicks are handled by the views the adapter makes.
 */
public class TagCloudLayout extends ViewGroup {
    private BaseAdapter mAdapter;
    /**
     * 8 dp in pixels, used both across a row and between rows.
     */
    private final int mSpacing;
    /**
     * Both a data change and an invalidation rebuild the children in full.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            bindViews();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(BaseAdapter adapter) {
        // The observer comes off the old adapter first so its changes stop rebuilding this layout;
        // with a null adapter bindViews removes every child.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        bindViews();
    }

    private void bindViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Existing children are handed back as convert views, so their holders are reused.
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = mAdapter.getView(i, old, this);
            // When the adapter returns the child it was given, nothing moves; a different view
            // replaces the child at the same index, or is appended when the list grew.
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
        }
        // Children beyond the adapter's count are left over from a longer list and are dropped.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit every child goes on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // x > 0 keeps the first child of a row on that row even when it is wider than the row,
            // so an oversized tag never leaves an empty row. Example: maxWidth 300, spacing 8,
            // three tags 100 wide: after two tags x is 216, and 216 + 100 > 300 starts a new row.
            if (x > 0 && !unbounded && x + cw > maxWidth) {
                height += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += cw + mSpacing;
            // x carries a trailing spacing after each child, which is taken off when recording the
            // widest row.
            width = Math.max(width, x - mSpacing);
            rowHeight = Math.max(rowHeight, ch);
        }
        // The last row is added here because inside the loop only a wrap adds a row's height.
        height += rowHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // Same wrap test as onMeasure, counted from the left padding instead of from 0.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + mSpacing;
            rowHeight = Math.max(rowHeight, ch);
        }
    }
}
