/*
 * Wraps a full-size ImageView and strokes a progress line over it once the children are drawn.
 * Each dispatchDraw rebuilds a rectangle outline that starts at the top middle and runs clockwise.
 * It measures the outline with PathMeasure and draws only the first mProgress percent of its
 * length. setProgress clamps the value and triggers the redraw; callers set the picture through
 * getImageView.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture with a progress line drawn along its edge: from the top middle, clockwise, as far as
 * the progress (0 to 100) goes.
 */
public class SquareProgressBar extends FrameLayout {
    private final ImageView mImageView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mOutline = new Path();
    private final Path mSegment = new Path();
    private int mProgress;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        addView(mImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xff7b68ee);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws the full outline and -5 draws nothing.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the stroke lies on top of the picture.
        super.dispatchDraw(canvas);
        if (mProgress <= 0) {
            return;
        }
        // Half the stroke width is inset so the whole stroke stays inside the view rather than
        // being cut off at its edges.
        float inset = mPaint.getStrokeWidth() / 2;
        float w = getWidth() - inset, h = getHeight() - inset;
        mOutline.reset();
        mOutline.moveTo(getWidth() / 2f, inset);
        mOutline.lineTo(w, inset);
        mOutline.lineTo(w, h);
        mOutline.lineTo(inset, h);
        mOutline.lineTo(inset, inset);
        mOutline.close();
        PathMeasure measure = new PathMeasure(mOutline, true);
        mSegment.reset();
        // Example: in a 100 x 100 view the outline is about 400 px long. At 25 the segment covers
        // about 100 px: 50 px along the top to the corner, then halfway down the right side.
        // Passing true starts the segment with a move, so it begins exactly at the top middle.
        measure.getSegment(0, measure.getLength() * mProgress / 100f, mSegment, true);
        canvas.drawPath(mSegment, mPaint);
    }
}
