/*
 * Downloads a video from a URL into the app's video directory under a time-based .mp4 name, and
 * either hands the resulting file to a listener or, with no listener, registers it with the media
 * store. downLoad first checks whether that file already exists; otherwise it starts an EasyHttp
 * download whose callbacks drive a number progress dialog and the listener. The dialog reference
 * is shared by the callbacks of one helper instance. getVideoUrl separately builds an AliyunVidSts
 * from a vid and credentials kept in shared preferences.
 */
package com.fenrevex.intelligentmusic.utils.io;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.dialog.NumberProgressDialog;
import com.fenrevex.intelligentmusic.net.SimpleService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class DownloadVideoHelper {

    /**
     * Returns a fresh helper on each call, so each download keeps its own mDialog.
     */
    public static DownloadVideoHelper getInstance(){
        return new DownloadVideoHelper();
    }

    /**
     * Created in onStart, updated in update, and dismissed in onComplete or onError.
     */
    private NumberProgressDialog mDialog;

    public Disposable downLoad(final Context context, String downLoadUrl, SimpleService.OnMusicDownloadListener<File> listener) {
        String fileDir = FileUtils.getVideoDirectorySave();
        String timeName = FileUtils.getTimeNameWithoutLine() + ".mp4";
        File localFile = new File(fileDir + File.separator + timeName);

        LogUtil.e("downLoad video:"+context+", "+downLoadUrl+", "+listener+", "+localFile.getAbsolutePath());
        // Short-circuits only when a file with this exact time-based name is already present.
        if (localFile.exists()) {
            if (listener!=null){
                listener.onSuccess(localFile);
            }else {
                savePhoto(context, localFile);
            }
            // Returns null when no download starts, so callers must handle a null Disposable.
            return null;
        }

        // The URL goes through OssUtils.getRealUrl first, and the file is written into fileDir as
        // timeName, the same path checked above.
        return EasyHttp.downLoad(OssUtils.getRealUrl(downLoadUrl,0))
                .savePath(fileDir)
                .saveName(timeName)
                .execute(new DownloadProgressCallBack<String>() {
                    /**
                     * @param bytesRead     已经下载或上传字节数
                     * @param totalSize     总字节数
                     * @param done          下载或者上传是否完成
                     */
                    @Override
                    public void update(long bytesRead, long totalSize, boolean done) {
                        // Multiplies before dividing to keep integer precision, e.g. 512 of 2048
                        // bytes gives 51200 / 2048 = 25, whereas dividing first would give 0.
                        int progress = (int) (bytesRead * 100 / totalSize);
                        if(mDialog!=null){ mDialog.setProgress(progress); }
                        // Progress goes to the listener only while not done; completion is
                        // reported through onComplete instead.
                        if(listener!=null && !done){ listener.onProgress(progress); }
                    }

                    /**
                     * 开始下载
                     */
                    @Override
                    public void onStart() {
                        LogUtil.e(" on onStart ");
                        if(listener!=null){ listener.onStart(); }
                        // Any earlier dialog is dismissed before a new one is made, so one helper
                        // shows at most one dialog.
                        if(mDialog!=null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        mDialog = new NumberProgressDialog(context);
                        mDialog.updateDialog();
                    }

                    /**
                     * 下载成功
                     *
                     * @param path 下载成功后的文件path
                     */
                    @Override
                    public void onComplete(String path) {
                        LogUtil.e(" on onCompletion ");
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        // The callback's path is wrapped in a File, so the listener or the media
                        // store gets the downloaded file.
                        File file = new File(path);
                        if(listener!=null){ listener.onSuccess(file); }
                        else{ savePhoto(context, file); }
                    }

                    /**
                     * 下载失败
                     */
                    @Override
                    public void onError(ApiException e) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // The listener is told of the failure with null, not the ApiException.
                        if(listener!=null){ listener.onError(null); }
                    }
                });
    }

    /**
     * Builds the media store row for an mp4; paramLong stamps the taken, modified and added times,
     * and the size comes from the file's current length.
     */
    private ContentValues getVideoContentValues(Context context, File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", paramFile.getName());
        localContentValues.put("_display_name", paramFile.getName());
        localContentValues.put("mime_type", "video/mp4");
        localContentValues.put("datetaken", paramLong);
        localContentValues.put("date_modified", paramLong);
        localContentValues.put("date_added", paramLong);
        // From SDK 29 the media store sets _data itself and refuses a given one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) localContentValues.put("_data", paramFile.getAbsolutePath());
        localContentValues.put("_size", paramFile.length());
        return localContentValues;
    }


    private void savePhoto(Context context, File paramFile) {
        ContentResolver localContentResolver = context.getContentResolver();
        ContentValues localContentValues = getVideoContentValues(context, paramFile, System.currentTimeMillis());
        // Inserts into the external video collection, then broadcasts the returned Uri with the
        // media scanner action so it is scanned.
        Uri localUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
        ToastUtil.toast(context, R.string.save_phote);
    }

    /**
     * Builds an STS playback source for the vid; each credential missing from shared preferences
     * defaults to an empty string.
     */
    public static AliyunVidSts getVideoUrl(String vid){
        AliyunVidSts inputSts = new AliyunVidSts();
        inputSts.setVid(vid);
        String accessKeyId = SharedPrefsHelper.getValue("AccessKeyId", "");
        String accessKeySecret = SharedPrefsHelper.getValue("AccessKeySecret", "");
        String securityToken = SharedPrefsHelper.getValue("SecurityToken", "");
        inputSts.setAcId(accessKeyId);
        inputSts.setAkSceret(accessKeySecret);
        inputSts.setSecurityToken(securityToken);
        return inputSts;
    }

}
