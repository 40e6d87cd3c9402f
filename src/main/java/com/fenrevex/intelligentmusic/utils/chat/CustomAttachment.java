/*
 * Base for custom IM attachments: toJson wraps the subclass's packData result together with the
 * type, and parseData is the subclass's hook for reading "data" back.
 */
package com.fenrevex.intelligentmusic.utils.chat;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A custom IM message attachment. It travels as {"type": its CustomAttachmentType, "data": the
 * object that packData makes}; the receiving side reads "data" back.
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    /**
     * The same JSON is produced whether send is true or false.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("data", packData());
        return object.toJSONString();
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
