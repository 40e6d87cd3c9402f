/*
 * onDraw layers three things: a translucent dark disc filling the view's smaller side, the
 * circular image from CircleImageView, then the text on top. setText and setTextColorResource only
 * change the string or the paint and redraw.
 */
package com.fenrevex.intelligentmusic.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round image, on a dark disc, with a line of text drawn centred on it, such as a countdown
 * number.
 */
public class CircleTextImageView extends CircleImageView {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public CircleTextImageView(Context context) {
        this(context, null);
    }

    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xffffffff);
        mCirclePaint.setColor(0x99000000);
    }

    public void setText(String text) {
        // null becomes an empty string, so drawText always gets a string.
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColorResource(int resId) {
        mTextPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dark disc stands behind the image, so the text stays readable without one.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mCirclePaint);
        super.onDraw(canvas);
        // Text size follows the view, at half its smaller side: 32 px on a 64 px view.
        mTextPaint.setTextSize(Math.min(getWidth(), getHeight()) / 2f);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so this baseline centres the glyphs vertically: with height 100,
        // ascent -40 and descent 10, the baseline is 50 + 15 = 65.
        canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
