/*
 * Fills one page of an emoji grid: every emoji name becomes a square, centred text cell showing
 * its emoji, and one extra cell at the end deletes. getCount and getItem add that cell after the
 * names, getView builds or reuses the cells, and a tap passes the cell's name, or the delete
 * marker, to the listener.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.chat.SpanStringUtils;

import java.util.List;

/**
 * One page of the emoji keyboard: a square cell per emoji name, shown as its emoji, and a last
 * cell that deletes. A tap hands the name, or "deleteEmoji" for the last cell, to the listener.
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    /**
     * Value that getItem returns and the listener receives for the last cell.
     */
    private static final String DELETE = "deleteEmoji";

    private final Context context;
    private final List<String> emotionNames;
    private final int itemWidth;
    private onListViewItemClickListener listener;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // One cell more than there are names; for example, 20 names give 21 cells, the last one
        // being the delete cell.
        return emotionNames.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // Any position at or past the name count maps to the delete marker, so with 20 names
        // position 20 is the delete cell.
        return position < emotionNames.size() ? emotionNames.get(position) : DELETE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        // Size and gravity are set only on new cells; reused cells already carry them.
        if (cell == null) {
            cell = new TextView(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            cell.setGravity(Gravity.CENTER);
        }
        final String name = getItem(position);
        if (DELETE.equals(name)) {
            cell.setText(R.string.emoji_delete);
        } else {
            cell.setText(SpanStringUtils.getEmotionContent(context, cell, name));
        }
        // Set again on each call so a reused cell reports the name it shows now, not the one it
        // showed before.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onclick(name);
                }
            }
        });
        return cell;
    }

    public interface onListViewItemClickListener {
        void onclick(String data);
    }

    public void setListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
