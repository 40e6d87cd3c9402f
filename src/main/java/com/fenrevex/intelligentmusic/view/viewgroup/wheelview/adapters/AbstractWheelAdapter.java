/*
 * Keeps the observers of the wheels that show it; WheelView registers in setViewAdapter and
 * unregisters when it is given another adapter. Subclasses supply the count and the views, and
 * call notifyDataChangedEvent after their data changes.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a WheelView as views, like a ListView's adapter: getItem builds or rebinds the view of
 * one item, and notifyDataChangedEvent tells the wheels showing it to redraw.
 */
public abstract class AbstractWheelAdapter {

    private final List<DataSetObserver> mObservers = new ArrayList<>();

    public abstract int getItemsCount();

    /**
     * The view of the item at index; convertView is an earlier item view to reuse, or null.
     */
    public abstract View getItem(int index, View convertView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyDataChangedEvent() {
        // Iterates a copy, so an observer may unregister during the call; an observer registered
        // twice is called twice.
        for (DataSetObserver observer : new ArrayList<>(mObservers)) {
            observer.onChanged();
        }
    }
}
