/*
 * Decides whether a page in the hybrid web container may call native bridge APIs, based on a
 * remote config fetched under the category H5APIPermissionConfig. getH5APIPermissionConfigs parses
 * that JSON into a host-to-path-to-API-names map and a list of blacklisted hosts, and sets the
 * tri-state enable flag. getHostConfig triggers that load while enable is still null.
 * urlHasPermission answers per page (the path is present in its host's config, or the host is
 * blacklisted), and callH5APIHasPermission answers per call (the host is blacklisted, or the
 * method is listed for the exact path). All state lives in the single instance from getInstance
 * and is only ever added to, never cleared.
 */
package ctrip.android.view.h5v2;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动为url和bridge绑定对应关系
 */
public class H5APIPermissionManager {
    /**
     * Every PatchProxy.proxy check at the top of a method below consults this field; when the
     * returned result reports isSupported, that result is returned and the method's own body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps each host name to a map from URL path to allowed API names. It is filled only by
     * getH5APIPermissionConfigs, and a later load replaces the entry for the same host through
     * put.
     */
    private Map<String, Map<String, List<String>>> mcdConfigModel = new HashMap<>();
    /**
     * Tri-state flag: null means no load has set it yet, which is what getHostConfig checks before
     * loading. False turns checking off, and true turns it on. It is set before items are parsed,
     * so it can stay true even if parsing stops part way on an exception.
     */
    private Boolean enable = null;
    /**
     * Host names from the config's blackList array. Both permission checks treat a URL whose host
     * is in this list as permitted. Entries are only appended, never removed.
     */
    private List<String> blackHostList = new ArrayList<>();
    private static final String tag = "H5APIPermissionManager";

    public static H5APIPermissionManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29499, new Class[0]);
        if (result.isSupported) {
            return (H5APIPermissionManager) result.result;
        }
        return H5APIPermissionManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when this nested class is first initialized, which
     * normally happens on the first getInstance call.
     */
    public static class H5APIPermissionManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static H5APIPermissionManager INSTANCE = new H5APIPermissionManager();

        private H5APIPermissionManagerHolder() {}
    }

    /**
     * Reads the remote config and fills enable, mcdConfigModel and blackHostList. Any exception is
     * printed and swallowed, and whatever was stored before the exception stays in place.
     */
    private void getH5APIPermissionConfigs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29504, new Class[0]).isSupported) {
            return;
        }
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("H5APIPermissionConfig");
            if (model != null) {
                JSONObject jsonObject = model.configJSON();
                if (jsonObject != null) {
                    // The raw config JSON is traced before enable is checked, so it is logged even
                    // when the feature is off.
                    logUBT("app_url_HasH5ApiPermission_config", jsonObject.toString());
                    // A missing enable key reads as false. The method then returns without
                    // touching the maps, so content from earlier loads stays.
                    enable = jsonObject.optBoolean("enable", false);
                    if (!enable)
                        return;
                    // getJSONArray throws when items is absent or not an array; the catch below
                    // then ends the whole load, so blackList is not read either.
                    JSONArray jsonItems = jsonObject.getJSONArray("items");
                    if (jsonItems != null || jsonItems.length() > 0) {
                        for (int i = 0; i < jsonItems.length(); i++) {
                            JSONObject host = jsonItems.getJSONObject(i);
                            if (host != null) {
                                // A host entry with an empty host name is parsed but not stored.
                                // getJSONObject throws if paths is missing, which ends the load at
                                // this entry.
                                String hostKey = host.optString("host", "");
                                JSONObject paths = host.getJSONObject("paths");
                                Map<String, List<String>> pathsMap = parsePathsMap(paths);
                                if (!TextUtils.isEmpty(hostKey)) {
                                    mcdConfigModel.put(hostKey, pathsMap);
                                }
                            }
                        }
                    }
                    // Entries are compared for exact string equality with Uri.getHost(), which has
                    // no scheme or port, so an entry containing either never matches.
                    JSONArray blackListItems = jsonObject.getJSONArray("blackList");
                    if (blackListItems != null || blackListItems.length() > 0) {
                        for (int j = 0; j < blackListItems.length(); j++) {
                            String blackhost = blackListItems.getString(j);
                            if (!TextUtils.isEmpty(blackhost)) {
                                blackHostList.add(blackhost);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns {path: [api, ...]} into a map. Empty path keys and empty API strings are dropped, and
     * a path whose array is empty still maps to an empty list. If a value is not an array,
     * getJSONArray throws and the entries read so far are returned. Example: {"/a": ["share", ""],
     * "": ["x"]} gives {"/a": [share]}.
     */
    private Map<String, List<String>> parsePathsMap(JSONObject paths) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paths}, this, changeQuickRedirect, false, 29505, new Class[]{JSONObject.class});
        if (result.isSupported) {
            return (Map<String, List<String>>) result.result;
        }
        Map<String, List<String>> pathsMap = new HashMap<>();
        if (paths == null) {
            return pathsMap;
        }
        try {
            Iterator<String> pathIterator = paths.keys();
            while (pathIterator.hasNext()) {
                String path = pathIterator.next();
                if (!TextUtils.isEmpty(path)) {
                    JSONArray apis = paths.getJSONArray(path);
                    List<String> apiList = new ArrayList<>();
                    if (apis != null && apis.length() > 0) {
                        for (int k = 0; k < apis.length(); k++) {
                            String api = apis.optString(k, "");
                            if (!TextUtils.isEmpty(api)) {
                                apiList.add(api);
                            }
                        }
                    }
                    pathsMap.put(path, apiList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pathsMap;
    }

    /**
     * 降级开关
     *
     * @return true 不需要权限验证，全部有权限
     * false 需要权限验证
     */
    public boolean apiPermissionIsDisable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29500, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // null (not yet loaded) counts the same as false, so this reports the check as disabled
        // until a load sets enable to true.
        if (enable == null || !enable) {
            return true;
        }
        return false;
    }

    /**
     * Per-call check that does not consult apiPermissionIsDisable. Example: the config maps host h
     * with path /a/b to [share]. A URL on h with path /a/b allows share but not pay, while path
     * /a/b/ gives false because paths must match exactly. With the config disabled or absent, only
     * a blacklisted host passes.
     */
    public boolean callH5APIHasPermission(String url, String method) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, method}, this, changeQuickRedirect, false, 29502, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Called before the blacklist check because it performs the first config load when enable
        // is still null; without it blackHostList could still be empty here.
        Map<String, List<String>> pathsMap = getHostConfig(url);
        if (urlHostIsInBlackList(url)) {
            return true;
        }
        if (pathsMap == null || pathsMap.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Query and fragment are not part of getPath, so they do not affect the lookup.
        String path = uri.getPath();
        List<String> apis = pathsMap.get(path);
        if (apis != null) {
            if (apis.contains(method)) {
                return true;
            }
        }
        return false;
    }

    private boolean urlHostIsInBlackList(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29507, new Class[]{String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Returns false for an empty URL, a URL without a host, or an empty blacklist. A parse
        // exception is printed and also yields false.
        boolean ret = false;
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return false;
            }
            String host = uri.getHost();
            if (blackHostList != null && blackHostList.size() > 0 && !TextUtils.isEmpty(host)) {
                ret = blackHostList.contains(host);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 根据Url的host获取对应的path权限配置
     */
    private Map<String, List<String>> getHostConfig(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29503, new Class[]{String.class});
        if (result.isSupported) {
            return (Map<String, List<String>>) result.result;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Lazy load that runs only while enable is null. If the load leaves enable null (no
            // config model or no JSON), it is tried again on the next call.
            if (enable == null) {
                getH5APIPermissionConfigs();
            }
            if (enable != null) {
                if (!enable || mcdConfigModel == null || mcdConfigModel.isEmpty()) {
                    return null;
                }
                try {
                    Uri uri = Uri.parse(url);
                    if (uri == null) {
                        return null;
                    }
                    String targetHost = uri.getHost();
                    String path = uri.getPath();
                    // A URL with no host or an empty path yields no config, so a URL that is only
                    // a host gets no permissions here.
                    if (TextUtils.isEmpty(targetHost) || TextUtils.isEmpty(path))
                        return null;
                    // Exact match of the getHost string against the configured keys; returns null
                    // when the host is not configured.
                    Map<String, List<String>> apisConfig = mcdConfigModel.get(targetHost);
                    return apisConfig;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 日志保存接口
     */
    private void logUBT(String key, String params) {
        if (PatchProxy.proxy(new Object[]{key, params}, this, changeQuickRedirect, false, 29506, new Class[]{String.class, String.class}).isSupported)
            return;
        Map<String, String> logMap = new HashMap<>();
        // The payload is wrapped under the key userData for the dev trace.
        logMap.put("userData", params);
        UBTLogUtil.logDevTrace(key, logMap);
    }

    /**
     * 判断当前url是否含有权限管理
     */
    public boolean urlHasPermission(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29501, new Class[]{String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Reloads the config on every call, unlike getHostConfig, which loads only while enable is
        // null. Each reload puts the hosts again and appends the blacklist entries again.
        getH5APIPermissionConfigs();
        //先判断灰度开关
        if (apiPermissionIsDisable())
            return true;
        // A page passes if its exact path is a key in its host's config, even with an empty API
        // list, or if its host is blacklisted. The blacklist is checked only when the path check
        // failed.
        boolean hasPermission = false;
        boolean hostInBlackList = false;
        try {
            String path = "";
            Map<String, List<String>> pathsConfig = getHostConfig(url);
            Uri uri = Uri.parse(url);
            if (pathsConfig != null && !pathsConfig.isEmpty() && !TextUtils.isEmpty(url)) {
                path = uri.getPath();
                if (pathsConfig.containsKey(path)) {
                    hasPermission = true;
                }
            }
            if (!hasPermission && blackHostList.size() > 0) {
                hostInBlackList = blackHostList.contains(uri.getHost());
            }
            Map<String, String> logMap = new HashMap<>();
            logMap.put("url", url);
            logMap.put("path", path);
            logMap.put("hasPermission", hasPermission ? "1" : "0");
            logMap.put("hostInBlackList", hostInBlackList ? "1" : "0");
            // -1 marks a null config (disabled, unknown host or empty path), which the trace keeps
            // apart from an empty one (0).
            logMap.put("pathsConfigSize", pathsConfig == null ? "-1" : String.valueOf(pathsConfig.size()));
            UBTLogUtil.logDevTrace("app_url_HasH5ApiPermission_config", logMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above leaves both flags false, so an error denies permission.
        if (!hasPermission && !hostInBlackList) {
            return false;
        }
        return true;
    }
}
