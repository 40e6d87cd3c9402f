/*
 * Helpers around Bitmap. readBitmapFormPath reads a file's size first and then decodes it at a
 * reduced scale, zoomBitmap resizes, and saveBitmap writes a bitmap to a file in the format its
 * name asks for.
 */
package com.fenrevex.intelligentmusic.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Reading, scaling and saving bitmaps.
 */
public class ImageHandler {
    /**
     * Larger pictures are read at a power-of-two fraction of their size, to stay within memory.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * The picture at path, or null if it can't be decoded.
     */
    public static Bitmap readBitmapFormPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until both sides fit: a 5000x3000 picture goes through 1, 2 and
        // 4 and is read at 1250x750.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Stretches to exactly width by height, so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as PNG when path ends in ".png", else as JPEG at quality (0 to 100).
     * Returns path, or null if the file can't be written.
     */
    public static String saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        // A bare file name has no parent, so no folder is made.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The test ignores case, so "A.PNG" is written as PNG; PNG is lossless and takes no notice
        // of quality.
        Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // When compress returns false, null is returned; the stream is still closed in
            // finally.
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
            out.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
