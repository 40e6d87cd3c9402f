/*
 * Shows a picture from a URL inside a TextView's text. The span starts with an empty drawable that
 * is a square one line high, and Glide loads the bitmap in the background. When it arrives, the
 * drawable takes the picture scaled to that height, and resetting the text makes the TextView lay
 * out again around the new width.
 */
package com.fenrevex.intelligentmusic.utils.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * An inline picture in a TextView, loaded from a URL. It takes a line's height and shows once
 * loaded, scaled to that height.
 */
public class UrlImageSpan extends ImageSpan {

    public UrlImageSpan(Context context, String url, final TextView textView) {
        // The line height is read once, here, so a later change of text size does not resize the
        // picture.
        this(context, url, textView, new UrlDrawable(textView.getLineHeight()));
    }

    private UrlImageSpan(Context context, String url, final TextView textView, final UrlDrawable drawable) {
        super(drawable, ImageSpan.ALIGN_BOTTOM);
        // Loaded through the application context, so the request is not tied to an activity's
        // lifecycle; the callback keeps the TextView referenced until the load ends.
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                drawable.setPicture(new BitmapDrawable(textView.getResources(), resource));
                // Lays the text out again with the picture's width.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Draws the loaded picture, or nothing while it loads.
     */
    private static class UrlDrawable extends Drawable {
        /**
         * Fixed at the line height given at construction; only the width follows the picture.
         */
        private final int height;
        private Drawable picture;

        UrlDrawable(int height) {
            this.height = height;
            setBounds(0, 0, height, height);
        }

        void setPicture(Drawable picture) {
            // The width keeps the aspect ratio at the fixed height: a 300 by 150 picture at a
            // 40-pixel line becomes 80 by 40, and a picture without a known height becomes a
            // square.
            int width = picture.getIntrinsicHeight() > 0
                    ? picture.getIntrinsicWidth() * height / picture.getIntrinsicHeight() : height;
            picture.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            this.picture = picture;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (picture != null) {
                picture.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the drawable is empty while loading and the picture may have
            // transparent parts.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
