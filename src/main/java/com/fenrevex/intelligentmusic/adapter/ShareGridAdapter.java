/*
 * Binds a replaceable list of DialogItemModel entries to recycled icon-and-text cells and reports
 * taps through one optional listener. refreshData swaps in a fresh copy of the items and redraws,
 * and getView fills each cell and attaches a new click handler to it.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of share targets, an icon and a name each; a tap hands the item to the listener.
 */
public class ShareGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<DialogItemModel> list = new ArrayList<>();
    private OnItemClickListener listener;

    public ShareGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show until the next call.
     */
    public void refreshData(List<DialogItemModel> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has the layout, so it is inflated only the first time. Its icon,
        // text and click handler are all overwritten below, so nothing from the old item stays.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_icon_text, null);
        }
        final DialogItemModel model = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(model.imageviewId);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.text);
        // A new handler is set on every bind so a reused cell reports the model now at this
        // position, not the one it showed before. The listener is looked up at tap time, so it can
        // be set after the grid is shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onclick(model);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onclick(DialogItemModel dialogItemModel);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
