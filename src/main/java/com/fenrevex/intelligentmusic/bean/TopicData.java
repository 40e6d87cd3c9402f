/*
 * Serializable topic record; the constructor narrows a long id to int, so ids beyond the int range
 * wrap around instead of failing.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class TopicData implements Serializable {
    public int id;
    public String name;
    public String img;
    public String detail;
    public String explain_url;
    public TopicData(long id, String name, String img, String detail, String explain_url) {
        this.id = (int) id;
        this.name = name;
        this.img = img;
        this.detail = detail;
        this.explain_url = explain_url;
    }
}
