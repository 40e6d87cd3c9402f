/*
 * BaseModel subclass whose data is a list of RecordTypeBean pairs.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.util.List;

public class RecordTypeResponse extends BaseModel {

    public List<RecordTypeBean> data;
}
