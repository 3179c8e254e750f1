/*
 * Converts between plain key=value parameter strings and a wrapped form that carries a URL-encoded
 * ciphertext plus an encryption=true flag. encrypt produces the wrapped string from plain text
 * through Goblin.ea. decryptIfNeeded reverses it on a parameter map through Goblin.da and then
 * splitToMap. Both log and fall back to their input when a step throws.
 */
package com.lantalio.pay.inner.utils;

import android.text.TextUtils;

import com.lantalio.tools.log.QLog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import qunar.lego.utils.Goblin;

public class SchemeEncryptionUtils {

    private final static String KEY_CIPHER_TEXT = "ciphertext";
    private final static String KEY_ENCRYPTION = "encryption";

    public static Map<String, String> decryptIfNeeded(Map<String, String> params) {
        // The flag must be exactly "true" and the ciphertext must be non-empty; otherwise the map
        // passes through untouched.
        if ("true".equals(params.get(KEY_ENCRYPTION)) && !TextUtils.isEmpty(params.get(KEY_CIPHER_TEXT))) {
            try {
                String cipher = URLDecoder.decode(params.get(KEY_CIPHER_TEXT), "utf-8");
                String plainText = new String(Goblin.da(cipher.getBytes()));
                // The parsed result replaces the whole input map, so any parameters sent beside
                // the ciphertext are not carried over.
                return splitToMap(plainText);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        // Also reached after an exception, so a failed decode hands back the caller's original
        // map.
        return params;
    }

    public static String encrypt(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return plainText;
        }
        StringBuilder encryptText = new StringBuilder();
        try {
            // The output has the shape ciphertext=<encoded>&encryption=true, using the same two
            // keys that decryptIfNeeded checks.
            encryptText.append(KEY_CIPHER_TEXT + "=")
                    .append(URLEncoder.encode(new String(Goblin.ea(plainText.getBytes())), "utf-8"))
                    .append("&" + KEY_ENCRYPTION + "=true");
        } catch (Exception e) {
            QLog.e(e);
            return plainText;
        }
        return encryptText.toString();
    }

    private static Map<String, String> splitToMap(String text) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(text)) {
            String[] params = TextUtils.split(text, "&");
            if (params != null && params.length != 0) {
                for (String param : params) {
                    if (!TextUtils.isEmpty(param)) {
                        String[] keyValues = TextUtils.split(param, "=");
                        // Only exact pairs are kept: "a=b" maps a to b and "a=" maps a to an empty
                        // value, while "a" or "a=b=c" is dropped. A repeated key keeps its last
                        // value.
                        if (keyValues.length == 2) {
                            map.put(keyValues[0], keyValues[1]);
                        }
                    }
                }
            }
        }
        return map;
    }
}
