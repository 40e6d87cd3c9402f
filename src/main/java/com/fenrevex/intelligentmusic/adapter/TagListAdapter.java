/*
 * Lays out selectable tags in a RecyclerView, five per row, and tracks which tags the user picks
 * up to a maximum. refreshLabs turns each LabModel into a TagModel by index. Each row binds the
 * tags at indices row*5 through row*5+4 and hides the slots past the end. Tapping a tag toggles it
 * in a shared checked list and redraws everything, and getItemValues and getCheckedCount read that
 * selection. The limit starts at zero, so every tap is refused until setMaxCount is called.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.LabModel;
import com.fenrevex.intelligentmusic.bean.TagModel;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.ViewHolder> {
    private final Context mContext;
    private List<TagModel> mData;
    /**
     * Created lazily on the first tap. It holds the same TagModel objects as mData, so contains
     * and remove rely on TagModel's equality.
     */
    private List<TagModel> mCheckedList;
    private int mMaxCount;
    /**
     * Text of the first tag ever bound, reused as filler text in empty slots.
     */
    private String mTagText;

    public TagListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_list_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.updateView(mData, position);
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            // The row count is the tag count divided by five, rounded up. For example, 12 tags
            // give 12 / 5 = 2 with remainder 2, so 3 rows.
            return mData.size() % 5 > 0 ? mData.size() / 5 + 1 : mData.size() / 5;
        } else {
            return 0;
        }
    }

    /**
     * A null list leaves the current tags in place but still redraws. mCheckedList is kept as it
     * is across refreshes.
     */
    public void refreshLabs(List<LabModel> data) {
        if (data != null) {
            if (mData == null) {
                mData = new ArrayList<>();
            } else {
                mData.clear();
            }
            for (int i = 0; i < data.size(); i++) {
                mData.add(data.get(i).toTagModel(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setMaxCount(int count) {
        mMaxCount = count;
    }

    /**
     * Joins the value of each checked tag with commas, in the order the tags were picked. For
     * example, values a, b and c give "a,b,c", and nothing checked gives an empty string.
     */
    public String getItemValues() {
        StringBuilder values = new StringBuilder("");
        if (mCheckedList != null && mCheckedList.size() > 0) {
            for (int i = 0; i < mCheckedList.size(); i++) {
                values.append(mCheckedList.get(i).value);
                if (i < mCheckedList.size() - 1) {
                    values.append(",");
                }
            }
        }
        return values.toString();
    }

    public int getCheckedCount() {
        return mCheckedList != null ? mCheckedList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tag1;
        private TextView tag2;
        private TextView tag3;
        private TextView tag4;
        private TextView tag5;

        public ViewHolder(View itemView) {
            super(itemView);

            tag1 = itemView.findViewById(R.id.tag_1);
            tag2 = itemView.findViewById(R.id.tag_2);
            tag3 = itemView.findViewById(R.id.tag_3);
            tag4 = itemView.findViewById(R.id.tag_4);
            tag5 = itemView.findViewById(R.id.tag_5);
        }

        void updateView(List<TagModel> data, int position) {
            if (data != null && data.size() > 0) {
                // Converts the row position into the index of its first tag. For example, row 2
                // starts at tag 10.
                position = position * 5;
                updateView(data, tag1, position);
                updateView(data, tag2, position + 1);
                updateView(data, tag3, position + 2);
                updateView(data, tag4, position + 3);
                updateView(data, tag5, position + 4);
            }
        }

        private void updateView(final List<TagModel> data, TextView tag, final int realPosition) {
            final TagModel item;
            if (realPosition < data.size()) {
                item = data.get(realPosition);
            } else {
                item = null;
            }
            if (item != null) {
                tag.setVisibility(View.VISIBLE);
                tag.setText(item.text);
                // Only the first non-empty text is kept, for the life of the adapter, so filler
                // slots always carry that same text.
                if(TextUtils.isEmpty(mTagText)){
                    mTagText = item.text;
                }
                //已选中的效果
                tag.setSelected(mCheckedList != null && mCheckedList.contains(item));
                //点击事件
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCheckedList == null) {
                            mCheckedList = new ArrayList<>();
                        }
                        // Tapping an unchecked tag adds it only while fewer than mMaxCount are
                        // checked; otherwise a toast shows the limit. Tapping a checked tag
                        // removes it. The full redraw refreshes the selected state of every
                        // visible tag.
                        if (!mCheckedList.contains(data.get(realPosition))) {
                            if (mCheckedList.size() >= mMaxCount) {
                                ToastUtil.toast(mContext, mContext.getString(R.string.max_select_tag, mMaxCount));
                            } else {
                                mCheckedList.add(data.get(realPosition));
                                notifyDataSetChanged();
                            }
                        } else {
                            mCheckedList.remove(data.get(realPosition));
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                //占位
                tag.setText(mTagText);//使用第一个标签文字占位
                // INVISIBLE rather than GONE keeps the slot's space, so the tags in the last row
                // line up with the rows above.
                tag.setVisibility(View.INVISIBLE);
            }
        }

    }
}
