/*
 * Response whose data wraps a single int requestTotal inside the inner RequestTotalModel; the int
 * defaults to 0 when unset.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;

public class RequestTotalResponse extends BaseModel {

    public RequestTotalModel data;

    public class RequestTotalModel implements Serializable {
        public int requestTotal;
    }
}
