/*
 * Shows a swipeable gallery of the image paths passed in the "imagelist" extra, opening on the
 * "position" extra. Each time the page changes, the title shows "n/total".
 */
package com.fenrevex.intelligentmusic.activity.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.photoview.PhotoViewAdapter;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;

public class ShowPicActivity extends BaseActivity{

    ViewPager mViewPager;
    private int position=0;
    private ArrayList<String> imageList = new ArrayList<>();
    TopView topView;
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            // The empty default list is replaced only when extras exist.
            imageList = getIntent().getStringArrayListExtra("imagelist");
            position = bundle.getInt("position", 0);
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_show_pic);
        topView = (TopView)findViewById(R.id.topView);
        topView.setLeftImg(1);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        PhotoViewAdapter mAdapter = new PhotoViewAdapter(this, imageList);
        mAdapter.setOnItemChangeListener(new PhotoViewAdapter.OnItemChangeListener() {
            // len is captured once, when the listener is built. Page index p = 0 of 5 images shows
            // "1/5".
            int len = imageList.size();

            @Override
            public void onItemChange(int p) {
                position = p;
                topView.setTitle((p+1)+"/"+len);
            }

            @Override
            public boolean onLongClick(View currentItem) {
                return false;
            }
        });
        // Keeps three pages on each side of the current one attached, so nearby images are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        // Called after setAdapter, so the pager already has pages to jump to.
        mViewPager.setCurrentItem(position);
    }

    /**
     * Overrides BaseActivity's fling hooks with empty bodies.
     */
    @Override
    protected void onFlingLeft() {

    }

    @Override
    protected void onFlingRight() {

    }
}
