/*
 * Holds six URL strings on top of BaseModel's fields; toString lists each one quoted, in
 * declaration order, then appends BaseModel's own text.
 */
package com.fenrevex.intelligentmusic.bean.net;

import com.fenrevex.intelligentmusic.base.BaseModel;

public class UrlResponse extends BaseModel {

    public String customerUrl;
    public String opusUrl;
    public String orderUrl;
    public String baseUrl;
    public String taskUrl;
    public String shareUrl;

    @Override
    public String toString() {
        // A null field prints inside its quotes, for example customerUrl='null'.
        return "UrlResponse{" +
                "customerUrl='" + customerUrl + '\'' +
                ", opusUrl='" + opusUrl + '\'' +
                ", orderUrl='" + orderUrl + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", taskUrl='" + taskUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                "} " + super.toString();
    }
}
