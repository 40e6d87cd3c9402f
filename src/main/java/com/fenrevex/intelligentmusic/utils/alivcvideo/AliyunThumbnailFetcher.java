/*
 * Implements the video SDK's thumbnail fetcher. addVideoSource and setParameters store the path,
 * the time range and the output size, and requestThumbnailImage queues the work on one worker
 * thread. On that thread, fetch decodes each frame with a single MediaMetadataRetriever that is
 * made on first use and then reused, cover crops the frame to the size, and deliver posts the
 * frame or an error code to the main thread. getTotalDuration uses a retriever of its own. release
 * is queued behind any pending requests, so it frees the shared retriever only after they finish.
 */
package com.fenrevex.intelligentmusic.utils.alivcvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes frames of a local video with MediaMetadataRetriever on a worker thread, scales them to
 * cover the requested size and cuts off the overflow from the middle, and hands each to the
 * callback on the main thread.
 */
public class AliyunThumbnailFetcher implements AliyunIThumbnailFetcher {

    public static final int ERROR_NO_SOURCE = -1;
    public static final int ERROR_NO_FRAME = -2;

    /**
     * One thread runs every request and the release in the order they were submitted, so
     * mRetriever is only touched on that thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mPath;
    private long mStartTime;
    private long mEndTime;
    private int mWidth;
    private int mHeight;
    private MediaMetadataRetriever mRetriever;

    /**
     * The part of the video, in milliseconds, that request times count from.
     */
    public void addVideoSource(String path, long startTime, long endTime, long overlapTime) {
        mPath = path;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /**
     * Only width and height are stored, and the call returns 0.
     */
    public int setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize) {
        mWidth = width;
        mHeight = height;
        return 0;
    }

    /**
     * Length in milliseconds of the part of the video given to addVideoSource.
     */
    public long getTotalDuration() {
        if (mPath == null) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Clips the range to the file: a 10000 ms file with start 2000 and end 8000 gives
            // 6000, and with end 15000 gives 8000; a start past the file's end gives 0.
            return Math.max(0, Math.min(duration, mEndTime) - mStartTime);
        } catch (Exception e) {
            LogUtil.e("AliyunThumbnailFetcher, no duration for " + mPath + ": " + e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 at once; frames reach the callback later, one for each time, in the order of
     * times.
     */
    public int requestThumbnailImage(final long[] times, final OnThumbnailCompletion callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (long time : times) {
                    deliver(fetch(time), time, callback);
                }
            }
        });
        return 0;
    }

    private Bitmap fetch(long time) {
        try {
            if (mRetriever == null) {
                if (mPath == null) {
                    return null;
                }
                mRetriever = new MediaMetadataRetriever();
                mRetriever.setDataSource(mPath);
            }
            // Request times count from mStartTime and the retriever takes microseconds, so time
            // 500 with start 2000 asks for 2500000 and gets the nearest sync frame.
            Bitmap frame = mRetriever.getFrameAtTime((mStartTime + time) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // Without a positive size, the frame is returned as decoded.
            return frame == null || mWidth <= 0 || mHeight <= 0 ? frame : cover(frame, mWidth, mHeight);
        } catch (Exception e) {
            LogUtil.e("AliyunThumbnailFetcher, no frame at " + time + ": " + e);
            return null;
        }
    }

    private static Bitmap cover(Bitmap frame, int width, int height) {
        // Scales so the frame covers the whole output, then cuts the overflow from the middle: a
        // 1280x720 frame into 200x200 gives scale max(0.156, 0.278) = 0.278, which is a 720x720
        // source rect at left 280, top 0.
        float scale = Math.max((float) width / frame.getWidth(), (float) height / frame.getHeight());
        int cropWidth = Math.round(width / scale);
        int cropHeight = Math.round(height / scale);
        int left = (frame.getWidth() - cropWidth) / 2;
        int top = (frame.getHeight() - cropHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(frame, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, width, height), null);
        // The decoded frame is recycled here, so only the scaled copy goes on.
        frame.recycle();
        return result;
    }

    private void deliver(final Bitmap frame, final long time, final OnThumbnailCompletion callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (frame != null) {
                    callback.onThumbnailReady(frame, time);
                } else {
                    // A null frame reports ERROR_NO_SOURCE when no path was set, and
                    // ERROR_NO_FRAME otherwise.
                    callback.onError(mPath == null ? ERROR_NO_SOURCE : ERROR_NO_FRAME);
                }
            }
        });
    }

    public void release() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mRetriever != null) {
                    try {
                        mRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRetriever = null;
                }
            }
        });
        // After shutdown the executor takes no more tasks, so requests made after release are
        // rejected by it.
        mExecutor.shutdown();
    }
}
