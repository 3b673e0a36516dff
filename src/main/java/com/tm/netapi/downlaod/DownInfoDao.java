/*
 * Maps DownInfo records to the DOWN_INFO table, which uses a text primary key. Properties gives
 * each field a column position, and that same position is used throughout: column order in
 * createTable, one-based bind index in bindValues (position plus one), and cursor offset in
 * readEntity. Nullable text fields are bound only when non-null and are read back through isNull
 * checks. The integer columns are NOT NULL, so they are always bound and read directly.
 */
package com.tm.netapi.downlaod;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownInfoDao
        extends AbstractDao<DownInfo, String> {

    /**
     * The same quoted name is written out literally in createTable and dropTable, so all three
     * must agree.
     */
    public static final String TABLENAME = "DOWN_INFO";

    /**
     * Properties of entity DownInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position; the boolean marks the primary key, which is
         * set only for key.
         */
        public final static Property key = new Property(0, String.class, "key", true, "KEY");
        public final static Property savePath = new Property(1, String.class, "savePath", false, "SAVE_PATH");
        public final static Property countLength = new Property(2, long.class, "countLength", false, "COUNT_LENGTH");
        public final static Property readLength = new Property(3, long.class, "readLength", false, "READ_LENGTH");
        /**
         * Holds the connect timeout in seconds; DownloadManager2 hands it to OkHttp with
         * TimeUnit.SECONDS.
         */
        public final static Property connectonTime = new Property(4, int.class, "connectonTime", false, "CONNECTON_TIME");
        public final static Property stateInte = new Property(5, int.class, "stateInte", false, "STATE_INTE");
        public final static Property url = new Property(6, String.class, "url", false, "URL");
        public final static Property md5 = new Property(7, String.class, "MD5", false, "MD5");
        public final static Property multiple = new Property(8, int.class, "multiple", false, "MULTIPLE");
    }

    public DownInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db) {
        // A plain CREATE TABLE fails if DOWN_INFO already exists, so this runs only on a fresh
        // schema or right after dropTable.
        db.execSQL("CREATE TABLE " + "" + "\"DOWN_INFO\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"SAVE_PATH\" TEXT," + // 1: savePath
                "\"COUNT_LENGTH\" INTEGER NOT NULL ," + // 2: countLength
                "\"READ_LENGTH\" INTEGER NOT NULL ," + // 3: readLength
                "\"CONNECTON_TIME\" INTEGER NOT NULL ," + // 4: connectonTime
                "\"STATE_INTE\" INTEGER NOT NULL ," + // 5: stateInte
                "\"URL\" TEXT," + // 6: url
                "\"MD5\" TEXT," + // 7: MD5
                "\"MULTIPLE\" INTEGER NOT NULL );"); // 8: multiple
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db) {
        // IF EXISTS lets this run even on a database where the table was never created.
        String sql = "DROP TABLE IF EXISTS " + "\"DOWN_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected String updateKeyAfterInsert(DownInfo entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(DownInfo entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownInfo entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null; a DownInfo whose
        // key is null counts as having no key.
        return entity.getKey() != null;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownInfo entity) {
        // Needed because null text fields are skipped below: without clearing, values bound for
        // the previous entity on a reused statement would be written again. Skipped indexes then
        // bind as SQL NULL, which the NOT NULL KEY column rejects.
        stmt.clearBindings();

        DownInfo downInfo = (DownInfo) entity;
        String key = downInfo.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String savePath = downInfo.getSavePath();
        if (savePath != null) {
            stmt.bindString(2, savePath);
        }
        stmt.bindLong(3, downInfo.getCountLength());
        stmt.bindLong(4, downInfo.getReadLength());
        stmt.bindLong(5, downInfo.getConnectonTime());
        stmt.bindLong(6, downInfo.getStateInte());

        String url = downInfo.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
        String MD5 = downInfo.getMD5();
        if (MD5 != null) {
            stmt.bindString(8, MD5);
        }
        stmt.bindLong(9, downInfo.getMultiple());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DownInfo entity) {
        stmt.clearBindings();

        DownInfo downInfo = (DownInfo) entity;
        String key = downInfo.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
        String savePath = downInfo.getSavePath();
        if (savePath != null) {
            stmt.bindString(2, savePath);
        }
        stmt.bindLong(3, downInfo.getCountLength());
        stmt.bindLong(4, downInfo.getReadLength());
        stmt.bindLong(5, downInfo.getConnectonTime());
        stmt.bindLong(6, downInfo.getStateInte());

        String url = downInfo.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
        String MD5 = downInfo.getMD5();
        if (MD5 != null) {
            stmt.bindString(8, MD5);
        }
        stmt.bindLong(9, downInfo.getMultiple());
    }

    @Override
    public DownInfo readEntity(Cursor cursor, int offset) {
        // Values go to the DownInfo constructor positionally in column order; offset lets the
        // columns start later in a wider cursor, as in joined queries.
        DownInfo downInfo = new DownInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getLong(offset + 2),
                cursor.getLong(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8)
        );
        return downInfo;
    }

    @Override
    public void readEntity(Cursor cursor, DownInfo entity, int offset) {
        DownInfo downInfo = (DownInfo) entity;
        downInfo.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        downInfo.setSavePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        //totalLength
        downInfo.setCountLength(cursor.getLong(offset + 2));
        //readLength
        downInfo.setReadLength(cursor.getLong(offset + 3));
        //超时时间 s
        downInfo.setConnectonTime(cursor.getInt(offset + 4));
        downInfo.setStateInte(cursor.getInt(offset + 5));
        downInfo.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        //MD5校验
        downInfo.setMD5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        downInfo.setMultiple(cursor.getInt(offset + 8));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only column 0, the key, using the same offset rule as readEntity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
}
