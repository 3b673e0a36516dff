package com.tm.treasure.init.model.po;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tm.netapi.downlaod.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOGIN_RECORD", one row per app version code.
 */
public class LoginRecordInfoDao extends AbstractDao<LoginRecord, Long> {

    public static final String TABLENAME = "LOGIN_RECORD";

    /**
     * Properties of entity LoginRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VersionCode = new Property(1, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property IsGuideShown = new Property(2, boolean.class, "isGuideShown", false, "IS_GUIDE_SHOWN");
    }

    public LoginRecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE \"LOGIN_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 1: versionCode
                "\"IS_GUIDE_SHOWN\" INTEGER NOT NULL );"); // 2: isGuideShown
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"LOGIN_RECORD\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LoginRecord entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.versionCode);
        stmt.bindLong(3, entity.isGuideShown ? 1L : 0L);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, LoginRecord entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        stmt.bindLong(2, entity.versionCode);
        stmt.bindLong(3, entity.isGuideShown ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LoginRecord readEntity(Cursor cursor, int offset) {
        return new LoginRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // versionCode
                cursor.getShort(offset + 2) != 0 // isGuideShown
        );
    }

    @Override
    public void readEntity(Cursor cursor, LoginRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.versionCode = cursor.getInt(offset + 1);
        entity.isGuideShown = cursor.getShort(offset + 2) != 0;
    }

    @Override
    protected Long updateKeyAfterInsert(LoginRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(LoginRecord entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(LoginRecord entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
