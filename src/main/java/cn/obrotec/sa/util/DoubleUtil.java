/*
 * Rounds a double to a given number of decimal places through BigDecimal, returning 0 for NaN.
 */
package cn.obrotec.sa.util;

import java.math.BigDecimal;

public class DoubleUtil {

    /**
     * BigDecimal.valueOf uses the double's string form, so getDecimal(2.675, 2) gives 2.68;
     * getDecimalDown truncates toward zero, so -1.29 at one place gives -1.2.
     */
    public static double getDecimal(double d, int dec) {
        if (Double.isNaN(d)) return 0;
        BigDecimal decimal = BigDecimal.valueOf(d);
        decimal = decimal.setScale(dec, BigDecimal.ROUND_HALF_UP);
        return decimal.doubleValue();
    }

    public static double getDecimalDown(double d, int dec) {
        if (Double.isNaN(d)) return 0;
        BigDecimal decimal = BigDecimal.valueOf(d);
        decimal = decimal.setScale(dec, BigDecimal.ROUND_DOWN);
        return decimal.doubleValue();
    }
}
