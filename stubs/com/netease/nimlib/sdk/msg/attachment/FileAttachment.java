/*
 * Plain stand-in for the NetEase IM SDK: the file of an image or voice message. Nothing is
 * uploaded here, so its "url" is the file's own path; a voice message also gives "dur".
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    private final File file;
    /** The voice length as the app gave it, or -1 for an image. */
    private final long duration;

    public FileAttachment(File file, long duration) {
        this.file = file;
        this.duration = duration;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("url", file.getAbsolutePath());
        if (duration >= 0) {
            json.put("dur", duration);
        }
        return json.toJSONString();
    }
}
