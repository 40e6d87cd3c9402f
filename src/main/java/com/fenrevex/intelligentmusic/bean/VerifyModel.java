/*
 * Serializable holder for a single token string.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class VerifyModel implements Serializable {

    public String token;
}
