/*
 * Counts news pages read while a NewsPlatform is active. Each addMinedUrl call appends the url,
 * adds the platform's time to miningTime, and posts a notification whose id is the new count. The
 * caller is then told the url and that id. platform and notificationManager must be assigned
 * before the first call, because addMinedUrl uses both without checking them.
 */
package com.tm.treasure.mining.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.tm.netapi.AppContextHolder;
import com.tm.treasure.R;
import com.tm.treasure.mining.modle.NewsPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The news mining of the open NewsActivity: each page read long enough counts once (minedUrls)
 * and adds the platform's time per news to the mining time; a notification tells of it.
 */
public final class NewsMinningManager {
    public static NewsMinningManager instance;
    public NewsPlatform platform;
    public NotificationManager notificationManager;
    /**
     * Running total in the unit of platform.time; the notification text presents it as seconds.
     */
    public int miningTime;
    /**
     * Duplicates are not filtered: adding the same url twice counts it twice and adds its time
     * twice.
     */
    public List<String> minedUrls = new ArrayList<>();

    public interface OnAUrlAddListener {
        void onAUrlAdd(String newUrl, int notificationId);
    }

    public static synchronized NewsMinningManager getInstance() {
        if (instance == null) {
            instance = new NewsMinningManager();
        }
        return instance;
    }

    /**
     * May be called on the reading timer's thread.
     */
    public synchronized void addMinedUrl(String url, OnAUrlAddListener listener) {
        if (minedUrls == null) {
            minedUrls = new ArrayList<>();
        }
        minedUrls.add(url);
        // For example, with platform.time 30 and miningTime starting at 0, the third url makes
        // miningTime 90.
        miningTime += platform.time;
        // The id is the count after the add, so the first url gets 1. Each url posts a separate
        // notification instead of replacing the previous one.
        int id = minedUrls.size();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists does nothing, so repeating this on every call
            // is harmless. The builder below must use the same "news" id.
            notificationManager.createNotificationChannel(
                    new NotificationChannel("news", "资讯挖矿", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(AppContextHolder.context, "news");
        } else {
            builder = new Notification.Builder(AppContextHolder.context);
        }
        builder.setContentTitle(platform.name + "：已完成" + id + "条资讯")
                .setContentText("本次阅读计入挖矿" + miningTime + "秒")
                .setSmallIcon(R.mipmap.ic_launcher);
        notificationManager.notify(id, builder.build());
        if (listener != null) {
            // Runs inside the synchronized method, on the caller's thread.
            listener.onAUrlAdd(url, id);
        }
    }
}
