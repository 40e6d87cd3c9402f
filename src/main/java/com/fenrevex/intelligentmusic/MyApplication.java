/*
 * Keeps one process-wide instance and, once at start, opens a single writable local database that
 * two separate DAO sessions share. Callers reach the sessions through the getters, which return
 * null until onCreate has run.
 */
package com.fenrevex.intelligentmusic;

import android.app.Application;

import com.fenrevex.intelligentmusic.greendao.DaoMaster;
import com.fenrevex.intelligentmusic.greendao.DaoSession;
import com.fenrevex.intelligentmusic.utils.LanUtil;

import org.greenrobot.greendao.database.Database;

/**
 * The app's Application: the context that utilities reach through getInstance(), the stored
 * language choice applied at start, and the greenDAO sessions of the local database.
 */
public class MyApplication extends Application {

    private static final String DB_NAME = "intelligent_music.db";

    /**
     * Assigned in onCreate and never cleared, so it is null only before the application has been
     * created.
     */
    private static MyApplication instance;

    /**
     * Watched videos (VideoLocal).
     */
    private DaoSession mDaoSession;
    /**
     * Discovery channels and their topic banners (TopicBean).
     */
    private DaoSession mTopicSession;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before LanUtil.init and the database work, so getInstance() already returns this
        // object while the rest of start-up runs.
        instance = this;
        LanUtil.init(this);
        // OpenHelper creates the greenDAO tables on first open; the database is opened on the main
        // thread during start-up.
        Database db = new DaoMaster.OpenHelper(this, DB_NAME).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
        // A second session from the same DaoMaster shares the database but keeps its own identity
        // cache, so an entity loaded through one session is a different object from the same row
        // loaded through the other.
        mTopicSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public DaoSession getTopicSession() {
        return mTopicSession;
    }
}
