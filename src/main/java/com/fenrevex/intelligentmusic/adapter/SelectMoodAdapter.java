/*
 * Displays mood entries as selectable text tags, with either one selected index or a toggled set
 * of selected models. getView inflates a configurable item layout, caches a ViewHolder in the
 * view's tag, and passes each row its selected state, background, width option and click listener
 * to apply. The setters store an option and rebind all rows, and refreshDate replaces the data
 * before applying a default selection. getSelectModelIds reports the multi-select set as
 * comma-joined ids.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.MoodModel;

import java.util.ArrayList;
import java.util.List;

public class SelectMoodAdapter extends BaseAdapter {

    private boolean mSelectMultiple;
    private List<MoodModel> list = new ArrayList<>();
    /**
     * -1 means nothing is selected in single mode, because getView compares it to row positions
     * and no position equals -1.
     */
    private int mSelectIndex = -1;
    /**
     * Kept in the order the items were selected, which is the order getSelectModelIds reports.
     * contains and remove use the model's equals.
     */
    private List<MoodModel> mSelectModels = new ArrayList<>();
    private Context mContext;
    private boolean mAdjustWidth;
    /**
     * Widest tag width measured so far, shared by all rows. It only ever grows.
     */
    private int mItemWidth;
    private int mItemBackgroundDrawable;
    private OnItemClickListener mListener;
    private int mItemLayoutId;

    public SelectMoodAdapter(Context context) {
        mContext = context;
    }

    public void setSelectMultiple(boolean flag) {
        mSelectMultiple = flag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MoodModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A layout id of zero or less falls back to the default layout. Any layout used must
            // contain the tag_btn TextView that the holder looks up.
            convertView = View.inflate(mContext, mItemLayoutId <= 0 ? R.layout.item_select_xin_qing : mItemLayoutId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Multi mode checks membership in the set and single mode compares the index. Both states
        // are kept, so switching modes restores whichever one applies.
        holder.updateView(list.get(position),
                position,
                mSelectMultiple ? mSelectModels.contains(list.get(position)) : mSelectIndex == position,
                mItemBackgroundDrawable,
                mAdjustWidth,
                mListener);
        return convertView;
    }


    private final class ViewHolder {
        TextView name;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tag_btn);
        }

        public void updateView(final MoodModel model, final int position, final boolean isSelect, final int drawable, final boolean adjustWidth, final OnItemClickListener clickListener) {
            name.setText(model.name);
            name.setSelected(isSelect);
            if (adjustWidth) {
                // Track the widest item so every item can be widened to the same width
                name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The stored width only ever grows. Each increase rebinds every item so
                        // the others are widened to match. The listener detaches after its first
                        // pass, since each bind adds a new one.
                        if (name.getWidth() > mItemWidth) {
                            mItemWidth = name.getWidth();
                            notifyDataSetChanged();
                        }
                        name.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                // Before its first layout a new tag reports width 0, so any stored width above 0
                // widens it at once.
                if (mItemWidth > 0 && mItemWidth > name.getWidth()) {
                    name.setWidth(mItemWidth);
                }
            }
            if (drawable > 0) {
                name.setBackgroundResource(drawable);
            }
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(model, position);
                    }
                }
            });
        }
    }

    /**
     * In multi mode a repeated call with the same position toggles the item back off, and the
     * position must be a valid index for list.get. In single mode the index is stored unchecked.
     */
    public void setSelection(int position) {
        if (mSelectMultiple) {
            MoodModel model = list.get(position);
            if (!mSelectModels.contains(model)) {
                mSelectModels.add(model);
            } else {
                mSelectModels.remove(model);
            }
        } else {
            mSelectIndex = position;
        }
        notifyDataSetChanged();
    }

    public void setItemLayoutId(int itemLayoutId) {
        mItemLayoutId = itemLayoutId;
        notifyDataSetChanged();
    }

    public void setAdjustWidth(boolean adjustWidth) {
        mAdjustWidth = adjustWidth;
        notifyDataSetChanged();
    }

    public void setBackgroundId(int drawable) {
        mItemBackgroundDrawable = drawable;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and the old data stays. In multi mode defaultSelect is toggled like a
     * tap, so it must be a valid index.
     */
    public void refreshDate(List<MoodModel> modelList, int defaultSelect) {
        if (modelList != null) {
            list.clear();
            list.addAll(modelList);
            notifyDataSetChanged();
            setSelection(defaultSelect);
        }
    }

    /**
     * For selected ids 3 then 7 this returns "3,7", and an empty set returns "". Single-mode
     * selection is not included.
     */
    public String getSelectModelIds() {

        if (mSelectModels.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mSelectModels.size(); i++) {
            MoodModel model = mSelectModels.get(i);
            sb.append(model.id);
            if (i != mSelectModels.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public interface OnItemClickListener {
        void onClick(MoodModel model, int index);
    }

    /**
     * The listener is handed to rows only when they are bound, and this setter does not rebind.
     * Rows already shown keep the previous listener until their next bind.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
