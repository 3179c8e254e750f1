package com.elvalio.atom.uc.utils;

/**
 * Masking of personal data for display.
 */
public class MaskUtils {

    /** Phone number with the middle digits hidden (138****5678), prefixed with a foreign country code. */
    public static String maskPhone(String country, String phone) {
        return EncryptionUtils.generateSecurityPhone(country, phone);
    }
}
