/*
 * Plain stand-in for the Aliyun VOD short-video upload SDK (a cloud service that can't be had
 * here): an upload puts the video and its cover into the storage of the backend stand-in that the
 * app's server setting points at, under vod/<id>/, on its own thread, reporting the bytes sent as
 * progress, then answers with the new id as the video id and the address that serves the kept
 * cover as the image URL. No credentials are checked and nothing pauses, so refreshing the token
 * and resuming change nothing.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private final Context context;
    private volatile boolean cancelled;

    public VODSVideoUploadClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
    }

    @Override
    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String videoId = UUID.randomUUID().toString().replace("-", "");
                File video = new File(info.videoPath);
                File image = new File(info.imagePath);
                long total = video.length() + image.length();
                try {
                    URL dir = new URL(new URL(SharedPrefsHelper.getValue(APIService.KEY_SERVER_URL, "")), "/oss/vod/" + videoId + "/");
                    URL keptImage = new URL(dir, image.getName());
                    long uploaded = copy(video, new URL(dir, video.getName()), 0, total, callback);
                    copy(image, keptImage, uploaded, total, callback);
                    if (!cancelled) {
                        callback.onUploadSucceed(videoId, keptImage.toString());
                    }
                } catch (IOException e) {
                    if (!cancelled) {
                        callback.onUploadFailed("UploadFailed", e.getMessage());
                    }
                }
            }
        }).start();
    }

    /** Puts the file at the storage address; returns the bytes sent so far, this file included. */
    private long copy(File from, URL to, long uploaded, long total, VODSVideoUploadCallback callback) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        HttpURLConnection put = (HttpURLConnection) to.openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setFixedLengthStreamingMode(from.length());
        String type = URLConnection.guessContentTypeFromName(from.getName());
        put.setRequestProperty("Content-Type", type == null ? "application/octet-stream" : type);
        try (InputStream in = new FileInputStream(from); OutputStream out = put.getOutputStream()) {
            int read;
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                uploaded += read;
                callback.onUploadProgress(uploaded, total);
            }
        }
        if (put.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + put.getResponseCode());
        }
        return uploaded;
    }

    @Override
    public void refreshSTSToken(String accessKeySecret, String accessKeyId, String securityToken, String expriedTime) {
    }

    @Override
    public void resume() {
    }

    /** Stops a running upload; it then reports nothing more. */
    @Override
    public void cancel() {
        cancelled = true;
    }
}
