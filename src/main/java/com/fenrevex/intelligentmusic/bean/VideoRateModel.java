/*
 * Serializable set of three strings: Size, Bitrate and PlayURL.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class VideoRateModel implements Serializable {
    public String Size, Bitrate, PlayURL;
}
