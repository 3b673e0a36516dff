package com.tm.treasure.me.notify;

import android.content.Context;

import com.tm.common.util.DeviceUtils;
import com.tm.treasure.TimeApplication;

/**
 * Reports this device once per start (reportTask, ReportTask).
 */
public final class DeviceReporter {
    private static DeviceReporter instance;

    /**
     * Null until something assigns it.
     */
    public Runnable reportTask;

    /**
     * Synchronized so that callers on different threads get the same instance.
     */
    public static synchronized DeviceReporter getInstance() {
        if (instance == null) {
            instance = new DeviceReporter();
        }
        return instance;
    }

    /**
     * The device report: reads the device's ids (imei, imsi, android id, mac), which DeviceUtils
     * keeps from then on for the mining reports that send them.
     */
    public static final class ReportTask implements Runnable {
        final DeviceReporter reporter;

        public ReportTask(DeviceReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public void run() {
            // The application context is used, so no Activity is held.
            Context context = TimeApplication.getAppContext();
            // The return values are dropped. The reads are made so that DeviceUtils keeps the ids.
            DeviceUtils.getImei(context);
            DeviceUtils.getImsi(context);
            DeviceUtils.getAndroidId(context);
            DeviceUtils.getMacAddress();
        }
    }
}
