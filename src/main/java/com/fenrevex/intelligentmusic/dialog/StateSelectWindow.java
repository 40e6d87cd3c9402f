/*
 * Shows a popup row of up to three text buttons (left, middle and right) and reports which one was
 * tapped, by its BUTTON_ constant, through a single OnStateSelectListener. Each setButton call
 * sets or clears one button's visibility flag, then updateWindow recomputes the visibility of the
 * buttons and both dividers. Both show methods call the listener's onShow after showing the
 * window. Clicks are ignored while no listener is set, and the window never dismisses itself on a
 * click.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;

public class StateSelectWindow extends PopupWindow {

    /**
     * These are the index values accepted by setButton and passed to
     * OnStateSelectListener.onClick.
     */
    public static final int BUTTON_LEFT = 0, BUTTON_MIDDLE = 1, BUTTON_RIGHT = 2;
    private TextView mLeft, mMiddle, mRight;

    private View mLeftDivider, mRightDivider;

    /**
     * Only updateWindow reads these flags. Before the first setButton call nothing applies them,
     * so the buttons and dividers appear as the layout declares.
     */
    private boolean mShowLeft, mShowMiddle, mShowRight;
    private OnStateSelectListener mOnStateSelectListener;

    public StateSelectWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.window_state_select, null);
        setContentView(view);
        mLeft = (TextView) view.findViewById(R.id.left);
        mMiddle = (TextView) view.findViewById(R.id.middle);
        mRight = (TextView) view.findViewById(R.id.right);
        mLeftDivider = view.findViewById(R.id.left_divider);
        mRightDivider = view.findViewById(R.id.right_divider);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty bitmap drawable gives the window a background that draws nothing. Together
        // with the focusable and outside-touchable settings below, it lets a touch outside the
        // popup close it.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setFocusable(true);
        setOutsideTouchable(true);

        // A click only reports its index. If the popup should close on a tap, the listener must
        // call dismiss itself.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStateSelectListener != null) {
                    mOnStateSelectListener.onClick(BUTTON_LEFT);
                }
            }
        });

        mMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStateSelectListener != null) {
                    mOnStateSelectListener.onClick(BUTTON_MIDDLE);
                }
            }
        });

        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStateSelectListener != null) {
                    mOnStateSelectListener.onClick(BUTTON_RIGHT);
                }
            }
        });
    }

    private void updateWindow() {
        mLeft.setVisibility(mShowLeft ? View.VISIBLE : View.GONE);
        mMiddle.setVisibility(mShowMiddle ? View.VISIBLE : View.GONE);
        mRight.setVisibility(mShowRight ? View.VISIBLE : View.GONE);
        // With no buttons shown, both dividers are hidden; with all three shown, both are visible;
        // any other mix shows only the left divider. For example, left and right shown with middle
        // hidden gives a single left divider, and a lone right button still leaves the left
        // divider visible.
        if (!mShowLeft && !mShowRight && !mShowMiddle) {
            mLeftDivider.setVisibility(View.GONE);
            mRightDivider.setVisibility(View.GONE);
        } else if (mShowLeft && mShowRight && mShowMiddle) {
            mLeftDivider.setVisibility(View.VISIBLE);
            mRightDivider.setVisibility(View.VISIBLE);
        } else {
            mLeftDivider.setVisibility(View.VISIBLE);
            mRightDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null text hides that button but keeps its old text. A button value outside 0 to 2
     * changes no flag but still refreshes the layout.
     */
    public StateSelectWindow setButton(int button, CharSequence text) {
        if (button == BUTTON_LEFT) {
            if (TextUtils.isEmpty(text)) {
                mShowLeft = false;
            } else {
                mShowLeft = true;
                mLeft.setText(text);
            }
        } else if(button == BUTTON_MIDDLE){
            if (TextUtils.isEmpty(text)) {
                mShowMiddle = false;
            } else {
                mShowMiddle = true;
                mMiddle.setText(text);
            }
        }else if (button == BUTTON_RIGHT) {
            if (TextUtils.isEmpty(text)) {
                mShowRight = false;
            } else {
                mShowRight = true;
                mRight.setText(text);
            }
        }
        updateWindow();
        return this;
    }

    public StateSelectWindow setButton(int button, int text) {
        if (button == BUTTON_LEFT) {
            // A negative resource id hides the button, matching empty text in the CharSequence
            // form. Zero and positive ids are passed straight to setText.
            if (text < 0) {
                mShowLeft = false;
            } else {
                mShowLeft = true;
                mLeft.setText(text);
            }
        } else if(button == BUTTON_MIDDLE){
            if (text < 0) {
                mShowMiddle = false;
            } else {
                mShowMiddle = true;
                mMiddle.setText(text);
            }
        }else if (button == BUTTON_RIGHT) {
            if (text < 0) {
                mShowRight = false;
            } else {
                mShowRight = true;
                mRight.setText(text);
            }
        }
        updateWindow();
        return this;
    }

    public StateSelectWindow setOnStateSelectListener(OnStateSelectListener onStateSelectListener) {
        mOnStateSelectListener = onStateSelectListener;
        return this;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24, the height becomes the distance from the anchor's visible bottom edge to
        // the bottom of the screen. For example, heightPixels 1920 and rect.bottom 600 give a
        // height of 1320. This value replaces WRAP_CONTENT for every later show as well, including
        // showAtLocation.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
        // onShow fires only after super.showAsDropDown has returned, so the listener sees the
        // window already shown.
        if (mOnStateSelectListener != null) {
            mOnStateSelectListener.onShow();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (mOnStateSelectListener != null) {
            mOnStateSelectListener.onShow();
        }
    }

    public interface OnStateSelectListener {
        void onShow();

        void onClick(int button);
    }
}
