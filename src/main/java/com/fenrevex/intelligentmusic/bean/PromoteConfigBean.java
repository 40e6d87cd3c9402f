/*
 * Serializable bundle of a balance and two promoteConfigModel settings objects.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class PromoteConfigBean implements Serializable {

    /**
     * 我的余额
     */
    public int balance;
    public promoteConfigModel promoteConfig1;
    public promoteConfigModel promoteConfig2;
}
