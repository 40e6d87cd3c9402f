/*
 * Gives all four Animator.AnimatorListener callbacks empty bodies; RotateNoteView, for one,
 * overrides only onAnimationEnd to remove a finished note.
 */
package com.fenrevex.intelligentmusic.view.pathText;

import android.animation.Animator;

/**
 * An animator listener whose callbacks do nothing, so users override only the ones they need.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
