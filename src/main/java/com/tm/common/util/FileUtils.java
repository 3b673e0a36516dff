/*
 * Resolves the app's storage folders: a root folder named TimeTreasuer under external storage when
 * it is mounted, or under the app cache directory otherwise, with the download folder inside it.
 */
package com.tm.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Description: 文件工具类.
 */
public class FileUtils {
    public static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 应用根目录，SD卡不可用时位于缓存目录下
     */
    public static File getRootDir(Context context) {
        File externalSD = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalSD = Environment.getExternalStorageDirectory();
        }

        // sd card is disable
        if (externalSD == null) {
            externalSD = context.getCacheDir();
        }

        // The folder is created with mkdirs when missing; its result is not checked, so callers
        // get the path even if creation failed.
        File appDir = new File(externalSD, "/TimeTreasuer/");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        return appDir;
    }

    /**
     * 获取下载的文件存储的路径
     */
    public static File getDownloadDir(Context context) {
        // Only the root is created here; the download folder itself must be created by the caller
        // before files are written into it.
        return new File(getRootDir(context), "/download/");
    }
}
