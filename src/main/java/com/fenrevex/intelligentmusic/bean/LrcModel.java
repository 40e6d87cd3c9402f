/*
 * Serializable pair of a lyric text and a time value. toString prints both for logging.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class LrcModel implements Serializable{
    /**
     * Defaults to an empty string, so an object built with the no-argument constructor has
     * non-null text and leftTime 0.
     */
    public String lrc = "";
    public double leftTime;

    public LrcModel() {
    }

    public LrcModel(String lrc, double leftTime) {
        this.lrc = lrc;
        this.leftTime = leftTime;
    }

    @Override
    public String toString() {
        return "LrcModel{" +
                "lrc='" + lrc + '\'' +
                ", leftTime=" + leftTime +
                '}';
    }
}
