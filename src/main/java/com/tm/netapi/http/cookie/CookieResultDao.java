/*
 * Maps CookieResult objects to rows of the COOKIE_RESULT table through greenDAO's AbstractDao,
 * with id as the primary key. The column order fixed in Properties (id, url, resulte, time) is the
 * order the bind methods use for statement slots 1 to 4 and the read methods use for cursor
 * offsets 0 to 3, so all of them must change together. A null id, url or resulte is left unbound,
 * which stores SQL NULL, while time is a primitive and is always bound.
 */
package com.tm.netapi.http.cookie;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tm.netapi.downlaod.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CookieResultDao extends AbstractDao<CookieResult, Long> {

    public static final String TABLENAME = "COOKIE_RESULT";

    /**
     * Properties of entity CookieResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset 0 and bind slot 1; true marks it as the primary key,
         * stored in _id.
         */
        public final static Property idColumn = new Property(0, Long.class, "id", true, "_id");
        public final static Property urlColumn = new Property(1, String.class, "url", false, "URL");
        public final static Property resulteColumn = new Property(2, String.class, "resulte", false, "RESULTE");
        public final static Property timeColumn = new Property(3, long.class, "time", false, "TIME");
    }


    public CookieResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder();
        
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so an insert with the id
        // unbound gets a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"COOKIE_RESULT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"RESULTE\" TEXT," + // 2: resulte
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"COOKIE_RESULT\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CookieResult entity) {
        // Clearing first keeps values from the previous entity out of the slots skipped below for
        // null fields.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String resulte = entity.resulte;
        if (resulte != null) {
            stmt.bindString(3, resulte);
        }
        stmt.bindLong(4, entity.time);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CookieResult entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String resulte = entity.resulte;
        if (resulte != null) {
            stmt.bindString(3, resulte);
        }
        stmt.bindLong(4, entity.time);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public CookieResult readEntity(Cursor cursor, int offset) {
        // Arguments follow the four-argument constructor; time needs no null check because its
        // column is NOT NULL.
        CookieResult entity = new CookieResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // resulte
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CookieResult entity, int offset) {
        // Refills an existing instance in place instead of allocating a new one.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.resulte = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.time = cursor.getLong(offset + 3);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CookieResult entity, long rowId) {
        // Copies SQLite's generated rowid into the entity, so later updates and deletes find the
        // row by key.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CookieResult entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(CookieResult entity) {
        // Needs a non-null entity; one not yet inserted has a null id and reports false.
        return entity.id != null;
    }

}
