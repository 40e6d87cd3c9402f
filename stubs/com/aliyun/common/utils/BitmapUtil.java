// Small working replacement of the Aliyun short-video demo's BitmapUtil for this app: turning a
// bitmap, decoding a file without running out of memory, and writing a bitmap to a file in the
// format of a MIME type.
package com.aliyun.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtil {

    private static final int MAX_DECODE_TRIES = 4;

    private BitmapUtil() {
    }

    /**
     * Returns the bitmap turned clockwise by degrees; the source is recycled when a new bitmap
     * replaces it.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Decodes the file; when memory runs out it tries again at half the size, a few times. Null
     * when the file cannot be decoded.
     */
    public static Bitmap safeDecodeFile(String path, BitmapFactory.Options options) {
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        for (int i = 0; i < MAX_DECODE_TRIES; i++) {
            try {
                return BitmapFactory.decodeFile(path, opts);
            } catch (OutOfMemoryError e) {
                opts.inSampleSize = Math.max(1, opts.inSampleSize) * 2;
            }
        }
        return null;
    }

    /**
     * Writes the bitmap to outputPath as PNG or WEBP when mimeType says so, else as JPEG. False
     * for a null bitmap or a failed encoding.
     */
    public static boolean generateFileFromBitmap(Bitmap bitmap, String outputPath, String mimeType) throws IOException {
        if (bitmap == null) {
            return false;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if ("image/png".equals(mimeType)) {
            format = Bitmap.CompressFormat.PNG;
        } else if ("image/webp".equals(mimeType)) {
            format = Bitmap.CompressFormat.WEBP;
        }
        File file = new File(outputPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            return bitmap.compress(format, 100, out);
        } finally {
            out.close();
        }
    }
}
