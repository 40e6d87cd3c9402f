/*
 * Plain stand-in for the Aliyun VOD player SDK (a renderer that can't be had here): it holds the
 * source and the play state and tells the listeners, on the main thread. Preparing a source
 * succeeds (a missing source is an error); with auto-play the first frame then "starts". Nothing
 * is decoded or drawn, so a video never completes or loops; the surface, logging and caching
 * options change nothing.
 */
package com.aliyun.vodplayer.media;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private static final int ERROR_NO_SOURCE = 4001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnStoppedListner onStoppedListner;
    private OnErrorListener onErrorListener;
    private boolean autoPlay;
    private Object source;
    /** Counts resets, so that a preparation overtaken by a reset or stop reports nothing. */
    private int generation;
    private boolean started;

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnStoppedListner(OnStoppedListner listener) {
        onStoppedListner = listener;
    }

    /** A video never completes here, so the listener is not kept. */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCirclePlay(boolean circlePlay) {
    }

    public void setPlayingCache(boolean enable, String dir, int maxDurationSeconds, int maxSizeMb) {
    }

    public void enableNativeLog() {
    }

    public void disableNativeLog() {
    }

    public void setSurface(Surface surface) {
    }

    public void prepareAsync(AliyunLocalSource source) {
        prepare(source);
    }

    public void prepareAsync(AliyunVidSts source) {
        prepare(source);
    }

    private void prepare(final Object newSource) {
        source = newSource;
        final int current = ++generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != generation) {
                    return;
                }
                if (source == null) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(ERROR_NO_SOURCE, 0, "no source");
                    }
                    return;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (autoPlay) {
                    started = true;
                    if (onFirstFrameStartListener != null) {
                        onFirstFrameStartListener.onFirstFrameStart();
                    }
                }
            }
        });
    }

    public void stop() {
        generation++;
        if (started) {
            started = false;
            if (onStoppedListner != null) {
                onStoppedListner.onStopped();
            }
        }
    }

    public void reset() {
        generation++;
        started = false;
        source = null;
    }

    public void release() {
        reset();
    }
}
