/*
 * Keeps the local app cache and download records in step with package install and removal
 * broadcasts. Installing this app itself only deletes download-folder files whose names contain
 * "timetreasure". Installing any other package caches a LocalAppModel with a stable list index,
 * hashes the installed file in the background and compares the hash with the matching download
 * record. Removal stores the cached model in a static field, so a reinstall of the same package
 * gets its old index back; it also deletes the download record and announces the package through
 * FloatMenuEvent.
 */
package com.tm.treasure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tm.common.util.AsyncRunner;
import com.tm.common.util.FileUtils;
import com.tm.common.util.Md5Utils;
import com.tm.common.util.PackageUtils;
import com.tm.netapi.cache.DownloadInfoStore;
import com.tm.netapi.downlaod.DaoMaster;
import com.tm.netapi.downlaod.DownInfo;
import com.tm.treasure.mining.manager.InstalledAppScanner;
import com.tm.treasure.mining.modle.FloatMenuEvent;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.cache.LocalAppCache;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class AppStateReceiver extends BroadcastReceiver {
    /**
     * Static so it lasts from one broadcast to the next within the process; the next install of
     * the same key reads its index.
     */
    private static LocalAppModel lastRemovedApp;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry the package name in the data URI's scheme-specific part, so
        // without data there is nothing to act on.
        if (intent == null || intent.getAction() == null || intent.getData() == null) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            final String packageName = intent.getData().getSchemeSpecificPart();

            if (TextUtils.equals(packageName, "com.tm.treasure")) {
                final File folder = FileUtils.getDownloadDir(context);
                if (folder.isDirectory()) {
                    File[] files = folder.listFiles();
                    for (File file : files) {
                        if (file.getName().contains("timetreasure")) {
                            file.delete();
                        }
                    }
                }
            } else {
                InstalledAppScanner.getInstance();
                long startTime = System.currentTimeMillis();
                // Null when the package cannot be found, in which case nothing is cached or
                // announced.
                PackageInfo info = PackageUtils.findPackageInfo(TimeApplication.getAppContext(), packageName);
                LocalAppModel app;
                if (info == null) {
                    app = null;
                } else {
                    // An app already in the cache keeps its index, and a new one goes after the
                    // last entry from findAll; for example, a last index of 7 gives 8, and an
                    // empty cache gives 0.
                    int index = 0;
                    LocalAppModel old = LocalAppCache.getInstance().findByKey(packageName);
                    if (old == null) {
                        List<LocalAppModel> localAppModels = LocalAppCache.getInstance().findAll();
                        if (localAppModels != null && localAppModels.size() > 0) {
                            index = localAppModels.get(localAppModels.size() - 1).index + 1;
                        }
                    } else {
                        index = old.index;
                    }
                    app = InstalledAppScanner.createLocalAppModel(info);
                    app.index = index;
                    new StringBuilder("AppsService  saveOrUpdateApp ").append(System.currentTimeMillis() - startTime);
                }
                if (app != null) {
                    // A reinstall of the most recently removed key takes back that app's index,
                    // overriding the value chosen above.
                    if (lastRemovedApp != null && app.key.equals(lastRemovedApp.key)) {
                        app.index = lastRemovedApp.index;
                    }

                    final LocalAppModel savedApp = app;
                    final DownInfo downInfo = DownloadInfoStore.getInstance().findByPackage(packageName);
                    if (downInfo != null) {
                        // Copies the download record's multiple; the background check below resets
                        // it to 1 if the hashes differ.
                        app.multiple = downInfo.multiple;
                        AsyncRunner.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                // Hashing runs off the main thread. If the installed file's MD5
                                // differs from the download record's, the task posts a
                                // FloatMenuEvent built with 4, carrying the package and the new
                                // hash.
                                savedApp.MD5 = Md5Utils.md5File(new File(savedApp.fileInatallPath));
                                if (!savedApp.MD5.equals(downInfo.getMD5())) {
                                    savedApp.multiple = 1;
                                    FloatMenuEvent event = new FloatMenuEvent(4);
                                    event.pkg = packageName;
                                    event.md5 = savedApp.MD5;
                                    EventBus.getDefault().post(event);
                                }
                                // Saves again so the cached entry gets the hash and any reset
                                // multiple.
                                LocalAppCache.getInstance().save(savedApp);
                            }
                        });

                        File file = new File(downInfo.getSavePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        AsyncRunner.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                savedApp.MD5 = Md5Utils.md5File(new File(savedApp.fileInatallPath));
                                LocalAppCache.getInstance().save(savedApp);
                            }
                        });
                    }
                    // Saves immediately without the hash, so the app is cached before either
                    // background task finishes.
                    LocalAppCache.getInstance().save(app);

                    FloatMenuEvent.postPackage(packageName);
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String pkgName = intent.getData().getSchemeSpecificPart();

            // Looked up before the download record is deleted; it is null if the package was never
            // cached.
            lastRemovedApp = LocalAppCache.getInstance().findByKey(pkgName);
            LocalAppCache appCache = LocalAppCache.getInstance();
            // Here the download record is deleted by package name, through a new DaoMaster session
            // on the cache's writable database.
            new DaoMaster(appCache.openWritableDb()).newSession().downInfoDao.deleteByKey(pkgName);
            FloatMenuEvent.postPackage(pkgName);

        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {

        }
    }
}
