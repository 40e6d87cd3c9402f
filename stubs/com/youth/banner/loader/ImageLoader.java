// Small working replacement of the Banner library's ImageLoader for this app: the caller's way of
// putting one banner image (a URL, path or resource, as the caller gave it) into a page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Unlike the Banner library's ImageLoader, this one has no createImageView, because Banner builds
 * each ImageView itself.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
