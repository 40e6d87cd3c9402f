/*
 * Callback that receives the editor page chosen when a tab is selected.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit;

import com.fenrevex.intelligentmusic.view.aliyunedit.effects.control.UIEditorPage;

public interface OnTabSelectListener {

    void onTabSelected(UIEditorPage page);

}
