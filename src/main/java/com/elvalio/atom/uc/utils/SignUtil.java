package com.elvalio.atom.uc.utils;

import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing of the user-center network layer: HMAC-SHA256 (lower-case hex) of the ordered
 * parameter string with the app's signing key, plus an MD5 helper.
 */
public class SignUtil {

    /**
     * The app's request signing key. The real key is provisioned per build and is not kept in the
     * sources; this is the placeholder the sources use for it.
     */
    public static final String DATA = "YOUR_SIGN_KEY";

    private static final String HMAC_SHA256 = "HmacSHA256";

    /** HMAC-SHA256 of {@code data} under {@code key}, lower-case hex; "" when it cannot be made. */
    public static String getSignatureV3(String data, String key) {
        if (data == null || key == null || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            QLog.e(e);
            return "";
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
    public static String encodeMD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            QLog.e(e);
            return "";
        }
    }

    /**
     * Loads the digest and MAC providers once up front, so the first signature on a request
     * thread does not pay (or race on) the provider initialisation.
     */
    public static void adjustFixBug() {
        try {
            MessageDigest.getInstance("MD5");
            Mac.getInstance(HMAC_SHA256);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
