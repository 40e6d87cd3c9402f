/*
 * Shows a list of cooperative works, either lyrics or compositions depending on the KEY_COMPOUND
 * extra, under three sort tabs: newest, hot and most commented. Each tab keeps its own cached
 * list, and switching tabs shows that cache at once and then reloads page 0 from the server.
 * getData picks the words or sings endpoint. Its reply replaces or extends the list for the tab it
 * was sent for, and updates the adapter only if that tab is still selected. Load more sends the
 * next page number with a cursor taken from the last cached item of the current tab, and tapping
 * an item opens the detail screen for a result that may ask to pause music.
 */
package com.fenrevex.intelligentmusic.activity.sing;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.MyCreationAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.CoopOpusDataModel;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.musiclibrary.manager.MusicManager;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.string.StringUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.ItemDecoration.DividerDecoration;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnLoadMoreListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnRefreshListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Acts as the LRecyclerView's refresh and load-more listener and as the adapter's item click
 * listener, and registers itself for all three in initView.
 */
public class CreateWordsActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, MyCreationAdapter.OnItemClickListener {
    private LRecyclerView mLRecyclerView;
    private TextView mTotalCount;
    private MyCreationAdapter mAdapter;
    private View mTitleAll, mTitleNew, mTitleComment;
    /**
     * Also selects which cached list and which cursor field are used; the initial value 2 matches
     * the tab that initView marks as selected.
     */
    private int mIndex = 2;//1：最新 2：热点 3：热评
    /**
     * Every request goes to getCreationWords when this is true and to getCreationSings when it is
     * false.
     */
    private boolean mIsWords;//true：词， false：曲
    /**
     * Page number sent with each request: reset to 0 on refresh or tab switch, and incremented by
     * onLoadMore before it requests.
     */
    private int mCurrentPage;
    /**
     * Emptied on every reset and set to the last item's sort value by onLoadMore, then passed to
     * getData as an argument.
     */
    String cursor = "";
    /**
     * Request code for the detail screen; onActivityResult acts only on results that carry it.
     */
    public static final int CODE_TO_DETAIL = 1001;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        // A missing extra defaults to true, so a caller that passes nothing gets the lyrics list.
        mIsWords = getIntent().getBooleanExtra("KEY_COMPOUND", true);
        setContentView(R.layout.activity_create_words);

        TopView topView = findViewById(R.id.top_view);
        topView.setTitle(mIsWords ? R.string.words : R.string.sing);
        topView.setLeftImg(1);
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickLeft() {
                onFlingRight();
            }

            @Override
            public void onClickRight() {
            }
        });

        mTotalCount = findViewById(R.id.total_count);
        mLRecyclerView = findViewById(R.id.recycler_view);
        // Data updates and item lookups go to mAdapter directly; the LRecyclerViewAdapter wrapper
        // is only handed to the view.
        mAdapter = new MyCreationAdapter(this);
        mAdapter.setItemLayoutId(R.layout.item_creation_words);
        mAdapter.setOnItemClickListener(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(lRecyclerViewAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(android.R.color.transparent)
                .build();
        mLRecyclerView.addItemDecoration(divider);
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mLRecyclerView.setLoadingMoreProgressStyle(22);
        // Footer texts are given in the order loading, no more data, network error.
        mLRecyclerView.setFooterViewHint(getString(R.string.loading_text), getString(R.string.no_more_data), getString(R.string.net_error_try_again));
        mLRecyclerView.setFooterViewColor(R.color.indicator_color, R.color.indicator_color, R.color.main_color);
        mLRecyclerView.setHeaderViewColor(R.color.colorPurple, android.R.color.white, R.color.main_color);
        mLRecyclerView.setPullRefreshEnabled(true);
        mLRecyclerView.setOnRefreshListener(this);
        mLRecyclerView.setLoadMoreEnabled(true);
        mLRecyclerView.setOnLoadMoreListener(this);

        mTitleAll = findViewById(R.id.title_all);
        mTitleNew = findViewById(R.id.title_new);
        mTitleComment = findViewById(R.id.title_comment_best);

        // Starts like a click on the hot tab without the cache step: tab 2 selected, page 0, empty
        // cursor and a replacing request.
        mTitleAll.setSelected(true);
        mCurrentPage = 0;
        cursor = "";
        getData(true, "", mIndex + "");
    }

    /**
     * Replaces the adapter contents with the given list, then writes the item count into the
     * header, passing the count both as the highlighted text and as the format argument; e.g. 12
     * items puts "12" in the highlight colour inside the creation_count string built with 12.
     */
    private void setInfo(List<CoopOpusModel> item) {
        mAdapter.refreshData(item);
        mTotalCount.setText(StringUtil.getSpannable("#f7cb68", Integer.toString(mAdapter.getItemCount()), getString(R.string.creation_count, mAdapter.getItemCount())));
    }

    /**
     * Each tab branch resets page and cursor, shows that tab's cached list at once so the previous
     * tab's rows disappear, and then requests page 0 with refresh set so the reply replaces the
     * cache.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_all:
                mTitleAll.setSelected(true);
                mTitleNew.setSelected(false);
                mTitleComment.setSelected(false);
                mIndex = 2;
                cursor = "";
                mCurrentPage = 0;
                setInfo(hotList);
                getData(true, cursor, mIndex + "");
                break;
            case R.id.title_new:
                mTitleAll.setSelected(false);
                mTitleNew.setSelected(true);
                mTitleComment.setSelected(false);
                mIndex = 1;
                cursor = "";
                mCurrentPage = 0;
                setInfo(newList);
                getData(true, cursor, mIndex + "");
                break;
            case R.id.title_comment_best:
                mTitleAll.setSelected(false);
                mTitleNew.setSelected(false);
                mTitleComment.setSelected(true);
                mIndex = 3;
                cursor = "";
                mCurrentPage = 0;
                setInfo(commentList);
                getData(true, cursor, mIndex + "");
                break;
        }
    }

    /**
     * Continues only when the adapter returns a non-null last item. The cursor is the sort key of
     * the current tab's last cached item: publish_time for newest, view_num for hot, likeNum for
     * most commented. E.g. if the hot list ends with view_num 57, the request sends page
     * mCurrentPage+1 with cursor "57", and an empty list sends "".
     */
    @Override
    public void onLoadMore() {
        CoopOpusModel model = mAdapter.getItem(mAdapter.getItemCount() - 1);
        if(model!=null){
            mCurrentPage++;
            if(mIndex==1){
                cursor = newList.size()>0?newList.get(newList.size()-1).publish_time+"":"";
            }else if(mIndex==2){
                cursor = hotList.size()>0?hotList.get(hotList.size()-1).view_num+"":"";
            }else if(mIndex==3){
                cursor = commentList.size()>0?commentList.get(commentList.size()-1).likeNum+"":"";
            }
            getData(false, cursor, mIndex + "");
        }
    }

    /**
     * Pull-down refresh restarts the current tab from page 0 with an empty cursor and replaces its
     * cache.
     */
    @Override
    public void onRefresh() {
        mCurrentPage = 0;
        cursor = "";
        getData(true, "", mIndex + "");
    }

    /**
     * The cursor parameter shadows the field, but the page is read from mCurrentPage. Replies are
     * routed by the index they were sent with, and shown only if that tab is still current.
     */
    private void getData(final boolean refresh, String cursor, String index) {
        // The progress dialog shown here is dismissed in both onError and onNext.
        showDialog();
        // index is always built from mIndex, so this parse keeps the tab the request belongs to
        // even if mIndex changes before the reply.
        final int tab = Integer.parseInt(index);
        if (mIsWords) {
            APIService.getCreationWords(new Observer<CoopOpusDataModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    // On failure the cached lists are left unchanged and no message is shown.
                    mLRecyclerView.refreshComplete();
                    dismissDialog();
                }

                @Override
                public void onNext(CoopOpusDataModel mCoopOpusDataModel) {
                    dismissDialog();
                    if (mCoopOpusDataModel != null) {
                        // Only code 200 changes a list; other codes show a toast built from the
                        // reply, and a null reply shows the network-error toast.
                        if (mCoopOpusDataModel.code == 200) {
                            if (tab == 0) {
                                // With refresh the tab's list is cleared first so page 0 replaces
                                // the cache; without it the new page is appended.
                                if (refresh) hotList.clear();
                                hotList.addAll(mCoopOpusDataModel.data);
                                // A reply for a tab the user has left still fills that tab's
                                // cache, so switching back shows it, but it leaves the visible
                                // adapter alone.
                                if (tab == mIndex) setInfo(hotList);
                            } else if (tab == 1) {
                                if (refresh) newList.clear();
                                newList.addAll(mCoopOpusDataModel.data);
                                if (tab == mIndex) setInfo(newList);
                            } else if (tab == 2) {
                                if (refresh) hotList.clear();
                                hotList.addAll(mCoopOpusDataModel.data);
                                if (tab == mIndex) setInfo(hotList);
                            } else if (tab == 3) {
                                if (refresh) commentList.clear();
                                commentList.addAll(mCoopOpusDataModel.data);
                                if (tab == mIndex) setInfo(commentList);
                            }
                        } else {
                            ToastUtil.toast(CreateWordsActivity.this, mCoopOpusDataModel);
                        }
                    } else {
                        ToastUtil.toast(CreateWordsActivity.this, R.string.net_not_work);
                    }
                    // Ends the header or footer loading state after any reply, successful or not.
                    mLRecyclerView.refreshComplete();
                }
            }, mCurrentPage, cursor, index);
        } else {
            // Handles replies the same way as the words branch; only the endpoint differs.
            APIService.getCreationSings(new Observer<CoopOpusDataModel>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    mLRecyclerView.refreshComplete();
                    dismissDialog();
                }

                @Override
                public void onNext(CoopOpusDataModel mCoopOpusDataModel) {
                    dismissDialog();
                    if (mCoopOpusDataModel != null) {
                        if (mCoopOpusDataModel.code == 200) {
                            if (tab == 0) {
                                if (refresh) hotList.clear();
                                hotList.addAll(mCoopOpusDataModel.data);
                                if (tab == mIndex) setInfo(hotList);
                            } else if (tab == 1) {
                                if (refresh) newList.clear();
                                newList.addAll(mCoopOpusDataModel.data);
                                if (tab == mIndex) setInfo(newList);
                            } else if (tab == 2) {
                                if (refresh) hotList.clear();
                                hotList.addAll(mCoopOpusDataModel.data);
                                if (tab == mIndex) setInfo(hotList);
                            } else if (tab == 3) {
                                if (refresh) commentList.clear();
                                commentList.addAll(mCoopOpusDataModel.data);
                                if (tab == mIndex) setInfo(commentList);
                            }
                        } else {
                            ToastUtil.toast(CreateWordsActivity.this, mCoopOpusDataModel);
                        }
                    } else {
                        ToastUtil.toast(CreateWordsActivity.this, R.string.net_not_work);
                    }
                    mLRecyclerView.refreshComplete();
                }
            }, mCurrentPage, cursor, index);
        }
    }

    /**
     * Per-tab caches: newList for index 1, hotList for index 2, commentList for index 3. They live
     * as long as the activity and survive tab switches.
     */
    List<CoopOpusModel> newList = new ArrayList<>(), hotList = new ArrayList<>(), commentList = new ArrayList<>();

    @Override
    public void onItemClick(View view, int position, CoopOpusModel m) {
        // Opens the detail screen for the tapped work by its opus_id and expects a result under
        // CODE_TO_DETAIL.
        Intent intent = new Intent(this, MusicDetailActivity.class);
        intent.putExtra("KEY_OPUS_ID", m.opus_id);
        startActivityForResult(intent, CODE_TO_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_TO_DETAIL) {
            // A result with no Intent is ignored.
            if (data == null) return;
            // When the detail screen returns KEY_PAUSE_MUSIC as true, playback is paused through
            // the shared MusicManager and the flag is cleared again; a missing extra reads as
            // false.
            mPause = data.getBooleanExtra("KEY_PAUSE_MUSIC", false);
            if (mPause) {
                MusicManager.get().pauseMusic();
                mPause = false;
            }
        }
    }
}
