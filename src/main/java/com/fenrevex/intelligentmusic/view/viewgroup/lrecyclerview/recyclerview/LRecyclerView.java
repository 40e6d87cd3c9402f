/*
 * Wraps its rows, through LRecyclerViewAdapter, in a resizable refresh header and a hint footer,
 * and drives both from touches and scroll state. During a pull at the top, onTouchEvent grows the
 * header's layout height. On release it either starts a refresh, animating the header to
 * mRefreshDist, or collapses the header. When scrolling stops with the footer in view, it starts a
 * load. The flags mRefreshing, mLoadingMore and mNoMore gate the callbacks: each fires only while
 * its flag is clear, and refreshComplete or setNoMore reset them.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.viewgroup.ScrollRecyclerView;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnLoadMoreListener;
import com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.interfaces.OnRefreshListener;

/**
 * RecyclerView with pull-to-refresh and load-more, used with an LRecyclerViewAdapter. Pulled down
 * at its top past the refresh header, or through refresh(), it calls OnRefreshListener; coming to
 * rest at its last row, it shows the loading footer and calls OnLoadMoreListener. Either ends
 * with refreshComplete(); setNoMore(true) shows the no-more hint and stops loading more. The
 * refresh header is always row 0, so list positions run one ahead of the wrapped adapter's.
 */
public class LRecyclerView extends ScrollRecyclerView {

    // Finger travel per pixel of header growth.
    private static final float DRAG_RATE = 2f;

    /**
     * The header's layout height is its pull height, kept at 1 px or more.
     */
    private final HintView mRefreshHeader;
    private final HintView mFooter;
    /**
     * 60 dp in pixels (120 px at density 2). A pull must reach this height to refresh, and a
     * running refresh holds the header at it.
     */
    private final int mRefreshDist;
    /**
     * Null until setAdapter(LRecyclerViewAdapter) is called; pulls and loads both require it.
     */
    private LRecyclerViewAdapter mWrapAdapter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private LScrollListener mLScrollListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    /**
     * Screen y of the last touch event, or -1 between gestures.
     */
    private float mLastY = -1;
    private String mLoadingHint;
    private String mNoMoreHint;
    /**
     * The running height animation, cancelled before a new one starts so that two animations never
     * compete.
     */
    private ValueAnimator mHeaderAnimator;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshDist = (int) (60 * context.getResources().getDisplayMetrics().density);
        mRefreshHeader = new HintView(context);
        // Starts at the collapsed height of 1, which setHeaderHeight never goes below.
        mRefreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mFooter = new HintView(context);
        mFooter.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadingHint = context.getString(R.string.loading_more);
        mNoMoreHint = context.getString(R.string.no_more_data);
        mRefreshHeader.show(false, null);
        mFooter.show(false, null);
    }

    /**
     * Hands the header and footer to the adapter before attaching it, so the first layout already
     * includes them. Only this overload sets mWrapAdapter; with the inherited setAdapter, pulls
     * and loads stay off.
     */
    public void setAdapter(LRecyclerViewAdapter adapter) {
        mWrapAdapter = adapter;
        adapter.setRefreshHeader(mRefreshHeader);
        adapter.setFooterView(mFooter);
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        // Turning loads off also drops a running load's state and hides the footer.
        if (!enabled) {
            mLoadingMore = false;
            mFooter.show(false, null);
        }
    }

    /**
     * Styles name spinner animations; the plain footer draws the one system spinner for all.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * Hints the footer shows while loading and when nothing is left. No caller reports a network
     * error to the list, so the third hint is never shown.
     */
    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        mLoadingHint = loading;
        mNoMoreHint = noMore;
    }

    /**
     * Colour resources of the footer's spinner, hint text and background.
     */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mFooter.setColors(indicatorColor, hintColor, backgroundColor);
    }

    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mRefreshHeader.setColors(indicatorColor, hintColor, backgroundColor);
    }

    public void setNoMore(boolean noMore) {
        // Also ends any running load. The footer shows the no-more hint without a spinner, and
        // only while loads are enabled.
        mLoadingMore = false;
        mNoMore = noMore;
        mFooter.show(false, noMore && mLoadMoreEnabled ? mNoMoreHint : null);
    }

    /**
     * Shows the refresh header at the top and calls the refresh listener, as a pull would.
     */
    public void refresh() {
        if (mPullRefreshEnabled && mRefreshListener != null && !mRefreshing) {
            // Scrolls to row 0 first, so the growing header is in view.
            scrollToPosition(0);
            startRefresh();
        }
    }

    /**
     * Ends a running refresh (the header slides away) and a running load (the footer hides).
     */
    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            // Animates to 0, which setHeaderHeight turns into the 1 px collapsed row.
            animateHeaderTo(0);
        }
        if (mLoadingMore) {
            mLoadingMore = false;
            // The footer keeps the no-more hint if setNoMore(true) came first.
            mFooter.show(false, mNoMore && mLoadMoreEnabled ? mNoMoreHint : null);
        }
    }

    private void startRefresh() {
        // The flag and the animation are set before the listener runs, so a listener that calls
        // refreshComplete inside onRefresh still collapses the header.
        mRefreshing = true;
        mRefreshHeader.show(true, getContext().getString(R.string.refreshing));
        animateHeaderTo(mRefreshDist);
        mRefreshListener.onRefresh();
    }

    private int getHeaderHeight() {
        return mRefreshHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mRefreshHeader.getLayoutParams();
        // Never below 1, so pushing the header up past closed, or animating it to 0, leaves a 1 px
        // row.
        params.height = Math.max(1, height);
        mRefreshHeader.setLayoutParams(params);
    }

    private void animateHeaderTo(int height) {
        if (mHeaderAnimator != null) {
            // Cancelling leaves the height where it stopped, and the new animation starts from
            // there.
            mHeaderAnimator.cancel();
        }
        // Starting from the current height lets a release mid-pull animate from wherever the
        // finger left the header.
        mHeaderAnimator = ValueAnimator.ofInt(getHeaderHeight(), height);
        mHeaderAnimator.setDuration(200);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((int) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Pulls are off during a refresh, and also without the wrapped adapter or a refresh
        // listener.
        boolean canPull = mPullRefreshEnabled && mRefreshListener != null && !mRefreshing && mWrapAdapter != null;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // getRawY is in screen coordinates, so it does not change as the list and header
                // move.
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture whose down this method did not see takes its baseline from the first
                // move, which then moves nothing.
                if (mLastY == -1) {
                    mLastY = e.getRawY();
                }
                // Example: a 40 px pull grows the header by 20 px.
                float dy = (e.getRawY() - mLastY) / DRAG_RATE;
                mLastY = e.getRawY();
                // Acts only when the list cannot scroll further up. It grows the header on a
                // downward pull, or, once the header is open, lets an upward push shrink it.
                if (canPull && !canScrollVertically(-1) && (dy > 0 || getHeaderHeight() > 1)) {
                    setHeaderHeight((int) (getHeaderHeight() + dy));
                    // The hint switches to release-to-refresh once the height reaches
                    // mRefreshDist.
                    mRefreshHeader.show(false, getContext().getString(
                            getHeaderHeight() >= mRefreshDist ? R.string.release_to_refresh : R.string.pull_to_refresh));
                    // While the header is open the move is consumed and the list does not scroll.
                    // Once the header is back to 1 px, moves fall through to normal scrolling.
                    if (getHeaderHeight() > 1) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // A release with the header open refreshes if it reached mRefreshDist and
                // collapses otherwise. With the header closed, a release does nothing here.
                if (canPull && getHeaderHeight() > 1) {
                    if (getHeaderHeight() >= mRefreshDist) {
                        startRefresh();
                    } else {
                        animateHeaderTo(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mLScrollListener != null) {
            // A positive dy means the content moved toward later rows.
            if (dy > 0) {
                mLScrollListener.onScrollDown();
            } else if (dy < 0) {
                mLScrollListener.onScrollUp();
            }
            // Like ScrollRecyclerView's own listener, this gets the totals scrolled so far.
            mLScrollListener.onScrolled(getScrolledXDistance(), getScrolledYDistance());
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mLScrollListener != null) {
            // Every state change is forwarded, before the load-more check.
            mLScrollListener.onScrollStateChanged(state);
        }
        // A load starts only at rest, under a LinearLayoutManager, and when no load, refresh or
        // no-more state blocks it.
        if (state == SCROLL_STATE_IDLE && mLoadMoreEnabled && mLoadMoreListener != null
                && !mLoadingMore && !mNoMore && !mRefreshing && mWrapAdapter != null
                && getLayoutManager() instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            int count = mWrapAdapter.getItemCount();
            // Only a list whose last shown row is the footer, after at least one item, loads more.
            if (last >= count - 1 && mWrapAdapter.isContent(count - 2)) {
                // The flag and footer are set before the listener, so a refreshComplete call
                // inside onLoadMore clears them again.
                mLoadingMore = true;
                mFooter.show(true, mLoadingHint);
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    public interface LScrollListener {

        /**
         * The list moved back toward its first row.
         */
        void onScrollUp();

        /**
         * The list moved on toward its last row.
         */
        void onScrollDown();

        /**
         * Called on every scroll with the total distances scrolled so far.
         */
        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    /**
     * Refresh header and load-more footer: a spinner and a hint in one centered row, one pixel
     * high while it shows neither, so that the list still counts it as shown at its top or end.
     */
    private static class HintView extends LinearLayout {

        private final ProgressBar mProgress;
        private final TextView mHint;

        HintView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // Matches the 1 px collapsed height of the header.
            setMinimumHeight(1);
            // 8 dp in pixels. The spinner is 24 dp square, with an 8 dp gap before the hint.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            mProgress = new ProgressBar(context);
            LayoutParams params = new LayoutParams(padding * 3, padding * 3);
            params.rightMargin = padding;
            addView(mProgress, params);
            mHint = new TextView(context);
            mHint.setPadding(0, padding, 0, padding);
            mHint.setTextColor(getResources().getColor(R.color.pull_hint_text));
            addView(mHint);
        }

        /**
         * A null hint hides the text. show(false, null) leaves an empty row, which the minimum
         * height keeps at 1 px.
         */
        void show(boolean progress, String hint) {
            mProgress.setVisibility(progress ? VISIBLE : GONE);
            mHint.setVisibility(hint != null ? VISIBLE : GONE);
            mHint.setText(hint);
        }

        void setColors(int indicatorColor, int hintColor, int backgroundColor) {
            // The arguments are colour resource ids, resolved here. SRC_IN keeps the spinner's
            // shape and replaces its colour.
            Drawable spinner = mProgress.getIndeterminateDrawable();
            if (spinner != null) {
                spinner.setColorFilter(getResources().getColor(indicatorColor), PorterDuff.Mode.SRC_IN);
            }
            mHint.setTextColor(getResources().getColor(hintColor));
            setBackgroundColor(getResources().getColor(backgroundColor));
        }
    }
}
