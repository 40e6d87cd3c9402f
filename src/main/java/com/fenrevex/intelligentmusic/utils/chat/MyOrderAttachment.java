/*
 * Chat attachment of type MyOrderCustomMsg that carries a single text body. parseData reads it
 * from the "body" key and packData writes it back under the same key, so the two round-trip.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import com.alibaba.fastjson.JSONObject;

public class MyOrderAttachment extends CustomAttachment {
    public String body;

    public MyOrderAttachment() {
        super(CustomAttachmentType.MyOrderCustomMsg);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.body = data.getString("body");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("body", this.body);
        return data;
    }

    /**
     * The title accessors read and write the same body field.
     */
    public String getTitle() {
        return body;
    }

    public void setTitle(String title) {
        this.body = title;
    }
}
