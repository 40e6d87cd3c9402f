/*
 * Extends BaseModel; data carries a BlackListModel, whose list holds the contacts.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

/**
 * 黑名单列表
 */

public class BlackResponse extends BaseModel {
    public BlackListModel data;
}
