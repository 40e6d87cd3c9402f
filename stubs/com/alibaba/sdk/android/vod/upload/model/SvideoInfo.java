/*
 * Plain stand-in for the Aliyun VOD short-video upload SDK: the title, description and category
 * of an uploaded video. The upload stand-in keeps only the files, so they are not kept.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class SvideoInfo {
    public void setTitle(String title) {
    }

    public void setDesc(String desc) {
    }

    public void setCateId(int cateId) {
    }
}
