/*
 * Shows draggable floating overlays through the FloatWindow library: one general window whose
 * image comes from a stored preference, and demo bubbles for the create and sing screens that open
 * a video page when tapped. Each window is kept in FloatWindow's registry under a fixed tag
 * string. Each init method first looks its tag up, and if a window is there but hidden, it shows
 * that window again instead of building a new one. Taps, back-to-desktop and permission success
 * are passed to a caller-supplied OnViewStateListener, while a permission failure destroys the
 * window under its tag. The two initCreateDemoWindow overloads share one tag, so each finds a
 * window built by the other.
 */
package com.fenrevex.intelligentmusic.utils.floatwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.common.SimpleVideoActivity;
import com.fenrevex.intelligentmusic.activity.home.MainActivity;
import com.fenrevex.intelligentmusic.activity.sing.CreateCreateActivity;
import com.fenrevex.intelligentmusic.activity.sing.CreateLyricsActivity;
import com.fenrevex.intelligentmusic.activity.sing.SingActivity;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.phone.PhoneUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.fenrevex.intelligentmusic.view.videoview.JCVideoPlayer;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

/**
 * Holds no window state of its own; only the lazily made instance is stored, and every window is
 * found again through FloatWindow by its tag.
 */
public class FloatWindowUtils {
    private static FloatWindowUtils mInstance;

    /**
     * Returns one shared instance, creating it on the first call and handing back that same object
     * afterwards.
     */
    public static FloatWindowUtils getInstance() {
        if (mInstance == null) {
            mInstance = new FloatWindowUtils();
        }
        return mInstance;
    }

    /**
     * Builds or re-shows the general floating window. ctx is passed to FloatWindow.with, while
     * context inflates the layout, loads the image and is captured by the click handlers. listener
     * may be null, because every use of it is null-checked.
     */
    public void initFloatWindow(Context ctx, final Context context, final OnViewStateListener listener) {
        // Reuse happens only when a window under this tag exists and is hidden; if none exists, or
        // the existing one is already showing, the code goes on to build a new view under the same
        // tag.
        if (FloatWindow.get("FLOAT_WINDOW_TAG") != null && !FloatWindow.get("FLOAT_WINDOW_TAG").isShowing()) {
            FloatWindow.get("FLOAT_WINDOW_TAG").show();
            return;
        }
        View view = View.inflate(context, R.layout.float_window, null);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close removes the window from FloatWindow's registry, so the next
                // initFloatWindow call finds no tag and builds a new view rather than re-showing
                // an old one.
                FloatWindow.destroy("FLOAT_WINDOW_TAG");
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The image address is the stored SYMBOL_IMAGE preference passed through
        // OssUtils.getRealUrl with second argument 0, whereas the demo bubbles pass their url
        // argument with 4.
        String url = OssUtils.getRealUrl(SharedPrefsHelper.getValue("SYMBOL_IMAGE", ""), 0);
        Glide.with(context).load(url).into(imageView);
        // A tap on the image only forwards the tapped view to the listener; no navigation happens
        // here.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        // Any exception thrown while building is printed and swallowed, so the caller gets no sign
        // that the window did not appear.
        try {
            // Size and start position are given as screen ratios whose meaning FloatWindow
            // defines, and MainActivity is the only class in the filter; unlike the demo bubbles,
            // no explicit show() follows build() here.
            FloatWindow
                    .with(ctx)
                    .setView(view)
                    .setFilter(true, MainActivity.class)
                    .setWidth(0, 0.3f)                               //设置悬浮控件宽高
                    .setHeight(1, 0.15f)
                    .setX(0, 0.7f)                                   //设置控件初始位置
                    .setY(1, 0.07f)
                    .setDesktopShow(false)                        //桌面显示
                    .setMoveType(2)                             //设置移动方式
                    .setViewStateListener(new ViewStateListener() {
                        // Position, show, hide, dismiss and move-animation events are only logged;
                        // back-to-desktop is the one view event that reaches the listener.
                        @Override
                        public void onPositionUpdate(int i, int j) {
                            LogUtil.e("ViewStateListener, onPositionUpdate, i:"+i+"j : "+j);
                        }

                        @Override
                        public void onShow() {
                            LogUtil.e("ViewStateListener, onShow");
                        }

                        @Override
                        public void onHide() {
                            LogUtil.e("ViewStateListener, onHide");
                        }

                        @Override
                        public void onDismiss() {
                            LogUtil.e("ViewStateListener, onDismiss");
                        }

                        @Override
                        public void onMoveAnimStart() {
                            LogUtil.e("ViewStateListener, onMoveAnimStart");
                        }

                        @Override
                        public void onMoveAnimEnd() {
                            LogUtil.e("ViewStateListener, onMoveAnimEnd");
                        }

                        @Override
                        public void onBackToDesktop() {
                            LogUtil.e("ViewStateListener, onBackToDesktop");
                            if(listener!= null){
                                listener.onBackToDesktop();
                            }
                        }
                    })
                    .setPermissionListener(new PermissionListener() {
                        // Permission success only notifies the listener.
                        @Override
                        public void onSuccess() {
                            LogUtil.e("PermissionListener, onSuccess");
                            if (listener != null) {
                                listener.onPermissionSuccess();
                            }
                        }

                        @Override
                        public void onFail() {
                            LogUtil.e("PermissionListener, onFail");
                            // When the overlay permission is refused the window is destroyed, and
                            // any exception from destroy is printed instead of being thrown out of
                            // the callback.
                            try {
                                FloatWindow.destroy("FLOAT_WINDOW_TAG");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setTag("FLOAT_WINDOW_TAG")
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds or re-shows the create-page demo bubble. url is the bubble image, contentUrl is the
     * video opened on tap, and type selects which first-time flag and title go with that video.
     */
    public void initCreateDemoWindow(Context ctx, final Context context, String url, final int type,
                                     final String contentUrl, final OnViewStateListener listener) {
        // Uses the same reuse rule as initFloatWindow, keyed on CREATE_DEMO_TAG.
        if (FloatWindow.get("CREATE_DEMO_TAG") != null && !FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
            FloatWindow.get("CREATE_DEMO_TAG").show();
            return;
        }
        // The create and sing demo bubbles all inflate create_demo_window; only the general window
        // uses float_window.
        View view = View.inflate(context, R.layout.create_demo_window, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        String path = OssUtils.getRealUrl(url, 4);
        Glide.with(context).load(path).into(imageView);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindow.destroy("CREATE_DEMO_TAG");
            }
        });
        view.findViewById(R.id.content);
        // A tap runs these steps in order: the listener callback, the video page start, the bubble
        // teardown, and then the first-time flag is cleared.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(v);
                }
                // The key starts as the sing key so the default branch still has one. For example,
                // type 101 swaps in the lyric key and title, while an unknown type such as 7 keeps
                // the sing key and leaves resId at 0.
                String key = SharedPrefsHelper.getUserKey("KEY_FIRST_CREATE_SING");
                int resId = 0;
                switch (type) {
                    case 100:
                        key = SharedPrefsHelper.getUserKey("KEY_FIRST_CREATE_SING");
                        resId = R.string.first_create_sing;
                        break;
                    case 101:
                        key = SharedPrefsHelper.getUserKey("KEY_FIRST_CREATE_LYRIC");
                        resId = R.string.first_create_lyric;
                        break;
                    default:
                        break;
                }
                // resId 0 stands for no title, so the video page gets an empty string instead of a
                // getString call with an id that no resource has.
                SimpleVideoActivity.startActivity(context, contentUrl, resId == 0 ? "" : context.getString(resId));
                // Destroy is called only when a window is still registered under the tag.
                if (FloatWindow.get("CREATE_DEMO_TAG") != null) {
                    FloatWindow.destroy("CREATE_DEMO_TAG");
                }
                // The chosen key is written false, so an unknown type also clears the
                // first-create-sing flag, just as type 100 does.
                SharedPrefsHelper.putValue(key, false);
            }
        });

        try {
            // The bubble is a fixed 80 dp square whose right side meets the display width. For
            // example, if dp2px returns 240 and getDisplayWidth returns 1080, x is 1080 - 240 =
            // 840.
            int size = PhoneUtil.dp2px(context, 80);
            // The filter lists the create, lyrics and sing activities, and the move type differs
            // from the general window's.
            FloatWindow
                    .with(ctx)
                    .setView(view)
                    .setFilter(true, CreateCreateActivity.class, CreateLyricsActivity.class, SingActivity.class)
                    .setWidth(size)                               //设置悬浮控件宽高
                    .setHeight(size)
                    .setX(PhoneUtil.getDisplayWidth(context) - size)                                   //设置控件初始位置
                    .setY(1, 0.7f)
                    .setDesktopShow(false)                        //桌面显示
                    .setMoveType(3)                             //设置移动方式
                    .setViewStateListener(new ViewStateListener() {
                        @Override
                        public void onPositionUpdate(int i, int j) {
                            LogUtil.e("ViewStateListener, onPositionUpdate, i:"+i+"j : "+j);
                        }

                        @Override
                        public void onShow() {
                            LogUtil.e("ViewStateListener, onShow");
                        }

                        @Override
                        public void onHide() {
                            LogUtil.e("ViewStateListener, onHide");
                            // Hiding or dismissing the bubble calls
                            // JCVideoPlayer.releaseAllVideos, so players are released whenever the
                            // bubble goes away, not only on close.
                            JCVideoPlayer.releaseAllVideos();
                        }

                        @Override
                        public void onDismiss() {
                            LogUtil.e("ViewStateListener, onDismiss");
                            JCVideoPlayer.releaseAllVideos();
                        }

                        @Override
                        public void onMoveAnimStart() {
                            LogUtil.e("ViewStateListener, onMoveAnimStart");
                        }

                        @Override
                        public void onMoveAnimEnd() {
                            LogUtil.e("ViewStateListener, onMoveAnimEnd");
                        }

                        @Override
                        public void onBackToDesktop() {
                            LogUtil.e("ViewStateListener, onBackToDesktop");
                            if(listener!= null){
                                listener.onBackToDesktop();
                            }
                        }
                    })
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.e("PermissionListener, onSuccess");
                            if (listener != null) {
                                listener.onPermissionSuccess();
                            }
                        }

                        @Override
                        public void onFail() {
                            LogUtil.e("PermissionListener, onFail");
                            try {
                                FloatWindow.destroy("CREATE_DEMO_TAG");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setTag("CREATE_DEMO_TAG")
                    .build();
            // build() is followed by an explicit show(); if get returned null at this point, the
            // resulting NullPointerException ends up in the catch below.
            FloatWindow.get("CREATE_DEMO_TAG").show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same kind of bubble under its own tag, with no type argument. A tap always opens
     * contentUrl with the first_sing title, destroys the bubble, and clears the KEY_FIRST_SING
     * user flag.
     */
    public void initSingDemoWindow(Context ctx, final Context context, String url,
                                     final String contentUrl, final OnViewStateListener listener) {
        if (FloatWindow.get("CREATE_SING_DEMO_TAG") != null && !FloatWindow.get("CREATE_SING_DEMO_TAG").isShowing()) {
            FloatWindow.get("CREATE_SING_DEMO_TAG").show();
            return;
        }
        View view = View.inflate(context, R.layout.create_demo_window, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        String path = OssUtils.getRealUrl(url, 4);
        Glide.with(context).load(path).into(imageView);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindow.destroy("CREATE_SING_DEMO_TAG");
            }
        });
        view.findViewById(R.id.content);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(v);
                }
                int resId = R.string.first_sing;
                SimpleVideoActivity.startActivity(context, contentUrl, context.getString(resId));
                if (FloatWindow.get("CREATE_SING_DEMO_TAG") != null) {
                    FloatWindow.destroy("CREATE_SING_DEMO_TAG");
                }
                // The key is resolved per user through getUserKey, as the create keys are, and it
                // is set false on every tap.
                SharedPrefsHelper.putValue(SharedPrefsHelper.getUserKey("KEY_FIRST_SING"), false);
            }
        });
        try {
            int size = PhoneUtil.dp2px(context, 80);
            FloatWindow
                    .with(ctx)
                    .setView(view)
                    .setFilter(true, CreateCreateActivity.class, CreateLyricsActivity.class, SingActivity.class)
                    .setWidth(size)                               //设置悬浮控件宽高
                    .setHeight(size)
                    .setX(PhoneUtil.getDisplayWidth(context) - size)                                   //设置控件初始位置
                    .setY(1, 0.7f)
                    .setDesktopShow(false)                        //桌面显示
                    .setMoveType(3)                             //设置移动方式
                    .setViewStateListener(new ViewStateListener() {
                        @Override
                        public void onPositionUpdate(int i, int j) {
                            LogUtil.e("ViewStateListener, onPositionUpdate, i:"+i+"j : "+j);
                        }

                        @Override
                        public void onShow() {
                            LogUtil.e("ViewStateListener, onShow");
                        }

                        @Override
                        public void onHide() {
                            LogUtil.e("ViewStateListener, onHide");
                            JCVideoPlayer.releaseAllVideos();
                        }

                        @Override
                        public void onDismiss() {
                            LogUtil.e("ViewStateListener, onDismiss");
                            JCVideoPlayer.releaseAllVideos();
                        }

                        @Override
                        public void onMoveAnimStart() {
                            LogUtil.e("ViewStateListener, onMoveAnimStart");
                        }

                        @Override
                        public void onMoveAnimEnd() {
                            LogUtil.e("ViewStateListener, onMoveAnimEnd");
                        }

                        @Override
                        public void onBackToDesktop() {
                            LogUtil.e("ViewStateListener, onBackToDesktop");
                            if(listener!= null){
                                listener.onBackToDesktop();
                            }
                        }
                    })
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.e("PermissionListener, onSuccess");
                            if (listener != null) {
                                listener.onPermissionSuccess();
                            }
                        }

                        @Override
                        public void onFail() {
                            LogUtil.e("PermissionListener, onFail");
                            try {
                                FloatWindow.destroy("CREATE_SING_DEMO_TAG");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setTag("CREATE_SING_DEMO_TAG")
                    .build();
            FloatWindow.get("CREATE_SING_DEMO_TAG").show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload takes no type or video. It shares CREATE_DEMO_TAG with the longer overload,
     * and a tap only forwards to the listener, leaving navigation and flag handling to the caller.
     */
    public void initCreateDemoWindow(Context ctx, final Context context, String url,
                                     final OnViewStateListener listener) {
        // Because the tag is shared, a hidden bubble built by the longer overload is re-shown here
        // unchanged and keeps that overload's video-opening click behaviour.
        if (FloatWindow.get("CREATE_DEMO_TAG") != null && !FloatWindow.get("CREATE_DEMO_TAG").isShowing()) {
            FloatWindow.get("CREATE_DEMO_TAG").show();
            return;
        }
        View view = View.inflate(context, R.layout.create_demo_window, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        String path = OssUtils.getRealUrl(url, 4);
        Glide.with(context).load(path).into(imageView);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindow.destroy("CREATE_DEMO_TAG");
            }
        });
        view.findViewById(R.id.content);
        // No video page is opened and nothing is destroyed on tap, so the bubble stays in place
        // after being tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(v);
                }
            }
        });

        try {
            int size = PhoneUtil.dp2px(context, 80);
            FloatWindow
                    .with(ctx)
                    .setView(view)
                    .setFilter(true, CreateCreateActivity.class, CreateLyricsActivity.class, SingActivity.class)
                    .setWidth(size)                               //设置悬浮控件宽高
                    .setHeight(size)
                    .setX(PhoneUtil.getDisplayWidth(context) - size)                                   //设置控件初始位置
                    .setY(1, 0.7f)
                    .setDesktopShow(false)                        //桌面显示
                    .setMoveType(3)                             //设置移动方式
                    .setViewStateListener(new ViewStateListener() {
                        @Override
                        public void onPositionUpdate(int i, int j) {
                            LogUtil.e("ViewStateListener, onPositionUpdate, i:"+i+"j : "+j);
                        }

                        @Override
                        public void onShow() {
                            LogUtil.e("ViewStateListener, onShow");
                        }

                        @Override
                        public void onHide() {
                            LogUtil.e("ViewStateListener, onHide");
                            JCVideoPlayer.releaseAllVideos();
                        }

                        @Override
                        public void onDismiss() {
                            LogUtil.e("ViewStateListener, onDismiss");
                            JCVideoPlayer.releaseAllVideos();
                        }

                        @Override
                        public void onMoveAnimStart() {
                            LogUtil.e("ViewStateListener, onMoveAnimStart");
                        }

                        @Override
                        public void onMoveAnimEnd() {
                            LogUtil.e("ViewStateListener, onMoveAnimEnd");
                        }

                        @Override
                        public void onBackToDesktop() {
                            LogUtil.e("ViewStateListener, onBackToDesktop");
                            if(listener!= null){
                                listener.onBackToDesktop();
                            }
                        }
                    })
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.e("PermissionListener, onSuccess");
                            if (listener != null) {
                                listener.onPermissionSuccess();
                            }
                        }

                        @Override
                        public void onFail() {
                            LogUtil.e("PermissionListener, onFail");
                            try {
                                FloatWindow.destroy("CREATE_DEMO_TAG");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setTag("CREATE_DEMO_TAG")
                    .build();
            FloatWindow.get("CREATE_DEMO_TAG").show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
