/*
 * Serializable authentication record: status, type, real name, card number, three photo URLs and a
 * refusal reason, all strings.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class AuthInfoResult implements Serializable {
    public String status;
    public String type;
    public String real_name;
    public String card_number;
    public String photo_1_url;
    public String photo_2_url;
    public String photo_3_url;
    public String refusal_reason;
}
