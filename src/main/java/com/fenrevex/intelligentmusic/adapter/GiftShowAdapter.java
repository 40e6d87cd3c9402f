/*
 * Lists GiftBean gifts as cells with a name, an icon and a count, in one of two modes set by
 * refreshDate. In use mode (isUse true) each cell shows use_count and has no check mark or click
 * handling. Otherwise each cell shows unuse_count and supports single selection. selectIndex is
 * set by refreshDate and moved by taps, marks one cell, and a tap on a new cell reports its
 * position to the listener. Counts above 999 are shown as "999+".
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

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.GiftBean;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *礼物展示适配器
 */
public class GiftShowAdapter extends BaseAdapter {
    private Context context;
    private onListViewItemClickListener listener;
    JSONObject object;
    /**
     * Index of the checked cell, or -1 for none; it is only consulted outside use mode.
     */
    int selectIndex=-1;
    List<GiftBean> giftLisrt=new ArrayList<>();
    boolean isUse;
    public GiftShowAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return giftLisrt.size();
    }

    @Override
    public Object getItem(int position) {
        return giftLisrt.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            convertView=View.inflate(context,R.layout.item_gift_show,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.updateView(giftLisrt.get(position),position);
        return convertView;
    }

    class ViewHolder{
        TextView tv_num,tv_name;
        ImageView iv_gift,iv_select;
        RelativeLayout rl_layout;
        public ViewHolder(View p){
            tv_num=(TextView)p.findViewById(R.id.tv_num);
            iv_gift=(ImageView)p.findViewById(R.id.iv_gift);
            iv_select=(ImageView)p.findViewById(R.id.iv_select);
            rl_layout=(RelativeLayout)p.findViewById(R.id.rl_layout);
            tv_name=(TextView)p.findViewById(R.id.tv_name);
        }
        public void updateView(final GiftBean model, final int position){
            tv_name.setText(model.name);//礼物名称
            // An empty or null icon falls back to the bundled gift_flower image, so a recycled
            // ImageView is given a new image either way.
            if(TextUtils.isEmpty(model.icon)){
                //默认图片
                iv_gift.setImageResource(R.mipmap.gift_flower);
            }else{
                Glide.with(context).load(OssUtils.getRealUrl(model.icon,1)).into(iv_gift);
            }
            if(isUse){
                iv_select.setVisibility(View.GONE);//使用中不需要选择框
                // The click listener is removed so that a cell recycled from selection mode cannot
                // still change selectIndex.
                rl_layout.setOnClickListener(null);
                //超过999显示999+
                if(model.use_count>999){
                    tv_num.setText("999+");
                }else{
                    tv_num.setText(model.use_count+"");
                }
            }else{
                //显示未使用数量
                if(model.unuse_count>999){
                    tv_num.setText("999+");
                }else{
                    tv_num.setText(model.unuse_count+"");
                }
                // Set on every bind because recycled cells keep their previous visibility. For
                // example, unuse_count 1000 shows "999+", while 999 shows "999".
                iv_select.setVisibility(position==selectIndex? View.VISIBLE: View.GONE);
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the already checked cell does nothing. Otherwise selectIndex
                        // moves before the redraw. The listener receives only the position, so the
                        // caller looks the gift up through getItem or its own list.
                        if(position!=selectIndex){
                            selectIndex=position;
                            if(listener!=null){
                                listener.onclick(position);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * 刷新数据
     * @param list
     * @param use 是否使用中的礼物
     */
    public void refreshDate(List<GiftBean> list,int index ,boolean use){
        // use switches every cell's mode. index is the preselected cell, for example 0 to check
        // the first gift or -1 for none, and the listener is not told about it. list must not be
        // null.
        isUse=use;
        selectIndex=index;
        giftLisrt.clear();
        giftLisrt.addAll(list);
        notifyDataSetChanged();
    }

    public interface onListViewItemClickListener {
        void onclick(int position);
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

}
