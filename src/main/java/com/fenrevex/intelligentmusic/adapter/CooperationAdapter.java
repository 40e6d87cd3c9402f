package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class CooperationAdapter extends RecyclerView.Adapter<CooperationAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Created once and never reassigned. refreshData copies into it rather than keeping the
     * caller's list, so later changes to that list do not show until refreshData is called again.
     */
    private List<CoopOpusModel> mData = new ArrayList<CoopOpusModel>();
    /**
     * Shared by the click handlers of every row and read only when a click happens, so a listener
     * set after rows are bound still receives their clicks.
     */
    private OnItemClickListener mOnItemClickListener;

    public CooperationAdapter(Context context){
        this.mContext = context;
    }
    /**
     * Replaces all items with the contents of data and redraws the whole list; data must be
     * non-null, and an empty list leaves the RecyclerView blank.
     */
    public void refreshData(List<CoopOpusModel> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing when position is at or past the end, e.g. position 5 with 5
     * items.
     */
    public CoopOpusModel getItem(int position){
        return mData!=null&&position<mData.size()?mData.get(position) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets layout params from the
        // RecyclerView and the RecyclerView adds it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_cooperation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position goes along with the model because updateView forwards it to the
        // ExpandableTextView.
        holder.updateView(mContext, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list.
        return mData==null? 0 : mData.size();
    }

    /**
     * Looks up every view of the row once, when the row is inflated, so each later bind only sets
     * values on the stored references.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_user_icon;//用户头像
        ImageView iv_sex;//用户性别
        ImageView iv_sing_pic;//歌曲封面

        ExpandableTextView etv;//歌曲描述

        TextView tv_guang_gao;//广告文案
        TextView tv_user_name;//用户名
        TextView tv_level;//用户等级
        TextView tv_ci_tip;//词曲提示
        TextView tv_ban_quan_tip;//版权提示

        TextView tv_sing_guang_gao;//歌曲广告文案

        TextView tv_sing_name;//演唱的歌曲名

        TextView tv_collect_count;//收藏数量
        TextView tv_play_count;//播放数量
        TextView tv_play_time;//播放时长

        TextView tv_create_time;//创建时间
        TextView tv_tui_guang_state;//推广状态

        View userInfo;  //用户信息区域
        View musicInfo; //音乐信息区域

        public ViewHolder(View itemView) {
            super(itemView);

            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            iv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
            iv_sing_pic = (ImageView) itemView.findViewById(R.id.iv_sing_pic);

            etv = (ExpandableTextView) itemView.findViewById(R.id.etv);

            tv_guang_gao = (TextView) itemView.findViewById(R.id.tv_guang_gao);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_level = (TextView) itemView.findViewById(R.id.tv_level);
            tv_ci_tip = (TextView) itemView.findViewById(R.id.tv_ci_tip);
            tv_ban_quan_tip = (TextView) itemView.findViewById(R.id.tv_ban_quan_tip);

            tv_sing_guang_gao = (TextView) itemView.findViewById(R.id.tv_sing_guang_gao);

            tv_sing_name = (TextView) itemView.findViewById(R.id.tv_sing_name);

            tv_collect_count = (TextView) itemView.findViewById(R.id.tv_collect_count);
            tv_play_count = (TextView) itemView.findViewById(R.id.tv_play_count);
            tv_play_time = (TextView) itemView.findViewById(R.id.tv_play_time);

            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            tv_tui_guang_state = (TextView) itemView.findViewById(R.id.tv_tui_guang_state);

            userInfo = itemView.findViewById(R.id.user_info);
            musicInfo = itemView.findViewById(R.id.music_info);

        }

        /**
         * Binds one work onto this row. A recycled holder may still show a different work, so each
         * branch below sets the affected views whether or not the data is present.
         */
        public void updateView(Context context, final CoopOpusModel model, final int position) {
            //用户信息跟新
            UserInfoModel userInfoModel = model.userInfo;
            // Without userInfo the user views are cleared.
            if(userInfoModel!=null){
                // setUserInfo fills the icon, level, name and sex views; null is passed for the
                // two slots this row does not supply.
                userInfoModel.setUserInfo(context, iv_user_icon, tv_level, tv_user_name, null, iv_sex, null);
            } else {
                // Loading a null model through Glide cancels any pending request for the view and
                // clears it, so an earlier row's avatar cannot show up later.
                Glide.with(context).load((String) null).into(iv_user_icon);
                iv_sex.setImageDrawable(null);
                tv_level.setText("");
                tv_user_name.setText("");
            }

            //更新歌曲封面
            if (TextUtils.isEmpty(model.cover_image_url)) {
                // With no cover URL, the owner's avatar is used as the cover; with neither, the
                // default image is set directly.
                if (userInfoModel != null) {
                    Glide.with(context)
                            .load(OssUtils.getRealUrl(userInfoModel.icon, 2))
                            .placeholder(R.mipmap.select_phone_defailt)
                            .dontAnimate()
                            .into(iv_sing_pic);
                } else {
                    iv_sing_pic.setImageResource(R.mipmap.select_phone_defailt);
                }
            } else {
                // The cover URL goes through OssUtils.getRealUrl with 2 before loading;
                // dontAnimate skips the fade, so a recycled row swaps images without a transition.
                Glide.with(context)
                        .load(OssUtils.getRealUrl(model.cover_image_url, 2))
                        .placeholder(R.mipmap.select_phone_defailt)
                        .dontAnimate()
                        .into(iv_sing_pic);
            }

            // These three views are hidden for every row, and nothing else in this holder makes
            // them visible again.
            tv_guang_gao.setVisibility(View.GONE);
            tv_sing_guang_gao.setVisibility(View.GONE);
            tv_tui_guang_state.setVisibility(View.GONE);

            //更新歌名
            tv_sing_name.setText(model.name);

            //更新时长
            tv_play_time.setText(TimeUtils.getTime(model.time));

            //更新喜欢数
            tv_collect_count.setText(model.likeNum);

            //更新播放数
            tv_play_count.setText(model.view_num);

            // Exactly one of the four branches runs, because together they cover every combination
            // of the two fields equalling "1". Any other value, null included, counts as not "1".
            // Example: lyric "0" and melody "1" take the second branch, which shows ci_string in
            // tv_ci_tip and ban_quan-qu_string in tv_ban_quan_tip.
            if ("1".equals(model.lyricCopyright) && "1".equals(model.melodyCopyright)) {
                tv_ci_tip.setVisibility(View.GONE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                // The strings are joined with "-"; tv_ci_tip is hidden only in this branch.
                tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.ci_string) + "-" + context.getResources().getString(R.string.qu_string));
            } else if (!"1".equals(model.lyricCopyright) && "1".equals(model.melodyCopyright)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ci_tip.setText(context.getResources().getString(R.string.ci_string));
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan) + "-" + context.getResources().getString(R.string.qu_string));
            } else if ("1".equals(model.lyricCopyright) && !"1".equals(model.melodyCopyright)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan));
            } else if (!"1".equals(model.lyricCopyright) && !"1".equals(model.melodyCopyright)) {
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ci_tip.setText(context.getResources().getString(R.string.ci_string) + "-" + context.getResources().getString(R.string.qu_string));
                tv_ban_quan_tip.setVisibility(View.GONE);
            }

            //更新时间
            if (TextUtils.isEmpty(model.publish_time)) {
                tv_create_time.setVisibility(View.GONE);
            } else {
                tv_create_time.setVisibility(View.VISIBLE);
                // publish_time must hold a whole number, or Long.parseLong throws
                // NumberFormatException. The parsed long is formatted by
                // TimeUtils.getFormatRecordTime.
                tv_create_time.setText(TimeUtils.getFormatRecordTime(Long.parseLong(model.publish_time)));
            }

            //更新歌曲描述
            String text = !TextUtils.isEmpty(model.caption) ? model.caption : "";
            // An empty or null caption is passed as "", never null.
            etv.setText(text, position);

            // Listeners are created again on each bind, so the captured model is always the work
            // this recycled row currently shows.
            userInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onItemClick(model, 0);
                    }
                }
            });

            // Same pattern, reporting tag 1 for the music area.
            musicInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onItemClick(model, 1);
                    }
                }
            });

        }
    }

    /**
     * Replaces any earlier listener; passing null makes every click do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * 实现RecyclerView中点击事件
     */
    public interface OnItemClickListener {
        /**
         * @param model 被点击的作品
         * @param tag 0 为用户信息区域，1 为音乐信息区域
         */
        void onItemClick(CoopOpusModel model, int tag);
    }

}
