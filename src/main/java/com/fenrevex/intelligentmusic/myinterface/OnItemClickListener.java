/*
 * Click callback for a list item, giving the clicked view and its position.
 */
package com.fenrevex.intelligentmusic.myinterface;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
