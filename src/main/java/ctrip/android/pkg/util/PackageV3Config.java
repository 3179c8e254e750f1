/*
 * Reads switches for package download, install, copy, share-work and compression from remote
 * mobile config categories. Each method looks up a category through CtripMobileConfigManager and
 * reads one key from its JSON, with a fixed fallback when the category, the JSON or the key is
 * missing. Some methods cache the first resolved value in a static field or map, so later config
 * changes go unseen for the rest of the class's lifetime; the others reread the config on every
 * call. getZipTypeByModuleName combines isEnableCTZ and getCTZList to choose between 7z and zstd
 * archives, and shouldUseShareWorkForProudct wraps isEnableShareWork.
 */
package ctrip.android.pkg.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageV3Config {

    /**
     * Archive type names returned by getZipTypeByModuleName; 7z is the fallback for every case
     * except an rn_ module outside the ctz blacklist.
     */
    private static final String KEY_7z = "7z";
    private static final String KEY_zstd = "zstd";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A mutable public list of module names, filled by an instance initializer of an anonymous
     * ArrayList subclass.
     */
    public static List<String> whiteList = new ArrayList<String>() {{
        add("rn_test");
        add("rn_test2");
        add("rn_ttd");
        add("rn_ttd_act");
        add("rn_message");
        add("rn_tour_tangram");
        add("rn_flight_budget_fare");
        add("rn_destination_poi");
        add("rn_search");
        add("rn_schedule_card");
        add("rn_bnb");
    }};

    /**
     * isEnableShareWork stores its result here under KEY_SHARE_WORK alone, so one cached flag
     * answers for every product that is not blacklisted.
     */
    public static volatile Map<String, Boolean> chcheStatus = new HashMap<>();
    /**
     * Raw set of blacklisted product names. Each uncached isEnableShareWork call adds the config's
     * blackList to it, and this class never removes entries.
     */
    public static Set shareWorkBlack = new HashSet<>();
    public static String KEY_SHARE_WORK = "shareWorkKey";

    /**
     * Per-product cache for enableShareWorkMerge, keyed by productName.
     */
    public static volatile Map<String, Boolean> chcheStatusForWorkMerge = new HashMap<>();

    /**
     * Null means not yet resolved; after the first enableVeryHighSyncDownload call it holds true
     * or false for good.
     */
    private static Boolean enableVeryHighSync = null;
    public static boolean enableDirectlyUsePkg() {
        // If the Robust redirect is installed and reports the call as supported, its result is
        // returned and the config lookup is skipped. The same guard opens every method in this
        // class.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25144, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // This flag is reread on every call, so a config change takes effect on the next call;
        // false when the category or JSON is missing.
        boolean def = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageDownloadQueueStrategy");
        if(configModel!=null){
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                // optBoolean falls back to def when the key is absent or cannot be read as a
                // boolean; the strings true and false are coerced.
                return configJson.optBoolean("enableDirectlyUsePkg", def);
            }
        }
        return def;
    }
    /**
     * Reads the key enableDownloadToTmp, which differs from the method name, from the same
     * queue-strategy category.
     */
    public static boolean enableDownloadTmp() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25145, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean def = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageDownloadQueueStrategy");
        if(configModel!=null){
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                return configJson.optBoolean("enableDownloadToTmp", def);
            }
        }
        return def;
    }

    /**
     * Reads from the RecommendAndPVPreDownloadCount category, which it shares with
     * enablePersonRecommendDownload, on every call without caching.
     */
    public static boolean enablePVPersonRecommendDownload() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25148, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean def = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("RecommendAndPVPreDownloadCount");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                return configJson.optBoolean("enablePVPersonRecommend", def);
            }
        }
        return def;
    }

    /**
     * Tri-state caches: null means unresolved, and once set to true or false, their methods no
     * longer consult the config.
     */
    private static Boolean enableV4Install = null;
    private static Boolean enableReportLastDownload = null;
    private static Boolean enablePackageDbManager = null;
    private static Boolean enableIgnoreRNRes = null;

    public static boolean enablePackageDbManager() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25138, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The config is consulted only while the cache is null.
        if (enablePackageDbManager == null) {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageDownloadDBStrategy");
            if (configModel != null) {
                JSONObject configJson = configModel.configJSON();
                if (configJson != null) {
                    enablePackageDbManager = configJson.optBoolean("enablePackageDbManager", false);
                }
            }
        }
        // A missing category or JSON is pinned to false here, so a config that arrives after the
        // first call is never read.
        if (enablePackageDbManager == null) {
            enablePackageDbManager = false;
        }
        return enablePackageDbManager;
    }

    public static boolean enablePersonRecommendDownload() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25147, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean def = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("RecommendAndPVPreDownloadCount");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                return configJson.optBoolean("enablePersonRecommend", def);
            }
        }
        return def;
    }

    /**
     * Synchronized, so concurrent first callers resolve enableIgnoreRNRes once; the lookup is
     * otherwise the same cache-once pattern as enablePackageDbManager.
     */
    public static synchronized boolean enableIgnoreResCopy() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25151, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (enableIgnoreRNRes == null) {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageDownloadCopyStrategy");
            if (configModel != null) {
                JSONObject configJson = configModel.configJSON();
                if (configJson != null) {
                    enableIgnoreRNRes = configJson.optBoolean("enableIgnoreRNRes", false);
                }
            }
        }
        if (enableIgnoreRNRes == null) {
            enableIgnoreRNRes = false;
        }
        return enableIgnoreRNRes;
    }

    /**
     * Reads enableV4Install from the PackageDownload category and caches it on the first call.
     */
    public static boolean enableV4Install() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25140, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (enableV4Install == null) {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("PackageDownload");
            if (configModel != null) {
                JSONObject configJson = configModel.configJSON();
                if (configJson != null) {
                    enableV4Install = configJson.optBoolean("enableV4Install", false);
                }
            }
        }
        if (enableV4Install == null) {
            enableV4Install = false;
        }
        return enableV4Install;
    }

    public static boolean enableVeryHighSyncDownload() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25139, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if(enableVeryHighSync == null){
            CtripMobileConfigManager.CtripMobileConfigModel configVeryHighSyncModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageDownloadQueueStrategy");
            if(configVeryHighSyncModel != null){
                JSONObject configJson = configVeryHighSyncModel.configJSON();
                if(configJson != null){
                    enableVeryHighSync = configJson.optBoolean("enableVeryHighSyncDownload", false);
                }
            }
        }
        if(enableVeryHighSync == null){
            // 兜底走老逻辑
            enableVeryHighSync = false;
        }
        // The field is non-null here because of the fallback just above, so the unboxing cannot
        // fail.
        return enableVeryHighSync.booleanValue();
    }


    /**
     * Uses the generic key enable inside ReportPkgLastDownload and caches the first answer.
     */
    public static boolean enableReportLastDownload() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25141, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (enableReportLastDownload == null) {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ReportPkgLastDownload");
            if (configModel != null) {
                JSONObject configJson = configModel.configJSON();
                if (configJson != null) {
                    enableReportLastDownload = configJson.optBoolean("enable", false);
                }
            }
        }
        if (enableReportLastDownload == null) {
            enableReportLastDownload = false;
        }
        return enableReportLastDownload;
    }

    public static boolean isNewDownload() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25142, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Unlike most flags here, this one defaults to true, so new download stays on unless the
        // queue-strategy JSON sets enable to false.
        boolean def = true;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageDownloadQueueStrategy");
        if(configModel!=null){
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                return configJson.optBoolean("enable", def);
            }
        }
        return def;
    }

    public static boolean useNewSave() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25146, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean def = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageDownloadQueueStrategy");
        if(configModel!=null){
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                return configJson.optBoolean("useNewSave", def);
            }
        }
        // Reread on every call; false unless useNewSave is true in the queue-strategy JSON.
        return 	def;
    }
    public static boolean isEnableHttps() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25143, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean def = false;
        // HTTPS is off by default and is read from the network-strategy category on every call.
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageDownloadNetworkStrategy");
        if (configModel  != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                return configJson.optBoolean("enableHttps", def);
            }
        }
        return def;

    }

    public static boolean isEnableDeleteWhenError() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25153, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The boxed default is unboxed when passed to optBoolean; it cannot be null here.
        Boolean def = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CleanWorkWhenError");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                return configJson.optBoolean("enable", def);
            }
        }
        return def;
    }

    public static boolean isEnableInstallWorkDirectly() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25152, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reread on every call from CTWebAppInstallWorkDirectly with the key enable, defaulting to
        // false.
        Boolean def = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTWebAppInstallWorkDirectly");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                return configJson.optBoolean("enable", def);
            }
        }
        return def;
    }

    public static synchronized boolean enableShareWorkMerge(String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 25150, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The answer does not depend on productName, yet each new name triggers its own config
        // read and cache entry. A null name also works as a key because HashMap accepts null.
        if (chcheStatusForWorkMerge != null && chcheStatusForWorkMerge.containsKey(productName)) {
            return chcheStatusForWorkMerge.get(productName);
        }
        // Merging defaults to true when the CTWebAppShareWork config is missing.
        Boolean def = true;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTWebAppShareWork");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                def = configJson.optBoolean("enableShareWorkMerge", def);
            }
        }
        // The result is cached even when it came from the default, so a config that arrives later
        // does not change it for this product.
        chcheStatusForWorkMerge.put(productName, def);
        return def;
    }

    public static synchronized boolean isEnableShareWork(String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 25149, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // An empty package name gives false without touching either cache.
        if (StringUtil.isEmpty(AppInfoConfig.getPackageName())) {
            return false;
        }
        // The blacklist is checked before the cache, so a product added to it stays rejected even
        // after the shared flag has been cached as true.
        if (shareWorkBlack !=null && shareWorkBlack.contains(productName)) {
            return false;
        }
        // One cached flag covers all non-blacklisted products.
        if (chcheStatus != null && chcheStatus.containsKey(KEY_SHARE_WORK)) {
            return chcheStatus.get(KEY_SHARE_WORK);
        }

        Boolean def = true;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTWebAppShareWork");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                def = configJson.optBoolean("enable", def);

                // optJSONArray gives null when blackList is absent or not an array; either case
                // leaves the set unchanged.
                JSONArray shareWorkBlackArray = configJson.optJSONArray("blackList");
                if(shareWorkBlackArray != null && shareWorkBlackArray.length() > 0) {
                    for(int i = 0; i < shareWorkBlackArray.length(); i++) {
                        shareWorkBlack.add(shareWorkBlackArray.optString(i));
                    }
                }
            }
        }

        // Checks again so that names added by this read are honoured. A blacklisted caller returns
        // without caching, so the next caller reads the config again. Example: config enable true
        // with blackList containing rn_a; a first call for rn_a returns false and caches nothing,
        // then a call for rn_b returns true and caches it, and later rn_a calls stop at the first
        // blacklist check.
        if (shareWorkBlack !=null && shareWorkBlack.contains(productName)) {
            return false;
        }

        chcheStatus.put(KEY_SHARE_WORK, def);
        return def;
    }


    /**
     * Same answer as isEnableShareWork, plus a log entry through PackageLogUtil each time the
     * answer is true.
     */
    public static boolean shouldUseShareWorkForProudct(String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 25137, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (isEnableShareWork(productName)) {
            PackageLogUtil.logShareWorkEnabel();
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty string means unresolved. An empty or missing copyType in the config leaves it
     * empty, so the lookup repeats on every call until a non-empty value arrives; after that, it
     * is fixed.
     */
    private static String copyType = "";
    public static String getPackageCopyType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25157, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A non-empty cached value is returned without reading the config again.
        if (StringUtil.isNotEmpty(copyType)) {
            return copyType;
        }
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTPackageDownloadCopyStrategy");
        if(configModel!=null){
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                copyType = configJson.optString("copyType", "");
                return copyType;
            }
        }
        return copyType;
    }

    public static boolean isEnableCTZ() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25154, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Compression through ctz defaults to on and is reread on every call.
        Boolean def = true;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ctzConfig");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                def = configJson.optBoolean("enable", def);
            }
        }
        return def;
    }

    public static String getZipTypeByModuleName(String moduleName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{moduleName}, null, changeQuickRedirect, true, 25156, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Empty or null names get 7z before the config is read.
        if (StringUtil.isEmpty(moduleName)) {
            return KEY_7z;
        }
        if (!isEnableCTZ()) {
            return KEY_7z;
        }
        // Only rn_ modules can get zstd. Example with ctz enabled and blackModules holding rn_a:
        // rn_a gives 7z, rn_b gives zstd, and hybrid_b gives 7z whatever the list says. An rn_
        // name reads the ctzConfig category twice, once here through isEnableCTZ and once through
        // getCTZList.
        if (moduleName.startsWith("rn_")) {
            Set<String> ctzList = getCTZList();
            // 在黑名单里，使用 7z 包
            if (ctzList != null && !ctzList.isEmpty() && ctzList.contains(moduleName)) {
                return KEY_7z;
            }
            // 不在黑名单里，均使用 zstd 包
            return KEY_zstd;
        }
        return KEY_7z;
    }

    /**
     * 获取 ctzConfig 配置黑名单
     */
    public static Set<String> getCTZList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25155, new Class[0]);
        if (result.isSupported) {
            return (Set<String>) result.result;
        }
        // A new set is built on each call; it is empty when the config or blackModules is missing,
        // and duplicate entries collapse.
        Set<String> ctzList = new HashSet<>();
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ctzConfig");
        if (configModel != null) {
            JSONObject configJson = configModel.configJSON();
            if (configJson != null) {
                JSONArray ctzConfigArray = configJson.optJSONArray("blackModules");
                if(ctzConfigArray != null && ctzConfigArray.length() > 0) {
                    for(int i = 0; i < ctzConfigArray.length(); i++) {
                        ctzList.add(ctzConfigArray.optString(i));
                    }
                }
            }
        }
        return ctzList;
    }

}
