/*
 * Backs a ViewPager with one ImageView per entry of mImages. instantiateItem builds the view,
 * starts a Glide load into it and returns the view itself as the page key, which isViewFromObject
 * compares by identity and destroyItem removes. setPrimaryItem reports page changes to the
 * listener, and each picture forwards long presses to it.
 */
package com.fenrevex.intelligentmusic.view.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages of full-screen pictures, one per image URL or file path, loaded as given. The listener
 * hears which page is showing and long presses on a picture.
 */
public class PhotoViewAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<String> mImages;
    private OnItemChangeListener mListener;
    /**
     * -1 matches no position, so the first primary page is always reported.
     */
    private int mCurrent = -1;

    public PhotoViewAdapter(Context context, List<String> images) {
        mContext = context;
        mImages = images;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press is not consumed.
                return mListener != null && mListener.onLongClick(v);
            }
        });
        Glide.with(mContext).load(mImages.get(position)).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager can call setPrimaryItem more than once for the same page, so the listener
        // hears only of a position that differs from the last one reported.
        if (position != mCurrent) {
            mCurrent = position;
            if (mListener != null) {
                mListener.onItemChange(position);
            }
        }
    }

    public interface OnItemChangeListener {
        void onItemChange(int position);

        boolean onLongClick(View currentItem);
    }
}
