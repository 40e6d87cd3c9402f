/*
 * greenDAO entry point for the two entities. The constructor registers VideoLocalDao and
 * TopicBeanDao so their configs land in daoConfigMap, and every DaoSession is built from that map
 * on the same database. OpenHelper opens a named database file at SCHEMA_VERSION and creates both
 * tables in onCreate.
 */
package com.fenrevex.intelligentmusic.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows the DAO classes and makes the tables and sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        VideoLocalDao.createTable(db, ifNotExists);
        TopicBeanDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(VideoLocalDao.class);
        registerDaoClass(TopicBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session keeps an identity scope per session, so loading the same key twice
        // in it returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file and creates the tables the first time.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here because onCreate runs only on a new, empty database.
            createAllTables(db, false);
        }
    }
}
