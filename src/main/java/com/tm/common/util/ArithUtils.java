/*
 * Adds and multiplies doubles through BigDecimal values built from each double's shortest decimal
 * string, so binary rounding noise cancels: add(0.1, 0.2) returns 0.3 rather than
 * 0.30000000000000004.
 */
package com.tm.common.util;

import java.math.BigDecimal;

/**
 * Description: 精确计算工具类.
 */
public final class ArithUtils {

    public static double add(double d1, double d2) {
        // A NaN or infinite argument gives a string BigDecimal cannot parse, so the constructor
        // throws NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.add(b2).doubleValue();
    }

    public static double multiply(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.multiply(b2).doubleValue();
    }
}
