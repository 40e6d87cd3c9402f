/*
 * Searches by keyword through APIService.searchVideo and lists the OpusModel results through a
 * HistoryAdapter in a paged pull-to-refresh list. onRefresh, onLoadMore and onSearchKey set
 * mFromIndex and mLoadMoreEnable before each request. The response handler uses both to replace or
 * extend mSearchResult, fall back to recommended items when nothing matches, and set the no-more
 * footer. Tapping a row opens the video detail screen for that item.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.HistoryAdapter;
import com.fenrevex.intelligentmusic.base.RecyclerViewFragment;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.net.SearchOpusResponse;
import com.fenrevex.intelligentmusic.myinterface.OnSearchKeyListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SearchVideoFragment extends RecyclerViewFragment implements OnSearchKeyListener, HistoryAdapter.OnItemClickListener {
    private String mSearchKey;
    private List<OpusModel> mSearchResult;
    private List<OpusModel> mRecommendData;
    private View mEmptyView;
    private TextView mEmptyText;
    private HistoryAdapter mAdapter;
    /**
     * Request offset; 0 means the reply replaces mSearchResult instead of being appended.
     */
    private int mFromIndex;
    private boolean mLoadMoreEnable = true;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        if (getArguments() != null) {
            mSearchKey = getArguments().getString("KEY_SEARCH_STRING");
        }
        mAdapter = new HistoryAdapter(getActivity());
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        View emptyHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_empty, mRecyclerView, false);
        lRecyclerViewAdapter.addHeaderView(emptyHeader);
        mEmptyView = emptyHeader.findViewById(R.id.empty);
        mEmptyText = emptyHeader.findViewById(R.id.empty_text);
        if (null!=mEmptyView) {
            mEmptyView.setVisibility(View.GONE);
        }
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mLoadMoreEnable = true;
        startJump();
    }

    private void searchVideo(){
        APIService.searchVideo(new Observer<SearchOpusResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the rows, offset and paging flag stay as they were; only the spinner
                // and refresh indicator are stopped.
                e.printStackTrace();
                toast(R.string.net_error_try_again);
                mJump.stopAnimation();
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onNext(SearchOpusResponse response) {
                // Besides a non-null 200 reply, isSafeNext() must return true before the list is
                // touched; otherwise only the spinner and refresh state below are reset.
                if (null!=response && 200==response.code && null!=mAdapter && isSafeNext()){
                    if (null==mSearchResult){
                        mSearchResult = new ArrayList<>();
                    }
                    // Example: offset 0 from a refresh or a new key clears earlier matches; offset
                    // 20 from load-more keeps the first 20 and appends the new page.
                    if (0==mFromIndex){
                        mSearchResult.clear();
                    }

                    if (null!=response.data && !response.data.isEmpty()){
                        mSearchResult.addAll(response.data);
                    }

                    // Recommended items are listed only when there are no matches at all, and
                    // paging stops while they are shown.
                    if (mSearchResult.isEmpty() && null!=response.recommendData && !response.recommendData.isEmpty()){
                        if (null==mRecommendData){
                            mRecommendData = new ArrayList<>();
                        }else{
                            mRecommendData.clear();
                        }
                        mRecommendData.addAll(response.recommendData);
                        mLoadMoreEnable = false;
                    } else if (null==response.data || response.data.isEmpty()){
                        mLoadMoreEnable = false;
                    }

                    if (mSearchResult.isEmpty()){
                        if (null!=mEmptyView){
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                        if (null!=mEmptyText){
                            mEmptyText.setText(getString(R.string.no_search_video, mSearchKey));
                        }
                        // The adapter receives the recommendations while the header says nothing
                        // matched, with the same true flag as for real results.
                        mAdapter.refreshData(mRecommendData, true);
                    }else{
                        if (null!=mEmptyView){
                            mEmptyView.setVisibility(View.GONE);
                        }
                        mAdapter.refreshData(mSearchResult, true);
                    }
                }

                // A failure while stopping the animation is caught and logged, so setNoMore,
                // refreshComplete and the visibility change still run.
                try {
                    mJump.stopAnimation();
                } catch (Exception e){
                    e.printStackTrace();
                }

                mRecyclerView.setNoMore(!mLoadMoreEnable);
                mRecyclerView.refreshComplete();
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        },mSearchKey, mFromIndex);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mFromIndex = 0;
        mLoadMoreEnable = true;
        searchVideo();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (mLoadMoreEnable) {
            // The offset is the adapter's item count, or 0 before the adapter exists; for example,
            // 20 shown items send 20.
            mFromIndex = mAdapter != null ? mAdapter.getItemCount() : 0;
            searchVideo();
        }
    }

    @Override
    public void onSearchKey(String key) {
        // Null or empty keys are ignored and the current results remain.
        if (!TextUtils.isEmpty(key)) {
            mSearchKey = key;
            mFromIndex = 0;
            mLoadMoreEnable = true;
            searchVideo();
        }
    }

    @Override
    public void onItemClick(int position, int FromWhere, OpusModel model) {
        // position and FromWhere are not used; the detail screen gets the tapped model, with null
        // and 0L for the other arguments.
        VideoDetailActivity.startDetail(getActivity(), null, model, 0L);
    }

}
