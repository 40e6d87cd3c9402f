/*
 * A ListView adapter that lists CoopOpusModel works and lets the user select one row at a time.
 * refreshDate copies the items in and redraws. Each bind shows the cover, name, play count and
 * like count, and marks the row selected when its position equals selectIndex. Clicking a
 * different row stores its position, notifies the optional listener and redraws every row, so the
 * old selection clears.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class UseGiftAdapter extends BaseAdapter {
    private Context context;
    List<CoopOpusModel> userOpusList=new ArrayList<>();
     /**
      * This is the position of the selected row, and -1 means none. No row has position -1, so
      * nothing looks selected until a click. The value is a position, not an item, and refreshDate
      * keeps it.
      */
     int selectIndex=-1;
    public UseGiftAdapter(Context context){
        this.context = context;
    }
    @Override
    public int getCount() {
        return userOpusList.size();
    }

    @Override
    public Object getItem(int position) {
        return userOpusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            convertView=View.inflate(context, R.layout.item_use_gift,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.updateView(position);
        return convertView;
    }

    public void refreshDate(List<CoopOpusModel> userOpusList) {
        this.userOpusList.clear();
        // The caller's list is copied, so later changes to it are not shown until refreshDate is
        // called again.
        this.userOpusList.addAll(userOpusList);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_collect_count;
        TextView tv_play_count;
        ImageView iv_image;
        ImageView iv_select;
        RelativeLayout rl_layout;
        public ViewHolder(View view){
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_collect_count=(TextView)view.findViewById(R.id.tv_collect_count);
            tv_play_count=(TextView)view.findViewById(R.id.tv_play_count);
            iv_image=(ImageView)view.findViewById(R.id.iv_image);
            iv_select=(ImageView)view.findViewById(R.id.iv_select);
            rl_layout=(RelativeLayout)view.findViewById(R.id.rl_layout);
        }

        public void updateView(final int position) {
            CoopOpusModel coopOpusModel = userOpusList.get(position);
            // A null or empty cover URL shows the default image. Otherwise the URL is resolved
            // through OssUtils.getRealUrl with argument 1 and loaded by Glide.
            if (TextUtils.isEmpty(coopOpusModel.cover_image_url)){
                iv_image.setImageResource(R.mipmap.select_phone_defailt);
            }else {
                Glide.with(context).load(OssUtils.getRealUrl(coopOpusModel.cover_image_url,1)).into(iv_image);

            }
            tv_name.setText(coopOpusModel.name);
            // Appending "" turns the counts into text. Passing a bare int to setText would be read
            // as a string resource id.
            tv_play_count.setText(coopOpusModel.view_num+"");
            tv_collect_count.setText(coopOpusModel.likeNum+"");
            // The selected state is set on every bind so that a recycled row does not keep the
            // previous row's state.
            iv_select.setSelected(position==selectIndex?true:false);
            // A new listener is attached on each bind so that it captures this row's position and
            // replaces the one left by the row's earlier binding.
            rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row that is already selected does nothing. For example, with
                    // selectIndex -1, a click on row 2 sets it to 2, calls onclick(2) and redraws,
                    // and a second click on row 2 is ignored.
                    if (position!=selectIndex){
                        selectIndex=position;
                        if (listener!=null){
                            listener.onclick(position);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
    /**
     * The callback is optional. When it is null, a click still changes the selection and redraws.
     */
    private onListViewItemClickListener listener;
    public interface onListViewItemClickListener{
        void onclick(int position);
    }
    public void setOnMyClickListener(onListViewItemClickListener listener){
        this.listener=listener;
    }
}
