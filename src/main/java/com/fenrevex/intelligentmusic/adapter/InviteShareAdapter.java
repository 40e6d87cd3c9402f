/*
 * Lists the invite page's share targets in a RecyclerView, an icon resource and a text for each
 * DialogItemModel. setDataList keeps the caller's list. Binding fills icon and name in
 * item_icon_text and sets a row listener that passes the item and its position to the
 * OnItemClickListener.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets of the invite page, an icon and a name each; a tap hands the item and its
 * position to the listener.
 */
public class InviteShareAdapter extends RecyclerView.Adapter<InviteShareAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty so the count is 0 before setDataList; afterwards it is the caller's own list,
     * so changes to it show on the next redraw.
     */
    private List<DialogItemModel> dataList = new ArrayList<>();
    private OnItemClickListener listener;

    public InviteShareAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list itself; call notifyDataSetChanged to show it.
     */
    public void setDataList(List<DialogItemModel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_icon_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DialogItemModel model = dataList.get(position);
        // imageviewId is used as a drawable resource id.
        holder.iv_icon.setImageResource(model.imageviewId);
        holder.tv_name.setText(model.text);
        // Set again on each bind so a reused row reports its current item; position is the one at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onclick(model, position);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and kept for every later bind.
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onclick(DialogItemModel item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
