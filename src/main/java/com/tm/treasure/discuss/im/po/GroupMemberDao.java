/*
 * Maps GroupMember objects to the GROUP_MEMBER table through greenDAO's AbstractDao, keyed by an
 * autoincrement _id held in pid. Column order is shared by Properties, both bindValues overloads
 * (parameters 1 to 7) and both readEntity methods (offset+0 to offset+6). When pid is null it is
 * left unbound, so SQLite assigns the row id, and updateKeyAfterInsert writes that id back into
 * the entity. The schema has no uniqueness rule on userId or groupId, so the same member can be
 * stored more than once.
 */
package com.tm.treasure.discuss.im.po;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tm.netapi.downlaod.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_MEMBER".
*/
public class GroupMemberDao extends AbstractDao<GroupMember, Long> {

    public static final String TABLENAME = "GROUP_MEMBER";

    /**
     * Properties of entity GroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * pid is the only primary key; userId and id are ordinary columns.
         */
        public final static Property Pid = new Property(0, Long.class, "pid", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Id = new Property(2, long.class, "id", false, "ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property HeaderUrl = new Property(4, String.class, "headerUrl", false, "HEADER_URL");
        public final static Property GroupId = new Property(5, String.class, "groupId", false, "GROUP_ID");
        public final static Property MyRongId = new Property(6, String.class, "myRongId", false, "MY_RONG_ID");
    }


    public GroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // AUTOINCREMENT makes SQLite assign increasing ids and never reuse the id of a deleted
        // row. Apart from the key, only ID is NOT NULL.
        db.execSQL("CREATE TABLE " +"" + "\"GROUP_MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pid
                "\"USER_ID\" TEXT," + // 1: userId
                "\"ID\" INTEGER NOT NULL ," + // 2: id
                "\"NAME\" TEXT," + // 3: name
                "\"HEADER_URL\" TEXT," + // 4: headerUrl
                "\"GROUP_ID\" TEXT," + // 5: groupId
                "\"MY_RONG_ID\" TEXT);"); // 6: myRongId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"GROUP_MEMBER\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, GroupMember entity) {
        stmt.clearBindings();
 
        Long pid = entity.pid;
        // A null pid leaves parameter 1 NULL, which on an INTEGER PRIMARY KEY makes SQLite
        // generate the id; a set pid is written as given.
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // id is a primitive long and always bound, so it is 0 when never set.
        stmt.bindLong(3, entity.id);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String headerUrl = entity.headerUrl;
        if (headerUrl != null) {
            stmt.bindString(5, headerUrl);
        }
 
        String groupId = entity.groupId;
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }
 
        String myRongId = entity.myRongId;
        if (myRongId != null) {
            stmt.bindString(7, myRongId);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GroupMember entity) {
        // Binds exactly as the DatabaseStatement overload above does, so both must change
        // together.
        stmt.clearBindings();
 
        Long pid = entity.pid;
        if (pid != null) {
            stmt.bindLong(1, pid);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.id);
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String headerUrl = entity.headerUrl;
        if (headerUrl != null) {
            stmt.bindString(5, headerUrl);
        }
 
        String groupId = entity.groupId;
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }
 
        String myRongId = entity.myRongId;
        if (myRongId != null) {
            stmt.bindString(7, myRongId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id as a Long, which is null only when the cursor column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        // Each index is shifted by offset so the seven columns can start anywhere in the cursor;
        // for example, with offset 3, pid is read from column 3 and myRongId from column 9.
        GroupMember entity = new GroupMember(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headerUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // myRongId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        // Replaces every field of the existing instance, including pid, instead of building a new
        // one.
        entity.pid = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.id = cursor.getLong(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.headerUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.groupId = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.myRongId = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        // Stores the SQLite row id from the insert as pid, so later update or delete calls on this
        // same object find its row.
        entity.pid = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupMember entity) {
        if(entity != null) {
            return entity.pid;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupMember entity) {
        // A GroupMember counts as keyed only once pid is set, either by the caller or by the
        // insert above; entity must not be null.
        return entity.pid != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
