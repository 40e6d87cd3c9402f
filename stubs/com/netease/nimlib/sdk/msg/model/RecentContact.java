/*
 * Plain stand-in for the NetEase IM SDK: an account that was chatted with, and when. Only
 * messages from other accounts count as unread, and none arrive here, so nothing is unread.
 */
package com.netease.nimlib.sdk.msg.model;

public class RecentContact {
    private final String contactId;
    private final long time;

    public RecentContact(String contactId, long time) {
        this.contactId = contactId;
        this.time = time;
    }

    public String getContactId() {
        return contactId;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return 0;
    }
}
