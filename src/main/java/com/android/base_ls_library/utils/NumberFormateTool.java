package com.android.base_ls_library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal division for amounts kept in cents.
 */
public class NumberFormateTool {

    public static double div(double v1, double v2) {
        return divide(v1, v2, 10).doubleValue();
    }

    /** The quotient rounded half-up to scale places, e.g. div(3998, 100, 2) is "39.98" and div(1500, 100, 0) is "15". */
    public static String div(double v1, double v2, int scale) {
        return divide(v1, v2, scale).toPlainString();
    }

    /** The quotient to at most two places with no trailing zeros, e.g. 1250 / 100 is "12.5" and 10000 / 100 is "100". */
    public static String divString(double v1, double v2) {
        return divide(v1, v2, 2).stripTrailingZeros().toPlainString();
    }

    private static BigDecimal divide(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP);
    }
}
