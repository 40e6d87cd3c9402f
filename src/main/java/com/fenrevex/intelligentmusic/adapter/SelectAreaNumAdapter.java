/*
 * Adds nothing to OfftenAdapter but its own class, so every row and its binding come from there.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;

/**
 * The whole list of dial codes: the same rows as the frequent-codes list.
 */
public class SelectAreaNumAdapter extends OfftenAdapter {

    public SelectAreaNumAdapter(Context context) {
        super(context);
    }
}
