/*
 * Runs a keyword search through APIService.searchMusic and lists the returned OpusModel items in a
 * pull-to-refresh, load-more list. A search starts from onRefresh, onLoadMore or onSearchKey. Each
 * of these sets mFromIndex and mLoadMoreEnable first, and the one response handler reads both to
 * decide whether to replace or extend mSearchResult and whether to show the no-more footer. When
 * nothing matches, a header row shows a no-result message and the server's recommended items are
 * listed instead.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.adapter.SearchMusicAdapter;
import com.fenrevex.intelligentmusic.base.RecyclerViewFragment;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.net.SearchOpusResponse;
import com.fenrevex.intelligentmusic.myinterface.OnSearchKeyListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SearchMusicFragment extends RecyclerViewFragment implements OnSearchKeyListener, SearchMusicAdapter.OnItemClickListener {

    private String mSearchKey;
    private SearchMusicAdapter mAdapter;
    private List<OpusModel> mSearchResult;
    private List<OpusModel> mRecommendData;
    private View mEmptyView;
    private TextView mEmptyText;
    /**
     * Offset passed to the server; 0 means a fresh search whose reply replaces mSearchResult
     * rather than appending to it.
     */
    private int mFromIndex;
    /**
     * Cleared when a page comes back empty or recommendations are shown; it gates onLoadMore and
     * sets the list's no-more state.
     */
    private boolean mLoadMoreEnable = true;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        if (getArguments() != null) {
            mSearchKey = getArguments().getString("KEY_SEARCH_STRING");
        }
        mAdapter = new SearchMusicAdapter(getActivity());
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        // The no-result message sits in a list header so it scrolls with the rows; it starts
        // hidden and onNext toggles it.
        View emptyHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_empty, mRecyclerView, false);
        lRecyclerViewAdapter.addHeaderView(emptyHeader);
        mEmptyView = emptyHeader.findViewById(R.id.empty);
        mEmptyText = emptyHeader.findViewById(R.id.empty_text);
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mLoadMoreEnable = true;
        startJump();
    }

    private void searchMusic(){
        APIService.searchMusic(new Observer<SearchOpusResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure only the spinner and refresh state are reset; mFromIndex,
                // mLoadMoreEnable and the shown rows keep their values.
                e.printStackTrace();
                toast(R.string.net_error_try_again);
                mJump.stopAnimation();
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onNext(SearchOpusResponse response) {
                // A null or non-200 reply leaves the lists untouched, but the animation, no-more
                // flag and refresh state below are still updated.
                if (null!=response && 200==response.code && null!=mAdapter){
                    if (null==mSearchResult){
                        mSearchResult = new ArrayList<>();
                    }

                    // Example: a refresh sends offset 0 and clears the old matches; a load-more at
                    // offset 10 appends the new page after the first 10.
                    if (0==mFromIndex){
                        mSearchResult.clear();
                    }

                    if (null!=response.data && !response.data.isEmpty()){
                        mSearchResult.addAll(response.data);
                    }

                    // Recommendations replace the list only when there are no matches at all, and
                    // paging stops along with them.
                    if (mSearchResult.isEmpty() && null!=response.recommendData && !response.recommendData.isEmpty()){
                        if (null == mRecommendData){
                            mRecommendData = new ArrayList<>();
                        }else{
                            mRecommendData.clear();
                        }
                        mLoadMoreEnable = false;
                        mRecommendData.addAll(response.recommendData);
                    } else if (null==response.data || response.data.isEmpty()){
                        mLoadMoreEnable = false;
                    }

                    if (mSearchResult.isEmpty()) {
                        if (null!=mEmptyView) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                        if (null!=mEmptyText) {
                            mEmptyText.setText(getString(R.string.no_search_music, mSearchKey));
                        }
                        mAdapter.refreshData(mRecommendData);
                    }else{
                        if (null!=mEmptyView) {
                            mEmptyView.setVisibility(View.GONE);
                        }
                        mAdapter.refreshData(mSearchResult);
                    }
                }

                // Runs for every onNext, including rejected replies, so the spinner and
                // pull-to-refresh are not left running after a reply.
                mJump.stopAnimation();
                mRecyclerView.setNoMore(!mLoadMoreEnable);
                mRecyclerView.refreshComplete();
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }, mSearchKey, mFromIndex);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A pull-to-refresh restarts at offset 0 and re-enables paging, so results are replaced
        // rather than appended.
        mFromIndex = 0;
        mLoadMoreEnable = true;
        searchMusic();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (mLoadMoreEnable) {
            // The next offset is the number of items shown, e.g. 10 items give 10. Math.max
            // keeps the offset at 0 or above. Paging is off while recommendations are
            // shown, so their count never reaches this line.
            mFromIndex = mAdapter.getItemCount();
            mFromIndex = Math.max(0, mFromIndex);
            searchMusic();
        }
    }

    @Override
    public void onSearchKey(String key) {
        // TextUtils.isEmpty is true for null and "", so such keys are ignored and the current
        // results stay.
        if (!TextUtils.isEmpty(key)) {
            mSearchKey = key;
            mFromIndex = 0;
            mLoadMoreEnable = true;
            searchMusic();
        }
    }

    @Override
    public void onItemClick(int position, View itemView, OpusModel opusModel, UserInfoModel userInfoModel) {
        // A tap on the user icon opens that user's profile and returns; a tap on any other view
        // opens the detail screen for the item's opus_id.
        if (itemView.getId() == R.id.iv_user_icon){
            FriendInfoActivity.startFriendInfo(getActivity(), userInfoModel.userId,userInfoModel.nick,userInfoModel.icon);
            return;
        }
        Intent intent = new Intent(getActivity(), MusicDetailActivity.class);
        intent.putExtra("KEY_OPUS_ID", opusModel.opus_id);
        startActivity(intent);
    }

}
