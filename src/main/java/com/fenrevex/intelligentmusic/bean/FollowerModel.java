/*
 * Serializable page of followed contacts with a next key and a total.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class FollowerModel implements Serializable {
    public List<ContactModel> follows;
    public String followsNextKey;
    public int followTotal;
}
