/*
 * Shows the detail header for one work (the OpusModel under "KEY_VIDEO_MODEL") above a list of
 * recommended works loaded page by page. refreshData fills the header with the author name, the
 * follow button, the caption with clickable topic tags and the play count. The host activity can
 * call refreshData again to switch works. getRecommendData fetches page mPage for the current opus
 * id, and the load-more listener advances mPage. A tapped recommendation goes back to
 * VideoDetailActivity.refreshData, and followTo changes the follow relation and redraws the button
 * from the relation the server returns.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.LoginActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.video.TopicActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.HistoryAdapter;
import com.fenrevex.intelligentmusic.base.RecyclerViewFragment;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.OpusTopicModel;
import com.fenrevex.intelligentmusic.bean.TopicGetModel;
import com.fenrevex.intelligentmusic.bean.net.FollowToResponse;
import com.fenrevex.intelligentmusic.bean.net.OpusListResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnLoadMoreListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.fenrevex.intelligentmusic.view.widget.AttentionButton;

import rx.Observer;

public class VideoDetailFragment extends RecyclerViewFragment implements HistoryAdapter.OnItemClickListener {

    private TextView mUserName;
    private AttentionButton mAttentionButton;
    private TextView mName;
    private OpusModel mVideoModel;
    private HistoryAdapter mAdapter;
    private TextView mPlayCount;
    /**
     * True only while the last scroll event had dy > 0; a dy of 0 or below sets it false.
     */
    private boolean canScroll;
    /**
     * Zero-based page index sent to getRecommendData, incremented only by the load-more listener
     * in initView.
     */
    private int mPage = 0;
    private LRecyclerViewAdapter adapter;

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (getArguments() != null){
            mVideoModel = (OpusModel) getArguments().getSerializable("KEY_VIDEO_MODEL");
        }
        // Without a model, initView stops here: no adapter, header, listeners or load-more setup
        // happen.
        if (mVideoModel == null){
            return;
        }
        adapter = new LRecyclerViewAdapter(mAdapter = new HistoryAdapter(getActivity()));
        mRecyclerView.setAdapter(adapter);
        //头部布局
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_detail, mRecyclerView, false);
        adapter.addHeaderView(headerView);
        mUserName = (TextView)headerView.findViewById(R.id.user_name);
        mUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoModel.userInfo != null) {
                    FriendInfoActivity.startFriendInfo(getActivity(), mVideoModel.userInfo.userId, mVideoModel.userInfo.nick, mVideoModel.userInfo.icon);
                }
            }
        });
        mAttentionButton = (AttentionButton)headerView.findViewById(R.id.attention);
        mAttentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to LoginActivity with request code 1. A relation of
                // "0" means not following, so the tap follows (1), and any other value unfollows
                // (0).
                if (SharedPrefsHelper.getValue("isLogin", false)) {
                    if ("0".equals(mVideoModel.userInfo.relation)) {
                        followTo(1);
                    } else {
                        followTo(0);
                    }
                }else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent,1);
                }

            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, dy 12 gives true, and dy -5 or 0 gives false.
                if(dy > 0){
                    canScroll = true;
                }else{
                    canScroll = false;
                }
            }
        });
        mName = (TextView)headerView.findViewById(R.id.name);
        mPlayCount = (TextView)headerView.findViewById(R.id.play_count);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setShowTitle(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(true);
        mLayoutManager.setScrollSpeed(300);
        refreshData(mVideoModel, false);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page advances before the request and is not rolled back on failure, so the
                // next load-more asks for the page after the one that failed.
                mPage += 1;
                getRecommendData(false);
            }
        });
    }

    @Override
    public void onItemClick(int position, int id, OpusModel model) {
        // The tapped model and its position are passed on only when isSafeNext() allows it.
        if (isSafeNext()) {
            ((VideoDetailActivity) getActivity()).refreshData(model, position);
        }
    }

    public boolean canScrollVertically(){
        return canScroll;
    }

    /**
     * On code 200 a non-empty page goes to the adapter, and an empty page turns load-more off as
     * the end of the list. A non-200 code toasts the response, and a null response toasts the
     * network error. In every onNext case, loading ends, the list is made visible and the dialog
     * is dismissed.
     */
    public void getRecommendData(final boolean scrollTo) {
        Observer observer = new Observer<OpusListResponse>() {
            @Override
            public void onError(Throwable e) {
                mRecyclerView.refreshComplete();
                dismissDialog();
                e.printStackTrace();
                toast(R.string.net_error_try_again);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(OpusListResponse response) {
                Log.e("Flash", "getRecommendData--------onNext: ");
                if (response != null) {
                    if (response.code == 200) {
                        if (response.data.size() > 0) {
                            mAdapter.refreshData(response.data, false);
                        } else {
                            mRecyclerView.setLoadMoreEnabled(false);
                        }
                    } else {
                        toast(response);
                    }
                } else {
                    toast(R.string.net_error_try_again);
                }
                if (scrollTo){
                    // The exception is caught and logged so the cleanup that follows still runs.
                    try {
                        mRecyclerView.scrollToPosition(0);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("getRecommendData", e.getMessage());
                    }
                }
                mRecyclerView.refreshComplete();
                mRecyclerView.setVisibility(View.VISIBLE);
                dismissDialog();
            }
        };
        // An empty opus id is sent when there is no model or its opus_id is empty.
        APIService.getRecommendData(observer, (mVideoModel != null && !TextUtils.isEmpty(mVideoModel.opus_id) ? mVideoModel.opus_id : ""), mPage);
    }

    /**
     * guanZhu is 1 to follow and 0 to unfollow, and it is sent as "1" or "0" for
     * mVideoModel.userInfo.userId. The dialog shown here is dismissed in both onNext and onError.
     */
    private void followTo(final int guanZhu) {
        showDialog();
        APIService.followTo(new Observer<FollowToResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(getActivity(), null);
            }

            @Override
            public void onNext(FollowToResponse response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    if (guanZhu == 0) {
                        toast(getResources().getString(R.string.cancel_guan_zhu_success));
                    } else {
                        toast(getResources().getString(R.string.guan_zhu_success));
                    }
                    // The button follows the relation the server returned, not the action
                    // requested. For example, a returned 0 becomes "0" and gives attention(false).
                    mVideoModel.userInfo.relation = "" + response.data.relation;
                    mAttentionButton.attention(!"0".equals(mVideoModel.userInfo.relation));
                } else {
                    CodeUtil.getErrorCode(getActivity(), response);
                }
            }
        }, mVideoModel.userInfo.userId, guanZhu + "");
    }

    /**
     * Returns early unless isSafeNext() allows it. The follow button is hidden when the author id
     * is empty or equals the stored "customer_id", which is the user's own work.
     */
    public void refreshData(OpusModel videoModel, boolean canRefresh){
        if (!isSafeNext()){
            return;
        }
        this.mVideoModel = videoModel;
        mUserName.setText(videoModel.userInfo.nick);
        if (!TextUtils.isEmpty(mVideoModel.userInfo.userId) && !mVideoModel.userInfo.userId.equals(SharedPrefsHelper.getValue("customer_id", ""))) {
            mAttentionButton.attention(!"0".equals(mVideoModel.userInfo.relation));
            mAttentionButton.setVisibility(View.VISIBLE);
        } else {
            mAttentionButton.setVisibility(View.GONE);
        }
        // Topic tags are only shown when the caption is non-empty; with an empty caption the whole
        // name view is hidden.
        if (!TextUtils.isEmpty(mVideoModel.caption)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(mVideoModel.caption);

            if (mVideoModel.topics != null && mVideoModel.topics.size() != 0){
                for (final OpusTopicModel topic:mVideoModel.topics){
                    // Each topic adds a space and a white, non-underlined span. For example,
                    // caption "hi" with topics a and b gives "hi #a# #b#".
                    SpannableString topicString = new SpannableString("#"+topic.name+"#");
                    topicString.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#ffffff"));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                            // 跳转
                                    getTopicData(topic.id);
                            }
                        }, 0, topicString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(" ");
                        builder.append(topicString);
                    }
                }
                // Without LinkMovementMethod the ClickableSpan taps would not reach onClick.
                mName.setMovementMethod(LinkMovementMethod.getInstance());
                mName.setText(builder);

                mName.setVisibility(View.VISIBLE);
            } else {
                mName.setVisibility(View.GONE);
            }

            // The view count is followed by the times string, and this runs even when the caption
            // is hidden.
            mPlayCount.setText(mVideoModel.getViewNum() + getString(R.string.times));


    }

    /**
     * Returns null when no adapter was created, which happens when initView had no model.
     */
    public OpusModel getNextRecommend(int position){
        if (mAdapter != null) {
            return mAdapter.getItem(position);
        }
        return null;
    }


    /**
     * TopicActivity opens with "topicId" only on code 200. Any other code toasts model.msg, and a
     * null model does nothing.
     */
    private void getTopicData(final int topicId){
        APIService.getTopic(new Observer<TopicGetModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast("网络开小差了～");
            }

            @Override
            public void onNext(TopicGetModel model) {
                if (model != null) {
                    if (model.code == 200){
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        intent.putExtra("topicId", topicId);
                        mContext.startActivity(intent);
                    }else {
                        toast(model.msg);
                    }
                }
            }
        },topicId);
    }

    @Override
    public void onLoadMore() {}
}
