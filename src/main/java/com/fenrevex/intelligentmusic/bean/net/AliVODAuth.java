/*
 * Plain holder for an access key pair, a security token and a numeric expiry.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

/**
 * 阿里云点播ak
 */

public class AliVODAuth extends BaseModel {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public long Expiration;
}
