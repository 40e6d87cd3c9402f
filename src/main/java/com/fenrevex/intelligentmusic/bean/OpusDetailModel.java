/*
 * Serializable detail data for a work: a price string, related CoopOpusModel works, a count held
 * as a string, and speed, genre and style names.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class OpusDetailModel implements Serializable {
    public String money;

    public List<CoopOpusModel> relatedOpus;
    //合著数量
    public String cooCount;

    //以下是单个歌曲信息
    public String speedName;
    public String genreName;
    public String styleName;
}
