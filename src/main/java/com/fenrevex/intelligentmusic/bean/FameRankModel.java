/*
 * Serializable ranking entry: user id, nick, level, icon, and int sex, work count, follower count
 * and relation.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class FameRankModel implements Serializable {
    public String userId;
    public String nick;
    public String level;
    public String icon;
    public int sex;
    public int opusNum;
    public int followerNum;
    public int relation;
}
