/*
 * Builds the creation home tab: a banner ViewPager that auto-advances, four entry buttons, a
 * header that opens the all-person list, and a list of cooperative works that opens a work's
 * detail. initView wires the views and requests page data; the result is held in
 * mCreationPageInfoModel and applied by refreshData, either at once or through MyHandler so the
 * loading animation stays at least 1.8 seconds. Scroll changes from NestedScrollView move the
 * banner, fade the second banner and status bar, and reveal a top bar. Clicks come through
 * onClick(View, x, y), and list rows are resolved from the touch y using measured item heights.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.AllPersonCreateActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.info.MyWorkSpaceActivity;
import com.fenrevex.intelligentmusic.activity.sing.CreateCreateActivity;
import com.fenrevex.intelligentmusic.activity.sing.CreateWordsActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.adapter.CreationAdapter;
import com.fenrevex.intelligentmusic.adapter.ImagePagerAdapter;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.bean.CreationPageInfoModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.pathText.JumpView;
import com.fenrevex.intelligentmusic.view.viewgroup.NestedScrollView;
import com.fenrevex.intelligentmusic.view.viewgroup.ViewPagerScroller;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import rx.Observer;

public class CreationFragment extends BaseFragment implements NestedScrollView.OnClickListener {

    /**
     * Delay in milliseconds between automatic banner page changes.
     */
    private static final long DURATION_PAGER_CHANGE = 5000;
    /**
     * MyHandler message codes: MSG_NEXT_IMAGE advances the banner and MSG_REFRESH_DATA applies
     * loaded data after the minimum loading time.
     */
    private static final int MSG_NEXT_IMAGE = 0;
    private static final int MSG_REFRESH_DATA = 1;

    private JumpView mJump;
    private long mStartTime;
    private CreationPageInfoModel mCreationPageInfoModel;

    private View mTitle;
    private LRecyclerView mRecyclerView;
    private CreationAdapter mAdapter;

    private ViewPager mViewPager;
    /**
     * List height, per-row height and second-banner bottom, filled in by global-layout listeners
     * and zero until measured.
     */
    private int mListHeight, mItemHeight, mBannerBottom;
    public int mListTop;
    private ImagePagerAdapter mPagerAdapter;
    private NestedScrollView mScrollView;
    /**
     * lastScrollY is the previous scroll y and decides whether the banner effects still run;
     * mScrollY is the current y clamped to mBannerBottom.
     */
    private int lastScrollY = 0, mOffset, mScrollY, mStatusColor;
    private MyHandler mHandler;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_creation, container, false);
    }

    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.banner_view_pager);
        mPagerAdapter = new ImagePagerAdapter(getContext());
        mViewPager.setAdapter(mPagerAdapter);
        setViewPagerScrollSpeed(mViewPager, 1000);
        mStatusColor = ContextCompat.getColor(getContext(), R.color.main_color) & 0;
        final View topView = view.findViewById(R.id.top_view);
        final TextView topTitle = (TextView) view.findViewById(R.id.top_title);
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.recycler_view);
        mAdapter = new CreationAdapter(getContext());
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mAdapter));
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Rows are taken as equal height, so itemHeight is the list height over the count;
                // 1200 px with 6 items gives 200 px. Skipped while the list is empty to avoid
                // dividing by zero.
                if (mAdapter.getItemCount() > 0) {
                    mListHeight = mRecyclerView.getHeight();
                    mItemHeight = mListHeight / mAdapter.getItemCount();
                    mListTop = mRecyclerView.getTop();
                }
            }
        });
        final View secondBanner = view.findViewById(R.id.header_banner);
        secondBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Kept at zero until layout gives a non-zero bottom, then frozen so later layouts
                // do not move the scroll thresholds.
                if (mBannerBottom == 0) {
                    mBannerBottom = secondBanner.getBottom();
                }
            }
        });
        mScrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        // Each view is registered with this fragment as listener, so taps on these views reach
        // onClick with their coordinates.
        mScrollView.addIgnoreView(view.findViewById(R.id.create_create), this);
        mScrollView.addIgnoreView(view.findViewById(R.id.create_words), this);
        mScrollView.addIgnoreView(view.findViewById(R.id.create_sing), this);
        mScrollView.addIgnoreView(view.findViewById(R.id.my_creation), this);
        mTitle = view.findViewById(R.id.title_layout);
        mScrollView.addIgnoreView(mTitle, this);
        mScrollView.addIgnoreView(mRecyclerView, this);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Effects apply only while the previous position was above the banner bottom; past
                // it, the last values stay and only the top bar is forced visible.
                if (lastScrollY < mBannerBottom) {
                    y = Math.min(mBannerBottom, y);
                    mScrollY = y > mBannerBottom ? mBannerBottom : y;
                    mViewPager.setTranslationY(mOffset - mScrollY);
                    // Alpha grows linearly with scroll: with mBannerBottom 600 and mScrollY 300,
                    // alpha is 300 * 255 / 600 = 127.
                    StatusBarUtils.setColor(getActivity(), ((mScrollY * 255 / mBannerBottom) << 24) | mStatusColor);
                    if (lastScrollY > mBannerBottom / 2) {
                        // Fades over the lower half of the scroll range: at mScrollY = bottom / 2
                        // alpha is 1, at mScrollY = bottom it is 0.
                        secondBanner.setAlpha((float) (mBannerBottom - mScrollY) / (mBannerBottom / 2));
                    }
                    // The top bar appears in the last 96 px; title alpha is 0.5 at bottom - 96 and
                    // reaches 1 at the banner bottom.
                    if (mScrollY < mBannerBottom - 96) {
                        topView.setVisibility(View.GONE);
                    } else {
                        topView.setVisibility(View.VISIBLE);
                        topTitle.setAlpha(1 - (float) (mBannerBottom - mScrollY) / 192);
                    }
                } else {
                    topView.setVisibility(View.VISIBLE);
                }
                lastScrollY = y;
            }
        });

        mJump = (JumpView) view.findViewById(R.id.jump);
        mJump.setMode(11);
        mJump.startAnimation();
        mJump.setText(getString(R.string.jump_loading));
        // Title and list stay hidden behind the loading animation until refreshData or onError.
        mTitle.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        // Start time used by onNext to keep the loading animation up for at least 1.8 seconds.
        mStartTime = System.currentTimeMillis();
        mHandler = new MyHandler(this);
        getData(0);
    }

    /**
     * The flag is passed straight to APIService.getCreationPageInfo; initView uses 0.
     */
    private void getData(int flag) {
        APIService.getCreationPageInfo(new Observer<CreationPageInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the loader, title and list are all hidden and no message is shown.
                e.printStackTrace();
                mTitle.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mJump.setVisibility(View.GONE);
            }

            @Override
            public void onNext(CreationPageInfoModel creationPageInfoModel) {
                mCreationPageInfoModel = creationPageInfoModel;
                //加载动画至少显示1.8秒
                if ((System.currentTimeMillis() - mStartTime) < 1800) {
                    // The delay is the remaining time: a response after 500 ms schedules
                    // refreshData 1300 ms later via MyHandler.
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, mStartTime + 1800 - System.currentTimeMillis());
                } else {
                    refreshData();
                }
            }
        }, flag);
    }

    @Override
    public void onClick(View v, float x, float y) {
        Intent intent;
        switch (v.getId()) {
            case R.id.create_create:
                intent = new Intent(getActivity(), CreateCreateActivity.class);
                startActivity(intent);
                break;
            case R.id.create_words:
                intent = new Intent(getActivity(), CreateWordsActivity.class);
                // Words and sing open the same activity and differ only in KEY_COMPOUND, true for
                // words and false for sing.
                intent.putExtra("KEY_COMPOUND", true);
                startActivity(intent);
                break;
            case R.id.create_sing:
                intent = new Intent(getActivity(), CreateWordsActivity.class);
                intent.putExtra("KEY_COMPOUND", false);
                startActivity(intent);
                break;
            case R.id.my_creation:
                intent = new Intent(getActivity(), MyWorkSpaceActivity.class);
                intent.putExtra("KEY_COMPOUND", true);
                startActivity(intent);
                break;
            case R.id.title_layout:
                intent = new Intent(mContext, AllPersonCreateActivity.class);
                intent.putExtra("name", getString(R.string.all_person_create));
                startActivity(intent);
                break;
            case R.id.recycler_view:
                // Row taps need a measured item height; before layout (mItemHeight 0) the tap is
                // ignored.
                if (mItemHeight > 0) {
                    // Adds the scroll offset to the touch y, subtracts the list top and divides by
                    // row height, clamped to the last row; y 500, top 800, scroll 700 and row
                    // height 200 give row 2.
                    int position = Math.min((int) ((y - mListTop + mScrollView.getScrollY()) / mItemHeight),
                            mAdapter.getItemCount() - 1);
                    intent = new Intent(getActivity(), MusicDetailActivity.class);
                    intent.putExtra("KEY_OPUS_ID", mAdapter.getItem(position).opus_id);
                    ((MainActivity) getActivity()).startActivityForResult(intent, 1001);
                }
                break;
        }
    }

    /**
     * Shows the content and hides the loader, then handles three cases: no model shows the network
     * toast, a code other than 200 toasts the model, and a 200 with data fills both adapters.
     */
    private void refreshData() {
        mTitle.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mJump.setVisibility(View.GONE);
        if (mCreationPageInfoModel != null) {
            if (mCreationPageInfoModel.code == 200) {
                if (mCreationPageInfoModel.data != null) {
                    mAdapter.refreshData(mCreationPageInfoModel.data.coopOpus);
                    mPagerAdapter.refreshData(mCreationPageInfoModel.data.banners);
                    // Auto-advance only starts when there is more than one banner page.
                    if (mPagerAdapter.getCount() > 1) {
                        nextPagerImage();
                    }
                }
            } else {
                ToastUtil.toast(getContext(), mCreationPageInfoModel);
            }
        } else {
            ToastUtil.toast(getContext(), R.string.net_not_work);
        }
    }

    /**
     * Advances one page and schedules the next call DURATION_PAGER_CHANGE ms later, so the chain
     * repeats until onPause removes MSG_NEXT_IMAGE.
     */
    private void nextPagerImage() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        mHandler.sendEmptyMessageDelayed(MSG_NEXT_IMAGE, DURATION_PAGER_CHANGE);
    }

    /**
     * Replaces ViewPager's private mScroller by reflection with a ViewPagerScroller using an
     * overshoot interpolator and the given duration; if the field is not found, the trace is
     * printed and the default scroller stays.
     */
    private void setViewPagerScrollSpeed(ViewPager viewPager, int duration) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            ViewPagerScroller pagerScroller = new ViewPagerScroller(viewPager.getContext(), new OvershootInterpolator(0.6f));
            scroller.set(viewPager, pagerScroller);
            pagerScroller.setDuration(duration);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner chain while the fragment is not visible; a pending MSG_REFRESH_DATA is
        // left queued.
        mHandler.removeMessages(MSG_NEXT_IMAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the auto-advance chain on return when banners are loaded.
        if (mPagerAdapter.getCount() > 1) {
            nextPagerImage();
        }
    }

    /**
     * Holds the fragment through a WeakReference, so delayed messages do not keep it reachable;
     * once it is collected, messages are dropped.
     */
    private static final class MyHandler extends Handler {

        private WeakReference<CreationFragment> mWeakReference;

        public MyHandler(CreationFragment fragment) {
            super();
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                CreationFragment fragment = mWeakReference.get();
                if (fragment != null) {
                    switch (msg.what) {
                        case MSG_NEXT_IMAGE:
                            fragment.nextPagerImage();
                            break;
                        case MSG_REFRESH_DATA:
                            fragment.refreshData();
                            break;
                    }
                }
            }
        }
    }
}
