/*
 * BaseModel response that adds the id of the published work.
 */
package com.fenrevex.intelligentmusic.bean;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class PublishResult extends BaseModel {

    public String opusId;
}
