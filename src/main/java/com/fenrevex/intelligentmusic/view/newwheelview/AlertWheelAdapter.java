/*
 * Serves labels from the given list, treating a null list as empty and answering null for any
 * index outside it. The maximum length is the number passed in and is not computed from the
 * labels.
 */
package com.fenrevex.intelligentmusic.view.newwheelview;

import java.util.List;

/**
 * Wheel items from a list of labels; length is reported as the maximum length, the number of
 * characters the wheel makes room for.
 */
public class AlertWheelAdapter implements WheelAdapter {
    private final List<String> mItems;
    private final int mLength;

    public AlertWheelAdapter(List<String> items, int length) {
        mItems = items;
        mLength = length;
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? mItems.get(index) : null;
    }

    @Override
    public int getMaximumLength() {
        return mLength;
    }
}
