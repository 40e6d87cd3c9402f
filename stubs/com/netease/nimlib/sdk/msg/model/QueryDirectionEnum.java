/*
 * Plain stand-in for the NetEase IM SDK: which way a history query reads from its anchor.
 */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    /**
     * The SDK also has QUERY_NEW, which reads toward newer messages.
     */
    QUERY_OLD
}
