/*
 * Rewrites H5 page URLs into target URLs using rewrite rules loaded from a remote config category
 * and from a bundled asset JSON file. getMappingUrl is the entry point. It returns cached results,
 * lazily loads both rule sets into static maps (each also regrouped by keycode), reads the
 * mapping_group query value and hands off to handleUrlMapping. handleUrlMapping tries remote rules
 * before local ones along one of three paths: the oldH5 group, a keycode match, or a named group.
 * A matched result carries the original URL in Base64, is cached in handledUrlMap and emits a
 * timing metric; the static isMatch flag carries the match outcome back to getMappingUrl for the
 * total-time metric. Each static method first consults PatchProxy and, when it reports the call as
 * supported, returns the proxy's result in place of its own body.
 */
package ctrip.android.view.h5.util;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL重定向工具类
 */
public class URLMappingUtil {
    private static final String TAG = "URLMappingUtil";
    /**
     * Match outcome of the latest handleUrlMapping call. getMappingUrl reads it for
     * metricTotalTime and then resets it to false, so it only has meaning between those two steps.
     */
    private static boolean isMatch = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When the parsed mapping_group value equals this key, handleUrlMapping routes to
     * handleOldH5Url instead of handleNewUrl.
     */
    private static final String OLD_URL = "oldH5";//旧的url映射分组
    /**
     * Cache from original URL to mapped URL, written only by the three rule handlers on a match.
     * getMappingUrl checks it before any rule lookup, so a cached source URL skips loading,
     * grouping and metrics.
     */
    private static Map<String, String> handledUrlMap = new HashMap<>();

    /**
     * Remote rules keyed by the top-level JSON keys of the config content (group names such as
     * oldH5). Each list keeps the JSON array order, which is the order in which rules are tried.
     */
    private static Map<String, List<UrlMappingModel>> urlMappingRemote = new HashMap<>();
    /**
     * Same shape as urlMappingRemote, but filled from the bundled asset file.
     */
    private static Map<String, List<UrlMappingModel>> urlMappingLocal = new HashMap<>();
    /**
     * Built from the whole local map after it is loaded; rules without a keycode are left out.
     */
    private static Map<String, List<UrlMappingModel>> urlKeycodeMappingLocal = new HashMap<>();//根据keycode分组
    /**
     * Remote counterpart, rebuilt from urlMappingRemote by generateRemoteUrlMapping.
     */
    private static Map<String, List<UrlMappingModel>> urlKeycodeMappingRemote = new HashMap<>();

    /**
     * 初始化本地映射关系
     */
    private static void generateLocalUrlMapping() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29044, new Class[0]).isSupported) {
            return;
        }
        // A missing or unreadable asset yields null, parseUrlMappingFromJson then returns null and
        // nothing is stored, so the next getMappingUrl call sees an empty map and loads again.
        String urlMappingStrFromLocal = getUrlMappingFromLocal("new_url_mapping.json");
        LogUtil.e(TAG, "urlMappingStrFromLocal:" + (!StringUtil.isEmpty(urlMappingStrFromLocal) ? urlMappingStrFromLocal : ""));
        Map<String, List<UrlMappingModel>> urlMappingLocal = parseUrlMappingFromJson(urlMappingStrFromLocal);
        if (urlMappingLocal != null) {
            URLMappingUtil.urlMappingLocal.putAll(urlMappingLocal);
        }

        // Regroups the whole static local map, not only the newly parsed part. getKeyCodeMapping
        // returns null for an empty map, which the check below tolerates.
        Map<String, List<UrlMappingModel>> keyCodeMapping = getKeyCodeMapping(URLMappingUtil.urlMappingLocal);
        if (keyCodeMapping != null && !keyCodeMapping.isEmpty()) {
            URLMappingUtil.urlKeycodeMappingLocal.putAll(keyCodeMapping);
        }
    }

    /**
     * 初始化配置中心获取的映射关系
     */
    private static void generateRemoteUrlMapping() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29043, new Class[0]).isSupported) {
            return;
        }

        // With no config or empty content the remote map stays empty, and getMappingUrl retries
        // this load on every later call.
        String urlMappingStrFromServer = getUrlMappingFromServer();
        LogUtil.e(TAG, "urlMappingStrFromServer:" + (!StringUtil.isEmpty(urlMappingStrFromServer) ? urlMappingStrFromServer : ""));
        Map<String, List<UrlMappingModel>> urlMappingServer = parseUrlMappingFromJson(urlMappingStrFromServer);
        if (urlMappingServer != null) {
            urlMappingRemote.putAll(urlMappingServer);
        }

        Map<String, List<UrlMappingModel>> keyCodeMapping = getKeyCodeMapping(urlMappingRemote);
        if (keyCodeMapping != null && !keyCodeMapping.isEmpty()) {
            urlKeycodeMappingRemote.putAll(keyCodeMapping);
        }
    }

    /**
     * 将耗时格式化
     * 将ms单位格式化为s单位
     *
     * @param costTime 耗时
     * @return
     */
    private static String getCostStr(long costTime) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(costTime)}, null, changeQuickRedirect, true, 29034, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Converts ms to seconds with six decimals, rounding mode 0 being BigDecimal.ROUND_UP. For
        // example, 1500 gives 1.5 and the string "1.5", since doubleValue drops the trailing
        // zeros.
        return String.valueOf(BigDecimal.valueOf(costTime / 1000.0).setScale(6, 0).doubleValue());
    }

    /**
     * 初始化keyCode 映射关系
     *
     * @param urlMappingMap 初始化后的映射关系
     * @return
     */
    private static Map<String, List<UrlMappingModel>> getKeyCodeMapping(Map<String, List<UrlMappingModel>> urlMappingMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{urlMappingMap}, null, changeQuickRedirect, true, 29045, new Class[]{Map.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Null on null or empty input; an input whose rules all lack a keycode yields an empty map
        // instead.
        if (urlMappingMap == null || urlMappingMap.isEmpty()) {
            return null;
        }
        Map<String, List<UrlMappingModel>> keycodeMapping = new HashMap<>();
        // Walks every group and collects each rule under its keycode. Rules that share a keycode
        // across groups end up in one list, in group iteration order and then array order.
        for (List<UrlMappingModel> list : urlMappingMap.values()) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    UrlMappingModel model = list.get(i);
                    if (model != null && !StringUtil.isEmpty(model.getKeycode())) {
                        List<UrlMappingModel> keyCodeMappingList = keycodeMapping.get(model.getKeycode());
                        if (keyCodeMappingList == null) {
                            keyCodeMappingList = new ArrayList<>();
                        }
                        keyCodeMappingList.add(model);
                        keycodeMapping.put(model.getKeycode(), keyCodeMappingList);
                    }
                }
            }
        }
        return keycodeMapping;
    }

    /**
     * 提取出keycode和列表数据
     *
     * @param keycodeMap 根据keycode分组的数据
     * @param originUrl  原始连接
     * @return
     */
    private static List<UrlMappingModel> getKeycodeMappingLists(Map<String, List<UrlMappingModel>> keycodeMap, String originUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keycodeMap, originUrl}, null, changeQuickRedirect, true, 29039, new Class[]{Map.class, String.class});
        if (result.isSupported) {
            return (List) result.result;
        } else if (keycodeMap == null || keycodeMap.isEmpty() || StringUtil.isEmpty(originUrl)) {
            return null;
        } else {
            // Returns the list of the first keycode found as a substring of the URL. When several
            // keycodes match, which one wins depends on HashMap iteration order.
            for (Map.Entry<String, List<UrlMappingModel>> entry : keycodeMap.entrySet()) {
                if (originUrl.contains(entry.getKey())) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * 获取映射后的url
     * <p>
     * 原始url为空返回null，带__ignoremapping=1时返回原始url
     */
    public static String getMappingUrl(String srcUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{srcUrl}, null, changeQuickRedirect, true, 29031, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }


        // The start time is taken before the early returns, but only the paths that reach
        // handleUrlMapping are measured.
        long startTime = System.currentTimeMillis();

        //原始url为空直接返回null
        if (StringUtil.isEmpty(srcUrl)) {
            return null;
        }

        // Opt-out marker: the URL is returned unchanged, without caching or metrics.
        if (srcUrl.contains("__ignoremapping=1")) {
            return srcUrl;
        }

        //获取过的转换结果缓存
        if (handledUrlMap.containsKey(srcUrl)) {
            return handledUrlMap.get(srcUrl);
        }

        //获取url对应映射关系的分组
        String mapGroup = parseMappingGroup(srcUrl);
        if (StringUtil.isEmpty(mapGroup)) {//没获取到分组标志使用默认值
            mapGroup = "";
        }
        LogUtil.e(TAG, "mappingGroup:" + mapGroup);

        //从配置中心获取映射关系
        if (urlMappingRemote.size() == 0) {
            generateRemoteUrlMapping();
        }

        //本地获取映射关系
        if (urlMappingLocal.size() == 0) {
            generateLocalUrlMapping();
        }

        // Sets isMatch as a side effect, so it must run before metricTotalTime reads the flag.
        String mappingUrl = handleUrlMapping(mapGroup, srcUrl);
        long endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;
        //耗时统计
        metricTotalTime(totalTime, isMatch);
        isMatch = false;//内存数值重置
        return mappingUrl;
    }

    /**
     * 从assets读取本地映射json
     *
     * @param fileName 文件名
     * @return 文件内容，读取失败返回null
     */
    private static String getUrlMappingFromLocal(String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, 29048, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        StringBuilder sb = new StringBuilder();
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            AssetManager assetManager = FoundationContextHolder.context.getAssets();
            inputReader = new InputStreamReader(assetManager.open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // Lines are appended without separators, so the JSON is read as one line; for example,
            // the lines "{" and "}" become "{}".
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString().trim();
        } catch (Exception ex) {
        } finally {
            // The InputStreamReader is closed before the BufferedReader that wraps it. Each close
            // is attempted on its own, catching its own failure.
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reached only when opening or reading threw. The exception is dropped and the caller
        // treats null as no local rules.
        return null;
    }

    /**
     * 从公共配置中获取url映射规则
     *
     * @return
     */
    private static String getUrlMappingFromServer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29047, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        String urlMapping = null;
        // The configContent of the URL_Redirect category goes through the same
        // parseUrlMappingFromJson as the asset text.
        CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager.getMobileConfigModelByCategory("URL_Redirect");
        if (config != null) {
            urlMapping = config.configContent;
        }
        LogUtil.d("getMobileConfigUrlMapping :" + urlMapping);
        return urlMapping;
    }

    /**
     * 根据url中包含的keycode处理映射
     *
     * @param originUrl 原始URL
     * @param isServer  是否为服务端数据
     * @return 映射后的URL
     */
    private static String handleKeycodeUrl(String originUrl, boolean isServer) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originUrl, new Byte(isServer ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29040, new Class[]{String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        List<UrlMappingModel> mappingLists;
        // Takes the rules of the first keycode contained in the URL, from either the remote or the
        // local keycode map.
        if (isServer) {
            mappingLists = getKeycodeMappingLists(urlKeycodeMappingRemote, originUrl);
        } else {
            mappingLists = getKeycodeMappingLists(urlKeycodeMappingLocal, originUrl);
        }
        if (mappingLists != null && !mappingLists.isEmpty()) {
            long startTime = System.currentTimeMillis();
            for (UrlMappingModel mappingModel : mappingLists) {
                LogUtil.e(TAG, mappingModel.toString());
                // An empty app version ends the whole scan with null, even if later rules have no
                // beginVersion.
                String currentVersion = DeviceUtil.getAppVersion();
                String supportVersion = mappingModel.getBeginVersion();
                if (StringUtil.isEmpty(currentVersion)) {
                    return null;
                }
                // A rule applies when it has no beginVersion or when
                // Utils.compareVersion(beginVersion, appVersion) returns zero or below; otherwise
                // the next rule is tried.
                if (StringUtil.isEmpty(supportVersion) || Utils.compareVersion(supportVersion, currentVersion) <= 0) {
                    if (isUrlMatching(originUrl, mappingModel.getPattern())) {
                        // Pattern and template go to String.replaceAll, so the template may use $n
                        // group references, and every match in the URL is replaced.
                        String mappingUrl = originUrl.replaceAll(mappingModel.getPattern(), mappingModel.getTemplate());
                        // Flag 2 is Base64.NO_WRAP, which gives a single line without newlines;
                        // getBytes uses the default charset.
                        String urlSuffix = Base64.encodeToString(originUrl.getBytes(), 2);
                        StringBuilder sb = new StringBuilder();
                        sb.append(mappingUrl);
                        sb.append("&cmapping_origin_url=");
                        // With urlEncodeOriginUrl set, the Base64 characters +, / and = are
                        // percent-encoded; for example, "a+b=" becomes "a%2Bb%3D".
                        sb.append(mappingModel.isUrlEncodeOriginUrl() ? URLEncoder.encode(urlSuffix) : urlSuffix);
                        String mappingUrl2 = sb.toString();
                        LogUtil.e(TAG, "handleKeycodeUrl mappingUrl:" + mappingUrl2);
                        // Cached under the original URL, so the next getMappingUrl call for it
                        // returns this result directly.
                        handledUrlMap.put(originUrl, mappingUrl2);
                        long endTime = System.currentTimeMillis();
                        // The measured time runs from before the first rule to this match,
                        // including version checks and the logging of skipped rules.
                        metricPatternTime(endTime - startTime, originUrl, mappingUrl2, mappingModel.getPattern());
                        return mappingUrl2;
                    }
                    LogUtil.e(TAG, "handleKeycodeUrl pattern not match!\noriginal url:" + originUrl + "\npattern:" + mappingModel.getPattern());
                } else {
                    LogUtil.e(TAG, "handleKeycodeUrl supportVersion is beyond currentVersion");
                }
            }
        }
        return null;
    }

    /**
     * 处理新的url映射
     *
     * @param mapGroup  url映射规则分组
     * @param originUrl 原始URL
     * @param isServer  是否为服务端数据
     * @return 映射后的URL
     */
    private static String handleNewUrl(@NonNull String mapGroup, @NonNull String originUrl, boolean isServer) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mapGroup, originUrl, new Byte(isServer ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29038, new Class[]{String.class, String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }

        List<UrlMappingModel> urlMappingModels;
        if (isServer) {
            // Rules come from the group named by the URL's mapping_group value.
            urlMappingModels = urlMappingRemote.get(mapGroup);
        } else {
            urlMappingModels = urlMappingLocal.get(mapGroup);
        }
        if (urlMappingModels != null && !urlMappingModels.isEmpty()) {
            long startTime = System.currentTimeMillis();
            for (UrlMappingModel mappingModel : urlMappingModels) {
                LogUtil.e(TAG, mappingModel.toString());
                String currentVersion = DeviceUtil.getAppVersion();
                String supportVersion = mappingModel.getBeginVersion();
                if (StringUtil.isEmpty(currentVersion)) {
                    return null;
                }
                if (StringUtil.isEmpty(supportVersion) || Utils.compareVersion(supportVersion, currentVersion) <= 0) {
                    if (isUrlMatching(originUrl, mappingModel.getPattern())) {
                        String str = originUrl;
                        // The mapping_group parameter is stripped before the rule's replacement,
                        // so patterns and templates see the URL without it; for example,
                        // p?a=1&mapping_group=g1 first becomes p?a=1.
                        String mappingUrl = str.replaceAll("&mapping_group=" + mapGroup, "").replaceAll(mappingModel.getPattern(), mappingModel.getTemplate());
                        // Unlike the mapped part, the Base64 suffix encodes the URL as received,
                        // mapping_group included.
                        String urlSuffix = Base64.encodeToString(str.getBytes(), 2);
                        StringBuilder sb = new StringBuilder();
                        sb.append(mappingUrl);
                        sb.append("&cmapping_origin_url=");
                        sb.append(mappingModel.isUrlEncodeOriginUrl() ? URLEncoder.encode(urlSuffix) : urlSuffix);
                        String mappingUrl2 = sb.toString();
                        LogUtil.e(TAG, "mappingUrl:" + mappingUrl2);
                        handledUrlMap.put(str, mappingUrl2);
                        long endTime = System.currentTimeMillis();
                        metricPatternTime(endTime - startTime, str, mappingUrl2, mappingModel.getPattern());
                        return mappingUrl2;
                    }
                    LogUtil.e(TAG, "pattern not match!\noriginal url:" + originUrl + "\npattern:" + mappingModel.getPattern());
                } else {
                    LogUtil.e(TAG, "supportVersion is beyond currentVersion");
                }
            }
        }
        return null;
    }

    /**
     * 处理旧的url映射
     *
     * @param originUrl 原始url
     * @param isServer  是否为服务端的规则
     * @return 映射后的URL
     */
    private static String handleOldH5Url(@NonNull String originUrl, boolean isServer) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originUrl, new Byte(isServer ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29037, new Class[]{String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }

        List<UrlMappingModel> urlMappingModels;
        if (isServer) {
            // The oldH5 rules are looked up by their fixed key, and no beginVersion check is made
            // in this handler.
            urlMappingModels = urlMappingRemote.get(OLD_URL);
        } else {
            urlMappingModels = urlMappingLocal.get(OLD_URL);
        }
        if (urlMappingModels != null && !urlMappingModels.isEmpty()) {
            long startTime = System.currentTimeMillis();
            for (UrlMappingModel mappingModel : urlMappingModels) {
                // Rules are tried in order and the first match returns. isNewRule chooses between
                // a regex match and a plain substring check.
                if (mappingModel.isNewRule() && isUrlMatching(originUrl, mappingModel.getPattern())) {
                    String mappingUrl = originUrl.replaceAll(mappingModel.getPattern(), mappingModel.getTemplate());
                    // Here the mapped URL, not the original, is Base64-encoded and becomes the url
                    // parameter of the fixed h5 scheme URL, followed by type=5.
                    String urlSuffix = Base64.encodeToString(mappingUrl.getBytes(), 2);
                    StringBuilder sb = new StringBuilder();
                    sb.append("ctrip://wireless/h5?url=");
                    sb.append(mappingModel.isUrlEncodeOriginUrl() ? URLEncoder.encode(urlSuffix) : urlSuffix);
                    sb.append("&type=5");
                    String mappingUrl2 = sb.toString();
                    handledUrlMap.put(originUrl, mappingUrl2);
                    long endTime = System.currentTimeMillis();
                    metricPatternTime(endTime - startTime, originUrl, mappingUrl2, mappingModel.getPattern());
                    return mappingUrl2;
                } else if (!mappingModel.isNewRule() && originUrl.contains(mappingModel.getPattern())) {
                    // The template is used whole, with the original URL's Base64 appended as
                    // cmapping_origin_url. This form never URL-encodes the Base64, whatever
                    // urlEncodeOriginUrl says.
                    String mappingUrl3 = String.format("%s&cmapping_origin_url=%s", new Object[]{mappingModel.getTemplate(), Base64.encodeToString(originUrl.getBytes(), 2)});
                    handledUrlMap.put(originUrl, mappingUrl3);
                    long endTime2 = System.currentTimeMillis();
                    metricPatternTime(endTime2 - startTime, originUrl, mappingUrl3, mappingModel.getPattern());
                    return mappingUrl3;
                }
            }
        }
        return null;
    }


    private static String handleUrlMapping(@NonNull String mapGroup, @NonNull String originUrl) {
        // z records whether the second, local lookup matched; a remote success sets isMatch
        // directly.
        boolean z = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mapGroup, originUrl}, null, changeQuickRedirect, true, 29035, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (OLD_URL.equals(mapGroup)) {
            LogUtil.e(TAG, "handle oldH5");
            String mappingUrl = handleOldH5Url(originUrl, true);
            if (mappingUrl != null) {
                isMatch = true;
                return mappingUrl;
            }
            // Returns null when no oldH5 rule matches, and getMappingUrl passes that null on to
            // its caller.
            String mappingUrl2 = handleOldH5Url(originUrl, false);
            if (mappingUrl2 != null) {
                z = true;
            }
            isMatch = z;
            return mappingUrl2;
        } else {
            LogUtil.e(TAG, "handle " + mapGroup);
            if (StringUtil.isEmpty(mapGroup)) {
                // The keycode path runs only when some keycode, remote or local, is a substring of
                // the URL.
                if (isUrlContainsKeyCode(urlKeycodeMappingRemote.keySet(), originUrl) || isUrlContainsKeyCode(urlKeycodeMappingLocal.keySet(), originUrl)) {
                    String mappingUrl3 = handleKeycodeUrl(originUrl, true);
                    if (mappingUrl3 != null) {
                        isMatch = true;
                        return mappingUrl3;
                    }
                    // Local keycode rules are checked even when only a remote keycode matched the
                    // URL, and the reverse also holds.
                    String mappingUrl4 = handleKeycodeUrl(originUrl, false);
                    if (mappingUrl4 != null) {
                        z = true;
                    }
                    isMatch = z;
                    return mappingUrl4;
                } else {
                    // With no group and no keycode, URLDispatcherH5ToCRN decides the result. This
                    // is the only path that returns the source URL itself when nothing maps, and
                    // nothing here writes it to handledUrlMap.
                    String toUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(originUrl);
                    if (toUrl != null) {
                        z = true;
                    }
                    isMatch = z;
                    return !StringUtil.isEmpty(toUrl) ? toUrl : originUrl;
                }
            } else {
                // Yields null for a named group that is absent from both rule maps, and also when
                // all of the group's rules fail to match.
                String mappingUrl5 = handleNewUrl(mapGroup, originUrl, true);
                if (mappingUrl5 != null) {
                    isMatch = true;
                    return mappingUrl5;
                }
                String mappingUrl6 = handleNewUrl(mapGroup, originUrl, false);
                if (mappingUrl6 != null) {
                    z = true;
                }
                isMatch = z;
                return mappingUrl6;
            }
        }
    }

    private static boolean isUrlContainsKeyCode(Set<String> keyCodeList, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyCodeList, url}, null, changeQuickRedirect, true, 29036, new Class[]{Set.class, String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (keyCodeList == null || keyCodeList.size() == 0 || StringUtil.emptyOrNull(url)) {
            return false;
        } else {
            // Plain substring test, no regex: keycode abc matches any URL that contains abc, such
            // as x?k=abcd.
            for (String keycode : keyCodeList) {
                if (url.contains(keycode)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 判断URL是否包含正则
     *
     * @param originUrl 原url
     * @param pattern   正则规则
     * @return true:包含
     * false:否
     */
    private static boolean isUrlMatching(String originUrl, String pattern) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originUrl, pattern}, null, changeQuickRedirect, true, 29041, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        //原url或者转化规则为空
        if (StringUtil.isEmpty(originUrl) || StringUtil.isEmpty(pattern)) {
            return false;
        }
        // The pattern is compiled on every call, and find() accepts a match anywhere in the URL,
        // not only the whole string. An invalid pattern throws PatternSyntaxException, which
        // nothing in this class catches.
        Pattern patternModel = Pattern.compile(pattern);
        Matcher matcher = patternModel.matcher(originUrl);
        return matcher.find();
    }

    /**
     * 时间监控
     *
     * @param costTime  耗时
     * @param originUrl 原始h5 url
     * @param targetUrl 目标crn url
     * @param pattern   matching
     */
    private static void metricPatternTime(long costTime, String originUrl, String targetUrl, String pattern) {
        if (PatchProxy.proxy(new Object[]{new Long(costTime), originUrl, targetUrl, pattern}, null, changeQuickRedirect, true, 29033, new Class[]{Long.TYPE, String.class, String.class, String.class}).isSupported) {
            return;
        }
        // h5Url and toCRNUrl hold the original and mapped URLs. The metric value is the same time
        // as a float in seconds; for example, 250 ms gives 0.25.
        Map<String, String> data = new HashMap<>();
        data.put("costTime", getCostStr(costTime));
        data.put("h5Url", originUrl);
        data.put("toCRNUrl", targetUrl);
        data.put("pattern", pattern);
        UBTLogUtil.logMetric("o_common_urlredierect", Float.valueOf(((float) costTime) / 1000.0f), data);
    }

    /**
     * 全部耗时埋点
     *
     * @param costTime 总耗时
     * @param success  是否匹配到映射目标
     */
    private static void metricTotalTime(long costTime, boolean success) {
        if (PatchProxy.proxy(new Object[]{new Long(costTime), new Byte(success ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 29032, new Class[]{Long.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("costTime", getCostStr(costTime));
        // match is written as the string true or false.
        data.put("match", "" + success);
        UBTLogUtil.logMetric("o_common_urlredierect_totaltime", Float.valueOf(((float) costTime) / 1000.0f), data);
    }

    /**
     * 从url中解析 mapping_group 参数的值
     *
     * @param originUrl 原始url
     * @return 映射规则分组，没有该参数时返回null
     */
    private static String parseMappingGroup(@NonNull String originUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originUrl}, null, changeQuickRedirect, true, 29042, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String mapGroup = null;
        // Splits on both ? and &, so the path before ? is also a token. For example,
        // p?a=1&mapping_group=g1 gives p, a=1 and mapping_group=g1, and the group is g1.
        String[] queries = originUrl.split("[?&]");
        if (queries.length > 0) {
            int length = queries.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                String item = queries[i];
                // Only the first mapping_group parameter counts. Its value is taken raw, without
                // URL decoding, and mapping_group= with nothing after it gives an empty string.
                if (item.startsWith("mapping_group=")) {
                    mapGroup = item.substring(item.indexOf("=") + 1);
                    break;
                }
                i++;
            }
        }
        return mapGroup;
    }

    /**
     * 将json结构化为映射关系
     *
     * @param urlMapping Json字符串
     * @return 映射关系
     */
    private static Map<String, List<UrlMappingModel>> parseUrlMappingFromJson(String urlMapping) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{urlMapping}, null, changeQuickRedirect, true, 29046, new Class[]{String.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Empty input gives null; a parse failure gives the map built so far, which may be empty.
        if (StringUtil.isEmpty(urlMapping)) {
            return null;
        }
        Map<String, List<UrlMappingModel>> urlMappingMap = new HashMap<>();
        try {
            // Each top-level key becomes a group; its value is read back as text and parsed as a
            // UrlMappingModel array. Keys with empty values or empty arrays are skipped, and a
            // JSONException in any group stops the loop, keeping only the groups parsed before it.
            JSONObject jsonObject = JSON.parseObject(urlMapping);
            Set<String> keys = jsonObject.keySet();
            if (keys.size() > 0) {
                for (String key : keys) {
                    String value = jsonObject.getString(key);
                    if (!StringUtil.isEmpty(value)) {
                        List<UrlMappingModel> models = JSON.parseArray(value, UrlMappingModel.class);
                        if (models != null && !models.isEmpty()) {
                            urlMappingMap.put(key, models);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urlMappingMap;
    }

    /**
     * url映射模型
     */
    public static class UrlMappingModel {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * A regex for the new-group, keycode and isNewRule oldH5 handlers, but a plain substring
         * for oldH5 rules with isNewRule false.
         */
        public String pattern;
        /**
         * Regex replacement string, or, for non-regex oldH5 rules, the complete result URL before
         * the origin suffix.
         */
        public String template;
        //oldH5分组中：为true时按正则替换，结果经base64包裹成 ctrip://wireless/h5?url={base64}&type=5；
        //为false时url包含pattern即使用template
        public boolean isNewRule;
        /**
         * Minimum app version passed to Utils.compareVersion; empty means no limit. handleOldH5Url
         * does not read it.
         */
        public String beginVersion;
        public String keycode;//唯一关键词标记
        /**
         * When true, the Base64 origin suffix is URL-encoded; only the regex-based rule forms read
         * this flag.
         */
        public boolean urlEncodeOriginUrl;

        /**
         * Private no-argument constructor; here, instances come only from JSON.parseArray.
         */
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

        @Override
        public String toString() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29049, new Class[0]);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
            // Used only for debug logging of each rule that is tried; urlEncodeOriginUrl is not
            // included.
            return "UrlMappingModel{pattern='" + pattern + '\'' +
                    ", template='" + template + '\'' +
                    ", isNewRule=" + isNewRule +
                    ", beginVersion='" + beginVersion + '\'' +
                    ", keycode='" + keycode + '\'' +
                    '}';
        }
    }
}
