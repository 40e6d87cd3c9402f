/*
 * Streams an asset from the APK into a file of the same name under getFilesDir and returns its
 * absolute path, reusing that file on later calls.
 */
package com.fenrevex.intelligentmusic.utils.io;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled asset to a file, for code that needs a file path instead of a stream.
 */
public class AssetCopyer {
    private final Context context;

    public AssetCopyer(Context context) {
        this.context = context;
    }

    /**
     * Copies assets/name to the app's files folder once and returns the file's path, or null if
     * the asset can't be copied.
     */
    public String copy(String name) {
        File file = new File(context.getFilesDir(), name);
        // A non-empty file is taken as complete and is never refreshed, even if the bundled asset
        // changes.
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        // Needed when the name holds subfolders, such as "models/a.bin".
        file.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(name);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Removing the partial file lets the next call copy again instead of returning a
            // truncated file.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
