/*
 * Draws mText one letter at a time and lifts each letter by a sine of the animator's phase, so it
 * rises and falls by up to half the text size. A repeating 1200 ms ValueAnimator drives mPhase
 * from 0 to 1 and redraws, and onDraw turns the phase into a lift for each letter. Measuring
 * leaves room above the text for the highest lift.
 */
package com.fenrevex.intelligentmusic.view.pathText;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fenrevex.intelligentmusic.R;

/**
 * Loading indicator: a line of text whose letters jump. startAnimation shows the view and starts
 * the jumping; stopAnimation stops it and hides the view.
 */
public class JumpView extends View {
    /**
     * Mode 11: the letters jump one after another in a wave. Any other mode jumps the whole line at
     * once.
     */
    private static final int MODE_WAVE = 11;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;
    private int mMode = MODE_WAVE;
    private float mPhase;
    private ValueAnimator mAnimator;

    public JumpView(Context context) {
        this(context, null);
    }

    public JumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff7b68ee);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mText = getResources().getString(R.string.jump_loading);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void startAnimation() {
        setVisibility(VISIBLE);
        // The animator is built once and reused, so repeated starts keep a single update listener.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(1200);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // A running animator is left alone, so a second startAnimation does not restart the jump
        // from the beginning.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Phase 0 gives every letter zero lift, so a later start begins flat.
        mPhase = 0;
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the animator but leaves the view visible; only startAnimation runs it
        // again.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private float jumpHeight() {
        return mPaint.getTextSize() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int w = (int) (mPaint.measureText(mText) + getPaddingLeft() + getPaddingRight()) + 1;
        // Height is the text's ascent-to-descent span plus the jump headroom; the + 1 makes up for
        // the fraction the cast drops.
        int h = (int) (fm.descent - fm.ascent + jumpHeight() + getPaddingTop() + getPaddingBottom()) + 1;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = (getWidth() - mPaint.measureText(mText)) / 2;
        // Puts the text's middle half a jump below the view's middle, leaving the headroom above
        // the letters.
        float baseline = (getHeight() + jumpHeight() - fm.ascent - fm.descent) / 2;
        int n = Math.max(1, mText.length());
        for (int i = 0; i < mText.length(); i++) {
            // Each letter rises and falls once per cycle; in wave mode its cycle starts later the
            // further right it stands.
            float t = mMode == MODE_WAVE ? mPhase * 2 - (float) i / n : mPhase;
            // Letters lift only while t is in 0 to 1 and peak at t = 0.5. Example with 4 letters
            // in wave mode at phase 0.5: letter 0 has t = 1 and is back down, and letter 2 has t =
            // 0.5 and is at full height. The last letter lands before the phase reaches 1, so each
            // cycle ends with a still moment.
            float lift = t >= 0 && t <= 1 ? (float) Math.sin(Math.PI * t) * jumpHeight() : 0;
            String letter = mText.substring(i, i + 1);
            canvas.drawText(letter, x, baseline - lift, mPaint);
            // Each letter is measured on its own because each is drawn separately.
            x += mPaint.measureText(letter);
        }
    }
}
