/*
 * Fills a grid with hot search words from HotkeyModel items, one text cell each, and reports taps.
 * refreshDate swaps in a copy of the words and redraws; getView reuses a cell or inflates
 * item_hot_search, sets the word and binds a click listener that passes the model and its position
 * on.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.net.HotkeyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of hot search words; a tap hands the word and its position to the listener.
 */
public class HotSearchAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned copy: the caller's list is never kept.
     */
    private final List<HotkeyResponse.HotkeyModel> list = new ArrayList<>();
    private onListViewItemClickListener listener;

    public HotSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent; a reused cell is simply filled again below.
            convertView = View.inflate(context, R.layout.item_hot_search, null);
        }
        final HotkeyResponse.HotkeyModel model = list.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_hot_name);
        name.setText(model.name);
        // Set on every call so a reused cell reports the word it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onclick(model, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Copies the words, so later changes to the caller's list show only after the next call.
     */
    public void refreshDate(List<HotkeyResponse.HotkeyModel> models) {
        list.clear();
        // models must not be null; an empty list clears the grid.
        list.addAll(models);
        notifyDataSetChanged();
    }

    public interface onListViewItemClickListener {
        void onclick(HotkeyResponse.HotkeyModel name, int position);
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
