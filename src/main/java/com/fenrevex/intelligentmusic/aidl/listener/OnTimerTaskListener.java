/*
 * Callback pair for a timer: a tick carrying interval and period, then finish.
 */
package com.fenrevex.intelligentmusic.aidl.listener;

public interface OnTimerTaskListener {
    void onTimerTick(long interval,long period);
    void onTimerFinish();
}
