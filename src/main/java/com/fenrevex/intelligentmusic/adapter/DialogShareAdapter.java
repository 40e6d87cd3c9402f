/*
 * Shows a list of DialogItemModel entries as RecyclerView rows, each with an icon and an optional
 * label, and passes a tap on a row to one registered OnItemClickListener. refreshData replaces the
 * whole backing list and redraws. onBindViewHolder hands each model to ViewHolder.updateView,
 * which reads the listener field only when a click happens. The row layout comes from mItemLayout,
 * so setItemLayout affects only rows created after it is called.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 *分享弹出框适配器
 */
public class DialogShareAdapter extends RecyclerView.Adapter<DialogShareAdapter.ViewHolder> {

    private Context context;
    private DialogShareAdapter.OnItemClickListener listener;
    private List<DialogItemModel> list = new ArrayList<>();
    /**
     * Layout inflated for each new row. A replacement layout must still contain tv_name, iv_icon
     * and layout, because ViewHolder looks those ids up and uses them without null checks.
     */
    private int mItemLayout = R.layout.item_dialog_share;
    public DialogShareAdapter(Context context) {
        this.context = context;
    }

    public void setItemLayout(int layout) {
        this.mItemLayout = layout;
    }

    @Override
    public DialogShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(mItemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(DialogShareAdapter.ViewHolder holder, final int position) {
        holder.updateView(list.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_icon;
        LinearLayout layout;
        public ViewHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            iv_icon = v.findViewById(R.id.iv_icon);
            layout = v.findViewById(R.id.layout);
        }

        public void updateView(final DialogItemModel model, final int position) {
            // Visibility is reset first because holders are recycled; a row that was hidden for a
            // label-less model would otherwise stay GONE.
            tv_name.setVisibility(View.VISIBLE);
            // Label choice: non-empty text wins, otherwise a positive textResId is used. With
            // neither, for example text "" and textResId 0, the label is hidden.
            if(TextUtils.isEmpty(model.text)){
                if(model.textResId>0){
                    tv_name.setText(model.textResId);
                }else{
                    tv_name.setVisibility(View.GONE);
                }
            }else{
                tv_name.setText(model.text);
            }
            iv_icon.setImageResource(model.imageviewId);
            // The listener is read when the tap happens, not when the row is bound, so
            // setOnItemClickListener may be called after rows are shown. With no listener the tap
            // is ignored.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onclick(model);
                    }
                }
            });
        }
    }

    /**
     * 刷新数据
     * @param list
     */
    public void refreshData(List<DialogItemModel> list){
        // A null argument leaves the current rows untouched but still triggers a redraw. Otherwise
        // the entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen until the next refresh.
        if(list!=null){
            if(this.list==null){
                this.list=new ArrayList<>();
            }else{
                this.list.clear();
            }
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * item点击监听
     */
    public interface OnItemClickListener {
        void onclick(DialogItemModel model);
    }

    public void setOnItemClickListener(DialogShareAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
