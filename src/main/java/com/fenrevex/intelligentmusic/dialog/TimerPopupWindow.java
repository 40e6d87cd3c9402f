/*
 * Shows a countdown bubble that ignores touches, counts down once a second and closes itself when
 * the count runs out. begin displays the start value and posts a delayed message. TimerHandler
 * turns each message into a nextTime call, which decrements the count, redraws it and reposts
 * until the count is no longer positive and dismiss runs. dismiss removes pending messages, so
 * closing early also stops the count.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.view.widget.CircleTextImageView;

import java.lang.ref.WeakReference;

public class TimerPopupWindow extends PopupWindow {

    private CircleTextImageView mTime;

    /**
     * The handler binds to the looper of the thread that constructs the window. That thread must
     * have a looper, such as the main thread, and every tick then runs on it.
     */
    private TimerHandler mHandler;

    private int mBeginTime;

    public TimerPopupWindow(Context context, int beginTime) {
        super(context);
        init(context);
        setBeginTime(beginTime);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_timer, null);
        setContentView(view);
        mTime = (CircleTextImageView) view.findViewById(R.id.time);
        mTime.setTextColorResource(R.color.timer_text_color);
        mHandler = new TimerHandler(this);
        setOutsideTouchable(false);
        // The window is neither touchable nor outside-touchable, so taps never close it. It ends
        // only through the countdown or an explicit dismiss().
        setTouchable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(4f);
        }
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setAnimationStyle(R.style.popwindow_timer_anim_style);
    }


    /**
     * This only sets the counter and its label; nothing is scheduled until begin runs.
     */
    public TimerPopupWindow setBeginTime(int beginTime) {
        mBeginTime = beginTime;
        mTime.setText(Integer.toString(beginTime));
        return this;
    }

    public void setTimeWidth(int width, int height) {
        ViewGroup.LayoutParams p = mTime.getLayoutParams();
        p.width = width;
        p.height = height;
        mTime.setLayoutParams(p);
        setWidth(width);
        setHeight(height);
    }

    /**
     * Each call posts a new tick. If an earlier run is still pending, both chains decrement the
     * same counter, so call dismiss first.
     */
    public TimerPopupWindow begin(View view, int gravity, int x, int y, int beginTime) {
        setBeginTime(beginTime);
        LogUtil.e("parent:" + view + ", gravity:" + gravity + ", x:" + x + ", y :" + y + ", duration:" + beginTime);
        showAtLocation(view, gravity, x, y);
        mHandler.sendEmptyMessageDelayed(0, 1000);
        return this;
    }

    @Override
    public void dismiss() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        super.dismiss();
    }

    private void nextTime() {
        // For example, begin with 3 shows 3, then 2 after one second and 1 after two, and
        // dismisses after three. A start of 0 or below shows that value for one second; the
        // decrement then leaves it not positive and the window closes.
        mBeginTime--;
        if (mBeginTime > 0) {
            mTime.setText(Integer.toString(mBeginTime));
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            dismiss();
        }
    }

    private static final class TimerHandler extends Handler {
        /**
         * The weak reference keeps a pending message from holding the window alive. If the window
         * has been collected, the tick is dropped and the countdown stops.
         */
        private WeakReference<TimerPopupWindow> mPreference;

        public TimerHandler(TimerPopupWindow reference) {
            mPreference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mPreference != null) {
                TimerPopupWindow reference = mPreference.get();
                if (reference != null) {
                    reference.nextTime();
                }
            }
        }
    }
}
