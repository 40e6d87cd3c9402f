/*
 * Drop-down popup with three text options that reports which one was tapped as an index: 0 for the
 * all option, 1 and 2 for the other two. showWindow sizes the popup to its content and makes it
 * focusable and dismissible by outside touches. It then shows the popup under the anchor view,
 * where the overridden showAsDropDown may replace the height.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;

public class ShaiXuanPopWindow extends PopupWindow {

    private Context mContext;
    private View contentView;
    private OnMusicAddListener mOnMusicAddListener;

    public ShaiXuanPopWindow(Context context) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.shai_xuan_popupwindow_layout, null);
        setContentView(contentView);
        TextView all = (TextView) contentView.findViewById(R.id.all);
        TextView zuoQu = (TextView) contentView.findViewById(R.id.tv_zuo_qu);
        TextView zuoCi = (TextView) contentView.findViewById(R.id.tv_zuo_ci);
        // With no listener set, a tap does nothing. The popup also stays open after a tap, because
        // no handler here dismisses it.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMusicAddListener != null) {
                    mOnMusicAddListener.onClick(0);
                }
            }
        });
        zuoQu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMusicAddListener != null) {
                    mOnMusicAddListener.onClick(1);
                }
            }
        });
        zuoCi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMusicAddListener != null) {
                    mOnMusicAddListener.onClick(2);
                }
            }
        });
    }

    public void showWindow(View view) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty bitmap drawable gives the window a non-null background, which PopupWindow
        // needs on older platform versions for outside touches to dismiss it.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setFocusable(true);
        setOutsideTouchable(true);
        showAsDropDown(view);
    }

    public void setOnMusicAddListener(OnMusicAddListener listener) {
        mOnMusicAddListener = listener;
    }

    public interface OnMusicAddListener {
        void onClick(int index);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the height is set to the space between the anchor's bottom edge and the
        // bottom of the screen. For example, a 1920 px tall display with the anchor bottom at 400
        // gives 1520 px, replacing the WRAP_CONTENT set in showWindow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
