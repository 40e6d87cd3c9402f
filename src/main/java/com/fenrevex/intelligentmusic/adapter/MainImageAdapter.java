/*
 * Feeds a ViewPager banner pages from IconModel items, each a new centre-cropped ImageView loaded
 * through Glide with a placeholder. The list given to the constructor is kept, not copied, and
 * getCount reads its size each time, so the caller's later changes take effect once the pager is
 * told of them. A tap on a page passes the model and its position to the listener.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.IconModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.List;

/**
 * Banner pages of the library and create screens, one image per IconModel; a tap hands the model
 * and its position to the listener.
 */
public class MainImageAdapter extends PagerAdapter {

    private final List<IconModel> list;
    private final Context context;
    private onListViewItemClickListener listener;

    public MainImageAdapter(List<IconModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Unlike ImagePagerAdapter, nothing repeats: the page count equals the list size.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final IconModel model = list.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(OssUtils.getRealUrl(model.image, 0))
                .placeholder(R.drawable.iv_topic_banner).into(imageView);
        // The listener field is read at tap time, so setOnMyClickListener works even after pages
        // have been built.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onclick(model, position);
                }
            }
        });
        // The view returned is the page's key for isViewFromObject and destroyItem.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface onListViewItemClickListener {
        void onclick(IconModel model, int position);
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
