// Small working replacement of the Aliyun short-video demo's ThreadUtils for this app: runs work off
// the main thread on a shared pool.
package com.aliyun.video.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ThreadUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ThreadUtils-sub");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadUtils() {
    }

    public static void runOnSubThread(Runnable runnable) {
        POOL.execute(runnable);
    }
}
