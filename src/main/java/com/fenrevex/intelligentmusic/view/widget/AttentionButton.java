/*
 * Builds its whole look in code, with no drawable resources: padding, a rounded GradientDrawable
 * with a thin outline, and fill and text colours that attention swaps.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;

/**
 * The follow button of a profile: "follow" on a filled background while not followed, "followed"
 * on an outlined one after. attention(true) shows the followed state.
 */
public class AttentionButton extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public AttentionButton(Context context) {
        this(context, null);
    }

    public AttentionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setPadding((int) (16 * density), (int) (6 * density), (int) (16 * density), (int) (6 * density));
        mBackground.setCornerRadius(16 * density);
        // (int) density makes the outline one dp wide, rounded down to whole pixels.
        mBackground.setStroke((int) density, 0xff7b68ee);
        setBackground(mBackground);
        attention(false);
    }

    public void attention(boolean followed) {
        // The selected state mirrors the followed state, for any state-aware drawables or colours.
        setSelected(followed);
        setText(followed ? R.string.yi_guan_zhu : R.string.guan_zhu);
        // When followed, the fill becomes fully transparent so only the outline shows, and the
        // text takes the outline's colour; otherwise the fill takes that colour and the text is
        // white.
        mBackground.setColor(followed ? 0x00000000 : 0xff7b68ee);
        setTextColor(followed ? 0xff7b68ee : 0xffffffff);
    }
}
