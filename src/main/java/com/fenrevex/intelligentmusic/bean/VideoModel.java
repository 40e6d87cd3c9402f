/*
 * Plain holder with two public fields, null and 0 until set.
 */
package com.fenrevex.intelligentmusic.bean;

/**
 * A local video file and its length in milliseconds.
 */
public class VideoModel {
    public String path;
    public long duration;
}
