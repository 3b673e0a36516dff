/*
 * Builds the greenDAO schema, version 2, over seven entity tables. Static helpers create or drop
 * every table. The constructor registers each DAO class so its config lands in daoConfigMap, and
 * each session it hands out starts from those configs. The nested open helpers tie this to the
 * Android database lifecycle: tables are created on a fresh database, and the upgrading variant
 * drops and recreates them whenever the stored version is older, which discards all stored rows.
 */
package com.tm.netapi.downlaod;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tm.netapi.http.cookie.CookieResultDao;
import com.tm.treasure.discuss.im.po.GroupDao;
import com.tm.treasure.discuss.im.po.GroupMemberDao;
import com.tm.treasure.init.model.po.LoginRecordInfoDao;
import com.tm.treasure.mining.modle.LocalAppModelDao;
import com.tm.treasure.timb.data.po.SearchMemberDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and AbstractDaoMaster; raising it sends an existing database
     * through onUpgrade the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db) {
        // Each createTable issues a plain CREATE TABLE, so this must run only on a database that
        // has none of these tables, as in onCreate or right after dropAllTables.
        DownInfoDao.createTable(db);
        CookieResultDao.createTable(db);
        GroupDao.createTable(db);
        GroupMemberDao.createTable(db);
        LoginRecordInfoDao.createTable(db);
        LocalAppModelDao.createTable(db);
        SearchMemberDao.createTable(db);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db) {
        DownInfoDao.dropTable(db);
        CookieResultDao.dropTable(db);
        GroupDao.dropTable(db);
        GroupMemberDao.dropTable(db);
        LoginRecordInfoDao.dropTable(db);
        LocalAppModelDao.dropTable(db);
        SearchMemberDao.dropTable(db);
    }

    public static abstract class BaseOpenHelper extends DatabaseOpenHelper {
        public BaseOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * The byte argument only selects this overload, which passes a null cursor factory; its
         * value is never read.
         */
        public BaseOpenHelper(Context context, String name, byte ignored) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each class registered here gets a config in daoConfigMap, and DaoSession reads all seven by
     * class, so this list and that constructor must change together.
     */
    private DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownInfoDao.class);
        registerDaoClass(CookieResultDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(LoginRecordInfoDao.class);
        registerDaoClass(LocalAppModelDao.class);
        registerDaoClass(SearchMemberDao.class);
    }

    @Override
    public final DaoSession newSession() {
        return newDaoSession();
    }

    @Override
    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Session scope caches loaded entities by key for the life of the session, so repeated loads
     * of one key return the same object.
     */
    public final DaoSession newDaoSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Drops all tables on upgrade and creates them again.
     */
    public static final class UpgradingOpenHelper extends BaseOpenHelper {
        public UpgradingOpenHelper(Context context, String name) {
            super(context, name);
        }

        public UpgradingOpenHelper(Context context, String name, byte ignored) {
            super(context, name, (byte) 0);
        }

        @Override
        public final void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
            // Drop comes before create because createTable has no IF NOT EXISTS; every row in all
            // seven tables is lost on any upgrade.
            dropAllTables(db);
            onCreate(db);
        }
    }
}
