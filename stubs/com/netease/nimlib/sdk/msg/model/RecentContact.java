/*
 * Plain stand-in for the NetEase IM SDK: an account that was chatted with, when, and how many of
 * its messages to the logged-in account are unread (kept by MsgService).
 */
package com.netease.nimlib.sdk.msg.model;

public class RecentContact {
    private final String contactId;
    private final long time;
    private final int unreadCount;

    public RecentContact(String contactId, long time, int unreadCount) {
        this.contactId = contactId;
        this.time = time;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
