/*
 * Lazily builds one process-wide DBHelper and opens its readable and writable handles once,
 * handing the same two handles to every caller; getInstance is synchronized so only one instance
 * is built.
 */
package com.fenrevex.intelligentmusic.db;

import android.database.sqlite.SQLiteDatabase;

import com.fenrevex.intelligentmusic.MyApplication;

public class DBManager {
    private static DBManager mInstance;
    private DBHelper mPersonHelper;
    private final SQLiteDatabase rdb;
    private final SQLiteDatabase wdb;

    public static synchronized DBManager getInstance() {
        if (mInstance == null) {
            mInstance = new DBManager();
        }
        return mInstance;
    }

    /**
     * Opening the handles here runs DBHelper's onCreate or onUpgrade during the first getInstance
     * call, and MyApplication.getInstance() must already return a Context by then.
     */
    private DBManager() {
        mPersonHelper = new DBHelper(MyApplication.getInstance());
        rdb = mPersonHelper.getReadableDatabase();
        wdb = mPersonHelper.getWritableDatabase();
    }

    public SQLiteDatabase getRdb() {
        return rdb;
    }

    public SQLiteDatabase getWdb() {
        return wdb;
    }

    public String getPath(){
        return wdb.getPath();
    }

}
