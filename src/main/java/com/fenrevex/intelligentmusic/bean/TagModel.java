/*
 * Serializable tag with display text, a position index and an optional value; the two-argument
 * constructor leaves value null.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class TagModel implements Serializable {
    public String text;
    public int index;
    public String value;

    public TagModel(String text, int index, String value) {
        this.text = text;
        this.index = index;
        this.value = value;
    }

    public TagModel(String text, int index) {
        this.text = text;
        this.index = index;
    }
}
