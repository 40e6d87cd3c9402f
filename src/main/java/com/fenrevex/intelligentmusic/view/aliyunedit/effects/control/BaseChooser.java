/*
 * Base for the bottom panels of the video editor. Each subclass builds its content in init, names
 * its page and says whether the preview should shrink. The editor sets two listeners, which
 * subclasses reach through the protected fields, and sends back presses through onBackPressed.
 * Removal from the window runs onRemove.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that the editor shows at the bottom for one effect page. It reports chosen effects and
 * the end of the choice to the listeners the editor sets.
 */
public abstract class BaseChooser extends FrameLayout {
    protected OnEffectChangeListener mOnEffectChangeListener;
    protected OnEffectActionLister mOnEffectActionLister;

    public BaseChooser(Context context) {
        this(context, null);
    }

    public BaseChooser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside this superclass constructor, so a subclass's own field initializers
        // have not run yet when it is called, and a field with an initializer that init sets is
        // overwritten right after.
        init();
    }

    protected abstract void init();

    public abstract UIEditorPage getUIEditorPage();

    /**
     * Whether the video preview shrinks while this panel shows.
     */
    public abstract boolean isPlayerNeedZoom();

    /**
     * Returns true when the panel used the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called after the panel is put on screen.
     */
    public void onShow() {
    }

    /**
     * Called when the panel is taken off the screen.
     */
    protected void onRemove() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after super so that every removal from the window, however it happens, reaches the
        // subclass hook.
        onRemove();
    }

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        mOnEffectChangeListener = listener;
    }

    public void setOnEffectActionLister(OnEffectActionLister listener) {
        mOnEffectActionLister = listener;
    }
}
