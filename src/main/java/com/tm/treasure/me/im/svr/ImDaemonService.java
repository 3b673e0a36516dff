package com.tm.treasure.me.im.svr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.tm.treasure.R;

/**
 * Restarts itself when it stops: START_STICKY asks the system to recreate it after a kill, and
 * onDestroy starts it again.
 */
public class ImDaemonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // InnerService runs only after this onCreate returns, so the startForeground below has
        // already posted id 1001 by then.
        startService(new Intent(this, InnerService.class));
        startForeground(1001, foregroundNotification(this));
    }

    /** A foreground notification needs an icon, and from API 26 a channel of its own. */
    static Notification foregroundNotification(Service service) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) service.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("im", "消息服务", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(service, "im");
        } else {
            builder = new Notification.Builder(service);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including stopService, so stopping this service starts it again.
        startService(new Intent(this, ImDaemonService.class));
    }

    public static final class InnerService extends Service {
        @Override
        public final IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public final int onStartCommand(Intent intent, int flags, int startId) {
            // Uses the same id 1001 as the outer service; stopForeground(true) then removes the
            // notification posted under that id.
            startForeground(1001, foregroundNotification(this));
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
