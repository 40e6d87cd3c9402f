/*
 * Turns a horizontal scroll view holding a menu and a content view into a slide-open menu. The
 * menu is "open" at scrollX equal to the menu width and closed at scrollX 0. Touch events run
 * through dispatchTouchEvent, which records the down X, then onInterceptTouchEvent, which decides
 * whether a drag is horizontal, then onTouchEvent. On finger-up, onTouchEvent picks open or close
 * from the fling speed or the scroll position. It then posts a message to the handler, which waits
 * for the scroll to settle before snapping. Snapping uses a private Scroller that computeScroll
 * advances frame by frame.
 */
package com.fenrevex.intelligentmusic.view.viewgroup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * setMenu and setContent must both be called before onMeasure sizes anything, because it skips all
 * sizing while either view is null.
 */
public class SlidingHorizontalScrollView extends HorizontalScrollView {
    private static final int MSG_OPEN_MENU = 0;
    private static final int MSG_CLOSE_MENU = 1;
    /**
     * Milliseconds between the handler's checks of whether the scroll position has stopped
     * changing.
     */
    private static final int DURATION_DELAY_MSG = 5;
    private View content;
    private View menu;
    private boolean isOpen;
    private int screenWidth;
    private int menuWidth;
    private boolean mCanOpen = true; //当前是否可以打开菜单
    private float downX;
    /**
     * Scroll position seen at the handler's previous check; the handler reads and writes it to
     * detect that scrolling has settled.
     */
    private int lastX = 0;
    private MyHandler mHandler;
    private List<View> mIgnoreViews;
    private int mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private OnMenuChangeListener mListener;

    public SlidingHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public SlidingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Holds the view only weakly, so queued delayed messages do not keep a detached view alive.
     */
    private static final class MyHandler extends Handler {
        private WeakReference<SlidingHorizontalScrollView> weakReference;

        public MyHandler(SlidingHorizontalScrollView menuHorizontalScrollView) {
            weakReference = new WeakReference<>(menuHorizontalScrollView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (weakReference != null && weakReference.get() != null) {
                SlidingHorizontalScrollView menuHorizontalScrollView = weakReference.get();
                // Snaps only once two checks DURATION_DELAY_MSG apart see the same scrollX, so the
                // base fling finishes first. Example: lastX 0 and scrollX 400 re-posts and stores
                // 400; if the next check still sees 400, the menu opens or closes.
                if (menuHorizontalScrollView.lastX == menuHorizontalScrollView.getScrollX()) {
                    if (msg.what == MSG_OPEN_MENU) {
                        menuHorizontalScrollView.openMenu();
                    } else {
                        menuHorizontalScrollView.closeMenu();
                    }
                } else {
                    sendMessageDelayed(
                            this.obtainMessage(msg.what),
                            DURATION_DELAY_MSG);
                    menuHorizontalScrollView.lastX = menuHorizontalScrollView.getScrollX();
                }
            }
        }
    }


    /**
     * 滑动状态变化 的 监听器
     */
    public interface OnMenuChangeListener {
        void onMenuChange(boolean isOpen);

        /**
         * 每次MotionEvent都回调一次
         *
         * @param action MotionEvent.ACTION_*
         * @param x      touch点横坐标
         * @param y      touch点竖坐标
         */
        void onTouch(int action, float x, float y);
    }

    /**
     * 一些初始化的工作
     *
     * @param context 上下文环境
     */
    public void init(Context context) {
        //得到屏幕的宽度
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The screen width in pixels becomes the default menu width and the fixed content width in
        // onMeasure.
        screenWidth = outMetrics.widthPixels;

        // The system touch slop sets the distance onInterceptTouchEvent needs before it judges a
        // drag's direction.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mScroller = new Scroller(context);/**滚动到制定的位置**/
        mHandler = new MyHandler(this);/**Handler**/
        setSmoothScrollingEnabled(true);/**设置是否可以滑动**/
    }

    /**
     * 这里方便设置menuView，如果不setContent，那么该对象就没有意义了
     *
     * @param menu
     */
    public void setMenu(View menu) {
        this.menu = menu;
    }

    /**
     * 内容View
     *
     * @param content
     */
    public void setContent(View content) {
        this.content = content;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Any change in size or position scrolls back to 0 and reports the menu as closed to the
        // listener.
        if (changed) {
            closeMenu();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (menu != null && content != null) {
            ViewGroup.LayoutParams menuLP = menu.getLayoutParams();
            ViewGroup.LayoutParams contentLP = content.getLayoutParams();
            // Only an explicit pixel width counts; MATCH_PARENT and WRAP_CONTENT are negative, so
            // they fall back to the screen width. The changed params are written after
            // super.onMeasure has run, so they apply from the next measure pass.
            if (menuLP.width > 0) {
                menuWidth = menuLP.width;
            } else {
                menuWidth = screenWidth;
                menuLP.width = screenWidth;
            }
            contentLP.width = screenWidth;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // downX is kept so that onTouchEvent can compare the finger-up X with it to get the fling
        // direction.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        if (mListener != null) {
            // The listener sees every event, including ones that ignored views or a disabled state
            // later reject.
            mListener.onTouch(ev.getAction(), ev.getX(), ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch inside any registered ignore view is refused outright, so it is neither tracked
        // nor scrolled.
        if (mIgnoreViews != null) {
            for (View v : mIgnoreViews) {
                if (v != null) {
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    boolean intercept = isTouchPointInView(v, x, y);
                    if (intercept) {
                        return false;
                    }
                }
            }
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        if (mCanOpen) {
            int accX;
            int action;
            action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1, 0.01f);
                    // Velocities read below come from this call, in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    accX = getScrollX();
                    /* 如果是进行抛的动作 */
                    if (Math.abs(velocityTracker.getXVelocity()) > 1500) {
                        if (ev.getX() > downX) {
                            mHandler.sendMessageDelayed(
                                    mHandler.obtainMessage(MSG_CLOSE_MENU),
                                    DURATION_DELAY_MSG);
                        } else {
                            mHandler.sendMessageDelayed(
                                    mHandler.obtainMessage(MSG_OPEN_MENU),
                                    DURATION_DELAY_MSG);
                        }

                    } else {
                        // A slow release decides by position. Example: menuWidth 800 opens at
                        // scrollX 450 (at least 400) and closes at 350. A menuWidth of 0 always
                        // closes.
                        if (menuWidth > 0 && accX >= menuWidth / 2) {
                            mHandler.sendMessageDelayed(
                                    mHandler.obtainMessage(MSG_OPEN_MENU),
                                    DURATION_DELAY_MSG);
                        } else {
                            mHandler.sendMessageDelayed(
                                    mHandler.obtainMessage(MSG_CLOSE_MENU),
                                    DURATION_DELAY_MSG);
                        }
                    }
            }
            // The base class still gets the event, so its own scrolling and fling run before the
            // delayed snap takes over.
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public void fling(int velocityX) {
        // Doubles the fling speed, so 2000 px/s flings as 4000 px/s.
        velocityX *= 2;
        super.fling(velocityX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /* 不允许打开,那么也就是不允许触摸 */
        if (!mCanOpen) {
            return false;
        }

        try {
            float currentMotionX = event.getX();
            float currentMotionY = event.getY();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = currentMotionX;
                    mLastMotionY = currentMotionY;
                    // A tap outside the menu while the menu is open closes it at once.
                    if (!isTouchPointInView(menu, (int) currentMotionX, (int) currentMotionY) && isOpen()) {
                        closeMenu();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int deltaX = (int) Math.abs(currentMotionX - mLastMotionX);
                    final int deltaY = (int) Math.abs(currentMotionY - mLastMotionY);
                    // Squared distances are compared, so no square root is needed; the move counts
                    // only beyond the touch slop.
                    final boolean xMoved = deltaX * deltaX + deltaY * deltaY > mTouchSlop * mTouchSlop;
                    if (xMoved) {
                        // Scroll if the user moved far enough along the X axis
                        return deltaX > deltaY * 4;
                    }
                    break;
            }
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // An IllegalArgumentException from the base handling gives up on interception for this
            // event.
            return false;
        }

    }

    /**
     * The scroll starts after duration ms and lasts duration ms, so it takes twice duration in
     * total. isOpen and the listener change at once, before any movement.
     */
    public void closeMenu(final int duration) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                smoothScrollToSlow(0, 0, duration);
            }
        };
        postDelayed(runnable, duration);
        isOpen = false;
        if (mListener != null) {
            mListener.onMenuChange(false);
        }
    }

    public void closeMenu() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                smoothScrollToSlow(0, 0, 300);
            }
        };
        // post defers the 300 ms scroll to a later turn of the UI loop, which lets a layout in
        // progress finish first.
        post(runnable);
        isOpen = false;
        if (mListener != null) {
            mListener.onMenuChange(false);
        }
    }

    /**
     * Has the same timing as closeMenu(int): a delay of duration, then a scroll of duration to
     * menuWidth.
     */
    public void openMenu(final int duration) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                smoothScrollToSlow(menuWidth, 0, duration);
            }
        };
        postDelayed(runnable, duration);
        isOpen = true;
        if (mListener != null) {
            mListener.onMenuChange(true);
        }
    }

    public void openMenu() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                smoothScrollToSlow(menuWidth, 0, 300);
            }
        };
        post(runnable);
        isOpen = true;
        if (mListener != null) {
            mListener.onMenuChange(true);
        }
    }

    /**
     * 打开menu菜单，如果当前菜单是关闭，那么就打开；如果是打开那么关闭
     */
    public void toggle() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    /**
     * 获取当前菜单状态
     */
    public boolean isOpen() {
        return isOpen;
    }

    public boolean isOpening() {
        // True only strictly between closed and open, as during a drag or a snap; both end
        // positions give false.
        return getScrollX() > 0 && getScrollX() < menuWidth;
    }

    /**
     * @param isAllow 为true即可启动 菜单打开
     * @brief 设置滑动的允许
     */
    public void setCanOpen(boolean isAllow) {
        mCanOpen = isAllow;
    }

    /**
     * @return boolean
     * @brief 滑动是否允许
     */
    public boolean canOpen() {
        return mCanOpen;
    }

    /**
     * Touch coordinates are relative to this view, so adding this view's screen offset moves them
     * onto the screen coordinates of the target. Example: this view at (0,100) and touch (50,20)
     * gives (50,120). Edges count as inside, and the bounds use the measured size.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int[] self = new int[2];
        getLocationOnScreen(self);
        x += self[0];
        y += self[1];
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    public void addIgnoreView(View view) {
        if (mIgnoreViews == null) {
            mIgnoreViews = new ArrayList<View>();
        }
        // A view is added only if it is not already in the list.
        if (!mIgnoreViews.contains(view)) {
            mIgnoreViews.add(view);
        }
    }

    public void setOnMenuChangeListener(OnMenuChangeListener listener) {
        mListener = listener;
    }

    public void smoothScrollToSlow(int x, int y, int duration) {
        // Converts the target into a distance from the current position. Example: scrollX 200 to x
        // 800 gives dx 600.
        smoothScrollBySlow(x - getScrollX(), y - getScrollY(), duration);
    }

    public void smoothScrollBySlow(int dx, int dy, int duration) {
        final int sx = getScrollX();
        final int sy = getScrollY();
        // Uses this class's own Scroller rather than the base smooth scroll, so the duration can
        // be set.
        mScroller.startScroll(sx, sy, dx, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // On each frame it applies the Scroller's position and asks for another draw until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        // Runs after this class's own scroll step, so the base class can still carry on its own
        // fling.
        super.computeScroll();
    }
}
