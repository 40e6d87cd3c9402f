/*
 * Response model whose data holds an image string and content text.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class TutorialModel extends BaseModel {
    public Tutorial data;

    /**
     * An inner class that does not implement Serializable, unlike most models here.
     */
    public class Tutorial {
        public String image;
        public String content;
    }
}
