/*
 * Plain stand-in for the Aliyun VOD short-video upload SDK (a cloud service that can't be had
 * here): an upload copies the video and its cover into the app's files, under vod/<id>/, on its
 * own thread, reporting the bytes copied as progress, then answers with the new id as the video
 * id and the kept cover's file URI as the image URL. No credentials are checked, nothing goes
 * over the network, and nothing pauses, so refreshing the token and resuming change nothing.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
                File dir = new File(context.getFilesDir(), "vod/" + videoId);
                long total = video.length() + image.length();
                try {
                    if (!dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    File keptImage = new File(dir, image.getName());
                    long uploaded = copy(video, new File(dir, video.getName()), 0, total, callback);
                    copy(image, keptImage, uploaded, total, callback);
                    if (!cancelled) {
                        callback.onUploadSucceed(videoId, Uri.fromFile(keptImage).toString());
                    }
                } catch (IOException e) {
                    callback.onUploadFailed("UploadFailed", e.getMessage());
                }
            }
        }).start();
    }

    /** Returns the bytes copied so far, this file included. */
    private long copy(File from, File to, long uploaded, long total, VODSVideoUploadCallback callback) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int read;
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                uploaded += read;
                callback.onUploadProgress(uploaded, total);
            }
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
