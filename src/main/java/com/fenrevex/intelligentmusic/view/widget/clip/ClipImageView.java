/*
 * A picture under a centred square frame, with the surround darkened. onSizeChanged places the
 * frame and the mask, and fitToFrame sets the starting transform. Drags in onTouchEvent and
 * pinches from the scale detector both post onto the one mMatrix. After each change,
 * keepFrameCovered corrects the matrix so the picture's mapped bounds still contain the frame.
 * clip renders through the same matrix, so the bitmap matches what the frame shows on screen.
 */
package com.fenrevex.intelligentmusic.view.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture under a square clip frame. The picture can be dragged and pinched but always
 * covers the frame; clip() returns the part inside the frame as a bitmap.
 */
public class ClipImageView extends ImageView {
    /**
     * The only transform of the picture; every change to it ends with setImageMatrix so the view
     * shows it.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMask = new Path();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Average position of all pointers at the previous event, the reference for the next drag
     * step.
     */
    private float mLastX, mLastY;
    /**
     * Pointer count at the previous event; it is reset to 0 at the end of a gesture so the next
     * down starts fresh.
     */
    private int mLastPointerCount;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(0xaa000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xffffffff);
        mFramePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus, so the point between the fingers stays put before
                // the cover check corrects it.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each new bitmap is refitted. Before the first layout the frame is empty and fitToFrame
        // returns, and onSizeChanged fits the picture later.
        fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 20 dp of margin on each side of the shorter dimension. Example: 1080 x 1920 at density 3
        // gives margin 60, side 960 and frame (60, 480, 1020, 1440).
        float margin = 20 * getResources().getDisplayMetrics().density;
        float side = Math.min(w, h) - 2 * margin;
        mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        mMask.reset();
        mMask.addRect(0, 0, w, h, Path.Direction.CW);
        // The inner rectangle winds the other way from the outer one, so under the default fill
        // rule it becomes a hole and only the surround is darkened.
        mMask.addRect(mFrame, Path.Direction.CCW);
        fitToFrame();
    }

    /**
     * Scales the picture so that it just covers the frame, centred on it.
     */
    private void fitToFrame() {
        Drawable d = getDrawable();
        if (d == null || mFrame.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger of the two ratios makes both sides cover the frame. Example: a 960 frame and
        // a 2000 x 1000 picture give max(0.48, 0.96) = 0.96, so the picture becomes 1920 x 960:
        // its height fits exactly and its width overhangs.
        float scale = Math.max(mFrame.width() / d.getIntrinsicWidth(), mFrame.height() / d.getIntrinsicHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(mFrame.centerX() - d.getIntrinsicWidth() * scale / 2, mFrame.centerY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(mMatrix);
    }

    /**
     * Zooms back in and moves the picture so that no part of the frame is left uncovered.
     */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The picture's own bounds, mapped through the matrix into view coordinates.
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(bounds);
        if (bounds.width() < mFrame.width() || bounds.height() < mFrame.height()) {
            // Grows about the frame centre just enough for the short side to reach the frame. The
            // bounds are then mapped again, because the scale moved every edge.
            float grow = Math.max(mFrame.width() / bounds.width(), mFrame.height() / bounds.height());
            mMatrix.postScale(grow, grow, mFrame.centerX(), mFrame.centerY());
            bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(bounds);
        }
        float dx = 0, dy = 0;
        // Once the picture is at least as large as the frame, only one side per axis can fall
        // short, so the later check cannot undo the earlier one.
        if (bounds.left > mFrame.left) dx = mFrame.left - bounds.left;
        if (bounds.right < mFrame.right) dx = mFrame.right - bounds.right;
        if (bounds.top > mFrame.top) dy = mFrame.top - bounds.top;
        if (bounds.bottom < mFrame.bottom) dy = mFrame.bottom - bounds.bottom;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the view does not take the touch.
        if (getDrawable() == null) {
            return false;
        }
        // The detector sees every event, so a pinch scales even on events that also pan.
        mScaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        // Positions are averaged over all pointers, so with two fingers the picture pans by the
        // movement of their centre point.
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // A change in the number of fingers restarts the drag, so the picture does not jump.
        if (count != mLastPointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastPointerCount = count;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only a move with an unchanged pointer count translates, by the change in the average
            // position since the last event.
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            keepFrameCovered();
        }
        mLastX = x;
        mLastY = y;
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Cleared so the next gesture is seen as a change in the pointer count and does not
            // jump.
            mLastPointerCount = 0;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the picture so the mask and the frame outline overlay it.
        canvas.drawPath(mMask, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    /**
     * The part of the picture inside the clip frame, at the size the frame has on screen.
     */
    public Bitmap clip() {
        // The size is at least 1 px per side, because createBitmap rejects 0; the output
        // resolution is the frame's size on screen, not the source bitmap's.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) mFrame.width()), Math.max(1, (int) mFrame.height()), Bitmap.Config.ARGB_8888);
        Drawable d = getDrawable();
        if (d != null) {
            Canvas canvas = new Canvas(bitmap);
            // Moves the frame's top-left corner to the bitmap origin, then applies the screen
            // matrix, so the picture lands exactly where it appears inside the frame.
            canvas.translate(-mFrame.left, -mFrame.top);
            canvas.concat(mMatrix);
            d.draw(canvas);
        }
        return bitmap;
    }
}
