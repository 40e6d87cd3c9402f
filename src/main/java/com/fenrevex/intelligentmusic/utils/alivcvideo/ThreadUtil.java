/*
 * Builds thread pools whose threads go away when idle.
 */
package com.fenrevex.intelligentmusic.utils.alivcvideo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors for the video tools' background work.
 */
public class ThreadUtil {

    private static final long IDLE_SECONDS = 60;

    /**
     * Runs tasks one after another on a single thread, which ends after a minute without work and
     * is made again when the next task comes.
     */
    public static ExecutorService newDynamicSingleThreadedExecutor(ThreadFactory threadFactory) {
        // Core and maximum size are 1 and the queue has no bound, so extra tasks wait in order and
        // no second thread is made.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, IDLE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
        // Lets the one core thread end after IDLE_SECONDS without work; without this call it would
        // stay alive.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
