/*
 * Static geometry helpers for the item modes. The offsets measure a child's center against the
 * parent's center, and fraction scales an offset into [-1, 1]. arc turns an offset into a drop
 * along a circle, and reset puts the view back to its identity transform.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Distances of a child to its list's center, shared by the item modes.
 */
final class ModeUtils {

    private ModeUtils() {
    }

    /**
     * Horizontal distance in pixels from the list's center to the child's center; negative left of
     * the center.
     */
    static float offsetX(View v, RecyclerView parent) {
        // Uses getLeft, the layout position, so the translations the modes apply do not feed back
        // into the next offset.
        return v.getLeft() + v.getWidth() / 2f - parent.getWidth() / 2f;
    }

    static float offsetY(View v, RecyclerView parent) {
        // Works like offsetX but on the vertical axis; the result is positive below the center.
        return v.getTop() + v.getHeight() / 2f - parent.getHeight() / 2f;
    }

    /**
     * The offset as a share of half the list's size, from -1 to 1.
     */
    static float fraction(float offset, int size) {
        // A list not laid out yet, with size 0, yields 0, so the child is shaped as if it were
        // centered.
        if (size <= 0) {
            return 0;
        }
        // Example: offset 300 with size 400 gives 300 / 200 = 1.5, which is clamped to 1.
        return Math.max(-1f, Math.min(1f, offset / (size / 2f)));
    }

    /**
     * How far a point at distance offset from the top of a circle of the given radius lies below
     * that top: the arc the items follow.
     */
    static float arc(float offset, float radius) {
        // Clamping |offset| to the radius keeps the square root's argument non-negative. A child
        // farther out than the radius drops by exactly the radius.
        float d = Math.min(Math.abs(offset), radius);
        return (float) (radius - Math.sqrt(radius * radius - d * d));
    }

    /**
     * Returns every property that any mode sets back to its identity value.
     */
    static void reset(View v) {
        v.setScaleX(1f);
        v.setScaleY(1f);
        v.setRotation(0f);
        v.setRotationX(0f);
        v.setRotationY(0f);
        v.setTranslationX(0f);
        v.setTranslationY(0f);
    }
}
