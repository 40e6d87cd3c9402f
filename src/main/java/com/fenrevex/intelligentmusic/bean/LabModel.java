/*
 * Serializable name and id pair that toTagModel turns into a TagModel with a caller-given type.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class LabModel implements Serializable {

    /**
     * name : 歌手
     * id : 1
     */

    public String name;
    public String id;

    public TagModel toTagModel(int type) {
        return new TagModel(name, type, id);
    }
}
