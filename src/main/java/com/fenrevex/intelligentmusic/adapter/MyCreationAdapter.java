/*
 * Shows a list of the user's works (`CoopOpusModel`) in a `RecyclerView`; each row is inflated
 * from `mItemLayoutId` and filled by `ViewHolder.updateView`. A row shows the user header, tags
 * chosen by `type`, counters, time and date, and a cover picked from the work, the user icon or a
 * default. Only with the `item_creation_expand` layout does a row also fall back to the stored
 * user info and bind the export, permission, obtained and delete buttons. Their visibility depends
 * on `status`, `is_seed`, whether the opus is local and who owns the lyric. The row and every
 * button report through the one `OnItemClickListener` with the clicked view, position and item, so
 * the receiver tells actions apart by view.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.CoopOpusModel;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.ExpandableTextView;
import com.fenrevex.intelligentmusic.view.widget.GradientTextView;

import java.util.ArrayList;
import java.util.List;

public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.ViewHolder>{

    /**
     * Used when a holder is inflated and as a switch in `updateView`; only `item_creation_expand`
     * turns on the user fallback and the action-button section.
     */
    private int mItemLayoutId = R.layout.item_creation_expand;
    private Context mContext;
    /**
     * Stays null until the first non-null `refreshData`; `getItemCount` treats null as empty, so
     * no row is bound before then.
     */
    private List<CoopOpusModel> mData;
    public MyCreationAdapter(Context context) {
        this.mContext = context;
    }
    /**
     * A non-null list replaces the contents by copying its elements into the adapter's own list,
     * and an empty one clears it. A null argument keeps the current rows, but the view is still
     * told to redraw.
     */
    public void refreshData(List<CoopOpusModel> data){
        if (data != null) {
            if (mData == null) {
                mData = new ArrayList<>();
            } else {
                mData.clear();
            }
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, mItemLayoutId, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null) {
            // `mData` is non-null here because `getItemCount` returns 0 while it is null, so no
            // position is bound.
            holder.updateView(mContext,mData.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
    /**
     * Returns null when there is no data yet or the position is at or past the end.
     */
    public CoopOpusModel getItem(int position){
        return mData != null && position < mData.size() ? mData.get(position) : null;
    }
    /**
     * Triggers a full rebind so `updateView` re-evaluates its layout-dependent branches for every
     * visible row.
     */
    public void setItemLayoutId(int itemLayoutId) {
        mItemLayoutId = itemLayoutId;
        notifyDataSetChanged();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        ImageView sex;
        TextView userName;
        TextView level;
        TextView attention;
        ExpandableTextView caption;
        ImageView songCover;
        TextView tv_ci_tip;
        TextView tv_ban_quan_tip;
        TextView tv_chang;
        TextView songName;
        TextView collectCount;
        TextView playCount;
        TextView commentCount;
        TextView promotionState;
        TextView createTime;
        TextView createDate;
        View creationAction;
        TextView promotion;
        TextView export;
        TextView applyCopyright;
        TextView permission;
        TextView obtained;
        TextView delete;
        TextView tv_tui_guang_state;

        /**
         * Looks up every child once per inflated row. `promotion` and `applyCopyright` are hidden
         * here only when the layout has them, and `updateView` never touches them again.
         * `tv_tui_guang_state` gets its two gradient colours only when it is a `GradientTextView`.
         * It starts hidden and stays so in non-expand layouts.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.user_icon);
            sex = itemView.findViewById(R.id.sex);
            userName = itemView.findViewById(R.id.user_name);
            level = itemView.findViewById(R.id.level);
            caption = itemView.findViewById(R.id.caption);
            attention = itemView.findViewById(R.id.attention);
            songCover = itemView.findViewById(R.id.song_cover);
            tv_ci_tip = itemView.findViewById(R.id.tv_ci_tip);
            tv_ban_quan_tip = itemView.findViewById(R.id.tv_ban_quan_tip);
            tv_chang = itemView.findViewById(R.id.tv_chang);
            songName = itemView.findViewById(R.id.song_name);
            collectCount = itemView.findViewById(R.id.collect_count);
            playCount = itemView.findViewById(R.id.play_count);
            createTime = itemView.findViewById(R.id.play_time);
            createDate = itemView.findViewById(R.id.create_date);
            commentCount = itemView.findViewById(R.id.comment_count);
            promotionState = itemView.findViewById(R.id.promotion_state);
            creationAction = itemView.findViewById(R.id.creation_action);
            promotion = itemView.findViewById(R.id.promotion);
            if(promotion!=null){
                promotion.setVisibility(View.GONE);
            }
            export = itemView.findViewById(R.id.export);
            applyCopyright = itemView.findViewById(R.id.apply_copyright);
            if(applyCopyright!=null){
                applyCopyright.setVisibility(View.GONE);
            }
            permission = itemView.findViewById(R.id.permission);
            obtained = itemView.findViewById(R.id.obtained);
            delete = itemView.findViewById(R.id.delete);
            tv_tui_guang_state = itemView.findViewById(R.id.tv_tui_guang_state);
            if (tv_tui_guang_state instanceof GradientTextView) {
                ((GradientTextView) tv_tui_guang_state).setTextColor(0xffffb400,0xffff6e02);
            }
            tv_tui_guang_state.setVisibility(View.GONE);
        }

        /**
         * Binds one work; since holders are recycled, every view the method may show is also set
         * back to its default here. In the expand layout a work with no `userInfo` shows the
         * signed-in user's stored info. `customerId` then comes from that user, or stays empty
         * when there is none.
         */
        public void updateView(Context context, final CoopOpusModel data, final int position) {
            UserInfoModel userInfo = data.userInfo == null && mItemLayoutId == R.layout.item_creation_expand
                    ? SharedPrefsHelper.getMyUserInfo() : data.userInfo;
            String customerId = "";
            if (userInfo != null) {
                customerId = userInfo.userId;
                userInfo.setUserInfo(context, userIcon, level, userName, null, sex, attention);
            }
            // Hidden after `setUserInfo` so the attention control never shows in these rows,
            // whatever that call set.
            attention.setVisibility(View.GONE);
            // Reset on each bind; only status "4" of a non-local opus in the expand layout shows
            // it again.
            promotionState.setVisibility(View.GONE);
            // The `type` value decides how many tags appear: "1" shows `tv_ci_tip`, "2" adds
            // `tv_ban_quan_tip`, "3" also adds `tv_chang`. Any other value leaves the three tags
            // as the previous bind left them. When `melodyCopyright` is "1", `tv_ci_tip` reads
            // `ban_quan`, then "-", then `qu_string`; otherwise it reads `qu_string` alone.
            if("1".equals(data.type)){
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.GONE);
                tv_chang.setVisibility(View.GONE);
                if("1".equals(data.melodyCopyright)){
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan)+"-"+context.getResources().getString(R.string.qu_string));
                }else{
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
            }else if("2".equals(data.type)){
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                tv_chang.setVisibility(View.GONE);
                if("1".equals(data.melodyCopyright)){
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan)+"-"+context.getResources().getString(R.string.qu_string));
                }else{
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
                // The lyric tag follows the same pattern with `lyricCopyright` and `ci_string`.
                if("1".equals(data.lyricCopyright)){
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan)+"-"+context.getResources().getString(R.string.ci_string));
                }else{
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));
                }
            }else if("3".equals(data.type)){
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_ban_quan_tip.setVisibility(View.VISIBLE);
                tv_chang.setVisibility(View.VISIBLE);
                if("1".equals(data.melodyCopyright)){
                    tv_ci_tip.setText(context.getResources().getString(R.string.ban_quan)+"-"+context.getResources().getString(R.string.qu_string));
                }else{
                    tv_ci_tip.setText(context.getResources().getString(R.string.qu_string));
                }
                if("1".equals(data.lyricCopyright)){
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ban_quan)+"-"+context.getResources().getString(R.string.ci_string));
                }else{
                    tv_ban_quan_tip.setText(context.getResources().getString(R.string.ci_string));
                }
                tv_chang.setText(context.getResources().getString(R.string.chang_string));
            }
            songName.setText(data.name);
            SimpleService.setTextViewCount(collectCount, data.likeNum);
            SimpleService.setTextViewCount(playCount, data.view_num);
            // The comment count is never shown in these rows.
            commentCount.setVisibility(View.GONE);
            // `createTime` is fed from `data.time` and `createDate` from `publish_time`, so the
            // two can differ.
            createTime.setText(TimeUtils.getTime(data.time));
            createDate.setText(TimeUtils.getDate(data.publish_time));
            // With no cover URL the user's icon is loaded, with the person default as placeholder.
            // With no user either, that default is set directly. `dontAnimate` stops Glide's fade,
            // so a recycled row does not visibly cross-fade between covers.
            if (TextUtils.isEmpty(data.cover_image_url)) {
                if (userInfo != null) {
                    Glide.with(context).load(OssUtils.getRealUrl(userInfo.icon, 2))
                            .placeholder(R.mipmap.person_default_icon)
                            .dontAnimate().into(songCover);
                } else {
                    songCover.setImageResource(R.mipmap.person_default_icon);
                }
            } else {
                Glide.with(context)
                        .load(OssUtils.getRealUrl(data.cover_image_url,2))
                        .placeholder(R.mipmap.select_phone_defailt).dontAnimate().into(songCover);
            }
            caption.setText(data.caption);
            // Re-attached on every bind, so the position and item passed on are the ones from this
            // bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, position, data);
                }
            });
            // Everything below runs only for the expand layout; other layouts keep the action row
            // as inflated.
            if (mItemLayoutId == R.layout.item_creation_expand) {
                // The promotion badge is hidden when `promote` is 0 or status is "4". Example:
                // `promote` 2 with status "2" shows `tui_guang_ing`, and `promote` 1 with status
                // "2" shows `promotion_state_check`.
                tv_tui_guang_state.setVisibility(data.promote == 0 || "4".equals(data.status) ?
                        View.GONE : View.VISIBLE);
                if (tv_tui_guang_state.getVisibility() == View.VISIBLE) {
                    tv_tui_guang_state.setText(data.promote == 2 ?
                            R.string.tui_guang_ing : R.string.promotion_state_check);
                }
                // Made visible first so the branches below only need to hide it or relabel it.
                obtained.setVisibility(View.VISIBLE);
                // Seed works (`is_seed` "1") never offer delete.
                delete.setVisibility("1".equals(data.is_seed) ? View.GONE : View.VISIBLE);
                // A local opus gets only the publication action (plus delete when not a seed);
                // export and permission are hidden.
                if (MusicModel.isLocalOpus(data.opus_id)) {
                    export.setVisibility(View.GONE);
                    permission.setVisibility(View.GONE);
                    obtained.setText(R.string.publication);
                } else {
                    // Status "4" relabels the button `publish_again` and shows `has_obtained`.
                    // Status "2" offers `xia_jia` unless the work is a seed. Every other status
                    // hides the button.
                    if ("4".equals(data.status)) {
                        obtained.setText(R.string.publish_again);
                        promotionState.setText(R.string.has_obtained);
                        promotionState.setVisibility(View.VISIBLE);
                    } else if ("2".equals(data.status)) {
                        if (!"1".equals(data.is_seed)) {
                            obtained.setText(R.string.xia_jia);
                            obtained.setVisibility(View.VISIBLE);
                        } else {
                            obtained.setVisibility(View.GONE);
                        }
                    } else {
                        obtained.setVisibility(View.GONE);
                    }
                    // `type` is parsed as an integer here, while elsewhere it is compared as a
                    // string; export shows only for type 3.
                    if(Integer.parseInt(data.type)==3){
                        export.setVisibility(View.VISIBLE);
                    }else{
                        export.setVisibility(View.GONE);
                    }
                    // Permission never shows for type "1". Otherwise it shows only when
                    // `lyric_customer_id` is non-empty and equals `customerId`, so with no user
                    // info (empty `customerId`) it stays hidden.
                    if ("1".equals(data.type)) {
                        permission.setVisibility(View.GONE);
                    } else {
                        if(!TextUtils.isEmpty(data.lyric_customer_id) && data.lyric_customer_id.equals(customerId)) {
                            permission.setVisibility(View.VISIBLE);
                        }else{
                            permission.setVisibility(View.GONE);
                        }
                    }
                }
                // All four buttons forward to the same callback with the clicked view, so the
                // listener decides the action from `v`.
                export.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(v, position, data);
                    }
                });
                permission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(v, position, data);
                    }
                });
                obtained.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(v, position, data);
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(v, position, data);
                    }
                });
                // Hides the whole action bar when no button is left. Example: a non-local seed of
                // type "1" with status "2" has export, permission, obtained and delete all gone,
                // so `creationAction` is hidden.
                if (export.getVisibility() == View.GONE && permission.getVisibility() == View.GONE &&
                            obtained.getVisibility() == View.GONE && delete.getVisibility() == View.GONE) {
                    creationAction.setVisibility(View.GONE);
                } else {
                    creationAction.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * When null, row and button clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * One callback serves the row and every action button; `v` identifies which was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, CoopOpusModel data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
