/*
 * Single-method callback that hands a search key string to its listener.
 */
package com.fenrevex.intelligentmusic.myinterface;

public interface OnSearchKeyListener {
    void onSearchKey(String key);
}
