package com.lantalio.faceverify.utils;

import com.alibaba.fastjson.JSON;
import com.lantalio.faceverify.data.req.ReqParam;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signatures of the face-verify requests: MD5 hex digests and HMAC-SHA256 over the sorted
 * "key=value" pairs of the parameters.
 */
public class SignUtils {
    /** The default signing key, the same one DetectActivity uses for non-beta hosts. */
    private static final String DEFAULT_HMAC_KEY = "HMAC_KEY_PLACEHOLDER";

    /** Lowercase hex MD5 of text (UTF-8); "" when text is null. */
    public static String md5Hex(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * HMAC-SHA256 (lowercase hex) of the non-null params sorted by key and joined as
     * "k1=v1&k2=v2"; "" when signing fails.
     */
    public static String signParams(Map<String, Object> params, String key) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** Signs every field of param except hmac itself with the default key. */
    @SuppressWarnings("unchecked")
    public static String buildSign(ReqParam param) {
        Map<String, Object> map = (Map<String, Object>) JSON.toJSON(param);
        if (map != null) {
            map.remove("hmac");
        }
        return signParams(map, DEFAULT_HMAC_KEY);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
