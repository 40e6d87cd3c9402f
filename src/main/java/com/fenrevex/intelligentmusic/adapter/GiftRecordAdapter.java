/*
 * Shows gift records row by row in one of two modes chosen by refresh: gifts the current user gave
 * (userType 1) or gifts the user received (any other value). In giving mode the avatar is the
 * user's own icon, read once from SharedPrefsHelper key "ICON" in the constructor, and it is not
 * clickable. In receiving mode the avatar is the sender's icon, and a tap passes the sender's nick
 * name, id and icon to the registered listener. Each row's sentence is styled by getTitleDetail,
 * whose text sizes scale with the screen density, also read once in the constructor.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.GiftRecordModel;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物记录适配器
 */
public class GiftRecordAdapter extends BaseAdapter {
    private Context context;
    List<GiftRecordModel> recordList=new ArrayList<>();
    /**
     * Only the value 1 selects the giving layout; every other value takes the receiving branch.
     */
    int userType=1;//记录者类型（1赠送者 2接受者）
    float DENSITY;
    String userIcon;
    /**
     * Fired only by a tap on the avatar in receiving mode.
     */
    private onListViewItemClickListener longlistener;
    public GiftRecordAdapter(Context context){
        this.context=context;
        // Density and the user's own icon are cached here, so a later change to the stored ICON
        // value shows only in adapters created afterwards.
        DENSITY= PhoneUtil.getDisplayDensity(context);
        userIcon= SharedPrefsHelper.getValue("ICON","");
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_gift_record,parent,false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.updateView(recordList.get(position),position);
        return convertView;
    }

    public class ViewHolder{
        TextView tv_gift_count,tv_content,tv_time;
        ImageView iv_gift,iv_user_icon;
        RelativeLayout layout;
        JSONObject object;
        public ViewHolder(View view){
            tv_gift_count=(TextView)view.findViewById(R.id.tv_gift_count);
            tv_content=(TextView)view.findViewById(R.id.tv_content);
            tv_time=(TextView)view.findViewById(R.id.tv_time);
            layout=(RelativeLayout)view.findViewById(R.id.layout);
            iv_user_icon=(ImageView)view.findViewById(R.id.iv_user_icon);
            iv_gift=(ImageView)view.findViewById(R.id.iv_gift);
        }
        public void updateView(final GiftRecordModel model,int position){
            String contentText="";
            if(userType==1){//赠送记录
                // The click listener is cleared because a recycled view may still hold the
                // receiving-mode listener of another row.
                iv_user_icon.setOnClickListener(null);
                //ICON
                if(TextUtils.isEmpty(userIcon)){
                    iv_user_icon.setImageResource(R.mipmap.person_default_icon);
                }else{
                    Glide.with(context).load(OssUtils.getRealUrl(userIcon,1)).into(iv_user_icon);
                }
                String opret_type;
                // A role of "2" picks the zhi_ding string. Any other role, including null, picks
                // dian_zan, since "2".equals(null) is false.
                if("2".equals(model.role)){
                    opret_type=context.getResources().getString(R.string.zhi_ding);
                }else{
                    opret_type=context.getResources().getString(R.string.dian_zan);
                }
                // Without an opus name the sentence is built from literals. Otherwise
                // gift_record_use_my is formatted with the opus name and the operation string as
                // its two arguments.
                if(TextUtils.isEmpty(model.opus_name)){
                    contentText="我"+" "+"使用了"+opret_type;
                }else{
                   contentText=context.getResources().getString(R.string.gift_record_use_my,model.opus_name,opret_type);
                }
            }else{//收到记录
                if(TextUtils.isEmpty(model.icon)){
                    iv_user_icon.setImageResource(R.mipmap.person_default_icon);
                }else{
                    Glide.with(context).load(OssUtils.getRealUrl(model.icon,1)).into(iv_user_icon);
                }
                // The listener is read on each tap, so setLonglistener may be called after rows
                // are bound.
                iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(longlistener!=null){
                            longlistener.onclick(model.nick_name,model.customer_id,model.icon);
                        }
                    }
                });
               // The sentence is the nick name, a space, song_gei_le, two spaces, then the opus
               // name or a literal when there is none. getTitleDetail splits at the first space,
               // so the nick name gets the large style. A nick name that contains a space splits
               // there instead, and a null nick name becomes the text "null".
               contentText=model.nick_name+" "+context.getResources().getString(R.string.song_gei_le)+"  "+(TextUtils.isEmpty(model.opus_name)?"你":model.opus_name);
            }
            tv_content.setText(getTitleDetail(contentText));
            // For example, count 3 shows as " x3".
            tv_gift_count.setText(" x"+model.count);
            tv_time.setText(TimeUtils.getFormatGiftRecordTime(model.create_time));
            Glide.with(context).load(OssUtils.getRealUrl(model.gift_icon,1)).into(iv_gift);
        }
    }

    /**
     * 刷新数据
     * @param list
     */
   public void refresh(List<GiftRecordModel> list,int type){
       // type sets the mode for every row. list must not be null, and its entries are copied into
       // recordList.
       userType=type;
        recordList.clear();
        recordList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Splits title at its first space. Characters before the space get a size of 20 times DENSITY
     * and opaque white; the rest, starting at the space, gets 15 times DENSITY and the color
     * #ccffffff. For example, "nick sent" with DENSITY 3 gives "nick" at 60 px and " sent" at 45
     * px. The result of indexOf is used directly as a span end, so title must contain a space.
     */
    public Spannable getTitleDetail(String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        int zp_index = title.indexOf(" ");
        int lenth = title.length();
        builder.setSpan(new AbsoluteSizeSpan((int) (20 * DENSITY)), 0, zp_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, zp_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan((int) (15 * DENSITY)), zp_index, lenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ccffffff")), zp_index, lenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public void setLonglistener(onListViewItemClickListener longlistener) {
        this.longlistener = longlistener;
    }

    public interface onListViewItemClickListener {
        void onclick(String nickName, String customerId, String icon);
    }

}
