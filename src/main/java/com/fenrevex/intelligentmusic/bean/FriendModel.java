/*
 * Serializable page of friend contacts with a next key and a total.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.List;

public class FriendModel implements Serializable {
    public List<ContactModel> friends;
    public String friendsNextKey;
    public int friendTotal;
}
