/*
 * LinearLayout that builds a centred row of round dots, one per page, and marks one dot as
 * selected by its colour and a 1.3 times scale animated over 200 ms. initIndicator must run before
 * playByStartPointToNext, which only recolours and rescales dots that already exist.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrevex.intelligentmusic.R;

/**
 * Row of page dots under the emoji pager: one dot a page, the current page's dot dark and
 * slightly larger.
 */
public class EmojiIndicatorView extends LinearLayout {

    private static final float SELECTED_SCALE = 1.3f;
    private int mPointSize;
    private int mPointMargin;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // Dot size and gap are in dp: at density 3, 6 dp gives 18 px and 4 dp gives 12 px.
        mPointSize = (int) (6 * density);
        mPointMargin = (int) (4 * density);
    }

    /**
     * Rebuilds the row with count dots and selects the first.
     */
    public void initIndicator(int count) {
        // Clears the old dots, so calling it again with a new count does not add to them; a count
        // of 0 leaves the row empty.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            LayoutParams params = new LayoutParams(mPointSize, mPointSize);
            params.leftMargin = mPointMargin;
            params.rightMargin = mPointMargin;
            // Each dot gets its own drawable, so setColor recolours only that dot.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            point.setBackground(dot);
            addView(point, params);
            setPointSelected(i, i == 0);
        }
    }

    /**
     * Moves the selection from the dot at startPosition to the dot at nextPosition, growing the new
     * one and shrinking the old one.
     */
    public void playByStartPointToNext(int startPosition, int nextPosition) {
        setPointSelected(startPosition, false);
        setPointSelected(nextPosition, true);
    }

    private void setPointSelected(int position, boolean selected) {
        View point = getChildAt(position);
        // getChildAt returns null for a position outside the row, so such a position is ignored.
        if (point == null) {
            return;
        }
        ((GradientDrawable) point.getBackground()).setColor(getResources().getColor(
                selected ? R.color.indicator_point_selected : R.color.indicator_point_normal));
        float scale = selected ? SELECTED_SCALE : 1f;
        point.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
    }
}
