/*
 * Persists the logged-in user as a row of the user_info table and maps it to and from a UserInfo
 * object column by column. saveUserInfo deletes every row and inserts the new one in one
 * transaction, so after a save the table holds just that row. loadUserInfo reads the row with the
 * highest id, and clearUserInfo empties the table and also resets UserInfo's in-memory instance.
 */
package com.tm.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tm.treasure.db.TreasureDbHelper;
import com.tm.treasure.me.model.UserInfo;

/**
 * The logged-in user, kept as the one row of user_info in TreasureDbHelper's database.
 */
public final class UserInfoStore {

    /**
     * The stored user, or null when nobody is logged in.
     */
    public static UserInfo loadUserInfo(Context context) {
        SQLiteDatabase db = TreasureDbHelper.getInstance(context).getReadableDatabase();
        // Orders by id descending and limits to 1, so if several rows exist the newest one is
        // returned.
        Cursor cursor = db.query("user_info", null, null, null, null, null, "id desc", "1");
        try {
            // An empty table means no user is logged in.
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserInfo user = new UserInfo();
            // Column names differ from field names: phone maps to mobile, pwd to password,
            // portrait to headUrl and loginType to mode. saveUserInfo must use the same mapping.
            user.userId = cursor.getLong(cursor.getColumnIndex("uid"));
            user.name = cursor.getString(cursor.getColumnIndex("name"));
            user.unionId = cursor.getString(cursor.getColumnIndex("unionID"));
            user.mobile = cursor.getString(cursor.getColumnIndex("phone"));
            user.password = cursor.getString(cursor.getColumnIndex("pwd"));
            user.headUrl = cursor.getString(cursor.getColumnIndex("portrait"));
            user.wid = cursor.getString(cursor.getColumnIndex("wId"));
            user.wxId = cursor.getString(cursor.getColumnIndex("wxId"));
            user.qqId = cursor.getString(cursor.getColumnIndex("qqId"));
            user.version = cursor.getString(cursor.getColumnIndex("version"));
            user.isSystem = cursor.getString(cursor.getColumnIndex("isSystem"));
            user.expireTime = cursor.getDouble(cursor.getColumnIndex("expireTime"));
            user.mode = cursor.getInt(cursor.getColumnIndex("loginType"));
            return user;
        } finally {
            // Closes the cursor on every path, including the early null return.
            cursor.close();
        }
    }

    /**
     * Replaces the stored user with this one.
     */
    public static void saveUserInfo(Context context, UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.userId);
        values.put("name", user.name);
        values.put("unionID", user.unionId);
        values.put("phone", user.mobile);
        values.put("pwd", user.password);
        values.put("portrait", user.headUrl);
        values.put("wId", user.wid);
        values.put("wxId", user.wxId);
        values.put("qqId", user.qqId);
        values.put("version", user.version);
        values.put("isSystem", user.isSystem);
        values.put("expireTime", user.expireTime);
        values.put("loginType", user.mode);
        SQLiteDatabase db = TreasureDbHelper.getInstance(context).getWritableDatabase();
        // If either the delete or the insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls both back, so the previous row stays.
        db.beginTransaction();
        try {
            db.delete("user_info", null, null);
            db.insert("user_info", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Forgets the stored user and the one in memory.
     */
    public static void clearUserInfo(Context context) {
        TreasureDbHelper.getInstance(context).getWritableDatabase().delete("user_info", null, null);
        UserInfo.clearInstance();
    }
}
