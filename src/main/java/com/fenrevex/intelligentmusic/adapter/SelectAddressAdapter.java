/*
 * Lists AreaEnchCountryModel entries for picking one, marking the entry whose id equals addressId.
 * refreshDate supplies the entries and the first selection. Tapping an unselected row stores its
 * id, notifies the listener and redraws so the mark moves. Row text is model.getCh() or
 * model.getEn() depending on isCh, which is fixed when the adapter is built.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.AreaEnchCountryModel;
import com.fenrevex.intelligentmusic.utils.string.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {


    /**
     * Id of the marked entry. TextUtils.equals treats two nulls as equal, so a null id matches any
     * entry whose getId() is null.
     */
    String addressId;
    private Context context;

    private List<AreaEnchCountryModel> list = new ArrayList<>();

    public SelectAddressAdapter(Context context) {
        this.context = context;
        // Reads the device language once. A later language change does not reach an adapter that
        // already exists.
        if (LanguageUtil.MachineLanguageIsCH(context)) {
            isCh = true;
        } else {
            isCh = false;
        }
    }


    boolean isCh;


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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_address_duty_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.updateView(list.get(position));
        return convertView;
    }


    class ViewHolder {
        private TextView country;
        private TextView select;
        private RelativeLayout layout;

        public ViewHolder(View view) {
            country = (TextView) view.findViewById(R.id.country);
            select = (TextView) view.findViewById(R.id.select);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
        }

        public void updateView(final AreaEnchCountryModel model) {
            // Only a row whose id matches addressId shows the select mark. Hiding it on other rows
            // also clears it on reused rows.
            select.setVisibility(TextUtils.equals(addressId, model.getId()) ? View.VISIBLE : View.GONE);
            country.setText(isCh ? model.getCh() : model.getEn());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing: no callback and no
                    // redraw. Otherwise the new id is stored before the listener runs, then
                    // visible rows are rebound so the mark moves.
                    if(!TextUtils.equals(addressId, model.getId())){
                        addressId = model.getId();
                        if(listener != null){
                            listener.onclick(model);
                        }
                        SelectAddressAdapter.this.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Replaces entries and selection together. If areaId matches no entry, no row is marked.
     */
    public void refreshDate(List<AreaEnchCountryModel> areaEnchCountryModels,String areaId) {
        this.addressId = areaId;
        list.clear();
        list.addAll(areaEnchCountryModels);
        notifyDataSetChanged();
    }




    /**
     * Optional. Without a listener, taps still change the selection.
     */
    private onListViewItemClickListener listener;

    public interface onListViewItemClickListener {
        void onclick(AreaEnchCountryModel model);
    }

    public void setOnMyClickListener(onListViewItemClickListener listnter) {
        this.listener = listnter;
    }

}
