/*
 * Serializable flat record of one gift entry, holding the work, the sender's ids and name, the
 * gift's id, name and icons, a count and a creation time.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class GiftRecordModel implements Serializable {
    public String opus_id;
    public String opus_name;
    public String customer_id;
    public String nick_name;
    public String role;
    public String gift_id;
    public int count;
    public String icon;
    public String gift_name;
    public String gift_icon;
    public long create_time;
}
