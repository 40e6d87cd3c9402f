/*
 * Callbacks with a tab position: onTabSelect when it becomes current, onTabReselect when tapped
 * while current.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.tablayout.listener;

/**
 * Told by a tab layout when the user taps a tab: onTabSelect for a new one, onTabReselect for
 * the one already selected.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
