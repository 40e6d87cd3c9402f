/*
 * Sizes the view so its height follows the drawable's aspect ratio at the width the parent offers;
 * with no drawable it measures like a plain ImageView.
 */
package com.fenrevex.intelligentmusic.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView { //根据图片的宽高比和控件宽度来设置其高度
    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // ceil not round
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounding up means the image is never cut short by a pixel: a 301-wide spec with a
            // 400×300 drawable gives 301×300/400 = 225.75, which becomes 226.
            int height = (int) Math.ceil((float) width
                    * (float) d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
