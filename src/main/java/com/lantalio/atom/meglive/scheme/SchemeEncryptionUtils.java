/*
 * Packs and unpacks query parameters sent in encrypted form. encrypt builds
 * "ciphertext=URL-encoded Goblin.ea output&encryption=true". decryptIfNeeded detects that pair,
 * undoes the URL encoding, applies Goblin.da and splits the plaintext into a new map. Each falls
 * back to its unchanged input when anything throws.
 */
package com.lantalio.atom.meglive.scheme;

import android.text.TextUtils;

import com.lantalio.tools.log.QLog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import qunar.lego.utils.Goblin;

public class SchemeEncryptionUtils {
    private static final String KEY_CIPHER_TEXT = "ciphertext";
    private static final String KEY_ENCRYPTION = "encryption";

    /**
     * 如果需要，解密
     */
    public static Map<String, String> decryptIfNeeded(Map<String, String> stringStringMap) {
        // Only the exact lowercase "true" turns on decryption. A missing or empty ciphertext also
        // leaves the map as it is.
        boolean encryption = "true".equals(stringStringMap.get(KEY_ENCRYPTION));
        String cipherText = stringStringMap.get(KEY_CIPHER_TEXT);
        if (!encryption || TextUtils.isEmpty(cipherText)) {
            return stringStringMap;
        }
        try {
            String decodeStr = URLDecoder.decode(stringStringMap.get(KEY_CIPHER_TEXT),"utf-8");
            // Converting to bytes and back uses the platform default charset.
            String plaintText = new String(Goblin.da(decodeStr.getBytes()));
            // The decrypted map replaces the input entirely, so plain parameters sent beside the
            // ciphertext are not kept.
            Map<String, String> plaintTextMap = splitToMap(plaintText);
            return plaintTextMap;
        } catch (Exception e) {
            QLog.e(e);
            return stringStringMap;
        }
    }

    /**
     * Keeps only pairs that split into exactly two parts on "=", and values are not URL-decoded.
     * Example: "a=1&b&c=2=3&d=" gives {a=1, d=""}, because TextUtils.split keeps the trailing
     * empty part. A repeated key keeps its last value.
     */
    private static Map<String, String> splitToMap(String t) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(t)) {
            String[] pairs = TextUtils.split(t, "&");
            String kv[];
            for (String pair : pairs) {
                if (!TextUtils.isEmpty(pair)) {
                    kv = TextUtils.split(pair, "=");
                    if (kv.length == 2) {
                        map.put(kv[0], kv[1]);
                    }
                }
            }
        }
        return map;
    }

    /**
     * 加密
     */
    public static String encrypt(String string) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(KEY_CIPHER_TEXT)
                    .append("=")
                    .append(URLEncoder.encode(new String(Goblin.ea(string.getBytes())), "utf-8"))
                    .append("&")
                    .append(KEY_ENCRYPTION)
                    .append("=")
                    .append("true");
        } catch (Exception e) {
            QLog.e(e);
            return string;
        }
        return builder.toString();
    }
}
