/*
 * Feeds a ViewPager banner images from BannerModel items, each loaded with Glide into a new
 * centre-cropped ImageView. refreshData copies the banners in. getCount and instantiateItem
 * together make a list of two or more repeat, by mapping any page position back onto a banner with
 * the remainder.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.BannerModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner images. With more than one banner the pages repeat without end, so moving to the next
 * page never runs out; with one or none, the count is the number of banners.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<BannerModel> mBanners = new ArrayList<>();

    public ImagePagerAdapter(Context context) {
        this.mContext = context;
    }

    public void refreshData(List<BannerModel> banners) {
        mBanners.clear();
        if (banners != null) {
            mBanners.addAll(banners);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the pager keep moving forward; one banner or none gives a
        // count of 1 or 0, so a single banner does not repeat.
        return mBanners.size() > 1 ? Integer.MAX_VALUE : mBanners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Example: with 3 banners, position 7 gives 7 % 3 = 1, the second banner. With no banners
        // the count is 0, so this line is never reached.
        BannerModel banner = mBanners.get(position % mBanners.size());
        // The placeholder shows while the image loads.
        Glide.with(mContext).load(OssUtils.getRealUrl(banner.image, 0))
                .placeholder(R.drawable.iv_topic_banner).into(imageView);
        // A fresh view for every page, which destroyItem removes again.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
