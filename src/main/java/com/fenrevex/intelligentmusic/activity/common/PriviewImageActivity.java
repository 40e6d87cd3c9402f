/*
 * Shows pictures passed in the intent as an endlessly advancing slideshow, with a row of
 * thumbnails underneath. initData reads the serializable "pathList" extra. initView wires the top
 * bar, the pager adapter and the horizontal thumbnail adapter, then queues the first tick on
 * MyHandler. Each tick moves the shared index forward by one, pages the ViewPager to it, scrolls
 * and rebinds the thumbnails so the picture at index modulo the list size is highlighted, and
 * queues the next tick. Both adapters read the same list field, and onDestroy drops any pending
 * tick.
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.ShowPictureModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.ImageViewPager;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.lang.ref.WeakReference;
import java.util.List;

//文件预览
public class PriviewImageActivity extends BaseActivity {

    TopView topView;
    ImageViewPager my_view_pager;
    GalleryPagerAdapter adapter;
    RecyclerView mRecyclerView;
    MyImageAdapter mAdapter;

    /**
     * Set in initData and read by both adapters and by every tick.
     */
    List<ShowPictureModel> list;
    MyHandler handler;
    /**
     * Counts ticks since the screen opened; it is the ViewPager position as it stands and, modulo
     * the list size, the thumbnail position.
     */
    int index = 0;


    @Override
    protected void initData() {
        super.initData();
        if (getIntent().getExtras() != null) {
            // The extra is cast straight to a list of ShowPictureModel; the JSON log only shows
            // what arrived.
            list = (List<ShowPictureModel>) getIntent().getSerializableExtra("pathList");
            LogUtil.e(">>>>" + new Gson().toJson(list));
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);

        setContentView(R.layout.activity_priview_img);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.priview_image));
        topView.setRightText(getResources().getString(R.string.save));

        handler = new MyHandler(this);

        // The right-hand action returns RESULT_OK with an empty intent, and the left one closes
        // without setting a result.
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });

        my_view_pager = (ImageViewPager) findViewById(R.id.my_view_pager);
        adapter = new GalleryPagerAdapter();
        my_view_pager.setAdapter(adapter);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mAdapter = new MyImageAdapter(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);


        // The first tick fires after 1000 ms; every later one is queued by handerOneMethod itself.
        handler.sendEmptyMessageDelayed(1, 1000);

    }

    /**
     * Reports Integer.MAX_VALUE pages so the pager can keep moving forward, and maps each page
     * back into the list by position modulo size.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = new ImageView(PriviewImageActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (list.size() == 1) {
                Glide.with(PriviewImageActivity.this).load(list.get(0).getPath()).into(iv);
            } else {
                // With 3 pictures, page 5 loads item 5 % 3 = 2.
                Glide.with(PriviewImageActivity.this).load(list.get(position % list.size()).getPath()).into(iv);
            }
            // The ImageView itself is returned as the page key, which is why isViewFromObject
            // compares view and object directly.
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Runs once per tick on the main thread through MyHandler and keeps the pager and thumbnails
     * in step with index.
     */
    private void handerOneMethod() {
        index++;
        my_view_pager.setCurrentItem(index);
        //设置recycleview
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // Scrolls the current thumbnail to the left edge; with 3 pictures, tick 4 scrolls to
        // thumbnail 4 % 3 = 1.
        manager.scrollToPositionWithOffset(index % list.size(), 0);
        // A full rebind is needed because the highlight of both the previous and the new thumbnail
        // depends on index.
        mAdapter.notifyDataSetChanged();
        // Re-queues itself, so after the first 1 s delay the slideshow advances every 2 s until
        // message 1 is removed.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    //刷新recycle
    public class MyImageAdapter extends RecyclerView.Adapter<MyImageAdapter.ViewHolder> {
        Context context;

        public MyImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public MyImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_image_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyImageAdapter.ViewHolder holder, final int position) {
            if (list.size() == 1) {
                Glide.with(PriviewImageActivity.this).load(list.get(0).getPath()).into(holder.iv_image);
                holder.iv_image_bg.setVisibility(View.VISIBLE);
            } else {
                Glide.with(PriviewImageActivity.this).load(list.get(position % list.size()).getPath()).into(holder.iv_image);
                // The highlight background is visible only on the thumbnail matching the current
                // picture; with a single picture it is always visible.
                holder.iv_image_bg.setVisibility(index % list.size() == position ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
                iv_image_bg = (ImageView) itemView.findViewById(R.id.iv_image_bg);
            }

            ImageView iv_image;
            ImageView iv_image_bg;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing message 1 ends the self-queuing loop so no tick is delivered after the screen
        // is destroyed.
        handler.removeMessages(1);
    }

    /**
     * Holds the activity only through a weak reference, so queued ticks do not keep it in memory;
     * once it is cleared, a tick does nothing.
     */
    static class MyHandler extends Handler {
        WeakReference<PriviewImageActivity> mWeakReference;

        public MyHandler(PriviewImageActivity activity) {
            mWeakReference = new WeakReference<PriviewImageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PriviewImageActivity activity = mWeakReference.get();
            if (activity != null) {
                if (msg.what == 1) {
                    activity.handerOneMethod();
                }
            }
        }
    }
}
