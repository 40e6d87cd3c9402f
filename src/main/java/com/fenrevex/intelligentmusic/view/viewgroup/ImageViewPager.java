/*
 * Subclass of MyViewpager that adds only the two usual view constructors and passes both straight
 * to it, adding no behaviour of its own.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrevex.intelligentmusic.view.viewgroup.loopviewpager.MyViewpager;

/**
 * Pager of the image preview screen: as tall as its tallest image when its height is
 * wrap_content, so the thumbnail strip below it keeps its room.
 */
public class ImageViewPager extends MyViewpager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
