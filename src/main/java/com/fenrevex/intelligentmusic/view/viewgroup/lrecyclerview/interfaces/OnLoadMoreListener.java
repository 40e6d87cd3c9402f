/*
 * LRecyclerView calls onLoadMore once per load and does not call it again until that load is
 * ended.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces;

/**
 * Called by LRecyclerView when its list comes to rest at its last item. The caller ends it with
 * refreshComplete(), or setNoMore(true) when nothing is left.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
