/*
 * Stand-in for Tencent MTA statistics (the MTA SDK is served by no registry, and there is no
 * statistics server here): it checks the start-up arguments as the SDK does and keeps, in memory
 * only, the page shown and how long pages were shown; nothing is stored or sent.
 */
package com.tencent.stat;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

public class StatService {

    private static final String SDK_VERSION = "3.3.1";
    private static boolean started;
    private static String shownPage;
    private static long shownSince;
    private static long pagesShownMillis;

    /** Fails for a missing app key or a version other than this SDK's. */
    public static boolean startStatService(Context context, String appKey, String requiredSdkVersion)
            throws MtaSDkException {
        if (context == null || TextUtils.isEmpty(appKey)) {
            throw new MtaSDkException("MTA app key missing");
        }
        if (!SDK_VERSION.equals(requiredSdkVersion)) {
            throw new MtaSDkException("MTA SDK version " + SDK_VERSION + ", required " + requiredSdkVersion);
        }
        started = true;
        return true;
    }

    public static void onResume(Context context) {
        if (started) {
            shownPage = context.getClass().getName();
            shownSince = SystemClock.elapsedRealtime();
        }
    }

    public static void onPause(Context context) {
        if (started && context.getClass().getName().equals(shownPage)) {
            pagesShownMillis += SystemClock.elapsedRealtime() - shownSince;
            shownPage = null;
        }
    }
}
