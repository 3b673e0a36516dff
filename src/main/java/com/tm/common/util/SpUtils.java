/*
 * Reads and writes single boolean and string values in a named private SharedPreferences file,
 * opening the file by name on every call.
 */
package com.tm.common.util;

import android.content.Context;

/**
 * Description: SharedPreferences 读写，file 为偏好文件名.
 */
public final class SpUtils {

    public static void putBoolean(Context context, String file, String key, boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getBoolean in the same process already sees the value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        // A missing key reads as false.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
