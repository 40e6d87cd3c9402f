/*
 * Response model with public, unchecked fields on top of BaseModel. Callers read the credentials
 * and storage location straight from these fields.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

/**
 * 阿里云OSS上传授权: the short-lived credentials that OssUtils uploads with.
 */
public class AliOSSAuthModel extends BaseModel {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public long Expiration;
    /**
     * Where the files are kept: objects are at endpoint + "/" + bucket + "/" + key.
     */
    public String endpoint;
    public String bucket;
}
