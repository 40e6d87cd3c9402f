/*
 * Displays PhotoModel items with an edit mode for picking several of them. isEdit and selectList
 * are shared by every ViewHolder: setEditPic switches the mode and clears the picks, refreshDate
 * replaces the data and clears the picks, and each image tap in edit mode toggles one item in
 * selectList and redraws. The listener receives taps on the entry whose url is "take_photo", every
 * change to the selection, and taps that open an item by position.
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
import com.fenrevex.intelligentmusic.bean.PhotoModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class BlbumAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoModel> list = new ArrayList<>();
    /**
     * Picked items; membership is tested with List.contains and removed with List.remove, so both
     * rely on PhotoModel's equals.
     */
    List<PhotoModel> selectList = new ArrayList<>();
    boolean isEdit = false;
    private onListViewItemClickListener listener;
    public BlbumAdapter(Context context){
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
        ViewHolder holder;
        //优化listview框架，
        if (convertView == null) {
            // Inflated with no parent; the holder is stored as the tag so recycled rows reuse
            // their looked-up views.
            convertView = View.inflate(context, R.layout.item_select_album, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.updateView(list.get(position),position);
        return convertView;
    }


    /**
     * Clears the picks along with the data, so no pick from the old list carries over to the new
     * one.
     */
    public void refreshDate(List<PhotoModel> list){
        this.list.clear();
        selectList.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnMyClickListener(onListViewItemClickListener listener){
        this.listener = listener;
    }



    /**
     * Every switch of mode, on or off, drops the current picks before the redraw.
     */
    public void setEditPic(boolean isEdit){
        this.isEdit = isEdit;
        selectList.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView image,iv_is_check;
        TextView tv_num;
        public ViewHolder(View convertView){
            image = (ImageView) convertView.findViewById(R.id.image);
            iv_is_check = (ImageView) convertView.findViewById(R.id.iv_is_check);
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        }
        public void updateView(final PhotoModel ShowPictureModel,final int position){
            // The check mark shows only in edit mode; its selected state then mirrors whether this
            // model is in selectList.
            iv_is_check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            //判断之前选中了集合数据中的哪些数据
            if(isEdit){
                if(selectList.contains(ShowPictureModel)){
                    iv_is_check.setSelected(true);
                } else {
                    iv_is_check.setSelected(false);
                }
            }

            // The "take_photo" entry is a special row: it shows tv_num instead of a picture and
            // hides the check mark even in edit mode, overriding the visibility set above.
            if("take_photo".equals(ShowPictureModel.url)){
                image.setVisibility(View.GONE);
                tv_num.setVisibility(View.VISIBLE);
                iv_is_check.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.GONE);
                // The placeholder stays until Glide finishes loading the address
                // OssUtils.getRealUrl gives for argument 2.
                Glide.with(context).load(OssUtils.getRealUrl(ShowPictureModel.url,2)).placeholder(R.mipmap.select_phone_defailt).into(image);
            }


            // Listeners are set again on each bind so they capture this row's current model and
            // position.
            tv_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The take entry only reacts outside edit mode.
                    if(!isEdit && listener != null){
                        listener.onclickTake();
                    }
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isEdit){//图片编辑中
                        // Toggle: remove the model if picked, add it if not, then pass the same
                        // selectList object to the listener and redraw so every check mark
                        // matches.
                        if(selectList.contains(ShowPictureModel)){
                            selectList.remove(ShowPictureModel);
                            if(listener != null){
                                listener.onclickChange(selectList);
                            }
                            notifyDataSetChanged();
                        } else {
                            selectList.add(ShowPictureModel);
                            if(listener != null){
                                listener.onclickChange(selectList);
                            }
                            notifyDataSetChanged();
                        }
                    } else {//查看图片
                        if(listener != null){
                            // The position is the adapter index, which also counts the
                            // "take_photo" entry when the list holds one.
                            listener.LookPic(position);
                        }

                    }

                }
            });
        }


    }


    /**
     * Callbacks for the take entry, for selection changes and for opening an item by its adapter
     * position.
     */
    public interface onListViewItemClickListener{
        void onclickTake();
        void onclickChange(List<PhotoModel> list);
        void LookPic(int position);
    }
}
