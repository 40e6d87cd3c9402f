/*
 * Here this is typed WheelAlert, so the Java compiler binds the call to the listener's onChanged
 * overload that best fits a WheelAlert, not the one WheelView's call picks.
 */
package com.fenrevex.intelligentmusic.view.newwheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel that alert dialogs use. It turns like WheelView and reports its changes through the
 * listeners' WheelAlert callback.
 */
public class WheelAlert extends WheelView {
    public WheelAlert(Context context) {
        super(context);
    }

    public WheelAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void notifyChanged(OnWheelChangedListener listener, int oldValue, int newValue) {
        listener.onChanged(this, oldValue, newValue);
    }
}
