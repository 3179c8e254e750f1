/*
 * Divides two doubles in decimal, rounding half up to ten places; for example 1 divided by 3 gives
 * 0.3333333333.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

import java.math.BigDecimal;

public class ArithUtil {

    /**
     * 除法运算，保留 10 位小数并四舍五入
     */
    public static double divide2(double double1, double double2) {
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(double1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(double2));
        return bigDecimal1.divide(bigDecimal2, 10, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
