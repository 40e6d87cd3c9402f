/*
 * Thin wrapper that renames SimpleDialog's calls: the right button is the ensure button, the left
 * one is cancel, and the detail goes in as the content.
 */
package com.fenrevex.intelligentmusic.dialog;

import android.content.Context;
import android.view.View;

/**
 * A message dialog on the SimpleDialog layout: a detail text, an ensure button with its own text
 * and action, and a cancel button that can be hidden.
 */
public class CustomDialog extends SimpleDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public void setDetial(String detail) {
        setContent(detail);
    }

    /**
     * Leaves the ensure button alone on the dialog.
     */
    public void hideCancleBtn() {
        setLeftText(0);
    }

    /**
     * Sets the handler and the label together, so one call configures the ensure button.
     */
    public void setEnsureOnClick(View.OnClickListener listener, String text) {
        setRightListener(listener);
        setRightText(text);
    }
}
