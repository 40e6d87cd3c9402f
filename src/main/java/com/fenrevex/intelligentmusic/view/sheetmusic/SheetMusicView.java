/*
 * Hosts a horizontal ScrollRecyclerView of sheet-music items together with a cursor view that can
 * be dragged, and tracks which item index lies under the cursor. When the view is inflated, it
 * reads item sizes and colors from the SheetMusicView styleable, connects the adapter and layout
 * manager, and fills the list with 24 empty pitches. On every scroll, mStartPosition is recomputed
 * as the cursor's left edge plus the recycler view's horizontal scroll distance, divided by the
 * item width. Touch dispatch can move the cursor and recompute that value with the same formula.
 * mScrollEnabled holds the scroll state callers asked for, so a cursor drag can switch scrolling
 * off for a while and the next touch outside the cursor restores it.
 */
package com.fenrevex.intelligentmusic.view.sheetmusic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dueeeke.videoplayer.util.ViewUtils;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SheetViewAdapter;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.view.viewgroup.CustomLinearLayoutManager;
import com.fenrevex.intelligentmusic.view.viewgroup.ScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SheetMusicView extends RelativeLayout implements ShowPitchable {
    private ScrollRecyclerView mRecyclerView;
    private SheetViewAdapter mAdapter;
    private int mCurrentPlayPosition;
    /**
     * Item index under the cursor, updated by scrolling and by cursor drags; it is 0 until either
     * happens.
     */
    private int mStartPosition;
    /**
     * Kept as a field because it is the divisor for every cursor-position calculation.
     */
    private int mItemWidth;
    private OnScrollListener mOnScrollListener;
    private CustomLinearLayoutManager mLayoutManager;
    /**
     * Only when true, and with the cursor visible, can a touch near the cursor drag it.
     */
    private boolean mCursorControl;
    /**
     * Scroll state that callers requested. Touches outside the cursor reapply it after a drag has
     * disabled scrolling.
     */
    private boolean mScrollEnabled = true;
    /**
     * Added to the cursor's top and bottom when building the touch rectangle; it stays 0 until
     * setStatusBarHeight is called.
     */
    private int mStatusBarHeight;

    public SheetMusicView(Context context) {
        this(context, null);
    }

    public SheetMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.sheet_music_item_default_style);
    }

    public SheetMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, R.style.sheet_music_item_default_style);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.sheet_music_view, this);
        //获取自定义属性集合
       TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SheetMusicView, defStyleAttr,
                R.style.sheet_music_item_default_style);
       boolean isCircle = typedArray.getBoolean(10, false);
        mItemWidth = typedArray.getDimensionPixelSize(8, getResources().getDimensionPixelSize(R.dimen.sheet_music_item_width_default));
        int lineWidth = typedArray.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen.sheet_music_item_line_width_default));
        int dividerWidth = typedArray.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.sheet_music_item_divider_width_default));
        int pitchWidth = typedArray.getDimensionPixelSize(7, getResources().getDimensionPixelSize(R.dimen.sheet_music_item_pitch_width_default));
        int pitchHeight = typedArray.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.sheet_music_item_pitch_height_default));
        int lineAxialColor = typedArray.getColor(2, getResources().getColor(R.color.sheet_music_item_line_default_color));
        int lineSecondColor = typedArray.getColor(0, getResources().getColor(R.color.sheet_music_item_line_default_color));
        int pitchColor = typedArray.getColor(5, getResources().getColor(R.color.sheet_music_item_pitch_default_color));
        typedArray.recycle();

        mRecyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false, isCircle);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new SheetViewAdapter(getContext());
        mAdapter.setItemParams(mItemWidth, lineWidth, dividerWidth, pitchWidth, pitchHeight,
                lineAxialColor, lineSecondColor, pitchColor);
        mRecyclerView.setAdapter(mAdapter);
        // This view forwards only onScrolled and onScrollStateChanged; it never calls
        // onScrollChanged on the listener.
        mRecyclerView.setOnScrollChangeListener(new ScrollRecyclerView.OnScrollChangeListener() {
            @Override
            public void onScrolled(int dx, int dy) {
                mStartPosition = calculatePosition();
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(int newState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(newState);
                }
            }
        });
        refreshPitch(getEmptyData());
        // Looked up last, but calculatePosition and dispatchTouchEvent both dereference it, so it
        // must be set before scrolling or touches reach them.
        mCursor = findViewById(R.id.record_again_cursor);
    }

    /**
     * Integer division truncates. With cursor left 120, scroll distance 480 and item width 60, the
     * result is 600 / 60 = 10. An item width of zero would throw ArithmeticException.
     */
    private int calculatePosition() {
        return (mCursor.getLeft() + mRecyclerView.getScrolledXDistance()) / mItemWidth;
    }

    /**
     * On down and move events, a touch close to the visible, controllable cursor moves the cursor
     * to the touch x and disables scrolling. Any other down or move reapplies the requested scroll
     * state.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mCursor.getVisibility() == VISIBLE && mCursorControl) {
                    // Grows the cursor bounds by 16 px on each side and 32 px above and below,
                    // then shifts them down by the status bar height. With left 100, right 110,
                    // top 50, bottom 250 and a status bar of 0, the rectangle is 84 to 126 across
                    // and 18 to 282 down.
                    RectF rect = new RectF((mCursor.getLeft() - 16), mCursor.getTop() + mStatusBarHeight - 32, (mCursor.getRight() + 16),
                            (mCursor.getBottom() + mStatusBarHeight + 32));
                    if (ViewUtils.isInRectf(ev.getX(), ev.getY(), rect)) {
                        // Block scrolling while dragging the cursor without losing the requested scroll state
                        if (mLayoutManager != null) {
                            mLayoutManager.setScrollEnabled(false);
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
                        // The cursor's left margin follows the finger's x. Setting the layout
                        // params again makes the new margin take effect in the next layout pass.
                        params.leftMargin = (int) ev.getX();
                        mCursor.setLayoutParams(params);
                        // Same formula as calculatePosition, using the new left edge since getLeft
                        // still reflects the last finished layout pass.
                        mStartPosition = (params.leftMargin + mRecyclerView.getScrolledXDistance()) / mItemWidth;
                    } else {
                        // A touch outside the hit area restores whatever scroll state was last
                        // requested through setScrollEnabled.
                        setScrollEnabled(mScrollEnabled);
                    }
                } else {
                    setScrollEnabled(mScrollEnabled);
                }
                break;
            // Up and cancel leave the scroll state as it is. Scrolling that a drag switched off
            // stays off until a later down or move lands outside the cursor area, or
            // setScrollEnabled is called.
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Every event still goes to the superclass, so the recycler view and its items receive it
        // even during a cursor drag.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each call returns a fresh list of 24 new Pitch objects, so callers do not share placeholder
     * instances.
     */
    public static List<Pitch> getEmptyData() {
        List<Pitch> data = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            data.add(new Pitch());
        }
        return data;
    }

    /**
     * The loop bound is a double. For rowCount 3 it gives 7 pitches; for rowCount 2.5 the bound is
     * 6.0, so it gives 6.
     */
    public static List<Pitch> getLargeEmptyData(double rowCount) {
        List<Pitch> data = new ArrayList<>();
        for (int i = 0; i < (rowCount * 2 + 1); i++) {
            data.add(new Pitch());
        }
        return data;
    }

    /**
     * Unlike SheetMusicScaleView, this method requests no extra layout or redraw after passing the
     * rows on.
     */
    @Override
    public void refreshData(List<List<Pitch>> pitches) {
        if (mAdapter != null) {
            mAdapter.refreshData(pitches);
        }
    }

    public void setMaxPlayPosition(int maxPlayPosition) {
        if (mAdapter != null) {
            mAdapter.setMaxPlayPosition(maxPlayPosition);
        }
    }

    public void setPitch(int position, Pitch pitch) {
    }

    @Override
    public void refreshPitch(List<Pitch> pitches) {
        if (mAdapter != null) {
            mAdapter.refreshPitch(pitches);
        }
    }

    /**
     * Builds a new outer list of the adapter's row lists; the inner lists are the adapter's own
     * objects.
     */
    public List<List<Pitch>> getData() {
        List<List<Pitch>> data = new ArrayList<>();
        if (mAdapter.getData() != null) {
            data.addAll(mAdapter.getData());
        }
        return data;
    }

    public void clearSelectedPitch() {
        if (mAdapter != null) {
            mAdapter.clearSelectedPitch();
        }
    }

    /**
     * Passes the position through unchanged; this view applies no control offset.
     */
    public void smoothScrollToPosition(int selectedPosition) {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(selectedPosition);
        }
    }

    public void setItemLayoutId(int itemLayoutId) {
        if (mAdapter != null) {
            mAdapter.setItemLayoutId(itemLayoutId);
        }
    }

    /**
     * Records the request before applying it, because dispatchTouchEvent reapplies this stored
     * value after a cursor drag.
     */
    public void setScrollEnabled(boolean isEnable) {
        mScrollEnabled = isEnable;
        if (mLayoutManager != null) {
            mLayoutManager.setScrollEnabled(isEnable);
        }
    }

    public void setItemEnabled(boolean isEnable) {
        if (mAdapter != null) {
            mAdapter.setItemEnabled(isEnable);
        }
    }

    public void setOnItemClickListener(SheetViewAdapter.OnItemClickListener onItemClickListener) {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setStatusBarHeight(int height) {
        mStatusBarHeight = height;
    }

    /**
     * Returns the value last computed by a scroll or a cursor drag; it is not recomputed on each
     * call.
     */
    public int getSelectStartPosition() {
        return mStartPosition;
    }

    public void setIsEmpty(boolean isEmpty) {
        if (mAdapter != null) {
            mAdapter.setIsEmpty(isEmpty);
        }
    }

    public void showTime(boolean hasMusic) {
        if (mAdapter != null) {
            mAdapter.showTime(hasMusic);
        }
    }

    public int getItemCount() {
        if (mAdapter != null) {
            return mAdapter.getItemCount();
        }
        return 0;
    }

    public void setIsSkipMelody(boolean isSkip) {
        if (mAdapter != null) {
            mAdapter.setIsSkipMelody(isSkip);
        }
    }

    private View mCursor;

    /**
     * Hiding the cursor also turns off the drag path, because dispatchTouchEvent checks for
     * VISIBLE.
     */
    public void showCursor(boolean isShow) {
        if (mCursor != null) {
            mCursor.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void setCursorControl(boolean isControl) {
        mCursorControl = isControl;

    }

    public void setCurrentPlayPosition(int currentPlayPosition) {
        mCurrentPlayPosition = currentPlayPosition;
        if (mAdapter != null) {
            mAdapter.setCurrentPlayPosition(currentPlayPosition);
        }
    }

    public void setScrollSpeed(float speed) {
        if (mLayoutManager != null) {
            mLayoutManager.setScrollSpeed(speed);
        }
    }

    public void setSpeed(double speed, int position) {
        if (mAdapter != null) {
            mAdapter.setSpeed(speed, position);
        }
    }

    public void showSelectErea(boolean isShow) {
        if (mAdapter != null) {
            mAdapter.showSelectErea(isShow);
        }
    }

    public void setEmpty(int position) {
        if (mAdapter != null) {
            mAdapter.setEmpty(position);
        }
    }

    public void showText(boolean isShow) {
        if (mAdapter != null) {
            mAdapter.showText(isShow);
        }
    }

    /**
     * Asks the layout manager directly; the cursor position plays no part in the result.
     */
    public int getFirstVisiblePosition() {
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Scroll callbacks shared by both sheet-music views. SheetMusicScaleView calls all three
     * methods, while this view calls only onScrolled and onScrollStateChanged.
     */
    public interface OnScrollListener {
        void onScrollStateChanged(int newState);
        void onScrolled(int dx, int dy);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public int getMaxPlayPosition() {
        if (mAdapter != null) {
            return mAdapter.getMaxPlayPosition();
        }
        return 0;
    }
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setIsSelector(boolean isSelector) {
        if (mAdapter != null) {
            mAdapter.setIsSelector(isSelector);
        }
    }

    public interface OnPositionChangeListener {
        void onPositionChange(int position);
    }
}
