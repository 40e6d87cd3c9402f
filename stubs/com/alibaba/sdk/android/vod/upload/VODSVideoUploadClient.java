/*
 * Plain stand-in for the Aliyun VOD short-video upload SDK: uploads a video with its cover.
 */
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

public interface VODSVideoUploadClient {
    void init();

    void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback);

    void refreshSTSToken(String accessKeySecret, String accessKeyId, String securityToken, String expriedTime);

    void resume();

    void cancel();
}
