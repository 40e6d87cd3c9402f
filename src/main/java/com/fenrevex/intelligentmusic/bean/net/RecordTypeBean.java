/*
 * Serializable pair of an int type and its name string.
 */
package com.fenrevex.intelligentmusic.bean.net;

import java.io.Serializable;

public class RecordTypeBean implements Serializable {

    public int type;
    public String name;

}
