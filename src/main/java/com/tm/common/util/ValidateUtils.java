/*
 * Checks user input with precompiled regular expressions: mobile numbers, emails, and passwords
 * checked either by length alone or by length plus a letter and a digit. Several methods are
 * aliases of isMobile or isPasswordValid, and every check returns false for null.
 */
package com.tm.common.util;

import java.util.regex.Pattern;

/**
 * Description: 输入校验：手机号、邮箱、密码.
 */
public final class ValidateUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PASSWORD = Pattern.compile("^.{8,16}$");
    /**
     * Each lookahead demands one kind of character somewhere in the text, a digit and an ASCII
     * letter. The length bound counts any characters, so abcd1234 passes and abcdefgh fails.
     */
    private static final Pattern LETTER_DIGIT_PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z]).{8,16}$");

    /**
     * 11 位手机号，以 1 开头.
     */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isPhoneValid(String text) {
        return isMobile(text);
    }

    public static boolean isPhone(String text) {
        return isMobile(text);
    }

    public static boolean isPhoneNumber(String text) {
        return isMobile(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * 手机号或邮箱.
     */
    public static boolean validate(String text) {
        // Lets a single account field accept either a valid mobile number or a valid email.
        return isMobile(text) || isEmail(text);
    }

    /**
     * 登录密码：8-16 位.
     */
    public static boolean isPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }

    /**
     * 8-16 位，必须包含数字和字母.
     */
    public static boolean isPasswordValid(String text) {
        return text != null && LETTER_DIGIT_PASSWORD.matcher(text).matches();
    }

    public static boolean isValidPassword(String text) {
        return isPasswordValid(text);
    }
}
