/*
 * Feeds a list widget with `AreaAndPhone` entries, one `item_area_text` row each showing the area
 * name and its number after "+ ". `getView` inflates a row only when no view can be reused, and
 * keeps a `ViewHolder` in the view's tag so the child lookups run once per row. `refresh` swaps in
 * a new list and redraws.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.AreaAndPhone;

import java.util.ArrayList;
import java.util.List;

public class OfftenAdapter extends BaseAdapter {


    private Context context;

    /**
     * Created empty and never replaced, so `getCount` is 0 before the first `refresh`.
     */
    private List<AreaAndPhone> offtenList = new ArrayList<>();
    public OfftenAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return offtenList.size();
    }

    @Override
    public Object getItem(int position) {
        return offtenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already carries its holder in the tag; only new views are inflated and
        // tagged.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_area_text, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.updateView(offtenList.get(position));
        return convertView;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * don't show until the next call.
     */
    public void refresh(List<AreaAndPhone> offtenList) {
        this.offtenList.clear();
        this.offtenList.addAll(offtenList);
        notifyDataSetChanged();
    }

    public class ViewHolder{
        public AreaAndPhone data;
        private TextView area_name;
        private TextView area_num;
        public ViewHolder(View itemView) {
            area_name = itemView.findViewById(R.id.area_item_name);
            area_num = itemView.findViewById(R.id.area_item_num);
        }

        public void updateView(AreaAndPhone data){
            this.data = data;
            area_name.setText(data.getArea());
            // A number value of 1 is displayed as "+ 1".
            area_num.setText("+ "+data.getNum());
        }
    }

}
