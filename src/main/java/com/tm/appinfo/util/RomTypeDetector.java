package com.tm.appinfo.util;

import android.os.Build;

import java.util.Locale;

/**
 * Tells the ROMs whose overlay permission is kept in AppOps rather than in
 * Settings.canDrawOverlays (MIUI, Flyme, 360/Qiku, EMUI).
 */
public final class RomTypeDetector {

    public static boolean needsAppOpsCheck() {
        // Locale.US keeps the lower-casing independent of the device language; a null MANUFACTURER
        // matches nothing.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        // Substring matches, so any maker name containing one of these words counts.
        return maker.contains("xiaomi") || maker.contains("meizu") || maker.contains("qiku")
                || maker.contains("360") || maker.contains("huawei");
    }
}
