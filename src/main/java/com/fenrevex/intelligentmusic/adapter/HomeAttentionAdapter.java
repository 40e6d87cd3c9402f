/*
 * Shows followed entries in a RecyclerView, each with the poster's user info, a name, a formatted
 * time and an expandable caption. refreshData replaces the list and rebinds. onBindViewHolder
 * passes the entry, context and position to ViewHolder.updateView. The holder finds its views by
 * id once, in its constructor, and updateView writes the model into them on every bind.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.FollowModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：主页视频适配器
 */

public class HomeAttentionAdapter extends RecyclerView.Adapter<HomeAttentionAdapter.ViewHolder> {
    private Context mContext;
    private List<FollowModel> mData;

    public HomeAttentionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null argument keeps the current items but still rebinds. A non-null argument replaces the
     * items, creating the list on first use.
     */
    public void refreshData(List<FollowModel> followModels) {
        if (followModels != null) {
            if (mData == null) {
                mData = new ArrayList<>();
            } else {
                mData.clear();
            }
            mData.addAll(followModels);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public HomeAttentionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but without attaching, since RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_guan_zhu_view, parent, false);
        return new HomeAttentionAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows outside the stored list are left as they were bound before.
        if (mData != null && position < mData.size()) {
            FollowModel data = mData.get(position);
            holder.updateView(mContext, data, position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View userInfo;
        ImageView iv_user_icon;
        TextView tv_level;
        TextView tv_user_name;
        TextView tv_ci_tip;
        ImageView iv_sex;
        TextView tv_guang_gao;
        TextView tv_ban_quan_tip;
        TextView tv_sing_guang_gao;
        View musicInfo;
        ImageView iv_sing_pic;
        TextView tv_sing_name;
        TextView tv_collect_count;
        TextView tv_play_count;
        TextView tv_create_time;
        TextView tv_play_time;
        TextView tv_tui_guang_state;
        /**
         * The views are found once per holder in the constructor and reused on every bind.
         */
        ExpandableTextView etv;

        public ViewHolder(View view) {
            super(view);
            iv_user_icon = view.findViewById(R.id.iv_user_icon);
            iv_sex = view.findViewById(R.id.iv_sex);
            iv_sing_pic = view.findViewById(R.id.iv_sing_pic);
            etv = view.findViewById(R.id.etv);
            tv_guang_gao = view.findViewById(R.id.tv_guang_gao);
            tv_user_name = view.findViewById(R.id.tv_user_name);
            tv_level = view.findViewById(R.id.tv_level);
            tv_ci_tip = view.findViewById(R.id.tv_ci_tip);
            tv_ban_quan_tip = view.findViewById(R.id.tv_ban_quan_tip);
            tv_sing_guang_gao = view.findViewById(R.id.tv_sing_guang_gao);
            tv_sing_name = view.findViewById(R.id.tv_sing_name);
            tv_collect_count = view.findViewById(R.id.tv_collect_count);
            tv_play_count = view.findViewById(R.id.tv_play_count);
            tv_play_time = view.findViewById(R.id.tv_play_time);
            tv_create_time = view.findViewById(R.id.tv_create_time);
            tv_tui_guang_state = view.findViewById(R.id.tv_tui_guang_state);
            userInfo = view.findViewById(R.id.user_info);
        }

        public void updateView(Context mContext, FollowModel followModel, int position) {
            // This local is the poster's model and hides the userInfo view field inside this
            // method.
            UserInfoModel userInfo = followModel.userInfo;
            if (userInfo != null) {
                // Delegates filling the icon, level, name and sex views to the model, passing null
                // for the two targets this row lacks. With no user info, those views keep whatever
                // the holder last showed.
                userInfo.setUserInfo(mContext, iv_user_icon, tv_level, tv_user_name, null, iv_sex, null);
            }
            tv_sing_name.setText(followModel.name);
            tv_play_time.setText(TimeUtils.getTime(followModel.time));
            String text = followModel.caption;
            // An empty or null caption is replaced by a fixed long Chinese sample paragraph. The
            // position is passed to the expandable view along with the text.
            etv.setText(TextUtils.isEmpty(text) ? "此条实际说明内容为空，" +
                    "此条实际说明内容为空，" +
                    "此条实际说明内容为空，如果想查看被省略后的内容，如何实现？微信的评论列表，" +
                    "豌豆荚视频详情介绍都有类似使用场景如果想查看被省略后的内容" +
                    "如果想查看被省略后的内容，如何实现？微信的评论列表，" +
                    "豌豆荚视频详情介绍都有类似使用场景，如果想查看被省略后的内容，如何实现？微信的评论列表，" +
                    "豌豆荚视频详情介绍都有类似使用场景" +
                    "如何实现？微信的评论列表，豌豆荚视频详情介绍都有类似使用场景" : text, position);
        }
    }
}
