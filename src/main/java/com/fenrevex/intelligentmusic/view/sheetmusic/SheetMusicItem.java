/*
 * Draws one cell of a music staff: five horizontal lines, edge bars when there are pitches, and
 * one bar per pitch laid left to right at a height chosen by its note. Callers fill the shared
 * pitch list with setData and blank entries with removePitch or removePosition. They move the
 * highlight with setPlayPosition. Each onDraw pass reads that list and the flags, colouring
 * entries up to the play position with the accent colour. While text is shown, it also draws sharp
 * marks and octave offsets above the bars.
 */
package com.fenrevex.intelligentmusic.view.sheetmusic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.Pitch;

import java.util.ArrayList;
import java.util.List;

public class SheetMusicItem extends View {

    private int mLineColor;

    private int mDividerColor;

    private int mPitchColor;

    private int mPitchTextColor;

    private Paint mLinePaint;

    private Paint mDividerPaint;

    private Paint mPitchPaint;

    private Paint mPitchTextPaint;

    private int mItemWidth;

    /**
     * Thickness in pixels of each staff line; onDraw also uses it to derive line spacing and note
     * heights.
     */
    private int mItemLineHeight = 4;

    /**
     * Width of the vertical bars at both edges; the first pitch bar starts just right of the left
     * one.
     */
    private int mItemDividerWidth = 4;

    /**
     * Thickness of each pitch bar, also used as its offset from the bottom edge.
     */
    private int mPitchHeight = 12;

    private int mPitchDivider = 4;

    private List<Pitch> mPitches;

    /** 播放位置 */
    private int mPlayPosition = -1;

    private boolean mItemEnabled;

    /**
     * Running x position of the next pitch bar; onDraw resets it on the first entry of each pass.
     */
    private int mLeft;

    /**
     * Turns the sharp bitmap and octave text on or off together.
     */
    private boolean mShowText = true;

    private Bitmap mBitmap;

    private boolean mSkipMelody;

    public SheetMusicItem(Context context) {
        super(context);
        initView(context, null);
    }

    public SheetMusicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SheetMusicItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Without this, a plain View may skip onDraw and nothing would be painted.
        setWillNotDraw(false);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SheetMusicItem, //属性数组
                0, 0);
        // Index 0 is the first attribute of the SheetMusicItem styleable; the dimension resource
        // is used when the layout omits it.
        mItemWidth = ta.getDimensionPixelSize(0,
                getResources().getDimensionPixelSize(R.dimen.sheet_music_item_width_default));
        // The TypedArray must be recycled after reading.
        ta.recycle();

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(0xFFFFFFFF);

        mPitchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPitchPaint.setColor(getResources().getColor(R.color.sheet_music_item_pitch_default_color));
        mPitchPaint.setStrokeWidth(1);

        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setColor(0xFFFFFFFF);

        mPitchTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPitchTextPaint.setColor(getResources().getColor(R.color.sheet_music_item_pitch_text_color));
        mPitchTextPaint.setStrokeWidth(10);
        mPitchTextPaint.setTextSize(50);
        mPitchTextPaint.setTextAlign(Paint.Align.CENTER);

        // The sharp-mark bitmap is decoded once here so onDraw does not decode it on every frame.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pitch_high_half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 首先绘制5条音符标记线
        int divider = (getHeight() - mItemLineHeight * 6) / 5;
        int pitchDivider = divider / 2;
        canvas.drawRect(0, 0, getWidth(), mItemLineHeight, mLinePaint);
        canvas.drawRect(0, mItemLineHeight + divider, getWidth(), mItemLineHeight * 2 + divider, mLinePaint);
        canvas.drawRect(0, mItemLineHeight * 2 + divider * 2, getWidth(), mItemLineHeight * 3 + divider * 2, mLinePaint);
        canvas.drawRect(0, mItemLineHeight * 3 + divider * 3, getWidth(), mItemLineHeight * 4 + divider * 3, mLinePaint);
        canvas.drawRect(0, mItemLineHeight * 4 + divider * 4, getWidth(), mItemLineHeight * 5 + divider * 4, mLinePaint);

        // Edge bars stop at the bottom of the fifth line, 124-20-4 = 100 in the example above.
        if (mPitches != null && !mPitches.isEmpty()) {
            // 绘制分割线
            canvas.drawRect(0, 0, mItemDividerWidth, getHeight() - divider - mItemLineHeight, mDividerPaint);
            canvas.drawRect(getWidth() - mItemDividerWidth, 0, getWidth(), getHeight() - divider - mItemLineHeight, mDividerPaint);
        }

        // 绘制音符, 将匹配到的音符显示
        int pitchHeight = getHeight() - mPitchHeight;

        if (mPitches != null && mPitches.size() > 0) {
            // 8等分
            float pitchWidth = (getWidth() - mItemDividerWidth * 2 - pitchDivider * (mPitches.size() - 1)) / 8f;
            // Declared outside the loop, so a note that hits the default case keeps the previous
            // note's height and sharp flag.
            boolean high = false;
            // 遍历音符
            for (int i = 0; i < mPitches.size(); i++) {
                Pitch pitch = mPitches.get(i);
                if (i == 0) {
                    // The reset happens before the null check, so the cursor starts at the edge
                    // even if the first entry is blank.
                    mLeft = mItemDividerWidth;
                }
                // A blank entry draws nothing and does not advance mLeft, so later bars slide left
                // into its slot.
                if (pitch != null) {// 不为空才有必要判断哪个音符
                    float width = pitchWidth * pitch.showTime;
                    // 根据音符确定纵向位置，high 表示需要绘制升半音符号
                    switch (pitch.note) {
                        case 0:
                            pitchHeight = getHeight() - mPitchHeight;
                            high = false;
                            break;
                        case 1:
                            pitchHeight = getHeight() - mPitchHeight;
                            high = true;
                            break;
                        case 2:
                            pitchHeight = getHeight() - mPitchHeight - mItemLineHeight - pitchDivider;
                            high = false;
                            break;
                        case 3:
                            pitchHeight = getHeight() - mPitchHeight - mItemLineHeight - pitchDivider;
                            high = true;
                            break;
                        case 4:
                            pitchHeight = getHeight() - mPitchHeight - mItemLineHeight - pitchDivider * 2;
                            high = false;
                            break;
                        case 5:
                            pitchHeight = getHeight() - mPitchHeight - mItemLineHeight * 2 - pitchDivider * 3;
                            high = false;
                            break;
                        case 6:
                            pitchHeight = getHeight() - mPitchHeight - mItemLineHeight * 2 - pitchDivider * 3;
                            high = true;
                            break;
                        case 7:
                            pitchHeight = getHeight() - mPitchHeight - mItemLineHeight * 2 - pitchDivider * 4;
                            high = false;
                            break;
                        case 8:
                            pitchHeight = getHeight() - mPitchHeight - mItemLineHeight * 2 - pitchDivider * 4;
                            high = true;
                            break;
                        case 9:
                            pitchHeight = getHeight() - mPitchHeight - mItemLineHeight * 3 - pitchDivider * 5;
                            high = false;
                            break;
                        case 10:
                            pitchHeight = getHeight() - mPitchHeight - mItemLineHeight * 3 - pitchDivider * 5;
                            high = true;
                            break;
                        case 11:
                            pitchHeight = getHeight() - mPitchHeight - mItemLineHeight * 3 - pitchDivider * 6;
                            high = false;
                            break;
                        default:
                            break;
                    }

                    // 设置颜色
                    if (mSkipMelody) {
                        mPitchPaint.setColor(getResources().getColor(android.R.color.transparent));
                    } else if (pitch.index == 0 && pitch.octave == 0 && pitch.note == 0) {
                        mPitchPaint.setColor(getResources().getColor(android.R.color.transparent));
                    } else if (i <= mPlayPosition && mPlayPosition > -1) {
                        mPitchPaint.setColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        mPitchPaint.setColor(getResources().getColor(R.color.sheet_music_item_pitch_default_color));
                    }
                    // 利用canvas进行画圆角矩形在5.0版本才有
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        canvas.drawRoundRect(mLeft, pitchHeight, mLeft + width, pitchHeight + mPitchHeight, 5, 5, mPitchPaint);
                    } else {
                        canvas.drawRect(mLeft, pitchHeight, mLeft + width, pitchHeight + mPitchHeight, mPitchPaint);
                    }
                    // 还要绘制高音符号
                    if (pitch.index > 0 && pitch.octave >= 0 && pitch.note >= 0) {
                        if (high && mShowText) {
                            // The sharp bitmap sits 8 px inside the bar's left edge and above it,
                            // clear of the octave text.
                            canvas.drawBitmap(mBitmap, mLeft + 8, pitchHeight - pitchDivider - mPitchHeight * 2, mPitchPaint);
                        }
                        if (pitch.octave - 4 != 0 && mShowText) {
                            // The offset is measured from octave 4: octave 6 shows "+2", octave 3
                            // shows "-1", and octave 4 shows nothing. The text is centre-aligned
                            // near the bar's middle.
                            canvas.drawText((pitch.octave - 4) > 0 ? ("+" + Math.abs(pitch.octave - 4)) : ((pitch.octave - 4) < 0 ? ("-" + Math.abs(pitch.octave - 4)) : ""), mLeft + width / 2 - 8, pitchHeight - mPitchHeight, mPitchTextPaint);
                        }
                    }
                    // The cursor advances by the bar width plus the same gap that was reserved in
                    // the width calculation.
                    mLeft += width + pitchDivider;
                }
            }
        }
    }

    /**
     * 根据音符来绘制乐谱（item）
     *
     * @param pitches
     */
    public void setData(List<Pitch> pitches) {
        // The list is copied into this view's own list, which is reused across calls, so later
        // changes to the caller's list do not affect drawing.
        if (mPitches == null) {
            mPitches = new ArrayList<>();
        } else {
            mPitches.clear();
        }
        mPitches.addAll(pitches);

        // 通知绘制
        invalidate();
    }

    public void removePitch(Pitch pitch) {
        if (mPitches != null) {
            int position = mPitches.indexOf(pitch);
            if (position > -1) {
                // The slot is set to null rather than removed, so the indices that setPlayPosition
                // compares against stay aligned with the remaining pitches.
                mPitches.set(position, null);
            }
        }
        invalidate();
    }

    public void removePosition(int position) {
        if (mPitches != null) {
            // Like removePitch, this keeps the list length and only blanks the slot.
            mPitches.set(position, null);
        }
        invalidate();
    }

    public void setSpeed(double speed, int i) {

    }

    /**
     * 设置乐谱相关的参数
     *
     * @param itemWidth
     * @param lineHeight
     * @param dividerWidth
     * @param lineDivider
     * @param pitchHeight
     * @param lineColor
     * @param dividerColor
     * @param pitchColor
     */
    public void setItemParams(int itemWidth, int lineHeight, int dividerWidth, int lineDivider, int pitchHeight, int lineColor, int dividerColor, int pitchColor) {
        // None of these setters invalidate the view, so the new sizes appear on the next redraw.
        mItemWidth = itemWidth;
        mItemLineHeight = lineHeight;
        mItemDividerWidth = dividerWidth;
        mPitchHeight = pitchHeight;
        mLineColor = lineColor;
        mDividerColor = dividerColor;
        mPitchColor = pitchColor;
    }

    public void setItemEnabled(boolean itemEnabled) {
        mItemEnabled = itemEnabled;
    }

    public void setPlayPosition(int position) {
        // This does not invalidate; the caller must trigger a redraw to move the highlight.
        mPlayPosition = position;
    }

    public void showText(boolean show) {
        mShowText = show;
        invalidate();
    }

    public void setSkipMelody(boolean skip) {
        // Also does not invalidate; the change shows on the next draw.
        mSkipMelody = skip;
    }

    public void clearSelectedPitch() {
    }
}
