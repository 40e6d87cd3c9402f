/*
 * index and get are inverses, so get(AUDIO_MIX.index()) returns AUDIO_MIX; get throws outside 0 to
 * 2.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

/**
 * The effect pages of the video editor; a page's index is its position here.
 */
public enum UIEditorPage {
    FILTER,
    AUDIO_VOICE,
    AUDIO_MIX;

    public int index() {
        return ordinal();
    }

    public static UIEditorPage get(int index) {
        return values()[index];
    }
}
