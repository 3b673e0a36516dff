/*
 * Reports the client version as SystemUtils.getVersionCode gives it.
 */
package com.tm.common.util;

/**
 * Description: 客户端信息.
 */
public final class AppUtils {

    public static int getClientVersion() {
        return SystemUtils.getVersionCode();
    }
}
