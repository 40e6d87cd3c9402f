/*
 * Serializable list of a user's works, with the opus and like counts.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class UserOpusItemModel implements Serializable {
    public int opusCount;
    public int likeCount;
    public List<CoopOpusModel> userOpus;

}
