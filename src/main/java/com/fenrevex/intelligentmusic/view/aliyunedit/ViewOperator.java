/*
 * Keeps at most one BaseChooser panel in the editor's bottom container. showBottomView removes any
 * previous panel, adds the new one, shows the container and then calls the panel's onShow;
 * hideBottomView removes the panel and hides the container.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit;

import android.view.ViewGroup;

import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.BaseChooser;

/**
 * Puts one effect panel at a time into the editor's bottom area and takes it away again.
 */
public class ViewOperator {
    /**
     * The scale of the video preview while a panel that needs room is open.
     */
    public static final float SCALE_SIZE = 0.7f;

    private final ViewGroup mBottomContainer;
    private BaseChooser mBottomView;

    public ViewOperator(ViewGroup bottomContainer) {
        mBottomContainer = bottomContainer;
    }

    public void showBottomView(BaseChooser chooser) {
        // Showing the panel that is already shown does nothing, so onShow is not repeated and the
        // view is not added twice.
        if (chooser == mBottomView) {
            return;
        }
        hideBottomView();
        mBottomView = chooser;
        mBottomContainer.addView(chooser, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomContainer.setVisibility(ViewGroup.VISIBLE);
        chooser.onShow();
    }

    public void hideBottomView() {
        if (mBottomView != null) {
            mBottomContainer.removeView(mBottomView);
            mBottomView = null;
        }
        // The container is hidden even when no panel was shown.
        mBottomContainer.setVisibility(ViewGroup.GONE);
    }

    public BaseChooser getBottomView() {
        return mBottomView;
    }
}
