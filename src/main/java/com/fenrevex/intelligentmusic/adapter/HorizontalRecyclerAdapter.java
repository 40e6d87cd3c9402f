/*
 * Gives the share sheet's adapter, DialogShareAdapter, a second name with no added behaviour,
 * built from a context alone.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;

/**
 * The dialog-item row of a horizontal sheet: the share sheet's adapter under this sheet's name.
 */
public class HorizontalRecyclerAdapter extends DialogShareAdapter {

    public HorizontalRecyclerAdapter(Context context) {
        super(context);
    }
}
