/*
 * Repeats a progress Runnable on the main thread every PROGRESS_UPDATE_INTERVAL milliseconds:
 * mTick runs the task and then reposts itself while mScheduled is set. scheduleSeekBarUpdate and
 * stopSeekBarUpdate set that flag and add or remove the pending post, and the task itself can be
 * swapped or dropped at any time.
 */
package com.fenrevex.intelligentmusic.musiclibrary.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a progress task on the main thread once a second while scheduled, so screens can redraw
 * their seek bars and lyrics from MusicManager's position.
 */
public class TimerTaskManager {
    private static final long PROGRESS_UPDATE_INTERVAL = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mUpdateProgressTask;
    private boolean mScheduled;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The task may be null; the ticks keep going without it until they are stopped.
            if (mUpdateProgressTask != null) {
                mUpdateProgressTask.run();
            }
            if (mScheduled) {
                // The next run is queued after the task finishes, so the gap between runs is one
                // second plus the task's own time.
                mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
            }
        }
    };

    public void setUpdateProgressTask(Runnable task) {
        mUpdateProgressTask = task;
    }

    /**
     * Starts the ticks at once; calling it again restarts them instead of adding a second chain.
     */
    public void scheduleSeekBarUpdate() {
        stopSeekBarUpdate();
        mScheduled = true;
        mHandler.post(mTick);
    }

    public void stopSeekBarUpdate() {
        // Clearing the flag as well as removing the post stops a tick that is running right now
        // from queuing another.
        mScheduled = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Stops the ticks and drops the task, for a screen that is going away.
     */
    public void onRemoveUpdateProgressTask() {
        stopSeekBarUpdate();
        mUpdateProgressTask = null;
    }
}
