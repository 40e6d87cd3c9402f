/*
 * Feeds a list widget from one of three search result lists, chosen by the type field: 0 shows
 * SearchOpusModel items, 1 shows UserInfoModel items and 2 shows CooperationModel items. Each
 * refresh method replaces only its own list, sets type and calls notifyDataSetChanged, so the list
 * that call fills becomes the one counted and drawn. All rows come from one layout holding two
 * sections. ViewHolder.updateView shows one section, hides the other according to type, binds the
 * fields and sets click handlers that forward to the ItemClickLister given to setLister.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CooperationModel;
import com.fenrevex.intelligentmusic.bean.SearchOpusModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDataAdapter extends BaseAdapter {

    /**
     * Selects which list backs the adapter: 0 works, 1 users, 2 cooperation items. Any other value
     * makes getCount return 0 and getItem return null. Only the refresh methods write it, so the
     * type passed there must match the list passed with it, or the rows read a different list from
     * the one just filled.
     */
    int type;
    private Context context;
    /**
     * The three lists persist across calls. Refreshing one leaves the others' earlier contents in
     * place, but they are not read while type points elsewhere.
     */
    List<UserInfoModel> searchUserList = new ArrayList<>();
    List<SearchOpusModel> searchOpusList = new ArrayList<>();
    List<CooperationModel> dataList = new ArrayList<>();

    public SearchDataAdapter(Context context) {
        this.context = context;
    }

    /**
     * Counts only the list named by type. For example, after refreshCooperateList(2, five items)
     * the widget asks for 5 rows even if the user list still holds 20.
     */
    @Override
    public int getCount() {
        if(type == 0){
            return searchOpusList.size();
        }else if(type == 1){
            return searchUserList.size();
        }else if(type == 2){
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(type == 0){
            return searchOpusList.get(position);
        }else if(type == 1){
            return searchUserList.get(position);
        }else if(type == 2){
            return dataList.get(position);
        }
        // Only reached for a type outside 0 to 2, where getCount reports zero rows.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot, not the item, across
        // refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row when one is given and takes its holder from the tag, so
        // findViewById runs once per inflated row. Inflating with parent and false takes layout
        // params from the parent without attaching the row, which the widget does itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_data, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder reads type and the lists from the outer adapter at bind time, so a recycled
        // row is rebound for the current mode even if it was last used for another.
        holder.updateView(position);
        return convertView;
    }


    /**
     * Caches the views of both row sections: rl_layout and its children serve types 0 and 2, and
     * rl_layout_user and its children serve type 1. As an inner class it reads type, the lists,
     * context and lister straight from the adapter.
     */
    public class ViewHolder {
        RelativeLayout rl_layout;
        ImageView iv_user_icon;
        ImageView iv_sex;
        TextView tv_name;
        TextView tv_state;
        TextView tv_sing_name;
        TextView tv_finish_count;
        TextView tv_play_time;
        TextView tv_create_time;
        RelativeLayout rl_layout_user;
        ImageView user_icon;
        ImageView user_sex;
        TextView tv_name_user;
        TextView tv_fans_count;
        TextView tv_zuo_pin_count;
        TextView user_state;

        public ViewHolder(View view) {
            rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
            iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            tv_sing_name = (TextView) view.findViewById(R.id.tv_sing_name);
            tv_finish_count = (TextView) view.findViewById(R.id.tv_finish_count);
            tv_play_time = (TextView) view.findViewById(R.id.tv_play_time);
            tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);

            rl_layout_user = (RelativeLayout) view.findViewById(R.id.rl_layout_user);
            user_icon = (ImageView) view.findViewById(R.id.user_icon);
            user_sex = (ImageView) view.findViewById(R.id.user_sex);
            tv_name_user = (TextView) view.findViewById(R.id.tv_name_user);
            tv_fans_count = (TextView) view.findViewById(R.id.tv_fans_count);
            tv_zuo_pin_count = (TextView) view.findViewById(R.id.tv_zuo_pin_count);
            user_state = (TextView) view.findViewById(R.id.user_state);


        }

        /**
         * Binds the item at position from the list that type selects. Rows are recycled between
         * modes and items, so each branch sets the visibility of both sections and sets every
         * optional view (avatar, sex icon, state label) in all cases, so nothing from a previous
         * item shows through.
         */
        public void updateView(int position) {
            if (type == 0) {
                final SearchOpusModel model = searchOpusList.get(position);
                rl_layout_user.setVisibility(View.GONE);
                rl_layout.setVisibility(View.VISIBLE);
                tv_name.setText(model.userInfo.nick);
                // An empty or null icon shows the default picture directly. Otherwise Glide loads
                // the address built by OssUtils.getRealUrl with the default as placeholder, and
                // dontAnimate turns off the fade on reused views.
                if (TextUtils.isEmpty(model.userInfo.icon)) {
                    iv_user_icon.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(context).load(OssUtils.getRealUrl(model.userInfo.icon, 1)).
                            placeholder(R.mipmap.person_default_icon).dontAnimate().into(iv_user_icon);
                }
                // Sex "1" shows the man icon, "2" the woman icon, and any other value, null
                // included, hides the icon. Calling equals on the literal means a null sex cannot
                // throw.
                if ("1".equals(model.userInfo.sex)) {
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.mipmap.sex_man);
                } else if ("2".equals(model.userInfo.sex)) {
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.mipmap.sex_woman);
                } else {
                    iv_sex.setVisibility(View.GONE);
                }
                tv_sing_name.setText(model.name);
                // The works branch formats time with getSheetMusicTime, while the type 2 branch
                // uses getTimeString for the same kind of field.
                tv_play_time.setText(TimeUtils.getSheetMusicTime(model.time));
                tv_create_time.setText(TimeUtils.getFormatRecordTime(model.publish_time));
                // The label string is followed directly by cooCount, so a count of 3 appears as
                // the label text then 3.
                tv_finish_count.setText(context.getResources().getString(R.string.xie_zuo_ren_shu) + model.cooCount);
                // Model type 2 and type 1 each get their own text, color and background on
                // tv_state. Any other value hides the label so a reused row shows none.
                if (model.type == 2) {
                    tv_state.setVisibility(View.VISIBLE);
                    tv_state.setText(context.getResources().getString(R.string.dai_yan_chang));
                    tv_state.setTextColor(context.getResources().getColor(R.color.dai_yan_chang));
                    tv_state.setBackground(context.getResources().getDrawable(R.drawable.dai_yan_chang));
                } else if (model.type == 1) {
                    tv_state.setVisibility(View.VISIBLE);
                    tv_state.setText(context.getResources().getString(R.string.dai_edit_ci));
                    tv_state.setTextColor(context.getResources().getColor(R.color.dai_edit_ci));
                    tv_state.setBackground(context.getResources().getDrawable(R.drawable.dai_edit_ci));
                } else {
                    tv_state.setVisibility(View.GONE);
                }
                // A new listener replaces the old one on every bind, so a click always refers to
                // the model just bound. With no lister set, the click does nothing.
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lister != null) {
                            lister.onClickSing(model.opus_id);
                        }
                    }
                });

                // Tapping the avatar reports the author's id, nick and icon instead of opening the
                // work.
                iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lister != null) {
                            lister.onClickPerson(model.userInfo.userId, model.userInfo.nick, model.userInfo.icon);
                        }
                    }
                });

            } else if (type == 1) {
                // User mode shows only the user section and hides the works section.
                rl_layout_user.setVisibility(View.VISIBLE);
                rl_layout.setVisibility(View.GONE);
                final UserInfoModel model = searchUserList.get(position);
                if (TextUtils.isEmpty(model.icon)) {
                    user_icon.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).
                            placeholder(R.mipmap.person_default_icon).dontAnimate().into(user_icon);
                }
                if ("1".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_man);
                } else if ("2".equals(model.sex)) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_woman);
                } else {
                    user_sex.setVisibility(View.GONE);
                }
                tv_name_user.setText(model.nick);
                // Counts are appended to the labels, for example the fans label, a colon and 12.
                tv_fans_count.setText(context.getResources().getString(R.string.fans)+":" + model.followerNum);
                tv_zuo_pin_count.setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opusNum);
                // Relation "0", "1" and "2" pick the guan_zhu, yi_guan_zhu and each_guan_zhu
                // strings. Any other value clears the text so a reused row shows no earlier state.
                if("0".equals(model.relation)){
                    user_state.setText(context.getResources().getString(R.string.guan_zhu));
                }else if("1".equals(model.relation)){
                    user_state.setText(context.getResources().getString(R.string.yi_guan_zhu));
                }else if("2".equals(model.relation)){
                    user_state.setText(context.getResources().getString(R.string.each_guan_zhu));
                }else {
                    user_state.setText("");
                }

                user_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only relation "0" calls onGuanzhu. "1", "2", null or any other value
                        // calls onCancel.
                        if ("0".equals(model.relation)) {
                            if (lister != null) {
                                lister.onGuanzhu(model);
                            }
                        } else {
                            if (lister != null) {
                                lister.onCancel(model);
                            }
                        }
                    }
                });
                // Tapping elsewhere in the user section reports the user's id, nick and icon.
                rl_layout_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lister != null) {
                            lister.onClickPerson(model.userId, model.nick, model.icon);
                        }
                    }
                });

            }else if (type == 2) {
                // Type 2 binds a CooperationModel into the same section and views as works mode.
                // It differs only in using coopCount and TimeUtils.getTimeString.
                final CooperationModel model = dataList.get(position);
                rl_layout_user.setVisibility(View.GONE);
                rl_layout.setVisibility(View.VISIBLE);
                tv_name.setText(model.userInfo.nick);
                if (TextUtils.isEmpty(model.userInfo.icon)) {
                    iv_user_icon.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(context).load(OssUtils.getRealUrl(model.userInfo.icon, 1)).
                            placeholder(R.mipmap.person_default_icon).dontAnimate().into(iv_user_icon);
                }
                if ("1".equals(model.userInfo.sex)) {
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.mipmap.sex_man);
                } else if ("2".equals(model.userInfo.sex)) {
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.mipmap.sex_woman);
                } else {
                    iv_sex.setVisibility(View.GONE);
                }
                tv_sing_name.setText(model.name);
                tv_play_time.setText(TimeUtils.getTimeString(model.time));
                tv_create_time.setText(TimeUtils.getFormatRecordTime(model.publish_time));
                tv_finish_count.setText(context.getResources().getString(R.string.xie_zuo_ren_shu) + model.coopCount);
                if (model.type == 2) {
                    tv_state.setVisibility(View.VISIBLE);
                    tv_state.setText(context.getResources().getString(R.string.dai_yan_chang));
                    tv_state.setTextColor(context.getResources().getColor(R.color.dai_yan_chang));
                    tv_state.setBackground(context.getResources().getDrawable(R.drawable.dai_yan_chang));
                } else if (model.type == 1) {
                    tv_state.setVisibility(View.VISIBLE);
                    tv_state.setText(context.getResources().getString(R.string.dai_edit_ci));
                    tv_state.setTextColor(context.getResources().getColor(R.color.dai_edit_ci));
                    tv_state.setBackground(context.getResources().getDrawable(R.drawable.dai_edit_ci));
                } else {
                    tv_state.setVisibility(View.GONE);
                }
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lister != null) {
                            lister.onClickSing(model.opus_id);
                        }
                    }
                });

                iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lister != null) {
                            lister.onClickPerson(model.userInfo.userId, model.userInfo.nick, model.userInfo.icon);
                        }
                    }
                });

            }
        }

    }

    /**
     * Sets type and replaces the works list. This overload and the user overload are told apart by
     * argument order. The list must be non-null, because ArrayList.addAll throws on null.
     */
    public void refresh(List<SearchOpusModel> searchOpusModels, int type) {
        this.type = type;
        searchOpusList.clear();
        searchOpusList.addAll(searchOpusModels);
        notifyDataSetChanged();
    }

    /**
     * Same as the works refresh, but fills the user list and takes type as the first argument.
     */
    public void refresh(int type, List<UserInfoModel> userInfoModels) {
        this.type = type;
        searchUserList.clear();
        searchUserList.addAll(userInfoModels);
        notifyDataSetChanged();
    }

    /**
     * Replaces the cooperation list. Pass type 2 so that getCount and updateView read this list.
     */
    public void refreshCooperateList(int type, List<CooperationModel> cooperateModels) {
        this.type = type;
        dataList.clear();
        dataList.addAll(cooperateModels);
        notifyDataSetChanged();
    }


    /**
     * Optional. Every click handler checks it for null, so rows still bind without one, but taps
     * then do nothing.
     */
    private ItemClickLister lister;

    /**
     * Row callbacks: onClickPerson carries user id, name and icon; onClickSing carries an opus_id;
     * onGuanzhu and onCancel carry the UserInfoModel whose user_state label was tapped.
     */
    public interface ItemClickLister {
        void onClickPerson(String userId, String userName, String header);

        void onClickSing(String opus_id);

        void onGuanzhu(UserInfoModel userInfoModel);

        void onCancel(UserInfoModel userInfoModel);

    }

    /**
     * Handlers read this field when the click happens, so setting it after rows are bound takes
     * effect without rebinding.
     */
    public void setLister(ItemClickLister lister) {
        this.lister = lister;
    }
}
