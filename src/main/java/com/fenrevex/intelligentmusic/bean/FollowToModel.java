/*
 * Serializable holder for one int relation value.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class FollowToModel implements Serializable {
    public int relation;
}
