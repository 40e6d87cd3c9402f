/*
 * Feeds image pages to a ViewPager from a comma-separated URL string, with an optional leading
 * business image. The refresh methods split the string into mImageUrls and force every page to be
 * rebuilt. getCount reports an effectively endless count, and instantiateItem maps each page back
 * onto the URLs by remainder. The type set by refreshDataType decides which placeholder the pages
 * show while Glide loads.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.TitleModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

public class HomeImageAdapter extends PagerAdapter {
    private final Context mContext;
    private String[] mImageUrls;
    /**
     * Selects the placeholder: 0 and 3 each have their own, and any other value uses a third.
     */
    int type = 0;

    public HomeImageAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The preferred model's business_image, else the fallback's, becomes page 0, ahead of the
     * split URLs. For example, data "a,b" with a preferred image p gives [p, a, b]. data must not
     * be null, since it is split unconditionally.
     */
    public void refreshDataType(TitleModel fallbackModel, TitleModel preferredModel, String data, int type) {
        this.type = type;
        String[] srcs = data.split(",");
        if (preferredModel != null && !TextUtils.isEmpty(preferredModel.business_image)) {
            mImageUrls = new String[srcs.length + 1];
            mImageUrls[0] = preferredModel.business_image;
            System.arraycopy(srcs, 0, mImageUrls, 1, srcs.length);
        } else if (fallbackModel != null && !TextUtils.isEmpty(fallbackModel.business_image)) {
            mImageUrls = new String[srcs.length + 1];
            mImageUrls[0] = fallbackModel.business_image;
            System.arraycopy(srcs, 0, mImageUrls, 1, srcs.length);
        } else {
            mImageUrls = srcs;
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike the four-argument form, no business image is prepended; only the split URLs are
     * shown.
     */
    public void refreshDataType(String data, int type) {
        this.type = type;
        mImageUrls = data.split(",");
        notifyDataSetChanged();
    }

    public void refreshData(String data) {
        // type keeps its previous value, so the placeholder choice is unchanged.
        mImageUrls = data.split(",");
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and re-create every page after
        // notifyDataSetChanged, so new URLs appear.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        if (mImageUrls != null) {
            // An empty array gives zero pages. Splitting an empty string yields one empty element,
            // not zero, so that case still shows one page.
            if (mImageUrls.length == 0) {
                //可以不显示
                return 0;
            }
            // The huge count lets the pager scroll on as if endless; instantiateItem wraps
            // positions back onto the array.
            return Integer.MAX_VALUE;
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (mImageUrls != null) {
            // Inflated without a parent; the view is added to the container below and removed in
            // destroyItem.
            View view = LayoutInflater.from(mContext).inflate(R.layout.single_image, null);
            ViewHolder holder = new ViewHolder(view);
            // With 3 URLs, page 7 shows index 7 % 3 = 1.
            holder.updateView(position, mImageUrls[position % mImageUrls.length]);
            container.addView(view);
            return view;
        }
        return null;
    }

    /**
     * A new holder is made for each page only to find its image view; nothing recycles it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
        }

        void updateView(int position, String url) {
            if (type == 0) {
                // All three branches load the same URL at the same size argument, 3, and differ
                // only in placeholder.
                Glide.with(imageView.getContext())
                        .load(OssUtils.getRealUrl(url, 3))
                        .placeholder(R.mipmap.select_phone_defailt)
                        .dontAnimate()
                        .into(imageView);
            } else if (type == 3) {
                Glide.with(imageView.getContext())
                        .load(OssUtils.getRealUrl(url, 3))
                        .placeholder(R.mipmap.home_icon_default)
                        .dontAnimate()
                        .into(imageView);
            } else {
                Glide.with(imageView.getContext())
                        .load(OssUtils.getRealUrl(url, 3))
                        .placeholder(R.mipmap.person_set_bg)
                        .dontAnimate()
                        .into(imageView);

            }
        }
    }
}
