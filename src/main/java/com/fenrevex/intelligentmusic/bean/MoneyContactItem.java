/*
 * Serializable pair of a user id and an amount kept as a string.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class MoneyContactItem implements Serializable {
	public String userId;
	public String money;
}
