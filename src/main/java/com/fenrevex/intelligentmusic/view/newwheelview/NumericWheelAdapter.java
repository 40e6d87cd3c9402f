/*
 * Computes each label as min + index. Example: min -5, max 12 gives 18 items, item 0 is "-5" and
 * the maximum length is 2. A max below min gives no items.
 */
package com.fenrevex.intelligentmusic.view.newwheelview;

/**
 * The whole numbers from min to max, both included, as wheel items.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int mMin;
    private final int mMax;

    public NumericWheelAdapter(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, mMax - mMin + 1);
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? Integer.toString(mMin + index) : null;
    }

    @Override
    public int getMaximumLength() {
        return Math.max(Integer.toString(mMin).length(), Integer.toString(mMax).length());
    }
}
