/*
 * Backs a BaseAdapter list of GiftDetailModel entries, each showing name, price and an icon loaded
 * with Glide from OssUtils.getRealUrl, with single-choice selection. selectIndex holds the chosen
 * position and is shared by two writers. refreshDate sets it together with new data. Each row's
 * click handler moves it, tells the listener and redraws, so only that row shows its check mark. A
 * value of -1 means nothing is selected.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.GiftDetailModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *弹出框礼物使用适配器
 */
public class DialogUseGiftAdapter extends BaseAdapter {
    private Context context;
    private OnItemClickListener listener;
    List<GiftDetailModel> giftList = new ArrayList<>();
    /**
     * Position of the checked row, or -1 for none. It is a list position, so if refreshDate
     * supplies reordered data with the same index, it points at the same slot, not the same gift.
     */
    int selectIndex=-1;
    public DialogUseGiftAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Row views are reused through the view tag. A fresh view is inflated and its holder
        // stored only when convertView is null.
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_use_gift_show,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.updateView(giftList.get(position),position);
        return convertView;
    }

    class ViewHolder{
        TextView tv_num,tv_name;
        ImageView iv_gift,iv_select;
        RelativeLayout rl_layout;
        public ViewHolder(View p){
            tv_num=(TextView)p.findViewById(R.id.tv_num);
            iv_gift=(ImageView)p.findViewById(R.id.iv_gift);
            tv_name=(TextView)p.findViewById(R.id.tv_name);
            iv_select=(ImageView)p.findViewById(R.id.iv_select);
            rl_layout=(RelativeLayout)p.findViewById(R.id.rl_layout);
        }
        public void updateView(final GiftDetailModel model,final int position){
            tv_name.setText(model.name);
            // Concatenating with "" turns the price into text; a bare int passed to setText would
            // be taken as a resource id.
            tv_num.setText(model.price+"");
            Glide.with(context).load(OssUtils.getRealUrl(model.icon,1)).into(iv_gift);
            // The check mark is set on every bind, in both directions, because a recycled view may
            // carry the previous row's visibility.
            iv_select.setVisibility(position==selectIndex? View.VISIBLE: View.GONE);
            rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the already selected row does nothing: there is no listener call and
                    // no redraw. Otherwise selectIndex moves first, so the redraw marks only the
                    // new row. For example, with selectIndex 2, a tap on row 5 calls
                    // onItemClick(model, 5) and clears row 2's mark.
                    if(position!=selectIndex){
                        selectIndex=position;
                        if(listener!=null){
                            listener.onItemClick(model,position);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
    /**
     * 刷新数据
     * @param list
     */
    public void refreshDate(List<GiftDetailModel> list,int index){
        // index becomes the preselected row, or -1 for none, and the listener is not called for
        // this preselection. list must not be null, since addAll reads it directly.
        selectIndex=index;
        giftList.clear();
        giftList.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(GiftDetailModel model, int position);
    }

    public void setOnMyClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
