/*
 * Serializable id and name pair; the constructor sets only name.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class ChordModel implements Serializable {
    public String id;
    public String name;

    public ChordModel(String name) {
        this.name = name;
    }
}
