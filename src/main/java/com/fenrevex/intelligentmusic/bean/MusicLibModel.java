/*
 * Serializable music library page made of icon and banner lists, one recommended style group, a
 * list of style groups and one LiangShengModel section.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐库
 */
public class MusicLibModel implements Serializable {

    public List<IconModel> icons;
    public List<IconModel> banners;
    /**
     * name : 推荐
     */

    public MusicStylesModel recomends;
    /**
     * name : 风格曲库
     * page : 1
     */
    public List<MusicStylesModel> styles;

    public LiangShengModel liangsheng;
}
