/*
 * Runs pull-to-refresh and pull-to-load-more as a state machine over two offsets.
 * dispatchTouchEvent divides finger movement by RATIO and feeds it to pull, which moves mPullDownY
 * or mPullUpY and switches between INIT and a RELEASE state at the 60dp threshold. On release,
 * release starts REFRESHING or LOADING, calls the listener, and animateTo slides the offsets to
 * their resting values. onLayout places the content, the header above it and the footer below it
 * by the summed offset. The owner must then call refreshFinish or loadmoreFinish, which sets DONE;
 * after RESULT_SHOW_TIME the view slides back and returns to INIT.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;

/**
 * Holds one scrolling view (its first child). Pulled down past the refresh distance while that
 * view is at its top, it shows a refreshing header and calls OnPullListener.onRefresh; pulled up
 * while the view is at its end, it shows a loading footer and calls onLoadMore. The header or
 * footer shows the result passed to refreshFinish or loadmoreFinish (SUCCEED or FAIL) and then
 * slides away.
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * Result codes for refreshFinish and loadmoreFinish; any value other than SUCCEED shows the
     * failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * INIT and DONE are shared by both directions. pull refuses to start a pull down during
     * LOADING or a pull up during REFRESHING, so a refresh and a load never run together.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    // Finger travel per pixel of pull, so the pull feels heavier than a scroll.
    private static final float RATIO = 2f;
    /**
     * Milliseconds the result text stays in view before sliding away.
     */
    private static final int RESULT_SHOW_TIME = 500;

    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * Threshold for both pulls, and the height of both the header and the footer: 60dp, for
     * example 180px at density 3.
     */
    private final int mRefreshDist;
    private final int mLoadMoreDist;
    private View mContent;
    private OnPullListener mListener;
    private int mState = INIT;
    private boolean mCanPullDown = true;
    private boolean mCanPullUp = true;
    // Offset of the content: positive while pulled down, negative while pulled up.
    private float mPullDownY;
    /**
     * Offset of the content while pulled up, so it is zero or negative. pull starts either
     * direction only while the other offset is zero.
     */
    private float mPullUpY;
    /**
     * Y of the previous event, so each move applies only the distance travelled since then.
     */
    private float mLastY;
    /**
     * True for a single ACTION_MOVE; that move only resets mLastY.
     */
    private boolean mIgnoreMove;
    /**
     * The last slide started by animateTo. A new touch cancels it so the finger takes over from
     * the current offset.
     */
    private ValueAnimator mAnimator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshDist = (int) (60 * context.getResources().getDisplayMetrics().density);
        mLoadMoreDist = mRefreshDist;
        mHeader = createHint(context, mRefreshDist);
        mFooter = createHint(context, mLoadMoreDist);
    }

    private TextView createHint(Context context, int height) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(getResources().getColor(R.color.pull_hint_text));
        hint.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return hint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child from the layout file is the content. The header and footer are added
        // after it, so FrameLayout draws them on top. Without a child, canPullDown and canPullUp
        // stay false.
        mContent = getChildCount() > 0 ? getChildAt(0) : null;
        addView(mHeader);
        addView(mFooter);
        setState(INIT);
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        mCanPullDown = enable;
    }

    public void setPullUpEnable(boolean enable) {
        mCanPullUp = enable;
    }

    /**
     * Ends a refresh with SUCCEED or FAIL. Does nothing unless a refresh is running.
     */
    public void refreshFinish(int refreshResult) {
        if (mState == REFRESHING) {
            mHeader.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
            finish();
        }
    }

    /**
     * Ends a load with SUCCEED or FAIL. Does nothing unless a load is running.
     */
    public void loadmoreFinish(int loadResult) {
        if (mState == LOADING) {
            mFooter.setText(loadResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
            finish();
        }
    }

    private void finish() {
        // While in DONE, pull still moves the offsets but never changes the state, so the result
        // text stays until the slide back resets to INIT.
        mState = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The state may have left DONE during the delay, for example when a touch released
                // in the meantime already slid back to INIT. In that case nothing is done.
                if (mState == DONE) {
                    animateTo(0, 0);
                }
            }
        }, RESULT_SHOW_TIME);
    }

    /**
     * DONE has no case, so the result text set by refreshFinish or loadmoreFinish is kept.
     */
    private void setState(int state) {
        mState = state;
        switch (state) {
            case INIT:
                mHeader.setText(R.string.pull_to_refresh);
                mFooter.setText(R.string.pullup_to_load);
                break;
            case RELEASE_TO_REFRESH:
                mHeader.setText(R.string.release_to_refresh);
                break;
            case REFRESHING:
                mHeader.setText(R.string.refreshing);
                break;
            case RELEASE_TO_LOAD:
                mFooter.setText(R.string.release_to_load);
                break;
            case LOADING:
                mFooter.setText(R.string.loading_more);
                break;
        }
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) is false once the content is scrolled to its top; (1) is false
        // at its end.
        return mCanPullDown && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mCanPullUp && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mIgnoreMove = false;
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger would make the first move jump; skip it.
                mIgnoreMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIgnoreMove) {
                    mIgnoreMove = false;
                } else {
                    // Example: a 30px finger move with RATIO 2 pulls 15px.
                    float dy = (ev.getY() - mLastY) / RATIO;
                    boolean pulling = pull(dy);
                    // pull also returns true when clamping leaves the offset at 0; the sum check
                    // lets such an event reach the content uncancelled.
                    if (pulling && Math.abs(mPullDownY + mPullUpY) > 0) {
                        // The content must not scroll or click while it is being pulled.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                // Updated even for an ignored move, so that event becomes the new baseline.
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        // Children always get the event, possibly turned into a cancel. Returning true keeps the
        // rest of the gesture coming here even if no child takes it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Moves the content by dy if it may be pulled that way; true while a pull is going on.
     */
    private boolean pull(float dy) {
        // A pull down keeps going once started, even with negative dy, until the offset clamps to
        // 0. Example: at mPullDownY 10 and dy -15 the offset becomes 0. A new pull down needs the
        // content at its top, no pull up and no load running.
        if (mPullDownY > 0 || (dy > 0 && mPullUpY == 0 && mState != LOADING && canPullDown())) {
            mPullDownY = Math.max(0, mPullDownY + dy);
            if (mState == INIT || mState == RELEASE_TO_REFRESH) {
                // Crossing the threshold in either direction switches the hint. REFRESHING and
                // DONE are left as they are.
                setState(mPullDownY >= mRefreshDist ? RELEASE_TO_REFRESH : INIT);
            }
        } else if (mPullUpY < 0 || (dy < 0 && mPullDownY == 0 && mState != REFRESHING && canPullUp())) {
            // Mirror of the pull down: the offset is clamped to 0 or below, and it must reach
            // -mLoadMoreDist to arm a load.
            mPullUpY = Math.min(0, mPullUpY + dy);
            if (mState == INIT || mState == RELEASE_TO_LOAD) {
                setState(-mPullUpY >= mLoadMoreDist ? RELEASE_TO_LOAD : INIT);
            }
        } else {
            return false;
        }
        // onLayout reads the offsets, so a new layout pass is what moves the views.
        requestLayout();
        return true;
    }

    private void release() {
        // Example with mRefreshDist 180: released at 200px, the state is RELEASE_TO_REFRESH, so it
        // becomes REFRESHING and slides to 180. Released at 120px, the state is INIT and it slides
        // to 0.
        if (mState == RELEASE_TO_REFRESH) {
            setState(REFRESHING);
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (mState == RELEASE_TO_LOAD) {
            setState(LOADING);
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        }
        // A running refresh or load keeps its header or footer in sight until it finishes.
        animateTo(mState == REFRESHING ? mRefreshDist : 0, mState == LOADING ? -mLoadMoreDist : 0);
    }

    private void animateTo(final float pullDownY, final float pullUpY) {
        // Already at the target, so no animator runs. DONE must therefore return to INIT here,
        // since no animation end will do it.
        if (mPullDownY == pullDownY && mPullUpY == pullUpY) {
            if (mState == DONE) {
                setState(INIT);
            }
            return;
        }
        final float startDown = mPullDownY;
        final float startUp = mPullUpY;
        // f runs from 0 to 1, and each offset moves that fraction of the way from its start.
        // Example: from 180 to 0, f 0.5 gives 90.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                mPullDownY = startDown + (pullDownY - startDown) * f;
                mPullUpY = startUp + (pullUpY - startUp) * f;
                // INIT is set only at the end of the slide, so the result text stays while the
                // views move.
                if (f >= 1f && mState == DONE) {
                    setState(INIT);
                }
                requestLayout();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Summed offset, for example 90 while pulled down 90px or -90 while pulled up 90px. Every
        // child except the header and footer moves by it.
        int offset = (int) (mPullDownY + mPullUpY);
        int width = right - left;
        int contentBottom = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader || child == mFooter || child.getVisibility() == GONE) {
                continue;
            }
            int childTop = getPaddingTop() + offset;
            child.layout(getPaddingLeft(), childTop, getPaddingLeft() + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            if (child == mContent) {
                contentBottom = child.getBottom();
            }
        }
        // The header sits directly above the content's top edge, so more of it comes into view as
        // the offset grows. At offset 0 it lies entirely above the layout's top.
        mHeader.layout(0, offset - mHeader.getMeasuredHeight(), width, offset);
        // The footer sits directly below the content. Without content, it starts at the offset.
        mFooter.layout(0, contentBottom, width, contentBottom + mFooter.getMeasuredHeight());
    }

    /**
     * Each call must later be answered with refreshFinish or loadmoreFinish, or the header or
     * footer stays out in the REFRESHING or LOADING state.
     */
    public interface OnPullListener {

        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
