// Small working replacement of the Aliyun short-video demo's AnimUitls for this app: slides a view
// in from above or out upwards, or in from the right or out to the right; a view that slides out
// ends GONE, and the caller's listener runs when the slide ends.
package com.aliyun.svideo.base.widget.beauty.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

public final class AnimUitls {

    private static final long DURATION_MS = 300;

    private AnimUitls() {
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static void startAppearAnimOnTop(View view, OnAnimationEndListener listener) {
        view.setVisibility(View.VISIBLE);
        slide(view, View.TRANSLATION_Y, -size(view, false), 0, false, listener);
    }

    public static void startDisappearAnimOnTop(View view) {
        startDisappearAnimOnTop(view, null);
    }

    public static void startDisappearAnimOnTop(View view, OnAnimationEndListener listener) {
        slide(view, View.TRANSLATION_Y, 0, -size(view, false), true, listener);
    }

    public static void startAppearAnimX(View view, OnAnimationEndListener listener) {
        view.setVisibility(View.VISIBLE);
        slide(view, View.TRANSLATION_X, size(view, true), 0, false, listener);
    }

    public static void startDisappearAnimX(View view, OnAnimationEndListener listener) {
        slide(view, View.TRANSLATION_X, 0, size(view, true), true, listener);
    }

    private static void slide(final View view, final Property<View, Float> property, float from,
                              float to, final boolean hideAtEnd, final OnAnimationEndListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd) {
                    view.setVisibility(View.GONE);
                    property.set(view, 0f);
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    /** The view's width or height, measured first when it has not been laid out yet. */
    private static float size(View view, boolean width) {
        int size = width ? view.getWidth() : view.getHeight();
        if (size == 0) {
            View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
            int parentWidth = parent != null && parent.getWidth() > 0 ? parent.getWidth()
                    : view.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            size = width ? view.getMeasuredWidth() : view.getMeasuredHeight();
        }
        return size;
    }
}
