/*
 * Builds the discovery screen: a search bar whose hint is a random hot keyword, a receive button
 * that opens a web page, and a sliding tab strip bound to a pager of DiscoveryItemFragment pages.
 * getData fetches the channels. On success it stores them as TopicBean rows on a background pool
 * and, when isSafeNext allows, setData rebuilds the titles and pages, routes each page's
 * drill-task callbacks back here and picks the starting tab. Both tab clicks and page swipes go
 * through pauseLastTab, which hands video playback from the previous page, remembered in
 * mLastPosition, to the new one. Touches, hidden-state changes and activity results are passed on
 * to a page, and drill-task callbacks are relayed to the listener given to setOnDrillTaskListener.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.home.SearchBeforActivity;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.bean.ChannelData;
import com.fenrevex.intelligentmusic.bean.DiscoveryChannelModel;
import com.fenrevex.intelligentmusic.bean.greendao.TopicBean;
import com.fenrevex.intelligentmusic.bean.net.HotkeyResponse;
import com.fenrevex.intelligentmusic.db.ThreadUtil;
import com.fenrevex.intelligentmusic.greendao.TopicBeanDao;
import com.fenrevex.intelligentmusic.myinterface.OnDrillTaskListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.view.viewgroup.NoScrollViewPager;
import com.fenrevex.intelligentmusic.view.viewgroup.SundDrillFloatView;
import com.fenrevex.intelligentmusic.view.viewgroup.tablayout.SlidingTabLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.tablayout.listener.OnTabSelectListener;
import com.fenrevex.intelligentmusic.view.widget.CircleProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Observer;

public class DiscoveryFragment extends BaseFragment implements OnDrillTaskListener {

    /**
     * Bundle key under which onSaveInstanceState stores the selected tab index.
     */
    private static final String KEY_INDEX = "KEY_INDEX";
    private TextView mSearchHint;
    private SundDrillFloatView mFloatWindow;
    private boolean notFirst = false;
    public NoScrollViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private int mPosition = -1;
    /**
     * Pages in the same order as mTitles; it stays null until setData first runs, so its readers
     * null-check it or catch the failure.
     */
    private List<Fragment> mItemFragments;
    private ArrayList<String> mTitles;
    /**
     * Index of the page whose video was last started; -1 until the first selection, and read by
     * pauseLastTab, dispatchTouchEvent and startAutoPlay.
     */
    private int mLastPosition = -1;
    private CircleProgress mProgress;
    private ImageView ivDrill;
    private TextView tvDrill;
    private int playState;
    private ImageView imgReceive;
    /**
     * Receives the drill-task callbacks relayed from the pages; while it is null they are dropped.
     */
    private OnDrillTaskListener mOnDrillTaskListener;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Depends on initView(View) having already assigned mTabLayout.
        outState.putInt(KEY_INDEX, mTabLayout.getCurrentTab());
    }

    @Override
    protected void initView(View view) {
        View searchLayout = view.findViewById(R.id.search_layout);

        mSearchHint = (TextView) view.findViewById(R.id.search_hint_text);
        searchLayout.setOnClickListener(view1 -> {
            if (isSafeNext()) {
                Intent intent = new Intent(mContext, SearchBeforActivity.class);
                startActivity(intent);
            }
        });

        mTabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        mTabLayout.setColors(
                new int[]{getResources().getColor(R.color.tab_indicator_color_first),
                        getResources().getColor(R.color.tab_indicator_color_end)});
        // Tab clicks and page swipes both end in pauseLastTab, so the video handoff happens
        // however the page changes.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                LogUtil.e("pager tab onTabSelect:" + position);
                pauseLastTab(position);
            }

            @Override
            public void onTabReselect(int position) {
                LogUtil.e("pager tab onTabReselect:" + position);
            }
        });

        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setNoScroll(false);
        // Only a starting value; setData raises the limit to the tab count minus one once the
        // pages exist.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                LogUtil.e("mViewPager", "position------" + i);
            }

            @Override
            public void onPageSelected(int i) {
                LogUtil.e("mViewPager", "position------" + i);
                pauseLastTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                LogUtil.e("mViewPager", "state------" + i);
            }
        });

        imgReceive = view.findViewById(R.id.img_receive);

        imgReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login flag defaults to false when it was never stored; the cast requires the
                // host activity to be MainActivity.
                Boolean value = SharedPrefsHelper.getValue("isLogin", false);
                WebViewJsActivity.startReceiveYzWeb((MainActivity) getActivity(), getResources().getString(R.string.ling_yin_zuan), value);

            }
        });

        // 8: SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        if (isSafeNext() && getActivity().getRequestedOrientation() != 8) {
            // Channels are not loaded while the activity requests reverse landscape, but the
            // hot-keyword request below still runs.
            getData();
        }
        getHotSearch();
        double random = Math.random();
    }

    /**
     * Any exception here, such as mItemFragments still being null or a host that is not
     * MainActivity, is printed and swallowed. If pausing the old page throws, mLastPosition keeps
     * its old value; once it is set, a later failure still leaves the new position recorded.
     */
    private void pauseLastTab(int position) {
        try {
            if (mLastPosition > -1) {
                ((DiscoveryItemFragment) mItemFragments.get(mLastPosition)).pauseVideo();
            }
            mLastPosition = position;
            ((MainActivity)getActivity()).resetFlotProgress();
            ((DiscoveryItemFragment) mItemFragments.get(position)).startVideo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-200 code shows the model's own toast, while a null result or a network error shows the
     * generic retry message.
     */
    public void getData() {
        APIService.getChannel(new Observer<DiscoveryChannelModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                toast(mContext.getString(R.string.net_error_try_again));
            }

            @Override
            public void onNext(DiscoveryChannelModel channelModel) {
                if (channelModel != null) {
                    if (channelModel.code == 200) {
                        if (channelModel.data != null) {
                            //将数据存入数据库
                            setTopicsData(channelModel.data);
                        }
                        // The topics above are stored even when this check fails, because storing
                        // them touches no views.
                        if (isSafeNext()) {

                            setData(channelModel);
                        }
                    } else {
                        toast(channelModel);
                    }
                } else {
                    toast(mContext.getString(R.string.net_error_try_again));
                }
            }
        });

    }

    private void setTopicsData(ArrayList<ChannelData> data) {
        // Runs on the upload pool: all rows are deleted, then one row is inserted per channel, so
        // the table mirrors the latest response. A non-numeric id makes Long.parseLong throw on
        // that worker thread, which stops the loop and leaves only the rows inserted so far.
        ThreadUtil.getInstance().getFixedThreadPoolUpload().execute(new Runnable() {
            @Override
            public void run() {

                TopicBeanDao topicBeanDao = MyApplication.getInstance().getTopicSession().getTopicBeanDao();
                //删除所有的话题信息
                topicBeanDao.deleteAll();
                Log.e("DiscovertFragment", "aaaaa" );
                for (ChannelData musicMulti : data) {
                    TopicBean topicBean = new TopicBean();
                    topicBean.id = Long.parseLong(musicMulti.id);
                    topicBean.name = musicMulti.name;
                    topicBean.banners = musicMulti.banners;
                    topicBeanDao.insert(topicBean);
                }
            }
        });
    }

    /**
     * Clears and refills the existing lists rather than replacing them. An optional follow channel
     * comes first: its first entry becomes tab 0, with defPosition 0 when isSelect is "1" and -1
     * otherwise. Without it defPosition stays -2. One page per data channel follows, titled from
     * getTitles.
     */
    private void setData(DiscoveryChannelModel channelModel) {
        if (mItemFragments != null) {
            mItemFragments.clear();
        } else {
            mItemFragments = new ArrayList<Fragment>();
        }
        if (mTitles != null) {
            mTitles.clear();
        } else
            mTitles = new ArrayList<String>();
        int defPosition = -2;
        if ((null != channelModel.follow && channelModel.follow.size() > 0)) {
            mTitles.add(channelModel.follow.get(0).name);
            if ("1".equals(channelModel.follow.get(0).isSelect)) {
                defPosition = 0;
            } else
                defPosition = -1;
            mItemFragments.add(DiscoveryItemFragment.getInstance(channelModel.follow.get(0).id, true));
        }
        mTitles.addAll(channelModel.getTitles());
        if (channelModel.data.size() > 0) {
            for (int i = 0; i < channelModel.data.size(); i++) {
                mItemFragments.add(DiscoveryItemFragment.getInstance(channelModel.data.get(i).id, false));
            }
        }

        // Every page reports drill tasks to this fragment and gets the banners of the channel
        // whose id matches; the follow page gets banners only if its id also appears in data.
        for (Fragment mItemFragment : mItemFragments) {

            DiscoveryItemFragment fragment = (DiscoveryItemFragment) mItemFragment;
            fragment.setOnDrillTaskListener(this);
            for (ChannelData channelDatum : channelModel.data) {
                if (fragment.mChannelId.equals(channelDatum.id))
                    fragment.setTopics(channelDatum.banners);
            }
        }

        mTabLayout.setViewPager(mViewPager, mTitles, getActivity(), mItemFragments);
        // A follow tab shifts the server index by one. Example: follow present, isSelect "0",
        // index 2 gives index 3 and defPosition max(-1, 3) = 3, the third data channel. Without
        // follow, an index of 5 with 4 tabs is out of range, so tab 0 is selected.
        if (defPosition > -2) {
            channelModel.index++;
        }
        defPosition = Math.max(defPosition, channelModel.index);
        if (defPosition < mTabLayout.getTabCount()) {
            mTabLayout.setCurrentTab(defPosition);
        } else {
            mTabLayout.setCurrentTab(0);
        }
        // Keeps every page alive; with a single tab the value is 0, which ViewPager raises to 1.
        mViewPager.setOffscreenPageLimit(mTabLayout.getTabCount() - 1);
    }

    /**
     * 选择顶部tab
     */
    public void setSelectTab(int position) {
        // Does nothing before the tabs are built or when that tab is already selected.
        if (mTabLayout != null && position != mTabLayout.getCurrentTab()) {
            mTabLayout.setCurrentTab(position);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Passes the change on to the visible page only; mItemFragments must be indexable by the
        // tab layout's current tab.
        if (mItemFragments != null) {
            mItemFragments.get(mTabLayout.getCurrentTab()).onHiddenChanged(hidden);

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The last-started page sees each touch before normal dispatch; its return value is
            // ignored and its failures are swallowed.
            if (null != mItemFragments && mLastPosition > -1) {
                ((DiscoveryItemFragment) mItemFragments.get(mLastPosition)).dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentOrientation = newConfig.orientation;
    }

    @Override
    public void onActivityResult(int refresh, int resultCode, Intent data) {
        super.onActivityResult(refresh, resultCode, data);

        try {
            if (mItemFragments != null) {
                // The current page gets the result first, and errors there are swallowed. Then,
                // for request 400 with RESULT_OK and a true "discover" extra, the main activity
                // switches to the discovery fragment through its static instance.
                mItemFragments.get(mTabLayout.getCurrentTab()).onActivityResult(refresh, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (refresh) {
            case 400:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getBooleanExtra("discover", false)) {
                        MainActivity.mainInstance.selectDiscovFragment();
                    }
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getHotSearch() {
        APIService.hotkey(new Observer<HotkeyResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast(mContext.getString(R.string.net_error_try_again));
                e.printStackTrace();
            }

            @Override
            public void onNext(HotkeyResponse response) {
                // The hint is drawn uniformly from the list: nextInt(5) yields an index from 0 to
                // 4. Any failure falls back to the R.string.search text, and other responses, null
                // included, go to toast.
                if (response != null && response.code == 200 && response.data != null && response.data.size() > 0) {
                    Random dom = new Random();
                    try {
                        mSearchHint.setText(response.data.get(dom.nextInt(response.data.size())).name);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mSearchHint.setText(R.string.search);
                    }
                } else
                    toast(response);
            }
        });
    }

    /**
     * Restarts the video of the last-started page; does nothing before any page has been selected.
     */
    public void startAutoPlay() {
        if (mItemFragments != null && mLastPosition > -1 && mItemFragments.get(mLastPosition) != null) {

            ((DiscoveryItemFragment) mItemFragments.get(mLastPosition)).startVideo();
        }
    }

    /**
     * The three drill-task callbacks arrive from the pages wired in setData and are relayed
     * unchanged.
     */
    @Override
    public void onPlayProgress(boolean isPlay, long time, long totalTime) {
        if (mOnDrillTaskListener != null) {

            mOnDrillTaskListener.onPlayProgress(isPlay, time, totalTime);
        }

    }

    @Override
    public void onTaskState(int state, boolean isRepeat) {
        if (mOnDrillTaskListener != null) {
            mOnDrillTaskListener.onTaskState(state, isRepeat);
        }
    }

    @Override
    public void onPlayState(int playState, boolean isRepeat, int adOpen) {
        if (mOnDrillTaskListener != null) {
            mOnDrillTaskListener.onPlayState(playState, isRepeat, adOpen);
        }
    }

    public void setOnDrillTaskListener(OnDrillTaskListener mOnDrillTaskListener) {
        this.mOnDrillTaskListener = mOnDrillTaskListener;
    }
}
