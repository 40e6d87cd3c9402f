/*
 * Defines the SQLite schema of intelligentmusic.db: all four tables are created in full on a fresh
 * install, and onUpgrade adds only the tables an older schema lacks. Every column is declared
 * varchar except time, which is INTEGER, so read flags and states are kept as text.
 */
package com.fenrevex.intelligentmusic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs; a new table needs
     * its statement both in onCreate and in a matching case of onUpgrade.
     */
    private static final int VERSION = 3;
    private static final String CreateMsgTable = "create table  msgTable" + " (clientId varchar , msgtext varchar " +
            ",time INTEGER" + ",isRead varchar)";
    private static final String CreateCommentTable = "create table " + " " +
            "commentTable (clientId varchar , msgtext varchar " +
            ",time INTEGER" + ",isRead varchar)";
    private static final String CreateMoneyMsgTable = "create table MoneyMsgTable" +
            " (clientId varchar , serviceId varchar " +
            ",state varchar)";
    private static final String CreateBadWordsTable = "create table BadWordsTable" +
            " (keyword varchar ,category varchar )";


    public DBHelper(Context context) {
        super(context, "intelligentmusic.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CreateMsgTable);
        sqLiteDatabase.execSQL(CreateCommentTable);
        sqLiteDatabase.execSQL(CreateMoneyMsgTable);
        sqLiteDatabase.execSQL(CreateBadWordsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // falls through: each older version also needs the tables added later
        switch (i) {
            // Example: an install at version 1 runs both statements, while one at version 2 runs
            // only the BadWordsTable statement.
            case 1:
                sqLiteDatabase.execSQL(CreateMoneyMsgTable);
            case 2:
                sqLiteDatabase.execSQL(CreateBadWordsTable);
        }
    }
}
