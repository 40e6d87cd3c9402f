/*
 * Plain ListView with the three standard constructors and no added behaviour. PullToRefreshLayout
 * decides when to pull it from its canScrollVertically answers.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView that a PullToRefreshLayout holds. The layout pulls it down once it is scrolled to
 * its top and up once it is scrolled to its end.
 */
public class PullableListView extends ListView {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
