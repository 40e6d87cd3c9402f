/*
 * Serializable bundle of a list of a user's video works and one video music entry.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class MoreVideoBean implements Serializable{
   public List<OpusModel> userVideo;
   public VideoMusicModel userMusic;
}
