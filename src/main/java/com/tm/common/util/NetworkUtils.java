/*
 * Answers whether the network is usable by delegating to SystemUtils.isNetworkConnected.
 */
package com.tm.common.util;

import android.content.Context;

/**
 * Description: 网络状态.
 */
public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return SystemUtils.isNetworkConnected(context);
    }
}
