/*
 * Plain stand-in for the NetEase IM SDK: a user's gender; no gender is ever given here.
 */
package com.netease.nimlib.sdk.uinfo.constant;

public enum GenderEnum {
    /**
     * The SDK also has MALE and FEMALE, with values 1 and 2.
     */
    UNKNOWN;

    public int getValue() {
        return 0;
    }
}
