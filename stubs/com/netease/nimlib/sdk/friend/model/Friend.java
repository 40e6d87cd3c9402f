/*
 * Plain stand-in for the NetEase IM SDK: a friend entry with the alias given to it.
 */
package com.netease.nimlib.sdk.friend.model;

public class Friend {
    private String alias;

    public String getAlias() {
        // Nothing sets alias, so this always gives null.
        return alias;
    }
}
