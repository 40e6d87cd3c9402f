/*
 * Copies a raw resource's bytes into memory and decodes them as UTF-8. The shared instance holds
 * no state, and the context passed to getInstance is not kept.
 */
package com.fenrevex.intelligentmusic.utils.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text bundled in res/raw.
 */
public class ResourceUtil {
    private static ResourceUtil instance;

    public static synchronized ResourceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceUtil();
        }
        return instance;
    }

    /**
     * The whole raw resource as UTF-8 text, or "" if it can't be read.
     */
    public String readTextFileFromRawResourceId(Context context, int resourceId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resourceId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are in, avoids splitting a multi-byte character
            // across two reads of the buffer.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an id that names no raw resource, yields "" rather than an
            // exception.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
