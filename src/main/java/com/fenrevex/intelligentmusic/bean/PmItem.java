/*
 * Serializable item pairing an id with a money value held as a string.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class PmItem implements Serializable {
    public String id;
    public String money;
}
