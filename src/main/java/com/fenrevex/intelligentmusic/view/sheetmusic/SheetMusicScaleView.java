/*
 * Shows a horizontal CircleRecyclerView strip of sheet-music items, which a SheetViewAdapter
 * draws. When the view is inflated, it reads item sizes and colors from the SheetMusicView
 * styleable, builds the layout manager and adapter, and fills the strip with 24 empty pitches.
 * Most setters pass their value to the adapter or the layout manager when that object exists.
 * Scroll callbacks go on to a SheetMusicView.OnScrollListener and also keep mCenterPosition up to
 * date. While control mode is on, positions exchanged with callers are shifted by 2: the offset is
 * added on the way in and removed on the way out.
 */
package com.fenrevex.intelligentmusic.view.sheetmusic;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SheetViewAdapter;
import com.fenrevex.intelligentmusic.bean.Pitch;
import com.fenrevex.intelligentmusic.view.viewgroup.CustomLinearLayoutManager;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.CircleRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.CircularHorizontalBTTMode;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.CircularHorizontalMode;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.CircularViewMode;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.CircularViewRTLMode;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.ItemViewMode;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.NormalViewMode;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.RotateXScaleYViewMode;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.RotateYScaleXViewMode;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.ScaleXViewMode;
import com.fenrevex.intelligentmusic.view.viewgroup.circleryclerview.itemmode.ScaleYViewMode;

import java.util.ArrayList;
import java.util.List;

public class SheetMusicScaleView extends LinearLayout implements ShowPitchable {
    private CircleRecyclerView mRecyclerView;
    private SheetViewAdapter mAdapter;
    private CustomLinearLayoutManager mLayoutManager;
    /**
     * Adapter position of the centered item, stored with the control offset already added;
     * getCenterPosition removes the offset again.
     */
    private int mCenterPosition;
    /**
     * Last state reported through onScrollStateChanged; it stays 0 until the first callback
     * arrives.
     */
    private int mScrollState;
    private SheetMusicView.OnScrollListener mOnScrollListener;
    /**
     * When true, caller positions differ from adapter positions by 2. The adapter also receives
     * this flag during inflation.
     */
    private boolean mIsControl = true;
    private int mCurrentPlayPosition;

    /**
     * Both shorter constructors lead to the three-argument one, which inflates and configures
     * everything.
     */
    public SheetMusicScaleView(Context context) {
        this(context, null);
    }

    public SheetMusicScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.sheet_music_item_default_style);
    }

    public SheetMusicScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, R.style.sheet_music_item_default_style);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the findViewById call below can find recycler_view.
        LayoutInflater.from(context).inflate(R.layout.sheet_music_scale_view, this);
        // ViewGroups skip onDraw by default; clearing this flag lets this layout draw itself.
        setWillNotDraw(false);
        //获取自定义属性集合
       TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SheetMusicView, defStyleAttr,
                R.style.sheet_music_item_default_style);
       // Attributes are read by index from the SheetMusicView styleable, and each falls back to a
       // resource default when unset.
       boolean isCircle = typedArray.getBoolean(10, false);
       boolean circleable = typedArray.getBoolean(9, false);
        int itemMode = typedArray.getInt(4, -1);
        int itemWidth = typedArray.getDimensionPixelSize(8, getResources().getDimensionPixelSize(R.dimen.sheet_music_item_width_default));
        int lineWidth = typedArray.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen.sheet_music_item_line_width_default));
        int dividerWidth = typedArray.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.sheet_music_item_divider_width_default));
        int pitchWidth = typedArray.getDimensionPixelSize(7, getResources().getDimensionPixelSize(R.dimen.sheet_music_item_pitch_width_default));
        int pitchHeight = typedArray.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.sheet_music_item_pitch_height_default));
        int lineAxialColor = typedArray.getColor(2, getResources().getColor(R.color.sheet_music_item_line_default_color));
        int lineSecondColor = typedArray.getColor(0, getResources().getColor(R.color.sheet_music_item_line_default_color));
        int pitchColor = typedArray.getColor(5, getResources().getColor(R.color.sheet_music_item_pitch_default_color));
        // Recycle only after the last read; the TypedArray must not be used afterwards.
        typedArray.recycle();

        mRecyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new CustomLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false, isCircle);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // A negative item mode, including the default of -1, skips setItemMode. In that case no
        // scroll listener is installed here, so mCenterPosition and mScrollState do not follow
        // scrolling.
        if (itemMode >= 0) {
            setItemMode(itemMode);
        }
        mRecyclerView.setNeedCenterForce(true);
        mRecyclerView.setNeedLoop(circleable);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new SheetViewAdapter(getContext());
        mAdapter.setItemParams(itemWidth, lineWidth, dividerWidth, pitchWidth, pitchHeight,
                lineAxialColor, lineSecondColor, pitchColor);
        // Items start disabled, and the adapter learns the current control flag before it is
        // attached to the recycler view.
        mAdapter.setItemEnabled(false);
        mAdapter.setIsControl(mIsControl);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        // Fills the strip with 24 placeholder pitches so items show before real data arrives. This
        // must run after mAdapter is assigned, because refreshPitch does nothing while the adapter
        // is null.
        refreshPitch(SheetMusicView.getEmptyData());

    }

    /**
     * Maps 0 to 8 onto item view modes; any other value keeps the NormalViewMode chosen before the
     * switch. Each call also installs a scroll listener. That listener forwards every event to
     * mOnScrollListener and records the centered position and the scroll state.
     */
    public void setItemMode(int itemMode) {
        ItemViewMode itemViewMode = new NormalViewMode();
        switch (itemMode) {
            case 0:
                itemViewMode = new NormalViewMode();
                break;
            case 1:
                itemViewMode = new CircularViewMode();
                break;
            case 2:
                itemViewMode = new ScaleXViewMode();
                break;
            case 3:
                itemViewMode = new ScaleYViewMode();
                break;
            case 4:
                itemViewMode = new RotateXScaleYViewMode();
                break;
            case 5:
                itemViewMode = new RotateYScaleXViewMode();
                break;
            case 6:
                itemViewMode = new CircularHorizontalMode();
                break;
            case 7:
                itemViewMode = new CircularViewRTLMode();
                break;
            case 8:
                itemViewMode = new CircularHorizontalBTTMode(600, false);
                break;
        }
        mRecyclerView.setViewMode(itemViewMode);
        mRecyclerView.setOnScrollListener(new CircleRecyclerView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
                }
                // Uses the raw adapter position, so the control offset is included. RecyclerView
                // returns NO_POSITION (-1) for a child without an adapter position, and
                // getCenterPosition handles that case separately.
                mCenterPosition = mRecyclerView.getChildAdapterPosition(mRecyclerView.findViewAtCenter());
            }

            @Override
            public void onScrollStateChanged(int newState) {
                // Stored before forwarding, so getScrollState already reflects the new state
                // inside the listener.
                mScrollState = newState;
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(dx, dy);
                }
            }
        });
        mRecyclerView.invalidate();
    }

    @Override
    public void refreshData(List<List<Pitch>> pitches) {
        // After passing new rows to the adapter, it requests layout and invalidates so the
        // recycler view measures and draws again.
        if (mAdapter != null) {
            mAdapter.refreshData(pitches);
            mRecyclerView.requestLayout();
            mRecyclerView.invalidate();
        }
    }

    public void setMaxPlayPosition(int maxPlayPosition) {
        if (mAdapter != null) {
            mAdapter.setMaxPlayPosition(maxPlayPosition);
        }
    }

    /**
     * Empty body: calling it changes no state in this view.
     */
    public void setPitch(int position, Pitch pitch) {
    }

    @Override
    public void refreshPitch(List<Pitch> pitches) {
        if (mAdapter != null) {
            mAdapter.refreshPitch(pitches);
            mRecyclerView.requestLayout();
            mRecyclerView.invalidate();
        }
    }

    public void clearSelectedPitch() {

    }

    /**
     * Builds a new outer list holding the adapter's row lists. Adding or removing rows on the
     * result leaves the adapter's list alone, but the inner lists are the same objects the adapter
     * holds.
     */
    public List<List<Pitch>> getData() {
        List<List<Pitch>> data = new ArrayList<>();
        if (mAdapter.getData() != null) {
            data.addAll(mAdapter.getData());
        }
        return data;
    }

    /**
     * Shifts the caller's position into adapter space and sets mCenterPosition at once, before any
     * scrolling. For example, 3 with control on becomes 5.
     */
    public void smoothScrollToPosition(int position, boolean isSmooth) {
        position = position + (mIsControl ? 2 : 0);
        mCenterPosition = position;
        if (mRecyclerView != null) {
            if (isSmooth) {
                View view = null;
                // Prefers the item view the adapter hands back. Otherwise it asks the layout
                // manager, whose findViewByPosition returns null for positions that are not laid
                // out.
                if (mAdapter.getItemView(position) != null) {
                    view = mAdapter.getItemView(mCenterPosition);
                } else {
                    view = mLayoutManager.findViewByPosition(position);
                }
                mRecyclerView.smoothScrollToView(view);
            } else {
                // The non-smooth path also calls the recycler view's smoothScrollToPosition, using
                // the shifted position.
                mRecyclerView.smoothScrollToPosition(position);
            }
        }
    }

    public void setItemLayoutId(int itemLayoutId) {
        if (mAdapter != null) {
            mAdapter.setItemLayoutId(itemLayoutId);
        }
    }

    /**
     * Removes the control offset from the stored position; for example, 7 with control on returns
     * 5. If the stored value is -1, it asks the recycler view for the centered child instead and
     * returns that position without removing an offset.
     */
    public int getCenterPosition() {
        int position = 0;
        if (mCenterPosition != -1) {
            position = mCenterPosition - (mIsControl ? 2 : 0);
        } else if (mRecyclerView != null) {
            position = mRecyclerView.getChildAdapterPosition(mRecyclerView.findViewAtCenter());
        }
        return position;
    }

    /**
     * Unlike SheetMusicView, this class keeps no copy of the flag; the layout manager is the only
     * place it lives.
     */
    public void setScrollEnabled(boolean isEnable) {
        if (mLayoutManager != null) {
            mLayoutManager.setScrollEnabled(isEnable);
        }
    }

    public void setOnScrollListener(SheetMusicView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setOnItemClickListener(SheetViewAdapter.OnItemClickListener onItemClickListener) {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setCurrentPlayPosition(int currentPlayPosition) {
        mCurrentPlayPosition = currentPlayPosition;
        if (mAdapter != null) {
            mAdapter.setCurrentPlayPosition(currentPlayPosition);
        }
    }

    /**
     * Scroll speed belongs to the layout manager. setSpeed below instead sends a speed for one
     * item position to the adapter.
     */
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

    public void setEmpty(int position) {
        if (mAdapter != null) {
            mAdapter.setEmpty(position);
        }
    }

    public void setIsEmpty(boolean isEmpty) {
        if (mAdapter != null) {
            mAdapter.setIsEmpty(isEmpty);
        }
    }

    public void showText(boolean isShow) {
        if (mAdapter != null) {
            mAdapter.showText(isShow);
        }
    }

    /**
     * Changes the offset used by smoothScrollToPosition and getCenterPosition. mCenterPosition
     * keeps the offset it was stored with: if it is 7 and control is turned off, getCenterPosition
     * returns 7 until the next scroll or scroll request.
     */
    public void setIsControl(boolean isControl) {
        mIsControl = isControl;
        if (mAdapter != null) {
            mAdapter.setIsControl(isControl);
        }
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void setIsSkipMelody(boolean isSkip) {
        if (mAdapter != null) {
            mAdapter.setIsSkipMelody(isSkip);
        }
    }
}
