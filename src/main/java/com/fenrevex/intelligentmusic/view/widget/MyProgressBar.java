/*
 * A ProgressBar with show and hide calls; hide uses GONE, so the hidden spinner also gives up its
 * space in the layout.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The small spinner of a chat message that is still sending or loading: show() makes it appear,
 * hide() removes it.
 */
public class MyProgressBar extends ProgressBar {
    public MyProgressBar(Context context) {
        super(context);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
