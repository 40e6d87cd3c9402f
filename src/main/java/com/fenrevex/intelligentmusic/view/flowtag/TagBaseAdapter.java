/*
 * Turns a list of TagModel entries into tag views and tracks which entries are checked in a
 * separate list. refreshData replaces the entries. The selection methods edit the checked list and
 * call notifyDataSetChanged, and getView then rebinds each row through ViewHolder.updateView,
 * which marks checked rows selected and shows their value. A click on a tag is only passed to the
 * TagItemClickListener, which decides which selection method to call. The width of the first row
 * is measured after layout and reported to OnTagItemWidthListener.
 */
package com.fenrevex.intelligentmusic.view.flowtag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.TagModel;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TagBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<TagModel> mList = new ArrayList<>();
    /**
     * The value -1 means no text colour is applied, so the colour from the layout stays;
     * updateView checks for this value.
     */
    private int mColorResId = -1;
    private int mLayoutResId = R.layout.tagview;
    /**
     * Entries in the order they were checked. Membership is tested with contains and remove, so it
     * follows TagModel equality rather than position.
     */
    private List<TagModel> mCheckedList = new ArrayList<>();
    private int mBackgroundResId;
    private TagItemClickListener mListener;
    private boolean mMultiMode;
    private OnTagItemWidthListener mOnTagItemWidthListener;
    /**
     * Cap on checked entries, which selectItem enforces only in multi mode; in single mode a new
     * pick replaces the old one.
     */
    private int mMaxSelectCount = 1;
    /**
     * Width in pixels of the first row; it stays 0 until a layout pass reports a positive width.
     */
    private int mItemWidth;

    public TagBaseAdapter(Context context) {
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

    /**
     * Reuses convertView and the ViewHolder tagged on it when given; otherwise it inflates
     * mLayoutResId without a parent and tags a new holder.
     */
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
        // Each listener attached here reads the width only while none is stored, reports it, and
        // removes itself once the width is positive, so later layouts do not report again.
        if (position == 0 && convertView != null && mItemWidth <= 0) {
            final View finalConvertView = convertView;
            convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mItemWidth <= 0) {
                        mItemWidth = finalConvertView.getWidth();
                    }
                    if (mItemWidth > 0) {
                        if (mOnTagItemWidthListener != null) {
                            mOnTagItemWidthListener.onItemWidth(mItemWidth);
                        }
                        finalConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        TagModel tagModel = getItem(position);
        // The checked state is recomputed from mCheckedList on every bind, so a reused view never
        // keeps the selection of its previous row.
        holder.updateView(mContext, tagModel, mColorResId, mBackgroundResId, mCheckedList.contains(tagModel), mListener, position);
        return convertView;
    }

    /**
     * Toggles the entry at position and returns true only when it becomes checked. Unchecking, a
     * rejected pick and a position at or past the end all return false. For example, in multi mode
     * with mMaxSelectCount 3 and three entries checked, picking a fourth shows a toast and returns
     * false.
     */
    public boolean selectItem(int position) {
        if (mList.size() > position) {
            if (!mCheckedList.contains(mList.get(position))) {
                if (mMultiMode && mCheckedList.size() >= mMaxSelectCount) {
                    ToastUtil.toast(mContext, mContext.getString(R.string.max_select_tag, mMaxSelectCount));
                    return false;
                }
                // In single mode the previous choice is dropped first, so at most one entry stays
                // checked.
                if (!mMultiMode) {
                    mCheckedList.clear();
                }
                mCheckedList.add(mList.get(position));
                notifyDataSetChanged();
                return true;
            } else {
                mCheckedList.remove(mList.get(position));
                notifyDataSetChanged();
            }
        }
        return false;
    }

    public void setMultiMode(boolean multiMode) {
        this.mMultiMode = multiMode;
    }

    public void setMaxSelectCount(int mMaxSelectCount) {
        this.mMaxSelectCount = mMaxSelectCount;
    }

    public void clear() {
        mCheckedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Toggles the entry without the mode or cap checks and returns nothing.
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
     * Replaces the whole checked set with the given entries, ignoring the mode and the cap.
     */
    public void selectSearch(List<TagModel> type_list) {
        mCheckedList.clear();
        mCheckedList.addAll(type_list);
        notifyDataSetChanged();
    }

    /**
     * Returns the mList index of the earliest entry still checked. It returns -1 when nothing is
     * checked, or when that entry is not in mList, because indexOf gives -1.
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
     * Joins the values of the checked entries with commas in checked order; for example, values
     * 120 and 90 give "120,90". The result is an empty string when nothing is checked.
     */
    public String getItemValues() {
        StringBuilder builder = new StringBuilder("");
        if (mCheckedList != null && mCheckedList.size() > 0) {
            for (int i = 0; i < mCheckedList.size(); i++) {
                builder.append(mCheckedList.get(i).value);
                if (i < mCheckedList.size() - 1) {
                    builder.append(",");
                }

            }
        }
        return builder.toString();
    }

    /**
     * A null list just empties the entries. The checked list is kept, so new entries equal to
     * checked ones show as selected.
     */
    public void refreshData(List<TagModel> tagArray) {
        mList.clear();
        if (tagArray != null) {
            mList.addAll(tagArray);
        }
        notifyDataSetChanged();
    }

    public void setOnTagItemWidthListener(OnTagItemWidthListener listener) {
        mOnTagItemWidthListener = listener;
    }

    /**
     * Either view may be absent from a custom layout; findViewById then gives null and updateView
     * skips that view.
     */
    static class ViewHolder {
        TextView tagBtn;
        TextView speedNumber;

        public ViewHolder(View convertView) {
            tagBtn = convertView.findViewById(R.id.tag_btn);
            speedNumber = convertView.findViewById(R.id.speed_number);
        }

        /**
         * The click listener is replaced on every bind, so a reused view reports the position and
         * model of its current row.
         */
        public void updateView(final Context context, final TagModel tagModel, final int colorResId, int resId, boolean checked, final TagItemClickListener listener, final int position) {
            if (tagBtn != null) {
                tagBtn.setText(tagModel.text);
                tagBtn.setBackgroundResource(resId);
                if (colorResId != -1) {
                    tagBtn.setTextColor(context.getResources()
                            .getColorStateList(colorResId));
                }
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
                // Shows the value followed by " bpm", for example "120 bpm", and shows it only for
                // checked rows.
                speedNumber.setText(tagModel.value + " bpm");
                speedNumber.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        }

    }


    public interface TagItemClickListener {
        void itemClick(int position, TagModel tagModel);
    }

    public interface OnTagItemWidthListener {
        /**
         * Receives the pixel width read from getWidth, widened to float.
         */
        void onItemWidth(float width);
    }
}
