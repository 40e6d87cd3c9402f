/*
 * Backs a playlist list view of `RecommendModel` items with a normal mode and an edit mode. In
 * normal mode a row tap reports the item and position through `onItemClick`. In edit mode each row
 * shows a check box and a drag handle, and taps on the check box toggle the item in
 * `mCheckedList`. `mSelectAll` then summarises the selection, is reported through `onItemCheckAll`
 * and decides how every check box is drawn. `setSelectAll` fills or empties the checked list in
 * one step, and `remove()` deletes the checked items from the data.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.RecommendModel;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RecommendModel> mData;
    private List<RecommendModel> mCheckedList;
    private boolean mEdit;
    // 0: all checked, 1: none checked, 2: some checked
    private int mSelectAll = -1;

    public PlayListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Entering edit mode clears any previous selection; leaving it keeps `mCheckedList` as it was.
     */
    public void setEditMode(boolean bEdit) {
        mEdit = bEdit;
        if (bEdit) {
            mSelectAll = -1;
            if (mCheckedList == null) {
                mCheckedList = new ArrayList<>();
            } else {
                mCheckedList.clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Mode 1 empties the checked list; any other mode puts every current item into it.
     */
    public void setSelectAll(int selectMode) {
        mSelectAll = selectMode;
        if (mCheckedList == null) {
            mCheckedList = new ArrayList<>();
        } else {
            mCheckedList.clear();
        }
        if (mData != null && selectMode != 1) {
            mCheckedList.addAll(mData);
        }
        notifyDataSetChanged();
    }

    public int getSelectMode() {
        return mSelectAll;
    }

    /**
     * Returns the live list, not a copy; it is null until edit mode or select-all has been used.
     */
    public List<RecommendModel> getCheckedList() {
        return mCheckedList;
    }

    public boolean getEditMode() {
        return mEdit;
    }

    /**
     * Null elements are dropped, and a null list leaves the adapter empty.
     */
    public void refreshData(List<RecommendModel> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        if(data!=null){
            for(RecommendModel item:data){
                if(item!=null){
                    mData.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<RecommendModel> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public RecommendModel getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    /**
     * Removes the first equal item from the data only; the checked list is left as is.
     */
    public void remove(RecommendModel data) {
        if(mData!=null){
            mData.remove(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Deletes every checked item from the data, then empties the selection. Nothing happens, not
     * even a redraw, while either list is null.
     */
    public void remove() {
        if (mData != null && mCheckedList != null) {
            for (RecommendModel data : mCheckedList) {
                if (mData.contains(data)) mData.remove(data);
            }
            mCheckedList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Ignored before the first `refreshData`, because `mData` is still null then.
     */
    public void insert(int index, RecommendModel data) {
        if (mData != null) {
            mData.add(index, data);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View holder, ViewGroup parent) {
        ViewHolder viewHolder;
        if (holder == null) {
            holder = LayoutInflater.from(mContext).inflate(R.layout.item_play_list, parent, false);
            viewHolder = new ViewHolder(holder);
            holder.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) holder.getTag();
        }
        // Skips binding when the data is missing or shorter than the position.
        if (mData != null && position < mData.size() && viewHolder != null) {
            viewHolder.updateView(mContext, mData.get(position), position, mOnItemClickListener);
        }
        return holder;
    }

    /**
     * Extends `RecyclerView.ViewHolder` only to hold the row's views; it lives in the list row's
     * tag.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private ImageView check;
        private ImageView handle;
        private View tv_qu_tip;
        private View tv_ci_tip;
        private View tv_chang;
        private TextView songName;
        private TextView songAuthor;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.song_cover);
            check = itemView.findViewById(R.id.check);
            handle = itemView.findViewById(R.id.drag_handle);
            tv_qu_tip = itemView.findViewById(R.id.tv_qu_tip);
            tv_ci_tip = itemView.findViewById(R.id.tv_ci_tip);
            tv_chang = itemView.findViewById(R.id.tv_chang);
            songName = itemView.findViewById(R.id.song_name);
            songAuthor = itemView.findViewById(R.id.song_author);
        }

        public void updateView(final Context context, final RecommendModel data, final int position, final OnItemClickListener listener) {
            if (data == null) return;
            check.setVisibility(mEdit ? View.VISIBLE : View.GONE);
            // Toggles this item in the checked list. The summary is recomputed only when a
            // listener is set. Example: with 5 items, 5 checked gives 0, 0 checked gives 1 and 3
            // checked gives 2. A full redraw then updates every check box.
            check.setOnClickListener(v -> {
                LogUtil.e("onclick check");
                if (mCheckedList == null) {
                    mCheckedList = new ArrayList<>();
                }
                if (!mCheckedList.contains(data)) {
                    mCheckedList.add(data);
                } else {
                    mCheckedList.remove(data);
                }
                if (mOnItemClickListener != null) {
                    if (mCheckedList.size() == mData.size()) {
                        mSelectAll = 0;
                    } else if (mCheckedList.size() == 0) {
                        mSelectAll = 1;
                    } else {
                        mSelectAll = 2;
                    }
                    mOnItemClickListener.onItemCheckAll(mSelectAll);
                }
                notifyDataSetChanged();
            });
            // Mode 0 ticks every row and mode 1 none. Otherwise, including -1 and 2, a row is
            // ticked when its item is in `mCheckedList`.
            if (mSelectAll == 0) {
                check.setSelected(true);
            } else if (mSelectAll == 1) {
                check.setSelected(false);
            } else {
                check.setSelected(mCheckedList != null && mCheckedList.contains(data));
            }
            handle.setVisibility(mEdit ? View.VISIBLE : View.GONE);
            // Type "1" shows one tag, "2" two and "3" three. Other values leave the tags as the
            // recycled row had them.
            if("1".equals(data.type)){
                tv_qu_tip.setVisibility(View.VISIBLE);
                tv_ci_tip.setVisibility(View.GONE);
                tv_chang.setVisibility(View.GONE);
            }else if("2".equals(data.type)){
                tv_qu_tip.setVisibility(View.VISIBLE);
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_chang.setVisibility(View.GONE);
            }else if("3".equals(data.type)){
                tv_qu_tip.setVisibility(View.VISIBLE);
                tv_ci_tip.setVisibility(View.VISIBLE);
                tv_chang.setVisibility(View.VISIBLE);
            }
            // Same cover order as elsewhere: work cover, else the uploader's icon, else the
            // default person image.
            if (TextUtils.isEmpty(data.cover_image_url)) {
                if (data.userInfo != null) {
                    Glide.with(context)
                            .load(OssUtils.getRealUrl(data.userInfo.icon, 2))
                            .placeholder(R.mipmap.person_default_icon)
                            .dontAnimate().into(cover);
                } else {
                    cover.setImageResource(R.mipmap.person_default_icon);
                }
            } else {
                Glide.with(context)
                        .load(OssUtils.getRealUrl(data.cover_image_url,2))
                        .placeholder(R.mipmap.select_phone_defailt).dontAnimate().into(cover);
            }
            songName.setText(data.name);
            // An item with no `userInfo` shows the `mysterious_user` text as its author.
            songAuthor.setText(data.userInfo != null ? data.userInfo.nick : context.getResources().getString(R.string.mysterious_user));
            // In edit mode the row stops taking taps, so only the check box reacts. In normal mode
            // each bind attaches a listener with this bind's item and position.
            if (mEdit) {
                itemView.setClickable(false);
            } else {
                itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(data, position);
                    }
                });
            }
        }
    }

    /**
     * Besides row clicks, a set listener is needed for check-box taps to update `mSelectAll`.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * The second argument receives the row position.
         */
        void onItemClick(RecommendModel data, int id);

        void onItemCheckAll(int selectAll);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
