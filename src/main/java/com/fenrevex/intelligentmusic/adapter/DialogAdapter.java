/*
 * Supplies rows for a dialog list: each DialogItemModel becomes a row with text, an optional icon
 * and a divider. The constructors store the caller's list by reference, set the text gravity
 * (CENTER by default) and choose whether rounded end backgrounds are used. getView inflates
 * item_dialog_base_bottom only when no view is offered for reuse. ViewHolder.updateView picks the
 * background, divider, text and icon from the row's position in mEntries.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;

import java.util.List;

public class DialogAdapter extends BaseAdapter {

    private boolean mShowRadius;
    private Context mContext;
    /**
     * Held by reference, not copied; size and items are read from it on every getView.
     */
    private List<DialogItemModel> mEntries;
    private int mGravity;

    public DialogAdapter(Context context, List<DialogItemModel> entries){
        this.mContext = context;
        this.mEntries = entries;
        this.mGravity = Gravity.CENTER;
    }

    public DialogAdapter(Context context, List<DialogItemModel> entries, int gravity){
        this(context, entries);
        this.mGravity = gravity;
    }

    /**
     * Enables or disables the rounded first/last backgrounds chosen in updateView.
     */
    public DialogAdapter(Context context, List<DialogItemModel> entries, boolean showRadius){
        this(context, entries);
        showRadius(showRadius);
    }

    @Override
    public int getCount() {
        return mEntries==null? 0 : mEntries.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns null; otherwise position must be in range.
        return mEntries==null? null : mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if(convertView == null){
            view = View.inflate(mContext, R.layout.item_dialog_base_bottom, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }

        if(holder!=null){
            // The holder can be null only if a recycled view was tagged with something other than
            // this ViewHolder; binding is then skipped.
            holder.updateView(position);
        }

        return view;
    }

    public class ViewHolder{

        View relativeLayout;
        ImageView imageView;
        TextView textView;
        View line;

        public ViewHolder(View itemView) {
            relativeLayout = itemView.findViewById(R.id.rl_item);
            imageView = (ImageView) itemView.findViewById(R.id.iv_logo);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            line = itemView.findViewById(R.id.view_line);
        }

        public void updateView(int position){
            if(mEntries == null) return;
            // Reset to visible first, because a recycled row may have been the last one before.
            line.setVisibility(View.VISIBLE);

            if(mShowRadius){
                // With rounding on, a single entry gets the one-item background; otherwise the
                // first row gets top, the last gets bottom and the rest get middle. Example with 3
                // entries: 0 top, 1 middle, 2 bottom.
                if(position==0&&position==mEntries.size()-1){
                    relativeLayout.setBackgroundResource(R.drawable.dialog_oneitem_bg_select);
                }else if(position==0){
                    relativeLayout.setBackgroundResource(R.drawable.dialog_top_bg_select);
                }else if(position==mEntries.size()-1){
                    relativeLayout.setBackgroundResource(R.drawable.dialog_bot_bg_select);
                }else{
                    relativeLayout.setBackgroundResource(R.drawable.dialog_mid_bg_select);
                }
            }else{
                relativeLayout.setBackgroundResource(R.drawable.dialog_mid_bg_select);
            }
            // The last row never shows a divider beneath it.
            if(position==mEntries.size()-1){
                line.setVisibility(View.GONE);
            }

            if(position < mEntries.size()) {
                DialogItemModel model = mEntries.get(position);

                if (model != null) {
                    // A positive resource id takes precedence over the plain text field.
                    if(model.textResId>0){
                        textView.setText(model.textResId);
                    }else {
                        textView.setText(model.text);
                    }
                    textView.setGravity(mGravity);
                }

                // Hidden by default so a recycled row drops an old icon. A positive local resource
                // id is used before imageUrl, and with neither the icon stays hidden.
                imageView.setVisibility(View.GONE);

                if (model != null) {
                    if (model.imageviewId > 0) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(model.imageviewId);
                    } else if (!TextUtils.isEmpty(model.imageUrl)) {
                        imageView.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(model.imageUrl).into(imageView);
                    }
                }
            }
        }

    }

    /**
     * A change shows only as rows are rebound, e.g. after notifyDataSetChanged.
     */
    public void showRadius(boolean radius) {
        this.mShowRadius = radius;
    }

}
