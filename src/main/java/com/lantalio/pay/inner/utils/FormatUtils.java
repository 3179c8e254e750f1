package com.lantalio.pay.inner.utils;

import android.text.TextUtils;

import com.lantalio.pay.inner.data.model.PayDecimal;

import java.math.BigDecimal;

/**
 * Formats amounts, card/phone/ID numbers and durations for display in the cashier.
 */
public class FormatUtils {

    /** An amount with two decimals, rounded half up; an empty or unparsable text is returned as is. */
    public static String formatMoney(BigDecimal money) {
        if (money == null) {
            return "";
        }
        return money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatMoney(PayDecimal money) {
        if (money == null) {
            return "";
        }
        return formatMoney(money.toString());
    }

    public static String formatMoney(double money) {
        return formatMoney(BigDecimal.valueOf(money));
    }

    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return money;
        }
        try {
            return formatMoney(new BigDecimal(money.trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /** Groups the digits of a card number by {@code groupSize}, separated by single spaces. */
    public static String formatCardNo(String cardNo, int groupSize) {
        if (TextUtils.isEmpty(cardNo) || groupSize <= 0) {
            return cardNo;
        }
        String digits = cardNo.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % groupSize == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /** A phone number as "3 4 4": spaces after the 3rd and 7th digits (and the 11th for longer input). */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        String digits = phone.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7 || i == 11) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /** An ID card number as "6 8 4": spaces after the 6th and the 14th characters. */
    public static String formatID(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        String chars = id.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length(); i++) {
            if (i == 6 || i == 14) {
                sb.append(' ');
            }
            sb.append(chars.charAt(i));
        }
        return sb.toString();
    }

    /** A duration in milliseconds in Chinese units, e.g. "1小时5分20秒"; leading zero units are left out. */
    public static String formatDateByChinese(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(secs).append("秒");
        return sb.toString();
    }
}
