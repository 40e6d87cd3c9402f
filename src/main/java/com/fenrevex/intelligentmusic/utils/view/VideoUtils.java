/*
 * Grabs a frame near time zero from a local or network video and saves it as an image file.
 * clipVideoFirstFrame gets the frame from getNetVideoBitmap, writes it through
 * ImageHandler.saveBitmap at quality 100, and returns the image path.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.fenrevex.intelligentmusic.utils.bitmap.ImageHandler;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;

import java.io.File;
import java.util.HashMap;

public final class VideoUtils {
    /**
     * 截取视频第一帧并保存为图片
     *
     * @param address   网络视频地址或本地视频地址
     * @param imageFile 图片文件
     * @return 成功时返回图片路径，失败返回null
     */
    public static String clipVideoFirstFrame(String address, File imageFile) {
        LogUtil.e(String.format("address:%s", address));
        // Stays -1 unless saving returns a path and its length is read, so an empty address, a
        // null file or any exception gives null.
        long network = -1;
        try {
            if (!TextUtils.isEmpty(address) && imageFile != null) {
                Bitmap videoBitmap = getNetVideoBitmap(address);
                String url = ImageHandler.saveBitmap(videoBitmap, imageFile.getAbsolutePath(), 100);
                network = new File(url).length();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }

        return -1 == network ? null : imageFile.getAbsolutePath();
    }

    public static Bitmap getNetVideoBitmap(String address) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // The headers overload accepts network URLs as well as local paths, and the empty map
            // adds no request headers.
            retriever.setDataSource(address, new HashMap());
            bitmap = retriever.getFrameAtTime(0);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Runs on every path, so the retriever is freed even when setDataSource throws and
                // the method returns null.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
