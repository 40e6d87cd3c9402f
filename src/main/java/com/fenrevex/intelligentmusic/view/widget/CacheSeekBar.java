/*
 * One ValueAnimator, created on the first startAnim and reused after that, runs a fraction from 0
 * to 1 every 800 ms without end; each step redraws, and onDraw turns the fraction into the bar's
 * width and transparency. stopAnim cancels it and clears the fraction, and onDraw draws nothing
 * while it is not running, so the view is blank between runs. Detaching stops it so the endless
 * animator does not outlive the view.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The thin line shown under a video while it buffers: a bar that widens from the middle and fades,
 * over and over, between startAnim and stopAnim.
 */
public class CacheSeekBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Progress through the current cycle, from 0 to 1.
     */
    private float mFraction;

    public CacheSeekBar(Context context) {
        this(context, null);
    }

    public CacheSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xffffffff);
    }

    public void startAnim() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(800);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Repeated calls while it is running leave the cycle where it is instead of restarting it.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFraction = 0;
        invalidate();
    }

    public boolean isRunning() {
        return mAnimator != null && mAnimator.isStarted();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar is 2 dp high unless the parent fixes another height.
        int height = (int) (2 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isRunning()) {
            return;
        }
        // With width 400 and fraction 0.5 the bar spans 100 to 300 px at alpha 127; at fraction 1
        // it covers the full width and is invisible.
        float half = getWidth() / 2f * mFraction;
        mPaint.setAlpha((int) (255 * (1 - mFraction)));
        canvas.drawRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), mPaint);
    }
}
