/*
 * Holds a follower total and a list of ContactModel entries; the two are set independently.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新的关注数
 */
public class NewFollowerModel implements Serializable {
    public int newFollowerTotal;
    public List<ContactModel> newFollowers;
}
