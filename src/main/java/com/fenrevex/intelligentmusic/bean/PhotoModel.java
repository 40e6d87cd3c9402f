/*
 * Serializable photo entry with an id, a url and a creation time.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    public String id;
    public String url;
    public String create_time;


}
