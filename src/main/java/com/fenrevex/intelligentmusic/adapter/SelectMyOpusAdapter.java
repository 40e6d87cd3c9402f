/*
 * Lists the user's works in an AdapterView and lets exactly one of them be marked as chosen.
 * refreshDate loads the list together with the preselected item. getView recycles rows through a
 * view-tag ViewHolder whose updateView draws the cover, the name, the counts and the check mark.
 * Tapping a row makes it selectModel, reports it to the registered listener, and redraws every
 * row, so the old check mark clears. Selection is compared by opus_id, not by object identity.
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
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectMyOpusAdapter extends BaseAdapter {
    /**
     * Filled only by refreshDate. getCount, getItem and updateView all index into it.
     */
    List<OpusModel> myOpuse = new ArrayList<>();
    /**
     * May be null, meaning nothing is checked. It is replaced only by refreshDate or by a row tap.
     */
    OpusModel selectModel;
    private Context context;

    private onListViewItemClickListener listener;
    public SelectMyOpusAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return myOpuse.size();
    }

    @Override
    public Object getItem(int position) {
        return myOpuse.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_use_gift, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.updateView(position);
        return convertView;
    }

    class ViewHolder {
         TextView tv_name;
        TextView tv_collect_count;
        TextView tv_play_count;
        ImageView iv_image;
        ImageView iv_select;
        RelativeLayout rl_layout;

        public ViewHolder(View convertView) {
            tv_name = convertView.findViewById(R.id.tv_name);
            tv_collect_count = convertView.findViewById(R.id.tv_collect_count);
            tv_play_count = convertView.findViewById(R.id.tv_play_count);
            iv_image = convertView.findViewById(R.id.iv_image);
            iv_select = convertView.findViewById(R.id.iv_select);
            rl_layout = convertView.findViewById(R.id.rl_layout);
        }

        /**
         * There are three cover cases. An empty URL shows the default image with no Glide call. A
         * URL beginning with "http" is loaded as is. Anything else is treated as a storage key and
         * resolved through OssUtils.getRealUrl with mode 1.
         */
        public void updateView(int position) {
            final OpusModel model =  myOpuse.get(position);
            if (TextUtils.isEmpty(model.cover_image_url)) {
                iv_image.setImageResource(R.mipmap.select_phone_defailt);
            }  else {
                if(model.cover_image_url.startsWith("http")){
                    Glide.with(context).load(model.cover_image_url).placeholder(R.mipmap.select_phone_defailt).into(iv_image);
                }else{
                    Glide.with(context).load(OssUtils.getRealUrl(model.cover_image_url, 1)).placeholder(R.mipmap.select_phone_defailt).into(iv_image);
                }

            }
            tv_name.setText(model.name);
            SimpleService.setTextViewCount(tv_play_count,model.getViewNum());
            // likeNum is turned into a String because setTextViewCount takes text, the same form
            // getViewNum supplies.
            SimpleService.setTextViewCount(tv_collect_count,model.likeNum+"");
            if (selectModel != null) {
                // Both opus_id values must be non-null here, since equals is called on the row's
                // id.
                iv_select.setSelected(model.opus_id.equals(selectModel.opus_id));
            } else {
                iv_select.setSelected(false);
            }


            // Tapping the row that is already selected does nothing: there is no deselect and no
            // callback. Any other tap moves the selection, tells the listener if one is set, and
            // redraws all rows.
            rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectModel != null) {
                        if (!model.opus_id.equals(selectModel.opus_id)) {
                            selectModel = model;
                            if (listener != null) {
                                listener.onclick(selectModel);
                            }
                            notifyDataSetChanged();
                        }
                    } else {
                        selectModel = model;
                        if (listener != null) {
                            listener.onclick(selectModel);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * The list is copied into the adapter's own list, so list must be non-null. model may be null,
     * which leaves every row unchecked.
     */
    public void refreshDate(List<OpusModel> list,OpusModel model) {
        this.selectModel = model;
        myOpuse.clear();
        myOpuse.addAll(list);
        notifyDataSetChanged();
    }
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
    public interface onListViewItemClickListener {
        void onclick(OpusModel model);
    }

}
