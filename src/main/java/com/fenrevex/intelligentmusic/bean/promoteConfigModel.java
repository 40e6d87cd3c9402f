/*
 * Serializable pair of integers, min and price.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class promoteConfigModel implements Serializable {
    public int min;
    public int price;
}
