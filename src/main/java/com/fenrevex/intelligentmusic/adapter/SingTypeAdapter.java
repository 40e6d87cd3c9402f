/*
 * Shows a replaceable list of IconModel entries as image-and-name cells. refreshDate copies in new
 * entries and redraws, and getView loads each image by URL through Glide and wires the tap. The
 * listener receives both the model and the position captured when the cell was bound.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.IconModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's entry icons, an image and a name each; a tap hands the icon and its position to
 * the listener.
 */
public class SingTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<IconModel> list = new ArrayList<>();
    private onListViewItemClickListener listener;

    public SingTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's list, so the caller may keep changing its own list
     * without affecting what is shown until the next call.
     */
    public void refreshDate(List<IconModel> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_icon_text, null);
        }
        final IconModel model = list.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        // The stored image value goes through OssUtils.getRealUrl before loading, and the
        // placeholder shows while the download runs. Loading into the ImageView of a reused cell
        // replaces Glide's earlier request for that view.
        Glide.with(context).load(OssUtils.getRealUrl(model.image, 0))
                .placeholder(R.mipmap.ic_launcher).into(icon);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.name);
        // position is final and captured here, so a tap reports the position the cell was bound
        // at. The handler is replaced on every bind, so a reused cell never reports an old
        // position.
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

    public interface onListViewItemClickListener {
        void onclick(IconModel list, int position);
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
