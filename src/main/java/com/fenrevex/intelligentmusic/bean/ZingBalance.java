/*
 * Serializable result with a code, a message, a double balance and an integer zingToBoostRate.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class ZingBalance implements Serializable {
    public int code;
    public double balance;
    public int zingToBoostRate;
    public String msg;

}
