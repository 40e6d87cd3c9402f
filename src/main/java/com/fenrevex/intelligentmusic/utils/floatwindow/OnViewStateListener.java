/*
 * Callbacks a floating window's creator receives: taps, return to desktop, and permission granted.
 */
package com.fenrevex.intelligentmusic.utils.floatwindow;

import android.view.View;

public interface OnViewStateListener {
    /**
     * 点击
     */
    void onClick(View v);

    /**
     * 返回桌面
     */
    void onBackToDesktop();

    /**
     * 权限授予成功
     */
    void onPermissionSuccess();
}
