/*
 * Single-method callback that hands an int result back to its caller.
 */
package com.fenrevex.intelligentmusic.myinterface;

public interface OnIntegerCallbackListener {
    void callback(int result);
}
