/*
 * Shows text cut to two lines, with a toggle below it when the text is longer, and expands or
 * collapses it on a tap of the toggle. setText first lays the text out in full; a posted check
 * then counts the lines, and applyState sets the line limit and the toggle's label. Expanded flags
 * are kept per position in a map found by states(). That map lives on the enclosing RecyclerView
 * or AdapterView, so it outlives any one row view being rebound to another position.
 */
package com.fenrevex.intelligentmusic.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;

/**
 * A caption that shows its first lines and a toggle to expand or collapse the rest. List rows pass
 * their position with the text, so each row keeps its own expanded state when views are recycled.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int MAX_COLLAPSED_LINES = 2;

    private final TextView mTextView;
    private final TextView mToggle;
    /**
     * Fallback store for a view outside a list or without a position; every text shown in it uses
     * the same key, -1.
     */
    private final SparseBooleanArray mExpanded = new SparseBooleanArray();
    /**
     * -1 means no position, which sends states() to mExpanded.
     */
    private int mPosition = -1;
    /**
     * True once layout showed more than MAX_COLLAPSED_LINES lines; while it is false, applyState
     * does nothing and the toggle stays hidden.
     */
    private boolean mLong;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mToggle = new TextView(context);
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mToggle.setTextColor(0xff7b68ee);
        mToggle.setVisibility(GONE);
        addView(mToggle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing entry reads as false, so the first tap on a row that has not been
                // toggled expands it.
                boolean expanded = !states().get(mPosition);
                states().put(mPosition, expanded);
                applyState();
            }
        });
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setText(CharSequence text) {
        setText(text, -1);
    }

    public void setText(CharSequence text, int position) {
        mPosition = position;
        setVisibility(VISIBLE);
        // The limit is lifted first so the line count checked later measures the whole text, not
        // the collapsed height left from the previous row.
        mTextView.setMaxLines(Integer.MAX_VALUE);
        mTextView.setText(text);
        mToggle.setVisibility(GONE);
        mLong = false;
        // The line count is known only after layout, so the collapse is decided then.
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                mLong = mTextView.getLineCount() > MAX_COLLAPSED_LINES;
                applyState();
            }
        });
    }

    private void applyState() {
        if (!mLong) {
            return;
        }
        // Example: five lines at position 3 with no entry show two lines and the show_all label;
        // after a tap, all five lines and show_less.
        boolean expanded = states().get(mPosition);
        mTextView.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_COLLAPSED_LINES);
        mToggle.setText(expanded ? R.string.show_less : R.string.show_all);
        mToggle.setVisibility(VISIBLE);
    }

    /**
     * A row's state is kept on its list, so a recycled view finds it and other lists keep theirs.
     */
    private SparseBooleanArray states() {
        View list = this;
        // Walks up until it reaches a list view or the top of the hierarchy; a view not yet
        // attached finds no list and uses mExpanded.
        while (!(list instanceof RecyclerView || list instanceof AdapterView) && list.getParent() instanceof View) {
            list = (View) list.getParent();
        }
        if (mPosition < 0 || !(list instanceof RecyclerView || list instanceof AdapterView)) {
            return mExpanded;
        }
        // Created on first use and kept as a tag, so every row of one list shares it and different
        // lists keep separate maps.
        if (!(list.getTag(R.id.etv) instanceof SparseBooleanArray)) {
            list.setTag(R.id.etv, new SparseBooleanArray());
        }
        return (SparseBooleanArray) list.getTag(R.id.etv);
    }

    /**
     * Taps on the text count as taps on this view, so the listener sees this view and its id.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // performClick reports a tap on the text as a tap on this view, so the listener receives
        // this view and its id rather than the inner TextView; passing null removes the forwarding
        // too.
        mTextView.setOnClickListener(l == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
    }
}
