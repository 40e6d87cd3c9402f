/*
 * Extends BaseModel with just an int balance and no data field.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

/**
 * 赠送礼物
 */

public class GiveGiftResponse extends BaseModel {
    public int balance;
}
