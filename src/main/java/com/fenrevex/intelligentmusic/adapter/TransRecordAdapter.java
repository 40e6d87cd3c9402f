/*
 * Lists coin transaction records in a ListView. Each row shows an icon chosen by record type, the
 * detail text with an optional inline image, the signed amount and a short time. refresh copies in
 * a new record list and redraws, and getView reuses rows through a ViewHolder cached in the view
 * tag. A detail that contains a {{...}} marker has the marker replaced by an image span loaded
 * from a URL taken from inside it. Row taps go to the listener set with setLister.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.TransBean;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.utils.web.UrlImageSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TransRecordAdapter extends BaseAdapter {

    List<TransBean> recordList = new ArrayList<TransBean>();
    private Context context;
    private ItemClickLister lister;

    public TransRecordAdapter(Context context) {
        super();
        this.context = context;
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
        ViewHolder mHolder ;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trans_record, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.updateView(recordList.get(position),position);
        return convertView;
    }


    public class ViewHolder{

        TextView tv_content;
        TextView tv_time;
        TextView tv_money;
        RelativeLayout layout;
        ImageView iv_image_tag;


        public ViewHolder (View convertView){

            tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            layout =  convertView.findViewById(R.id.layout);
            iv_image_tag = (ImageView) convertView.findViewById(R.id.iv_image_tag);

        }

        public void updateView(final TransBean model, int position) {

            // Only type 2 and types 100 and 111 get their own icons. Every other type, listed or
            // not, uses the buy-coin icon.
            switch (model.type) {
                case 1:
                    //购买币
                    iv_image_tag.setImageResource(R.mipmap.tran_buy_coin);
                    break;
                case 2:
                    //粉丝送的礼物
                    iv_image_tag.setImageResource(R.mipmap.trans_receve_gift);
                    break;
                case 3:
                    //E打赏
                    iv_image_tag.setImageResource(R.mipmap.tran_buy_coin);
                    break;
                case 4:
                    //E送出礼物
                    iv_image_tag.setImageResource(R.mipmap.tran_buy_coin);
                    break;
                case 5:
                    //获得的礼物收益
                    iv_image_tag.setImageResource(R.mipmap.tran_buy_coin);
                    break;
                case 100:
                    //升级赠币
                    iv_image_tag.setImageResource(R.mipmap.trans_level);
                    break;
                case 110:
                    //父爱奖励
                    iv_image_tag.setImageResource(R.mipmap.tran_buy_coin);
                    break;
                case 111:
                    //E阶梯送币
                    iv_image_tag.setImageResource(R.mipmap.trans_level);
                    break;
                case 130:
                    //提现失败返还币数
                    iv_image_tag.setImageResource(R.mipmap.tran_buy_coin);
                    break;
                default:
                    iv_image_tag.setImageResource(R.mipmap.tran_buy_coin);
                    break;
            }

            // detail must not be null, because contains is called on it directly.
            String content = model.detail;
            if(content.contains("{{")){   //图内文字
                // Splits the detail at the first {{ and the first }}. content1 is the text before
                // {{, content2 is the text after }}, and the image URL is the text from
                // indexStart+3 up to }}.
                int indexStart = content.indexOf("{{");
                String content1 = content.substring(0,indexStart);
                int indexEnd = content.indexOf("}}");
                String content2 = content.substring(indexEnd+2,content.length());
                // The span is built only when }} comes after {{. Otherwise the raw detail is shown
                // unchanged.
                if(content.length()>indexEnd&&indexEnd>indexStart){
                    String image_url = content.substring(indexStart+3,indexEnd);

                    // The whole marker becomes one space, and the image span covers exactly that
                    // character. For example, with content1 "Gift " (5 characters) the span runs
                    // from 5 to 6.
                    String show_content = content1+" "+content2;
                    int start = content1.length();
                    int end = start+1;
                    SpannableString spanStr = new SpannableString(show_content);
                    UrlImageSpan span = new UrlImageSpan(context, OssUtils.getRealUrl(image_url,1),tv_content);
                    spanStr.setSpan(span, start, end,0);//用网络图片替代字符串中的占位
                    tv_content.setText(spanStr);
                }else{
                    tv_content.setText(model.detail);
                }
            }else{
                tv_content.setText(model.detail);
            }

            // Positive amounts get an explicit plus sign, while zero and negative amounts print as
            // they are. For example, 20 becomes "+20" and -5 stays "-5".
            if(model.money>0){
                tv_money.setText("+"+model.money);
            }else{
                tv_money.setText(""+model.money);
            }
            tv_time.setText(getFormatRecordTime(model.create_time));
            // The listener is read at click time, so one set after binding still receives taps.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(lister!=null){
                        lister.onClick(model);
                    }
                }
            });
        }
    }

    /**
     * Copies the items into the existing list instead of keeping the caller's reference. A null
     * argument throws from addAll.
     */
    public void refresh(List<TransBean> recordLists) {

        recordList.clear();
        recordList.addAll(recordLists);
        this.notifyDataSetChanged();
    }

    public void setLister(ItemClickLister listers){
        this.lister = listers;
    }

    public interface ItemClickLister{
        void onClick(TransBean model);
    }

    /**
     * time is in epoch milliseconds. If it falls on the same calendar day as now in the default
     * time zone, the result is the localized today string plus HH:mm; otherwise it is month-day
     * and time, such as "03-07 09:30". The year is never shown, and the formatters are created
     * anew on each call.
     */
    public  String getFormatRecordTime(long time){

        SimpleDateFormat dataFormat = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat dateFormat1=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat2=new SimpleDateFormat("HH:mm");

        String currentTime = dateFormat1.format(System.currentTimeMillis());
        String todayTime = dateFormat1.format(time);
        if(currentTime.equals(todayTime)){
            return context.getResources().getString(R.string.today)+" "+dateFormat2.format(time);
        }
        return dataFormat.format(time);
    }
}
