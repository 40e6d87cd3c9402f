/*
 * Shows one of two ranking lists in a ListView, picked by activityType at construction. Type 1
 * binds FameRankModel rows, and any other value binds IncomeEredarModel rows; getCount, getItem
 * and updateView all switch on that same flag. Each refresh method copies the incoming list and
 * drops its first entry, so rows start at the second entry and are numbered position + 2. A row
 * whose userId equals the stored customer_id is marked as the user's own, and its button and row
 * ignore taps. Other taps go to one listener through type-specific callbacks.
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
import com.fenrevex.intelligentmusic.bean.FameRankModel;
import com.fenrevex.intelligentmusic.bean.IncomeEredarModel;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only the list matching activityType is ever read; the other stays empty unless its refresh
     * method is called.
     */
    List<FameRankModel> fameRanList = new ArrayList<>();
    List<IncomeEredarModel> IncomeEredarList = new ArrayList<>();
    int activityType;//1代表明星榜，否则为收入榜
    /**
     * Current user's id, "" when unset. It is used only for equality against each row's userId, so
     * a null userId never counts as the current user.
     */
    String myUser;

    public RankingsAdapter(Context context, int activityType) {
        this.context = context;
        this.activityType = activityType;
        myUser = SharedPrefsHelper.getValue("customer_id", "");
    }

    @Override
    public int getCount() {
        // The flag is fixed at construction, so count, item and bound row always come from the
        // same list.
        if (activityType == 1) {
            return fameRanList.size();
        } else {
            return IncomeEredarList.size();
        }

    }

    @Override
    public Object getItem(int position) {
        if (activityType == 1) {
            return fameRanList.get(position);
        } else {
            return IncomeEredarList.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // convertView is null only when no row is free for reuse. Reused rows carry the previous
        // position's visibility and listeners, which updateView overwrites.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_rankings_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.updateView(position);
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_layout;
        ImageView iv_logo;//名次勋章
        ImageView iv_head;//头像背景
        ImageView user_icon;//用户头像
        ImageView user_sex;//用户性别
        TextView tv_num;
        TextView tv_name;//用户名字
        TextView tv_level;//用户等级
        TextView tv_fans_count;//粉丝数量
        TextView tv_zuo_pin_count;//作品数量
        TextView tv_mone;//收入金额
        TextView cancel;

        public ViewHolder(View view) {
            rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
            user_icon = (ImageView) view.findViewById(R.id.user_icon);
            user_sex = (ImageView) view.findViewById(R.id.user_sex);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_level = (TextView) view.findViewById(R.id.tv_level);
            // Level text is hidden once when the holder is built; updateView sets its text but
            // never makes it visible.
            tv_level.setVisibility(View.GONE);
            tv_fans_count = (TextView) view.findViewById(R.id.tv_fans_count);
            tv_zuo_pin_count = (TextView) view.findViewById(R.id.tv_zuo_pin_count);
            tv_mone = (TextView) view.findViewById(R.id.tv_money);
            cancel = (TextView) view.findViewById(R.id.cancel);

        }

        public void updateView(final int position) {
            // The refresh methods drop the first entry, so position 0 holds the list's second
            // entry and position 1 its third, hence top_two and top_three. From position 2 on,
            // both images are hidden so a recycled row does not keep a medal.
            if (position == 0) {
                iv_head.setVisibility(View.VISIBLE);
                iv_head.setImageResource(R.mipmap.top_two_head_icon);
                iv_logo.setVisibility(View.VISIBLE);
                iv_logo.setImageResource(R.mipmap.top_two_icon);
            } else if (position == 1) {
                iv_head.setVisibility(View.VISIBLE);
                iv_head.setImageResource(R.mipmap.top_three_head_icon);
                iv_logo.setVisibility(View.VISIBLE);
                iv_logo.setImageResource(R.mipmap.top_three_icon);
            } else {
                iv_head.setVisibility(View.GONE);
                iv_logo.setVisibility(View.GONE);
            }

            if (activityType == 1) {
                //明星榜
                final FameRankModel model = fameRanList.get(position);
                if (TextUtils.isEmpty(model.icon)) {
                    user_icon.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(user_icon);
                }
                tv_name.setText(model.nick);
                // sex 1 and 2 select an icon; any other value hides it, clearing one a recycled
                // row may still show.
                if (model.sex == 1) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_man);
                } else if (model.sex == 2) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_woman);
                } else {
                    user_sex.setVisibility(View.GONE);
                }
                // Rank label is position + 2: position 0 shows "2" and position 5 shows "7",
                // matching the entry removed at refresh.
                tv_num.setText(position + 2 + "");
                tv_level.setText("Lv." + model.level);
                // Fame rows show the fans and works counts and hide money; the income branch does
                // the reverse. Each branch sets all three visibilities because rows are recycled.
                tv_zuo_pin_count.setVisibility(View.VISIBLE);
                tv_fans_count.setVisibility(View.VISIBLE);
                tv_mone.setVisibility(View.GONE);
                tv_fans_count.setText(context.getResources().getString(R.string.fans) + ":" + model.followerNum);
                tv_zuo_pin_count.setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opusNum);
                //0 未关注  1 已关注  其他 互相关注
                if (myUser.equals(model.userId)) {
                    cancel.setText(context.getResources().getString(R.string.my_self));
                    cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                } else if (model.relation == 0) {
                    cancel.setText(context.getResources().getString(R.string.guan_zhu));
                    cancel.setTextColor(context.getResources().getColor(R.color.guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.guan_zhu_adapter_bg));
                } else if (model.relation == 1) {
                    cancel.setText(context.getResources().getString(R.string.yi_guan_zhu));
                    cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                } else {
                    cancel.setText(context.getResources().getString(R.string.each_guan_zhu));
                    cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                }
                // The click repeats the self check, so the user's own button does nothing; for
                // other users it calls guanzhu.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myUser.equals(model.userId)) {

                        } else {
                            if (listener != null) {
                                listener.guanzhu(model);
                            }
                        }

                    }
                });
                // Row taps call friendDetail, except on the user's own row.
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myUser.equals(model.userId)) {

                        } else {
                            if (listener != null) {
                                listener.friendDetail(model);
                            }
                        }

                    }
                });
            } else {
                //收入榜
                final IncomeEredarModel model = IncomeEredarList.get(position);
                if (TextUtils.isEmpty(model.icon)) {
                    user_icon.setImageResource(R.mipmap.person_default_icon);
                } else {
                    Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).into(user_icon);
                }
                tv_name.setText(model.nick);
                if (model.sex == 1) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_man);
                } else if (model.sex == 2) {
                    user_sex.setVisibility(View.VISIBLE);
                    user_sex.setImageResource(R.mipmap.sex_woman);
                } else {
                    user_sex.setVisibility(View.GONE);
                }
                tv_num.setText(position + 2 + "");
                tv_level.setText("Lv." + model.level);
                tv_zuo_pin_count.setVisibility(View.GONE);
                tv_fans_count.setVisibility(View.GONE);
                tv_mone.setVisibility(View.VISIBLE);
                // money is concatenated as is, with no formatting.
                tv_mone.setText(model.money + "");
                //0 未关注  1 已关注  其他 互相关注
                if (myUser.equals(model.userId)) {
                    cancel.setText(context.getResources().getString(R.string.my_self));
                    cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                } else if (model.relation == 0) {
                    cancel.setText(context.getResources().getString(R.string.guan_zhu));
                    cancel.setTextColor(context.getResources().getColor(R.color.guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.guan_zhu_adapter_bg));
                } else if (model.relation == 1) {
                    cancel.setText(context.getResources().getString(R.string.yi_guan_zhu));
                    cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                } else {
                    cancel.setText(context.getResources().getString(R.string.each_guan_zhu));
                    cancel.setTextColor(context.getResources().getColor(R.color.cancel_guan_zhu));
                    cancel.setBackground(context.getResources().getDrawable(R.drawable.yi_guan_zhu_bg));
                }

                // Same self guard as the fame branch, forwarding to guanzhuIncomeEredarModel.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myUser.equals(model.userId)) {

                        } else {
                            if (listener != null) {
                                listener.guanzhuIncomeEredarModel(model);
                            }
                        }

                    }
                });
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (myUser.equals(model.userId)) {

                        } else {
                            if (listener != null) {
                                listener.friendDetailIncomeEredarModel(model);
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Copies the list, removes its first element when there is one, then rebinds. An empty input
     * stays empty, a one-element input leaves no rows, and a null list throws from addAll.
     */
    public void refreshFameRanList(List<FameRankModel> list) {
        fameRanList.clear();
        fameRanList.addAll(list);
        if(fameRanList.size() > 0){
            fameRanList.remove(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Same steps as refreshFameRanList for the income list, which keeps the numbering in
     * updateView starting at 2.
     */
    public void refreshIncomeEredarList(List<IncomeEredarModel> list) {
        IncomeEredarList.clear();
        IncomeEredarList.addAll(list);
        if(IncomeEredarList.size() > 0){
            IncomeEredarList.remove(0);
        }
        notifyDataSetChanged();
    }

    /**
     * ViewHolder listeners read this at click time; while it is null, taps are ignored.
     */
    private onListViewItemClickListener listener;

    /**
     * Each list type has its own pair of callbacks, and an implementer must supply all four even
     * if only one list type is shown.
     */
    public interface onListViewItemClickListener {
        //添加和取消关注
        void guanzhu(FameRankModel model);

        void friendDetail(FameRankModel model);

        void guanzhuIncomeEredarModel(IncomeEredarModel model);

        void friendDetailIncomeEredarModel(IncomeEredarModel model);
    }

    /**
     * Rows already bound read the field at click time, so a replacement listener also takes effect
     * for them.
     */
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
