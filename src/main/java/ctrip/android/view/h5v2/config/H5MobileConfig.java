/*
 * Static accessors for web-container switches and URL lists stored in remote mobile-config
 * categories: "WebContainerConfig", "Hybrid_Load_Opt", "HybridUAConfig", "HybridWebviewConfig" and
 * "ThirdPartyWebLoadingConfig". Each public method first hands its arguments to PatchProxy.proxy
 * and returns a patch's result when isSupported is set. Only then does it fetch its category, read
 * one key from the category's JSON, and fall back to a fixed default when the category, the JSON
 * or the key is absent. List methods differ in how an entry matches: URL substring, host suffix,
 * exact host, or the structured rule of matchesUrlEntry. The class keeps no state beyond the patch
 * hook, and no call depends on another having run first.
 */
package ctrip.android.view.h5v2.config;

import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.StringUtil;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5MobileConfig {
    // Robust hotfix hook; a loaded patch may supply the result of each method
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Tests the URL by substring against "disablePreDownloadBlackList" in "WebContainerConfig".
     * The first contained entry returns true, and a missing category, JSON or list returns false.
     * The URL is not null-checked before contains, so callers must pass one.
     */
    public static boolean InDisablePreDownloadBlackList(String url) {
        Object[] args = new Object[]{url};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean matched = true;
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29554, new Class[]{String.class});
        // The patch result is unboxed directly, so a patch for this method has to return a
        // non-null Boolean.
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    JSONArray blackList = configJSON.optJSONArray("disablePreDownloadBlackList");
                    if (blackList != null && blackList.length() > 0) {
                        for(int i = 0; i < blackList.length(); ++i) {
                            String item = blackList.optString(i);
                            if (url.contains(item)) {
                                return matched;
                            }
                        }
                    }

                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Reads "disablePreDownload" from "WebContainerConfig". Pre-download stays enabled (false)
     * when the category or the key is absent.
     */
    public static boolean disablePreDownload() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean disabled = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, redirect, true, 29553, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    disabled = configJSON.optBoolean("disablePreDownload", false);
                }
            }

            return disabled;
        }
    }

    /**
     * Unlike disablePreDownload, the default here is true. Restore counts as disabled unless
     * "disableRestore" is set to false in "WebContainerConfig".
     */
    public static boolean disableRestore() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean disabled = true;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, redirect, true, 29552, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    disabled = configJSON.optBoolean("disableRestore", true);
                }
            }

            return disabled;
        }
    }

    /**
     * Returns the "SSRReg" string from "WebContainerConfig", or the built-in pattern whenever the
     * category, its JSON or the key is missing. The default has two capture groups around an HTML
     * comment of the form <!--SSR_T followed by 13 digits, _R and 4 digits. [\s\S] lets both
     * groups span line breaks. The pattern is returned as text and is not compiled here.
     */
    public static String getSSRReg() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[0];
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29551, paramTypes);
        String pattern;
        if (proxyResult.isSupported) {
            pattern = (String)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    String defaultPattern = "([\\s\\S]*)<!--SSR_T[0-9]{13}_R[0-9]{4}-->([\\s\\S]*)";
                    pattern = configJSON.optString("SSRReg", defaultPattern);
                    return pattern;
                }
            }

            // This is the same literal as defaultPattern above. The two must stay identical so
            // that a missing category and a missing key produce one pattern.
            pattern = "([\\s\\S]*)<!--SSR_T[0-9]{13}_R[0-9]{4}-->([\\s\\S]*)";
        }

        return pattern;
    }

    /**
     * Reads "delayTime" from "ThirdPartyWebLoadingConfig" as a double and falls back to 3.0 when
     * the category, JSON or key is absent. optDouble also returns the fallback when the value
     * cannot be read as a number.
     */
    public static double getThirdPartydelayTime() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[0];
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29547, paramTypes);
        double delay;
        if (proxyResult.isSupported) {
            delay = (Double)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ThirdPartyWebLoadingConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    double defaultDelay = 3.0D;
                    delay = configJSON.optDouble("delayTime", defaultDelay);
                    return delay;
                }
            }

            delay = 3.0D;
        }

        return delay;
    }

    /**
     * Reads "AndroidEnable" from "Hybrid_Load_Opt". The one-argument optBoolean gives false for a
     * missing key, which matches the initial false used when the category is absent.
     */
    public static boolean isCheckBridgeNewVersion() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean enabled = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, redirect, true, 29548, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    enabled = configJSON.optBoolean("AndroidEnable");
                }
            }

            return enabled;
        }
    }

    /**
     * Reads "CloseLocalFileMap" from "Hybrid_Load_Opt" and returns false when the category or the
     * key is missing.
     */
    public static boolean isCloseLocalFileConfigMap() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean closed = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, redirect, true, 29549, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    closed = configJSON.optBoolean("CloseLocalFileMap", false);
                }
            }

            return closed;
        }
    }

    /**
     * Decides whether the URL's host ends with any entry of "friendlyWhiteList" in
     * "HybridUAConfig". The host is computed before the config is read, so a URL without a
     * parsable host returns false without a lookup.
     */
    public static boolean isFriendlyHost(String url) {
        Object[] args = new Object[]{url};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29560, new Class[]{String.class});
        boolean friendly;
        if (proxyResult.isSupported) {
            friendly = (Boolean)proxyResult.result;
        } else {
            String path;
            // Only the part before the first ? is kept, so query values cannot affect host
            // parsing.
            if (url.contains("?")) {
                path = url.substring(0, url.indexOf("?"));
            } else {
                path = url;
            }

            path = path.replaceAll("[^@.:\\-\\/(a-zA-Z0-9)]", "/").toLowerCase();
            Uri uri = Uri.parse(path);
            String host = uri.getHost();
            if (StringUtil.isEmpty(host)) {
                return false;
            }

            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("HybridUAConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    JSONArray whiteList = configJSON.optJSONArray("friendlyWhiteList");
                    if (whiteList != null && whiteList.length() > 0) {
                        for(int i = 0; i < whiteList.length(); ++i) {
                            String item = whiteList.optString(i);
                            // This is a plain suffix test with no dot boundary, so entry
                            // "example.com" matches the hosts "m.example.com" and "myexample.com"
                            // alike.
                            if (host.endsWith(item)) {
                                return true;
                            }
                        }
                    }

                    return false;
                }
            }

            friendly = false;
        }

        return friendly;
    }

    /**
     * Returns true when the URL contains any entry of "blackList" in "WebContainerConfig". The
     * first match ends the loop, and a missing or empty list gives false.
     */
    public static boolean isInWebV2BlackList(String url) {
        Object[] args = new Object[]{url};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29555, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    JSONArray blackList = configJSON.optJSONArray("blackList");
                    if (blackList != null && blackList.length() > 0) {
                        for(int i = 0; i < blackList.length(); ++i) {
                            String item = blackList.optString(i);
                            if (url.contains(item)) {
                                return true;
                            }
                        }
                    }

                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Applies the same substring rule as isInWebV2BlackList, against "restartWhiteList" in
     * "WebContainerConfig".
     */
    public static boolean isInWebV2RestartWhiteList(String url) {
        Object[] args = new Object[]{url};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29556, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    JSONArray whiteList = configJSON.optJSONArray("restartWhiteList");
                    if (whiteList != null && whiteList.length() > 0) {
                        for(int i = 0; i < whiteList.length(); ++i) {
                            String item = whiteList.optString(i);
                            if (url.contains(item)) {
                                return true;
                            }
                        }
                    }

                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Applies the same substring rule against "whiteList" of "WebContainerConfig".
     * "ThirdPartyWebLoadingConfig" has a separate "whiteList", which isThirdPartyShowLoading
     * reads.
     */
    public static boolean isInWebV2WhiteList(String url) {
        Object[] args = new Object[]{url};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29557, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    JSONArray whiteList = configJSON.optJSONArray("whiteList");
                    if (whiteList != null && whiteList.length() > 0) {
                        for(int i = 0; i < whiteList.length(); ++i) {
                            String item = whiteList.optString(i);
                            if (url.contains(item)) {
                                return true;
                            }
                        }
                    }

                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Reads "OpenPDFWrap" from "Hybrid_Load_Opt". Unlike the other switches of that category, it
     * defaults to true.
     */
    public static boolean isOpenPDFWrap() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean open = true;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, redirect, true, 29545, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    open = configJSON.optBoolean("OpenPDFWrap", true);
                }
            }

            return open;
        }
    }

    /**
     * Returns the "forceUpgrade" flag of "WebContainerConfig", or false when the category or the
     * key is absent.
     */
    public static boolean isOpenV2() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean open = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, redirect, true, 29550, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    open = configJSON.optBoolean("forceUpgrade", false);
                }
            }

            return open;
        }
    }

    /**
     * Compares the URL's host, taken through java.net.URL, for exact, case-sensitive equality with
     * each entry of "permissionWhiteList" in "HybridWebviewConfig". Subdomains do not match: host
     * "m.example.com" matches only an entry "m.example.com".
     */
    public static boolean isPermissionWhiteList(String url) {
        Object[] args = new Object[]{url};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29544, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("HybridWebviewConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    JSONArray whiteList = configJSON.optJSONArray("permissionWhiteList");
                    if (whiteList != null && whiteList.length() > 0) {
                        for(int i = 0; i < whiteList.length(); ++i) {
                            try {
                                // A malformed URL throws here on each iteration. The exception is
                                // printed and the loop goes on, so the method ends with false.
                                String host = (new URL(url)).getHost();
                                String item = whiteList.optString(i);
                                if (host.equals(item)) {
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Checks "sdcardWhiteList" of "HybridWebviewConfig" through matchesUrlEntry, which reads
     * schemes, hosts, ports and paths rather than plain substrings. An empty URL returns false
     * before the JSON is read. An exception from one entry is printed, and the next entry is still
     * tried.
     */
    public static boolean isSDCardWhiteList(String url) {
        Object[] args = new Object[]{url};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29543, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("HybridWebviewConfig");
            if (configModel != null && StringUtil.isNotEmpty(url)) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    JSONArray whiteList = configJSON.optJSONArray("sdcardWhiteList");
                    if (whiteList != null && whiteList.length() > 0) {
                        for(int i = 0; i < whiteList.length(); ++i) {
                            try {
                                String item = whiteList.optString(i);
                                if (matchesUrlEntry(url, item)) {
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    return false;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Matches one whitelist entry against the URL. An entry may carry a scheme, compared without
     * regard to case, followed by a host, an optional :port and a path. Only the entry's host part
     * is lowercased, so paths compare case-sensitively. A bare host such as "example.com" matches
     * its subdomains. Otherwise, the URL's host, port and encoded path are joined, and the result
     * must start with the entry at a boundary.
     */
    private static boolean matchesUrlEntry(String url, String item) {
        if (StringUtil.isEmpty(item)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (StringUtil.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        String entry = item;
        int schemeEnd = entry.indexOf("://");
        if (schemeEnd >= 0) {
            if (!entry.substring(0, schemeEnd).equalsIgnoreCase(uri.getScheme())) {
                return false;
            }
            entry = entry.substring(schemeEnd + 3);
        }
        // hostEnd is the index of the first / : ? or # in the entry, or the entry length when
        // there is none. For example, "M.Example.com:8080/a" gives 13 and becomes
        // "m.example.com:8080/a".
        int hostEnd = entry.length();
        for (int i = 0; i < entry.length(); ++i) {
            char c = entry.charAt(i);
            if (c == '/' || c == ':' || c == '?' || c == '#') {
                hostEnd = i;
                break;
            }
        }
        entry = entry.substring(0, hostEnd).toLowerCase() + entry.substring(hostEnd);
        // The subdomain rule applies only to an entry with no path or port. "example.com" matches
        // host "m.example.com" because of the leading dot, but not "badexample.com". The bare host
        // "example.com" also misses here and falls through to the prefix test.
        if (entry.indexOf('/') < 0 && entry.indexOf(':') < 0 && host.endsWith("." + entry)) {
            return true;
        }
        String path = uri.getEncodedPath();
        String target = host + (uri.getPort() != -1 ? ":" + uri.getPort() : "") + (path == null ? "" : path);
        if (!target.startsWith(entry)) {
            return false;
        }
        // An exact match, or an entry ending in /, needs no boundary check.
        if (target.length() == entry.length() || entry.endsWith("/")) {
            return true;
        }
        // Otherwise the next target character must end the entry cleanly. A / or : after it
        // accepts, as with "m.example.com" against "m.example.com/a". "m.example.com" against host
        // "m.example.community" rejects, since the next character is m and the entry has no path.
        // An entry with a path, such as "m.example.com/a", also accepts "/ab", because hostEnd
        // lies before the entry's end.
        char next = target.charAt(entry.length());
        return next == '/' || next == ':' || (hostEnd < entry.length() && entry.indexOf('/') >= 0);
    }

    /**
     * Returns false, meaning no loading indicator, when the URL contains or equals an entry of
     * "whiteList" in "ThirdPartyWebLoadingConfig". Otherwise it returns true, including when the
     * category, JSON or list is missing.
     */
    public static boolean isThirdPartyShowLoading(String url) {
        Object[] args = new Object[]{url};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean showLoading = true;
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29546, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ThirdPartyWebLoadingConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    JSONArray whiteList = configJSON.optJSONArray("whiteList");
                    if (whiteList != null && whiteList.length() > 0) {
                        for(int i = 0; i < whiteList.length(); ++i) {
                            String item = whiteList.optString(i);
                            if (url.contains(item) || url.equals(item)) {
                                showLoading = false;
                                return showLoading;
                            }
                        }
                    }

                    return showLoading;
                }
            }

            return showLoading;
        }
    }

    /**
     * Reads "openResourceProxy" from "WebContainerConfig" and returns false when the category or
     * the key is absent.
     */
    public static boolean openResourceProxyForH5PreLoad() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean open = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, redirect, true, 29559, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    open = configJSON.optBoolean("openResourceProxy", false);
                }
            }

            return open;
        }
    }

    /**
     * Reads "userNewLifecycle" from "WebContainerConfig". The result is false when the category,
     * the JSON or the key is absent.
     */
    public static boolean userNewLifecycle() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[0];
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, redirect, true, 29558, paramTypes);
        boolean enabled;
        if (proxyResult.isSupported) {
            enabled = (Boolean)proxyResult.result;
        } else {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
            if (configModel != null) {
                JSONObject configJSON = configModel.configJSON();
                if (configJSON != null) {
                    enabled = configJSON.optBoolean("userNewLifecycle", false);
                    return enabled;
                }
            }

            enabled = false;
        }

        return enabled;
    }
}
