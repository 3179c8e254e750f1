/*
 * Packs a query string into one URL-encoded "ciphertext" parameter flagged by "encryption=true",
 * and unpacks it again. encrypt runs the string's bytes through Goblin.ea. decryptIfNeeded runs
 * the decoded ciphertext through Goblin.da and splits the result back into a map. Both methods log
 * any failure and return their input unchanged.
 */
package com.elvalio.atom.uc.utils;

import android.text.TextUtils;

import com.lantalio.tools.log.QLog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import qunar.lego.utils.Goblin;

public class SchemeEncryptionUtils {

    private static final String KEY_ENCRYPTION = "encryption";
    private static final String KEY_CIPHER_TEXT = "ciphertext";


    /**
     * 需要时解密处理
     *
     * @param map scheme对应的map
     * @return 未加密时返回原map 否则返回解密后的原来格式的Map
     */
    public static Map<String, String> decryptIfNeeded(Map<String, String> map) {
        // The map must not be null. If "encryption" is not exactly "true", or the ciphertext is
        // empty, the map is returned as is.
        if (!"true".equals(map.get(KEY_ENCRYPTION)) || TextUtils.isEmpty(map.get(KEY_CIPHER_TEXT))) {
            // 原Map并未加密
            return map;
        }
        try {
            String ciphertext = URLDecoder.decode(map.get(KEY_CIPHER_TEXT), "utf-8");
            // The result replaces the input, so keys outside the ciphertext are dropped.
            return splitToMap(new String(Goblin.da(ciphertext.getBytes())));
        } catch (Exception e) {
            QLog.e(e);
        }
        return map;
    }

    /**
     * 加密
     *
     * @param str 待加密的链接
     * @return 加密后的scheme串
     */
    public static String encrypt(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        try {
            return KEY_CIPHER_TEXT + "=" + URLEncoder.encode(new String(Goblin.ea(str.getBytes())), "utf-8")
                    + "&" + KEY_ENCRYPTION + "=" + true;
        } catch (Exception e) {
            QLog.e(e);
        }
        return str;
    }

    private static Map<String, String> splitToMap(String str) {
        Map<String, String> result = new HashMap<>();

        if (TextUtils.isEmpty(str)) {
            return result;
        }

        String[] tempArr = TextUtils.split(str, "&");
        for (String temp : tempArr) {
            if (TextUtils.isEmpty(temp)) {
                continue;
            }
            // Only pieces with exactly one "=" are kept: "a=1&&b=2&c" gives {a=1, b=2}.
            String[] varArr = TextUtils.split(temp, "=");
            if (varArr.length == 2) {
                result.put(varArr[0], varArr[1]);
            }
        }
        return result;
    }
}
