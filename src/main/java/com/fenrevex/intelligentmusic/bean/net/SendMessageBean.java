/*
 * Response whose data wraps a single coin value, held as a String, inside the inner
 * SendMessageModel.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

import java.io.Serializable;

public class SendMessageBean extends BaseModel {
    public SendMessageModel data;


    public class SendMessageModel implements Serializable {
        public String coin;
    }
}
