/*
 * Listens to every global layout of the activity's first content view. When the visible window
 * height changes, it sets that view's layout height to the visible height or back to MATCH_PARENT.
 * Nothing else references the helper: the listener it registers keeps it alive for as long as the
 * view tree is.
 */
package com.fenrevex.intelligentmusic.base;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Full-screen (translucent status bar) windows ignore adjustResize, so the soft keyboard covers
 * the input at the bottom (Android issue 5497). This keeps the activity's content as tall as the
 * part of the window that the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    /**
     * Call after setContentView, since the constructor reads child 0 of the content frame and its
     * layout params at once.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // In a full-screen window the visible frame starts at the screen top, so its bottom is
        // the usable height.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root view of 1920 with a visible bottom of 1100 gives a difference of
            // 820. That is more than 1920 / 4 = 480, so the content shrinks to 1100.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // The keyboard is up.
                frameLayoutParams.height = usableHeightNow;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // Storing the height stops the next layout pass, which the requestLayout above causes,
            // from resizing again. It starts at 0, so the first pass always sets a height.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
