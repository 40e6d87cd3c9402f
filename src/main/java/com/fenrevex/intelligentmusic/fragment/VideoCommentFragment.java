/*
 * Shows the comment list for one work, whose id comes from the "opus_id" argument, in a list that
 * pages by load-more, and reacts to taps on comment rows. Every fetch goes through getData:
 * initView starts it, onLoadMore repeats it with the stored mNextToken, and refreshData clears the
 * token to start again from the first page. A like tap is sent after a 200 ms delay through
 * MyHandler, which calls updateItemLike. addCommentModel inserts a comment that the host activity
 * collected, and then switches between the list and the empty view.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.home.SecondCommentActivity;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.CommentAdapter;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.base.RecyclerViewFragment;
import com.fenrevex.intelligentmusic.bean.CommentOneModel;
import com.fenrevex.intelligentmusic.bean.CommentTwoModel;
import com.fenrevex.intelligentmusic.bean.net.CommentListResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;

import rx.Observer;

public class VideoCommentFragment extends RecyclerViewFragment implements CommentAdapter.OnItemClickListener {

    /**
     * The one message code MyHandler acts on; onItemClick also passes it to removeMessages to
     * cancel a like that is still waiting.
     */
    private static final int MSG_UPDATE_ITEM_LIKE = 0;
    private View mEmptyView;
    private CommentAdapter mAdapter;
    private String mOpusId;
    /**
     * Continuation token sent with each comment request. The empty string asks for the first page,
     * and each code-200 response replaces it with response.nextToken.
     */
    private String mNextToken = "";
    private MyHandler mHandler;

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (getArguments() != null){
            mOpusId = getArguments().getString("opus_id");
        }
        mHandler = new MyHandler(this);
        // mAdapter is assigned inside the expression, so it is already set when
        // setOnItemClickListener runs on the next line.
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mAdapter = new CommentAdapter(getActivity())));
        mAdapter.setOnItemClickListener(this);
        mEmptyView = view.findViewById(R.id.empty);
        ((TextView)view.findViewById(R.id.empty_text)).setText(R.string.comment_empty_text);
        // Only load-more paging is on here; starting again from the top goes through refreshData
        // instead.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnLoadMoreListener(this);
        mLayoutManager.setScrollSpeed(300);
        getData();
    }

    /**
     * A response that is null or not code 200 leaves the data and the token unchanged, but it
     * still stops the animation, ends the load state and recomputes visibility.
     */
    private void getData() {
        Observer observer = new Observer<CommentListResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On failure mNextToken is kept, so the next load-more asks for the same page
                // again.
                mJump.stopAnimation();
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onNext(CommentListResponse response) {
                if(response != null && response.code == 200){
                    mNextToken = response.nextToken;
                    mAdapter.refreshData(response.retData);
                }
                mJump.stopAnimation();
                mRecyclerView.refreshComplete();
                // Visibility follows the adapter count: with 0 items the list is hidden and the
                // empty view shown, and with 1 or more it is the reverse.
                mRecyclerView.setVisibility(mAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                mEmptyView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        };
        APIService.getCommentList(observer, mOpusId, mNextToken);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        getData();
    }

    /**
     * A null or empty opusId keeps the current work, but the token is still cleared and the list
     * reloads from the first page.
     */
    public void refreshData(String opusId){
        if (!TextUtils.isEmpty(opusId)) {
            mOpusId = opusId;
        }
        mNextToken = "";
        getData();
    }

    /**
     * @param flag 1 一级评论；2 二级评论
     */
    public void addCommentModel(String commentId, String customerId, String content, int position, String flag){
        // Before initView runs mAdapter is null and the call does nothing. Any flag other than
        // "2", null included, takes the first-level branch, and only a reply uses position.
        if (mAdapter != null){
            //flag 1 一级评论；2 二级评论
            if ("2".equals(flag)){
                CommentTwoModel twoModel = new CommentTwoModel(customerId, content, commentId);
                mAdapter.addCommentModel(twoModel, position);
            }else{
                CommentOneModel model = new CommentOneModel(commentId, content);
                mAdapter.addCommentModel(model);
            }
            mRecyclerView.setVisibility(mAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            mEmptyView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position, CommentOneModel commentModel) {
        switch (view.getId()){
            case R.id.like:
                // The selected state flips at once for feedback, but the server request is
                // deferred.
                view.setSelected(!view.isSelected());
                // Any pending like message is removed whatever comment it carried, so only the
                // last like tap within 200 ms reaches updateItemLike.
                mHandler.removeMessages(MSG_UPDATE_ITEM_LIKE);
                Message message = Message.obtain();
                message.what = MSG_UPDATE_ITEM_LIKE;
                message.obj = commentModel;
                mHandler.sendMessageDelayed(message, 200);
                break;
            case R.id.comment:
            case R.id.reply:
                // The host must be a VideoDetailActivity, or the cast throws.
                if (getActivity() != null){
                    ((VideoDetailActivity)getActivity()).showInput(commentModel.nickName, commentModel.commentsOneId, commentModel.customerId, commentModel.nickName, position);
                }
                break;
            case R.id.user_icon:
            case R.id.user_name:
                FriendInfoActivity.startFriendInfo(getActivity(), commentModel.customerId, commentModel.nickName, commentModel.icon);
                break;
            case R.id.comment_children_container:
                SecondCommentActivity.startActivity(getActivity(), commentModel.commentsOneId, mOpusId, commentModel.customerId);
                break;
        }
    }

    /**
     * The handler is static and holds the fragment weakly, so a delayed message does not keep the
     * fragment reachable. If the fragment is gone when the message arrives, the message is
     * dropped.
     */
    private static final class MyHandler extends Handler{
        private WeakReference<VideoCommentFragment> weakReference;

        public MyHandler(VideoCommentFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null && weakReference.get() != null) {
                VideoCommentFragment fragment = weakReference.get();
                switch (msg.what) {
                    case MSG_UPDATE_ITEM_LIKE: {
                        fragment.updateItemLike((CommentOneModel) msg.obj);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The request sends mOpusId, "0" and the comment id. The model's isLike flips only on code
     * 200, and on error it is left unchanged, while the row's selected state was already flipped
     * in onItemClick.
     */
    private void updateItemLike(final CommentOneModel oneModel){
        if (oneModel != null) {
            Observer observer = new Observer<BaseModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(BaseModel model) {
                    if (model != null && model.code == 200) {
                        // For example, "0" becomes "1", "1" becomes "0", and null or any other
                        // value becomes "0".
                        oneModel.isLike = "0".equals(oneModel.isLike) ? "1" : "0";
                    }
                }
            };
            APIService.likeComment(observer, mOpusId, "0", oneModel.commentsOneId);
        }
    }
}
