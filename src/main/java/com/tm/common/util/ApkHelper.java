/*
 * Does two separate jobs: the static install opens the package installer for a file, and an
 * ApkHelper instance keeps one broadcast receiver per InstallCallback to report package installs.
 * The receivers sit on the application context, so they keep running until
 * unregisterInstallCallback is called with the same callback object.
 */
package com.tm.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tm.treasure.TimeApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 安装 APK，并在应用装好后回调.
 */
public final class ApkHelper {

    public interface InstallCallback {
        void onInstalled(String packageName);
    }

    private final Map<InstallCallback, BroadcastReceiver> receivers = new HashMap<>();

    /**
     * Opens the system installer for the APK at path (through the app's FileProvider from API 24).
     */
    public static void install(Context context, String path) {
        File file = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void registerInstallCallback(final InstallCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getData() != null) {
                    callback.onInstalled(intent.getData().getSchemeSpecificPart());
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED intents carry a package: URI, which a filter with no data scheme
        // would not match; the scheme-specific part of that URI is the installed package name.
        filter.addDataScheme("package");
        receivers.put(callback, receiver);
        TimeApplication.getAppContext().registerReceiver(receiver, filter);
    }

    public void unregisterInstallCallback(InstallCallback callback) {
        BroadcastReceiver receiver = receivers.remove(callback);
        if (receiver != null) {
            TimeApplication.getAppContext().unregisterReceiver(receiver);
        }
    }
}
