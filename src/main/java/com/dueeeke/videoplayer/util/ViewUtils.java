/*
 * Static view helpers. They hit-test a point against a rectangle or a view's window bounds, widen
 * a DrawerLayout's right-edge drag zone through reflection, size a video's RelativeLayout params
 * from its aspect ratio, bottom bar and notch, convert dp to px, and read the real display size.
 * No state is shared. generateLayoutParams changes and returns the params object passed to it, and
 * reads the notch height and bottom bar dimension on every call.
 */
package com.dueeeke.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dueeeke.videoplayer.R;
import com.dueeeke.videoplayer.util.notchtools.NotchTools;

import java.lang.reflect.Field;

/**
 * View操作相关
 */
public class ViewUtils {
    public static boolean isInRectf(float x, float y, RectF mF) {
        // All four edges are inclusive, so a point exactly on the border counts as inside.
        return x >= mF.left && x <= mF.right && y <= mF.bottom && y >= mF.top;
    }

    public static boolean isInRectf(float x, float y, View view) {
        int[] location = new int[2];
        // Get the coordinates of the view in the window
        view.getLocationInWindow(location);
        float left = location[0], top = location[1];
        float right = left + view.getWidth();
        float bottom = top + view.getHeight();
        RectF rectF = new RectF(left, top, right, bottom);
        return isInRectf(x, y, rectF);
    }

    /**
     * 设置能够拖拽开启DrawerLayout的屏幕宽度
     *
     * @param activity
     * @param drawerLayout
     * @param ratio
     */
    public static void setDrawerRightEdgeSize(Activity activity, DrawerLayout drawerLayout, float ratio) {
        if (activity == null || drawerLayout == null) return;
        try {
            // getDeclaredField looks only at the runtime class itself. For a DrawerLayout subclass
            // it throws NoSuchFieldException, which is caught below, and the edge size stays
            // unchanged.
            Field rightDraggerField = drawerLayout.getClass().getDeclaredField("mRightDragger");
            rightDraggerField.setAccessible(true);
            ViewDragHelper viewDragHelper = (ViewDragHelper) rightDraggerField.get(drawerLayout);

            Field edgeSizeField = viewDragHelper.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(viewDragHelper);
            WindowManager wm = activity.getWindowManager();
            Point displaySize = new Point();
            wm.getDefaultDisplay().getSize(displaySize);
            // The larger of the current edge and the ratio of display width is kept, so this can
            // only widen the zone. For example, width 1080 and ratio 0.3 give 324 px, which
            // replaces an edge of 40.
            edgeSizeField.setInt(viewDragHelper, Math.max(edgeSize, (int) (displaySize.x * ratio)));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generate new layout Params
     *
     * @param context
     * @param videoWidth
     * @param videoHeight
     * @param width
     * @param height
     * @param layoutParams
     * @return base video ratio new video LayoutParams
     */
    public static RelativeLayout.LayoutParams generateLayoutParams(Context context, int videoWidth, int videoHeight, int width,
                                                                   int height, Window window,
                                                                   RelativeLayout.LayoutParams layoutParams) {
        layoutParams.width = width;
        // The height follows the video's aspect ratio with integer division, for example width
        // 1080 and video 1920x1080 give 607. A videoWidth of zero throws ArithmeticException.
        layoutParams.height = layoutParams.width * videoHeight / videoWidth;
        int bottomHeight = (int) context.getResources().getDimension(R.dimen.main_bottom_height);
        if (videoWidth > videoHeight) {
            //horizontal video
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            //vertical video
            if (videoHeight >= videoWidth && videoHeight < videoWidth * 16 / 9) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                //no notch screen
                if (!NotchTools.getFullScreenTools().isNotchScreen(window)) {
                    // On a screen without a notch, an exact 2:1 container (for example 1080x2160)
                    // replaces the proportional height with the space above the bottom bar and
                    // pins the view to the top.
                    if (height == width * 2) {
                        //no vedio tab
                        layoutParams.height = height - bottomHeight;
                        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        //have video tab
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                } else {
                    //notch screen
                    int videoNewHeight = width * videoHeight / videoWidth;
                    int topocutHeight = NotchTools.getFullScreenTools().getNotchHeight(window);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    Log.e("generateParams", "generate new params:" + width + ", " + height + ", video:" + videoWidth + ", " + videoHeight
                            + ", other:" + videoNewHeight + ", " + topocutHeight + ", " + bottomHeight);
                    // The container height is matched against combinations of the scaled video
                    // height, notch height and bottom bar height, then against a 2:1 frame with
                    // the same extras. The first match sets the height and margins. For example,
                    // width 1080, video 1080x1920, notch 80 and bar 150 give 1920 + 150 + 80 =
                    // 2150, so a 2150 container gets height 1920, top 80 and bottom 150.
                    if (height == (videoNewHeight + bottomHeight + topocutHeight)) {
                        Log.e("generateParams", "0000000000");
                        layoutParams.height = videoNewHeight;
                        layoutParams.topMargin = topocutHeight;
                        layoutParams.bottomMargin = bottomHeight;
                    } else if (height == (videoNewHeight + topocutHeight)) {
                        Log.e("generateParams", "1111111111");
                        layoutParams.height = videoNewHeight;
                        layoutParams.topMargin = topocutHeight;
                        layoutParams.bottomMargin = 0;
                    } else if (height == (videoNewHeight + bottomHeight)) {
                        Log.e("generateParams", "2222222222");
                        layoutParams.height = videoNewHeight;
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = bottomHeight;
                    } else if (height == videoNewHeight) {
                        Log.e("generateParams", "3333333333");
                        layoutParams.height = videoNewHeight;
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                    } else if (height == (width * 2 + bottomHeight + topocutHeight)) {
                        Log.e("generateParams", "4444444444");
                        layoutParams.height = width * 2;
                        layoutParams.topMargin = topocutHeight;
                        layoutParams.bottomMargin = bottomHeight;
                    } else if (height == (width * 2 + topocutHeight)) {
                        Log.e("generateParams", "5555555555");
                        layoutParams.height = width * 2;
                        layoutParams.topMargin = topocutHeight;
                        layoutParams.bottomMargin = 0;
                    } else if (height == (width * 2 + bottomHeight)) {
                        Log.e("generateParams", "6666666666");
                        layoutParams.height = width * 2;
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = bottomHeight;
                    } else if (height > videoNewHeight && height < videoNewHeight + topocutHeight) {
                        Log.e("generateParams", "7777777777");
                        layoutParams.height = height - topocutHeight;
                        layoutParams.topMargin = topocutHeight;
                        layoutParams.bottomMargin = 0;
                    } else if (height > videoNewHeight && height < videoNewHeight + bottomHeight) {
                        Log.e("generateParams", "8888888888");
                        layoutParams.height = height - bottomHeight;
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = bottomHeight;
                    } else {
                        Log.e("generateParams", "9999999999");
                        layoutParams.height = height - bottomHeight - topocutHeight;
                        layoutParams.topMargin = topocutHeight;
                        layoutParams.bottomMargin = bottomHeight;
                    }
                    Log.e("generateParams", "params:" + layoutParams.width + ", " + layoutParams.height + ", " + layoutParams.topMargin + ", " + layoutParams.bottomMargin);
                }
            }
        }
        return layoutParams;
    }

    /**
     * Converts dp to px.
     *
     * @param context Context
     * @param dipValue DP value
     * @return Pixel value.
     */
    public static int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 5 dp at density
        // 1.5 is 7.5, which becomes 8.
        return (int)(dipValue * scale + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
