/*
 * Refresh contract both sheet-music views implement, for row data and for single pitch lists.
 */
package com.fenrevex.intelligentmusic.view.sheetmusic;

import com.fenrevex.intelligentmusic.bean.Pitch;

import java.util.List;

public interface ShowPitchable {
    void refreshData(List<List<Pitch>> pitches);
    void refreshPitch(List<Pitch> pitches);
}
