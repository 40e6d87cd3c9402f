/*
 * Serializable pair of a keyword string and an int category.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class BadwordItem implements Serializable {
    public String keyword;
    public int category;
}
