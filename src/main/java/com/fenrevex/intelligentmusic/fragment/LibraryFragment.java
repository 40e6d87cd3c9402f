/*
 * Builds the music library screen from one APIService.getMusicLib response: a banner pager, a grid
 * of shortcut icons, and an expandable list of style groups followed by a recommendation group.
 * initView creates the views and adapters, shows a loading animation and starts the first load.
 * initWidgetActions attaches the pull-to-refresh and click listeners to pull_refresh, adapter and
 * singTypeAdapter, so it depends on initView having created them. Every successful response goes
 * through refreshData, which rebuilds all three sections. Banner and grid taps both end in
 * clickIconModel, which turns an icon's numeric type into an activity launch.
 */
package com.fenrevex.intelligentmusic.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.WebViewJsActivity;
import com.fenrevex.intelligentmusic.activity.home.AllPersonCreateActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.sing.HotGodSingActivity;
import com.fenrevex.intelligentmusic.activity.sing.MusicDetailActivity;
import com.fenrevex.intelligentmusic.activity.sing.RankingsActivity;
import com.fenrevex.intelligentmusic.activity.video.VideoDetailActivity;
import com.fenrevex.intelligentmusic.adapter.MainImageAdapter;
import com.fenrevex.intelligentmusic.adapter.SingLibAdapter;
import com.fenrevex.intelligentmusic.adapter.SingTypeAdapter;
import com.fenrevex.intelligentmusic.base.BaseFragment;
import com.fenrevex.intelligentmusic.bean.IconModel;
import com.fenrevex.intelligentmusic.bean.MusicStyleBean;
import com.fenrevex.intelligentmusic.bean.MusicStylesModel;
import com.fenrevex.intelligentmusic.bean.net.MusicLibResponse;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.view.pathText.JumpView;
import com.fenrevex.intelligentmusic.view.viewgroup.loopviewpager.MyViewpager;
import com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class LibraryFragment extends BaseFragment {
    /**
     * Banner models for the header pager; refreshData points this field at the response's list, so
     * the clear() there empties the previous response's list.
     */
    private List<IconModel> list_image = new ArrayList<>();
    private MainImageAdapter adapter_head;
    private CirclePageIndicator indicator;
    private JumpView mJumpView;
    private PullToRefreshLayout pull_refresh;
    private ExpandableListView elistview;
    private SingLibAdapter adapter;
    private View rl_view_pager;
    private MyViewpager viewpager;
    private GridView myGridView;
    /**
     * Grid shortcut icons, also swapped for the response's list on each refresh.
     */
    private List<IconModel> gridList = new ArrayList<>();
    /**
     * Groups handed to SingLibAdapter, rebuilt from scratch on each refresh: qualifying styles
     * first, then the recommendation group.
     */
    private List<MusicStylesModel> allList = new ArrayList<>();
    private SingTypeAdapter singTypeAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    protected void initView(View rootView) {

        pull_refresh = (PullToRefreshLayout) rootView.findViewById(R.id.pull_refresh);
        // Only pull-down refresh is offered, which is why onLoadMore below is empty.
        pull_refresh.setPullDownEnable(true);
        pull_refresh.setPullUpEnable(false);

        elistview = (ExpandableListView) rootView.findViewById(R.id.elistview);
        // Returning true marks the group click as handled, so tapping a group header never expands
        // or collapses it.
        elistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        View headView = View.inflate(mContext, R.layout.item_main_head, null);
        rl_view_pager = headView.findViewById(R.id.rl_view_pager);
        viewpager = (MyViewpager) headView.findViewById(R.id.viewpager);
        indicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);
        // Keeps up to three banner pages on each side of the current one alive.
        viewpager.setOffscreenPageLimit(3);
        myGridView = (GridView) headView.findViewById(R.id.myGridView);
        // 去点击背景
        myGridView.setSelector(new ColorDrawable(0));
        singTypeAdapter = new SingTypeAdapter(mContext);
        myGridView.setAdapter(singTypeAdapter);

        mJumpView = (JumpView) rootView.findViewById(R.id.jump);
        // The loading animation stays up and the list stays hidden until either callback in
        // getDataFromServer swaps their visibility.
        mJumpView.setMode(11);
        mJumpView.startAnimation();
        mJumpView.setText(getString(R.string.jump_loading));
        pull_refresh.setVisibility(View.GONE);
        elistview.addHeaderView(headView);
        adapter = new SingLibAdapter(mContext, elistview);
        elistview.setAdapter(adapter);
        // The first load passes false, so neither callback calls refreshFinish on a refresh that
        // the user never started.
        getDataFromServer(false);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        pull_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A user pull reloads everything through the same path as the first load, but
                // marked as a refresh.
                getDataFromServer(true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        adapter.setlistener(new SingLibAdapter.CommentListener() {
            @Override
            public void onClickModel(MusicStylesModel model) {//更多布局
                // Style groups, flagged in refreshData, open HotGodSingActivity with type 4 and
                // the style id. The recommendation group opens it with type 3 and no style.
                if (model.isStyle) {
                    Intent intent = new Intent(mContext, HotGodSingActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("name", model.name);
                    intent.putExtra("style", model.id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, HotGodSingActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("name", model.name);
                    startActivity(intent);
                }
            }

            @Override
            public void onClickItem(MusicStyleBean bean) {//Item布局
                LogUtil.e("frament >>>>>>  click ");
                Intent intent = new Intent(mContext, MusicDetailActivity.class);
                // Uses bean.id and falls back to opus_id when id is null or empty, since
                // TextUtils.isEmpty treats both as empty.
                intent.putExtra("KEY_OPUS_ID", TextUtils.isEmpty(bean.id) ? bean.opus_id : bean.id);
                ((MainActivity) getActivity()).startActivityForResult(intent, 1001);
            }
        });
        singTypeAdapter.setOnMyClickListener(new SingTypeAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(IconModel list, int position) {
                // Grid taps pass false, so clickIconModel reads the target from name rather than
                // content for most types.
                clickIconModel(list, false);
            }
        });


    }

    /**
     * isRefresh only decides whether the pull layout is told to finish: 0 after a successful bind,
     * 1 after an error or a bad response.
     */
    private void getDataFromServer(final boolean isRefresh) {
        APIService.getMusicLib(new Observer<MusicLibResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (isRefresh) {
                    pull_refresh.refreshFinish(1);
                }
                // Even on failure the loader is hidden and the empty list is shown, so the user
                // can pull down to retry.
                mJumpView.setVisibility(View.GONE);
                pull_refresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(MusicLibResponse libResponse) {
                mJumpView.setVisibility(View.GONE);
                pull_refresh.setVisibility(View.VISIBLE);
                // A null or non-200 response leaves the previously bound content in place.
                if (libResponse == null || libResponse.code != 200) {
                    if (isRefresh) {
                        pull_refresh.refreshFinish(1);
                    }
                    return;
                }
                refreshData(libResponse);
                if (isRefresh) {
                    pull_refresh.refreshFinish(0);
                }

            }
        });
    }

    private void refreshData(MusicLibResponse libResponse) {
        list_image.clear();
        gridList.clear();
        allList.clear();

        list_image = libResponse.data.banners;
        if (list_image.size() == 0) {
            rl_view_pager.setVisibility(View.GONE);
        } else {
            rl_view_pager.setVisibility(View.VISIBLE);
            // With exactly one banner, swiping is turned off and the indicator is hidden. With two
            // or more, both are enabled.
            if (list_image.size() <= 1) {
                viewpager.setScorll(false);
            } else {
                viewpager.setScorll(true);
            }
            adapter_head = new MainImageAdapter(list_image, mContext);
            viewpager.setAdapter(adapter_head);
            if (list_image.size() <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
            // The indicator is bound even when hidden, so it follows whatever adapter the pager
            // now holds.
            indicator.setViewPager(viewpager);
            adapter_head.setOnMyClickListener(new MainImageAdapter.onListViewItemClickListener() {
                @Override
                public void onclick(IconModel imageModel, int postion) {
                    clickIconModel(imageModel, true);
                }
            });
        }

        gridList = libResponse.data.icons;
        if (gridList.size() == 0) {
            myGridView.setVisibility(View.GONE);
        } else {
            // Icons fill a single row when there are 1 to 5: for example, 3 icons give 3 columns.
            // For 6 or more, the current column count is left unchanged.
            if (gridList.size() <= 5) {
                myGridView.setNumColumns(gridList.size());
            }
            myGridView.setVisibility(View.VISIBLE);
            singTypeAdapter.refreshDate(gridList);
        }

        // Every style is flagged isStyle, but only those with countAll > 0 become groups. For
        // example, counts of 5, 0 and 2 produce two groups.
        for (int i = 0; i < libResponse.data.styles.size(); i++) {
            MusicStylesModel musicStylesModel = libResponse.data.styles.get(i);
            musicStylesModel.isStyle = true;
            if (musicStylesModel.countAll > 0) {
                allList.add(musicStylesModel);
            }
        }
        // The recommendation group is appended last, and only when its inner data list is
        // non-empty.
        if (libResponse != null && libResponse.data != null && libResponse.data.recomends != null && libResponse.data.recomends.data.size() > 0) {
            libResponse.data.recomends.isStyle = false;
            allList.add(libResponse.data.recomends);
        }
        adapter.refreshData(allList);
    }

    /**
     * Banner taps (isImage true) carry their target in content, and grid taps carry it in name.
     * Type 2 reads content in both cases. A type not listed falls through the switch and does
     * nothing.
     */
    private void clickIconModel(IconModel imageModel, boolean isImage) {//IconModel type 类型： 1 h5页面跳转； 2 详情页； 10、11 HotGodSingActivity； 12、13 排行榜； 14 所有人的创作列表
        switch (imageModel.type) {
            case 1:// 跳到内联网页
                Intent intent = new Intent(mContext, WebViewJsActivity.class);
                if (isImage) {
                    intent.putExtra("KEY_TITLE", "");
                    intent.putExtra("KEY_URL", imageModel.content);
                } else {
                    intent.putExtra("KEY_TITLE", "");
                    intent.putExtra("KEY_URL", imageModel.name);
                }
                startActivity(intent);
                return;
            case 2: // 跳转到详情页
                // Opus type 4 opens the video detail screen with the content as its id. Every
                // other opus type opens the music detail screen.
                switch (imageModel.opus_type) {
                    case 4:
                        VideoDetailActivity.startDetail(getActivity(), imageModel.content, null, 0L);
                        break;
                    default:
                        Intent intent2 = new Intent(mContext, MusicDetailActivity.class);
                        intent2.putExtra("KEY_OPUS_ID", imageModel.content);
                        startActivity(intent2);
                        break;
                }
                return;
            case 10:
                Intent intent3 = new Intent(mContext, HotGodSingActivity.class);
                intent3.putExtra("type", 1);
                if (isImage) {
                    intent3.putExtra("name", imageModel.content);
                } else {
                    intent3.putExtra("name", imageModel.name);
                }
                startActivity(intent3);
                return;
            case 11:
                Intent intent4 = new Intent(mContext, HotGodSingActivity.class);
                intent4.putExtra("type", 2);
                if (isImage) {
                    intent4.putExtra("name", imageModel.content);
                } else {
                    intent4.putExtra("name", imageModel.name);
                }
                startActivity(intent4);
                return;
            case 12:
                Intent intent5 = new Intent(mContext, RankingsActivity.class);
                intent5.putExtra("type", 1);
                if (isImage) {
                    intent5.putExtra("name", imageModel.content);
                } else {
                    intent5.putExtra("name", imageModel.name);
                }
                startActivity(intent5);
                return;
            case 13:
                Intent intent6 = new Intent(mContext, RankingsActivity.class);
                intent6.putExtra("type", 2);
                if (isImage) {
                    intent6.putExtra("name", imageModel.content);
                } else {
                    intent6.putExtra("name", imageModel.name);
                }
                startActivity(intent6);
                return;
            case 14://所有人的创作列表
                Intent intent7 = new Intent(mContext, AllPersonCreateActivity.class);
                if (isImage) {
                    intent7.putExtra("name", imageModel.content);
                } else {
                    intent7.putExtra("name", imageModel.name);
                }
                startActivity(intent7);
                break;
        }
    }

}
