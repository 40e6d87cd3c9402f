/*
 * Searches users by keyword through APIService.searchUser, shows them in a paged pull-to-refresh
 * list, and lets each row follow or unfollow. onRefresh, onLoadMore and onSearchKey set mFromIndex
 * and mLoadMoreEnable before each request. The response handler uses both to replace or extend
 * mSearchResult, fall back to recommended users when nothing matches, and set the no-more footer.
 * A tap on the state view calls followTo, which shows a dialog, sends the request and writes the
 * returned relation back into both the model and the adapter row; any other tap opens the user's
 * profile.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.SearchUserAdapter;
import com.fenrevex.intelligentmusic.base.RecyclerViewFragment;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.bean.net.SearchUserResponse;
import com.fenrevex.intelligentmusic.myinterface.OnSearchKeyListener;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SearchUserFragment extends RecyclerViewFragment implements OnSearchKeyListener, SearchUserAdapter.OnItemClickListener {
    private String mSearchKey;
    private List<UserInfoModel> mSearchResult;
    /**
     * Recommended users from the latest reply that had no matches; the list is reused across
     * requests and cleared before it is refilled.
     */
    private List<UserInfoModel> mRecommendData;
    private View mEmptyView;
    private TextView mEmptyText;
    private SearchUserAdapter mAdapter;
    /**
     * Server offset; 0 marks a fresh search whose reply replaces the current matches.
     */
    private int mFromIndex;
    private boolean mLoadMoreEnable = true;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        if (getArguments() != null) {
            mSearchKey = getArguments().getString("KEY_SEARCH_STRING");
        }
        mAdapter = new SearchUserAdapter(getActivity());
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        // Header row that holds the no-result message; it stays hidden until a search returns no
        // matches.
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

    private void searchUser(){
        APIService.searchUser(new Observer<SearchUserResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request keeps the current rows, offset and paging flag; only the
                // spinner and refresh indicator are stopped.
                e.printStackTrace();
                toast(R.string.net_error_try_again);
                mJump.stopAnimation();
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onNext(SearchUserResponse response) {
                // A null or non-200 reply skips the list update, yet the spinner, no-more flag and
                // refresh state below are still reset.
                if (null!=response && 200==response.code && null!=mAdapter){
                    if (null==mSearchResult){
                        mSearchResult = new ArrayList<>();
                    }

                    // Example: after 10 users, load-more sends offset 10 and the next page is
                    // appended; a refresh or a new key sends 0 and starts over.
                    if (0==mFromIndex){
                        mSearchResult.clear();
                    }

                    if (null!=response.data && !response.data.isEmpty()){
                        mSearchResult.addAll(response.data);
                    }

                    // Recommended users stand in only when there are no matches, and paging is
                    // turned off while they are shown.
                    if (mSearchResult.isEmpty() && null!=response.recommendUser && !response.recommendUser.isEmpty()){
                        if (null==mRecommendData){
                            mRecommendData = new ArrayList<>();
                        }else{
                            mRecommendData.clear();
                        }
                        mLoadMoreEnable = false;
                        mRecommendData.addAll(response.recommendUser);
                    }else if (null == response.data || response.data.isEmpty()){
                        mLoadMoreEnable = false;
                    }

                    if (mSearchResult.isEmpty()){
                        if (null!=mEmptyView){
                            mEmptyView.setVisibility(View.VISIBLE);
                        }

                        if (null!=mEmptyText){
                            mEmptyText.setText(getString(R.string.no_search_user, mSearchKey));
                        }

                        mAdapter.refreshData(mRecommendData);
                    }else{
                        if (null!=mEmptyView){
                            mEmptyView.setVisibility(View.GONE);
                        }

                        mAdapter.refreshData(mSearchResult);
                    }
                }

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
        // Pull-to-refresh re-enables paging and restarts at offset 0.
        mLoadMoreEnable = true;
        mFromIndex = 0;
        searchUser();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (mLoadMoreEnable) {
            // The next offset is the row count, e.g. 10 users give 10. It is kept at 0
            // for an empty list.
            mFromIndex = mAdapter.getItemCount();
            mFromIndex = Math.max(0, mFromIndex);
            searchUser();
        }
    }

    @Override
    public void onSearchKey(String key) {
        // Null or empty keys are ignored, leaving the current search and rows in place.
        if (!TextUtils.isEmpty(key)) {
            mSearchKey = key;
            mFromIndex = 0;
            mLoadMoreEnable = true;
            searchUser();
        }
    }

    @Override
    public void onItemClick(int position, View itemView, UserInfoModel userInfoModel, SearchUserAdapter.ViewHolder viewHolder) {
        // Only the user_state view toggles following. A relation of "0" sends op 1, and any other
        // value, including null, sends op 0.
        if (itemView.getId() != R.id.user_state) {
            FriendInfoActivity.startFriendInfo(getActivity(), userInfoModel.userId,userInfoModel.nick,userInfoModel.icon);
        } else {
            followTo("0".equals(userInfoModel.relation) ? 1 : 0, position, userInfoModel, viewHolder);
        }
    }

    /**
     * op goes to the server as the string "0" or "1" along with the user's id; the dialog shown
     * here is dismissed on both success and failure.
     */
    private void followTo(int op, int position, UserInfoModel userInfoModel, SearchUserAdapter.ViewHolder viewHolder) {
        showDialog();
        APIService.followTo(new Observer<FollowToResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_error_try_again);
            }

            @Override
            public void onNext(FollowToResponse response) {
                dismissDialog();
                if (null != response && 200 == response.code) {
                    // The success message is picked by the op that was sent, not by the returned
                    // relation: op 0 gets the cancel text and op 1 gets the follow text.
                    if (op == 0) {
                        toast(getResources().getString(R.string.cancel_guan_zhu_success));
                    } else {
                        toast(getResources().getString(R.string.guan_zhu_success));
                    }
                    // The model keeps relation as a string, so the returned value is converted.
                    // The adapter then redraws just that position, and the next tap picks its op
                    // from the new value.
                    userInfoModel.relation = "" + response.data.relation;
                    mAdapter.refreshData(position, response.data.relation);
                } else if (null!=response){
                    toast(response);
                }else{
                    toast(R.string.net_error_try_again);
                }
            }
        }, userInfoModel.userId, ""+op);
    }

}
