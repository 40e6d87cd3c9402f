/*
 * Serializable pair of a customer id and a string, with no behaviour.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class InviteInfoModel  implements Serializable {

    public String customer_id;
    public String str;
}
