/*
 * Formats a double to a fixed number of decimals by way of BigDecimal, with RoundMode naming the
 * scale.
 */
package com.zenvolio.app.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts of money as text, in yuan.
 */
public class PriceFormatter {

    /**
     * How many decimals an amount shows.
     */
    public enum RoundMode {
        /**
         * Two decimals, rounded half up: 12.5 gives "12.50", 0.125 gives "0.13".
         */
        ZERO_POINT_ZERO_ZERO(2);

        /**
         * The number of decimal places passed to setScale.
         */
        private final int scale;

        RoundMode(int scale) {
            this.scale = scale;
        }
    }

    /**
     * toPlainString keeps large amounts out of exponent form, so 1.0E7 becomes "10000000.00".
     * HALF_UP rounds away from zero, so -0.125 gives "-0.13". NaN or infinity makes BigDecimal
     * throw NumberFormatException.
     */
    public static String format(double amount, RoundMode mode) {
        // Through the decimal text, so 0.125 is not first turned into 0.12499999...
        return new BigDecimal(Double.toString(amount)).setScale(mode.scale, RoundingMode.HALF_UP).toPlainString();
    }
}
