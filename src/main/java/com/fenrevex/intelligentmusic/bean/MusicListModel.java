/*
 * Serializable holder for a list of music models. The constructor stores the given list reference
 * itself without copying it.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class MusicListModel implements Serializable {
    public List<MusicModel> models;

    public MusicListModel(List<MusicModel> models) {
        this.models = models;
    }
}
