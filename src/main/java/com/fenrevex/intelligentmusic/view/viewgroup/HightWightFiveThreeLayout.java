/*
 * Relative layout whose height is forced to its measured width times a ratio. The ratio is read
 * from the first attribute of the HightWight_LayoutParams styleable, defaulting to 0.6, and can be
 * changed at runtime through setWidthHeight, which triggers a new layout pass.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenrevex.intelligentmusic.R;

public class HightWightFiveThreeLayout extends RelativeLayout {
    /**
     * Height-to-width ratio; 0.6 gives a 5:3 width-to-height shape.
     */
    float hightWight = 0.6f;


    public HightWightFiveThreeLayout(Context context) {
        super(context);
        readStyleParameters(context, null);
    }

    public HightWightFiveThreeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readStyleParameters(context, attributeSet);
    }

    public HightWightFiveThreeLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readStyleParameters(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) returns the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED, so an unbounded width yields a zero-size layout.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Truncating cast: width 1000 px and ratio 0.6 give height 600; the parent's height spec
        // is ignored.
        heightMeasureSpec = (int) (childWidthSize * hightWight);
        // Both dimensions are passed as EXACTLY, so children are measured against the fixed box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY));
    }


    private void readStyleParameters(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.HightWight_LayoutParams);
        try {
            // Index 0 is the styleable's first attribute; recycling in finally returns the
            // TypedArray even if reading throws.
            hightWight = a.getFloat(0, 0.6f);
        } finally {
            a.recycle();
        }
    }

    public void setWidthHeight(float h_w){
        hightWight=h_w;
        requestLayout();
    }
}
