package com.lantalio.patch.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Number and id helpers of the pay pages: lenient parsing of server amounts, plain amount text
 * and the check of a mainland id card number.
 */
public class BusinessUtils {
    private static final Pattern CVV2 = Pattern.compile("^\\d{3}$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** The number in s, or 0 when s is empty or not a number. */
    public static double parseDouble(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The amount as plain text without trailing zeros, e.g. 12.50 gives "12.5", 3.0 gives "3". */
    public static String getBigDecimalStr(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /**
     * The amount rounded half-up to 2 decimals, as plain text without trailing zeros, so 100.0
     * and 100 both give "100" and 0 gives "0".
     */
    public static String formatDouble2String(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        BigDecimal d = new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP);
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    public static String formatDouble2String(String value) {
        return formatDouble2String(parseDouble(value));
    }

    /** True for a card security code of 3 digits. */
    public static boolean checkCVV2(String cvv2) {
        return cvv2 != null && CVV2.matcher(cvv2).matches();
    }

    /** True for a 15-digit id number or an 18-character one whose check character matches. */
    public static boolean isIdCard(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (ID_15.matcher(id).matches()) {
            return true;
        }
        if (!ID_18.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK[sum % 11];
    }
}
