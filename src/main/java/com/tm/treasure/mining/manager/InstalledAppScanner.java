/*
 * Builds LocalAppModel rows from PackageInfo: the app label, the icon drawn and encoded as PNG
 * bytes, versionCode, apk byte size and sourceDir path, with the MD5 left null.
 * createLocalAppModels maps a package list through createLocalAppModel in input order.
 * SaveAppsTask then fills the missing MD5s in those same objects and writes the whole list to
 * LocalAppCache. getLocalApps and MiningPresenter read that list back. Every getInstance call
 * reloads packageManager from the application context, so the static helpers always use a fresh
 * one.
 */
package com.tm.treasure.mining.manager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tm.common.util.Md5Utils;
import com.tm.treasure.TimeApplication;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.cache.LocalAppCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the installed apps into the local app list (LocalAppModel: name, icon, version, apk size
 * and path); the apks' MD5s, which take long, are worked out by SaveAppsTask in the background.
 */
public final class InstalledAppScanner {
    /**
     * Created lazily under the class lock in getInstance; there is no other way to obtain it in
     * the code shown.
     */
    private static InstalledAppScanner instance;

    public PackageManager packageManager;

    public static synchronized InstalledAppScanner getInstance() {
        if (instance == null) {
            instance = new InstalledAppScanner();
        }
        // This sits outside the null check, so packageManager is assigned again on every call, not
        // only on first creation.
        instance.packageManager = TimeApplication.getAppContext().getPackageManager();
        return instance;
    }

    public static LocalAppModel createLocalAppModel(PackageInfo info) {
        PackageManager packageManager = getInstance().packageManager;
        String path = info.applicationInfo.sourceDir;
        // Defaults are index 0, multiple 1 and MD5 null; the null MD5 is what makes SaveAppsTask
        // hash this apk later. A null sourceDir gives size 0, and File.length also returns 0 for a
        // missing file.
        return new LocalAppModel(info.packageName, 0,
                packageManager.getApplicationLabel(info.applicationInfo).toString(),
                iconBytes(info.applicationInfo.loadIcon(packageManager)), 1, null, info.versionCode,
                path == null ? 0 : new File(path).length(), path);
    }

    /**
     * The installed apps as the last scan left them in the local app list.
     */
    public static List<LocalAppModel> getLocalApps() {
        return LocalAppCache.getInstance().findAll();
    }

    /**
     * Returns a new list with one model per PackageInfo in the same order; an empty input gives an
     * empty list.
     */
    public static ArrayList<LocalAppModel> createLocalAppModels(List<PackageInfo> packages) {
        ArrayList<LocalAppModel> models = new ArrayList<>();
        for (PackageInfo info : packages) {
            models.add(createLocalAppModel(info));
        }
        return models;
    }

    private static byte[] iconBytes(Drawable icon) {
        // getIntrinsicWidth/Height return -1 for drawables without their own size, and
        // createBitmap rejects sizes below 1, so such an icon becomes a 1x1 bitmap.
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Without bounds the drawable would paint into an empty rectangle and the bitmap would
        // stay transparent.
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Works out the MD5 of each apk that has none yet and stores the list.
     */
    public final class SaveAppsTask implements Runnable {
        private final ArrayList<LocalAppModel> apps;

        /**
         * Holds the caller's list by reference: the models are changed in place, so the caller's
         * objects also receive the MD5 values.
         */
        public SaveAppsTask(ArrayList<LocalAppModel> apps) {
            this.apps = apps;
        }

        @Override
        public void run() {
            for (LocalAppModel app : apps) {
                // Entries that already have a non-empty MD5 are not hashed again, and entries
                // without a path are skipped. For example, with three apps of which one is already
                // hashed and one has no path, only one file is read.
                if (TextUtils.isEmpty(app.MD5) && app.fileInatallPath != null) {
                    app.MD5 = Md5Utils.md5File(new File(app.fileInatallPath));
                }
            }
            // Saves every entry, including those still without an MD5.
            LocalAppCache.getInstance().saveAll(apps);
        }
    }
}
