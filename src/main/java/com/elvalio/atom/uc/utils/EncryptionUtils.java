package com.elvalio.atom.uc.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import qunar.lego.utils.Goblin;

/**
 * Crypto helpers of the user center: local obfuscation of secrets kept in memory/storage through
 * the native goblin library (no key material lives in Java), SHA-256 digests, RSA+AES envelope
 * for passwords sent to the server, and the 6-digit payment password format check.
 */
public class EncryptionUtils {

    private static final int SPWD_LENGTH = 6;
    private static final int AES_KEY_LENGTH = 16;
    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** Result of {@link #rsaEncrypt}: the RSA-wrapped random key and the data encrypted with it. */
    public static class EncryData {
        private final String random;
        private final String encryData;

        public EncryData(String random, String encryData) {
            this.random = random;
            this.encryData = encryData;
        }

        public String getRandom() {
            return random;
        }

        public String getEncryData() {
            return encryData;
        }
    }

    /** Encrypts with the native goblin cipher, Base64 (no wrap). Empty input is returned as is. */
    public static String GoblinEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            return Base64.encodeToString(Goblin.ea(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Throwable e) {
            QLog.e(e);
            return null;
        }
    }

    /** Reverse of {@link #GoblinEncode}. */
    public static String GoblinDecode(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            return new String(Goblin.da(Base64.decode(str, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            QLog.e(e);
            return null;
        }
    }

    /**
     * Obfuscates a value (phone number, app list) before it is sent. The mixing key is held by
     * the native goblin library, so this goes through it; null when the library is unavailable.
     */
    public static String confusionXOR(String str) {
        return GoblinEncode(str);
    }

    /** Lower-case hex SHA-256 of the UTF-8 bytes; empty string for null. */
    public static String getSHA256StrJava(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            QLog.e(e);
            return "";
        }
    }

    /**
     * Envelope encryption with the server's RSA public key (Base64 X.509): a fresh random AES key
     * encrypts the data, the key itself is RSA-encrypted. Null when the key or data is missing or
     * encryption fails.
     */
    public static EncryData rsaEncrypt(String publicKey, String data) {
        if (TextUtils.isEmpty(publicKey) || data == null) {
            return null;
        }
        try {
            String aesKey = randomString(AES_KEY_LENGTH);
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            String random = Base64.encodeToString(rsa.doFinal(aesKey.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            String encrypted = Base64.encodeToString(aes.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return new EncryData(random, encrypted);
        } catch (Exception e) {
            QLog.e(e);
            return null;
        }
    }

    /**
     * Payment password format: exactly 6 digits, not all the same digit and not a straight
     * ascending or descending run (e.g. 123456, 654321).
     */
    public static boolean checkPwd(String pwd) {
        if (pwd == null || pwd.length() != SPWD_LENGTH || !TextUtils.isDigitsOnly(pwd)) {
            return false;
        }
        boolean allSame = true;
        boolean ascending = true;
        boolean descending = true;
        for (int i = 1; i < pwd.length(); i++) {
            int diff = pwd.charAt(i) - pwd.charAt(i - 1);
            allSame &= diff == 0;
            ascending &= diff == 1;
            descending &= diff == -1;
        }
        return !allSame && !ascending && !descending;
    }

    /**
     * Masks a phone number for display, keeping the first 3 and last 4 digits (138****5678),
     * prefixed with "+country " when a country code other than 86 is given.
     */
    public static String generateSecurityPhone(String country, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String masked;
        if (phone.length() > 7) {
            StringBuilder sb = new StringBuilder(phone.substring(0, 3));
            for (int i = 3; i < phone.length() - 4; i++) {
                sb.append('*');
            }
            masked = sb.append(phone.substring(phone.length() - 4)).toString();
        } else {
            masked = phone;
        }
        if (!TextUtils.isEmpty(country) && !"86".equals(country) && !"+86".equals(country)) {
            return (country.startsWith("+") ? country : "+" + country) + " " + masked;
        }
        return masked;
    }

    private static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
