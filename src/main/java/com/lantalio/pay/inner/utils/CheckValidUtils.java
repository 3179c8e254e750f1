package com.lantalio.pay.inner.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Format checks of what the user types in the cashier: bank card numbers, mainland mobile numbers and
 * SMS verification codes.
 */
public class CheckValidUtils {

    private static final Pattern BANK_CARD_NO = Pattern.compile("^\\d{12,19}$");
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,8}$");

    /** A bank card number: 12 to 19 digits, spaces ignored. */
    public static boolean checkBankCardNo(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return false;
        }
        return BANK_CARD_NO.matcher(cardNo.replaceAll("\\s", "")).matches();
    }

    /** A mainland mobile number: 11 digits starting with 1, spaces ignored. */
    public static boolean checkPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        return PHONE_NUMBER.matcher(phoneNumber.replaceAll("\\s", "")).matches();
    }

    /** An SMS verification code: 4 to 8 digits. */
    public static boolean checkVerifyCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return VERIFY_CODE.matcher(code.trim()).matches();
    }
}
