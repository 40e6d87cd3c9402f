/*
 * Plain holder whose public fields callers read and set directly. It is Serializable so it can
 * travel in an Intent or Bundle.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

/**
 * A named option from the server (mood, style, channel, topic or banner). For a banner,
 * banner_type 1 opens the topic with this id; otherwise type 1 opens detail as a web page and
 * type 2 opens the work whose id is detail (opus_type 4 is a video).
 */
public class MoodModel implements Serializable {
    public String id;
    public String name;
    public String img;
    public String detail;
    /**
     * "1" marks the selected channel.
     */
    public String isSelect;
    public int type;
    public int banner_type;
    public int opus_type;

    public MoodModel() {
    }

    /**
     * Sets only name, image and id. detail and isSelect stay null, and the three int type fields
     * stay 0.
     */
    public MoodModel(String name, String img, String id) {
        this.name = name;
        this.img = img;
        this.id = id;
    }
}
