/*
 * Keeps the list it is given without copying, and getLrcModels returns that same list.
 */
package com.fenrevex.intelligentmusic.bean;

import java.util.List;

/**
 * The lines of one parsed lyric file.
 */
public class LrcListModel {
    private List<LrcModel> lrcModels;

    public LrcListModel(List<LrcModel> lrcModels) {
        this.lrcModels = lrcModels;
    }

    public List<LrcModel> getLrcModels() {
        return lrcModels;
    }
}
