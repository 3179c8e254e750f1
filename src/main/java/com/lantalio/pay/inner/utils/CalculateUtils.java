package com.lantalio.pay.inner.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Exact decimal arithmetic on amounts that arrive as text (fees, rates, totals) and their display formats.
 * DATA holds the key material that Utils and AndroidBug5497Workaround put together for SecureHttpDataBuilder.
 */
public class CalculateUtils {

    private static final int DIVIDE_SCALE = 10;

    public static String DATA = "";

    /**
     * Called by Utils once it has set DATA; the pieces of DATA are assembled by its callers, so nothing
     * further is done here.
     */
    public static void init() {
    }

    public static BigDecimal add(String v1, String v2) {
        return toDecimal(v1).add(toDecimal(v2));
    }

    public static BigDecimal multiply(double v1, String v2) {
        return BigDecimal.valueOf(v1).multiply(toDecimal(v2));
    }

    /** v1 / v2 to ten decimals; a zero divisor gives zero. */
    public static BigDecimal divide(String v1, String v2) {
        BigDecimal divisor = toDecimal(v2);
        if (divisor.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return toDecimal(v1).divide(divisor, DIVIDE_SCALE, BigDecimal.ROUND_HALF_UP);
    }

    /** Two decimals, rounded half up: 15.846 gives "15.85". */
    public static String formatBigDecimal2(BigDecimal value) {
        if (value == null) {
            return "0.00";
        }
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** A rate such as "0.03" as a percent text, "3%"; trailing zeros are dropped. */
    public static String formatPercent(String rate) {
        BigDecimal percent = toDecimal(rate).multiply(BigDecimal.valueOf(100)).stripTrailingZeros();
        if (percent.signum() == 0) {
            return "0%";
        }
        return percent.toPlainString() + "%";
    }

    /** An amount with two decimals, e.g. 12.5 gives "12.50". */
    public static String amountFormat(double amount) {
        return new DecimalFormat("0.00").format(BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    private static BigDecimal toDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            ExceptionUtils.printLog(e);
            return BigDecimal.ZERO;
        }
    }
}
