/*
 * Adapts a list of OpusModel works to a BaseAdapter list. Each cell shows a cover, a play count
 * and, for the first three positions, a rank badge. getView reuses convertView and its tagged
 * ViewHolder when one is given, so the layout is inflated only for new cells. refreshDate replaces
 * the list and notifies the view. Clicking a cover hands its model to the listener set by
 * setOnMyClickListener.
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
import com.fenrevex.intelligentmusic.bean.OpusModel;
import com.fenrevex.intelligentmusic.net.SimpleService;

import java.util.ArrayList;
import java.util.List;

public class CreateSimpleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list, never null; refreshDate copies into it rather than keeping the caller's list.
     */
    List<OpusModel> userVideo = new ArrayList<>();
    private onListViewItemClickListener listener;

    public CreateSimpleAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getCount() {
        return userVideo.size();
    }

    @Override
    public Object getItem(int position) {
        return userVideo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The layout is inflated only when no cell is offered for reuse. The holder is then
        // attached with setTag so that later calls with this cell can fetch it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_create_simple_video, parent, false);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.updateView(userVideo.get(position), position);
        return convertView;
    }

    class ViewHolder{
        ImageView image;
        TextView tv_play_count;
        TextView tv_count;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.image);
            tv_play_count = (TextView) convertView.findViewById(R.id.tv_play_count);
            tv_count = (TextView) convertView.findViewById(R.id.tv_count);
        }

        public void updateView(final OpusModel model, final int position){
            // Badges follow the adapter position, not any field of the model. Positions 0, 1 and 2
            // get NO.1 to NO.3, each with its own background. From position 3 onward the badge is
            // hidden, and it must be hidden explicitly because a reused cell may still show one.
            if(position==0){
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText("NO.1");
                tv_count.setBackgroundResource(R.mipmap.ll_bg_one);
            }else if(position==1){
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText("NO.2");
                tv_count.setBackgroundResource(R.mipmap.ll_bg_two);
            }else if(position==2){
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText("NO.3");
                tv_count.setBackgroundResource(R.mipmap.ll_bg_three);
            }else {
                tv_count.setVisibility(View.GONE);
            }
            // Built on each bind so it captures this cell's current model; the listener field is
            // read when the click happens, not when the cell is bound.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.selectPhoto(model);
                    }
                }
            };
            // view_num is turned into a string with +"" before being handed to
            // SimpleService.setTextViewCount.
            SimpleService.setTextViewCount(tv_play_count,model.view_num+"");
            // An empty or null cover gets the default image directly; any other URL is passed to
            // Glide as-is.
            if(TextUtils.isEmpty(model.cover_image_url)){
                image.setImageResource(R.mipmap.select_phone_defailt);
            }else{
                Glide.with(context).load(model.cover_image_url).placeholder(R.mipmap.select_phone_defailt).into(image);
            }
            image.setOnClickListener(click);
        }
    }

    /**
     * Replaces every item with the contents of list, which must be non-null, and redraws all
     * cells.
     */
    public void refreshDate(List<OpusModel> list) {
        userVideo.clear();
        userVideo.addAll(list);
        notifyDataSetChanged();

    }

    public void setOnMyClickListener( onListViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface onListViewItemClickListener {
       public void selectPhoto(OpusModel model);
    }
}
