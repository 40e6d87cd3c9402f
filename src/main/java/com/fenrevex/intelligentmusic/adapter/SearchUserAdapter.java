/*
 * Drives a RecyclerView of users from search, using one item_search_user row per user.
 * refreshData(list) replaces the data. onBindViewHolder passes the item, the context and the
 * current listener to ViewHolder.updateView. Clicks on a row or its state label go to a single
 * OnItemClickListener with position, view, model and holder. refreshData(position, type) edits one
 * item's relation in place so the caller can update the follow label after handling a click.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.UserInfoModel;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ViewHolder> {
    /**
     * Null until the first refreshData(list). getItemCount and onBindViewHolder treat null as
     * empty.
     */
    private List<UserInfoModel> mData;
    private final Context mContext;
    private OnItemClickListener mListener;

    public SearchUserAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears and refills the same list instead of replacing it. A null argument leaves it empty.
     * notifyDataSetChanged then redraws every row.
     */
    public void refreshData(List<UserInfoModel> pathSteps) {
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        if (pathSteps != null) mData.addAll(pathSteps);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_user, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The bounds check skips binding for a position past the data, leaving that row as it was.
        if (mData != null && position < mData.size()) {
            holder.updateView(mContext, position, mData.get(position), mListener);
        }
    }


    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_icon)
        CircleImageView userIcon;
        @BindView(R.id.tv_name_user)
        TextView tvNameUser;
        @BindView(R.id.user_sex)
        ImageView userSex;
        @BindView(R.id.ll_user)
        LinearLayout llUser;
        @BindView(R.id.tv_fans_count)
        TextView tvFansCount;
        @BindView(R.id.tv_zuo_pin_count)
        TextView tvZuoPinCount;
        @BindView(R.id.user_info)
        LinearLayout userInfo;
        @BindView(R.id.user_state)
        TextView userState;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through the matching binding class, and
            // it throws here if a view is missing.
            ButterKnife.bind(this, itemView);
        }

        public void updateView(Context context, int position, final UserInfoModel model, final OnItemClickListener listener) {


            if (TextUtils.isEmpty(model.icon)) {
                userIcon.setImageResource(R.mipmap.person_default_icon);
            } else {
                Glide.with(context).load(OssUtils.getRealUrl(model.icon, 1)).
                        placeholder(R.mipmap.person_default_icon).dontAnimate().into(userIcon);
            }

            // The sex icon is hidden for every row in this adapter, whatever model.sex holds.
            userSex.setVisibility(View.GONE);

            tvNameUser.setText(model.nick);
            tvFansCount.setText(context.getResources().getString(R.string.fans) + ":" + model.followerNum);
            tvZuoPinCount.setText(context.getResources().getString(R.string.zuo_pin) + " :" + model.opusNum);

            // Unlike SearchDataAdapter, a null or unknown relation falls back to the guan_zhu
            // string, so it looks the same as "0".
            if ("0".equals(model.relation)) {
                userState.setText(context.getResources().getString(R.string.guan_zhu));
            } else if ("1".equals(model.relation)) {
                userState.setText(context.getResources().getString(R.string.yi_guan_zhu));
            } else if ("2".equals(model.relation)) {
                userState.setText(context.getResources().getString(R.string.each_guan_zhu));
            } else {
                userState.setText(context.getResources().getString(R.string.guan_zhu));
            }

            // The label and the whole row send the same callback. The listener can tell them apart
            // by the view argument, which is userState or itemView.
            userState.setOnClickListener(view -> {
                if (listener != null) listener.onItemClick(position, view, model, this);
            });
            itemView.setOnClickListener(view -> {
                if (listener != null) listener.onItemClick(position,view, model, this);
            });
        }


    }

    public interface OnItemClickListener {
        void onItemClick(int position,View view, UserInfoModel model, ViewHolder holder);
    }

    /**
     * Stores type as the relation string. For example, type 1 becomes "1" and the redraw shows
     * yi_guan_zhu. An out-of-range position changes nothing but still redraws every row.
     */
    public void refreshData(int position, int type) {
        if (mData != null && position < mData.size()) {
            mData.get(position).relation = type + "";
        }
        notifyDataSetChanged();
    }

    /**
     * Holders receive the listener at bind time, so a new listener reaches bound rows only when
     * they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
