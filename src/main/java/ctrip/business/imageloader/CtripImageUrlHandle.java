/*
 * Extracts the query parameters whose keys start with _ubt_ from an http image URL, and removes
 * those same pairs from the URL text. convertUrlQueryToHashMap parses the URL query into a
 * key-to-value map. deleteUBTQueryParamsInImageUrl takes such a map and deletes each key=value
 * pair from the URL string by plain text replacement. Both methods first pass the call to
 * PatchProxy and return its result instead when that result reports isSupported.
 */
package ctrip.business.imageloader;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CtripImageUrlHandle {

    private static final String TAG = "CtripImageUrlHandle";
    /**
     * Passed to every PatchProxy.proxy call in this class; a method runs its own body only when
     * that call reports the patch as unsupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 拿Image url 的query 中所有以 _ubt_ 开头的 key-Value
     * @param imgUrl
     */
    public static HashMap<String, String> convertUrlQueryToHashMap(String imgUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imgUrl}, null, changeQuickRedirect, true, 38699, new Class[]{String.class});
        if (result.isSupported) {
            return (HashMap<String, String>) result.result;
        }
        // Returns null, not an empty map, for an empty URL, a URL without _ubt_ anywhere, or one
        // that does not start with http. The contains test checks the whole string, so an _ubt_ in
        // the path alone still gets past this check.
        if (TextUtils.isEmpty(imgUrl) || !imgUrl.contains("_ubt_") || !imgUrl.startsWith("http")) {
            return null;
        }
        HashMap<String, String> ubtMap = new HashMap<>();
        try {
            Uri uri = Uri.parse(imgUrl);
            // Uri.getQuery returns the decoded query text, so the stored values are decoded rather
            // than exactly as written in the URL.
            String query = uri.getQuery();
            // A URL whose only _ubt_ is outside the query, for example in the path, returns null
            // here.
            if (TextUtils.isEmpty(query)) {
                return null;
            }
            String[] array = query.split("&");
            if (array != null && array.length > 0) {
                for (String s : array) {
                    // String.split drops trailing empty parts and splits at every =. So _ubt_a=b=c
                    // yields b as the value, and _ubt_a= yields a one-element array.
                    String[] param = s.split("=");
                    if (param != null && param.length > 0) {
                        String key = param[0];
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        if (!key.startsWith("_ubt_")) {
                            continue;
                        }
                        // A key with no value, such as a bare _ubt_x or _ubt_x=, maps to an empty
                        // string. A repeated key keeps the value of its last occurrence.
                        if (param.length >= 2) {
                            ubtMap.put(key, param[1]);
                        } else {
                            ubtMap.put(key, "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any parse failure the exception is logged, and the entries collected so far are
            // still returned.
            LogUtil.e(TAG, "convertUrlQueryToHashMap exception", e);
        }
        return ubtMap;
    }

    /**
     * 从imagurl中，拿掉ubt_data，因为图片里缓存，相同内容的图片只做一份，所以需要移除ubtdata等非图片内容
     * @param imgUrl
     * @param ubtkeyValues
     * @return
     */
    public static String deleteUBTQueryParamsInImageUrl(String imgUrl, Map<String, String> ubtkeyValues) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imgUrl, ubtkeyValues}, null, changeQuickRedirect, true, 38700, new Class[]{String.class, Map.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Both guard exits return an empty string rather than the input URL. Callers get "" when
        // the URL is empty, has no ? or no _ubt_, or when the map is null or empty.
        if (TextUtils.isEmpty(imgUrl)) {
            return "";
        }
        if (!imgUrl.contains("?") || !imgUrl.contains("_ubt_") || ubtkeyValues == null || ubtkeyValues.isEmpty()) {
            return "";
        }
        try {
            Set<Map.Entry<String, String>> entrySet = ubtkeyValues.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Rebuilds each pair as key=value. An empty value from convertUrlQueryToHashMap
                // gives _ubt_x=, which is the text searched for in the URL.
                String removeString = entry.getKey() + "=" + entry.getValue();
                if (imgUrl.contains(removeString)) {
                    if (imgUrl.endsWith(removeString)) {
                        imgUrl = imgUrl.replace(removeString, "");
                    } else {
                        imgUrl = imgUrl.replace(removeString + "&", "");

                    }
                    // Cuts at most one trailing & after each removal. If the removed pair was the
                    // only parameter, the ? before it stays.
                    if (imgUrl.endsWith("&")) {
                        imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            // On failure the URL is returned as processed so far.
            e.printStackTrace();
        }
        return imgUrl;
    }
}
