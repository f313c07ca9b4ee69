package com.ixnotec.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting with a fixed count of decimals, rounded half up.
 */
public class NumberUtils {

    public static String keepPrecisionR(float number, int precision) {
        if (Float.isNaN(number) || Float.isInfinite(number))
            return String.valueOf(number);
        return round(new BigDecimal(Float.toString(number)), precision);
    }

    public static String keepPrecisionR(double number, int precision) {
        if (Double.isNaN(number) || Double.isInfinite(number))
            return String.valueOf(number);
        return round(BigDecimal.valueOf(number), precision);
    }

    private static String round(BigDecimal number, int precision) {
        return number.setScale(Math.max(precision, 0), RoundingMode.HALF_UP).toPlainString();
    }
}
