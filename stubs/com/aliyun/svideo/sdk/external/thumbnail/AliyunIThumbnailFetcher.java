/*
 * Plain stand-in for the Aliyun short-video editor SDK: the types of a video thumbnail fetcher,
 * how it crops frames, and the callback that receives each frame.
 */
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;

public interface AliyunIThumbnailFetcher {
    enum CropMode {
        /** Cut from the middle of the frame. */
        Mediate
    }

    interface OnThumbnailCompletion {
        void onThumbnailReady(Bitmap frameBitmap, long time);

        void onError(int errorCode);
    }
}
