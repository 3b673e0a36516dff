package com.tm.treasure.me.notify;

import android.content.Context;

import com.tm.common.util.DeviceUtils;
import com.tm.treasure.TimeApplication;

/**
 * The device report: reads the device's ids (imei, imsi, android id, mac), which DeviceUtils
 * keeps from then on for the mining reports that send them.
 */
public final class DeviceReporter$1 implements Runnable {
    final DeviceReporter reporter;

    public DeviceReporter$1(DeviceReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        Context context = TimeApplication.getAppContext();
        DeviceUtils.getImei(context);
        DeviceUtils.getImsi(context);
        DeviceUtils.getAndroidId(context);
        DeviceUtils.getMacAddress();
    }
}
