package com.tm.treasure.me.notify;

/**
 * Reports this device once per start (reportTask, DeviceReporter$1).
 */
public final class DeviceReporter {
    private static DeviceReporter instance;

    public Runnable reportTask;

    public static synchronized DeviceReporter getInstance() {
        if (instance == null) {
            instance = new DeviceReporter();
        }
        return instance;
    }
}
