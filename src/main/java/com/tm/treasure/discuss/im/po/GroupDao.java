/*
 * Maps Group objects to the GROUP table through greenDAO's AbstractDao, keyed by the string
 * groupId. createTable defines nine columns, and their order is shared by Properties, the bind
 * methods (parameters 1 to 9) and the read methods (cursor offset+0 to offset+8). Changing one of
 * these without the others shifts every later column. Booleans are stored as 0 or 1 integers and
 * read back with nonzero checks. Null strings stay unbound after clearBindings, so they are
 * written as SQL NULL and read back as null.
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
 * DAO for table "GROUP".
*/
public class GroupDao extends AbstractDao<Group, String> {

    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 with the true flag marks groupId as the primary-key property. Each index equals
         * its bind parameter minus one and its cursor offset.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property MemberNum = new Property(2, int.class, "memberNum", false, "MEMBER_NUM");
        public final static Property Headers = new Property(3, String.class, "headers", false, "HEADERS");
        public final static Property UnReadNum = new Property(4, int.class, "unReadNum", false, "UN_READ_NUM");
        public final static Property IsJoin = new Property(5, boolean.class, "isJoin", false, "IS_JOIN");
        public final static Property IsRecommend = new Property(6, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property NotifyContent = new Property(7, String.class, "notifyContent", false, "NOTIFY_CONTENT");
        public final static Property MyRongId = new Property(8, String.class, "myRongId", false, "MY_RONG_ID");
    }


    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // Every identifier is double-quoted because GROUP is a reserved SQL word and the table
        // name would not parse unquoted. GROUP_ID is TEXT PRIMARY KEY NOT NULL, so a Group without
        // a groupId cannot be inserted.
        db.execSQL("CREATE TABLE " +"" + "\"GROUP\" (" +
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"NAME\" TEXT," + // 1: name
                "\"MEMBER_NUM\" INTEGER NOT NULL ," + // 2: memberNum
                "\"HEADERS\" TEXT," + // 3: headers
                "\"UN_READ_NUM\" INTEGER NOT NULL ," + // 4: unReadNum
                "\"IS_JOIN\" INTEGER NOT NULL ," + // 5: isJoin
                "\"IS_RECOMMEND\" INTEGER NOT NULL ," + // 6: isRecommend
                "\"NOTIFY_CONTENT\" TEXT," + // 7: notifyContent
                "\"MY_RONG_ID\" TEXT);"); // 8: myRongId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"GROUP\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Group entity) {
        // Bindings are cleared first so that a null field is written as NULL rather than keeping a
        // value bound for a previous entity on the same statement.
        stmt.clearBindings();
 
        String groupId = entity.groupId;
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
        // The int and boolean columns are NOT NULL and always bound; a Group built with the empty
        // constructor stores 0 in each.
        stmt.bindLong(3, entity.memberNum);
 
        String headers = entity.headers;
        if (headers != null) {
            stmt.bindString(4, headers);
        }
        stmt.bindLong(5, entity.unReadNum);
        // true is stored as 1 and false as 0, which matches the getShort(...) != 0 checks in
        // readEntity.
        stmt.bindLong(6, entity.isJoin ? 1L: 0L);
        stmt.bindLong(7, entity.isRecommend ? 1L: 0L);
 
        String notifyContent = entity.notifyContent;
        if (notifyContent != null) {
            stmt.bindString(8, notifyContent);
        }
 
        String myRongId = entity.myRongId;
        if (myRongId != null) {
            stmt.bindString(9, myRongId);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Group entity) {
        // Binds exactly as the DatabaseStatement overload above does, so rows come out the same
        // whichever statement type is used; change both together.
        stmt.clearBindings();
 
        String groupId = entity.groupId;
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.memberNum);
 
        String headers = entity.headers;
        if (headers != null) {
            stmt.bindString(4, headers);
        }
        stmt.bindLong(5, entity.unReadNum);
        stmt.bindLong(6, entity.isJoin ? 1L: 0L);
        stmt.bindLong(7, entity.isRecommend ? 1L: 0L);
 
        String notifyContent = entity.notifyContent;
        if (notifyContent != null) {
            stmt.bindString(8, notifyContent);
        }
 
        String myRongId = entity.myRongId;
        if (myRongId != null) {
            stmt.bindString(9, myRongId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset+0, and it is null only when the cursor holds NULL there.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // offset is added to every index so the nine columns can start at any position in the
        // cursor; for example, with offset 2, groupId comes from column 2 and myRongId from column
        // 10.
        Group entity = new Group(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // memberNum
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headers
            cursor.getInt(offset + 4), // unReadNum
            cursor.getShort(offset + 5) != 0, // isJoin
            cursor.getShort(offset + 6) != 0, // isRecommend
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // notifyContent
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // myRongId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Overwrites every field of an existing instance in place instead of building a new one.
        entity.groupId = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.memberNum = cursor.getInt(offset + 2);
        entity.headers = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.unReadNum = cursor.getInt(offset + 4);
        // Any nonzero value reads as true, so a stored 1 and a stored 2 both become true, and only
        // 0 becomes false.
        entity.isJoin = cursor.getShort(offset + 5) != 0;
        entity.isRecommend = cursor.getShort(offset + 6) != 0;
        entity.notifyContent = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.myRongId = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Group entity, long rowId) {
        // rowId is ignored because the key is the caller-supplied groupId, not SQLite's row id, so
        // an insert leaves the entity unchanged.
        return entity.groupId;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Group entity) {
        // Returns null for a null entity; hasKey below has no such check and expects a non-null
        // entity.
        if(entity != null) {
            return entity.groupId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Group entity) {
        return entity.groupId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO update calls on Group entities.
        return true;
    }
    

}
