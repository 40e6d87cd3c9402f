/*
 * Serializable pair of an integer topic id and a name.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class TopicUpload implements Serializable {
    public int id;
    public String name;
}
