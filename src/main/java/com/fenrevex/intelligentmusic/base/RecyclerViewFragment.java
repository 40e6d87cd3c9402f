/*
 * Base list fragment that inflates a layout holding an LRecyclerView, a loading animation view and
 * an empty-state view, then sets the footer and header texts and colors. A custom linear layout
 * manager is attached, so setScrollEnable can switch scrolling on and off. isOnTop reports whether
 * the list sits at zero vertical scroll, and startJump replaces the list with the loading
 * animation. The refresh and load-more callbacks are empty.
 */
package com.fenrevex.intelligentmusic.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.pathText.JumpView;
import com.fenrevex.intelligentmusic.view.viewgroup.CustomLinearLayoutManager;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnLoadMoreListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnRefreshListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview.LRecyclerView;

public class RecyclerViewFragment extends BaseFragment implements
        OnRefreshListener, OnLoadMoreListener {

    /**
     * The simple class name with 0 appended, giving "RecyclerViewFragment0"; TAG_COMMENT appends 1
     * instead.
     */
    public static final String TAG_DETAIL = RecyclerViewFragment.class.getSimpleName() + 0;
    public static final String TAG_COMMENT = RecyclerViewFragment.class.getSimpleName() + 1;
    protected LRecyclerView mRecyclerView;
    protected CustomLinearLayoutManager mLayoutManager;
    protected JumpView mJump;
    protected View mEmptyView;
    protected ImageView mEmptyImage;
    protected TextView mEmptyText;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (LRecyclerView) view.findViewById(R.id.recycler_view);
        mJump = (JumpView) view.findViewById(R.id.jump);
        // Empty-state container with its image and text, kept as fields; this class never changes
        // their visibility.
        mEmptyView = view.findViewById(R.id.empty);
        mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
        mEmptyText = (TextView) view.findViewById(R.id.empty_text);
        // Footer texts, in order: while loading, when there is no more data, and after a network
        // error.
        mRecyclerView.setFooterViewHint(getString(R.string.loading_text), getString(R.string.no_more_data), getString(R.string.net_error_try_again));
        mRecyclerView.setFooterViewColor(R.color.indicator_color,
                R.color.indicator_color, R.color.main_color);//底部加载颜色
        mRecyclerView.setHeaderViewColor(R.color.colorPurple, android.R.color.white, R.color.main_color);
        mLayoutManager = new CustomLinearLayoutManager(getContext());
        mLayoutManager.setItemPrefetchEnabled(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Returning true consumes every long press on the list itself, so no further long-click
        // handling follows.
        mRecyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Returns false before initView has set the list; after that, true only when the scrolled
     * distance is exactly 0.
     */
    public boolean isOnTop() {
        return mRecyclerView != null && mRecyclerView.getScrolledYDistance() == 0;
    }

    /**
     * Needs initView to have run, because mLayoutManager is null until then.
     */
    public void setScrollEnable(boolean scrollEnable) {
        mLayoutManager.setScrollEnabled(scrollEnable);
    }

    public void startJump() {
        // GONE rather than INVISIBLE, so the hidden list takes no space while the animation plays.
        mRecyclerView.setVisibility(View.GONE);
        mJump.setMode(11);
        mJump.startAnimation();
        mJump.setText(getString(R.string.jump_loading));
    }

}
