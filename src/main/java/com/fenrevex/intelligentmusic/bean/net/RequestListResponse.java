/*
 * BaseModel subclass whose only added field carries one RequestListModel as data.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.RequestListModel;

public class RequestListResponse extends BaseModel {


    public RequestListModel data;

}
