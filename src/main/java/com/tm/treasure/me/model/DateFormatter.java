package com.tm.treasure.me.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
    // 格式化时间
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    public String inviteCode;
    public String termStart;
    public String termEnd;
    public int state;

    /**
     * Shares one SimpleDateFormat, which is not thread-safe. Output follows the device time zone,
     * in the pattern yyyy.MM.dd.
     */
    public final String formatDate(long milliseconds) {
        Date date = new Date(milliseconds);
        String dateFormatted = dateFormat.format(date);
        return dateFormatted;
    }

}
