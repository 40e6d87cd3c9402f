/*
 * Serializable entry with a type, image, name, content text and work type, used in the icon and
 * banner lists of the music library. toString prints every field for logging.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class IconModel implements Serializable {
    @Override
    public String toString() {
        return "IconModel{" +
                "type=" + type +
                ", image='" + image + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", opus_type='" + opus_type + '\'' +
                '}';
    }

    /**
     * type :  1
     * name : 梦想秀场
     * content : 主题征歌
     * opus_type : 作品类型，1无歌词，2有歌词
     */

    public int type;
    public String image;
    public String name;
    public String content;
    public int opus_type;
}
