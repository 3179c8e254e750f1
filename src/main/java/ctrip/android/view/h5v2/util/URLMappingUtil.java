/*
 * Rewrites an H5 page URL into a target URL using rule lists loaded from a bundled JSON asset and
 * a remote mobile config, and caches each successful rewrite. getMappingUrl is the public entry.
 * It skips empty or opted-out URLs, answers from the cache and lazily loads both rule sets into
 * static maps. It then lets handleUrlMapping choose a path by the URL's mapping_group value: the
 * oldH5 group, a named group, or keycode lookup when no group is given. Each path tries remote
 * rules before local ones and stops at the first rule that hits, and the shared static isMatch
 * flag carries that outcome back to getMappingUrl for the total-time metric.
 */
package ctrip.android.view.h5v2.util;

import android.content.res.AssetManager;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.util.Utils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按映射规则将h5的url转换为目标url
 */
public class URLMappingUtil {

    private static final String TAG = "URLMappingUtil";

    /**
     * Handed to every PatchProxy.proxy call below, each with its own method id; when the proxy
     * reports isSupported, the method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 兼容以前老模板的h5页面
    private static final String OLD_URL = "oldH5";

    // url->parsedUrl
    private static Map<String, String> handledUrlMap = new HashMap<>();

    // key为mapping_group, value: 对应的替换规则的list
    private static Map<String, List<UrlMappingModel>> urlMappingRemote = new HashMap<>();
    // key为mapping_group, value: 对应的替换规则的list
    private static Map<String, List<UrlMappingModel>> urlMappingLocal = new HashMap<>();
    // key为keycode, value: 对应的替换规则的list
    private static Map<String, List<UrlMappingModel>> urlKeycodeMappingLocal = new HashMap<>();
    /**
     * Remote counterpart of urlKeycodeMappingLocal. Both keycode maps are derived from the group
     * maps, so a rule that has a keycode can be reached both through its group and through the
     * keycode path.
     */
    private static Map<String, List<UrlMappingModel>> urlKeycodeMappingRemote = new HashMap<>();

    // 是否命中配置
    private static boolean isMatch = false;

    /**
     * Loads new_url_mapping.json from the app assets into urlMappingLocal and indexes its rules by
     * keycode. getMappingUrl calls it only while urlMappingLocal is empty, so a missing or
     * unparsable asset leaves the map empty and the load is retried on the next uncached call.
     */
    private static void generateLocalUrlMapping() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29991,
                new Class[0]).isSupported) {
            return;
        }

        String urlMappingStrFromLocal = getUrlMappingFromLocal("new_url_mapping.json");
        LogUtil.e(TAG, "urlMappingStrFromLocal:" + (StringUtil.isEmpty(urlMappingStrFromLocal) ? "" : urlMappingStrFromLocal));
        Map<String, List<UrlMappingModel>> parsedUrlMapping = parseUrlMappingFromJson(urlMappingStrFromLocal);
        if (null != parsedUrlMapping) {
            // putAll merges rather than replaces, but because this runs only while the map is
            // empty it fills the map once.
            urlMappingLocal.putAll(parsedUrlMapping);
        }

        // Indexed from the whole group map; getKeyCodeMapping returns null for an empty map, which
        // the guard below skips.
        Map<String, List<UrlMappingModel>> keyCodeMapping = getKeyCodeMapping(urlMappingLocal);
        if (null != keyCodeMapping && !keyCodeMapping.isEmpty()) {
            urlKeycodeMappingLocal.putAll(keyCodeMapping);
        }
    }

    /**
     * Same steps as generateLocalUrlMapping, fed from the URL_Redirect mobile config instead of
     * the asset. getMappingUrl calls this one first, so remote rules are built before local ones.
     */
    private static void generateRemoteUrlMapping() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29990,
                new Class[0]).isSupported) {
            return;
        }
        String urlMappingStrFromServer = getUrlMappingFromServer();
        LogUtil.e(TAG, "urlMappingStrFromServer:" + (StringUtil.isEmpty(urlMappingStrFromServer) ? "" : urlMappingStrFromServer));
        Map<String, List<UrlMappingModel>> parsedUrlMapping = parseUrlMappingFromJson(urlMappingStrFromServer);
        if (null != parsedUrlMapping) {
            urlMappingRemote.putAll(parsedUrlMapping);
        }

        Map<String, List<UrlMappingModel>> keyCodeMapping = getKeyCodeMapping(urlMappingRemote);
        if (null != keyCodeMapping && !keyCodeMapping.isEmpty()) {
            urlKeycodeMappingRemote.putAll(keyCodeMapping);
        }
    }

    /**
     * Formats a millisecond duration as seconds for metric tags: 1234 ms becomes 1.234, which
     * BigDecimal scales to six places and turns back into a double that prints as "1.234"; 5 ms
     * gives "0.005".
     */
    private static String getCostStr(long time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(time)}, null, changeQuickRedirect, true, 29981,
                new Class[]{long.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return String.valueOf(BigDecimal.valueOf(time / 1000.0).setScale(6, BigDecimal.ROUND_UP).doubleValue());
    }

    /**
     * 原始数据里，按keycode为key分类
     */
    private static Map<String, List<UrlMappingModel>> getKeyCodeMapping(Map<String, List<UrlMappingModel>> configMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configMap}, null, changeQuickRedirect, true, 29992,
                new Class[]{Map.class});
        if (result.isSupported) {
            return (Map<String, List<UrlMappingModel>>) result.result;
        }
        // Stays null for a null or empty input, so callers must null-check. Example: groups {a:[r1
        // with keycode "x"], b:[r2 with keycode "x", r3 with keycode ""]} give {"x":[r1, r2]} in
        // the order the groups are iterated, and r3 is dropped for its empty keycode.
        Map<String, List<UrlMappingModel>> codeMap = null;
        if (null != configMap && !configMap.isEmpty()) {
            codeMap = new HashMap<>();
            Collection<List<UrlMappingModel>> modelListCollection = configMap.values();
            for (List<UrlMappingModel> modelList : modelListCollection) {
                if (null != modelList && modelList.size() > 0) {
                    for (int i = 0; i < modelList.size(); i++) {
                        UrlMappingModel model = modelList.get(i);
                        if (null == model || StringUtil.isEmpty(model.getKeycode())) {
                            continue;
                        }
                        // An existing list is reused for a repeated keycode, so rules from
                        // different groups accumulate under one key; put stores a new list the
                        // first time and the same reference afterwards.
                        List<UrlMappingModel> list = codeMap.get(model.getKeycode());
                        if (null == list) {
                            list = new ArrayList<>();
                        }
                        list.add(model);
                        codeMap.put(model.getKeycode(), list);
                    }
                }
            }
        }

        return codeMap;
    }

    /**
     * Returns the rule list of the first keycode that occurs anywhere in url as a plain substring,
     * or null when nothing matches or either input is empty. The map is a HashMap, so when several
     * keycodes occur in one URL the list returned depends on iteration order, not on key length or
     * insertion order.
     */
    private static List<UrlMappingModel> getKeycodeMappingLists(Map<String, List<UrlMappingModel>> configMap, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configMap, url}, null, changeQuickRedirect, true, 29986,
                new Class[]{Map.class, String.class});
        if (result.isSupported) {
            return (List<UrlMappingModel>) result.result;
        }
        if (null != configMap && !configMap.isEmpty() && !StringUtil.isEmpty(url)) {
            Set<Map.Entry<String, List<UrlMappingModel>>> mapEntrySet = configMap.entrySet();

            for (Map.Entry<String, List<UrlMappingModel>> mapEntry : mapEntrySet) {
                if (url.contains(mapEntry.getKey())) {
                    return mapEntry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * parse h5 url,return mapping url
     */
    public static String getMappingUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 29978,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // The start time is taken before the early returns, but only the full mapping path reports
        // it.
        long time = System.currentTimeMillis();
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        //带__ignoremapping=1的链接，不处理
        if (url.contains("__ignoremapping=1")) {
            // Opted-out URLs come back unchanged and are neither cached nor measured.
            return url;
        }

        // Only rule hits are stored in handledUrlMap, by the handle methods, so URLs that fell
        // back or failed are evaluated again on every call; the key is the exact input string.
        if (handledUrlMap.containsKey(url)) {
            return handledUrlMap.get(url);
        }

        // A missing group becomes "" so handleUrlMapping takes the keycode path; for example
        // "p?id=1" has no mapping_group and yields "".
        String mappingGroup = parseMappingGroup(url);
        if (StringUtil.isEmpty(mappingGroup)) {
            mappingGroup = "";
        }
        LogUtil.e(TAG, "mappingGroup:" + mappingGroup);

        // Lazy loading happens after the cache check, so a cached URL never triggers a load.
        if (urlMappingRemote.size() == 0) {
            generateRemoteUrlMapping();
        }
        if (urlMappingLocal.size() == 0) {
            generateLocalUrlMapping();
        }

        // Can be null: the group paths return null when no rule hits, and only the path with no
        // group and no keycode falls back to the original url.
        String mappingUrl = handleUrlMapping(mappingGroup, url);
        url = mappingUrl;
        long totalTime = System.currentTimeMillis() - time;
        // isMatch was set by handleUrlMapping during this call; resetting it afterwards keeps the
        // next call's metric from inheriting this outcome.
        metricTotalTime(totalTime, isMatch);
        isMatch = false;
        return url;
    }

    /**
     * Reads a text asset through the application context held by FoundationContextHolder. Lines
     * are joined with no newline between them and the result is trimmed. Any exception, such as a
     * missing file, yields null.
     */
    private static String getUrlMappingFromLocal(String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 29995,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        BufferedReader reader = null;
        InputStreamReader isr = null;
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager assetManager = FoundationContextHolder.context.getAssets();
            isr = new InputStreamReader(assetManager.open(filePath));
            reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString().trim();
        } catch (Exception e) {
            // 读取失败时返回null
        } finally {
            // The stream reader and the buffered reader are each closed in their own try, so a
            // failure closing one does not skip the other.
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the raw content of the URL_Redirect mobile config category, or null when that
     * category has no model; parsing is left to parseUrlMappingFromJson.
     */
    private static String getUrlMappingFromServer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29994,
                new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String urlMappingStr = null;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("URL_Redirect");
        if (configModel != null) {
            urlMappingStr = configModel.configContent;
        }
        LogUtil.d("getMobileConfigUrlMapping :" + urlMappingStr);
        return urlMappingStr;
    }

    /**
     * Keycode path used when the URL carries no mapping_group. It takes the first keycode found in
     * url, from the remote or local index according to the flag. It then walks that keycode's
     * rules in order and returns on the first version-eligible rule whose regex finds a match.
     * Null means no list, no hit, or an empty app version.
     */
    private static String handleKeycodeUrl(String url, boolean needHandledRemoteUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(needHandledRemoteUrl ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29987,
                new Class[]{String.class, boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        List<UrlMappingModel> urlMappingLists = null;
        if (needHandledRemoteUrl) {
            urlMappingLists = getKeycodeMappingLists(urlKeycodeMappingRemote, url);
        } else {
            urlMappingLists = getKeycodeMappingLists(urlKeycodeMappingLocal, url);
        }

        if (null != urlMappingLists && !urlMappingLists.isEmpty()) {
            long time = System.currentTimeMillis();
            for (UrlMappingModel model : urlMappingLists) {
                LogUtil.e(TAG, model.toString());
                String curVersion = DeviceUtil.getAppVersion();
                String supportVersion = model.getBeginVersion();
                //当前版本号为空，直接返回null
                if (StringUtil.isEmpty(curVersion)) {
                    // An empty app version ends the whole search with null, not just this rule;
                    // the caller then tries the local set, which ends the same way.
                    return null;
                }
                //规则要求的版本号比当前版本高，跳过该规则
                if (!StringUtil.isEmpty(supportVersion) && Utils.compareVersion(supportVersion, curVersion) > 0) {
                    LogUtil.e(TAG, "handleKeycodeUrl supportVersion is beyond currentVersion");
                    continue;
                }

                if (isUrlMatching(url, model.getPattern())) {
                    // replaceAll rewrites every match of the pattern and lets the template use $n
                    // group references; on this path the URL is rewritten as it arrived.
                    String crnUrl = url.replaceAll(model.getPattern(), model.getTemplate());
                    // The original URL, not the rewritten one, is Base64 encoded from its
                    // default-charset bytes, and NO_WRAP keeps it on one line. The standard
                    // alphabet can contain +, / and =, which the rule's urlEncodeOriginUrl flag
                    // percent-encodes.
                    String urlEncodeOrigin = Base64.encodeToString(url.getBytes(),
                            Base64.NO_WRAP);
                    String mappingUrl = null;
                    if (model.isUrlEncodeOriginUrl()) {
                        urlEncodeOrigin = URLEncoder.encode(urlEncodeOrigin);
                    }
                    mappingUrl = String.format("%s&cmapping_origin_url=%s", crnUrl, urlEncodeOrigin);
                    LogUtil.e(TAG, "handleKeycodeUrl mappingUrl:" + mappingUrl);

                    // Cached under the original url, so the next getMappingUrl call for it returns
                    // at once.
                    handledUrlMap.put(url, mappingUrl);
                    long costTime = System.currentTimeMillis() - time;
                    // costTime covers only this rule loop, from the list lookup onward, not the
                    // whole mapping call.
                    metricPatternTime(costTime, url, mappingUrl, model.getPattern());
                    return mappingUrl;
                } else {
                    LogUtil.e(TAG, "handleKeycodeUrl pattern not match!\noriginal url:" + url + "\npattern:" +
                            model.getPattern());
                    continue;
                }
            }
        }

        return null;
    }

    /**
     * 通过规则表处理url
     */
    private static String handleNewUrl(@NonNull String mappingGroup, @NonNull String url, boolean isRemote) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mappingGroup, url, new Byte(isRemote ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29985,
                new Class[]{String.class, String.class, boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        // Named-group path: only the rules stored under this exact mapping_group are tried, in
        // list order, with the same version gate and first-hit rule as handleKeycodeUrl.
        List<UrlMappingModel> urlMappingLists = null;
        if (isRemote) {
            urlMappingLists = urlMappingRemote.get(mappingGroup);
        } else {
            urlMappingLists = urlMappingLocal.get(mappingGroup);
        }

        if (null != urlMappingLists && !urlMappingLists.isEmpty()) {
            long time = System.currentTimeMillis();
            for (UrlMappingModel model : urlMappingLists) {
                LogUtil.e(TAG, model.toString());
                String curVersion = DeviceUtil.getAppVersion();
                String supportVersion = model.getBeginVersion();
                //当前版本号为空，直接返回null
                if (StringUtil.isEmpty(curVersion)) {
                    return null;
                }
                //规则要求的版本号比当前版本高，跳过该规则
                if (!StringUtil.isEmpty(supportVersion) && Utils.compareVersion(supportVersion, curVersion) > 0) {
                    LogUtil.e(TAG, "supportVersion is beyond currentVersion");
                    continue;
                }

                if (isUrlMatching(url, model.getPattern())) {
                    // The mapping_group parameter is stripped before the rule's regex runs, so
                    // patterns and templates do not see it. Only the '&mapping_group=' form is
                    // removed, and the group text becomes part of that regex. The Base64 origin
                    // below still encodes the unstripped url.
                    String replacedUrl = url.replaceAll("&mapping_group=" + mappingGroup, "")
                            .replaceAll(model.getPattern(), model.getTemplate());
                    String urlEncodeOrigin = Base64.encodeToString(url.getBytes(),
                            Base64.NO_WRAP);
                    String mappingUrl = null;
                    if (model.isUrlEncodeOriginUrl()) {
                        urlEncodeOrigin = URLEncoder.encode(urlEncodeOrigin);
                    }
                    mappingUrl = String.format("%s&cmapping_origin_url=%s", replacedUrl, urlEncodeOrigin);
                    LogUtil.e(TAG, "mappingUrl:" + mappingUrl);

                    handledUrlMap.put(url, mappingUrl);
                    long costTime = System.currentTimeMillis() - time;
                    metricPatternTime(costTime, url, mappingUrl, model.getPattern());
                    return mappingUrl;
                } else {
                    LogUtil.e(TAG, "pattern not match!\noriginal url:" + url + "\npattern:" + model.getPattern());
                    continue;
                }
            }
        }
        return null;
    }

    /**
     * 处理老模板的h5 url
     */
    private static String handleOldH5Url(@NonNull String url, boolean isRemote) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Byte(isRemote ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29984,
                new Class[]{String.class, boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Old-template group: rules under the oldH5 key are checked in order with no version gate,
        // and each rule's isNewRule flag decides how it matches and what it returns.
        List<UrlMappingModel> urlMappingLists = null;
        if (isRemote) {
            urlMappingLists = urlMappingRemote.get(OLD_URL);
        } else {
            urlMappingLists = urlMappingLocal.get(OLD_URL);
        }

        if (null != urlMappingLists && !urlMappingLists.isEmpty()) {
            long time = System.currentTimeMillis();
            for (UrlMappingModel model : urlMappingLists) {
                // New-style rule: regex rewrite. The rewritten URL, not the original, is then
                // Base64 encoded, optionally percent-encoded, and carried as the url parameter of
                // a fixed h5 scheme URL with type=5.
                if (model.isNewRule() && isUrlMatching(url, model.getPattern())) {
                    String crnUrl = url.replaceAll(model.getPattern(), model.getTemplate());
                    String urlEncodeStr = Base64.encodeToString(crnUrl.getBytes(),
                            Base64.NO_WRAP);
                    String schemeUrl = String.format("ctrip://wireless/h5?url=%s&type=5", model.isUrlEncodeOriginUrl() ? URLEncoder.encode(urlEncodeStr) : urlEncodeStr);
                    handledUrlMap.put(url, schemeUrl);
                    long costTime = System.currentTimeMillis() - time;
                    metricPatternTime(costTime, url, schemeUrl, model.getPattern());
                    return schemeUrl;
                } else if (!model.isNewRule() && url.contains(model.getPattern())) {
                    String newUrl = String.format("%s&cmapping_origin_url=%s", model.getTemplate(),
                            Base64.encodeToString(url.getBytes(), Base64.NO_WRAP));
                    handledUrlMap.put(url, newUrl);
                    long costTime = System.currentTimeMillis() - time;
                    metricPatternTime(costTime, url, newUrl, model.getPattern());
                    return newUrl;
                }
            }
        }
        return null;
    }


    /**
     * Dispatches on mappingGroup and sets isMatch for getMappingUrl. In each branch remote rules
     * are tried first and local rules only when remote gives null, so a matching remote rule
     * shadows any local rule.
     */
    private static String handleUrlMapping(@NonNull String mappingGroup, @NonNull String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mappingGroup, url}, null, changeQuickRedirect, true, 29982,
                new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String finalUrl = null;
        // For example 'p?mapping_group=oldH5' is routed here; when both tries give null, that null
        // is returned as is.
        if (OLD_URL.equals(mappingGroup)) {
            LogUtil.e(TAG, "handle oldH5");

            finalUrl = handleOldH5Url(url, true);
            isMatch = (finalUrl != null);

            if (finalUrl == null) {
                finalUrl = handleOldH5Url(url, false);
                isMatch = (finalUrl != null);
            }
            return finalUrl;
        }

        LogUtil.e(TAG, "handle " + mappingGroup);
        if (StringUtil.isEmpty(mappingGroup)) {

            // Keycode rules are used when any keycode from either index occurs in the URL. The
            // remote try runs even if only a local keycode matched; it then finds no list and
            // returns null, and the local try follows.
            if (isUrlContainsKeyCode(urlKeycodeMappingRemote.keySet(), url) || isUrlContainsKeyCode(urlKeycodeMappingLocal.keySet(), url)) {
                finalUrl = handleKeycodeUrl(url, true);
                isMatch = (finalUrl != null);
                if (finalUrl == null) {
                    finalUrl = handleKeycodeUrl(url, false);
                    isMatch = (finalUrl != null);
                }
            } else {
                // With no group and no keycode the URL goes to URLDispatcherH5ToCRN, and an empty
                // or null answer falls back to the original url, so this branch does not return
                // null.
                finalUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(url);
                isMatch = (finalUrl != null);
                if (StringUtil.isEmpty(finalUrl)) {
                    finalUrl = url;
                }
            }

        } else {
            // Named group: handleNewUrl looks only in that group's list, so a group with no rules
            // yields null even if a keycode in the URL would match.
            finalUrl = handleNewUrl(mappingGroup, url, true);

            isMatch = (finalUrl != null);
            if (finalUrl == null) {
                finalUrl = handleNewUrl(mappingGroup, url, false);
                isMatch = (finalUrl != null);
            }
        }

        return finalUrl;
    }

    /**
     * Plain substring test of each keycode against url; false for a null or empty set or an empty
     * url. Example: the key "hotel" matches "/hotelList?id=1" because containment ignores word
     * boundaries.
     */
    private static boolean isUrlContainsKeyCode(Set<String> codeSet, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{codeSet, url}, null, changeQuickRedirect, true, 29983,
                new Class[]{Set.class, String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (null != codeSet && codeSet.size() != 0 && !StringUtil.emptyOrNull(url)) {
            for (String key : codeSet) {
                if (url.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses find(), so the pattern may match anywhere in the url unless it is anchored with ^ or $.
     * The pattern is compiled on every call, and an empty url or pattern means no match.
     */
    private static boolean isUrlMatching(String url, String patternString) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, patternString}, null, changeQuickRedirect, true, 29988,
                new Class[]{String.class, String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (StringUtil.isEmpty(url) || StringUtil.isEmpty(patternString)) {
            return false;
        }
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Reports one rule hit. The metric value is the duration in seconds as a float, and the tags
     * carry the formatted cost, the input url, the produced url and the pattern that matched.
     */
    private static void metricPatternTime(long time, String url, String outUrl, String pattern) {
        if (PatchProxy.proxy(new Object[]{new Long(time), url, outUrl, pattern}, null, changeQuickRedirect, true, 29980,
                new Class[]{long.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("costTime", getCostStr(time));
        tags.put("h5Url", url);
        tags.put("toCRNUrl", outUrl);
        tags.put("pattern", pattern);
        UBTLogUtil.logMetric("o_common_urlredierect", time / 1000.0f, tags);
    }

    /**
     * 匹配总耗时
     */
    private static void metricTotalTime(long time, boolean isMatch) {
        if (PatchProxy.proxy(new Object[]{new Long(time), new Byte(isMatch ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29979,
                new Class[]{long.class, boolean.class}).isSupported) {
            return;
        }
        // match is tagged as the string "true" or "false"; time is the whole getMappingUrl
        // duration in milliseconds, reported as seconds.
        Map<String, String> tags = new HashMap<>();
        tags.put("costTime", getCostStr(time));
        tags.put("match", "" + isMatch);
        UBTLogUtil.logMetric("o_common_urlredierect_totaltime", time / 1000.0f, tags);
    }

    private static String parseMappingGroup(@NonNull String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 29989,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // "?" and "&" both start a parameter, so "h5?mapping_group=a" and
        // "h5?x=1&mapping_group=a" both yield "a". Everything after the first "=" up to the next
        // "?" or "&" is the value, so "mapping_group=a=b" gives "a=b".
        String[] params = url.split("[?&]");
        // The first parameter named mapping_group wins, so 'p?mapping_group=a&mapping_group=b'
        // yields 'a'. Null means there is no such parameter, which getMappingUrl turns into "".
        if (params.length > 0) {
            for (String item : params) {
                if (item.startsWith("mapping_group=")) {
                    return item.substring(item.indexOf("=") + 1);
                }
            }
        }
        return null;
    }

    /**
     * Expects a JSON object whose keys are group names and whose values are arrays of rule
     * objects, for example {"g":[{"pattern":"...","template":"...","keycode":"k"}]}. Keys whose
     * value is empty or an empty array are left out. The result is null only for empty input. A
     * JSONException is printed and the map built so far is returned, so groups parsed before a
     * malformed one stay in place.
     */
    private static Map<String, List<UrlMappingModel>> parseUrlMappingFromJson(String jsonStr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonStr}, null, changeQuickRedirect, true, 29993,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Map<String, List<UrlMappingModel>>) result.result;
        }
        if (StringUtil.isEmpty(jsonStr)) {
            return null;
        }
        Map<String, List<UrlMappingModel>> configMap = null;
        try {
            configMap = new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            Set<String> keySet = jsonObject.keySet();
            if (keySet.size() > 0) {
                for (String key : keySet) {
                    String urlMappingStr = jsonObject.getString(key);
                    if (!StringUtil.isEmpty(urlMappingStr)) {
                        List<UrlMappingModel> list = JSON.parseArray(urlMappingStr, UrlMappingModel.class);
                        if (null != list && !list.isEmpty()) {
                            configMap.put(key, list);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configMap;
    }

    /**
     * One rewrite rule as bound by fastjson from the config arrays. pattern is a regex, except for
     * old-style rules under oldH5, where it is a plain substring. template is the replacement,
     * which may use group references, or for old-style rules the whole target URL. keycode indexes
     * the rule for the path with no group.
     */
    public static class UrlMappingModel {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String pattern;/*匹配规则*/
        public String template;/*替换模版*/
        public boolean isNewRule;/*是否是新规则*/
        public boolean urlEncodeOriginUrl;/*对原url url encode*/
        public String beginVersion;/*支持的最低app版本*/
        public String keycode;/*匹配关键字*/

        private UrlMappingModel() {
        }

        public String getBeginVersion() {
            return beginVersion;
        }

        public String getKeycode() {
            return keycode;
        }

        public String getPattern() {
            return pattern;
        }

        public String getTemplate() {
            return template;
        }

        public boolean isNewRule() {
            return isNewRule;
        }

        public boolean isUrlEncodeOriginUrl() {
            return urlEncodeOriginUrl;
        }

        public void setBeginVersion(String beginVersion) {
            this.beginVersion = beginVersion;
        }

        public void setKeycode(String keycode) {
            this.keycode = keycode;
        }

        public void setNewRule(boolean newRule) {
            isNewRule = newRule;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setUrlEncodeOriginUrl(boolean urlEncodeOriginUrl) {
            this.urlEncodeOriginUrl = urlEncodeOriginUrl;
        }

        /**
         * Feeds the per-rule log lines in the handle methods; urlEncodeOriginUrl is not printed.
         */
        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29996,
                    new Class[0]);
            if (result.isSupported) {
                return (String) result.result;
            }
            return "UrlMappingModel{" +
                    "pattern='" + pattern + '\'' +
                    ", template='" + template + '\'' +
                    ", isNewRule=" + isNewRule +
                    ", beginVersion='" + beginVersion + '\'' +
                    ", keycode='" + keycode + '\'' +
                    '}';
        }
    }
}
