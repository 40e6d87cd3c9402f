/*
 * Serializable banner holding an image, a type string and content; the one-argument constructor
 * sets only image, leaving type and content null.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

/**
 * type:
 * 0:不跳转
 * 1:跳转本地页面
 * 2:url
 **/
public class BannerModel implements Serializable {
    public String image;
    public String type;
    public String content;

    /**
     * Note the argument order: type comes first, then image, then content.
     */
    public BannerModel(String type, String image, String content) {
        this.type = type;
        this.image = image;
        this.content = content;
    }

    public BannerModel(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "BannerModel{" +
                "type='" + type + '\'' +
                ", image='" + image + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
