/*
 * BaseModel subclass whose single added field carries one UseGiftBean as data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.UseGiftBean;

public class UseGiftResponse extends BaseModel {
    public UseGiftBean data;
}
