/*
 * Shows the user's zing total, passed in the ZingNum extra, above a paged list of score records
 * under a header. initView binds the views through ButterKnife, then initListView sets up the
 * adapter and asks for page 0; the adapter calls onLoadMoreRequested when the end of the list is
 * reached. getList fetches a page and showItemView appends it, with pageIndex as the shared cursor
 * that moves on only when a page has items.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.ScoreListAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.net.ZingListModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 哼币
 */
public class ZingScoreActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    TopView topView;
    TextView tvZingScore;
    RecyclerView rvScoreList;

    private ScoreListAdapter scoreListAdapter;
    List<ZingListModel.ZingItemBean> zingItemBeansData;
    private int pageIndex = 0;

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_zing_cumulative_score);
        // Must follow setContentView, because the binding looks up topView, tvZingScore and
        // rvScoreList among the window's views.
        ButterKnife.bind(this);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.zing_num));
        Intent intent = getIntent();
        if (intent != null) {
            String zingNum = intent.getStringExtra("ZingNum");
            // A missing extra gives null, which leaves the label empty.
            tvZingScore.setText(zingNum);
        }
        initListView();
    }

    private void initListView() {
//        初始化RecyclerView
        rvScoreList.setLayoutManager(new LinearLayoutManager(this));
        zingItemBeansData = new ArrayList<>();
        scoreListAdapter = new ScoreListAdapter(zingItemBeansData);
        scoreListAdapter.setEnableLoadMore(true);
        // pageIndex is unchanged after a failed or empty fetch, so a repeat load-more asks for the
        // same page again.
        scoreListAdapter.setOnLoadMoreListener(this, rvScoreList);
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_score_list_header, null);
        scoreListAdapter.addHeaderView(headerView);
        rvScoreList.setAdapter(scoreListAdapter);
        getList(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        getList(pageIndex);
    }

    private void getList(final int index) {
        showDialog();
        APIService.getZingList(new Observer<ZingListModel>() {
            @Override
            public void onCompleted() {
                // The loading dialog closes here on success, since onNext does not close it.
                dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(R.string.net_not_work);
                // The empty view is shown only when nothing has loaded yet; pages already shown
                // stay visible after a later failure.
                if (zingItemBeansData == null || zingItemBeansData.size() <= 0) {
                    scoreListAdapter.notifyDataSetChanged();
                    View view = LayoutInflater.from(ZingScoreActivity.this).inflate(R.layout.item_score_list_empty, null);
                    scoreListAdapter.setEmptyView(view);
                }
            }

            @Override
            public void onNext(ZingListModel zingListModel) {
                // A response with any code other than 200 changes nothing on screen.
                if (zingListModel!=null&&zingListModel.code==200){
                    List<ZingListModel.ZingItemBean> list = zingListModel.getData();
                    showItemView(index, zingListModel.getData());
                }
            }
        }, index);
    }

    /**
     * 显示item数据
     */
    private void showItemView(int index, List<ZingListModel.ZingItemBean> list) {
        if (list == null || list.size() == 0) {
            // index is the page that was asked for, so 0 means the very first fetch returned no
            // rows.
            if (index == 0) {
//                第一次就没有数据
                scoreListAdapter.notifyDataSetChanged();
                View view = LayoutInflater.from(this).inflate(R.layout.item_score_list_empty, null);
                scoreListAdapter.setEmptyView(view);
            } else {
                // A later empty page means the list is exhausted; true hides the load-more footer.
                scoreListAdapter.loadMoreEnd(true/*gone*/);
            }
        } else {
//            更新数据
            pageIndex++;
            zingItemBeansData.addAll(list);
            scoreListAdapter.notifyDataSetChanged();
            scoreListAdapter.loadMoreComplete();
        }
    }
}
