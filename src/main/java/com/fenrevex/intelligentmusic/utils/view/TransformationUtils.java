/*
 * Glide target that shows a loaded bitmap in its ImageView and then resizes the view. The view
 * gets the full given width and a height equal to the bitmap height times the smaller of the two
 * screen-to-bitmap ratios.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class TransformationUtils extends ImageViewTarget<Bitmap> {
    private ImageView target;
    private float phoneWidth;
    private float phoneHeight;

    public TransformationUtils(ImageView target, int phoneWidth, int phoneHeight) {
        super(target);
        this.target = target;
        this.phoneWidth = phoneWidth;
        this.phoneHeight = phoneHeight;
    }

    @Override
    protected void setResource(Bitmap resource) {
        target.setImageBitmap(resource);
        float bitmapWidth = (float) resource.getWidth();
        float bitmapHeight = (float) resource.getHeight();
        float widthRatio = phoneWidth / bitmapWidth;
        float heightRatio = phoneHeight / bitmapHeight;
        // For example, with 1080x1920 and a 540x540 bitmap the ratios are 2 and about 3.56, so the
        // ratio is 2 and the height becomes 1080.
        float ratio = Math.min(widthRatio, heightRatio);
        ViewGroup.LayoutParams pamars = target.getLayoutParams();
        // 调整view的宽高
        pamars.width = (int) phoneWidth;
        pamars.height = (int) (ratio * bitmapHeight);
        target.setLayoutParams(pamars);
    }
}
