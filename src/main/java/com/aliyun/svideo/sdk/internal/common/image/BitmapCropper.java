/*
 * Builds resized bitmaps from an image file in one of two ways. It either crops a rectangle and
 * stretches it to an exact output size, or scales the whole image to fit a target frame and
 * centers it over a background color. Both paths apply any rotation last. The two save methods run
 * the matching builder, then saveBitmap writes the result in the input file's own image format and
 * recycles it, so the caller never gets the bitmap back. Each intermediate bitmap is recycled once
 * a newer one replaces it, with checks for when the graphics API hands back the same instance.
 */
package com.aliyun.svideo.sdk.internal.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.aliyun.common.utils.BitmapUtil;

import java.io.IOException;

public class BitmapCropper {

    private static final String TAG = BitmapCropper.class.getName();

    public boolean cropAndSave(String inputPath, String outputPath, Rect cropRect, int outputWidth, int outputHeight,
            int rotation,  Bitmap.Config config) {
        // crop bitmap
        Bitmap bitmap = cropAndScale(inputPath, cropRect, outputWidth, outputHeight, rotation, config);

        // Returns false if writing fails, and the bitmap is recycled inside saveBitmap either way.
        return saveBitmap(inputPath, outputPath, bitmap);
    }

    /**
     * Crop the area defined by the cropRect Rect and scale the cropped
     * rectangular area into the size defined by the outputWidth and outputHeight parameters
     *
     * @param inputPath   Input image path
     * @param cropRect    cropRect Rect
     * @param outputWidth Expected output width
     * @param outputHeight Expected output height
     * @param rotation  Rotation angle
     * @param config Generate bitmap format
     * @return
     */
    public Bitmap cropAndScale(String inputPath, Rect cropRect, int outputWidth, int outputHeight,
            int rotation, Bitmap.Config config) {

        // warn
        float outputRatio = (outputWidth * 1.0f) / outputHeight;
        float cropRatio = (cropRect.width() * 1.0f) / cropRect.height();
        // The comparison is exact float equality, so it only logs a warning. For example, a
        // 720x1280 output (0.5625) with a 1000x1000 crop (1.0) warns, but the crop is still
        // stretched to 720x1280.
        if (outputRatio != cropRatio) {
            Log.w("AliYunLog",
                    "Cutting area and the output ratio is inconsistent\uff0c pictures will be tensile deformation.");
        }

        int imageWidth = 0;
        int imageHeight = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = config;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null. It only
        // fills outWidth and outHeight, so this step just reads the image size.
        Bitmap bitmap = BitmapFactory.decodeFile(inputPath, options);
        // image width and height;
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;

        // An empty or inverted crop rectangle falls back to the whole image. The caller's Rect is
        // modified in place.
        if (cropRect.width() <= 0 || cropRect.height() <= 0) {
            cropRect.left = 0;
            cropRect.right = imageWidth;
            cropRect.top = 0;
            cropRect.bottom = imageHeight;
        }

        // The same options object is reused for the real decode, so the requested bitmap config
        // carries over.
        options.inJustDecodeBounds = false;
        BitmapRegionDecoder regionDecoder = null;
        try {
            // If the region decoder cannot be created, the else branch below decodes the whole
            // file instead.
            regionDecoder = BitmapRegionDecoder.newInstance(inputPath, true);
        } catch (IOException e) {
            Log.e(TAG, "generate crop image file failed", e);
        }

        if (regionDecoder != null) {
            // Only the crop region is decoded, so the full image never has to be held in memory on
            // this path.
            bitmap = regionDecoder.decodeRegion(cropRect, options);

            if (bitmap == null) {
                Log.e(TAG, "invalid input path");
                regionDecoder.recycle();
                regionDecoder = null;
                return null;
            }

            Bitmap newBitmap;
            newBitmap = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, false);
            // createScaledBitmap can return its input unchanged when the size already matches. The
            // source is recycled only when it is a different object, so the returned bitmap stays
            // valid.
            if (newBitmap != bitmap) {
                bitmap.recycle();
            }

            regionDecoder.recycle();
            regionDecoder = null;

            // Rotation runs after scaling, so outputWidth and outputHeight describe the image
            // before it is rotated.
            if (rotation != 0) {
                newBitmap = BitmapUtil.rotateBitmap(newBitmap, rotation);
            }
            return newBitmap;

        } else {
            // This fallback decodes the entire image and then cuts the region out of it in memory.
            bitmap = BitmapUtil.safeDecodeFile(inputPath, options);
            if (bitmap == null) {
                return null;
            }

            // createBitmap may return the source itself when the region covers all of it. The
            // check below relies on that.
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(),
                    cropRect.height());
            if (cropBitmap == bitmap) {
                // same instance as the crop result, must not be recycled
                bitmap = null;
            }

            Bitmap newBitmap = null;
            if (cropBitmap != null) {
                // The same instance rule as in the region path applies: the cropped bitmap is
                // recycled only if scaling produced a new one.
                newBitmap = Bitmap.createScaledBitmap(cropBitmap, outputWidth, outputHeight, false);
                if (newBitmap != cropBitmap) {
                    cropBitmap.recycle();
                }

            }

            if (bitmap != null) {
                bitmap.recycle();
            }

            if (rotation != 0) {
                newBitmap = BitmapUtil.rotateBitmap(newBitmap, rotation);
            }

            return newBitmap;
        }
    }

    public boolean fitAndSave(String inputPath, String outputPath, int expectWidth, int expectHeight, int outputWidth,
            int outputHeight, int backGround, int rotation, Bitmap.Config config) {
        Bitmap bitmap = fitAndCenter(inputPath, expectWidth, expectHeight, outputWidth, outputHeight, rotation, backGround,
                config);
        return saveBitmap(inputPath, outputPath, bitmap);
    }

    /**
     * Picture auto-fit mode
     *
     * @param inputPath    Input image path
     * @param expectWidth  Expected output width
     * @param expectHeight Expected output height
     * @param rotation  Rotation angle
     * @param backGround Background Fill Color
     * @param config Generate bitmap format
     * @return
     */
    public Bitmap fitAndCenter(String inputPath, int expectWidth, int expectHeight, int outputWidth, int outputHeight,
            int rotation, int backGround, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Canvas canvas = new Canvas();

        int fitWidth, fitHeight;
        // Each scale compares the expected frame with the image size. For example, a 720x1280
        // frame and a 1080x1080 image give widthScale 0.667 and heightScale 1.185.
        float widthScale = (expectWidth * 1.0f) / outputWidth;
        float heightScale = (expectHeight * 1.0f) / outputHeight;

        // Calculate the width and height of the zoome
        if (widthScale > heightScale) {
            fitWidth = (int) (outputWidth * heightScale);
            fitHeight = (int) (outputHeight * heightScale);
        } else {
            fitWidth = (int) (outputWidth * widthScale);
            fitHeight = (int) (outputHeight * widthScale);
        }

        // Calculate the size of the input zoom multiple at the time of decoding
        options.inSampleSize = (int) (1.0f / Math.min(widthScale, heightScale));

        Bitmap bitmap = BitmapFactory.decodeFile(inputPath, options);
        if (bitmap == null) {
            Log.e(TAG, "invalid input path");
            return null;
        }

        if (fitWidth <= 0 || fitHeight <= 0) {
            return null;
        }

        Bitmap newBitmap;
        newBitmap = Bitmap.createScaledBitmap(bitmap, fitWidth, fitHeight, false);
        if (newBitmap == bitmap) {
            bitmap = null;
        }

        // The canvas is exactly expectWidth by expectHeight and is pre-filled with the background
        // color, so the areas around the fitted image show that color.
        Bitmap outBitmap = Bitmap.createBitmap(expectWidth, expectHeight, config);
        outBitmap.eraseColor(backGround);
        canvas.setBitmap(outBitmap);
        // Integer halving centers the image, and any odd pixel goes to the right or bottom. In the
        // example, 720x720 is drawn at (0, 280) inside 720x1280.
        canvas.drawBitmap(newBitmap, (expectWidth - fitWidth) / 2, (expectHeight - fitHeight) / 2, null);

        if (bitmap != null) {
            bitmap.recycle();
        }

        // The scaled pixels are already copied onto outBitmap. If scaling returned the decoded
        // bitmap itself, it was nulled above, so it is recycled once only.
        newBitmap.recycle();

        if (rotation != 0) {
            outBitmap = BitmapUtil.rotateBitmap(outBitmap, rotation);
        }
        return outBitmap;
    }

    private boolean saveBitmap(String inputPath, String outputPath, Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The input is decoded only for its bounds so that its MIME type can choose the output
        // file's format.
        BitmapFactory.decodeFile(inputPath, options);

        String type = options.outMimeType;
        boolean result = false;
        try {
            result = BitmapUtil.generateFileFromBitmap(bitmap, outputPath, type);
        } catch (IOException e) {
            Log.e(TAG, "generate image file failed", e);
        } finally {
            // Recycling in finally frees the bitmap whether or not writing succeeded.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        return result;
    }
}
