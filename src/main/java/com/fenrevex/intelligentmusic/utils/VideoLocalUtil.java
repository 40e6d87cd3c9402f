/*
 * Keeps a capped set of VideoLocal rows in MyApplication's greenDAO session and tracks in a static
 * flag whether a task is finished. Inserts stop once 50 rows exist, and both queryDataExist and
 * isIsTaskComplete treat 50 rows as the point where the task ends. setTaskComplete sets the flag
 * directly, while the delete methods remove rows without touching it.
 */
package com.fenrevex.intelligentmusic.utils;

import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.bean.greendao.VideoLocal;
import com.fenrevex.intelligentmusic.greendao.DaoSession;

import java.util.List;

/**
 * 描述: 本地保存数据工具类
 */

public class VideoLocalUtil {

    /**
     * Once isIsTaskComplete sees 50 or more rows, this latches to true; only
     * setTaskComplete(false) clears it, and deleting rows does not.
     */
    private static boolean isTaskComplete = false;
    /**
     * At 50 or more rows the record is dropped with no error; a duplicate key can still surface as
     * SQLiteConstraintException from the insert.
     */
    public static void insertData(VideoLocal videoLocal) throws SQLiteConstraintException {
        int count = getLocalDataCount();
        if (count < 50){
            MyApplication.getInstance().getDaoSession().insert(videoLocal);
        }
    }


    /**
     * Example: with 50 stored rows and the flag false, this returns true for any id; with the flag
     * true, only an existing row with the same id gives true.
     */
    public static boolean queryDataExist(VideoLocal videoLocal){
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        int count = getLocalDataCount();
        //本地已存满上限条数据且任务未完成，或者该数据已存在
        return (count >= 50 && !isTaskComplete) || daoSession.getVideoLocalDao().load(videoLocal.getId()) != null;
    }

    /**
     * 判断当前任务是否已完成
     */
    public static boolean isIsTaskComplete() {
        // Also sets the flag whenever the count is 50 or more, so the result stays true after rows
        // are later deleted.
        int count = getLocalDataCount();
        if (count >= 50 || isTaskComplete){
            isTaskComplete = true;
        }
        return isTaskComplete;
    }


    /**
     * 删除所有存储的数据
     */
    public static void deleteAllData(){
        MyApplication.getInstance().getDaoSession().getVideoLocalDao().deleteAll();
    }


    public static void deleteOneDataByKey(long key){
        MyApplication.getInstance().getDaoSession().getVideoLocalDao().deleteByKey(key);
    }

    /**
     * 获取当前本地已经存储了多少条数据
     */
    public static int getLocalDataCount(){
        // Counts by loading every row into memory, so each call reads the whole table.
        List<VideoLocal> videoLocals = MyApplication.getInstance().getDaoSession().getVideoLocalDao().loadAll();
        return videoLocals.size();
    }

    /**
     * 查询所有的本地数据
     */
    public static List<VideoLocal> queryAllData(){
        return MyApplication.getInstance().getDaoSession().getVideoLocalDao().loadAll();
    }

    /**
     * Logs each row's date, opus_id and id under the "queryVideoAllDataTest" tag, or a single
     * message when the table is empty.
     */
    public static void queryAllDataTest(){
        List<VideoLocal> videoLocals = MyApplication.getInstance().getDaoSession().getVideoLocalDao().loadAll();
        if (videoLocals != null){
            if (videoLocals.size() == 0){
                Log.e("queryVideoAllDataTest","query data is null");
            }else {
                String v = "";
                for (VideoLocal videoLocal : videoLocals) {
                    v = "\r\ndate---------" + videoLocal.date + "\r\nopus_id---------" + videoLocal.opus_id+"\r\nid---------" + videoLocal.getId();
                    Log.e("queryVideoAllDataTest",v);
                }
            }
        }
    }

    public static void setTaskComplete(boolean taskComplete) {
        isTaskComplete = taskComplete;
    }
}
