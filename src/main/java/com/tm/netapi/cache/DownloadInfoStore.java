package com.tm.netapi.cache;

import com.tm.netapi.AppContextHolder;
import com.tm.netapi.downlaod.DownInfo;
import com.tm.netapi.downlaod.DownInfoDao;
import com.tm.netapi.downlaod.DaoMaster;

/**
 * The download records (DOWN_INFO rows of the "http_db" database), one per package name.
 */
public final class DownloadInfoStore {
    private static DownloadInfoStore instance;
    private final DaoMaster.UpgradingOpenHelper helper;

    private DownloadInfoStore() {
        // The byte selects BaseOpenHelper's constructor with a null factory. A change of
        // SCHEMA_VERSION empties DOWN_INFO along with every other table.
        helper = new DaoMaster.UpgradingOpenHelper(AppContextHolder.context, "http_db", (byte) 0);
    }

    public static synchronized DownloadInfoStore getInstance() {
        if (instance == null) {
            instance = new DownloadInfoStore();
        }
        return instance;
    }

    private DownInfoDao dao() {
        // Each call makes a new Session-scoped session, so loaded records are not cached across
        // calls.
        return new DaoMaster(helper.getWritableDatabase()).newSession().downInfoDao;
    }

    public void save(DownInfo info) {
        // Replacing on the same key keeps at most one record per package.
        dao().insertOrReplace(info);
    }

    /**
     * The record of this package's download, or null when it was never downloaded.
     */
    public DownInfo findByPackage(String packageName) {
        return dao().load(packageName);
    }
}
