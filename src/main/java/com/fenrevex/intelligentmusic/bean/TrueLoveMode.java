/*
 * Serializable pairing of a user's info with a money string and a customer id.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class TrueLoveMode implements Serializable {

    public UserInfoModel userInfo;
    public String money;
    public String customer_id;

}
