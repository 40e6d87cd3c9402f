/*
 * Serializable follower page with current and new follower lists, a generic list, two totals,
 * lastCallTime and followersNextKey strings.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class FansModel implements Serializable {
    public List<ContactModel> followers;
    public List<ContactModel> newFollowers;
    public List<ContactModel> list;
    public String lastCallTime;
    public String followersNextKey;
    public int followerTotal;
    public int newFollowerTotal;
}
