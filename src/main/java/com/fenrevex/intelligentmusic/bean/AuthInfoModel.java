/*
 * Serializable wrapper whose single auth field holds an AuthInfoResult.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;

public class AuthInfoModel implements Serializable {
    public AuthInfoResult auth;
}
