/*
 * Serializable topic tag with a display name and an int id.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

/**
 * 内容话题模型
 */
public class OpusTopicModel implements Serializable {

    public String name;
    public int id;
}
