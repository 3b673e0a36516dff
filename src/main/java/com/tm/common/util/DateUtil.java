/*
 * Formats and re-parses date texts with SimpleDateFormat in Locale.CHINA and the default time
 * zone.
 */
package com.tm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 日期格式化工具.
 */
public final class DateUtil {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String formatDate(String pattern, long millis) {
        // Builds a new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatCurrentTime(String pattern) {
        return formatDate(pattern, System.currentTimeMillis());
    }

    public static String getCurrentTime() {
        return formatCurrentTime(DEFAULT_PATTERN);
    }

    /**
     * 时长，例如 3725 秒为 "01:02:05".
     */
    public static String formatDuration(int seconds) {
        // Hours do not wrap at 24: 90000 seconds gives "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Re-formats a date text from one pattern to another; text that does not parse is returned as is.
     */
    public static String convertFormat(String fromPattern, String toPattern, String text) {
        try {
            // Both steps use the device's default time zone, so the instant stays the same while
            // only the text changes.
            return formatDate(toPattern, new SimpleDateFormat(fromPattern, Locale.CHINA).parse(text).getTime());
        } catch (ParseException e) {
            return text;
        }
    }
}
