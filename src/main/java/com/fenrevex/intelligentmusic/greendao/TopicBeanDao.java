/*
 * Maps TopicBean to the TOPIC_BEAN table for greenDAO. values() lists an entity's fields in column
 * order, both bindValues overloads bind that array to insert or update statements, and readEntity
 * reads the same columns back from a cursor starting at an offset. Properties, values(),
 * createTable and readEntity must all keep the same six columns in the same order, or fields land
 * in the wrong columns.
 */
package com.fenrevex.intelligentmusic.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrevex.intelligentmusic.bean.MoodModel;
import com.fenrevex.intelligentmusic.bean.greendao.MoodModelConveter;
import com.fenrevex.intelligentmusic.bean.greendao.TopicBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "TOPIC_BEAN": the discovery channels and their banners. The banner list is
 * stored as one JSON text column through MoodModelConveter.
 */
public class TopicBeanDao extends AbstractDao<TopicBean, Long> {

    public static final String TABLENAME = "TOPIC_BEAN";

    /**
     * Columns of the table; DaoConfig reads them by reflection.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and matches its place in values() and its
         * offset in readEntity. The true flag marks "_id" as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Img = new Property(2, String.class, "img", false, "IMG");
        public final static Property Detail = new Property(3, String.class, "detail", false, "DETAIL");
        public final static Property Explain_url = new Property(4, String.class, "explain_url", false, "EXPLAIN_URL");
        public final static Property Banners = new Property(5, String.class, "banners", false, "BANNERS");
    }

    /**
     * One converter instance works in both directions: list to text when binding, and text back to
     * list when reading.
     */
    private final MoodModelConveter bannersConverter = new MoodModelConveter();

    public TopicBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement gains IF NOT EXISTS, so it can run on a database that
        // already has the table without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" is declared INTEGER PRIMARY KEY, which SQLite makes the row id, so a null id on
        // insert gets a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"NAME\" TEXT," +
                "\"IMG\" TEXT," +
                "\"DETAIL\" TEXT," +
                "\"EXPLAIN_URL\" TEXT," +
                "\"BANNERS\" TEXT);");
    }

    /**
     * The column values of entity in table order, null where the field is null.
     */
    private Object[] values(TopicBean entity) {
        return new Object[]{entity.id, entity.name, entity.img, entity.detail, entity.explain_url,
                entity.banners == null ? null : bannersConverter.convertToDatabaseValue(entity.banners)};
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicBean entity) {
        stmt.clearBindings();
        Object[] values = values(entity);
        // SQLite parameters count from 1, so value i goes to index i + 1. Null values are skipped
        // and stay NULL after clearBindings: an entity with a null id and the name "a" binds only
        // index 2.
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Long) {
                stmt.bindLong(i + 1, (Long) values[i]);
            } else if (values[i] != null) {
                stmt.bindString(i + 1, (String) values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicBean entity) {
        // Binds the same way as the DatabaseStatement version, for greenDAO's direct
        // SQLiteStatement path.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Long) {
                stmt.bindLong(i + 1, (Long) values[i]);
            } else if (values[i] != null) {
                stmt.bindString(i + 1, (String) values[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TopicBean readEntity(Cursor cursor, int offset) {
        TopicBean entity = new TopicBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TopicBean entity, int offset) {
        // offset is where this entity's first column sits in the cursor, so the same code can read
        // rows whose columns start later, as in joined queries. Each null column gives a null
        // field.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.img = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.detail = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.explain_url = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        List<MoodModel> banners = cursor.isNull(offset + 5) ? null
                : bannersConverter.convertToEntityProperty(cursor.getString(offset + 5));
        entity.banners = banners;
    }

    @Override
    protected final Long updateKeyAfterInsert(TopicBean entity, long rowId) {
        // Copies the new row id into the entity, so after insert the bean carries its key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(TopicBean entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(TopicBean entity) {
        // A bean with a null id has no key yet; insert assigns one.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
