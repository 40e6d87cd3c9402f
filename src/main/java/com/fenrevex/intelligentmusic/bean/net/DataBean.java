/*
 * Serializable holder of a completion flag and an int award.
 */
package com.fenrevex.intelligentmusic.bean.net;

import java.io.Serializable;

public class DataBean implements Serializable{

    public boolean isComplete;
    public int award;
}
