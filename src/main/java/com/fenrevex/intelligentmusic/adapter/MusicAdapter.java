/*
 * Shows a list of CoopOpusModel works in a ListView, one item_my_love row per entry, with the
 * author's avatar, name, sex icon and level above the work's caption, rights tags, cover, counts,
 * length and publish date. refreshDatenewSing replaces the whole list and notifies the view.
 * getView then inflates or reuses a row, and that row's ViewHolder fills every view from
 * newSingList at its position. Taps on the avatar or on the work area go to the HotSingListener
 * set through setHotSingListener, when one is set.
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
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseAdapter {


    private Context context;
    private onListViewItemClickListener listener;
    private HotSingListener hotSingListener;
    /**
     * Backing list read by getCount, getItem and each bind; refreshDatenewSing empties and refills
     * this same instance instead of swapping it.
     */
    List<CoopOpusModel> newSingList = new ArrayList<>();


    public MusicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return newSingList.size();
    }

    @Override
    public Object getItem(int i) {
        return newSingList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not follow an item when the list is refilled in
        // another order.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle, and its ViewHolder is kept
        // in the tag so that reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_love, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.updateView(i);
        return convertView;
    }

    public void refreshDate(List<String> moduleInfos) {

    }

    public void refreshDatenewSing(List<CoopOpusModel> moduleInfos) {
        // moduleInfos must be non-null: the list is cleared first and addAll then copies its
        // elements, so an empty list leaves the adapter with no rows.
        newSingList.clear();
        newSingList.addAll(moduleInfos);
        notifyDataSetChanged();
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setHotSingListener(HotSingListener hotSingListener) {
        this.hotSingListener = hotSingListener;
    }

    /**
     * Holds the views of one row; updateView resets and refills them on each bind, since a
     * recycled row still carries the previous item's state.
     */
    class ViewHolder {

        ImageView iv_user_icon;
        TextView tv_guan_zhu;
        ImageView iv_sex;

        TextView tv_guang_gao;
        TextView tv_user_name;
        TextView tv_level;
        ExpandableTextView etv;
        TextView tv_ci_tip;
        TextView tv_ban_quan_tip;
        TextView tv_chang;

        TextView tv_sing_guang_gao;
        TextView tv_sing_name;
        ImageView iv_sing_pic;
        TextView tv_collect_count;
        TextView tv_play_count;
        TextView tv_play_time;
        TextView tv_create_time;

        TextView tv_comment_count;
        TextView tv_tui_guang_state;

        RelativeLayout rl_sing_layout;


        public ViewHolder(View itemView) {
            iv_user_icon = itemView.findViewById(R.id.iv_user_icon);
            iv_sex = itemView.findViewById(R.id.iv_sex);
            iv_sing_pic = itemView.findViewById(R.id.iv_sing_pic);

            etv = itemView.findViewById(R.id.etv);
            tv_guan_zhu = itemView.findViewById(R.id.tv_guan_zhu);
            tv_guang_gao = itemView.findViewById(R.id.tv_guang_gao);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_level = itemView.findViewById(R.id.tv_level);

            tv_ci_tip = itemView.findViewById(R.id.tv_ci_tip);
            tv_ban_quan_tip = itemView.findViewById(R.id.tv_ban_quan_tip);
            tv_chang = itemView.findViewById(R.id.tv_chang);


            tv_sing_guang_gao = itemView.findViewById(R.id.tv_sing_guang_gao);
            tv_sing_name = itemView.findViewById(R.id.tv_sing_name);
            tv_collect_count = itemView.findViewById(R.id.tv_collect_count);
            tv_play_count = itemView.findViewById(R.id.tv_play_count);
            tv_play_time = itemView.findViewById(R.id.tv_play_time);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);

            tv_comment_count = itemView.findViewById(R.id.tv_comment_count);
            tv_tui_guang_state = itemView.findViewById(R.id.tv_tui_guang_state);
            rl_sing_layout = itemView.findViewById(R.id.rl_sing_layout);

        }

        public void updateView(final int position) {

            // These five views are hidden on every bind and never shown here, so no row displays
            // them whatever its data.
            tv_guan_zhu.setVisibility(View.GONE);
            tv_comment_count.setVisibility(View.GONE);
            tv_tui_guang_state.setVisibility(View.GONE);

            tv_guang_gao.setVisibility(View.GONE);
            tv_sing_guang_gao.setVisibility(View.GONE);


            final CoopOpusModel model = newSingList.get(position);
            // An empty or null icon falls back to the bundled default image; otherwise
            // OssUtils.getRealUrl resolves the stored key to a URL and Glide loads it.
            if (TextUtils.isEmpty(model.userInfo.icon)) {
                iv_user_icon.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(model.userInfo.icon, 1)).into(iv_user_icon);
            }


            iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The signed-in id comes from shared preferences and defaults to an empty
                    // string; tapping the avatar on one's own work does nothing, while other
                    // users' avatars are reported through onclickUser.
                    String currentId = SharedPrefsHelper.getValue("customer_id", "");
                    if (!currentId.equals(model.userInfo.userId)) {
                        if (hotSingListener != null && model.userInfo != null) {
                            hotSingListener.onclickUser(model.userInfo);
                        }
                    }
                }
            });

            // The listener is attached on every bind and captures this row's model, so a recycled
            // row reports the item it currently shows.
            rl_sing_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hotSingListener != null && model != null) {
                        hotSingListener.onclickSing(model);
                    }
                }
            });

            tv_user_name.setText(model.userInfo.nick);

            // Sex code "1" shows the sex_man icon, "2" shows the sex_woman icon, and any other
            // value, null included, hides the icon.
            if ("1".equals(model.userInfo.sex)) {
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.mipmap.sex_man);
            } else if ("2".equals(model.userInfo.sex)) {
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.mipmap.sex_woman);
            } else {
                iv_sex.setVisibility(View.GONE);
            }

            // A level of 5, for example, reads "Lv.5".
            tv_level.setText("Lv." + model.userInfo.level);

            etv.setText(model.caption, position);

            if ("1".equals(model.type)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.GONE);
                tv_chang.setVisibility(View.GONE);
                if ("1".equals(model.melodyCopyright)) {
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));
                } else {
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
            } else if ("2".equals(model.type)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                tv_chang.setVisibility(View.GONE);
                if ("1".equals(model.melodyCopyright)) {
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));
                } else {
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
                if ("1".equals(model.lyricCopyright)) {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string));
                } else {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));
                }
            } else if ("3".equals(model.type)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                tv_chang.setVisibility(View.VISIBLE);
                if ("1".equals(model.melodyCopyright)) {
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));
                } else {
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
                if ("1".equals(model.lyricCopyright)) {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string));
                } else {
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));
                }
                tv_chang.setText(context.getResources().getString(R.string.chang_string));
            }

            tv_sing_name.setText(model.name);
            // A missing cover shows the bundled placeholder; a present cover key is resolved with
            // OssUtils.getRealUrl using argument 2, where the avatar uses 1.
            if (TextUtils.isEmpty(model.cover_image_url)) {
                iv_sing_pic.setImageResource(R.mipmap.select_phone_defailt);
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(model.cover_image_url, 2)).into(iv_sing_pic);
            }
            // String concatenation turns the like and view counts into text before
            // SimpleService.setTextViewCount writes them into their views.
            SimpleService.setTextViewCount(tv_collect_count, "" + model.likeNum);

            SimpleService.setTextViewCount(tv_play_count, "" + model.view_num);

            // TimeUtils.getTime formats the work's length and TimeUtils.getDate formats its
            // publish time.
            tv_play_time.setText(TimeUtils.getTime(model.time));
            tv_create_time.setText(TimeUtils.getDate(model.publish_time));


        }

    }


    public interface onListViewItemClickListener {
        void onclick(String content, int position);
    }


    /**
     * Receives taps from rows: onclickSing gets the whole work when its area is tapped, and
     * onclickUser gets its author when another user's avatar is tapped.
     */
    public interface HotSingListener {
        void onclickSing(CoopOpusModel coopOpusModel);

        void onclickUser(UserInfoModel userInfoModel);
    }

}
