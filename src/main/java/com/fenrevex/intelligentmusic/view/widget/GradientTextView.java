/*
 * The gradient is a shader on the text paint, running from x 0 to the view's width. It is set when
 * the colours are given and rebuilt on every size change, so it always spans the current width.
 * Until setTextColor(int, int) is called, the text keeps its normal colour.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is painted with a left-to-right gradient between two colours.
 */
public class GradientTextView extends TextView {
    private int mStartColor;
    private int mEndColor;
    private boolean mGradient;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        mGradient = true;
        applyGradient();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient();
    }

    private void applyGradient() {
        if (mGradient) {
            // The width is at least 1 so the gradient's two ends differ even before layout; past
            // the width, the end colour holds.
            getPaint().setShader(new LinearGradient(0, 0, Math.max(1, getWidth()), 0,
                    mStartColor, mEndColor, Shader.TileMode.CLAMP));
        }
    }
}
