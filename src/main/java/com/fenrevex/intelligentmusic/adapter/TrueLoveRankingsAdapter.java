/*
 * A ListView adapter that shows a ranking of TrueLoveMode entries. refreshList copies the incoming
 * ranking and removes its first entry, so row positions are offset by two from the displayed
 * ranks. getView reuses rows through a ViewHolder kept in the view tag. updateView then draws the
 * user's name, level, follower and work counts, avatar, sex icon and contribution. The first two
 * rows also get extra head and badge images.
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
import com.fenrevex.intelligentmusic.bean.TrueLoveMode;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class TrueLoveRankingsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter owns this list. refreshList only replaces its contents and never the reference,
     * so getCount and getItem always read the same instance.
     */
    List<TrueLoveMode> fameRanList=new ArrayList<>();
    String myUser;
    public TrueLoveRankingsAdapter(Context context){
        this.context=context;
        // The stored customer_id is read once at construction, with an empty string as the
        // default.
        myUser = SharedPrefsHelper.getValue("customer_id","");
    }
    @Override
    public int getCount() {
        return fameRanList.size();
    }

    @Override
    public Object getItem(int position) {
        return fameRanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A row is inflated only when the ListView has no recycled view. Its ViewHolder is kept in
        // the tag so that recycled rows skip the findViewById lookups.
        if (convertView==null){
            convertView=View.inflate(context, R.layout.item_true_love_rankings_list,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.updateView(position);
        return convertView;
    }

    // The first entry is dropped; the list shows ranks from 2 on.
    public void refreshList(List<TrueLoveMode> fameRanList) {
        this.fameRanList.clear();
        this.fameRanList.addAll(fameRanList);
        // The size check stops remove(0) from throwing on an empty input. A one-element input
        // leaves the list empty, so nothing is shown.
        if (this.fameRanList.size()>0){
            this.fameRanList.remove(0);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_mone;
        RelativeLayout rl_layout;
        ImageView iv_logo;
        ImageView iv_head;
        ImageView user_icon;
        ImageView user_sex;
        TextView tv_num;
        TextView tv_name;
        TextView tv_level;
        TextView tv_fans_count;
        TextView tv_zuo_pin_count;
        TextView cancel;

        public ViewHolder(View view){
            rl_layout=(RelativeLayout)view.findViewById(R.id.rl_layout);
            iv_logo=(ImageView)view.findViewById(R.id.iv_logo);
            iv_head=(ImageView)view.findViewById(R.id.iv_head);
            user_icon=(ImageView)view.findViewById(R.id.user_icon);
            user_sex=(ImageView)view.findViewById(R.id.user_sex);
            tv_num=(TextView)view.findViewById(R.id.tv_num);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_level=(TextView)view.findViewById(R.id.tv_level);
            tv_fans_count=(TextView)view.findViewById(R.id.tv_fans_count);
            tv_zuo_pin_count=(TextView)view.findViewById(R.id.tv_zuo_pin_count);
            cancel=(TextView)view.findViewById(R.id.cancel);
        }

        public void updateView(int position) {
            // Rows 0 and 1 are overall ranks 2 and 3, because rank 1 was removed, so they get the
            // second- and third-place images. Every other row hides both views, which also clears
            // images left on a recycled row.
            if (position==0){
                iv_head.setVisibility(View.VISIBLE);
                iv_head.setImageResource(R.mipmap.top_two_head_icon);
                iv_logo.setVisibility(View.VISIBLE);
                iv_logo.setImageResource(R.mipmap.top_two_icon);
            }else if (position==1){
                iv_head.setVisibility(View.VISIBLE);
                iv_head.setImageResource(R.mipmap.top_three_head_icon);
                iv_logo.setVisibility(View.VISIBLE);
                iv_logo.setImageResource(R.mipmap.top_three_icon);
            }else {
              iv_head.setVisibility(View.GONE);
              iv_logo.setVisibility(View.GONE);
            }
            TrueLoveMode trueLoveMode = fameRanList.get(position);
            tv_name.setText(trueLoveMode.userInfo.nick);
            tv_level.setText("Lv."+trueLoveMode.userInfo.level);
            // The shown rank is position + 2 and is added before the string concatenation. For
            // example, row 0 shows "2" and row 3 shows "5".
            tv_num.setText(position+2+"");
            tv_fans_count.setText(context.getResources().getString(R.string.fans)+":"+trueLoveMode.userInfo.followerNum);
            tv_zuo_pin_count.setText(context.getResources().getString(R.string.zuo_pin)+" :"+trueLoveMode.userInfo.opusNum);
            // A null or empty icon path falls back to the default avatar. Otherwise the path is
            // resolved through OssUtils.getRealUrl with argument 1 before Glide loads it.
            if(TextUtils.isEmpty(trueLoveMode.userInfo.icon)){
                user_icon.setImageResource(R.mipmap.person_default_icon);
            }else {
                Glide.with(context).load(OssUtils.getRealUrl(trueLoveMode.userInfo.icon,1)).into(user_icon);
            }
            // Sex "1" shows the man icon and "2" shows the woman icon. Any other value, including
            // null, hides the icon. Putting the constant first keeps a null sex from throwing.
            if ("1".equals(trueLoveMode.userInfo.sex)){
                user_sex.setVisibility(View.VISIBLE);
                user_sex.setImageResource(R.mipmap.sex_man);
            }else if ("2".equals(trueLoveMode.userInfo.sex)){
                user_sex.setVisibility(View.VISIBLE);
                user_sex.setImageResource(R.mipmap.sex_woman);
            }else {
                user_sex.setVisibility(View.GONE);
            }
            // The contribution line is the gong_xian string, a space, and then the entry's money
            // value.
            cancel.setText(context.getResources().getString(R.string.gong_xian)+" "+trueLoveMode.money);
        }

    }
}
