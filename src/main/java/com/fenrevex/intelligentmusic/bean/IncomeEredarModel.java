/*
 * Serializable record of one user's profile figures and earnings. level and money stay strings, so
 * a value such as 317.99999 is kept exactly as received.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class IncomeEredarModel implements Serializable{

    /**
     * sex : 1
     * opusNum : 0
     * followerNum : 0
     * relation : 1
     * level : 1
     * money : 317.99999
     */

    public String userId;
    public String icon;
    public String nick;
    public int sex;
    public int opusNum;
    public int followerNum;
    public int relation;
    public String level;
    public String money;
}
