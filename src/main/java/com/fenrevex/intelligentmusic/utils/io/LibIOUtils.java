/*
 * Both public methods pass a standard folder type to getPath. getPath resolves that type under the
 * app's external files directory, creates the folder and appends the file name, without writing
 * the file itself.
 */
package com.fenrevex.intelligentmusic.utils.io;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths of files the app writes for other apps (camera output, downloaded installer). Both lie
 * in the app's external files folder, which the FileProvider paths cover; the parent folders
 * are created.
 */
public class LibIOUtils {

    /**
     * Where a photo taken for upload (avatar, album, chat, identity card) is written.
     */
    public static String getUploadCameraAvatarPath1(Context context, String fileName) {
        return getPath(context, Environment.DIRECTORY_PICTURES, fileName);
    }

    /**
     * Where the update APK is downloaded.
     */
    public static String getDownApk(Context context, String fileName) {
        return getPath(context, Environment.DIRECTORY_DOWNLOADS, fileName);
    }

    private static String getPath(Context context, String type, String fileName) {
        File dir = context.getExternalFilesDir(type);
        // getExternalFilesDir returns null when shared storage is not available; the path then
        // falls back to a folder named after the type inside the internal files directory.
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
