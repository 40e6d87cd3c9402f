/*
 * Lists gifts in a RecyclerView, with each row showing an icon, an "x count" label and a name.
 * refreshData copies the given list into giftList and redraws it. onBindViewHolder passes each
 * gift to ViewHolder.updateView.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.bean.UserAboutModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在应用中显示礼物名称加响应礼物数量的适配器
 */
public class CostGiftAdapter extends RecyclerView.Adapter<CostGiftAdapter.ViewHolder> {
    private Context mContext;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Package-visible backing list, filled by copying in refreshData.
     */
    List<UserAboutModel.UserAboutModelGiftModel> giftList = new ArrayList<>();

    public CostGiftAdapter(Context context) {
        this.mContext=context;
    }

    /**
     * Replaces all gifts with the contents of data, which must be non-null, and redraws every row.
     */
    public void refreshData(List<UserAboutModel.UserAboutModelGiftModel> data){
        giftList.clear();
        giftList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Never null, because the list is created at construction and only cleared and refilled.
        return giftList.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_name_count, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.updateView(giftList.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an item's id changes when it moves to another
        // index.
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_gift;
        TextView tv_gift_count;
        TextView tv_gift_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_gift = (ImageView) itemView.findViewById(R.id.iv_gift);
            tv_gift_count = (TextView) itemView.findViewById(R.id.tv_gift_count);
            tv_gift_name = (TextView) itemView.findViewById(R.id.tv_gift_name);
        }

        public void updateView(UserAboutModel.UserAboutModelGiftModel model, final int position){
            // The icon passes through OssUtils.getRealUrl with 1, and Glide then loads it
            // asynchronously, so the image can appear after the text.
            Glide.with(mContext).load(OssUtils.getRealUrl(model.icon, 1)).into(iv_gift);
            // A space follows the prefix, e.g. a count of 3 shows "x 3".
            tv_gift_count.setText("x "+model.count);
            tv_gift_name.setText(model.name);

        }
    }

    /**
     * 实现RecyclerView中点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Pitch model);
    }


}
