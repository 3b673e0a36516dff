package com.tm.netapi;

import android.content.Context;

/**
 * The application context and debug flag for the network layer; TimeApplication sets both at
 * start, before any request or cache is made.
 */
public final class AppContextHolder {
    /**
     * Read without a null check by BaseApi and DownloadInfoStore, so it must be set first.
     */
    public static Context context;
    public static boolean debug;
}
