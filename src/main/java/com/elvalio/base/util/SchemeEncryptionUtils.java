/*
 * Packs a query string into a single URL-encoded parameter marked by an encryption flag, and
 * unpacks it again from a parameter map. encrypt produces the packed form. decryptIfNeeded detects
 * the flag, URL-decodes the packed value and rebuilds a map with splitToMap. Only URL encoding in
 * UTF-8 is applied in both directions.
 */
package com.elvalio.base.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SchemeEncryptionUtils {

    private static final String KEY_ENCRYPTION = "encryption";
    private static final String KEY_CIPHER_TEXT = "ciphCFRCInfoPluginertext";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取url中的激荡埋点信息，如果encryption为true，则认为是加密的，需要解码
     *
     * @return 获取激荡信息
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> decryptIfNeeded(Map<String, String> uriParam) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uriParam}, null, changeQuickRedirect, true, 4763, new Class[]{Map.class});
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        // The flag must be exactly the lowercase string true. Any other value, or a missing key,
        // returns the map unchanged.
        boolean isEncryption = "true".equals(uriParam.get(KEY_ENCRYPTION));
        if (isEncryption && !TextUtils.isEmpty(uriParam.get(KEY_CIPHER_TEXT))) {
            try {
                String decodeText = URLDecoder.decode(uriParam.get(KEY_CIPHER_TEXT), "utf-8");
                // The result is a new map built only from the decoded text, so the flag and any
                // other entries of uriParam are not carried over.
                return splitToMap(decodeText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also reached when decoding throws, so the caller gets its original map back.
        return uriParam;
    }

    /**
     * 将参数信息URL编码后放入密文字段，并标记encryption为true
     *
     * @return 编码后的参数信息，编码失败时返回原文
     */
    public static String encrypt(String plainText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{plainText}, null, changeQuickRedirect, true, 4764, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null or empty input is returned as it is, without the flag.
        if (TextUtils.isEmpty(plainText)) {
            return plainText;
        }
        try {
            // For plainText a=1&b=2 the encoded text is a%3D1%26b%3D2. The result is the
            // cipher-text key, an equals sign and that text, followed by &encryption=true.
            String encodeText = URLEncoder.encode(plainText, "utf-8");
            StringBuilder builder = new StringBuilder();
            builder.append(KEY_CIPHER_TEXT).append("=")
                    .append(encodeText).append("&")
                    .append(KEY_ENCRYPTION).append("=").append(true);
            return builder.toString();
        } catch (Exception e) {
            return plainText;
        }

    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> splitToMap(String data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 4765, new Class[]{String.class});
        if (result.isSupported) {
            return (Map<String, String>) result.result;
        }
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            String[] pairs = TextUtils.split(data, "&");
            for (String keyValue : pairs) {
                if (!TextUtils.isEmpty(keyValue)) {
                    String[] tmp = TextUtils.split(keyValue, "=");
                    // Pairs that do not split into exactly two parts are dropped; for example,
                    // a=1=2 gives three parts. A later pair with the same key overwrites an
                    // earlier one, and values are not URL-decoded again.
                    if (tmp.length == 2) {
                        map.put(tmp[0], tmp[1]);
                    }
                }
            }
        }
        return map;
    }
}
