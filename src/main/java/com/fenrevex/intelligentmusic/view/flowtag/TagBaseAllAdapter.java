/*
 * Turns TagModel entries into tag views, using a checked list to drive each row's selected state
 * and value display. It follows the same refreshData, selection and notifyDataSetChanged pattern
 * as TagBaseAdapter, with tagview_all as the default layout. It has no mode, no cap and no width
 * reporting. selectItem makes one entry the only checked one, while selectItemAll toggles entries
 * freely.
 */
package com.fenrevex.intelligentmusic.view.flowtag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.TagModel;

import java.util.ArrayList;
import java.util.List;

public class TagBaseAllAdapter extends BaseAdapter {
    private Context mContext;
    private List<TagModel> mList = new ArrayList<>();
    private int mColorResId;
    private int mLayoutResId = R.layout.tagview_all;
    private List<TagModel> mCheckedList = new ArrayList<>();
    private int mBackgroundResId;
    private TagItemClickListener mListener;

    public TagBaseAllAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TagModel getItem(int index) {
        return mList.get(index);
    }

    public void setTabBackground(int resId) {
        mBackgroundResId = resId;
    }

    public void setTextColorResId(int resId) {
        mColorResId = resId;
    }

    public void setLayoutResId(int resId) {
        mLayoutResId = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutResId,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TagModel tagModel = getItem(position);
        // Checked state comes from mCheckedList on every bind, so reused views match the current
        // selection.
        holder.updateView(mContext, tagModel, mColorResId, mBackgroundResId, mCheckedList.contains(tagModel), mListener, position);
        return convertView;
    }

    /**
     * Makes the entry at position the only checked one. If it is already checked, the checked set
     * stays as it is and the views are only refreshed. A position at or past the end does nothing.
     */
    public void selectItem(int position) {
        if (mList.size() > position) {
            if (!mCheckedList.contains(mList.get(position))) {
                mCheckedList.clear();
                mCheckedList.add(mList.get(position));
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mCheckedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Toggles the entry at position without any limit, so several entries can be checked.
     */
    public void selectItemAll(int position) {
        if (mList.size() > position) {
            if (!mCheckedList.contains(mList.get(position))) {
                mCheckedList.add(mList.get(position));
            } else {
                mCheckedList.remove(mList.get(position));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the mList index of the earliest checked entry, or -1 when nothing is checked or that
     * entry is absent from mList.
     */
    public int getSelectItem() {
        if (mCheckedList.size() > 0) {
            return mList.indexOf(mCheckedList.get(0));
        }
        return -1;
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    /**
     * A null list empties the entries; checked entries are kept and still match equal entries that
     * are added again.
     */
    public void refreshData(List<TagModel> tagArray) {
        mList.clear();
        if (tagArray != null) {
            mList.addAll(tagArray);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tagBtn;
        TextView speedNumber;

        public ViewHolder(View convertView) {
            tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
            speedNumber = (TextView) convertView.findViewById(R.id.speed_number);
        }

        /**
         * Each bind sets the background and selected state and replaces the click listener, so the
         * listener reports the row currently shown.
         */
        public void updateView(final Context context, final TagModel tagModel, final int colorResId, int resId, boolean checked, final TagItemClickListener listener, final int position) {
            if (tagBtn != null) {
                tagBtn.setText(tagModel.text);
                tagBtn.setBackgroundResource(resId);
                tagBtn.setSelected(checked);
                tagBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.itemClick(position, tagModel);
                        }
                    }
                });
            }
            if (speedNumber != null) {
                // Shows the value with " bpm" appended, and only for checked rows.
                speedNumber.setText(tagModel.value + " bpm");
                speedNumber.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        }

    }


    public interface TagItemClickListener {
        void itemClick(int position, TagModel tagModel);
    }
}
