/*
 * Serializable section with a name, text content and an image, plus a list of music style entries.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class LiangShengModel  implements Serializable {
    /**
     * 名称
     */
    public String name;
    /**
     * 内容
     */
    public String content;
    /**
     * 图片
     */
    public String image;

    public List<MusicStyleBean> data;

}
