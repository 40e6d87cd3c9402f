/*
 * BaseModel subclass adding one String field, yunxinToken, to the inherited fields.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

/**
 * 封装返回的yunxintoken和code
 */

public class YunXinResponse extends BaseModel {

    public String yunxinToken;
}
