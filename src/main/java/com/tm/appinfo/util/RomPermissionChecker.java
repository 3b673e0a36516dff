/*
 * Static permission helpers. One asks AppOpsManager, through its hidden checkOp method, whether
 * this app's package is allowed the op held in OP_MUZ_SYSTEM_ALERT_WINDOW. The other tells whether
 * any activity can handle an intent.
 */
package com.tm.appinfo.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public final class RomPermissionChecker {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOverlayOpAllowed(Context context) {
        final int OP_MUZ_SYSTEM_ALERT_WINDOW = 24;

        boolean ret = false;
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int curMode = -1;
            try {
                Method checkOpMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // Outside a binder call Binder.getCallingUid returns this process's own uid. Only
                // MODE_ALLOWED counts as allowed, and any reflection or invocation error yields
                // false.
                curMode = (Integer) checkOpMethod.invoke(mAppOpsManager, OP_MUZ_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
                ret = (curMode == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                Log.e("QikuUtils", Log.getStackTraceString(e));
                ret = false;
            }
        } else {
            // Below API 19 the result stays false; ForegroundAppDetector.isAppOpsAllowed returns
            // true there without calling this method.
            Log.e("", "Below API 19 cannot invoke!");
        }
        return ret;
    }

    public static boolean canResolveIntent(Intent intent, Context context) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY limits matches to activities that accept the default category, as a
        // plain startActivity needs.
        return list.size() > 0;
    }

}
