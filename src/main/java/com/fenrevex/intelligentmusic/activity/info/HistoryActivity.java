/*
 * Shows the user's viewing history as a paged list with pull-to-refresh, load-more, per-item
 * delete and clear-all. getDate requests the page held in mCurrentPage and gives the result to
 * HistoryAdapter, then showEmpty switches between the list and the empty view. deleteHistory
 * follows the same request-then-showEmpty path. Edit mode is kept by the adapter and switched by
 * onToggleEdit: the top bar's right button becomes "finish" and its left button becomes "clear
 * all". Back presses leave edit mode before closing the screen.
 */
package com.fenrevex.intelligentmusic.activity.info;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.HistoryAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.bean.net.OpusListResponse;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnLoadMoreListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnRefreshListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerViewAdapter;

import rx.Observer;

public class HistoryActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, HistoryAdapter.OnItemClickListener {

    TopView mTopView;
    ImageView mEmptyImage;
    TextView mEmptyText;
    View mEmpty;
    LRecyclerView mRecyclerView;

    /**
     * Page index sent with each history request. onRefresh resets it to 0 and each onLoadMore adds
     * one, so after a refresh and two load-mores it is 2. A value of 0 also tells the adapter that
     * the data is a first page.
     */
    private int mCurrentPage = 0;
    private HistoryAdapter mAdapter;
    private SimpleDialog mDeleteDialog;
    /**
     * Id and position of the item picked for deletion. They are kept in fields because the single
     * delete dialog's confirm listener is built once and reads them when it is clicked.
     */
    private String mDeleteId;
    private int mDeletePosition;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);

        mTopView.setTitle(R.string.view_history);
        mTopView.setLeftImg(1);
        mTopView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                // Edit mode can only be entered while the list has items; showEmpty also hides
                // this button when the list is empty.
                if (mAdapter.getItemCount() > 0) {
                    if (mAdapter.isEdit()) {
                        onToggleEdit(false);
                    } else {
                        onToggleEdit(true);
                    }
                }
            }

            @Override
            public void onClickLeft() {
                // In edit mode, onToggleEdit replaces the back image with "clear all" text, so
                // this button clears the history instead of navigating back.
                if (mAdapter.isEdit()) {
                    //全部删除
                    deleteHistory("0", 0, -1);
                    // Edit mode ends at once, before the server answers. Type 0 makes
                    // deleteHistory clear the whole adapter, so the position -1 is never read on
                    // that path.
                    onToggleEdit(false);
                } else {
                    onBackPressed();
                }
            }
        });

        //================================================================
        //---------Set Loading view color or text---------
        //================================================================
        mRecyclerView.setFooterViewHint(getString(R.string.loading_text),
                getString(R.string.no_more_data), getString(R.string.net_error_try_again));

        mRecyclerView.setFooterViewColor(R.color.indicator_color,
                R.color.indicator_color, R.color.main_color);
        mRecyclerView.setHeaderViewColor(R.color.colorPurple, android.R.color.white, R.color.main_color);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new HistoryAdapter(this);
        mAdapter.setShowTitle(true);
        mAdapter.setOnItemClickListener(this);
        // LRecyclerView takes the wrapping LRecyclerViewAdapter. This class keeps the inner
        // HistoryAdapter to read and change the data.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(true);
        //设置下拉刷新回调
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setLoadMoreEnabled(true);
        //设置加载更多回调
        mRecyclerView.setOnLoadMoreListener(this);
        // Loads the first page, since mCurrentPage is still 0 here.
        getDate();


    }

    /**
     * Switches the adapter's delete buttons and the top bar together. The left text is set only
     * when entering edit mode; leaving restores the back image and the "edit" label.
     */
    private void onToggleEdit(boolean show) {
        if (show) {
            mAdapter.showDelete(true);
            mTopView.setRightText(R.string.finish);
            mTopView.setLeftText(R.string.clear_all);
            mTopView.setLeftImgVisible(false);
            mTopView.setLeftTextVisible(true);
        } else {
            mAdapter.showDelete(false);
            mTopView.setRightText(R.string.edit);
            mTopView.setLeftImgVisible(true);
            mTopView.setLeftTextVisible(false);
        }
    }

    @Override
    public void onRefresh() {
        // Goes back to page 0, so the response is handed to the adapter as a first page.
        mCurrentPage = 0;
        getDate();
    }

    @Override
    public void onLoadMore() {
        mCurrentPage++;
        getDate();
    }

    /**
     * Shows a loading dialog, then requests page mCurrentPage. Both onNext and onError dismiss the
     * dialog and call refreshComplete, so the list's refresh or load indicator stops either way.
     */
    public void getDate() {
        showDialog();
        APIService.getHistory(new Observer<OpusListResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the list and empty view stay as they were, because showEmpty is not
                // called here.
                e.printStackTrace();
                mRecyclerView.refreshComplete();
                dismissDialog();
                toast(R.string.net_error_try_again);
            }

            @Override
            public void onNext(OpusListResponse response) {
                if (null != response) {
                    // Only code 200 updates the adapter; any other code passes the response object
                    // itself to toast.
                    if (response.code == 200) {
                        mAdapter.refreshData(response.data, mCurrentPage == 0);
                    } else {
                        toast(response);
                    }
                } else {
                    toast(R.string.net_error_try_again);
                }
                // Runs for every reply, including null and non-200 ones.
                mRecyclerView.refreshComplete();
                showEmpty();
                dismissDialog();
            }

        }, mCurrentPage);
    }

    /**
     * Picks the list or the empty view from the adapter's item count. With zero items the right
     * "edit" button is hidden too.
     */
    private void showEmpty() {
        if (mAdapter.getItemCount() > 0) {
            mTopView.setRightVisible(View.VISIBLE);
            mTopView.setRightText(R.string.edit);
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        } else {
            mTopView.setRightVisible(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position, int viewId, OpusModel opusModel) {
        // A click on the view with id R.id.delete asks for confirmation. A click on any other view
        // of the item opens VideoDetailActivity for that work.
        switch (viewId) {
            case R.id.delete:
                mDeleteId = opusModel.id;
                mDeletePosition = position;
                // The dialog is built once and reused. Its confirm listener reads mDeleteId and
                // mDeletePosition at click time, so it acts on the item set just before
                // showDialog.
                if (null == mDeleteDialog) {
                    mDeleteDialog = new SimpleDialog(this)
                            .setLeftText(R.string.cancel)
                            .setRightText(R.string.sure)
                            .setContent(R.string.delete_history_tip)
                            .setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed only while the activity is neither
                                    // finishing nor destroyed.
                                    if (!isFinishing() && !isDestroyed()) {
                                        mDeleteDialog.dismiss();
                                    }
                                }
                            })
                            .setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isFinishing() && !isDestroyed()) {
                                        mDeleteDialog.dismiss();
                                        deleteHistory(mDeleteId, 1, mDeletePosition);
                                    }
                                }
                            });
                }
                mDeleteDialog.showDialog();
                break;
            default:
                VideoDetailActivity.startDetail(this, null, opusModel, 0L);
                break;
        }
    }

    /**
     * Type 0 clears all history in the adapter; any other type removes only the row at position.
     * Every reply that reaches onNext ends in showEmpty, so the empty view follows the new count.
     */
    private void deleteHistory(String id, int type, int position) {
        showDialog();
        APIService.deleteHistory(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
                toast(R.string.net_error_try_again);
            }

            @Override
            public void onNext(BaseModel baseModel) {
                // The dialog is closed first, so it closes whether the delete succeeded or not.
                dismissDialog();
                if (baseModel != null && baseModel.code == 200) {
                    toast(R.string.delete_success);
                    if (type == 0) {
                        mAdapter.refreshData(null, true);
                    } else {
                        mAdapter.deleteHistory(position);
                    }
                } else {
                    toast(R.string.delete_failed);
                }
                showEmpty();
            }
        }, id, type);
    }


    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode; a second back press closes the screen.
        if (mAdapter.isEdit()) {
            onToggleEdit(false);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定ButterKnife
        ButterKnife.bind(this);
    }


}
