/*
 * Serializable holder for one user in search results; only followerNum is numeric, and the other
 * fields are strings.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class SearchUserModel implements Serializable{
    public int followerNum;
    public String opusNum;
    public String icon;
    public String level;
    public String nick;
    public String relation;
    public String sex;
    public String userId;

}
