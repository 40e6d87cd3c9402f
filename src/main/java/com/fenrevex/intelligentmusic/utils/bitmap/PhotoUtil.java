/*
 * Hands files to the media scanner, which adds them to the media store so the gallery lists them.
 * No callback is passed, so each call returns without waiting.
 */
package com.fenrevex.intelligentmusic.utils.bitmap;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.fenrevex.intelligentmusic.utils.io.FileUtils;

import java.io.File;

/**
 * Makes files the app writes show up in the phone's gallery.
 */
public class PhotoUtil {

    /**
     * Has the media scanner add the picture at path.
     */
    public static void savePhoto(Context context, String path) {
        // A null path or a missing file is ignored.
        if (path == null || !new File(path).exists()) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Has the media scanner read every file in the folder where the app saves videos for the
     * user.
     */
    public static void folderScan(Context context) {
        // listFiles gives null when the folder is absent or unreadable, and that case, like an
        // empty folder, ends the call.
        File[] files = new File(FileUtils.getVideoDirectorySave()).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }

    /**
     * Lists a video file in the media store, through the media scanner: the store takes no file
     * path from an app on newer systems.
     */
    public static void insertToMedia(Context context, File file) {
        // The type is given as video/mp4 whatever the file is.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                new String[]{"video/mp4"}, null);
    }
}
