/*
 * A plain holder with public mutable fields; nothing here checks that the volumes stay within 0 to
 * 100.
 */
package com.fenrevex.intelligentmusic.view.aliyunedit.effects.control;

/**
 * An effect chosen in the editor: its page, and for the sound the volumes (0 to 100) of the
 * video's own sound and of the mixed-in music.
 */
public class EffectInfo {
    public UIEditorPage type;
    public boolean isVoiceBar;
    public int originAudioVolume;
    public int mixAudioVolume;
}
