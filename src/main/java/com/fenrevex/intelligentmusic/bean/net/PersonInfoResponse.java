/*
 * BaseModel subclass whose single added field carries one PersonInfoModel as data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.PersonInfoModel;

public class PersonInfoResponse extends BaseModel {

    public PersonInfoModel data;


}
