/*
 * Reports which app package is in the foreground and checks whether this app may draw overlays. A
 * lazily created shared instance reads the app context from AppContextHolder and holds the
 * usage-stats and activity services. getForegroundPackage tries usage stats over a 20-second
 * window, then over a 24-hour window, then the running-task list. It reads each record's last
 * event through a reflective field handle cached across calls. The static helpers choose an
 * overlay permission check by ROM type and API level, and one opens a screen in another package.
 */
package com.tm.appinfo;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tm.appinfo.util.RomPermissionChecker;
import com.tm.appinfo.util.RomTypeDetector;
import com.tm.netapi.AppContextHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.TreeMap;

/**
 * 前台应用检测工具
 */
public class ForegroundAppDetector {

    /**
     * Declared volatile because the double-checked locking in getInstance relies on it so that
     * other threads see a fully constructed object.
     */
    private static volatile ForegroundAppDetector instance;
    private UsageStatsManager usageStatsManager;
    private ActivityManager activityManager;
    /**
     * Reflective handle on UsageStats.mLastEvent, looked up on first need and reused by later
     * calls; it stays null if the lookup fails.
     */
    private Field lastEventField;
    public Context context;

    {
        // Instance initializers run before the constructor body, so context is already set when
        // the constructor asks it for system services; AppContextHolder.context must be assigned
        // before the first instance is made.
        context = AppContextHolder.context;
    }

    public static ForegroundAppDetector getInstance() {
        if (instance == null) {
            synchronized (ForegroundAppDetector.class) {
                if (instance == null) {
                    instance = new ForegroundAppDetector();
                }
            }
        }
        return instance;
    }

    public ForegroundAppDetector() {
        // The usage stats service is used only from API 21, so below that usageStatsManager stays
        // null and getForegroundPackage reads the task list instead.
        if (Build.VERSION.SDK_INT >= 21) {
            usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
        }
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * API 19及以上检查AppOps权限，更低版本默认允许
     */
    public static boolean isAppOpsAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return RomPermissionChecker.isOverlayOpAllowed(context);
        } else {
            return true;
        }
    }

    public static boolean canDrawOverlays(Context context) {
        // ROMs flagged by RomTypeDetector get the app-ops check. Otherwise API 23 and above calls
        // Settings.canDrawOverlays reflectively, and a reflection failure falls through to true,
        // as do lower API levels.
        if (RomTypeDetector.needsAppOpsCheck()) {
            return isAppOpsAllowed(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method canDrawOverlaysMethod = Settings.class.getDeclaredMethod("canDrawOverlays", new Class[]{Context.class});
                return (Boolean) canDrawOverlaysMethod.invoke(null, new Object[]{context});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static void openAppSecurityActivity(Context context) {
        // Explicit intent naming a component in another package and carrying this app's package
        // name; NEW_TASK is set because the given context need not be an activity.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the package judged to be in the foreground. The result is an empty string when usage
     * stats return null, and may be null from the task-list fallback. Passing true looks back 20
     * seconds, and an empty result retries once with false, which looks back 24 hours.
     */
    public final String getForegroundPackage(boolean first) {
        String currentPackageName = "";
        if (Build.VERSION.SDK_INT >= 21) {
            long end = System.currentTimeMillis();
            long begin;
            List<UsageStats> usageStatsList;
            if (first) {
                begin = end - 20 * 1000L;
                usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                        begin, end);
            } else {
                begin = end - 24 * 60 * 60 * 1000L;
                usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                        begin, end);
            }
            if (usageStatsList != null) {
                // Keyed by last-used time, so the map sorts records from oldest to newest; records
                // sharing a timestamp overwrite each other, and the later one in list order is
                // kept.
                TreeMap<Long, UsageStats> treeMap = new TreeMap<>();
                for (UsageStats usageStats : usageStatsList) {
                    treeMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!treeMap.isEmpty()) {
                    NavigableMap<Long, UsageStats> descendingMap = treeMap;
                    NavigableSet<Long> navigableKeySet = descendingMap.navigableKeySet();
                    // Walks the records newest first and stops at the first whose last event was
                    // MOVE_TO_FOREGROUND; a failed field lookup or access ends the walk with no
                    // match.
                    Iterator<Long> iterator = navigableKeySet.descendingIterator();
                    while (iterator.hasNext()) {
                        UsageStats usageStats = descendingMap.get(iterator.next());
                        if (lastEventField == null) {
                            try {
                                lastEventField = UsageStats.class.getField("mLastEvent");
                            } catch (NoSuchFieldException e) {
                                break;
                            }
                        }
                        if (lastEventField != null) {
                            int lastEvent = 0;
                            try {
                                lastEvent = lastEventField.getInt(usageStats);
                            } catch (IllegalAccessException e) {
                                break;
                            }
                            if (lastEvent == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                currentPackageName = usageStats.getPackageName();
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    // When no foreground event was found, the choice falls back on timestamp
                    // order. With keys 100, 200 and 300, floorKey(299) gives 200 and floorKey(199)
                    // gives 100, so the package at 100, the third newest, is chosen. With two keys
                    // the older one wins, and with one key its own package is used.
                    if (TextUtils.isEmpty(currentPackageName)) {
                        Long lastKey = descendingMap.lastKey();
                        String packageName = descendingMap.get(lastKey).getPackageName();
                        // 取按最后使用时间排序的更早记录
                        Long previousKey = 0L;
                        Long floorKey = descendingMap.floorKey(lastKey - 1);
                        if (floorKey != null) {
                            previousKey = floorKey;
                            currentPackageName = descendingMap.get(previousKey).getPackageName();
                        } else {
                            currentPackageName = packageName;
                        }
                        if (currentPackageName != null) {
                            floorKey = descendingMap.floorKey(previousKey - 1);
                            if (floorKey != null) {
                                currentPackageName = descendingMap.get(floorKey).getPackageName();
                            }
                        }
                        // If the chosen record's package name is null, this falls back to the
                        // newest record's package.
                        if (currentPackageName == null) {
                            currentPackageName = packageName;
                        }
                    }
                } else {
                    if (first) {
                        currentPackageName = getForegroundPackage(false);
                    } else {
                        // Both time windows came back empty, so the running-task list is used
                        // instead.
                        currentPackageName = getTopActivityPackage();
                    }
                }
            }
        } else {
            currentPackageName = getTopActivityPackage();
        }
        return currentPackageName;
    }

    private String getTopActivityPackage() {
        String packageName = null;
        // Asks for at most one task, the top one; returns null when the list is null or empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
            packageName = runningTaskInfoList.get(0).topActivity.getPackageName();
        }
        return packageName;
    }

}
