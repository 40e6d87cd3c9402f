/*
 * Draws one dot per page of the attached ViewPager's adapter, centred across its width, and moves
 * the highlight when the pager reports a selected page. setViewPager hooks the listener and
 * requests a new measure and draw. onMeasure fits the height to one dot plus padding. onDraw reads
 * the adapter count on every draw, so it follows page count changes on redraw.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.fenrevex.intelligentmusic.R;

/**
 * Row of circles, one a page of the ViewPager given to setViewPager, with the current page's
 * circle filled dark.
 */
public class CirclePageIndicator extends View {

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mNormalPaint.setColor(getResources().getColor(R.color.indicator_point_normal));
        mSelectedPaint.setColor(getResources().getColor(R.color.indicator_point_selected));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        mCurrentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // 0 without a pager or adapter, in which case onDraw draws nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: density 2 gives radius 6, so the height is 12 plus padding.
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = mRadius * 4;
        // Centres are four radii apart, leaving two radii of gap between dots. Example: 3 dots,
        // radius 6, width 300: spacing 24, startX (300 - 48) / 2 = 126, centres at 126, 150 and
        // 174.
        float startX = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // The modulo keeps the highlight within range; for example, count 3 with current page
            // 4 highlights dot 1.
            canvas.drawCircle(startX + i * spacing, y, mRadius, i == mCurrentPage % count ? mSelectedPaint : mNormalPaint);
        }
    }
}
