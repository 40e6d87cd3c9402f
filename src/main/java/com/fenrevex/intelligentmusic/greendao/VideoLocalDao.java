/*
 * Maps VideoLocal entities to rows of the VIDEO_LOCAL table for greenDAO. createTable builds the
 * table, and the two bindValues overloads write an entity's three fields into an insert or update
 * statement. readKey and the readEntity methods read them back from a cursor at a given column
 * offset. The column order is the same everywhere (id, date, opus id), so Properties ordinals,
 * statement parameter indexes (ordinal plus one) and cursor offsets must change together.
 */
package com.fenrevex.intelligentmusic.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrevex.intelligentmusic.bean.greendao.VideoLocal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_LOCAL": the watched videos kept on the device.
 */
public class VideoLocalDao extends AbstractDao<VideoLocal, Long> {

    public static final String TABLENAME = "VIDEO_LOCAL";

    /**
     * Columns of the table; DaoConfig reads them by reflection.
     */
    public static class Properties {
        /**
         * Marked as the primary key and mapped to "_id"; ordinal 0 is cursor offset 0 and
         * statement parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property Opus_id = new Property(2, String.class, "opus_id", false, "OPUS_ID");
    }

    public VideoLocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_LOCAL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DATE\" TEXT," +
                "\"OPUS_ID\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoLocal entity) {
        // Clearing first matters when a statement is reused: a null field is simply not bound, and
        // without the clear the previous entity's value would stay in that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite stores NULL there and the AUTOINCREMENT
        // key assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        String opus_id = entity.getOpus_id();
        if (opus_id != null) {
            stmt.bindString(3, opus_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoLocal entity) {
        // Same indexes and null handling as the DatabaseStatement overload, for the platform
        // SQLiteStatement; the two must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        String opus_id = entity.getOpus_id();
        if (opus_id != null) {
            stmt.bindString(3, opus_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the id column; checking isNull returns a null key where
        // getLong would give 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VideoLocal readEntity(Cursor cursor, int offset) {
        // Reads offset, offset + 1 and offset + 2 in the order of the constructor's parameters:
        // id, date, opus id.
        return new VideoLocal(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, VideoLocal entity, int offset) {
        // Refills an existing entity in place from the same three columns, so the caller keeps its
        // object.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOpus_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoLocal entity, long rowId) {
        // rowId is the id SQLite gave the new row; because _id is an INTEGER PRIMARY KEY it is
        // that same value, so the entity now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoLocal entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VideoLocal entity) {
        // The id stays null until it is set directly or by an insert, so a new entity reports no
        // key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
