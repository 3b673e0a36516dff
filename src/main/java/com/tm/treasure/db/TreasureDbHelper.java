/*
 * Keeps one SQLite helper for the treasure.db database. The first time the database is opened, it
 * creates a user_info table indexed on uid.
 */
package com.tm.treasure.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class TreasureDbHelper extends SQLiteOpenHelper {

    private TreasureDbHelper(Context context, String databaseName) {
        // Version 1 with no cursor factory; raising this number makes SQLiteOpenHelper call
        // onUpgrade on existing databases.
        super(context, databaseName, null, 1);
    }

    private static TreasureDbHelper instance = null;

    /**
     * The method lock already serializes callers. The stored context is the application context,
     * so the singleton holds no activity.
     */
    public static synchronized TreasureDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (TreasureDbHelper.class) {
                if (instance == null) {
                    instance = new TreasureDbHelper(context.getApplicationContext(), "treasure.db");
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. The tabs inside the column
        // definitions are ordinary whitespace, and SQLite stores VARCHAR columns as text, BIGINT
        // as integer and DOUBLE as real.
        db.execSQL("create table [user_info] (" +
                "[id] \t\t\t\t\t\t\tINTEGER  \t\tPRIMARY KEY AUTOINCREMENT NOT NULL," +
                "[uid]   \t\t\t\t\t\tBIGINT  \t\tDEFAULT 0 NOT NULL," +
                "[name]      \t\t\t\t\tVARCHAR(100)  \tNULL," +
                "[unionID]   \t\t\t\t\tVARCHAR(100)  \tNULL," +
                "[phone]                        VARCHAR(50)  \tNULL," +
                "[pwd]                          VARCHAR(50)  \tNULL," +
                "[portrait] \t\t\t        VARCHAR(200)  \tNULL," +
                "[wId] \t\t\t\t\t        VARCHAR(200)  \tNULL," +
                "[wxId] \t\t\t\t\t    VARCHAR(200)  \tNULL," +
                "[qqId] \t\t\t\t\t    VARCHAR(200)  \tNULL," +
                "[timeCoin]                     VARCHAR(100)    DEFAULT('0')  \tNULL," +
                "[version] \t\t\t            VARCHAR(50)  \tDEFAULT('0')  \tNULL," +
                "[isSystem] \t\t\t\t\tVARCHAR(100)  \tDEFAULT('0')  \tNULL," + "[profit]                       TEXT        \tNULL,"
                + "[expireTime]   \t\t\t\tDOUBLE  \t\tDEFAULT 0 NOT NULL," +
                "[loginType]   \t\t\t\t    INTEGER       \tDEFAULT 0 NOT NULL"
                + ");");
        db.execSQL("CREATE INDEX [uid] on [user_info] ([uid] asc );");
    }

    /**
     * While the version stays at 1 this never runs, and a version bump with no steps here would
     * leave existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
