/*
 * Shows OrderListModel records as list rows, each with an icon, a creation time, a state label, a
 * type label and a merchant name. refresh replaces the backing list and redraws. getView reuses
 * rows through a ViewHolder kept in the view tag, and updateView fills one row from one model. The
 * click listener set through setLister is read when a tap happens, so setting it after rows are
 * bound still takes effect.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.OrderListModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ADListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing data for getCount, getItem and getView; refresh is the only method here that
     * replaces it, copying the caller's items into this list so later changes to the caller's list
     * do not reach the adapter.
     */
    List<OrderListModel> list = new ArrayList<>();
    private ItemClickLister lister;
    public ADListAdapter(Context context){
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
        // The row id is the position itself, so ids shift whenever refresh changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        //优化listview框架，
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the row layout's layout
            // params without adding the view yet; the holder goes into the tag so recycled views
            // skip the findViewById calls.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ad_list,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.updateView(list.get(position));

        return convertView;
    }

    /**
     * Clears before adding, so an empty argument empties the list; notifyDataSetChanged makes the
     * ListView call getView again for the visible rows.
     */
    public void refresh(List<OrderListModel> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setLister(ItemClickLister lister){
        this.lister = lister;
    }

    /**
     * Callback for taps on a row's image area; it receives the model bound to that row.
     */
    public interface ItemClickLister{
        void onClick(OrderListModel model);
    }

    public class ViewHolder{
        ImageView iv_image;
        TextView tv_time,tv_type,tv_state,tv_sing_name;
        RelativeLayout rl_image_content;
        public ViewHolder(View convertView){
            iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            tv_sing_name = (TextView) convertView.findViewById(R.id.tv_sing_name);
            rl_image_content = (RelativeLayout) convertView.findViewById(R.id.rl_image_content);
        }

        public void updateView(final OrderListModel model){
            // With no icon the launcher icon is shown; otherwise Glide loads the address returned
            // by OssUtils.getRealUrl with argument 1.
            if(TextUtils.isEmpty(model.merchant_icon)){
                iv_image.setImageResource(R.mipmap.ic_launcher);
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(model.merchant_icon, 1)).into(iv_image);
            }
            tv_time.setText(getFormatRecordTime(model.create_time));

            // Only status 0, 10 and 20 set the state label, each with its own string, text color
            // and background.
            if(model.status == 0){
                tv_state.setText(context.getResources().getString(R.string.look_ad));
                tv_state.setTextColor(context.getResources().getColor(R.color.guan_zhu));
                tv_state.setBackground(context.getResources().getDrawable(R.mipmap.checked_musical_icon));
            } else if(model.status == 10){
                tv_state.setText(context.getResources().getString(R.string.alread_agree));
                tv_state.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                tv_state.setBackground(context.getResources().getDrawable(R.drawable.contacts_titile_bg_no_check));
            } else if(model.status == 20){
                tv_state.setText(context.getResources().getString(R.string.alread_rejuse));
                tv_state.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                tv_state.setBackground(context.getResources().getDrawable(R.drawable.contacts_titile_bg_no_check));
            }

            // Type 1 and 2 each style tv_type with their own string, color and background; any
            // other type empties its text.
            if(model.type == 1){
                tv_type.setText(context.getResources().getString(R.string.zuo_pin_guan_ming));
                tv_type.setTextColor(context.getResources().getColor(R.color.guan_ming_font_color));
                tv_type.setBackground(context.getResources().getDrawable(R.drawable.guang_gao_yello_bg));
            } else if(model.type == 2) {
                tv_type.setText(context.getResources().getString(R.string.zuo_zhe_guan_ming));
                tv_type.setTextColor(context.getResources().getColor(R.color.guan_ming_sing_font_color));
                tv_type.setBackground(context.getResources().getDrawable(R.drawable.my_love_guang_gao_bg));
            }else{
                tv_type.setText("");
            }

            // A new listener is attached on every bind so a tap reports the model now shown in
            // this recycled row; the null check makes taps do nothing until setLister is called.
            rl_image_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(lister != null){
                        lister.onClick(model);

                    }
                }
            });
            tv_sing_name.setText(model.merchant_name);

        }
    }
    /**
     * Treats recordtime as a count of milliseconds held in a string and formats it with the
     * default time zone and locale; null or empty input, or text that Long.parseLong rejects such
     * as "abc", gives an empty string.
     */
    public String getFormatRecordTime(String recordtime) {
        String lastestRecordTime = "";
        if (TextUtils.isEmpty(recordtime)) {
            return lastestRecordTime;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            lastestRecordTime = sdf.format(Long.parseLong(recordtime));
        } catch (Exception e) {
            return lastestRecordTime;
        }
        return  lastestRecordTime;
    }

}
