/*
 * A vertical index of letters. Items share the padded height in equal slices: onTouchEvent maps
 * the finger's y to a slice, and onDraw paints each item centred in its slice. mSelected is shared
 * by the two, so the touched item is drawn in the highlight colour; setIndexItems and the end of a
 * gesture reset it to -1. The listener hears each item once as the finger enters it, not on every
 * move event.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside the contacts list. It shows only the letters set by setIndexItems, and
 * touching or sliding over it reports the letter under the finger.
 */
public class MeTalkSideBar extends View {
    /**
     * Starts empty, never null, so the length checks in touch, measure and draw need no null test.
     */
    private String[] mIndexItems = new String[0];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no item is highlighted; any value from 0 to length - 1 is the item under the
     * finger.
     */
    private int mSelected = -1;
    private OnSelectIndexItemListener mListener;

    public MeTalkSideBar(Context context) {
        this(context, null);
    }

    public MeTalkSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the letters follow the user's font size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexItems(String[] indexItems) {
        mIndexItems = indexItems == null ? new String[0] : indexItems;
        mSelected = -1;
        // The measured height depends on the number of items, so a new list needs a new layout as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // Example: height 300, padding 10 at top and bottom, 28 items gives (300 - 20) / 28 = 10
        // px a slice. With no items it is 0, and every caller checks for an empty list before
        // dividing by it.
        return mIndexItems.length == 0 ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexItems.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items leaves the touch to the views behind.
        if (mIndexItems.length == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSelected = -1;
            invalidate();
            return true;
        }
        // Example: y 95, top padding 10, slices of 10 px gives index 8. The clamp keeps a finger
        // above or below the bar on the first or last item.
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
        index = Math.max(0, Math.min(index, mIndexItems.length - 1));
        // Firing only on a change means a slide that stays in one slice notifies once.
        if (index != mSelected) {
            mSelected = index;
            invalidate();
            if (mListener != null) {
                mListener.onSelectIndexItem(mIndexItems[index]);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width is two text sizes and the wanted height is 1.5 text sizes per item.
        // resolveSize lets an exact or at-most spec from the parent override either one.
        int width = (int) (mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mPaint.getTextSize() * 1.5f * mIndexItems.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexItems.length; i++) {
            mPaint.setColor(i == mSelected ? 0xff7b68ee : 0xff757575);
            float centerY = getPaddingTop() + itemHeight * (i + 0.5f);
            // Moving the baseline down by half of (ascent + descent) centres the glyphs on
            // centerY, because ascent is negative.
            canvas.drawText(mIndexItems[i], getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }
}
