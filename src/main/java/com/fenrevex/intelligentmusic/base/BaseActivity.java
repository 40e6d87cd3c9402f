/*
 * Gives every screen the same lifecycle plumbing: a language-wrapped context, the customer id from
 * SharedPrefsHelper, the pause flag, a gesture detector fed from dispatchTouchEvent, and a loading
 * dialog made on first use and dismissed on destroy. Subclasses fill in the init hooks and may
 * turn gestures off or change what a fling does.
 */
package com.fenrevex.intelligentmusic.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.LoadingDialog;
import com.fenrevex.intelligentmusic.utils.LanUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;

/**
 * Base screen. onCreate runs initData (extras), initView (each subclass sets its own content view
 * there) and initWidgetActions, in that order. A horizontal fling calls onFlingLeft or
 * onFlingRight while requestGesture() is true; a right fling closes the screen unless a subclass
 * overrides it. showDialog() and dismissDialog() show and hide one shared loading dialog.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * A fling counts when it moves at least this far sideways, and more sideways than up or down.
     */
    private static final int FLING_MIN_DISTANCE = 150;

    protected LoadingDialog mLoadingDialog;
    /**
     * True between onPause and onResume.
     */
    protected boolean mPause;
    /**
     * The signed-in user's customer id, "" when logged out; read again on each resume.
     */
    protected String mUserId = "";

    private GestureDetector mFlingDetector;

    /**
     * Each screen takes the language chosen under More language, as CreationActivity does.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap happens here, before onCreate, so every resource the screen loads later already
        // uses the chosen language.
        super.attachBaseContext(LanUtil.wrap(newBase, LanUtil.getTargetLable()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read before the init hooks run, so initData and initView can already use
        // mUserId.
        mUserId = SharedPrefsHelper.getValue("customer_id", "");
        mFlingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without a starting event there is no distance to measure, so the gesture is not
                // treated as a fling.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Distances are in pixels. A move of dx -200, dy 50 passes and is a left fling. A
                // move of dx 150, dy 150 fails because it is not more sideways than vertical, and
                // dx 100 fails as too short.
                if (Math.abs(dx) < FLING_MIN_DISTANCE || Math.abs(dx) <= Math.abs(dy)) {
                    return false;
                }
                if (dx > 0) {
                    onFlingRight();
                } else {
                    onFlingLeft();
                }
                return true;
            }
        });
        initData();
        initView();
        initWidgetActions();
    }

    protected void initData() {
    }

    protected abstract void initView();

    protected void initWidgetActions() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPause = false;
        // The id is read again so a sign-in or sign-out done on another screen is seen when the
        // user comes back here.
        mUserId = SharedPrefsHelper.getValue("customer_id", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes away, so it is not left attached to a
        // destroyed activity.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches: the event always goes on to super, so child views still get
        // every touch and may also act on the same swipe. mFlingDetector is null until onCreate
        // has built it.
        if (requestGesture() && mFlingDetector != null) {
            mFlingDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Whether this screen reacts to horizontal flings.
     */
    protected boolean requestGesture() {
        return true;
    }

    protected void onFlingLeft() {
    }

    protected void onFlingRight() {
        finish();
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message that goes with a failed response's code.
     */
    protected void toast(BaseModel baseModel) {
        ToastUtil.toast(this, baseModel);
    }

    public LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.my_dialog);
        }
        return mLoadingDialog;
    }

    public void showDialog() {
        // getLoadingDialog creates the dialog on first use, so mLoadingDialog is set by the time
        // show is called. Nothing is shown once the screen is finishing.
        if (!isFinishing() && !getLoadingDialog().isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissDialog() {
        // Does not create the dialog, so calling it when none was ever made does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void setLoadingText(String text) {
        getLoadingDialog().setLoadingText(text);
    }
}
