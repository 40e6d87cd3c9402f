/*
 * Callback with no arguments that reports a change of tab.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

public interface OnTabChangeListener {
    void onTabChange();
}
