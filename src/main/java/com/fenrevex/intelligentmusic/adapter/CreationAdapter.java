/*
 * Shows works (CoopOpusModel) as item_creation rows in a RecyclerView. Each row shows the
 * creator's avatar, name, sex and level, and the work's name, participant count, duration and
 * publish date. mData stays null until the first refreshData with a non-null list, and
 * getItemCount and onBindViewHolder treat null as empty. Each row's action button is labelled from
 * model.type and reports clicks to the shared listener with the position, the model and the
 * clicked view's id.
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
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ItemViewHolder> {

    /**
     * Public, and null before the first non-null refresh; refreshData copies into it rather than
     * keeping the caller's list.
     */
    public List<CoopOpusModel> mData;
    private final Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public CreationAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null argument keeps the current items but still redraws; a non-null one replaces them,
     * even when it is empty. Example: refreshData(null) after 4 items still shows 4 rows, while an
     * empty list shows none.
     */
    public void refreshData(List<CoopOpusModel> data) {
        if(data != null) {
            if(mData == null) mData = new ArrayList<CoopOpusModel>();
            else mData.clear();

            if(data.size() > 0) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_creation, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Binding is skipped when mData is null or shorter than the requested position.
        if(mData!=null&&position<mData.size())holder.updateView(mContext, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData!=null ? mData.size() : 0;
    }

    /**
     * Unlike onBindViewHolder this makes no checks: mData must be non-null and position must lie
     * in 0..size-1.
     */
    public CoopOpusModel getItem(int position){
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * 实现RecyclerView中点击事件
     */
    public interface OnItemClickListener {
        /**
         * viewId is the id of the clicked view, so one listener can tell apart clicks from
         * different views.
         */
        void onItemClick(int position, CoopOpusModel model, int viewId);
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView userIcon;
        TextView userName;
        View sex;
        TextView level;

        TextView musicName;
        TextView createAction; //创建者操作
        TextView createCount; //参与人数
        TextView createTime; //时长
        TextView createDate; //发布日期

        public ItemViewHolder(View itemView) {
            super(itemView);

            userIcon = (ImageView) itemView.findViewById(R.id.icon);
            userName = (TextView) itemView.findViewById(R.id.name);
            sex = itemView.findViewById(R.id.sex);
            level = (TextView) itemView.findViewById(R.id.tv_level);

            musicName = (TextView) itemView.findViewById(R.id.music_name);
            createAction = (TextView) itemView.findViewById(R.id.creation_action);
            createCount = (TextView) itemView.findViewById(R.id.cooperation_count);
            createTime = (TextView) itemView.findViewById(R.id.time);
            createDate = (TextView) itemView.findViewById(R.id.date);
        }

        public void updateView(Context context, final CoopOpusModel model, final int position){
            if(model == null) return;
            // type "2" and "1" each choose a label, background and text colour; any other value,
            // null included, hides the button.
            if("2".equals(model.type)){
                createAction.setVisibility(View.VISIBLE);
                createAction.setText(R.string.dai_yan_chang);
                createAction.setBackgroundResource(R.drawable.background_creation_button);
                createAction.setTextColor(context.getResources().getColor(R.color.dai_yan_chang));
            }else if("1".equals(model.type)){
                createAction.setVisibility(View.VISIBLE);
                createAction.setText(R.string.dai_edit_ci);
                createAction.setBackgroundResource(R.drawable.edit_sing_content_tv_bg);
                createAction.setTextColor(context.getResources().getColor(R.color.dai_edit_ci));
            }else {
                createAction.setVisibility(View.GONE);
            }

            // Only the action button reports clicks here, so viewId is always its id; position and
            // model are those captured at this bind.
            createAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onItemClick(position, model, v.getId());
                    }
                }
            });

            UserInfoModel userInfoModel = model.userInfo;
            // The avatar, name, sex and level are set only when userInfo is present.
            if(userInfoModel != null) {
                // The avatar URL goes through OssUtils.getRealUrl with 2; the placeholder shows
                // while loading, and dontAnimate skips the fade.
                Glide.with(context)
                        .load(OssUtils.getRealUrl(userInfoModel.icon, 2))
                        .placeholder(R.mipmap.person_default_icon)
                        .dontAnimate()
                        .into(userIcon);
                userName.setText(userInfoModel.nick);
                userInfoModel.setSexView(sex);
                // The level is shown with a prefix, e.g. level 5 gives "Lv.5".
                level.setText("Lv."+userInfoModel.level);
            }

            musicName.setText(model.name);
            createCount.setText(model.coopCount);
            createTime.setText(TimeUtils.getTime(model.time));
            // publish_time is formatted by TimeUtils.getDate, while duration uses
            // TimeUtils.getTime.
            createDate.setText(TimeUtils.getDate(model.publish_time));

        }
    }

}
