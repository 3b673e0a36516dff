/*
 * Hides the middle of phone numbers, email local parts and names for display, and returns the
 * input unchanged when it is null or too short to mask.
 */
package com.tm.common.util;

/**
 * Description: 账号脱敏显示.
 */
public final class MaskUtils {

    /**
     * 13812345678 → 138****5678.
     */
    public static String maskPhone(String phone) {
        // Seven characters is the least that leaves 3 leading and 4 trailing characters without
        // overlap.
        if (phone == null || phone.length() < 7) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * abcdef@qq.com → ab****@qq.com.
     */
    public static String maskEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        // Covers null, a missing '@' and an '@' in first place, all of which come back as given.
        if (at < 1) return email;
        return email.substring(0, Math.min(2, at)) + "****" + email.substring(at);
    }

    /**
     * 张三丰 → 张**.
     */
    public static String maskName(String name) {
        if (name == null || name.length() < 2) return name;
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
