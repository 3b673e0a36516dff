/*
 * Checks a resident ID number: any 15-digit string passes on format alone, while an 18-character
 * one must also end in the check character derived from its first 17 digits.
 */
package com.tm.common.util;

/**
 * Description: 居民身份证号校验（15 位数字，或 18 位带校验码）.
 */
public final class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValid(String idCard) {
        if (idCard == null) return false;
        if (idCard.matches("\\d{15}")) return true;
        if (!idCard.matches("\\d{17}[0-9Xx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted digit sum modulo 11 indexes CHECK_CODES, so a remainder of 2 demands 'X'.
        // toUpperCase lets a lowercase x match too.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}
