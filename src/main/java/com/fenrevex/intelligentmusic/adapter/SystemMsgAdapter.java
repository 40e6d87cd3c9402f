/*
 * Renders a list of BMsgDetail messages in recycled rows, and a tap passes the message to the
 * ItemClickLister if one is set. refresh replaces the content, and getView fills in the time,
 * title, body and optional cover. The time goes through TimeUtils.getTime and the cover through
 * OssUtils.getRealUrl before they are shown.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.BMsgDetail;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * System messages: time, title, text and, when there is one, a cover picture. A tap on a message
 * hands it to the listener.
 */
public class SystemMsgAdapter extends BaseAdapter {

    private final Context context;
    private final List<BMsgDetail> list = new ArrayList<>();
    private ItemClickLister lister;

    public SystemMsgAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the messages, so later changes to the caller's list show only after the next call.
     */
    public void refresh(List<BMsgDetail> data) {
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_system_msg, null);
        }
        // item is final so the click handler below can capture the message bound to this row. Its
        // time is turned into a string by appending "" before TimeUtils.getTime formats it.
        final BMsgDetail item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeUtils.getTime(context, item.time + ""));
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_cover);
        // Both branches set visibility because rows are reused. Without the GONE branch, a message
        // with a null or empty cover would keep the picture of the message the row showed before.
        if (TextUtils.isEmpty(item.cover)) {
            cover.setVisibility(View.GONE);
        } else {
            cover.setVisibility(View.VISIBLE);
            Glide.with(context).load(OssUtils.getRealUrl(item.cover, 0)).into(cover);
        }
        // The handler is replaced on every bind so a reused row reports its current message.
        // lister is checked at tap time, so setLister may be called after the list is shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lister != null) {
                    lister.onClick(item);
                }
            }
        });
        return convertView;
    }

    public interface ItemClickLister {
        void onClick(BMsgDetail item);
    }

    public void setLister(ItemClickLister lister) {
        this.lister = lister;
    }
}
