/*
 * Rewrites an H5 page URL into a CRN URL using rules whose keys are regular expressions and whose
 * values are target URLs. The rules come from the "hybridurl2crnurl" mobile config category and
 * from the bundled mapping_url.json asset. getH5ToCRNByBase64Url is the entry point: it asks
 * getMappingUrl for a target and then appends the Base64 form of the original URL. getMappingUrl
 * caches the asset text and the merged rule map in static fields, and it tests each rule through
 * mapMatchingRule, which combines isUrlMatching with optional "$1" substitution.
 */
package ctrip.android.view.h5v2.util;

import android.content.res.AssetManager;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实现h5按规则转为crn。
 */

public class URLDispatcherH5ToCRN {

    private static final String TAG = URLDispatcherH5ToCRN.class.getSimpleName();

    /**
     * Robust热修复入口
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * url映射规则缓存
     */
    private static Map<String, Object> jsonMap;
    /**
     * mapping_url.json内容缓存
     */
    private static String mappingUrlJsonStr;

    public static String getH5ToCRNByBase64Url(String url) {
        // When a loaded Robust patch supports this method, the patch's result is returned and the
        // body below is skipped; each guarded method here follows the same pattern.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 29971, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.isEmpty(url)) return null;
        String crnurl;
        try {
            LogUtil.d(TAG, "origin url=" + url);
            String mapingUrl = getMappingUrl(url);
            LogUtil.d(TAG, "mapingUrl=" + mapingUrl);
            if (StringUtil.isEmpty(mapingUrl)) return null;

            // NO_WRAP keeps the Base64 text on a single line so it can sit inside a query
            // parameter; for example, "ab" encodes to "YWI=".
            String base64Url = android.util.Base64.encodeToString(url.getBytes(), android.util.Base64.NO_WRAP);
            // The mapped URL is assumed to already carry a query string, because the original URL
            // is joined with "&" rather than "?".
            crnurl = mapingUrl + "&cmapping_origin_url=" + base64Url;
            LogUtil.d(TAG, "crnUrl=" + crnurl);
            return crnurl;
        } catch (Exception e) {
            // Any failure, including one from the encoding step, makes the whole conversion return
            // null.
            LogUtil.d(TAG, "getH5ToCRNByBase64Url Exception" + e.getMessage());
            return null;
        }
    }

    private static String getJsonFromAssets(String configFilePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{configFilePath}, null, changeQuickRedirect, true, 29977, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bf = null;
        try {
            AssetManager assetManager = FoundationContextHolder.context.getAssets();
            // This throws when the asset is missing or the context holder has no context, and the
            // catch below turns that into a null result.
            inputStreamReader = new InputStreamReader(assetManager.open(configFilePath));
            //getAssets得到的inputStreamReader需要再套一层BufferedReader，因为inputStreamReader没有readline方法。
            bf = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined with no separator, so line breaks in the JSON file are dropped;
                // this is harmless for JSON outside string literals.
                stringBuilder.append(line);
            }
            return stringBuilder.toString().trim();
        } catch (Exception e) {
            // 读取失败时返回null
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String getMappingUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 29973, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            if (StringUtil.isEmpty(url)) {
                return null;
            }
            // The asset is read at most once per process, because an empty or failed read is
            // stored as "" below and is never null again.
            if (mappingUrlJsonStr == null) {
                mappingUrlJsonStr = getJsonFromAssets("mapping_url.json");
            }
            if (StringUtil.isEmpty(mappingUrlJsonStr)) {
                // Storing "" instead of leaving null stops later calls from retrying the asset
                // read; without the asset, every call returns null.
                mappingUrlJsonStr = "";
                return null;
            }
            if (jsonMap != null) {
                if (!jsonMap.isEmpty()) {
                    // This is a HashMap, so on cached calls the winning rule follows hash order,
                    // not the server-then-asset order used on the first call.
                    for (String key : jsonMap.keySet()) {
                        String crnUrl = mapMatchingRule(url, key, jsonMap.get(key));
                        if (crnUrl != null) {
                            return crnUrl;
                        }
                    }
                }
            } else {
                // The map is stored only once it holds every rule, so the server config and asset
                // file are parsed until one call completes; a parse error leaves it unset.
                Map<String, Object> builtMap = new HashMap<>();
                // Only the first rule that matches is kept, but parsing continues so that the full
                // map can be built and cached.
                String firstMatch = null;
                String urlConfig = getUrlConfigFromServer();

                if (!StringUtil.isEmpty(urlConfig)) {
                    // The server value is expected to be a JSON array of strings, each holding a
                    // JSON object of pattern-to-target rules.
                    JSONArray median = new JSONArray(urlConfig);
                    for (int i = 0; i < median.length(); i++) {
                        String astr = median.getString(i);
                        JSONObject json = new JSONObject(astr);
                        Iterator<?> astrIterator = json.keys();
                        String curkey;
                        while (astrIterator.hasNext()) {
                            curkey = "" + astrIterator.next();
                            Object curvalue = json.get(curkey);
                            //跳过isNewRule标记字段
                            if (StringUtil.equals("isNewRule", curkey)) {
                                continue;
                            }
                            builtMap.put(curkey, curvalue);
                            if (firstMatch == null) {
                                firstMatch = mapMatchingRule(url, curkey, curvalue);
                            }
                        }
                    }
                }
                // Asset rules are added after server rules, so when both define the same pattern
                // key, the asset's value replaces the server's.
                JSONObject json = new JSONObject(mappingUrlJsonStr);
                Iterator<?> iterator = json.keys();
                String key;
                while (iterator.hasNext()) {
                    key = "" + iterator.next();
                    Object value = json.get(key);
                    builtMap.put(key, value);
                    if (firstMatch == null) {
                        firstMatch = mapMatchingRule(url, key, value);
                    }
                }
                // The map is assigned only here, after both sources have parsed without throwing.
                jsonMap = builtMap;
                LogUtil.d(TAG, "getMobileConfigNumber map:" + jsonMap.toString());
                return firstMatch;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "getMappingUrl error:" + e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * The target of one rule for url, or null when the rule does not match or has no target.
     */
    private static String mapMatchingRule(String url, String key, Object value) {
        // A rule with a null value never matches, even when its pattern does.
        if (!isUrlMatching(url, key) || value == null) {
            return null;
        }
        String valueStr = value.toString();
        if (needReplaceUrl(valueStr)) {
            // For example, for url "x/bus/list?id=5", the key "/bus/list\?id=(\d+)" and the value
            // "/rn_bus/main?id=$1", the substring "/bus/list?id=5" becomes "/rn_bus/main?id=5".
            return getSubUrlForReplace(url).replaceAll(key, valueStr);
        }
        return valueStr;
    }

    private static String getSubUrlForReplace(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 29974, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Everything from the first "/bus" onward is kept, so that any prefix before it cannot
        // alter the regex replacement; URLs without "/bus" are used whole.
        if (url.contains("/bus")) {
            int index = url.indexOf("/bus");
            String newurl = url.substring(index, url.length());
            return newurl;
        }
        return url;
    }

    private static String getUrlConfigFromServer() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29972, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager
                .getMobileConfigModelByCategory("hybridurl2crnurl");
        String number = null;
        // Returns null when the category or its JSON is absent. When the "hybridurls" field is
        // missing, optString returns "", which getMappingUrl treats as having no server rules.
        if (config == null) {
            number = null;
        } else {
            JSONObject configJSON = config.configJSON();
            if (configJSON == null) {
                number = null;
            } else {
                number = configJSON.optString("hybridurls");
            }
        }
        LogUtil.d("getMobileConfigNumber number:" + number);
        return number;
    }

    private static boolean isUrlMatching(String url, String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, key}, null, changeQuickRedirect, true, 29976, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (StringUtil.isEmpty(url) || StringUtil.isEmpty(key)) {
            return false;
        }
        // The key is compiled as a regex on every call, and an invalid pattern throws here;
        // getMappingUrl catches that and returns null.
        Pattern pattern = Pattern.compile(key);
        Matcher matcher = pattern.matcher(url);
        boolean b = matcher.find();
        LogUtil.d(TAG, "matcher.find()=" + b);
        // A literal substring match also counts, so a key whose regex meaning differs from its
        // literal text still matches when its plain text appears in the URL.
        if (url.contains(key) || b) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean needReplaceUrl(String replaceStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{replaceStr}, null, changeQuickRedirect, true, 29975, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (!StringUtil.isEmpty(replaceStr)) {
            // 映射值以/rn_bus开头且包含$1时，需要按正则替换
            if (replaceStr.startsWith("/rn_bus") && replaceStr.contains("$1")) {
                LogUtil.d(TAG, "needReplaceUrl=true");
                return true;
            }
            return false;
        }
        return false;
    }
}
