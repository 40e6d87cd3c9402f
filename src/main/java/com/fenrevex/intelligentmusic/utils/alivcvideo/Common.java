/*
 * Copies a named asset folder, recursively, into a folder of the same name under the app's root
 * directory. copyAssetDir walks folders through AssetManager.list and hands each file to
 * copyAssetFile. Files already on disk are skipped, so a later run fills in only what is missing
 * and does not refresh a changed asset. Failures are swallowed, so callers get no sign that a copy
 * is incomplete.
 */
package com.fenrevex.intelligentmusic.utils.alivcvideo;

import android.content.Context;
import android.content.res.AssetManager;

import com.fenrevex.intelligentmusic.utils.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the resources the video recorder and editor read from files (filters, effects, music)
 * out of the app's assets into the app's root directory, once; files already there are kept.
 */
public class Common {

    public static final String RECORD_RESOURCE = "alivc_record";
    public static final String EDIT_RESOURCE = "alivc_edit";

    public static void copyAllForRecord(Context context) {
        copyAssetDir(context.getAssets(), RECORD_RESOURCE, new File(FileUtils.getRootDirectory(), RECORD_RESOURCE));
    }

    public static void copyAllForEdit(Context context) {
        copyAssetDir(context.getAssets(), EDIT_RESOURCE, new File(FileUtils.getRootDirectory(), EDIT_RESOURCE));
    }

    private static void copyAssetDir(AssetManager assets, String assetPath, File target) {
        try {
            // list gives an empty array for a plain file, and that is how the recursion tells
            // files from folders.
            String[] names = assets.list(assetPath);
            if (names == null || names.length == 0) {
                // A file, or a folder the app does not ship.
                copyAssetFile(assets, assetPath, target);
                return;
            }
            target.mkdirs();
            for (String name : names) {
                copyAssetDir(assets, assetPath + "/" + name, new File(target, name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyAssetFile(AssetManager assets, String assetPath, File target) {
        // An existing file is kept as it is, whatever its content.
        if (target.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = assets.open(assetPath);
            // Parent folders are made here as well, so a file can be copied even if its folder was
            // not walked first.
            target.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(target);
            try {
                // Copies in 8 KB chunks and writes only the bytes each read returned.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
            } finally {
                os.close();
            }
        } catch (IOException e) {
            // Not in the assets.
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
