/*
 * Holds one process-wide ExecutorService behind a lazily created singleton, so background work
 * shares a single pool of three worker threads.
 */
package com.fenrevex.intelligentmusic.db;

import android.content.Context;

import com.fenrevex.intelligentmusic.MyApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ThreadUtil threadUtil;
    /**
     * A fixed pool of three threads, built once with the instance; tasks beyond three wait in the
     * pool's queue.
     */
    private ExecutorService fixedThreadPoolUpload = Executors.newFixedThreadPool(3);

    public static ThreadUtil getInstance() {
        if (null == threadUtil) {
            threadUtil = new ThreadUtil(MyApplication.getInstance());
        }
        return threadUtil;
    }

    private ThreadUtil(Context context) {
    }

    /**
     * 获取 threadpool
     */
    public ExecutorService getFixedThreadPoolUpload() {
        return fixedThreadPoolUpload;
    }
}
