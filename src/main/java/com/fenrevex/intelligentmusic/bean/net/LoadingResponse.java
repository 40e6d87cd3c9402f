/*
 * Extends BaseModel; data pairs a symbol block (image, content) with a loading block (name,
 * img_url, jump_url).
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;

public class LoadingResponse extends BaseModel {

    public LoadingModel data;

    /**
     * All three inner classes are non-static and need an outer LoadingResponse instance.
     */
    public class LoadingModel implements Serializable {
        public LodingMainModel symbol;
        public LoadAdModel loading;
    }

    public class LodingMainModel implements Serializable {
        public String image;
        public String content;
    }

    public class LoadAdModel implements Serializable {
        public String name;
        public String img_url;
        public String jump_url;
    }
}
