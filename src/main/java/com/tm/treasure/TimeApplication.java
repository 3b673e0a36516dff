/*
 * Runs app-wide startup, doing the real work only in the process named after the package. There it
 * sets up crash reporting, the database, the WeChat API, RongIM and its listener, and the
 * DiscussStore wiring for ImManager and UserInfoEngine. It also installs a replacement SERIF
 * typeface, starts device reporting and, for logged-in users, refreshes groups and unread counts.
 * It then matches the launchable installed apps against the cached LocalAppModel list, keeping
 * each app's index stable. Cache entries with no installed package are deleted, and the result
 * goes to LocalAppCache.saveAll and to a SaveAppsTask run through AsyncRunner.
 */
package com.tm.treasure;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.tm.common.util.AsyncRunner;
import com.tm.common.util.PackageUtils;
import com.tm.netapi.AppContextHolder;
import com.tm.netapi.downlaod.DaoMaster;
import com.tm.treasure.db.TreasureDbHelper;
import com.tm.treasure.discuss.DiscussStore;
import com.tm.treasure.discuss.im.manager.ImManager;
import com.tm.treasure.discuss.im.manager.UserInfoEngine;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.me.notify.DeviceReporter;
import com.tm.treasure.me.notify.UnreadCountManager;
import com.tm.treasure.mining.manager.InstalledAppScanner;
import com.tm.treasure.mining.modle.LocalAppModel;
import com.tm.treasure.mining.modle.cache.LocalAppCache;

import io.rong.imkit.RongIM;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TimeApplication extends Application {
    /**
     * Set at the start of onCreate, so getAppContext returns null before then.
     */
    private static TimeApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The process name is found by matching this pid. It stays null when the list is null or
        // has no match, and then none of the setup below runs.
        String processName = null;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.pid == pid && appProcess.processName != null) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }
        if ("com.tm.treasure".equals(processName)) {
            // crash reports go to the server the crash_report_url setting names
            CrashReport.setServerUrl(getString(R.string.crash_report_url));
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            // Calling getWritableDatabase now makes SQLiteOpenHelper create or upgrade the
            // database during startup.
            TreasureDbHelper.getInstance(this).getWritableDatabase();
            AppContextHolder.context = this;
            AppContextHolder.debug = false;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            // The app is registered with WeChat only when WeChat is installed.
            if (api.isWXAppInstalled()) {
                api.registerApp("YOUR_WX_APP_ID");
            }
            // RongIM.init must come first, because the RongImListener constructor calls
            // RongIM.getInstance.
            RongIM.init(this);
            RongImListener.init(this);
            ImManager imManager = ImManager.getInstance();
            TimeApplication app = instance;
            // The initialized flag makes DiscussStore get built once per process and reused
            // afterwards.
            if (!DiscussStore.initialized) {
                DiscussStore.context = app;
                DiscussStore.instance = new DiscussStore(app);
                DiscussStore.initialized = true;
            }
            imManager.discussStore = DiscussStore.instance;
            // This is null when the store or its database is missing. RongImListener.getUserInfo
            // queries this field.
            imManager.groupMemberDao = imManager.discussStore != null && imManager.discussStore.database != null
                    ? imManager.discussStore.database.groupMemberDao : null;
            UserInfoEngine.getInstance().callback = new ImManager.StoreCallback(imManager);
            try {
                // Replacing the static Typeface.SERIF means any text that requests the serif
                // family gets the PingFang Light asset instead.
                Field serifTF = Typeface.class.getDeclaredField("SERIF");
                serifTF.setAccessible(true);
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/PingFangLight.ttf");
                serifTF.set(null, typeface);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            DeviceReporter reporter = DeviceReporter.getInstance();
            // The report task is created and run only once, and run is called directly on this
            // thread.
            if (reporter.reportTask == null) {
                reporter.reportTask = new DeviceReporter.ReportTask(reporter);
                reporter.reportTask.run();
            }
            if (UserInfo.isLoggedIn()) {
                UserInfoEngine.getInstance().getCachedGroups();   //我的群组信息
                UnreadCountManager.getInstance().refreshUnreadCounts();//未读消息数量
            }
            InstalledAppScanner scanner = InstalledAppScanner.getInstance();
            long startTime = System.currentTimeMillis();
            // The list is filtered in place and later matched against the cache.
            List<PackageInfo> packages = PackageUtils.getInstalledPackages(instance);
            // 只保留可启动的应用，并排除自身
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo info = packages.get(i);
                if (scanner.packageManager.getLaunchIntentForPackage(info.packageName) == null
                        || info.packageName.equals("com.tm.treasure")) {
                    packages.remove(i);
                    // Stepping i back makes the loop re-check the element that shifted into slot
                    // i. For example, after a removal at 3, i becomes 2 and then 3 again.
                    i--;
                }
            }
            List<LocalAppModel> cachedApps = LocalAppCache.getInstance().findAll();
            ArrayList<LocalAppModel> localApps = new ArrayList<>();
            if (cachedApps != null && cachedApps.size() > 0) {
                // New apps are numbered after the last cached entry's index. If that index is 7,
                // the first unmatched app gets 8 and the next gets 9.
                int index = cachedApps.get(cachedApps.size() - 1).index;
                for (PackageInfo info : packages) {
                    boolean found = false;
                    for (int i = 0; i < cachedApps.size(); i++) {
                        LocalAppModel model = cachedApps.get(i);
                        if (info.packageName.equals(model.key)) {
                            File file = new File(info.applicationInfo.sourceDir);
                            // 应用有变化时重新生成，保留原来的序号
                            if (info.versionCode != model.verCode || file.length() != model.fileSize
                                    || TextUtils.isEmpty(model.MD5)) {
                                int oldIndex = model.index;
                                model = InstalledAppScanner.createLocalAppModel(info);
                                model.index = oldIndex;
                            }
                            localApps.add(model);
                            // Removing matched entries means that, after the loop, cachedApps
                            // holds only entries whose package is no longer installed or
                            // launchable.
                            cachedApps.remove(i);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        LocalAppModel model = InstalledAppScanner.createLocalAppModel(info);
                        index++;
                        model.index = index;
                        localApps.add(model);
                    }
                }
            } else {
                // With an empty cache, indexes run from 0 to n minus 1 in the order of the
                // filtered package list.
                localApps = InstalledAppScanner.createLocalAppModels(packages);
                for (int i = 0; i < localApps.size(); i++) {
                    localApps.get(i).index = i;
                }
            }
            // 删除已卸载的应用
            LocalAppCache appCache = LocalAppCache.getInstance();
            // Deletes the unmatched cache entries left in cachedApps before the current list is
            // saved.
            new DaoMaster(appCache.openWritableDb()).newSession().localAppModelDao.deleteInTx(cachedApps);
            LocalAppCache.getInstance().saveAll(localApps);
            AsyncRunner.execute(scanner.new SaveAppsTask(localApps));
            new StringBuilder("AppsService  saveLocalAppsToDB ").append(System.currentTimeMillis() - startTime);
            try {
                // A failure to start the MTA stats service is caught and printed, so startup still
                // completes.
                StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.3.1");
            } catch (MtaSDkException e) {
                // MTA初始化失败
                e.printStackTrace();
                new StringBuilder("MTA\u521d\u59cb\u5316\u5931\u8d25").append(e);
            }
        }
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so classes in secondary dex files can load
        // before onCreate.
        MultiDex.install(this);//启用分包
    }
}
