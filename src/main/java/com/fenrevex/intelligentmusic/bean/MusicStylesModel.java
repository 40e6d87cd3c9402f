/*
 * Serializable holder for a style group: an id, a name, a total count, a list of MusicStyleBean
 * entries and a boolean flag.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐风格
 */
public class MusicStylesModel implements Serializable {
    public String id;
    public String name;
    public int countAll;
    public List<MusicStyleBean> data;

    public boolean isStyle;

    public MusicStylesModel() {

    }
}
