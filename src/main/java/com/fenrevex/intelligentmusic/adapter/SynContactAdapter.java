/*
 * Shows phone contacts in a ListView. Registered contacts (isRegist == 1) get an avatar, a name, a
 * nickname line and an add button. Unregistered contacts get the default avatar and an invite
 * button. refreshDate replaces the whole backing list and triggers a redraw, and getView reuses
 * rows through a ViewHolder cached in the view tag. Every click goes to the single listener set by
 * setOnMyClickListener, with a code: 0 for a registered contact's row, 1 for its add button, 2 for
 * an unregistered contact's invite button. The header label tv_state appears only on the first row
 * of each run of unregistered contacts.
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
import com.fenrevex.intelligentmusic.bean.ContactModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class SynContactAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private backing list. ViewHolder reads neighbouring entries from it to decide header
     * visibility, so it must hold the same order the rows are drawn in.
     */
    List<ContactModel> list = new ArrayList<>();
    /**
     * Optional. Every click handler checks it for null, so clicks are dropped until one is set.
     */
    private onListViewItemClickListener listener;

    public SynContactAdapter(Context context) {
        super();
        this.context = context;
    }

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
        // The id is just the position, so an item's id changes whenever refreshDate reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder cached in the tag. Otherwise the cached holder is reused, and the row may still
        // show another contact until updateView resets it.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_contact_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.updateView(list.get(position), position);
        return convertView;
    }

    public interface onListViewItemClickListener {
        /**
         * positiv carries the click kind (0, 1 or 2), not the list position.
         */
        void onclick(ContactModel model, int positiv);
    }

    /**
     * Copies the items into the existing list instead of keeping the caller's reference, so later
     * changes to that list only show after another call. A null argument throws from addAll.
     */
    public void refreshDate(List<ContactModel> listmode) {
        this.list.clear();
        this.list.addAll(listmode);
        this.notifyDataSetChanged();
    }

    public void setOnMyClickListener(onListViewItemClickListener mlistener) {
        this.listener = mlistener;
    }

    class ViewHolder {
        TextView tv_state;
        ImageView user_icon;
        RelativeLayout rl_layout;
        TextView tv_level;
        TextView tv_name;
        TextView tv_nick_name;
        TextView tv_friend_state;
        TextView tv_fans_count;

        public ViewHolder(View convertView) {

            tv_state = convertView.findViewById(R.id.tv_state);
            user_icon = convertView.findViewById(R.id.user_icon);
            rl_layout = convertView.findViewById(R.id.rl_layout);
            tv_name = convertView.findViewById(R.id.tv_name);
            tv_nick_name = convertView.findViewById(R.id.tv_nick_name);
            tv_friend_state = convertView.findViewById(R.id.tv_friend_state);
            tv_fans_count = convertView.findViewById(R.id.tv_fans_count);

        }

        /**
         * Both branches set visibility on the views they toggle, because a recycled row may have
         * last shown the other kind of contact.
         */
        public void updateView(final ContactModel model, final int position) {
            // Registered contacts hide the section header. The avatar URL goes through OssUtils,
            // and an empty or null icon falls back to the default image.
            if (model.isRegist == 1) {
                tv_state.setVisibility(View.GONE);
                if(TextUtils.isEmpty(model.icon)){
                    Glide.with(context)
                            .load(R.mipmap.person_default_icon)
                            .into(user_icon);
                }else{
                    Glide.with(context)
                            .load(OssUtils.getRealUrl(model.icon,1))
                            .into(user_icon);
                }
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(model.mobileName);
                tv_nick_name.setVisibility(View.GONE);
                tv_fans_count.setVisibility(View.VISIBLE);
                tv_fans_count.setText(model.nick_name);//用昵称做粉丝数字段展示
                // A relation of "2" marks a contact already added: the button shows the added text
                // and style, and its click does nothing. Any other value, including null, shows
                // the add style and reports code 1.
                if ("2".equals(model.relation)) {
                    tv_friend_state.setText(context.getResources().getString(R.string.add_already));
                    tv_friend_state.setTextColor(context.getResources().getColor(R.color.sync_contact_added));
                    tv_friend_state.setBackground(context.getResources().getDrawable(R.drawable.contacts_titile_bg_no_check));
                } else {
                    tv_friend_state.setText(context.getResources().getString(R.string.add));
                    tv_friend_state.setTextColor(context.getResources().getColor(R.color.sync_contact_add));
                    tv_friend_state.setBackground(context.getResources().getDrawable(R.mipmap.checked_musical_icon));
                }
                tv_friend_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!"2".equals(model.relation)){ //已关注邀请赞无效
                            if(listener!=null){
                                listener.onclick(model,1);
                            }
                        }
                    }
                });

                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            listener.onclick(model,0);
                        }
                    }
                });

            } else {
                // The header shows on position 0, or when this row's isRegist differs from the
                // previous row's. For example, with isRegist 1,1,0,0 only position 2 shows it, and
                // position 3 hides it.
                if(position==0){
                    tv_state.setVisibility(View.VISIBLE);
                }else if(list.get(position).isRegist!=list.get(position-1).isRegist){
                    tv_state.setVisibility(View.VISIBLE);
                }else{
                    tv_state.setVisibility(View.GONE);
                }
                Glide.with(context)
                        .load(R.mipmap.person_default_icon)
                        .into(user_icon);
                // Unregistered rows have no row click, so any row listener left from a registered
                // contact is removed. Only the invite button reports, with code 2.
                rl_layout.setOnClickListener(null);
                tv_name.setVisibility(View.GONE);
                tv_fans_count.setVisibility(View.GONE);
                tv_nick_name.setVisibility(View.VISIBLE);
                tv_nick_name.setText(model.mobileName);
                tv_friend_state.setText(context.getResources().getString(R.string.yao_qing_haoyou_state));
                tv_friend_state.setTextColor(context.getResources().getColor(R.color.sync_contact_no_r));
                tv_friend_state.setBackground(context.getResources().getDrawable(R.mipmap.checked_musical_icon));

                tv_friend_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null){
                            listener.onclick(model,2);
                        }
                    }
                });
            }
        }
    }
}
