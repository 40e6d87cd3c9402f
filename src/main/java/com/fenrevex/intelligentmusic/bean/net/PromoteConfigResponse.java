/*
 * BaseModel subclass whose only added field carries one PromoteConfigBean as data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.PromoteConfigBean;

public class PromoteConfigResponse extends BaseModel {


    public PromoteConfigBean data;

}
