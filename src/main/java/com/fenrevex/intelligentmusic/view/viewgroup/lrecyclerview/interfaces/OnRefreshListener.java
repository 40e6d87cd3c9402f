/*
 * A refresh calls onRefresh once, and no further refresh starts until refreshComplete() clears it.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces;

/**
 * Called by LRecyclerView when its list is pulled down past the refresh header, or refresh() is
 * called. The caller ends it with refreshComplete().
 */
public interface OnRefreshListener {

    void onRefresh();
}
