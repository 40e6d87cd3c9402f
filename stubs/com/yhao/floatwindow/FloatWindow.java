// Small working replacement of the FloatWindow library for this app: a view shown through
// WindowManager over the app's activities, kept under a tag, built with size and position in pixels
// or screen fractions, limited to some activities, and draggable (moveType 2) or draggable and then
// sliding to the nearer side (moveType 3). Inside the app it rides on the resumed activity's window,
// so it needs no permission; setDesktopShow(true) puts it over other apps and needs the overlay
// permission.
package com.yhao.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FloatWindow {

    /** Screen dimension that a fraction is taken of: 0 the width, 1 the height. */
    private static final int SCREEN_WIDTH = 0;
    /** Move types: fixed, dragged freely, or dragged and then slid to the nearer side. */
    private static final int MOVE_FIXED = 1;
    private static final int MOVE_FREE = 2;
    private static final int MOVE_SLIDE = 3;

    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, Floating> WINDOWS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Activity sResumed;
    /** The application whose activities are followed; another one is another process. */
    private static Application sTracked;

    private FloatWindow() {
    }

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** The window built under tag, or null. */
    public static Floating get(String tag) {
        return WINDOWS.get(tag);
    }

    /** Removes the window under tag from the screen and from the registry. */
    public static void destroy(String tag) {
        Floating window = WINDOWS.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    /** Follows which activity is in front, for every window, from the first build on. */
    private static void track(Application app) {
        if (sTracked == app) {
            return;
        }
        sTracked = app;
        sResumed = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                sResumed = activity;
                for (Floating window : WINDOWS.values().toArray(new Floating[0])) {
                    window.onFront(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (sResumed == activity) {
                    sResumed = null;
                }
                for (Floating window : WINDOWS.values().toArray(new Floating[0])) {
                    window.onLeave(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (sResumed == null) {
                    for (Floating window : WINDOWS.values().toArray(new Floating[0])) {
                        window.onBackground();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (Floating window : WINDOWS.values().toArray(new Floating[0])) {
                    window.onLeave(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private boolean filterShow = false;
        private List<Class<?>> filter = Collections.emptyList();
        private boolean desktopShow;
        private int moveType = MOVE_FIXED;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;
        private String tag = DEFAULT_TAG;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setWidth(int screenType, float ratio) {
            this.width = fraction(screenType, ratio);
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setHeight(int screenType, float ratio) {
            this.height = fraction(screenType, ratio);
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setX(int screenType, float ratio) {
            this.x = fraction(screenType, ratio);
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            this.y = fraction(screenType, ratio);
            return this;
        }

        /**
         * show true: the window appears only over these activities; false: over all others.
         */
        public Builder setFilter(boolean show, Class<?>... activities) {
            this.filterShow = show;
            this.filter = Arrays.asList(activities);
            return this;
        }

        public Builder setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Registers the window under its tag (a window already there is destroyed first) and
         * shows it over the front activity when the filter lets it. The permission listener hears
         * the answer right after.
         */
        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("setView() first");
            }
            Application app = (Application) context.getApplicationContext();
            track(app);
            // The library throws IllegalArgumentException when a window is already registered
            // under the tag; here the old window is destroyed and replaced instead.
            destroy(tag);
            final Floating window = new Floating(this, app);
            WINDOWS.put(tag, window);
            // Until an activity comes to the front after the first build, the one that the view
            // was made in counts as the front one.
            if (sResumed == null && view.getContext() instanceof Activity
                    && !((Activity) view.getContext()).isFinishing()) {
                sResumed = (Activity) view.getContext();
            }
            // Without the overlay permission the library opens a screen that asks for it and then
            // reports the answer; here nothing is asked, and onFail is posted at once.
            final boolean allowed = !desktopShow || canDrawOverlays(app);
            if (allowed) {
                window.onFront(sResumed);
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (permissionListener != null) {
                        if (allowed) {
                            permissionListener.onSuccess();
                        } else {
                            permissionListener.onFail();
                        }
                    }
                }
            });
        }

        private int fraction(int screenType, float ratio) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return (int) ((screenType == SCREEN_WIDTH ? metrics.widthPixels : metrics.heightPixels) * ratio);
        }
    }

    private static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** One float window, as get(tag) returns it. */
    public static final class Floating {
        private final Builder config;
        private final Application app;
        private final FrameLayout root;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private WindowManager manager;
        private Activity host;
        private boolean hiddenByCaller;
        private boolean dismissed;

        Floating(Builder config, Application app) {
            this.config = config;
            this.app = app;
            this.root = new DragFrame(config.view.getContext());
            if (config.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) config.view.getParent()).removeView(config.view);
            }
            root.addView(config.view, new FrameLayout.LayoutParams(config.width, config.height));
            params.width = config.width;
            params.height = config.height;
            params.x = config.x;
            params.y = config.y;
            params.gravity = Gravity.TOP | Gravity.START;
            params.format = PixelFormat.TRANSLUCENT;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (config.desktopShow) {
                params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        public boolean isShowing() {
            return manager != null && root.getVisibility() == View.VISIBLE;
        }

        /** Shows the window again over the front activity, if the filter lets it. */
        public void show() {
            hiddenByCaller = false;
            onFront(sResumed);
        }

        /** Takes the window off the screen until show() is called. */
        public void hide() {
            hiddenByCaller = true;
            detach();
        }

        void dismiss() {
            detach();
            dismissed = true;
            if (config.viewStateListener != null) {
                config.viewStateListener.onDismiss();
            }
        }

        void onFront(Activity activity) {
            if (dismissed || hiddenByCaller) {
                return;
            }
            if (config.desktopShow) {
                if (canDrawOverlays(app)) {
                    attach((WindowManager) app.getSystemService(Context.WINDOW_SERVICE), null);
                }
            } else if (activity != null && allows(activity)) {
                attach(activity.getWindowManager(), activity);
            } else {
                detach();
            }
        }

        void onLeave(Activity activity) {
            if (activity == host) {
                detach();
            }
        }

        void onBackground() {
            if (!dismissed && config.viewStateListener != null) {
                config.viewStateListener.onBackToDesktop();
            }
        }

        private boolean allows(Activity activity) {
            return config.filter.contains(activity.getClass()) == config.filterShow;
        }

        private void attach(WindowManager windowManager, Activity activity) {
            if (manager != null && host == activity) {
                return;
            }
            detachQuietly();
            windowManager.addView(root, params);
            manager = windowManager;
            host = activity;
            if (config.viewStateListener != null) {
                config.viewStateListener.onShow();
            }
        }

        private void detach() {
            if (detachQuietly() && config.viewStateListener != null) {
                config.viewStateListener.onHide();
            }
        }

        private boolean detachQuietly() {
            if (manager == null) {
                return false;
            }
            try {
                manager.removeViewImmediate(root);
            } catch (IllegalArgumentException e) {
                // the host window is gone already
            }
            manager = null;
            host = null;
            return true;
        }

        private void moveTo(int x, int y) {
            params.x = x;
            params.y = y;
            if (manager != null) {
                manager.updateViewLayout(root, params);
            }
            if (config.viewStateListener != null) {
                config.viewStateListener.onPositionUpdate(x, y);
            }
        }

        /** Slides to the left or right edge, whichever is nearer. */
        private void slideToSide() {
            int screen = app.getResources().getDisplayMetrics().widthPixels;
            int end = params.x + root.getWidth() / 2 < screen / 2 ? 0 : screen - root.getWidth();
            ValueAnimator animator = ValueAnimator.ofInt(params.x, end);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    moveTo((Integer) animation.getAnimatedValue(), params.y);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (config.viewStateListener != null) {
                        config.viewStateListener.onMoveAnimEnd();
                    }
                }
            });
            if (config.viewStateListener != null) {
                config.viewStateListener.onMoveAnimStart();
            }
            animator.setDuration(300).start();
        }

        /** Takes over a touch once it moves past the touch slop, so taps still reach the children. */
        private final class DragFrame extends FrameLayout {
            private final int slop;
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean dragging;

            DragFrame(Context context) {
                super(context);
                slop = ViewConfiguration.get(context).getScaledTouchSlop();
            }

            private boolean movable() {
                return config.moveType == MOVE_FREE || config.moveType == MOVE_SLIDE;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                if (!movable()) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragging = Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop;
                        break;
                    default:
                        break;
                }
                return dragging;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (!movable()) {
                    return super.onTouchEvent(event);
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        moveTo(startX + (int) (event.getRawX() - downX), startY + (int) (event.getRawY() - downY));
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        if (config.moveType == MOVE_SLIDE) {
                            slideToSide();
                        }
                        return true;
                    default:
                        return true;
                }
            }
        }
    }
}
