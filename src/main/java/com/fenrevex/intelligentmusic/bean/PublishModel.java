/*
 * Serializable set of string fields describing a work to publish: name, cover and background
 * images, permission values, key, speed, style, mood, genre, time, URLs for the track, melody,
 * synthesized melody and accompaniment, lyric text and URL, ids, originality and content type.
 * Every value, numbers and flags included, is held as a String, so whatever text the caller sets
 * is kept exactly as given. toString renders every field for logging.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class PublishModel implements Serializable {
    public String name;
    public String cover;
    public String background;
    public String allowMelody;
    public String allowLyric;
    public String caption;
    public String keySign;
    public String speed;
    public String style;
    public String type;
    public String mood;
    public String genre;
    public String time;
    public String url;
    public String melodyUrl;
    public String melodySynthUrl;
    public String accompanyUrl;
    public String lyric;

    public String lyricId;
    public String melodyId;
    public String isOriginal;

    public String accompanyStructure;
    public String melodySkip;
    public String lyricUrl;
    public String lyricType;
    public String content_type;

    /**
     * Fields appear in declaration order as name='value'; a null field prints as 'null' in quotes,
     * so an unset field and the literal text null look the same.
     */
    @Override
    public String toString() {
        return "PublishModel{" +
                "name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", background='" + background + '\'' +
                ", allowMelody='" + allowMelody + '\'' +
                ", allowLyric='" + allowLyric + '\'' +
                ", caption='" + caption + '\'' +
                ", keySign='" + keySign + '\'' +
                ", speed='" + speed + '\'' +
                ", style='" + style + '\'' +
                ", type='" + type + '\'' +
                ", mood='" + mood + '\'' +
                ", genre='" + genre + '\'' +
                ", time='" + time + '\'' +
                ", url='" + url + '\'' +
                ", melodyUrl='" + melodyUrl + '\'' +
                ", melodySynthUrl='" + melodySynthUrl + '\'' +
                ", accompanyUrl='" + accompanyUrl + '\'' +
                ", lyric='" + lyric + '\'' +
                ", lyricId='" + lyricId + '\'' +
                ", melodyId='" + melodyId + '\'' +
                ", isOriginal='" + isOriginal + '\'' +
                ", accompanyStructure='" + accompanyStructure + '\'' +
                ", melodySkip='" + melodySkip + '\'' +
                ", lyricUrl='" + lyricUrl + '\'' +
                ", lyricType='" + lyricType + '\'' +
                ", content_type='" + content_type + '\'' +
                '}';
    }
}
