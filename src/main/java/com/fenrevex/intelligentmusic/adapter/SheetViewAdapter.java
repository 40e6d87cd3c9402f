/*
 * Feeds a RecyclerView of sheet-music cells, each bound to one group of Pitch objects drawn by a
 * SheetMusicItem, with an optional index number, start time and selection shadow. Data arrives
 * either already grouped through refreshData, or as a flat list that refreshPitch splits into
 * groups of mPitchCount through SimpleService, whose success callback records the maximum play
 * position. In control mode two empty cells lead the list, so the adapter position minus 2 is the
 * data index. In selector mode, clicks grow or shrink a contiguous range of selected adapter
 * positions, and the two ends of that range are reported to the OnItemClickListener.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheetViewAdapter extends RecyclerView.Adapter<SheetViewAdapter.ViewHolder> {
    private List<List<Pitch>> mPitches;
    /**
     * mItemWidth starts at 180 and is also forced onto each cell's layout width during bind; the
     * other sizes and colours stay 0 until setItemParams is called.
     */
    private int mItemWidth = 180, mItemLineHeight, mItemDividerWidth, mItemPitchWidth, mItemPitchHeight, mLineColor, mDividerColor, mPitchColor;
    private OnItemClickListener mOnItemClickListener;
    private int mItemLayoutId = R.layout.sheet_music_item_view;
    private boolean mItemEnabled = true;
    private Context mContext;
    /**
     * -1 means no play position; updateView compares mCurrentPlayPosition with the oldPosition of
     * each group's first pitch.
     */
    private int mCurrentPlayPosition = -1, mMaxPlayPosition = -1;
    /**
     * mPitchCount and mSpeed are used both for the grouping in refreshPitch and for the time label
     * formula in updateView.
     */
    private int mEmptyType, mPitchCount = 4;
    private double mSpeed = 100;
    private boolean mIsEmpty, mShowTime = true, mShowText, mIsControl, mSkipMelody;
    private static final int TYPE_EMPTY_FIRST = 0;
    private static final int TYPE_NORMAL = 1;
    /**
     * Holds the last itemView bound at each adapter position; because holders are recycled,
     * several keys can point to the same View, which may now show another position.
     */
    private Map<Integer, View> mItemViews = new HashMap<>();
    private boolean mIsSelector;
    /**
     * Holds adapter positions, which include the two leading cells in control mode, kept ascending
     * and contiguous by the click handler.
     */
    private List<Integer> mSelectors = new ArrayList<>();
    private int mLeftPosition;
    private int mRightPosition;
    private boolean mShowSelect;


    /**
     * Unlike refreshData, this still notifies when pitches is null and leaves the old groups in
     * place.
     */
    public void refreshPitch(List<Pitch> pitches) {
        if (pitches != null) {
            if (mPitches == null) {
                mPitches = new ArrayList<>();
            } else {
                mPitches.clear();
            }
            mPitches.addAll(SimpleService.pitchListList(pitches, mPitchCount, new SimpleService.OnServiceListener<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    mMaxPlayPosition = integer;
                }

                @Override
                public void onError(Throwable throwable) {
                }
            }));
        }
        notifyDataSetChanged();
    }


    public SheetViewAdapter(Context context) {
        mContext = context;
        // Ids are positions (see getItemId), so an id stays with the slot and not with the group
        // shown in it.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refreshData(List<List<Pitch>> pitches) {
        if (pitches != null) {
            if (mPitches == null) {
                mPitches = new ArrayList<>();
            } else {
                mPitches.clear();
            }
            mPitches.addAll(pitches);
            notifyDataSetChanged();
        }
    }

    public void setMaxPlayPosition(int maxPlayPosition) {
        mMaxPlayPosition = maxPlayPosition;
    }

    public List<List<Pitch>> getData() {
        return mPitches;
    }

    public View getItemView(int positon) {
        return mItemViews.get(positon);
    }

    @Override
    public int getItemViewType(int position) {
        if (mIsControl && (position == 0 || position == 1)) {
            return TYPE_EMPTY_FIRST;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Example: 5 groups in control mode give 7 items, the first two of them empty.
        return (mPitches == null ? 0 : mPitches.size()) + (mIsControl ? 2 : 0);
    }

    public void setItemParams(int itemWidth, int itemLineHeight, int itemDividerWidth, int itemPitchWidth, int itemPitchHeight, int lineColor, int dividerColor, int pitchColor) {
        mItemWidth = itemWidth;
        mItemLineHeight = itemLineHeight;
        mItemDividerWidth = itemDividerWidth;
        mItemPitchWidth = itemPitchWidth;
        mItemPitchHeight = itemPitchHeight;
        mLineColor = lineColor;
        mDividerColor = dividerColor;
        mPitchColor = pitchColor;
        notifyDataSetChanged();
    }

    public void setItemLayoutId(int itemLayoutId) {
        mItemLayoutId = itemLayoutId;
        notifyDataSetChanged();
    }

    public void setItemEnabled(boolean itemEnabled) {
        // This does not notify; the new value is only used at the next bind.
        mItemEnabled = itemEnabled;
    }

    public void setCurrentPlayPosition(int currentPlayPosition) {
        mCurrentPlayPosition = currentPlayPosition;
        notifyDataSetChanged();
    }

    public void setEmpty(int type) {
        mEmptyType = type;
        notifyDataSetChanged();
    }

    public void setIsEmpty(boolean isEmpty) {
            mIsEmpty = isEmpty;
        notifyDataSetChanged();
    }

    public void showText(boolean show) {
        mShowText = show;
        notifyDataSetChanged();
    }

    public void showTime(boolean show) {
        mShowTime = show;
        notifyDataSetChanged();
    }

    public void setIsSkipMelody(boolean skipMelody) {
        mSkipMelody = skipMelody;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView;
        // Only the two leading control cells use item_empty; every other cell inflates
        // mItemLayoutId, which setItemLayoutId can change.
        if (mIsControl) {
            if (viewType == TYPE_EMPTY_FIRST) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.item_empty, parent, false);
            } else {
                contentView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            }
        } else {
            contentView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        }
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mIsControl) {
            if (position == 0 || position == 1) {
                // Empty cells get no data, no click handler and no mItemViews entry.
                return;
            }
        }
        mItemViews.put(position, holder.itemView);
        // Before any data arrives, the view is recorded but left unbound.
        if (mPitches == null) {
            return;
        }
        holder.updateView(mContext, mPitches.get(mIsControl ? position - 2 : position), mIsControl ? position - 2 : position, mItemEnabled, mCurrentPlayPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this branch, position is the raw adapter position captured at bind time, not
                // the data index.
                if (mIsSelector) {
                    if (mSelectors == null) {
                        return;
                    }
                    if (mSelectors.size() == 0) {
                        mSelectors.add(position);
                    } else if (mSelectors.contains(position) && mSelectors.size() == 1) {
                        mSelectors.clear();

                    } else if (mSelectors.size() == 1 && !mSelectors.contains(position)) {
                        // Example: with {3} selected, clicking 6 fills 3,4,5,6 and clicking 1
                        // fills 1,2,3.
                        int min = Math.min(mSelectors.get(0), position);
                        int max = Math.max(mSelectors.get(0), position);
                        mSelectors.clear();
                        for (int i = min; i <= max; i++) {
                            mSelectors.add(i);
                        }
                    } else if (mSelectors.size() > 1) {

                        // Extend or shrink the current selected range depending on where the click lands
                        int startPostion = mSelectors.get(0);
                        int endPostion = mSelectors.get(mSelectors.size() - 1);
                        if (startPostion < 0 || endPostion < 0) {
                            return;
                        }
                        mSelectors.clear();

                        // Example with 3..6 selected: clicking 1 gives 1..6, clicking 8 gives
                        // 3..8, clicking 3 gives 4..6, and clicking 6 or 5 gives 3..5. With {3,4},
                        // clicking 3 leaves {4}.
                        if (position < startPostion) {
                            startPostion = position;
                        } else if (position > endPostion) {
                            endPostion = position;
                        } else {
                            if (position == startPostion) {
                                startPostion++;
                            } else if (position == endPostion) {
                                endPostion--;
                            } else {
                                endPostion = position;
                            }
                        }
                        for (int i = startPostion; i <= endPostion; i++) {
                            mSelectors.add(i);
                        }


                    }

                    notifyDataSetChanged();
                    // The reported ends come from the rebuilt list, and are -1 and -1 when the
                    // selection was cleared.
                    if (mSelectors.isEmpty()) {
                        mLeftPosition = -1;
                        mRightPosition = -1;
                    } else if (mSelectors.size() == 1) {
                        mLeftPosition = mSelectors.get(0);
                        mRightPosition = mSelectors.get(0);
                    } else {
                        mLeftPosition = mSelectors.get(0);
                        mRightPosition = mSelectors.get(mSelectors.size() - 1);
                    }
                    if (mOnItemClickListener != null) {

                        // Both arguments here are adapter positions, while the plain click below
                        // passes a data index and 0.
                        mOnItemClickListener.onItemClick(mLeftPosition, mRightPosition);
                    }
                } else {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mIsControl ? position - 2 : position, 0);
                    }
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SheetMusicItem sheetMusicItem;
        TextView number, time;
        View shadow;

        public ViewHolder(View contentView) {
            super(contentView);
            sheetMusicItem = (SheetMusicItem) contentView.findViewById(R.id.sheet_music_item);
            number = (TextView) contentView.findViewById(R.id.number);
            time = (TextView) contentView.findViewById(R.id.time);
            shadow = contentView.findViewById(R.id.shadow);

        }

        public void updateView(Context context, List<Pitch> pitches, int position, boolean itemEnabled, int playPostion) {
            if (number != null) {
                // An mEmptyType of 0 hides the number, and -1 together with mIsEmpty shows
                // placeholder zeros in both labels.
                number.setVisibility(mEmptyType == 0 ? View.GONE : View.VISIBLE);
                number.setText(mEmptyType == -1 && mIsEmpty ? "0" : Integer.toString(position + 1));
            }
            if (time != null) {
                // Example: mPitchCount 4, position 2 and mSpeed 100 give 4*30000*2/100 = 2400.0
                // for TimeUtils; doubling mSpeed halves the value. The long product is formed
                // before the division by the double speed.
                time.setText(mEmptyType == -1 && mIsEmpty ? "00:00" : TimeUtils.getSheetMusicTime(mPitchCount * 30000L * position / mSpeed));
                time.setVisibility(mShowTime ? View.VISIBLE : View.GONE);
            }

            if (shadow != null) {

                // mSelectors stores raw adapter positions, so the data index passed in is
                // converted back before the check.
                shadow.setVisibility(mSelectors.contains(mIsControl ? position + 2 : position) && mShowSelect ? View.VISIBLE : View.GONE);
            }
            if (sheetMusicItem != null) {
                sheetMusicItem.setSkipMelody(mSkipMelody);
                sheetMusicItem.setItemParams(mItemWidth, mItemLineHeight, mItemDividerWidth, mItemPitchWidth, mItemPitchHeight, mLineColor, mDividerColor, mPitchColor);
                sheetMusicItem.setData(pitches);
                sheetMusicItem.setItemEnabled(itemEnabled);
                sheetMusicItem.showText(mShowText);
                // The play position becomes an offset inside this group. Example: if the first
                // pitch has oldPosition 8, a play position of 10 gives 2, while oldPosition 12
                // gives -1. An empty group, a null first pitch or no play position also gives -1.
                if (playPostion > -1 && pitches != null && !pitches.isEmpty()) {
                    if (pitches.get(0) != null) {
                        if (pitches.get(0).oldPosition > playPostion) {
                            sheetMusicItem.setPlayPosition(-1);
                        } else {
                            sheetMusicItem.setPlayPosition(playPostion - pitches.get(0).oldPosition);
                        }
                    } else {
                        sheetMusicItem.setPlayPosition(-1);
                    }
                } else {
                    sheetMusicItem.setPlayPosition(-1);
                }
                // The cast requires the SheetMusicItem's parent in the layout to be a
                // RelativeLayout; the width is set again only when it differs.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sheetMusicItem.getLayoutParams();
                if (mItemWidth != layoutParams.width) {
                    layoutParams.width = mItemWidth;
                    sheetMusicItem.setLayoutParams(layoutParams);
                }
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int nextPosition);
    }

    /**
     * This leaves mLeftPosition and mRightPosition unchanged and does not call the listener.
     */
    public void clearSelectedPitch() {
        if (mSelectors != null) {
            mSelectors.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * The speed changes the time labels; the new pitchCount only regroups data on the next
     * refreshPitch call, while existing groups keep their size.
     */
    public void setSpeed(double speed, int pitchCount) {
        this.mSpeed = speed;
        this.mPitchCount = pitchCount;
        notifyDataSetChanged();
    }

    public void showSelectErea(boolean show) {
        // This does not notify, so the shadows change at the next bind.
        mShowSelect = show;
    }

    public int getMaxPlayPosition() {
        return mMaxPlayPosition;
    }

    public void setIsControl(boolean isControl) {
        mIsControl = isControl;
        notifyDataSetChanged();
    }

    public void setIsSelector(boolean isSelector) {
        // This does not notify; later clicks use the selection branch.
        mIsSelector = isSelector;
    }

}
