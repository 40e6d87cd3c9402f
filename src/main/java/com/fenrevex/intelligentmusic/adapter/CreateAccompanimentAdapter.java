/*
 * Feeds a RecyclerView in which each item shows four consecutive pitch groups as SheetMusicItem
 * views, above a row of instrument labels. Pitches arrive through refreshPitch or refreshData and
 * are padded to a multiple of four groups. Instrument rows live in mInstruments, with one inner
 * list per item whose index is a row slot, and mChordIds holds one chord id per slot. The row
 * methods keep those two structures in step and notify the view when they change. Playback
 * progress arrives as a fraction through setCurrentPlayPosition and is scaled by mMaxPosition;
 * each bind then turns it into a highlight position for each group. Clicks and long clicks go out
 * through OnItemClickListener.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.InstrumentModel;
import com.fenrevex.intelligentmusic.bean.OpusUpKeyModel;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.view.sheetmusic.SheetMusicItem;
import com.fenrevex.intelligentmusic.view.sheetmusic.ShowPitchable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implements ShowPitchable, so callers can push pitches through refreshData or refreshPitch
 * without touching the instrument rows.
 */
public class CreateAccompanimentAdapter extends RecyclerView.Adapter<CreateAccompanimentAdapter.ViewHolder> implements
        ShowPitchable {

    /**
     * Return codes of addRow: row added, invalid model, row limit reached, and chord already
     * present.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_BEYOND = 1;
    public static final int RESULT_ADDED = 2;

    /**
     * Upper bound on row slots per item, checked against item 0's list in addRow; addView has a
     * background colour for each slot index from 0 to 4.
     */
    public static final int INSTRUMENT_MAX_COUNT = 5;

    /**
     * Pitches per group handed to SimpleService.pitchListList, and also the highlight value that
     * marks a whole group as played.
     */
    private int mPitchCount = 4;
    private Context mContext;
    /**
     * Flat list of pitch groups; item n shows groups 4n to 4n+3, and the refresh methods keep the
     * size a multiple of four.
     */
    private List<List<Pitch>> mPitches;
    private double mSpeed = 100d;
    /**
     * Play position in pitch oldPosition units; -1 means nothing is highlighted.
     */
    private int mCurrentPlayPosition = -1;
    /**
     * Largest oldPosition in the score, used to scale the play fraction; stays -1 until a refresh
     * or setMaxPlayPosition sets it.
     */
    private int mMaxPosition = -1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Row slot index of the last long-clicked instrument label, or -1 before any long click.
     */
    private int mLongClickItem = -1;
    /**
     * Outer index is the adapter item and inner index the row slot; addRow and both removeRow
     * methods change every item list at the same slot.
     */
    private List<List<InstrumentModel>> mInstruments;
    /**
     * One chord id per row slot, in slot order, used by addRow to reject a chord that is already
     * present.
     */
    private List<String> mChordIds;
    /**
     * Minimum width for each item view; each sheet item gets at least a quarter of it.
     */
    private int mItemWidth;

    public CreateAccompanimentAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void refreshData(List<List<Pitch>> list) {
        // The existing list object is reused, so a list returned earlier by getData sees the new
        // contents.
        if (mPitches == null) {
            mPitches = new ArrayList<>();
        } else {
            mPitches.clear();
        }
        mPitches.addAll(list);
        // Scans from the last group backwards for the last pitch whose position is positive and
        // takes that pitch's oldPosition as the maximum. Both loops stop before index 0. The
        // assignment happens only while mMaxPosition is -1, so a value set earlier survives every
        // later refresh.
        if (mPitches.size() > 0) {
            for (int i = mPitches.size() - 1; i > 0; i--) {
                List<Pitch> pitchList = mPitches.get(i);
                if (pitchList != null && pitchList.size() > 0) {
                    for (int j = pitchList.size() - 1; j > 0; j--) {
                        Pitch pitch = pitchList.get(j);
                        if (pitch != null && pitch.position > 0 && mMaxPosition == -1) {
                            mMaxPosition = pitch.oldPosition;
                            break;
                        }
                    }
                    if (mMaxPosition > -1) {
                        break;
                    }
                }
                if (mMaxPosition > -1) {
                    break;
                }
            }
        }
        // pad the pitch groups up to a multiple of four (one item per four groups)
        if (mPitches.size() > 0 && mPitches.size() % 4 > 0) {
            // With 10 groups, num is 2 and addSize is 12 - 10 = 2, giving 12 groups and three
            // items; the added groups are empty lists.
            int num = mPitches.size() / 4;
            int addSize = (num + 1) * 4 - mPitches.size();
            for (int i = 0; i < addSize; i++) {
                mPitches.add(new ArrayList<Pitch>());
            }
        }
        notifyDataSetChanged();
        LogUtil.e("getItemCount:" + getItemCount() + ", instrumentsizze:" + (mInstruments != null ? mInstruments.size() : 0));
        // Brings mInstruments to one list per item, so onBindViewHolder finds a list for each
        // position.
        if (mInstruments != null && !mInstruments.isEmpty() && mInstruments.size() != getItemCount()) {
            int itemCount = getItemCount();
            int instrumentSize = mInstruments.size();
            if (instrumentSize > itemCount) {
                // Removes from the end down to itemCount but never index 0. With five lists and
                // itemCount 3, indices 4 and 3 go; with itemCount 0, indices 4 to 1 go and one
                // list stays.
                for (int i = instrumentSize; i > itemCount; i--) {
                    if (i - 1 > 0) {
                        mInstruments.remove(i - 1);
                    }
                }
            } else if (instrumentSize < itemCount) {
                for (int i = instrumentSize; i < itemCount; i++) {
                    // Every appended entry is a copy of the last existing item's list, so an edit
                    // made through one of these indices stays in that item.
                    mInstruments.add(copyInstruments(mInstruments.get(instrumentSize - 1)));

                }
            }
            // A second notification, so the bound items pick up the resized instrument lists.
            notifyDataSetChanged();
        }
    }

    /**
     * 更新乐谱数据
     */
    public void refreshData(List<List<Pitch>> list, SimpleService.OnServiceListener listener) {
        // Repeats the steps of refreshData(List) exactly, including the one-time assignment of
        // mMaxPosition and the padding to a multiple of four.
        if (mPitches == null) {
            mPitches = new ArrayList<>();
        } else {
            mPitches.clear();
        }
        mPitches.addAll(list);
        if (mPitches.size() > 0) {
            for (int i = mPitches.size() - 1; i > 0; i--) {
                List<Pitch> pitchList = mPitches.get(i);
                if (pitchList != null && pitchList.size() > 0) {
                    for (int j = pitchList.size() - 1; j > 0; j--) {
                        Pitch pitch = pitchList.get(j);
                        if (pitch != null && pitch.position > 0 && mMaxPosition == -1) {
                            mMaxPosition = pitch.oldPosition;
                            break;
                        }
                    }
                    if (mMaxPosition > -1) {
                        break;
                    }
                }
                if (mMaxPosition > -1) {
                    break;
                }
            }
        }
        // pad the pitch groups up to a multiple of four (one item per four groups)
        if (mPitches.size() > 0 && mPitches.size() % 4 > 0) {
            int num = mPitches.size() / 4;
            int addSize = (num + 1) * 4 - mPitches.size();
            for (int i = 0; i < addSize; i++) {
                mPitches.add(new ArrayList<Pitch>());
            }
        }
        notifyDataSetChanged();
        LogUtil.e("getItemCount:" + getItemCount() + ", instrumentsizze:" + (mInstruments != null ? mInstruments.size() : 0));
        if (mInstruments != null && !mInstruments.isEmpty() && mInstruments.size() != getItemCount()) {
            int itemCount = getItemCount();
            int instrumentSize = mInstruments.size();
            if (instrumentSize > itemCount) {
                for (int i = instrumentSize; i > itemCount; i--) {
                    if (i - 1 > 0) {
                        mInstruments.remove(i - 1);
                    }
                }
            } else if (instrumentSize < itemCount) {
                for (int i = instrumentSize; i < itemCount; i++) {
                    // Copies from the last list present before padding, so the padded items do not
                    // share lists.
                    mInstruments.add(copyInstruments(mInstruments.get(instrumentSize - 1)));

                }
            }
            notifyDataSetChanged();
        }
        // Success is reported with a null result after all resizing and notifications above, on
        // the calling thread.
        if (listener != null) {
            listener.onSuccess(null);
        }
    }

    @Override
    public void refreshPitch(List<Pitch> list) {
        // SimpleService.pitchListList splits the flat pitches into groups sized by mPitchCount. No
        // callback is passed, so mMaxPosition comes only from the scan in refreshData.
        refreshData(SimpleService.pitchListList(list,
                mPitchCount, null));
    }

    public void refreshPitch(List<Pitch> list, final SimpleService.OnServiceListener listener) {
        // The callback stores the value it receives as mMaxPosition. If pitchListList delivers it
        // before returning, the scan in refreshData finds a value other than -1 and leaves it as
        // it is.
        refreshData(SimpleService.pitchListList(list,
                mPitchCount, new SimpleService.OnServiceListener<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        mMaxPosition = data;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }), listener);
    }

    /**
     * Replaces one slot in one item only. Any exception, such as a missing list or an index out of
     * range, is printed and swallowed, and the adapter is still notified.
     */
    public void refreshInstrument(InstrumentModel instrumentModel, int instrumentPosition, int position) {
        try {
            mInstruments.get(instrumentPosition).set(position, instrumentModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Puts the same model instance into the given slot of every item without copying it, so a
     * later change to that object shows in all items. An exception stops the loop part way,
     * leaving the earlier items changed.
     */
    public void refreshInstrument(InstrumentModel instrumentModel, int position) {
        try {
            for (int i = 0; i < mInstruments.size(); i++) {
                mInstruments.get(i).set(position, instrumentModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Copies only the outer list; the inner lists are the adapter's own, so editing them edits the
     * adapter. Returns an empty list when there are no instruments.
     */
    public List<List<InstrumentModel>> getInstruments() {
        List<List<InstrumentModel>> instruments = new ArrayList<>();
        if (mInstruments != null && mInstruments.size() > 0) {
            instruments.addAll(mInstruments);
        }
        return instruments;
    }

    /**
     * Overrides the scanned maximum; setCurrentPlayPosition scales by this value.
     */
    public void setMaxPlayPosition(int maxPlayPosition) {
        this.mMaxPosition = maxPlayPosition;
        notifyDataSetChanged();
    }

    /**
     * Adds one row slot to every item, each item holding its own copy of the model. A null model
     * or one without a chord id fails. Once item 0 has INSTRUMENT_MAX_COUNT slots, the call
     * returns RESULT_BEYOND.
     */
    public int addRow(InstrumentModel instrumentModel) {
        if (instrumentModel == null) {
            return RESULT_FAILED;
        }
        if (TextUtils.isEmpty(instrumentModel.chordId)) {
            return RESULT_FAILED;
        }
        if (mInstruments == null) {
            mInstruments = new ArrayList<>();
        }
        // First row: the chord id list starts over with this id, and one new list is created per
        // item. With no items, mInstruments stays empty but the chord id is still recorded.
        if (mInstruments.size() == 0) {
            if (mChordIds == null) {
                mChordIds = new ArrayList<>();
            } else {
                mChordIds.clear();
            }
            mChordIds.add(instrumentModel.chordId);
            for (int i = 0; i < getItemCount(); i++) {
                List<InstrumentModel> instrumentModels = new ArrayList<>();
                instrumentModels.add(instrumentModel.copy());
                mInstruments.add(instrumentModels);
            }
            notifyDataSetChanged();
            return RESULT_SUCCESS;
        }
        if (mInstruments.size() > 0 && mInstruments.get(0).size() < INSTRUMENT_MAX_COUNT) {
            if (mChordIds != null) {
                // Duplicates are detected by chord id only, so the same chord with another
                // instrument returns RESULT_ADDED.
                if (mChordIds.contains(instrumentModel.chordId)) {
                    return RESULT_ADDED;
                } else {
                    mChordIds.add(instrumentModel.chordId);
                }
            }
            // Indexes mInstruments up to getItemCount, which relies on refreshData having kept one
            // list per item.
            for (int i = 0; i < getItemCount(); i++) {
                mInstruments.get(i).add(instrumentModel.copy());
            }
            notifyDataSetChanged();
            return RESULT_SUCCESS;
        }
        return RESULT_BEYOND;
    }

    /**
     * Counts the per-item lists, that is the items covered, not the row slots inside each list.
     */
    public int getInstrumentCountSingleRow() {
        if (mInstruments != null) {
            return mInstruments.size();
        }
        return 0;
    }

    public void removeRow(int position) {
        // Slot bounds are checked against item 0's list only.
        if (mInstruments != null && mInstruments.size() > 0 && position < mInstruments.get(0).size()) {
            for (int i = 0; i < mInstruments.size(); i++) {
                mInstruments.get(i).remove(position);

            }
        }
        if (mChordIds != null) {
            // List.remove(int) removes by index here, outside the range check above.
            mChordIds.remove(position);
        }
        notifyDataSetChanged();
    }

    public void removeRow() {
        if (mInstruments != null && mInstruments.size() > 0) {
            for (int i = 0; i < mInstruments.size(); i++) {
                // Drops the last slot of each item list; the last chord id goes below, keeping the
                // two aligned.
                mInstruments.get(i).remove(mInstruments.get(i).size() - 1);

            }
        }
        if (mChordIds != null && !mChordIds.isEmpty()) {
            mChordIds.remove(mChordIds.size() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both structures but keeps the list objects, so the next addRow takes its first-row
     * branch.
     */
    public void clearInstruments() {
        if (mInstruments != null) {
            mInstruments.clear();
        }
        if (mChordIds != null) {
            mChordIds.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Integer division; the padding in refreshData makes it exact, so 12 groups give 3 items.
        return mPitches != null ? mPitches.size() / 4 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_configuration_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mPitches != null) {
            // subList is a view into mPitches, so groups 4n to 4n+3 are passed without copying. An
            // item beyond mInstruments gets null and shows no labels.
            holder.updateView(mContext, mPitches.subList(position * 4, position * 4 + 4), position, mPitchCount, mSpeed,
                    mInstruments != null && position < mInstruments.size() ? mInstruments.get(position) : null,
                    mCurrentPlayPosition);
        }
    }

    public void setCurrentPlayPosition(double currentPlayPosition) {
        // Scales a fraction by mMaxPosition and adds one: with mMaxPosition 63 and a fraction of
        // 0.5, (int) 31.5 is 31, so the play position is 32.
        mCurrentPlayPosition = (int) (mMaxPosition * currentPlayPosition) + 1;
        notifyDataSetChanged();
    }

    public boolean hasInstruments() {
        // The inner loop uses item 0's slot count for every item, so all lists are expected to be
        // at least that long. Returns true at the first slot with a non-empty instrument name.
        if (mInstruments != null && mInstruments.size() > 0 && mInstruments.get(0).size() > 0) {
            for (int i = 0, size = mInstruments.size(); i < size; i++) {
                for (int j = 0, sizej = mInstruments.get(0).size(); j < sizej; j++) {
                    if (!TextUtils.isEmpty(mInstruments.get(i).get(j).instrumentName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasChords() {
        return mChordIds != null && !mChordIds.isEmpty();
    }

    /**
     * Looks at the first four items at most and returns the highest slot index plus one that holds
     * an instrument id; if only slot 2 of some item has one, the result is 3.
     */
    public int getInstrumentsRows() {
        int maxSize = 0;
        if (mInstruments != null && mInstruments.size() > 0) {
            for (int i = 0, size = Math.min(mInstruments.size(), 4); i < size; i++) {

                List<InstrumentModel> instrumentModels = mInstruments.get(i);
                if (instrumentModels != null && instrumentModels.size() > 0) {
                    for (int j = 0; j < instrumentModels.size(); j++) {
                        InstrumentModel instrumentModel = instrumentModels.get(j);
                        if (instrumentModel != null && !TextUtils.isEmpty(instrumentModel.instrumentId)) {
                            if (maxSize < j + 1) {
                                maxSize = j + 1;
                            }
                        }
                    }
                }
            }
        }
        return maxSize;
    }

    public void refreshInstruments(List<List<InstrumentModel>> instrumentModels) {
        // Null or empty input leaves the current rows as they are.
        if (instrumentModels == null || instrumentModels.isEmpty()) {
            return;
        }
        if (mInstruments == null) {
            mInstruments = new ArrayList<>();
        } else {
            mInstruments.clear();
        }
        if (mChordIds == null) {
            mChordIds = new ArrayList<>();
        } else {
            mChordIds.clear();
        }
        // The given inner lists are stored themselves, not copied, so the caller's lists become
        // the adapter's.
        mInstruments.addAll(instrumentModels);
        int add = getItemCount() - instrumentModels.size();
        for (int i = 0; i < add; i++) {
            // Padding adds a copy of the first item's list, so each padded item has its own list.
            // A list longer than getItemCount() is kept as it is, with no
            // trimming.
            mInstruments.add(copyInstruments(instrumentModels.get(0)));
        }
        // Chord ids are rebuilt from item 0's slots in order, keeping mChordIds aligned with the
        // slot indices.
        if (!mInstruments.isEmpty() && !mInstruments.get(0).isEmpty()) {
            for (int i = 0; i < mInstruments.get(0).size(); i++) {
                mChordIds.add(mInstruments.get(0).get(i).chordId);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies each model with InstrumentModel.copy and keeps null entries, so the result has the
     * same length and order.
     */
    private List<InstrumentModel> copyInstruments(List<InstrumentModel> source) {
        List<InstrumentModel> copied = new ArrayList<>();
        for (InstrumentModel model : source) {
            copied.add(model != null ? model.copy() : null);
        }
        return copied;
    }

    /**
     * Serializes the rows column by column: one MaterialModel per slot, named by item 0's chord
     * id, holding that slot's model from every item in item order. If slot 0 of item 0 has no
     * instrument name, nothing is added and Gson writes an empty JSON array.
     */
    public String getMusicalInsIn() {
        List<OpusUpKeyModel.MaterialModel> materialModels = new ArrayList<>();
        if (mInstruments != null && mInstruments.size() > 0 && mInstruments.get(0).size() > 0) {
            if (!TextUtils.isEmpty(mInstruments.get(0).get(0).instrumentName)) {
                for (int i = 0; i < mInstruments.get(0).size(); i++) {
                    OpusUpKeyModel.MaterialModel materialModel = new OpusUpKeyModel.MaterialModel(mInstruments.get(0).get(i).chordId);
                    for (int j = 0; j < mInstruments.size(); j++) {
                        materialModel.addInstrument(mInstruments.get(j).get(i));
                    }
                    materialModels.add(materialModel);
                }
            }
        }
        return new Gson().toJson(materialModels);
    }

    public int getMaxPlayPosition() {
        return mMaxPosition;
    }

    public Collection<? extends List<Pitch>> getData() {
        // Returns the live list, or null before the first refresh.
        return mPitches;
    }

    public int getLongClickPosition() {
        return mLongClickItem;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The new pitch count affects later refreshPitch grouping and the full-group highlight value;
     * pitches already grouped are not regrouped.
     */
    public void setSpeed(double speed, int pitchcount) {
        this.mSpeed = speed;
        this.mPitchCount = pitchcount;
        notifyDataSetChanged();
    }

    /**
     * Ignores zero, negative or unchanged widths; a change rebinds all items so the layout
     * listeners apply it.
     */
    public void setItemWidth(int width) {
        if (mItemWidth != width && width > 0) {
            mItemWidth = width;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the four sheet views of one item, their number labels and its row of instrument
     * labels.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {

        SheetMusicItem sheetMusicItemFirst;
        SheetMusicItem sheetMusicItemSecond;
        SheetMusicItem sheetMusicItemThird;
        SheetMusicItem sheetMusicItemFourth;
        TextView positionViewFirst;
        TextView positionViewSecond;
        TextView positionViewThird;
        TextView positionViewFourth;
        LinearLayout instrumentLayout;

        /**
         * Hides the base class field of the same name and holds the child with id item, not the
         * root view.
         */
        View itemView;

        public ViewHolder(View view) {
            super(view);
            itemView = view.findViewById(R.id.item);
            sheetMusicItemFirst = (SheetMusicItem) view.findViewById(R.id.sheet_music_item_first);
            sheetMusicItemSecond = (SheetMusicItem) view.findViewById(R.id.sheet_music_item_second);
            sheetMusicItemThird = (SheetMusicItem) view.findViewById(R.id.sheet_music_item_third);
            sheetMusicItemFourth = (SheetMusicItem) view.findViewById(R.id.sheet_music_item_fourth);

            positionViewFirst = (TextView) view.findViewById(R.id.position_first);
            positionViewSecond = (TextView) view.findViewById(R.id.position_second);
            positionViewThird = (TextView) view.findViewById(R.id.position_third);
            positionViewFourth = (TextView) view.findViewById(R.id.position_fourth);
            instrumentLayout = (LinearLayout) view.findViewById(R.id.instrument_layout);
        }

        /**
         * Binds one item: number labels, the four sheet groups, their highlight state and the
         * instrument labels.
         */
        public void updateView(Context context, List<List<Pitch>> pitchList, int position,
                               int pitchCount, double speed, List<InstrumentModel> instruments, int playPosition) {
            // A new listener is added on every bind. It removes itself after its first layout
            // pass, whether or not it had to widen the view.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    if (layoutParams.width < mItemWidth) {
                        layoutParams.width = mItemWidth;
                        itemView.setLayoutParams(layoutParams);
                    }
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // Labels are 1-based group numbers, so item 2 shows 9 to 12.
            positionViewFirst.setText(Integer.toString(position * 4 + 1));

            positionViewSecond.setText(Integer.toString(position * 4 + 2));
            positionViewThird.setText(Integer.toString(position * 4 + 3));
            positionViewFourth.setText(Integer.toString(position * 4 + 4));

            // The last argument is the 0-based group index reported on click, so item 2 passes 8
            // to 11.
            initSheetItem(sheetMusicItemFirst, pitchList.get(0), position, pitchCount, speed, position * 4 + 0);
            initSheetItem(sheetMusicItemSecond, pitchList.get(1), position, pitchCount, speed, position * 4 + 1);
            initSheetItem(sheetMusicItemThird, pitchList.get(2), position, pitchCount, speed, position * 4 + 2);
            initSheetItem(sheetMusicItemFourth, pitchList.get(3), position, pitchCount, speed, position * 4 + 3);
            try {
                // Each sheet gets -1 for not reached, mPitchCount for fully played, or an offset
                // into its group; positions are compared by oldPosition.
                if (playPosition > -1) {
                    // The first pitch of the first group is still ahead, so none of the four
                    // sheets is highlighted.
                    if (pitchList.get(0).size() > 0 && pitchList.get(0).get(0) != null && pitchList.get(0).get(0).oldPosition > playPosition) {
                        sheetMusicItemFirst.setPlayPosition(-1);
                        sheetMusicItemSecond.setPlayPosition(-1);
                        sheetMusicItemThird.setPlayPosition(-1);
                        sheetMusicItemFourth.setPlayPosition(-1);
                    } else if (pitchList.get(3).size() > 0 && pitchList.get(3).get(pitchList.get(3).size() - 1) != null
                            && pitchList.get(3).get(pitchList.get(3).size() - 1).oldPosition < playPosition) {
                        // The last pitch of the fourth group is already behind, so all four sheets
                        // show as full.
                        sheetMusicItemFirst.setPlayPosition(mPitchCount);
                        sheetMusicItemSecond.setPlayPosition(mPitchCount);
                        sheetMusicItemThird.setPlayPosition(mPitchCount);
                        sheetMusicItemFourth.setPlayPosition(mPitchCount);
                    } else {
                        try {
                            // A group counts as finished when the oldPosition of its last pitch is
                            // at or before the play position.
                            boolean isFirst = pitchList.get(0).size() > 0 && pitchList.get(0).get(pitchList.get(0).size() - 1) != null
                                    && pitchList.get(0).get(pitchList.get(0).size() - 1).oldPosition <= playPosition;
                            boolean isSecond = pitchList.get(1).size() > 0 && pitchList.get(1).get(pitchList.get(1).size() - 1) != null
                                    && pitchList.get(1).get(pitchList.get(1).size() - 1).oldPosition <= playPosition;
                            boolean isThird = pitchList.get(2).size() > 0 && pitchList.get(2).get(pitchList.get(2).size() - 1) != null
                                    && pitchList.get(2).get(pitchList.get(2).size() - 1).oldPosition <= playPosition;
                            // With oldPositions 0-3, 4-7, 8-11 and 12-15 and play position 6,
                            // group one is finished and group two is not, so the first sheet gets
                            // mPitchCount, the second 6 - 4 = 2 and the others -1.
                            if (isFirst) {
                                sheetMusicItemFirst.setPlayPosition(mPitchCount);
                                if (isSecond) {
                                    sheetMusicItemSecond.setPlayPosition(mPitchCount);
                                    if (isThird) {
                                        sheetMusicItemThird.setPlayPosition(mPitchCount);
                                        // When the first three groups are finished, the fourth
                                        // offset is measured from the last pitch of the third
                                        // group.
                                        sheetMusicItemFourth.setPlayPosition(playPosition - pitchList.get(2).get(pitchList.get(2).size() - 1).oldPosition);
                                    } else {
                                        sheetMusicItemThird.setPlayPosition(pitchList.get(2).size() > 0 ? playPosition - pitchList.get(2).get(0).oldPosition : -1);
                                        sheetMusicItemFourth.setPlayPosition(-1);
                                    }
                                } else {
                                    sheetMusicItemSecond.setPlayPosition(pitchList.get(1).size() > 0 ? playPosition - pitchList.get(1).get(0).oldPosition : -1);
                                    sheetMusicItemThird.setPlayPosition(-1);
                                    sheetMusicItemFourth.setPlayPosition(-1);
                                }
                            } else {
                                sheetMusicItemFirst.setPlayPosition(pitchList.get(0).size() > 0 ? playPosition - pitchList.get(0).get(0).oldPosition : -1);
                                sheetMusicItemSecond.setPlayPosition(-1);
                                sheetMusicItemThird.setPlayPosition(-1);
                                sheetMusicItemFourth.setPlayPosition(-1);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the groups clears all four highlights.
                            e.printStackTrace();
                            sheetMusicItemFirst.setPlayPosition(-1);
                            sheetMusicItemSecond.setPlayPosition(-1);
                            sheetMusicItemThird.setPlayPosition(-1);
                            sheetMusicItemFourth.setPlayPosition(-1);
                        }
                    }
                } else {
                    sheetMusicItemFirst.setPlayPosition(-1);
                    sheetMusicItemSecond.setPlayPosition(-1);
                    sheetMusicItemThird.setPlayPosition(-1);
                    sheetMusicItemFourth.setPlayPosition(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();

                sheetMusicItemFirst.setPlayPosition(-1);
                sheetMusicItemSecond.setPlayPosition(-1);
                sheetMusicItemThird.setPlayPosition(-1);
                sheetMusicItemFourth.setPlayPosition(-1);
            }
            // Rebuilt on each bind. A null model adds no label, but the slot index of the
            // following ones is kept, so colours stay tied to slots.
            instrumentLayout.removeAllViews();
            if (instruments != null) {
                for (int i = 0; i < instruments.size(); i++) {
                    InstrumentModel model = instruments.get(i);
                    addView(context, instrumentLayout, model, position, i);
                }
            }
        }

        /**
         * Disables editing in the sheet and enforces a minimum width of a quarter of mItemWidth
         * after the next layout pass (800 gives 200). It then loads the pitches without text and
         * reports clicks with leftIndex.
         */
        private void initSheetItem(final SheetMusicItem sheetMusicItem, List<Pitch> pitches, final int position, int pitchCount,
                                   double speed, final int leftIndex) {
            sheetMusicItem.setItemEnabled(false);
            sheetMusicItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = sheetMusicItem.getLayoutParams();
                    if (layoutParams.width < mItemWidth / 4) {
                        layoutParams.width = mItemWidth / 4;
                        sheetMusicItem.setLayoutParams(layoutParams);
                    }
                    sheetMusicItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            sheetMusicItem.setData(pitches);
            sheetMusicItem.showText(false);
            sheetMusicItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSheetItemClick(leftIndex);
                    }
                }
            });
        }

        /**
         * Inflates one label for a slot. A model with no instrument id shows its chord name on the
         * empty background; otherwise it shows the instrument name on the colour for its slot
         * index, and indices past 4 keep the layout's background.
         */
        private void addView(Context context, LinearLayout parents, final InstrumentModel instrumentModel,
                             final int position, final int index) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_instrucment, parents, false);
            TextView textView = (TextView) view.findViewById(R.id.text);
            if (instrumentModel != null) {
                if (TextUtils.isEmpty(instrumentModel.instrumentId)) {
                    textView.setText(instrumentModel.chordName);
                    textView.setBackgroundResource(R.color.item_instrument_background_empty);
                } else {
                    switch (index) {
                        case 0:
                            textView.setBackgroundResource(R.color.item_instrument_background_first);
                            break;
                        case 1:
                            textView.setBackgroundResource(R.color.item_instrument_background_second);
                            break;
                        case 2:
                            textView.setBackgroundResource(R.color.item_instrument_background_third);
                            break;
                        case 3:
                            textView.setBackgroundResource(R.color.item_instrument_background_fourth);
                            break;
                        case 4:
                            textView.setBackgroundResource(R.color.item_instrument_background_fifth);
                            break;
                    }
                    textView.setText(instrumentModel.instrumentName);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onInstrumentItemClick(view, instrumentModel, position, index);
                        }
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Stored before the listener runs, so getLongClickPosition reflects this
                        // label even when no listener is set. Returning false leaves the long
                        // press unconsumed.
                        mLongClickItem = index;
                        return mOnItemClickListener != null && mOnItemClickListener.onItemLongClick(view, instrumentModel, position, index);
                    }
                });
                parents.addView(view);
            }
        }

    }

    /**
     * Receives clicks on sheet groups by absolute group index, and clicks or long clicks on
     * instrument labels with the item position and slot index.
     */
    public interface OnItemClickListener {
        void onSheetItemClick(int index);

        void onInstrumentItemClick(View view, InstrumentModel instrumentModel, int position, int index);

        boolean onItemLongClick(View view, InstrumentModel instrumentModel, int position, int index);
    }
}
