/*
 * Builds file paths under the app's storage root, creates the folders those paths point into, and
 * offers helpers to delete, measure and copy files. Each folder getter joins a root with a
 * subfolder name and creates the folder if it is missing, so callers can write to the returned
 * path at once. The path resolvers accept either a full path already under the root, which they
 * return untouched, or a relative name, which they place under their own subfolder. The resolvers
 * and isLocalFile compare against getRootDirectory, which depends on APIService.RELEASE. The video
 * getters instead use a fixed private or public root.
 */
package com.fenrevex.intelligentmusic.utils.io;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.bean.MusicModel;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.string.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    private static final String PACKAGE_NAME = "IntelligentMusic";
    public static final String END_JPEG = "jpeg";
    public static final String END_JSON = "json";
    public static final String END_PCM = "pcm";
    public static final String END_MP3 = "mp3";
    public static final String END_MP3_UPPER = "MP3";
    public static final String END_MP4 = "mp4";
    public static final String END_WAV = "wav";

    private static final String PACKAGE_LRC = "lrc";
    private static final String PACKAGE_IMAGE = "image";
    private static final String PACKAGE_MAIN_MELODY = "melody";
    private static final String PACKAGE_ACCOMPANIMENT = "accompaniment";
    private static final String PACKAGE_SING = "sing";
    private static final String PACKAGE_PCM = "pcm";
    private static final String PACKAGE_MIX = "mix";
    private static final String PACKAGE_VIDEO = "video";
    private static final String PACKAGE_CACHE = "cache";
    private static final String PACKAGE_CHAT_MSG = "chatmsg";


    /**
     * Names built from the current time are distinct only to the millisecond, so two calls in the
     * same millisecond return the same name.
     */
    public static String getTimeName() {
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date(System.currentTimeMillis()));
    }

    public static String getTimeNameWithoutLine() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
    }

    /**
     * The name carries no date, so it repeats on a later day at the same clock time.
     */
    public static String getSingleTimeName() {
        return new SimpleDateFormat("HH_mm_ss_SSS").format(new Date(System.currentTimeMillis()));
    }

    public static String getSingleDateName() {
        return new SimpleDateFormat("MMdd").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Gives a new pcm path named after the current time. getPcmDirectory creates the pcm folder,
     * but not the file itself.
     */
    public static String getPcmFile() {
        return getPcmDirectory() + "/" + getTimeName() + "." + END_PCM;
    }

    private static String getPcmDirectory() {

        String recordFilePath = getRootDirectory() + "/" + PACKAGE_PCM;
        // mkdirs also creates any missing parents, including the root folder itself.
        if (!new File(recordFilePath).exists()) {
            new File(recordFilePath).mkdirs();
        }
        return recordFilePath;
    }

    /**
     * Turns a stored pcm name into a full path. Empty input comes back as it is, and a path
     * already under the root is kept. Anything else goes under the pcm folder, so "take1.pcm" and
     * "/take1.pcm" both become root + "/pcm/take1.pcm".
     */
    public static String getPcmFile(String recordFilePath) {
        if (TextUtils.isEmpty(recordFilePath)) {
            return recordFilePath;
        }
        if (recordFilePath.startsWith(getRootDirectory())) {
            return recordFilePath;
        }
        // A leading slash is added so the join with the folder path has exactly one separator.
        if (!recordFilePath.startsWith("/")) {
            recordFilePath = "/" + recordFilePath;
        }
        recordFilePath = getPcmDirectory() + recordFilePath;
        // Creates the parent folders so that relative names with subfolders, such as "a/b.pcm",
        // can be written at once.
        new File(recordFilePath).getParentFile().mkdirs();
        return recordFilePath;
    }

    public static String getRootDirectory() {
        // Release builds keep files in the app's private storage, and other builds keep them in a
        // public folder on external storage.
        if (APIService.RELEASE) {
            return getPrivateRootDirectory();
        }
        return getPublicRootDirectory();
    }

    private static String getPublicRootDirectory() {
        return Environment.getExternalStorageDirectory() + "/" + PACKAGE_NAME;
    }

    private static String getPrivateRootDirectory() {
        // getDir creates the folder if needed. The external-storage path is used only when the
        // returned folder does not exist.
        File file = MyApplication.getInstance().getDir(PACKAGE_NAME, Context.MODE_PRIVATE);
        String packageDirectory;
        if (file.exists()) {
            packageDirectory = file.getAbsolutePath();
        } else {
            packageDirectory = Environment.getExternalStorageDirectory() + "/" + PACKAGE_NAME;
        }
        // A trailing slash is removed so that later joins with "/" do not produce a double
        // separator.
        if (packageDirectory.endsWith("/")) {
            packageDirectory = packageDirectory.substring(0, packageDirectory.length() - 1);
        }
        return packageDirectory;
    }


    public static String getCacheDirectory() {
        String recordFilePath = getRootDirectory() + "/" + PACKAGE_CACHE;
        if (!new File(recordFilePath).exists()) {
            new File(recordFilePath).mkdirs();
        }
        return recordFilePath;
    }

    /**
     * The name comes from getTimeName plus the given ending, which is joined after a dot, so pass
     * "json" rather than ".json".
     */
    public static String getCacheTimeFile(String fileEnd) {
        if (!new File(getCacheDirectory()).exists()) {
            new File(getCacheDirectory()).mkdirs();
        }
        return getCacheDirectory() + "/" + getTimeName() + "." + fileEnd;
    }

    public static String getCacheFile(String name, String fileEnd) {
        if (!new File(getCacheDirectory()).exists()) {
            new File(getCacheDirectory()).mkdirs();
        }
        return getCacheDirectory() + "/" + name + "." + fileEnd;
    }

    /**
     * fileName is used as given, ending included.
     */
    public static String getCacheFile(String fileName) {
        if (!new File(getCacheDirectory()).exists()) {
            new File(getCacheDirectory()).mkdirs();
        }
        return getCacheDirectory() + "/" + fileName;
    }

    /**
     * Music files in the cache go under cache/music, which is apart from the root's music folder
     * used by getMusicJsonDirectory.
     */
    public static String getCacheMusicDirectory() {
        String recordFilePath = getCacheDirectory() + "/" + MUSIC_NAME;
        if (!new File(recordFilePath).exists()) {
            new File(recordFilePath).mkdirs();
        }
        return recordFilePath;
    }

    private static final String MUSIC_NAME = "music";


    /**
     * @param accompanimentPath use to get accompanimentFile
     */
    public static String getAccompanimentPath(String accompanimentPath) {
        // Resolves the path the same way as getPcmFile(String), but into the accompaniment folder.
        if (TextUtils.isEmpty(accompanimentPath)) {
            return accompanimentPath;
        }
        if (accompanimentPath.startsWith(getRootDirectory())) {
            return accompanimentPath;
        }
        if (!accompanimentPath.startsWith("/")) {
            accompanimentPath = "/" + accompanimentPath;
        }
        accompanimentPath = getAccompanimentDirectory() + accompanimentPath;
        new File(accompanimentPath).getParentFile().mkdirs();
        return accompanimentPath;
    }

    private static String getAccompanimentDirectory() {

        String recordFilePath = getRootDirectory() + "/" + PACKAGE_ACCOMPANIMENT;
        if (!new File(recordFilePath).exists()) {
            new File(recordFilePath).mkdirs();
        }
        return recordFilePath;
    }

    private static String getSingDirectory() {

        String recordFilePath = getRootDirectory() + "/" + PACKAGE_SING;
        if (!new File(recordFilePath).exists()) {
            new File(recordFilePath).mkdirs();
        }
        return recordFilePath;
    }

    public static String getChatMessageDirectory() {

        String recordFilePath = getRootDirectory() + "/" + PACKAGE_CHAT_MSG;
        if (!new File(recordFilePath).exists()) {
            new File(recordFilePath).mkdirs();
        }
        return recordFilePath;
    }

    /**
     * Resolves the path the same way as getPcmFile(String), but into the sing folder.
     */
    public static String getSingPath(String singName) {
        if (TextUtils.isEmpty(singName)) {
            return singName;
        }
        if (singName.startsWith(getRootDirectory())) {
            return singName;
        }
        if (!singName.startsWith("/")) {
            singName = "/" + singName;
        }
        singName = getSingDirectory() + singName;
        new File(singName).getParentFile().mkdirs();
        return singName;
    }

    /**
     * Resolves the path the same way as getPcmFile(String), but into the chatmsg folder.
     */
    public static String getChatAudioPath(String audioPath) {
        if (TextUtils.isEmpty(audioPath)) {
            return audioPath;
        }
        if (audioPath.startsWith(getRootDirectory())) {
            return audioPath;
        }
        if (!audioPath.startsWith("/")) {
            audioPath = "/" + audioPath;
        }
        audioPath = getChatMessageDirectory() + audioPath;
        new File(audioPath).getParentFile().mkdirs();
        return audioPath;
    }

    public static String getLrcPath() {
        // Unlike the folder getters, this does not create the lrc folder. LrcWriter.writeLrc
        // creates any missing parent folders when it writes the file.
        return getRootDirectory() + "/" + PACKAGE_LRC + "/" + getSingleTimeName() + ".lrc";
    }

    private static String getLrcDirectory() {
        String recordFilePath = getRootDirectory() + "/" + PACKAGE_LRC;
        if (!new File(recordFilePath).exists()) {
            new File(recordFilePath).mkdirs();
        }
        return recordFilePath;
    }

    /**
     * @param lrcPath use to get lrc file
     */
    public static String getLrcPath(String lrcPath) {
        // Resolves the path the same way as getPcmFile(String), but into the lrc folder.
        if (TextUtils.isEmpty(lrcPath)) {
            return lrcPath;
        }
        if (lrcPath.startsWith(getRootDirectory())) {
            return lrcPath;
        }
        if (!lrcPath.startsWith("/")) {
            lrcPath = "/" + lrcPath;
        }
        lrcPath = getLrcDirectory() + lrcPath;
        new File(lrcPath).getParentFile().mkdirs();
        return lrcPath;
    }

    private static String getMelodyDirectory() {

        String recordFilePath = getRootDirectory() + "/" + PACKAGE_MAIN_MELODY;
        if (!new File(recordFilePath).exists()) {
            new File(recordFilePath).mkdirs();
        }
        return recordFilePath;
    }

    /**
     * Resolves the path the same way as getPcmFile(String), but into the melody folder.
     */
    public static String getMainMelodyPath(String mainMelodyPath) {
        if (TextUtils.isEmpty(mainMelodyPath)) {
            return mainMelodyPath;
        }
        if (mainMelodyPath.startsWith(getRootDirectory())) {
            return mainMelodyPath;
        }
        if (!mainMelodyPath.startsWith("/")) {
            mainMelodyPath = "/" + mainMelodyPath;
        }
        mainMelodyPath = getMelodyDirectory() + mainMelodyPath;
        new File(mainMelodyPath).getParentFile().mkdirs();
        return mainMelodyPath;
    }

    /**
     * The result keeps the leading slash: "/a/b/song.mp3" gives "/song.mp3".
     */
    public static String getLastFileName(String fileName) {
        return fileName.substring(fileName.lastIndexOf("/"));
    }

    /**
     * The ending includes the dot and is taken from the last dot in the whole string: "song.mp3"
     * gives ".mp3", and a name with no dot gives "".
     */
    public static String getFileEnd(String fileName) {
        if (fileName.contains(".")) {
            return fileName.substring(fileName.lastIndexOf("."));
        }
        return "";
    }

    public static String getMusicJsonDirectory() {
        String musicListPath = getRootDirectory() + "/" + MUSIC_NAME;
        if (!new File(musicListPath).exists()) {
            new File(musicListPath).mkdirs();
        }
        return musicListPath;
    }

    public static String getMusicJsonFileName() {
        // The file name is the value returned by SharedPrefsHelper.getUserKey for
        // "KEY_DRAFT_LIST", with a .json ending, inside the root's music folder.
        return getMusicJsonDirectory() + "/" + SharedPrefsHelper.getUserKey("KEY_DRAFT_LIST") + ".json";
    }

    /**
     * Deletes each file the model references. deleteFile skips empty paths, and its results are
     * ignored here.
     */
    public static void delete(MusicModel musicModel) {
        if (musicModel == null) {
            return;
        }
        deleteFile(musicModel.pcmPath);
        deleteFile(musicModel.mainMelodyPath);
        deleteFile(musicModel.accompanimentPath);
        deleteFile(musicModel.mixPath);
        deleteFile(musicModel.lrcPath);
        deleteFile(musicModel.singMixWavPath);
    }


    /**
     * Returns true for an empty path, false for a missing file, and otherwise whether the delete
     * succeeded.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * A path counts as local only when it starts with the current root, so it depends on
     * APIService.RELEASE.
     */
    public static boolean isLocalFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith(getRootDirectory())) {
            return true;
        }
        return false;
    }


    /**
     * Drops everything from the last dot onward: "/x/song.mp3" gives "/x/song".
     */
    public static String getNameLessEnd(String txtPath) {

        if (TextUtils.isEmpty(txtPath)) {
            return txtPath;
        }
        if (!txtPath.contains(".")) {
            return txtPath;
        }
        String result = txtPath.substring(0, txtPath.lastIndexOf("."));
        LogUtil.e("result name:" + result);
        return result;
    }

    /**
     * Video files sit under the private root whatever the build mode, and are named by the id with
     * an mp4 ending.
     */
    public static String getVideoFile(String userVideoId) {
        String videoFile = getVideoDirectory() + "/" + userVideoId + "." + END_MP4;
        new File(videoFile).getParentFile().mkdirs();
        return videoFile;
    }

    /**
     * The name is the MD5 of the whole input plus its original ending, so the same source always
     * maps to the same file. If the input has no ending, mp3 is used.
     */
    public static String getMD5VideoAccompanimentWithEnd(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            LogUtil.e("the file name is null:" + fileName);
            return "";
        }
        String zuozhe = FileUtils.getFileEnd(fileName);
        if(TextUtils.isEmpty(zuozhe)){
            zuozhe = END_MP3;
        }
        // getFileEnd already returns a leading dot, so this step only adds one to the END_MP3
        // fallback.
        if(!zuozhe.startsWith(".")){
            zuozhe = "."+zuozhe;
        }
        String videoFile = getVideoDirectory() + "/accompaniment/" + MD5Util.getMD5String(fileName) + zuozhe;
        new File(videoFile).getParentFile().mkdirs();
        return videoFile;
    }


    /**
     * Gives the same name as getMD5VideoAccompanimentWithEnd, without the folder, and creates no
     * folders.
     */
    public static String getMD5VideoAccompanimentName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            LogUtil.e("the file name is null:" + fileName);
            return "";
        }
        String zuozhe = FileUtils.getFileEnd(fileName);
        if(TextUtils.isEmpty(zuozhe)){
            zuozhe = END_MP3;
        }
        if(!zuozhe.startsWith(".")){
            zuozhe = "."+zuozhe;
        }
        return MD5Util.getMD5String(fileName) + zuozhe;
    }


    public static String getMD5VideoAccompanimentDirectory() {
        String accompanimentFile = getVideoDirectory() + "/accompaniment";
        new File(accompanimentFile).mkdirs();
        return accompanimentFile;
    }



    public static String getVideoDirectory() {
        // Always built on the private root rather than getRootDirectory, so APIService.RELEASE
        // does not change it.
        String videoDirectory = getPrivateRootDirectory() + "/" + PACKAGE_VIDEO;
        if (!new File(videoDirectory).exists()) {
            new File(videoDirectory).mkdirs();
        }
        return videoDirectory;
    }

    public static String getVideoDirectorySave() {
        // Always built on the public root, so saved videos go to external storage in every build
        // mode.
        String videoDirectory = getPublicRootDirectory() + "/" + PACKAGE_VIDEO + "/save";
        if (!new File(videoDirectory).exists()) {
            new File(videoDirectory).mkdirs();
        }
        return videoDirectory;
    }

    public static String getMixDirectory() {
        String mixFile = getRootDirectory() + "/" + PACKAGE_MIX;
        if (!new File(mixFile).exists()) {
            new File(mixFile).mkdirs();
        }
        return mixFile;
    }

    public static String getMixPath(String singedPath) {
        // The mix file is named by the MD5 of the sung recording's path, so one recording always
        // maps to the same wav file.
        String mixFile = getMixDirectory() + "/" + MD5Util.getMD5String(singedPath) + "." + FileUtils.END_WAV;
        new File(mixFile).getParentFile().mkdirs();
        return mixFile;
    }

    /**
     * Resolves the path the same way as getPcmFile(String), but into the mix folder.
     */
    public static String getMixDownloadPath(String mixPath) {
        if (TextUtils.isEmpty(mixPath)) {
            return mixPath;
        }
        if (mixPath.startsWith(getRootDirectory())) {
            return mixPath;
        }
        if (!mixPath.startsWith("/")) {
            mixPath = "/" + mixPath;
        }
        mixPath = getMixDirectory() + mixPath;
        new File(mixPath).getParentFile().mkdirs();
        return mixPath;
    }

    /**
     * Resolves the path like the other resolvers, and also appends .jpeg when the name lacks it,
     * so "cover" becomes root + "/image/cover.jpeg". Folders below the image folder are not
     * created.
     */
    public static String getUploadImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return imagePath;
        }
        if (imagePath.startsWith(getRootDirectory())) {
            return imagePath;
        }
        if (!imagePath.startsWith("/")) {
            imagePath = "/" + imagePath;
        }
        if (!imagePath.endsWith("." + END_JPEG)) {
            imagePath += "." + END_JPEG;
        }
        imagePath = getUploadImageDirectory() + imagePath;
        return imagePath;
    }

    public static String getUploadImageDirectory() {
        String imageDirectory = getRootDirectory() + "/" + PACKAGE_IMAGE;
        if (!new File(imageDirectory).exists()) {
            new File(imageDirectory).mkdirs();
        }
        return imageDirectory;
    }


    /**
     * Removes the whole root tree, including the root folder itself.
     */
    public static void clearAll() {
        recursionDeleteFile(new File(getRootDirectory()));
    }

    /**
     * Returns the sum in megabytes. Each part is rounded down on its own, so two folders of 1.5 MB
     * each report 2, not 3.
     */
    public static long getTotalSize(Context context) {
        long folderSize = getFolderSize(new File(getRootDirectory()));
        long cacheDirectorySize = getFolderSize(StorageUtil.getIndividualCacheDirectory(context));
        return folderSize + cacheDirectorySize;
    }

    /**
     * Children are deleted first because File.delete only removes empty directories.
     */
    private static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFileList = file.listFiles();
            // listFiles returns null when the folder cannot be listed, and in that case the folder
            // is still tried for deletion.
            if (childFileList == null || childFileList.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : childFileList) {
                recursionDeleteFile(childFile);
            }
            file.delete();
        }
    }

    /**
     * @return size of the folder in megabytes
     */
    private static long getFolderSize(File file) {
        // Integer division rounds down: 3,000,000 bytes gives 2.
        return getFolderBytes(file) / 1024 / 1024;
    }

    /**
     * Sums file lengths recursively, and directory entries add nothing themselves. A null argument
     * or a plain file passed at the top counts as 0, because listFiles returns null for a file.
     */
    private static long getFolderBytes(File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderBytes(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        }
        return size;
    }

    /**
     * Copies f1 to f2 and returns whether the copy has the same length;
     * a mismatching copy is removed.
     */
    public static boolean moveFile(File f1, File f2, boolean deleteSourceFile) {
        // Stays false unless the final length check passes. It is both the return value and the
        // gate for deleting the source.
        boolean needDelete = false;
        if (f1 == null || !f1.exists()) {
            return false;
        }
        // With no target, the source is still deleted if requested, and the call reports failure.
        if (f2 == null) {
            if (deleteSourceFile) {
                f1.delete();
            }
            return false;
        }

        // An existing target is removed before copying.
        if (f2.exists()) {
            try {
                f2.delete();
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.e(ex.toString());
            }
        }


        try {
            FileInputStream fin = new FileInputStream(f1);
            FileOutputStream fout = new FileOutputStream(f2);
            // Copies in 1 KB blocks and flushes after each write.
            byte[] bt = new byte[1024];
            int count;
            while ((count = fin.read(bt)) != -1) {
                fout.write(bt, 0, count);
                fout.flush();
            }
            fin.close();
            fout.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(ex.toString());
        } finally {
            // This check runs even when the copy threw, so a partly written target shows a length
            // mismatch and is deleted.
            if (f1.length() == f2.length())
                needDelete = true;
            else
                needDelete = false;

            if (!needDelete) {
                if (f2.exists()) {
                    f2.delete();
                }
            }
        }
        // Runs after the verification, so the source is only deleted when the copy
        // has the same length.
        if (deleteSourceFile && needDelete) {
            f1.delete();
        }
        return needDelete;
    }
}
