/*
 * A filter-page chooser that builds no content: init adds nothing, it names FILTER as its page and
 * keeps the video preview at full size. Back presses, onShow and onRemove keep BaseChooser's
 * defaults.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effects.filter;

import android.content.Context;

import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.BaseChooser;
import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.UIEditorPage;

/**
 * The panel of the filter page. Colour filters are drawn by the Aliyun renderer, which is not
 * here, so the panel has no filters to offer and stays empty.
 */
public class ColorFilterChooserView extends BaseChooser {
    public ColorFilterChooserView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
    }

    @Override
    public UIEditorPage getUIEditorPage() {
        return UIEditorPage.FILTER;
    }

    @Override
    public boolean isPlayerNeedZoom() {
        return false;
    }
}
