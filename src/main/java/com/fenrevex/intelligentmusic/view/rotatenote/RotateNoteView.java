/*
 * Draws a round disc whose View rotation an ObjectAnimator turns once every 5000 ms. While playing
 * it posts mEmitNote, which adds a short-lived TextView note to the MusicButtonLayout and reposts
 * itself every NOTE_INTERVAL. Each note follows a ValueAnimator over PathPoint values that moves,
 * fades and grows it for NOTE_DURATION and then removes it. startAnim and stopAnim control both
 * the disc and the note loop, and notes appear only after addImageView.
 */
package com.fenrevex.intelligentmusic.view.rotatenote;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.view.pathText.SimpleAnimatorListener;

/**
 * The music disc of a playing video. While the animation runs the disc turns and music notes float
 * up from it along curved paths through the MusicButtonLayout handed in by addImageView.
 */
public class RotateNoteView extends View {
    private static final long NOTE_INTERVAL = 1200;
    private static final long NOTE_DURATION = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ObjectAnimator mRotation;
    private MusicButtonLayout mNoteLayout;
    private boolean mPlaying;
    /**
     * Counts emitted notes: its parity picks the note's text and its value modulo 3 the bend of
     * the path.
     */
    private int mNoteCount;
    private final Runnable mEmitNote = new Runnable() {
        @Override
        public void run() {
            emitNote();
            // Reposts only while playing, so stopAnim ends the loop once it has cleared the queued
            // run.
            if (mPlaying) {
                postDelayed(this, NOTE_INTERVAL);
            }
        }
    };

    public RotateNoteView(Context context) {
        this(context, null);
    }

    public RotateNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        // Built once, so pausing and resuming keep the disc's angle.
        if (mRotation == null) {
            mRotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            mRotation.setDuration(5000);
            mRotation.setRepeatCount(ValueAnimator.INFINITE);
            mRotation.setInterpolator(new LinearInterpolator());
        }
    }

    public void addImageView(MusicButtonLayout layout) {
        mNoteLayout = layout;
    }

    public boolean isAnimationPlaying() {
        return mPlaying;
    }

    public void startAnim() {
        initView();
        mPlaying = true;
        // A paused animator resumes from where it stopped instead of starting again at 0 degrees.
        if (mRotation.isPaused()) {
            mRotation.resume();
        } else if (!mRotation.isStarted()) {
            mRotation.start();
        }
        // Clearing first keeps a second start from running two note loops; the first note comes
        // with the next pass of the message queue.
        removeCallbacks(mEmitNote);
        post(mEmitNote);
    }

    public void stopAnim() {
        mPlaying = false;
        removeCallbacks(mEmitNote);
        if (mRotation != null) {
            // Pausing leaves the disc at its current angle, and notes already rising finish their
            // paths.
            mRotation.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    private void emitNote() {
        // No note while there is no layout, before it has been laid out, or while the disc is
        // hidden; the loop keeps running meanwhile.
        if (mNoteLayout == null || mNoteLayout.getWidth() == 0 || getVisibility() != VISIBLE) {
            return;
        }
        final TextView note = new TextView(getContext());
        note.setText(mNoteCount % 2 == 0 ? "\u266A" : "\u266B");
        note.setTextColor(0xffffffff);
        note.setTextSize(16);
        // The note is added before its path is worked out, and its text size in pixels sets how
        // far from the corner it starts.
        mNoteLayout.addView(note);
        float w = mNoteLayout.getWidth(), h = mNoteLayout.getHeight();
        float size = note.getTextSize();
        // Each note leaves from the bottom right corner and bends a little differently.
        float bend = (mNoteCount++ % 3) * w / 8;
        // With a layout 160 px wide the bend is 0, 20 or 40 px for the first, second and third
        // note, so the path ends at x = 80, 60 or 40 on the top edge.
        ValueAnimator path = ValueAnimator.ofObject(new PathEvaluator(),
                PathPoint.moveTo(w - size, h - size),
                PathPoint.curveTo(w - size - bend, h * 2 / 3, w / 2 - bend, h / 2, w / 2 - bend, 0));
        path.setDuration(NOTE_DURATION);
        path.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PathPoint point = (PathPoint) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                note.setTranslationX(point.mX);
                note.setTranslationY(point.mY);
                // Over the 3000 ms the note fades from opaque to clear while growing to twice its
                // size.
                note.setAlpha(1 - fraction);
                note.setScaleX(1 + fraction);
                note.setScaleY(1 + fraction);
            }
        });
        path.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each note removes itself when its path ends; with a note every 1200 ms lasting
                // 3000 ms, up to three are in flight at once.
                mNoteLayout.removeView(note);
            }
        });
        path.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 48 dp square when the parent leaves the size open.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The disc fills the smaller side, and the inner circle has half its radius.
        float r = Math.min(cx, cy);
        mPaint.setColor(0xff212121);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(0xff7b68ee);
        canvas.drawCircle(cx, cy, r / 2, mPaint);
        // An off-centre dot makes the turning visible.
        mPaint.setColor(0xffffffff);
        canvas.drawCircle(cx, cy - r * 3 / 4, r / 10, mPaint);
    }
}
