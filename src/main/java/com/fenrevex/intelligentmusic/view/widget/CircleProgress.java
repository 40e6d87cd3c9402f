/*
 * setProgress stores both values and redraws; onDraw first draws a faint full ring as the track,
 * then the coloured arc over it. The ring fits the smaller side of the view, at its top left.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress approaches duration. Progress at or past
 * the duration shows a full ring; a duration of 0 shows an empty one.
 */
public class CircleProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private long mProgress;
    private long mDuration;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(long progress, long duration) {
        mProgress = progress;
        mDuration = duration;
        invalidate();
    }

    public long getProgress() {
        return mProgress;
    }

    public long getDuration() {
        return mDuration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width so the stroke is not cut off at the edges.
        float inset = mPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mOval.set(inset, inset, size - inset, size - inset);
        mPaint.setColor(0x33ffffff);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        // Float division keeps fractions below one: progress 30 of 120 gives 0.25, a 90 degree
        // arc. Negative progress gives a negative fraction and no arc.
        float fraction = mDuration <= 0 ? 0 : Math.min(1f, (float) mProgress / mDuration);
        if (fraction > 0) {
            mPaint.setColor(0xffffb400);
            // -90 degrees puts the start at the top, and a positive sweep goes clockwise.
            canvas.drawArc(mOval, -90, 360 * fraction, false, mPaint);
        }
    }
}
