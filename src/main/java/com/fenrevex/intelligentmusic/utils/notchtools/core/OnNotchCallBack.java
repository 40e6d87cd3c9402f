/*
 * Callback interface that hands a NotchProperty result back to the caller.
 */
package com.fenrevex.intelligentmusic.utils.notchtools.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
