/*
 * Maps MemberTransferRecord objects to rows of the SEARCH_MEMBER SQLite table for greenDAO, keyed
 * by the rongId string. createTable and dropTable manage the table, bindValues writes an entity
 * into an insert or update statement, and readKey and readEntity turn a cursor row back into a key
 * or an entity. All of them share the column positions: a Property's ordinal is its cursor column
 * offset and, plus one, its statement binding index.
 */
package com.tm.treasure.timb.data.po;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tm.netapi.downlaod.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is String because the primary key is the RONG_ID text column, not a row id.
 */
public class SearchMemberDao extends AbstractDao<MemberTransferRecord, String> {

    public static final String TABLENAME = "SEARCH_MEMBER";

    /**
     * Ordinals must match the column order in createTable and the indexes used when binding and
     * reading. For example, headerUrl has ordinal 3, so it is read from cursor column offset+3 and
     * bound at index 4.
     */
    public static class Properties {

        public final static Property rongId = new Property(0, String.class, "rongId", true, "RONG_ID");	//rongId
        public final static Property serverId = new Property(1, long.class, "serverId", false, "SERVER_ID");	//serverId
        public final static Property userId = new Property(2, long.class, "userId", false, "USER_ID");	//userId
        public final static Property headerUrl = new Property(3, String.class, "headerUrl", false, "HEADER_URL");	//headerUrl
        public final static Property myRongId = new Property(4, String.class, "myRongId", false, "MY_RONG_ID");	//myRongId
        public final static Property time = new Property(5, String.class, "time", false, "TIME");	//time
    }

    public SearchMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(Database db) {
        StringBuilder ddl = new StringBuilder();
        ddl.append("CREATE TABLE ");
        ddl.append("");
        ddl.append("\"").append(TABLENAME).append("\" (");
        ddl.append("\"RONG_ID\" TEXT PRIMARY KEY NOT NULL ,");	// 0: rongId
        // SERVER_ID and USER_ID are NOT NULL, matching the primitive long fields that are always
        // bound. The three text columns after them may hold NULL.
        ddl.append("\"SERVER_ID\" INTEGER NOT NULL ,");	// 1: serverId
        ddl.append("\"USER_ID\" INTEGER NOT NULL ,");	// 2: userId
        ddl.append("\"HEADER_URL\" TEXT,");	// 3: headerUrl
        ddl.append("\"MY_RONG_ID\" TEXT,");	// 4: myRongId
        ddl.append("\"TIME\" TEXT);");	// 5: time
        db.execSQL(ddl.toString());
    }

    /**
     * 删除表
     */
    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS " + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MemberTransferRecord entity) {
        // Clearing first makes every skipped null field go in as SQL NULL, instead of keeping the
        // value a reused statement held for the previous entity.
        stmt.clearBindings();

        String rongId = entity.rongId;
        // The RONG_ID column is a NOT NULL primary key, so a record needs a rongId before it is
        // written.
        if (rongId != null) {
            stmt.bindString(1, rongId);
        }
        stmt.bindLong(2, entity.serverId);
        stmt.bindLong(3, entity.userId);

        String headerUrl = entity.headerUrl;
        if (headerUrl != null) {
            stmt.bindString(4, headerUrl);
        }

        String myRongId = entity.myRongId;
        if (myRongId != null) {
            stmt.bindString(5, myRongId);
        }

        String time = entity.time;
        if (time != null) {
            stmt.bindString(6, time);
        }
    }

    /**
     * This is the same binding as the SQLiteStatement overload, applied to greenDAO's statement
     * wrapper, and the two must be changed together.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, MemberTransferRecord entity) {
        stmt.clearBindings();

        String rongId = entity.rongId;
        if (rongId != null) {
            stmt.bindString(1, rongId);
        }
        stmt.bindLong(2, entity.serverId);
        stmt.bindLong(3, entity.userId);

        String headerUrl = entity.headerUrl;
        if (headerUrl != null) {
            stmt.bindString(4, headerUrl);
        }

        String myRongId = entity.myRongId;
        if (myRongId != null) {
            stmt.bindString(5, myRongId);
        }

        String time = entity.time;
        if (time != null) {
            stmt.bindString(6, time);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public MemberTransferRecord readEntity(Cursor cursor, int offset) {
        // The text columns are checked with isNull so a NULL cell becomes a Java null. The two NOT
        // NULL integer columns are read directly.
        MemberTransferRecord entity = new MemberTransferRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // rongId
                cursor.getLong(offset + 1), // serverId
                cursor.getLong(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headerUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // myRongId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // time
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemberTransferRecord entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the readEntity
        // above.
        entity.rongId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.serverId = cursor.getLong(offset + 1);
        entity.userId = cursor.getLong(offset + 2);
        entity.headerUrl = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.myRongId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.time = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    @Override
    protected String updateKeyAfterInsert(MemberTransferRecord entity, long rowId) {
        // The key is the rongId the caller set, so the SQLite rowId from the insert is not used.
        return entity.rongId;
    }

    @Override
    public String getKey(MemberTransferRecord entity) {
        return (entity != null) ? entity.rongId : null;
    }

    @Override
    public boolean hasKey(MemberTransferRecord entity) {
        // An entity whose rongId is null counts as having no key.
        return entity.rongId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allowing updates lets save in SearchMemberManager refresh an existing row with update().
        return true;
    }
}
