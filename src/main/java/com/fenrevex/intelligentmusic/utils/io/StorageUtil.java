/*
 * Returns the "video-cache" folder inside the app's cache directory, creating it if it is missing.
 */
package com.fenrevex.intelligentmusic.utils.io;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its cached media, counted in the cache size that the settings screen shows.
 */
public class StorageUtil {

    public static File getIndividualCacheDirectory(Context context) {
        // The system may clear the cache directory when storage runs low, so the folder can vanish
        // between calls.
        File dir = new File(context.getCacheDir(), "video-cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
