/*
 * A FrameLayout at least 100 dp tall with child clipping off, so the notes RotateNoteView adds,
 * which grow to twice their size as they rise, stay visible past its edges.
 */
package com.fenrevex.intelligentmusic.view.rotatenote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area above the music disc in which RotateNoteView lets its notes float up.
 */
public class MusicButtonLayout extends FrameLayout {
    public MusicButtonLayout(Context context) {
        this(context, null);
    }

    public MusicButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (100 * getResources().getDisplayMetrics().density));
        setClipChildren(false);
    }
}
