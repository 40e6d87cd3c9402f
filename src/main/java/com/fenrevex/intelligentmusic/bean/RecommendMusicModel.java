/*
 * Groups three lists of RecommendOpusModel entries: recommendOpus, hostList and genres.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendMusicModel implements Serializable {
    public List<RecommendOpusModel> recommendOpus;

    public List<RecommendOpusModel> hostList;

    public List<RecommendOpusModel> genres;
}
