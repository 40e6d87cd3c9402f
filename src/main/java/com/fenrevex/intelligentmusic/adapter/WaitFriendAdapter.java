/*
 * A ListView adapter for RequestModel entries. refresh copies the entries in and redraws. Each row
 * shows the nickname, follower and work counts, and a city text derived from city_id. It also
 * shows an avatar, or a default one, and a sex icon. Clicks on the tv_pass view and on the avatar
 * both go to one ItemClickLister with the row's model and the clicked View. The receiver can tell
 * the two apart only by the view.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.RequestModel;
import com.fenrevex.intelligentmusic.utils.view.PersonInfoUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class WaitFriendAdapter extends BaseAdapter {
    private Context context;
    List<RequestModel> list=new ArrayList<>();

    public WaitFriendAdapter(Context context){
        this.context=context;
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
        ViewHolder holder=null;
        if (convertView==null){
            // Inflating against the parent with attachToRoot false gives the row layout params
            // from the ListView but leaves attaching it to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wait_friend, parent, false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // The model is looked up here and handed over, so the holder never indexes the list
        // itself. The position argument is passed along as well.
        holder.updateView(list.get(position),position);
        return convertView;
    }

    public class ViewHolder {
        ImageView user_icon;
        ImageView user_sex;
        TextView tv_name;
        TextView tv_fans_count;
        TextView tv_zuo_pin_count;
        TextView tv_address;
        TextView tv_pass;
        public ViewHolder(View view){
            user_icon=(ImageView)view.findViewById(R.id.user_icon);
            user_sex=(ImageView)view.findViewById(R.id.user_sex);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_fans_count=(TextView)view.findViewById(R.id.tv_fans_count);
            tv_zuo_pin_count=(TextView)view.findViewById(R.id.tv_zuo_pin_count);
            tv_address=(TextView)view.findViewById(R.id.tv_address);
            tv_pass=(TextView)view.findViewById(R.id.tv_pass);
        }

        public void updateView(final RequestModel requestModel, final int position) {
            tv_name.setText(requestModel.nick_name);
            // The follower and work counts are appended to localized labels. The work label has a
            // space before its colon.
            tv_fans_count.setText(context.getResources().getString(R.string.fans)+":"+requestModel.follower_num);
            tv_zuo_pin_count.setText(context.getResources().getString(R.string.zuo_pin)+" :"+requestModel.opus_num);
            // The address text comes from PersonInfoUtil.getFriendAddress, applied to the
            // request's city_id.
            tv_address.setText(PersonInfoUtil.getFriendAddress(requestModel.city_id));
            // A null or empty icon uses the default avatar. Otherwise the path is resolved through
            // OssUtils.getRealUrl with argument 1 and loaded by Glide.
            if(TextUtils.isEmpty(requestModel.icon)){
                user_icon.setImageResource(R.mipmap.person_default_icon);
            }else {
                Glide.with(context)
                        .load(OssUtils.getRealUrl(requestModel.icon,1))
                        .into(user_icon);
            }
            // Sex "1" shows the man icon and "2" shows the woman icon. Any other value, including
            // null, hides the icon, which also clears an icon left on a recycled row.
            if ("1".equals(requestModel.sex)){
                user_sex.setVisibility(View.VISIBLE);
                user_sex.setImageResource(R.mipmap.sex_man);
            }else if ("2".equals(requestModel.sex)){
                user_sex.setVisibility(View.VISIBLE);
                user_sex.setImageResource(R.mipmap.sex_woman);
            }else {
                user_sex.setVisibility(View.GONE);
            }
            // The tv_pass view and the avatar report through the same callback with the same
            // model. The View argument v is the only thing that distinguishes them.
            tv_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, not when the row is bound. So
                    // setLister still takes effect for rows already on screen, and without a
                    // listener the click is ignored.
                    if (lister!=null){
                        lister.onClick(requestModel,v);
                    }
                }
            });
            user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lister!=null){
                        lister.onClick(requestModel,v);
                    }
                }
            });
        }
    }

    /**
     * The given entries replace the current ones. The caller's list is copied, not kept.
     */
    public void refresh(List<RequestModel> myRequestList) {
        this.list.clear();
        this.list.addAll(myRequestList);
        notifyDataSetChanged();
    }


    /**
     * The callback is optional, and when it is null the row clicks do nothing.
     */
    private ItemClickLister lister;
    public void setLister(ItemClickLister lister){
        this.lister=lister;
    }
    public interface ItemClickLister{
        void onClick(RequestModel requestModel,View v);
    }
}
