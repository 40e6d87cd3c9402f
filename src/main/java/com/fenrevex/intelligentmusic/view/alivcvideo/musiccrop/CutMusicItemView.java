/*
 * Draws one vertical rounded bar of a waveform-like strip used for music cropping. The bar's
 * height comes from a fixed table of multipliers indexed by the item's position, so neighbouring
 * items get varied heights that repeat every 35 items. Its colour depends on type and progress:
 * type 0 paints the background colour, and any other type blends the three progress colours as
 * progress runs from 0 to 1. Callers set index, type and progress, then call refresh to redraw.
 */
package com.fenrevex.intelligentmusic.view.alivcvideo.musiccrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;

public class CutMusicItemView extends View {
    /**
     * Stroke width of the bar; init replaces the starting 3 with the pixel value of 3dp.
     */
    private double width = 3;
    private static final int DEFAULT_WIDTH = 3;
    /**
     * Holds a dimension resource id, not a size; init resolves it into height.
     */
    private static final int DEFAULT_HEIGHT = R.dimen.cut_music_item_height;
    private double height;

    private float myHeight;

    private float heightT;
    private float progressHeight;
    /**
     * Left offset of the bar, set in init to a quarter of the stroke width.
     */
    private float margin;
    private int mIndex;

    private int mBackgroundColor;
    private int mPlayColor1;
    private int mPlayColor2;
    private int mPlayColor3;

    private Paint mGrayPaint;

    /**
     * Position of this bar within the visible span, expected in 0..1; outside that range a played
     * bar falls back to the background colour.
     */
    private float mProgress;
    private Paint mPaint;

    //所有波的高度 倍数
    private double[] diffWidth = {0.2, 0.5, 1, 0.8, 0.6, 0.4, 0.8, 0.5, 0.2, 0.4, 0.6, 0.4, 0.5, 0.6, 0.7, 1, 0.8, 0.2, 0.4, 0.8, 0.4, 0.2, 0.5, 0.6, 0.2, 0.3, 0.54, 1, 0.8, 0.6, 0.3, 0.6, 0.4, 0.2, 0.4};

    /**
     * 0 means unplayed and drawn in the background colour; any other value uses the progress
     * gradient.
     */
    int type = 0;

    public CutMusicItemView(Context context) {
        super(context);
        init();
    }

    public CutMusicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        width = 3;
        width = PhoneUtil.dp2px(getContext(), (float) width);
        height = getResources().getDimension(DEFAULT_HEIGHT);
        margin = (float) (width / 4);
        mBackgroundColor = getResources().getColor(R.color.music_crop_background);
        mPlayColor1 = getResources().getColor(R.color.music_crop_progress_1);
        mPlayColor2 = getResources().getColor(R.color.music_crop_progress_2);
        mPlayColor3 = getResources().getColor(R.color.music_crop_progress_3);
        if (mGrayPaint == null) {
            mGrayPaint = new Paint();
            mGrayPaint.setColor(mBackgroundColor);
            mGrayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mGrayPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        mGrayPaint.setStrokeWidth((float) width);

        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(mBackgroundColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        mPaint.setStrokeWidth((float) width);
    }


    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBackgroundColor <= 0) {
            mBackgroundColor = getResources().getColor(R.color.music_crop_background);
        }
        if (mPlayColor1 <= 0) {
            mPlayColor1 = getResources().getColor(R.color.music_crop_progress_1);
        }
        if (mPlayColor2 <= 0) {
            mPlayColor2 = getResources().getColor(R.color.music_crop_progress_2);
        }
        if (mPlayColor3 <= 0) {
            mPlayColor3 = getResources().getColor(R.color.music_crop_progress_3);
        }

        //type = 0时，画背景色
        if (type == 0) {
            mPaint.setColor(mBackgroundColor);
        } else {
            if (mProgress < 0 || mProgress > 1) {
                mPaint.setColor(mBackgroundColor);
            } else if (mProgress < 0.5) {
                mPaint.setColor(ColorUtils.blendARGB(mPlayColor1, mPlayColor2, mProgress * 2));
            } else {
                // From halfway on, blend colour 3 toward colour 2 with ratio (1 - progress) * 2,
                // so progress 0.5 gives pure colour 2 and progress 1 gives pure colour 3,
                // continuing the gradient from the first branch.
                mPaint.setColor(ColorUtils.blendARGB(mPlayColor3, mPlayColor2, (1 - mProgress) * 2));
            }
        }

        drawProgressHeight(canvas, progressHeight);
    }

    private void drawProgressHeight(Canvas canvas, float progressHeight) {
        // Bar length is height times the table entry, and the top y is height minus that length,
        // but never less than one stroke width from the top. For example, with height 40px, entry
        // 1 and width 9px, the top is max(0, 9) = 9.
        myHeight = (float) (height * diffWidth[(mIndex % diffWidth.length)]);
        heightT = (float) Math.max(height - myHeight, width);
        myHeight = (float) (height - heightT);
        // x is margin + width / 2, so the stroke's left edge sits at margin; the line runs from
        // the computed top down to the view's bottom at height.
        canvas.drawLine(
                (float) (margin + width / 2),
                heightT,
                (float) (margin + width / 2),
                (float) (height),
                mPaint
        );
    }

    public void setProgress(float mProgress) {
        this.mProgress = mProgress;
    }

    /**
     * Schedules onDraw so that a new index, type or progress is shown.
     */
    public void refresh() {
        invalidate();
    }
}
