/*
 * Response model wrapping a single TopicData in data, next to the BaseModel fields.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class TopicGetModel extends BaseModel {

    public TopicData data;
}
