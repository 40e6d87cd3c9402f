/*
 * Shows a panel for picking background music for a recording, with a main list under tabs for hot,
 * collected and used tracks, a grid of genres, a details list for genre tracks and search results,
 * and a wave bar for choosing a start point. Tapping a track finds its cached file, downloading it
 * if needed, then prepares a MediaPlayer. Once the player or the wave bar reports ready, a handler
 * runnable plays the slice from mStartTime for mLoopTime milliseconds and repeats it. The player
 * exists only while the view is attached, and visibility changes pause or resume it. Confirming
 * the wave bar passes the track and its start time to OnMusicSelectListener.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effects.audiomix;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.aliyun.svideo.base.widget.beauty.animation.AnimUitls;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.MusicChooseDetailsAdapter;
import com.fenrevex.intelligentmusic.adapter.MusicStyleAdapter;
import com.fenrevex.intelligentmusic.adapter.SelectMusicBgAdapter;
import com.fenrevex.intelligentmusic.adapter.SelectMusicFirstAdapter;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.RecommenStyleBean;
import com.fenrevex.intelligentmusic.bean.RecommendMusicModel;
import com.fenrevex.intelligentmusic.bean.RecommendOpusModel;
import com.fenrevex.intelligentmusic.bean.net.RecommendMusicResponse;
import com.fenrevex.intelligentmusic.bean.net.SearchOpusVideoResponse;
import com.fenrevex.intelligentmusic.myinterface.onCollectionClickListener;
import com.fenrevex.intelligentmusic.myinterface.onMusicSelectListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.FileUtils;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.view.alivcvideo.musiccrop.CutMusicRecycleViewAdapter;
import com.fenrevex.intelligentmusic.view.alivcvideo.musiccrop.MusicWaveBar;
import com.fenrevex.intelligentmusic.view.pathText.JumpView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.zhouyou.http.EasyHttp;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import rx.Observer;

/**
 * 选择背景音乐view
 */

public class NewMusicChooseView extends LinearLayout implements MediaPlayer.OnPreparedListener, SelectMusicBgAdapter.OnMusicSelectListener
        , onMusicSelectListener, onCollectionClickListener, View.OnClickListener {
    private static final String TAG = NewMusicChooseView.class.getSimpleName();
    private MusicWaveBar mMusicWavBar;
    private RecyclerView mMusicListView;
    private View mTopView;
    private JumpView mJumpView;
    private MediaPlayer mMediaPlayer;
    /**
     * Bound to the main looper, so download and playback callbacks posted through it run on the UI
     * thread before they touch views or the player.
     */
    private Handler mPlayHandler = new Handler(Looper.getMainLooper());
    private boolean isViewAttached;
    private boolean isVisible;
    /**
     * Start of the played slice in milliseconds, the unit used by seekTo; item start_time values
     * in seconds are multiplied by 1000 before they land here.
     */
    private int mStartTime;
    private int mRecordTime;
    /**
     * Length of one playback slice: the shorter of the track duration and mRecordTime, set in
     * onPrepare. While it is 0 the loop runnable does nothing.
     */
    private int mLoopTime;
    /**
     * Milliseconds already played in the current slice when playback was paused, so a resume waits
     * only for the rest of the slice.
     */
    private int playedTime;
    private RecommendOpusModel mSelectMusic;
    /**
     * Set by the wave bar's prepared callback and, with mMediaPrepare, cleared on each new track
     * click; either flag lets onPrepare start playback.
     */
    private boolean mWavBarPrepare;
    private boolean mMediaPrepare;
    private OnMusicSelectListener mOnMusicSelectListener;
    /**
     * Download started for the last clicked track; it is cancelled when another uncached track is
     * clicked, so only one download runs at a time from here.
     */
    private Disposable mLastTask;
    private View headerView;
    private RecyclerView recyclerView_style;
    private MusicStyleAdapter musicStyleAdapter;
    private RelativeLayout rlHotMusicList;
    private RelativeLayout rlShouCang;
    private RelativeLayout rlYongGuo;
    private View emptyView;
    private ImageView ivHotMusicList;
    private ImageView ivShouCang;
    private ImageView ivYongGuo;
    /**
     * Active tab of the main list: 0 hot, 1 collected, 2 used. It is also sent as the songPid of
     * list requests.
     */
    private int mSelectIndex = 0;
    /**
     * Page counter for load-more on the main list; reset to 0 by each first-page load and
     * pre-incremented before each load-more request.
     */
    private int mPage = 0;
    /**
     * Paging key from the last list response; load-more runs only while it is non-empty, and the
     * collected tab sends it back as the request key.
     */
    private String nextKey;
    private String mMoodLabel;
    private LinearLayout llSearch;
    private EditText mSearchInputView;
    private View mSearchActionView;
    private View mBack;
    private LRecyclerView mDetailsView;
    private MusicChooseDetailsAdapter mDetailsAdapter;
    /**
     * Picks what the details list's refresh and load-more listeners reload; 0 makes both do
     * nothing.
     */
    private int mDetailType;//0:无,1:音乐风格,2:搜索结果
    private RecommendOpusModel mStyleModel;
    /**
     * Next page of the open genre to request; reset on refresh and advanced after each genre
     * response.
     */
    private int mStylePage;
    private View mEmptyView;
    private TextView tvTitle;

    public NewMusicChooseView(Context context) {
        super(context);
        init();
    }

    public NewMusicChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewMusicChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        initView();
    }

    SelectMusicFirstAdapter mMusicAdapter;

    /**
     * Loads the genre grid and then the first page of the hot list. It does nothing when the main
     * list already has items and the wave bar already holds a music info, so reopening the panel
     * keeps what was loaded.
     */
    public void initData() {
        //用于判断接口是否请求成功
        if (mMusicAdapter.getItemCount() <= 0 || mMusicWavBar.getMusicInfo() == null) {
            //显示加载动画
            mJumpView.startAnimation();
            mMusicListView.setVisibility(GONE);
            //请求风格接口
            APIService.getSongGenre(new Observer<RecommenStyleBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    ToastUtil.toast(getContext(), R.string.net_error_try_again);
                    mJumpView.stopAnimation();
                    mEmptyView.setVisibility(VISIBLE);
                    mMusicListView.setVisibility(GONE);
                }

                @Override
                public void onNext(RecommenStyleBean recommendMusicResponse) {
                    // Genres go into the header grid first, then the hot tab is highlighted and
                    // its first page is requested with songPid 0 and key "0".
                    musicStyleAdapter.refreshData(recommendMusicResponse.data);
                    //默认选中第一项
                    changeHederSelect(0);
                    //默认请求热门列表
                    getSongList(0, 0, "0");
                }
            });
        }
    }

    /**
     * 上拉加载更多
     */
    private void getSongListMore(int page, int songPid, String suKey) {
        //此接口控制在第一页，因为根据key为判断参数所以第一页时不需要上拉加载更多
        if (page == 0) {
            return;
        }
        APIService.getSongList(new Observer<RecommenStyleBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.toast(getContext(), R.string.net_error_try_again);
                mMusicAdapter.loadMoreFail();
            }

            @Override
            public void onNext(RecommenStyleBean recommendMusicResponse) {
                // An empty page ends load-more; passing false keeps the end footer on screen
                // instead of hiding it.
                if (recommendMusicResponse == null || recommendMusicResponse.data == null || recommendMusicResponse.data.size() == 0) {
                    mMusicAdapter.loadMoreEnd(false);
                    return;
                }
                mMusicAdapter.addData(recommendMusicResponse.data);
                mMusicAdapter.loadMoreComplete();
                //只有收藏列表根据nextKey判断
                if (mSelectIndex == 1) {
                    //如果接口返回nextKey表示还有数据，否则已经到底了
                    if (!TextUtils.isEmpty(recommendMusicResponse.nextKey)) {
                        nextKey = recommendMusicResponse.nextKey;
                    } else {
                        //如果没有数据了提示无数据
                        mMusicAdapter.loadMoreEnd(true);
                        //查询无数据后page不增加
                        mPage--;
                    }
                }
            }
        }, page, songPid, suKey);
    }

    /**
     * 默认展示数据,模仿APP加载方式进行数据列表类型判断
     */
    private void getSongList(int page, int songPid, String suKey) {
        // Loads page 0 of the tab passed as songPid and replaces the main list's data; the
        // response checks read mSelectIndex, which selectTab has already updated by the time the
        // reply arrives.
        APIService.getSongList(new Observer<RecommenStyleBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.toast(getContext(), R.string.net_error_try_again);
                mJumpView.stopAnimation();
            }

            @Override
            public void onNext(RecommenStyleBean recommendMusicResponse) {

                if (recommendMusicResponse != null) {
                    // A fresh first page restarts paging, so the next load-more asks for page 1.
                    mPage = 0;
                    mJumpView.stopAnimation();
                    if (recommendMusicResponse.data != null && recommendMusicResponse.data.size() > 0) {
                        mMusicAdapter.refreshData(recommendMusicResponse.data);
                    } else {
                        // With no rows the adapter gets the tab index, so it can show the empty
                        // state for that tab.
                        mMusicAdapter.refreshEmpty(recommendMusicResponse.data, mSelectIndex);
                    }
                    //如果接口返回nextKey表示还有数据，否则已经到底了
                    if (!TextUtils.isEmpty(recommendMusicResponse.nextKey)) {
                        nextKey = recommendMusicResponse.nextKey;
                    } else {
                        // No key means nothing beyond this page, so the load-more footer is
                        // hidden; the true argument hides it instead of showing an end marker.
                        mMusicAdapter.loadMoreEnd(true);
                    }
                } else {
                    mMusicAdapter.refreshEmpty(new ArrayList<>(), mSelectIndex);
                    mMusicAdapter.loadMoreEnd(true);
                }
                // The main list is shown and the empty view hidden on each response, including a
                // null one, because the adapter now shows its own empty state.
                mMusicListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(GONE);
            }
        }, page, songPid, suKey);
    }

    /**
     * 切换头部的显示状态
     *
     * @param index 点击的tab
     */
    public void changeHederSelect(int index) {
        switch (index) {
            case 0:
                ivHotMusicList.setVisibility(VISIBLE);
                ivShouCang.setVisibility(GONE);
                ivYongGuo.setVisibility(GONE);
                break;
            case 1:
                ivHotMusicList.setVisibility(GONE);
                ivShouCang.setVisibility(VISIBLE);
                ivYongGuo.setVisibility(GONE);
                break;
            case 2:
                ivHotMusicList.setVisibility(GONE);
                ivShouCang.setVisibility(GONE);
                ivYongGuo.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 获取推荐音乐
     */
    private void getRecommendMusic() {
        APIService.recommendMusic(new Observer<RecommendMusicResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtil.toast(getContext(), R.string.net_error_try_again);
                mJumpView.stopAnimation();
                mEmptyView.setVisibility(VISIBLE);
                mMusicListView.setVisibility(GONE);
            }

            @Override
            public void onNext(RecommendMusicResponse response) {
                mJumpView.stopAnimation();
                // On a null or non-200 reply the response goes to the toast helper and both lists
                // keep their old data.
                if (response == null || response.code != 200) {
                    com.fenrevex.intelligentmusic.utils.view.ToastUtil.toast(getContext(), response);
                } else {
                    musicStyleAdapter.refreshData(response.data.genres);
                    mMusicAdapter.refreshData(response.data.hostList);
                }
                if (mMusicAdapter.getItemCount() > 0) {
                    mMusicListView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(GONE);
                } else {
                    mMusicListView.setVisibility(GONE);
                    mEmptyView.setVisibility(VISIBLE);
                }

            }
        }, mMoodLabel);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        isViewAttached = true;
        setVisibleStatus(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Visibility is cleared before the attached flag so setVisibleStatus can still pause the
        // player and store playedTime; the loop runnable is removed before release so no queued
        // run reaches the freed player.
        setVisibleStatus(false);
        isViewAttached = false;
        mPlayHandler.removeCallbacks(mMusicRunnable);
        mMediaPlayer.stop();
        mMediaPlayer.release();
        // Null tells the loop runnable and onMusicClick that there is no player until the next
        // attach.
        mMediaPlayer = null;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.new_music_choose_view, this, true);
        mTopView = findViewById(R.id.top_view);
        llSearch = findViewById(R.id.ll_search);
        tvTitle = findViewById(R.id.tv_title);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSearchInputView = findViewById(R.id.edit_search);
        // The keyboard's search action and the search button both start a fresh search; returning
        // false leaves the editor's default handling in place.
        mSearchInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch(true);
                }
                return false;
            }
        });
        mSearchActionView = findViewById(R.id.tv_search);
        mSearchActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch(true);
            }
        });
        mJumpView = findViewById(R.id.jump);
        mJumpView.setMode(11);
        mJumpView.setVisibility(GONE);
        mEmptyView = findViewById(R.id.empty_view);
        mMusicWavBar = ((MusicWaveBar) findViewById(R.id.music_wave_bar));
        mMusicWavBar.setConfirmText(getResources().getString(R.string.select));
        // The wave bar's readiness is its own flag; onPrepare starts playback as soon as either
        // the wave bar or the player is ready.
        mMusicWavBar.setOnPreparedListener(new CutMusicRecycleViewAdapter.OnPreparedListener() {
            @Override
            public void onPrepared() {
                mWavBarPrepare = true;
                onPrepare();
            }
        });
        mMusicWavBar.setOnConfirmListener(new MusicWaveBar.OnMusicWaveControlListener() {
            @Override
            public void onConfirm(int startTime) {
                // The chosen start is kept and forwarded with the selected track; mSelectMusic may
                // still be null if no track was clicked.
                mStartTime = startTime;
                LogUtil.e("selectmusic 1 : " + startTime + ", " + mSelectMusic);
                if (mOnMusicSelectListener != null) {
                    mOnMusicSelectListener.onMusicSelect(mSelectMusic, startTime);
                }
            }

            @Override
            public void onControlClick() {
                // Toggles playback. Resuming waits only for what is left of the slice: with
                // mLoopTime 15000 and playedTime 6000, the runnable restarts the slice 9000 ms
                // later.
                if (mMediaPlayer.isPlaying()) {
                    pauseMedia();
                } else {
                    mMediaPlayer.start();
                    mPlayHandler.postDelayed(mMusicRunnable, mLoopTime - playedTime);
                }
            }

            // Dragging the wave bar sets a new start, updates its label and marker, and restarts
            // the slice from that point 100 ms later, since the runnable seeks to mStartTime
            // before playing.
            @Override
            public void onScrollChange(int scrollX, int startTime) {
                mStartTime = startTime;
                LogUtil.e("cutmusic startTime:" + mStartTime);
                mMusicWavBar.setStartTime(TimeUtils.getSheetMusicTime(mStartTime) + getContext().getResources().getString(R.string.start));
                mMusicWavBar.setStartPosition(mStartTime);
                mPlayHandler.removeCallbacks(mMusicRunnable);
                mMusicWavBar.pauseAnimation();
                mPlayHandler.postDelayed(mMusicRunnable, 100);
                if (mOnMusicSelectListener != null) {
                    mOnMusicSelectListener.onScrollChange(mSelectMusic, startTime);
                }
            }
        });
        mDetailsView = findViewById(R.id.style_grid);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mDetailsView.setFooterViewHint(getResources().getString(R.string.loading_text), getResources().getString(R.string.no_more_data), getResources().getString(R.string.net_error_try_again));
        mDetailsView.setFooterViewColor(R.color.indicator_color, R.color.indicator_color, R.color.main_color);
        mDetailsView.setHeaderViewColor(R.color.colorPurple, android.R.color.white, R.color.main_color);
        mDetailsView.setLayoutManager(gridLayoutManager);
        mDetailsAdapter = new MusicChooseDetailsAdapter(getContext());
        mDetailsAdapter.setHasStableIds(true);
        mDetailsAdapter.setOnMusicSelectListener(this);
        mDetailsAdapter.setOnCollectionClickListener(this);
        mDetailsView.setAdapter(new LRecyclerViewAdapter(mDetailsAdapter));
        mDetailsView.setPullRefreshEnabled(true);
        // Pull-to-refresh reloads page 0 of whatever the details list shows: the search for type
        // 2, the genre for type 1.
        mDetailsView.setOnRefreshListener(() -> {
            //按当前详情类型刷新
            if (mDetailType == 2) {
                onSearch(true);
            } else if (mDetailType == 1) {
                loadGenreMusic(true);
            }
        });
        mDetailsView.setLoadMoreEnabled(true);
        // Load-more fetches the next chunk: search uses the current item count as its offset,
        // genres use mStylePage.
        mDetailsView.setOnLoadMoreListener(() -> {
            LogUtil.e("details loadmore, mDetailType:" + mDetailType + ", " + mStylePage + ", " + mStyleModel);
            if (mDetailType == 2) {
                onSearch(false);
            } else if (mDetailType == 1) {
                loadGenreMusic(false);
            }
        });
        mMusicListView = ((RecyclerView) findViewById(R.id.elistview));
        mMusicListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The header holds the three tab rows and the genre grid, so every adapter position in the
        // main list is one higher than its data index.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_selec_music, mMusicListView, false);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, mMusicListView, false);
        recyclerView_style = headerView.findViewById(R.id.recyclerview_style);
        rlHotMusicList = headerView.findViewById(R.id.rl_hot_music_list);
        rlShouCang = headerView.findViewById(R.id.rl_shou_cang);
        rlYongGuo = headerView.findViewById(R.id.rl_yong_guo);
        ivHotMusicList = headerView.findViewById(R.id.iv_hot_music_list);
        ivShouCang = headerView.findViewById(R.id.iv_shou_cang);
        ivYongGuo = headerView.findViewById(R.id.iv_yong_guo);

        // Genres are laid out three per row; picking one comes back through onMusicSelect and
        // opens the details list.
        recyclerView_style.setLayoutManager(new GridLayoutManager(getContext(), 3));
        musicStyleAdapter = new MusicStyleAdapter(R.layout.item_music_style);
        musicStyleAdapter.setOnStyleSelectListener(this);
        rlHotMusicList.setOnClickListener(this);
        rlShouCang.setOnClickListener(this);
        rlYongGuo.setOnClickListener(this);

        recyclerView_style.setAdapter(musicStyleAdapter);

        mMusicAdapter = new SelectMusicFirstAdapter();
        mMusicAdapter.addHeaderView(headerView);
        mMusicAdapter.disableLoadMoreIfNotFullPage(mMusicListView);
        mMusicAdapter.setOnMusicSelectListener(this);
        mMusicAdapter.setOnCollectionClickListener(this);
        mMusicAdapter.setEnableLoadMore(true);
        // Load-more on the main list runs only while a paging key is held; the collected tab sends
        // that key, the other tabs send "0" and rely on the page number.
        mMusicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!TextUtils.isEmpty(nextKey)) {
                    //上拉加载更多
                    getSongListMore(++mPage, mSelectIndex, mSelectIndex == 1 ? nextKey : "0");
                }
            }
        });
        mMusicListView.setAdapter(mMusicAdapter);
    }

    /**
     * Fills both lists and the wave bar from data already loaded elsewhere; nothing changes when
     * aliyunMusicInfo is null. start_time is read as whole seconds, so "12" becomes 12000 ms, and
     * a non-numeric value makes parseInt throw NumberFormatException.
     */
    public void refreshData(RecommendMusicModel response, RecommendOpusModel aliyunMusicInfo) {
        if (mMusicAdapter != null && aliyunMusicInfo != null) {
            mMusicAdapter.refreshData(response.hostList);
            musicStyleAdapter.refreshData(response.genres);
        }

        if (mMusicWavBar != null && aliyunMusicInfo != null) {
            mMusicWavBar.setMusicInfo(aliyunMusicInfo, Integer.parseInt(aliyunMusicInfo.start_time) * 1000);
        }
    }

    public void setMusicInfo() {

    }


    /**
     * Swaps the main list and search bar for the genre's title and the details list, starts the
     * loading animation, then loads page 0 of that genre.
     */
    private void showStyleGrid(RecommendOpusModel recommendOpusModel) {
        mMusicListView.setVisibility(GONE);
        llSearch.setVisibility(GONE);
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setText(recommendOpusModel.name);
        mJumpView.startAnimation();
        mDetailType = 1;
        mStyleModel = recommendOpusModel;
        loadGenreMusic(true);
    }

    /**
     * Requests one page of tracks for the open genre. refresh restarts at page 0 and clears the
     * no-more state; otherwise the page stored by the last reply is used.
     */
    private void loadGenreMusic(boolean refresh) {
        if (mStyleModel == null) {
            return;
        }
        if (refresh) {
            mStylePage = 0;
            mDetailsView.setNoMore(false);
        }
        APIService.getMusicByGenre(new Observer<SearchOpusVideoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SearchOpusVideoResponse response) {
                LogUtil.e("details loadmore, response:" + response.data);
                // A missing or empty page marks the details list as having no more data; otherwise
                // the rows and the refresh flag go to the adapter.
                if (response == null || response.code != 200 || response.data == null || response.data.isEmpty()) {
                    mDetailsView.setNoMore(true);
                } else {
                    mDetailsAdapter.refreshData(refresh, response.data);
                    mDetailsView.setNoMore(false);
                    mDetailsView.refreshComplete();
                }

                showDetailsAnimation();
                // The page counter advances after each reply, including an empty one.
                mStylePage++;
            }
        }, mStyleModel.id, Integer.toString(mStylePage));
    }

    /**
     * Runs only while the details list is hidden, so later pages and refreshes do not replay the
     * animation. When the animation ends, the loading view stops and either the details list or
     * the empty view is shown, depending on whether the adapter has items.
     */
    private void showDetailsAnimation() {
        if (mDetailsView.getVisibility() == GONE) {
            AnimUitls.startAppearAnimX(mDetailsView, () -> {
                mJumpView.stopAnimation();
                mMusicListView.setVisibility(GONE);
                if (mDetailsAdapter.getItemCount() > 0) {
                    mDetailsView.setVisibility(VISIBLE);
                    mEmptyView.setVisibility(GONE);
                } else {
                    mDetailsView.setVisibility(GONE);
                    mEmptyView.setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * Type 0 is set first so the refresh and load-more listeners stop reloading once the panel
     * closes; the search text is cleared so the next search starts empty.
     */
    private void hideDetailsAnimation() {
        mDetailType = 0;
        mSearchInputView.setText("");
        AnimUitls.startDisappearAnimX(mDetailsView, () -> {
            mDetailsView.setVisibility(GONE);
            mMusicListView.setVisibility(VISIBLE);
            llSearch.setVisibility(VISIBLE);
            tvTitle.setVisibility(GONE);
        });
    }

    /**
     * Searches tracks by the typed word. An empty box returns before any view changes, and the
     * main list is hidden with the loading animation started only when coming from the main list.
     */
    private void onSearch(boolean refresh) {
        String word = mSearchInputView.getText().toString();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        mDetailType = 2;
        if (mMusicListView.getVisibility() == VISIBLE) {
            mMusicListView.setVisibility(GONE);
            mJumpView.startAnimation();
        }
        if (refresh) {
            mDetailsView.setNoMore(false);
        }
        // The offset is 0 on refresh, otherwise the number of rows already loaded: with 20 rows
        // shown, the next request starts at "20" and asks for 20 more.
        String endIndex = refresh ? "0" : Integer.toString(mDetailsAdapter.getItemCount());
        // Text made only of whitespace stops here, after the detail type has been set, so no
        // request is sent for it.
        if (mSearchInputView == null || TextUtils.isEmpty(mSearchInputView.getText()) || TextUtils.isEmpty(word.trim())) {
            //搜索内容不能为空
            return;
        }

        APIService.searchOpusVedio(new Observer<SearchOpusVideoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SearchOpusVideoResponse response) {
                if (response == null || response.code != 200 || response.data == null || response.data.isEmpty()) {
                    mDetailsView.setNoMore(true);
                } else {
                    mDetailsAdapter.refreshData(refresh, response.data);
                    mDetailsView.setNoMore(false);
                    mDetailsView.refreshComplete();
                }
                showDetailsAnimation();
            }
        }, word, endIndex, "20");
    }

    /**
     * Handles a track tapped in the main or details list. Current playback stops, both ready flags
     * are cleared, and the wave bar shows the track from its own start time or 0. A cached file
     * plays at once; otherwise any earlier download is cancelled and this one is fetched, with
     * success and failure posted to the UI thread.
     */
    private void onMusicClick(RecommendOpusModel item, RecyclerView.ViewHolder holder, int itemPosition) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mPlayHandler.removeCallbacks(mMusicRunnable);
        // The cache path is derived from the track URL; an empty result means the track cannot be
        // played and only a toast is shown.
        item.localPath = FileUtils.getMD5VideoAccompanimentWithEnd(item.url);
        if (!TextUtils.isEmpty(item.localPath)) {
            mWavBarPrepare = false;
            mMediaPrepare = false;
            mMusicWavBar.setVisibility(VISIBLE);
            if (item.start_time != null) {
                mStartTime = Integer.parseInt(item.start_time) * 1000;
            } else {
                mStartTime = 0;
            }
            mMusicWavBar.setMusicInfo(item, mStartTime);
            mMusicWavBar.pauseAnimation();
            mSelectMusic = item;
            //本地已有则直接播放，否则先下载音乐
            LogUtil.e("onmusicclick square progress:" + item + ", " + new File(item.localPath).exists() + ", " + mLastTask);
            if (new File(item.localPath).exists()) {
                onMusicSelected(item);
            } else {
                if (mLastTask != null) {
                    EasyHttp.cancelSubscription(mLastTask);
                }
                mLastTask = SimpleService.downloadMusic(getContext(), item, new SimpleService.OnMusicDownloadListener() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtil.e("square progress error:" + e.getMessage());
                        mPlayHandler.post(() -> {
                            ToastUtil.toast(getContext(), R.string.aliyun_download_failed);
                        });
                    }

                    @Override
                    public void onProgress(int percent) {
                        LogUtil.e("square progress:" + percent);
                    }

                    @Override
                    public void onSuccess(Object localPath) {
                        LogUtil.e("square progress success:" + localPath);
                        mPlayHandler.post(() -> onMusicSelected(item));
                    }

                    @Override
                    public void onStart() {
                        LogUtil.e("square progress begin start donwload");
                    }
                });
            }
        } else {
            ToastUtil.toast(getContext(), R.string.aliyun_download_failed);
        }
    }

    /**
     * Same flow as the list version, for a sectioned adapter whose hot rows hold three covers;
     * download progress is drawn on the cover matching itemPosition.
     */
    private void onMusicClick(int section, int row, int patch, RecommendOpusModel item, SelectMusicBgAdapter.BaseHolder holder, int itemPosition) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mPlayHandler.removeCallbacks(mMusicRunnable);
        item.localPath = FileUtils.getMD5VideoAccompanimentWithEnd(item.url);
        if (!TextUtils.isEmpty(item.localPath)) {
            mWavBarPrepare = false;
            mMediaPrepare = false;
            mMusicWavBar.setVisibility(VISIBLE);
            if (item.start_time != null) {
                mStartTime = Integer.parseInt(item.start_time) * 1000;
            } else {
                mStartTime = 0;
            }
            mMusicWavBar.setMusicInfo(item, mStartTime);
            mMusicWavBar.pauseAnimation();
            mSelectMusic = item;
            //本地已有则直接播放，否则先下载音乐
            LogUtil.e("onmusicclick square progress:" + item + ", " + new File(item.localPath).exists() + ", " + mLastTask);
            if (new File(item.localPath).exists()) {
                onMusicSelected(item);
            } else {
                if (mLastTask != null) {
                    EasyHttp.cancelSubscription(mLastTask);
                }
                mLastTask = SimpleService.downloadMusic(getContext(), item, new SimpleService.OnMusicDownloadListener() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtil.e("square progress error:" + e.getMessage());
                        mPlayHandler.post(() -> {
                            ToastUtil.toast(getContext(), R.string.aliyun_download_failed);
                            if (holder instanceof SelectMusicBgAdapter.HotHolder) {
                                SelectMusicBgAdapter.HotHolder hhd = (SelectMusicBgAdapter.HotHolder) holder;
                                // Positions 0 and 1 map to the first and second cover, and any
                                // other position to the third. A failed download resets that
                                // cover's progress to 0.
                                if (itemPosition == 0) {
                                    hhd.coverFirst.setProgress(0);
                                } else if (itemPosition == 1) {
                                    hhd.coverSecond.setProgress(0);
                                } else {
                                    hhd.coverThird.setProgress(0);
                                }
                            }
                        });

                    }

                    @Override
                    public void onProgress(int percent) {
                        LogUtil.e("square progress:" + percent);
                        mPlayHandler.post(() -> {
                            if (holder instanceof SelectMusicBgAdapter.HotHolder) {
                                SelectMusicBgAdapter.HotHolder hhd = (SelectMusicBgAdapter.HotHolder) holder;
                                if (itemPosition == 0) {
                                    hhd.coverFirst.setProgress(percent);
                                } else if (itemPosition == 1) {
                                    hhd.coverSecond.setProgress(percent);
                                } else {
                                    hhd.coverThird.setProgress(percent);
                                }
                            }
                        });

                    }

                    @Override
                    public void onSuccess(Object localPath) {
                        LogUtil.e("square progress success:" + localPath);
                        // The cover's progress is reset before playback starts, on the UI thread
                        // through the handler.
                        mPlayHandler.post(() -> {
                            if (holder instanceof SelectMusicBgAdapter.HotHolder) {
                                SelectMusicBgAdapter.HotHolder hhd = (SelectMusicBgAdapter.HotHolder) holder;
                                if (itemPosition == 0) {
                                    hhd.coverFirst.setProgress(0);
                                } else if (itemPosition == 1) {
                                    hhd.coverSecond.setProgress(0);
                                } else {
                                    hhd.coverThird.setProgress(0);
                                }
                            }
                            onMusicSelected(item);
                        });
                    }

                    @Override
                    public void onStart() {
                        LogUtil.e("square progress begin start donwload");
                    }
                });
            }
        } else {
            ToastUtil.toast(getContext(), R.string.aliyun_download_failed);
        }
    }

    //音乐播放走这个方法
    private void onMusicSelected(RecommendOpusModel recommendOpusModel) {
        try {
            if (isVisible) {
                if (TextUtils.isEmpty(recommendOpusModel.localPath)) {
                    return;
                }
                mPlayHandler.removeCallbacks(mMusicRunnable);
                // reset returns the player to idle so a new data source can be set even while
                // another track is loaded.
                mMediaPlayer.reset();
                LogUtil.e("cutmusic:, " + recommendOpusModel);
                mMediaPlayer.setDataSource(recommendOpusModel.localPath);
                mMediaPlayer.prepareAsync();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setRecordTime(int recordTime) {
        LogUtil.e("cutmusic recordtime:" + recordTime);
        mRecordTime = recordTime;
    }

    /**
     * Stores the visibility and, while attached, starts playback and schedules the rest of the
     * slice when shown, or pauses when hidden. Before attach only the flag is kept.
     */
    public void setVisibleStatus(boolean isVisible) {
        this.isVisible = isVisible;
        if (isViewAttached) {
            if (isVisible) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                    mPlayHandler.postDelayed(mMusicRunnable, mLoopTime - playedTime);
                }
            } else {
                this.isVisible = false;
                if (mMediaPlayer.isPlaying()) {
                    pauseMedia();
                }
            }
        }
    }

    /**
     * playedTime is the position inside the slice: with mStartTime 10000 and current position
     * 16000 it becomes 6000, which a later resume subtracts from mLoopTime.
     */
    private void pauseMedia() {
        mPlayHandler.removeCallbacks(mMusicRunnable);
        playedTime = mMediaPlayer.getCurrentPosition() - mStartTime;
        mMediaPlayer.pause();
        mMusicWavBar.showControl(false);
        mMusicWavBar.pauseAnimation();
        mPlayHandler.removeCallbacks(mMusicRunnable);
    }

    /**
     * Plays one slice: seeks to mStartTime, starts, shows the wave bar control and animation, then
     * posts itself again after mLoopTime, so the slice repeats until the callback is removed.
     */
    private Runnable mMusicRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoopTime > 0 && mMediaPlayer != null) {
                try {
                    mMediaPlayer.seekTo(mStartTime);
                    mMediaPlayer.start();
                    mMusicWavBar.showControl(true);
                    mMusicWavBar.startAnimation();
                    mPlayHandler.postDelayed(this, mLoopTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setMusicSelectListener(OnMusicSelectListener listener) {
        this.mOnMusicSelectListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPrepare = true;
        onPrepare();
    }

    /**
     * Starts the new track once either side reports ready and the player is idle. The slice length
     * is the shorter of the track and the recording: a 180000 ms track with mRecordTime 15000
     * gives 15000, an 8000 ms track gives 8000. The wave bar gets the slice, the duration and the
     * start, and the loop begins 100 ms later from mStartTime.
     */
    private void onPrepare() {
        if (mMediaPrepare || mWavBarPrepare) {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mSelectMusic.duration = mMediaPlayer.getDuration();
                mMediaPlayer.start();
                if (mSelectMusic.duration < mRecordTime) {
                    mLoopTime = (int) mSelectMusic.duration;
                } else {
                    mLoopTime = mRecordTime;
                }
                mMusicWavBar.setOnePice(mLoopTime);
                mMusicWavBar.setDuration((int) mSelectMusic.duration);
                mMusicWavBar.setStartPosition(mStartTime);
                mPlayHandler.removeCallbacks(mMusicRunnable);
                mPlayHandler.postDelayed(mMusicRunnable, 100);
            }
        }
    }

    @Override
    public void onMusicSelect(int section, int row, int patch, RecommendOpusModel item, SelectMusicBgAdapter.BaseHolder holder, int itemPosition) {
        onMusicClick(section, row, patch, item, holder, itemPosition);
    }

    /**
     * An item with an id but no customer_id is handled as a genre entry and opens the genre list;
     * any other item is a track.
     */
    @Override
    public void onMusicSelect(RecommendOpusModel recommendOpusModel, RecyclerView.ViewHolder holder, int itemPosition) {
        if (!TextUtils.isEmpty(recommendOpusModel.id) && TextUtils.isEmpty(recommendOpusModel.customer_id)) {
            showStyleGrid(recommendOpusModel);
        } else {
            onMusicClick(recommendOpusModel, holder, itemPosition);
        }
    }

    @Override
    public void onCollectionClick(View view, RecommendOpusModel recommendOpusModel, int itemPosition) {
        view.isSelected();

        Log.e("onCollectionClick", recommendOpusModel.opus_id);
        APIService.deal(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel result) {
                if (result.code == 200) {
                    Log.e("onCollectionClick", "200: ");
                    if (mSelectIndex == 1 && mMusicListView.getVisibility() == VISIBLE) {
                        //注意：这里的index是itemview的index，不是数据的index（因为添加了头部）
                        mMusicAdapter.remove(itemPosition - 1);
                        //只剩头部时显示空数据
                        if (mMusicAdapter.getItemCount() == 1) {
                            mMusicAdapter.refreshEmpty(new ArrayList<>(), 1);
                        }
                    }
                }
            }
        }, Integer.parseInt(recommendOpusModel.opus_id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hot_music_list:
                selectTab(0);
                break;
            case R.id.rl_shou_cang:
                selectTab(1);
                break;
            case R.id.rl_yong_guo:
                selectTab(2);
                break;
        }
    }

    /**
     * Reselecting the current tab does nothing. mSelectIndex is assigned after the request is sent
     * but before its reply, which reads the new value when it picks the empty state.
     */
    private void selectTab(int selectIndex) {
        if (selectIndex == mSelectIndex) {
            return;
        }
        changeHederSelect(selectIndex);
        //收藏列表显示收藏按钮
        mMusicAdapter.isShowCollect(selectIndex == 1);
        //由于收藏和用过的和默认的接口一样所以不用单独抽取了
        getSongList(0, selectIndex, "0");
        mSelectIndex = selectIndex;
    }

    public void setMoodTag(String moodTag) {
        mMoodLabel = moodTag;
    }

    /**
     * Returns true when the back press closed the details list; otherwise tells the listener the
     * choice was cancelled and returns false so the caller can handle the press.
     */
    public boolean onBackPressed() {
        if (mDetailsView != null && mDetailsView.getVisibility() == VISIBLE) {
            hideDetailsAnimation();
            return true;
        }
        if (mOnMusicSelectListener != null) {
            mOnMusicSelectListener.onCancel();
        }
        return false;
    }

    /**
     * True only while both shown and attached, the same conditions under which setVisibleStatus
     * drives the player.
     */
    public boolean isVisibility() {
        return isVisible && isViewAttached;
    }

    /**
     * Receives the chosen track and its start in milliseconds, live start changes from dragging
     * the wave bar, and cancellation from onBackPressed.
     */
    public interface OnMusicSelectListener {
        void onMusicSelect(RecommendOpusModel music, int startTime);

        void onScrollChange(RecommendOpusModel music, int startTime);

        void onCancel();
    }

}
