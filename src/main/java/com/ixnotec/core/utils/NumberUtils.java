package com.ixnotec.core.utils;

/**
 * Number formatting with a fixed count of decimals.
 */
public class NumberUtils {

    public static String keepPrecisionR(float number, int precision) {
        return Common.toString(number, precision, false);
    }

    public static String keepPrecisionR(double number, int precision) {
        return Common.toString(number, precision, false);
    }
}
