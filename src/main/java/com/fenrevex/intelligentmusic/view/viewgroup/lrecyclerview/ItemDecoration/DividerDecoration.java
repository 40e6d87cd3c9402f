/*
 * Reserves space under each eligible item in getItemOffsets and fills that space with a rectangle
 * in onDraw. Both use hasDivider, so the reserved space and the drawn line always agree. Builder
 * resolves the dimension and colour resources before construction.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

/**
 * Draws a line of one colour and height under each item of a vertical list. Under an
 * LRecyclerViewAdapter, its headers and footer get no line.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final Paint mPaint = new Paint();

    /**
     * Reached only through Builder.
     */
    private DividerDecoration(int height, int color) {
        mHeight = height;
        mPaint.setColor(color);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // A child without an adapter position gets neither space nor a line.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Under any adapter other than LRecyclerViewAdapter, every item gets a line.
        return !(adapter instanceof LRecyclerViewAdapter) || ((LRecyclerViewAdapter) adapter).isContent(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so each line sits in a gap of mHeight below its item.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? mHeight : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Starts below the item's bottom margin and follows its translationY, so the line
                // moves along with an animating item.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                        + Math.round(child.getTranslationY());
                // Spans the list's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
            }
        }
    }

    public static class Builder {

        private final Context mContext;
        /**
         * Stays 0 when setHeight is not called, which reserves no space.
         */
        private int mHeight;
        private int mColor;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Height of the line, as a dimension resource.
         */
        public Builder setHeight(int heightRes) {
            mHeight = mContext.getResources().getDimensionPixelSize(heightRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            mColor = mContext.getResources().getColor(colorRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(mHeight, mColor);
        }
    }
}
