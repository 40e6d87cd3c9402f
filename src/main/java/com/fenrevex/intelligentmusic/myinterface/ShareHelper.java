/*
 * Single-method callback onUnInterest, receiving the position of the affected item.
 */
package com.fenrevex.intelligentmusic.myinterface;

public interface ShareHelper {
    void onUnInterest(int position);
}
