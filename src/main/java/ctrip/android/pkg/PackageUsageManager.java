/*
 * Tracks which hybrid packages get used and reports this through UBT metrics, keeping its state in
 * CTKVStorage under one domain plus an in-memory count map. updateUsageProductName is the write
 * path: each call raises a per-name counter, snapshots the "rn_" modules found on disk as the work
 * list, and adds the name to the usage set. traceUsage is the read-and-reset path: it logs the
 * usage and work sets, removes both keys, and, when the config allows, passes the usage set to
 * reportLastDownloadInfo. updateCurrentVersion and updatePVRecommendConfig store the flags that
 * reportLastDownloadInfo later puts in its metric.
 */
package ctrip.android.pkg;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pkg.util.PackageV3Config;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUsageManager {
    public static String DOMAIN = "PackageUsageManager";
    public static String KEY_USAGE = "Usage";
    public static String KEY_USAGE_COUNT = "UsageCount";
    public static String KEY_SESSIONS = "sessions";
    public static String KEY_VERSION = "version";
    public static String KEY_CURRENTVERSION = "currentVersion";
    public static String KEY_WORK_LIST = "WorkList";
    public static String KEY_ENABLEFILTERRECOMMEND = "enableFilterRecommend";
    public static String KEY_RECOMMENDFILTERRATE = "recommendFilterRate";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cached per-name usage counts, filled lazily from the JSON stored under KEY_USAGE_COUNT;
     * either loader may replace this object with the parsed map, so code must read the field each
     * time rather than keep an earlier reference. Values are Double because that is the parse
     * type.
     */
    static Map<String, Double> usageCountMap = new ConcurrentHashMap<>();

    /**
     * Scans the app-private directory and returns the module names that start with "rn_", skipping
     * names containing "-bak" or "_fullTmp_"; the result is an empty set when the directory is
     * missing, unreadable or empty.
     */
    private static Set<String> getProducutNameInWork() {
        // When PatchProxy reports the call as supported, its result is used in place of the body
        // below; every method in this class opens with the same check.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24968, new Class[0]);
        if (proxyResult.isSupported) {
            return (Set) proxyResult.result;
        }
        Set<String> producutNameInForeground = new HashSet<>();
        File ctripwebapp5 = FoundationContextHolder.context.getDir("ctripwebapp5", Context.MODE_PRIVATE);
        if (ctripwebapp5.exists()) {
            File[] files = ctripwebapp5.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String name = PackageUtil.getHybridModuleNameByURL(file.getAbsolutePath());
                    if (StringUtil.isNotEmpty(name) && !name.contains("-bak")
                            && !name.contains("_fullTmp_")) {
                        if (name.startsWith("rn_")) {
                            producutNameInForeground.add(name);
                        }
                    }
                }
            }
        }
        return producutNameInForeground;
    }

    /**
     * Loads the count map from storage only while it is still empty, so after the first load later
     * calls return the in-memory map without rereading storage; the caller gets the shared field
     * itself.
     */
    public static Map<String, Double> getUsageProductName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24965, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        if (usageCountMap == null || usageCountMap.size() == 0) {
            if (CTKVStorage.getInstance().contains(DOMAIN, KEY_USAGE_COUNT)) {
                String json = CTKVStorage.getInstance().getString(DOMAIN, KEY_USAGE_COUNT, "");
                if (StringUtil.isNotEmpty(json)) {
                    usageCountMap = JSON.parseObject(json, new TypeReference<Map<String, Double>>() {
                    });
                }
            }
        }
        return usageCountMap;
    }

    /**
     * Logs o_pkg_last_download on every call except when the stored session counter is absent or
     * zero, then increments the counter and saves the running app version. Because the version is
     * saved after reporting, each metric carries the version saved by the previous call: call one
     * stores sessions=1 and version V1 and logs nothing; call two logs sessions=1 with V1 and
     * stores sessions=2.
     */
    private static void reportLastDownloadInfo(Set<String> usageProductName) {
        if (PatchProxy.proxy(new Object[]{usageProductName}, null, changeQuickRedirect, true, 24971, new Class[]{Set.class}).isSupported) {
            return;
        }
        int sessions = 0;
        String version = "";
        // Defaults apply to keys never written; currentVersion stays "0" unless
        // updateCurrentVersion stored "1".
        String currentVersion = "0";
        boolean enableFilterRecommend = false;
        int recommendFilterRate = 0;

        if (CTKVStorage.getInstance().contains(DOMAIN, KEY_SESSIONS)) {
            sessions = CTKVStorage.getInstance().getInt(DOMAIN, KEY_SESSIONS, 0);
        }
        if (CTKVStorage.getInstance().contains(DOMAIN, KEY_VERSION)) {
            version = CTKVStorage.getInstance().getString(DOMAIN, KEY_VERSION, "");
        }
        if (CTKVStorage.getInstance().contains(DOMAIN, KEY_CURRENTVERSION)) {
            currentVersion = CTKVStorage.getInstance().getString(DOMAIN, KEY_CURRENTVERSION, "0");
        }
        if (CTKVStorage.getInstance().contains(DOMAIN, KEY_ENABLEFILTERRECOMMEND)) {
            enableFilterRecommend = CTKVStorage.getInstance().getBoolean(DOMAIN, KEY_ENABLEFILTERRECOMMEND, false);
        }
        if (CTKVStorage.getInstance().contains(DOMAIN, KEY_RECOMMENDFILTERRATE)) {
            recommendFilterRate = CTKVStorage.getInstance().getInt(DOMAIN, KEY_RECOMMENDFILTERRATE, 0);
        }
        if (sessions > 0) {
            List<Map<String, Object>> data = new ArrayList<>();
            Map<String, String> infoMap = PackageDownloadManager.getDownloadInfoMap();
            if (infoMap != null && infoMap.size() > 0) {
                // One item per download record: product name, its stored source value, and whether
                // that product is in the usage set passed in from traceUsage.
                for (Map.Entry<String, String> entry : infoMap.entrySet()) {
                    String productName = entry.getKey();
                    String status = entry.getValue();

                    Map<String, Object> item = new HashMap<>();
                    item.put("productName", productName);
                    item.put("downloadSource", status);
                    item.put("usaged", usageProductName != null && usageProductName.contains(productName));
                    data.add(item);
                }
            }
            Map<String, Object> metricTags = new HashMap<>();
            metricTags.put("sessions", sessions);
            metricTags.put("recommendFilterRate", recommendFilterRate);
            metricTags.put("enableFilterRecommend", enableFilterRecommend ? "1" : "0");
            metricTags.put("version", version);
            metricTags.put("currentVersion", currentVersion);
            metricTags.put("data", data);
            UBTLogUtil.logMetric("o_pkg_last_download", Integer.valueOf(1), metricTags);
        }
        sessions += 1;
        version = ctrip.foundation.config.AppInfoConfig.getAppVersionName();
        CTKVStorage.getInstance().setInt(DOMAIN, KEY_SESSIONS, sessions);
        CTKVStorage.getInstance().setString(DOMAIN, KEY_VERSION, version);
    }
    /**
     * Ends a usage period: logs the collected usage and work sets, clears both keys, and
     * optionally runs the last-download report with the usage set read before clearing.
     */
    public static void traceUsage() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24969, new Class[0]).isSupported) {
            return;
        }
        Set<String> workList = new HashSet<>();
        if (CTKVStorage.getInstance().contains(DOMAIN, KEY_WORK_LIST)) {
            workList = CTKVStorage.getInstance().getStringSet(DOMAIN, KEY_WORK_LIST, new HashSet<String>());
        }
        // An empty or never-written work list falls back to a fresh disk scan, so workSet is
        // filled even when no use was recorded since the last reset.
        if (workList.isEmpty()) {
            workList = getProducutNameInWork();
        }
        Set<String> usageProductName = new HashSet<>();
        if (CTKVStorage.getInstance().contains(DOMAIN, KEY_USAGE)) {
            usageProductName = CTKVStorage.getInstance().getStringSet(DOMAIN, KEY_USAGE, new HashSet<String>());
        }
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("usageSet", transSetToJsonObject(usageProductName));
            extraData.put("workSet", transSetToJsonObject(workList));
        } catch (JSONException e) {
        }
        Map<String, Object> metricTags = new HashMap<>();
        metricTags.put("usageInfo", extraData.toString());
        metricTags.put("workSize", workList != null ? workList.size() : 0);
        metricTags.put("personRecommend",
                PackageV3Config.enablePersonRecommendDownload() ? "1" : "0");
        UBTLogUtil.logMetric("o_pkg_product_usage", Integer.valueOf(1), metricTags);

        // 重置
        CTKVStorage.getInstance().remove(DOMAIN, KEY_WORK_LIST);
        // Removal happens before reportLastDownloadInfo runs, but that method receives the set
        // already read into usageProductName, not a fresh read of the removed key.
        CTKVStorage.getInstance().remove(DOMAIN, KEY_USAGE);
        if (PackageV3Config.enableReportLastDownload()) {
            reportLastDownloadInfo(usageProductName);
        }
    }

    /**
     * Copies the strings into a JSONArray in the set's iteration order; null or empty input gives
     * an empty array, never null.
     */
    private static JSONArray transSetToJsonObject(Set<String> stringSet) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{stringSet}, null, changeQuickRedirect, true, 24972, new Class[]{Set.class});
        if (proxyResult.isSupported) {
            return (JSONArray) proxyResult.result;
        }
        JSONArray jsonArray = new JSONArray();
        if (stringSet != null && !stringSet.isEmpty()) {
            for (String str : stringSet) {
                jsonArray.put(str);
            }
        }
        return jsonArray;
    }

    public static void updateCurrentVersion(boolean isCurrent) {
        if (PatchProxy.proxy(new Object[]{new Byte(isCurrent ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24966, new Class[]{boolean.class}).isSupported) {
            return;
        } else {
            CTKVStorage.getInstance().setString(DOMAIN, KEY_CURRENTVERSION, isCurrent ? "1" : "0");
        }
    }

    /**
     * Persists the two recommendation settings that the next reportLastDownloadInfo call reports;
     * the rate is stored as given, with no range check.
     */
    public static void updatePVRecommendConfig(boolean enableFilterRecommend, int recommendFilterRate) {
        if (PatchProxy.proxy(new Object[]{new Byte(enableFilterRecommend ? (byte) 1 : (byte) 0), new Integer(recommendFilterRate)}, null, changeQuickRedirect, true, 24970, new Class[]{boolean.class, int.class}).isSupported) {
            return;
        } else {
            CTKVStorage.getInstance().setBoolean(DOMAIN, KEY_ENABLEFILTERRECOMMEND, enableFilterRecommend);
            CTKVStorage.getInstance().setInt(DOMAIN, KEY_RECOMMENDFILTERRATE, recommendFilterRate);
        }
    }

    /**
     * Records one use of a product: empty names are ignored; otherwise the count map is loaded if
     * needed and incremented, saved back as JSON, the work list is replaced by a fresh disk scan,
     * and the name joins the usage set that traceUsage later reports and clears.
     */
    public static void updateUsageProductName(String usageProductName) {
        if (PatchProxy.proxy(new Object[]{usageProductName}, null, changeQuickRedirect, true, 24967, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.isEmpty(usageProductName)) {
            return;
        }
        if (usageCountMap == null || usageCountMap.size() == 0) {
            if (CTKVStorage.getInstance().contains(DOMAIN, KEY_USAGE_COUNT)) {
                String json = CTKVStorage.getInstance().getString(DOMAIN, KEY_USAGE_COUNT, "");
                if (StringUtil.isNotEmpty(json)) {
                    usageCountMap = JSON.parseObject(json, new TypeReference<Map<String, Double>>() {});
                }
            }
        }
        // The field can be null after being replaced by the parsed JSON; then nothing is recorded,
        // including the work list and usage set below.
        if (usageCountMap == null) {
            return;
        }
        // Example: stored {"rn_a":2.0} is loaded, a call with rn_a makes it 3.0, a call with rn_b
        // adds rn_b=1.0, and the whole map is written back after each call.
        if (usageCountMap.containsKey(usageProductName)) {
            double count = usageCountMap.get(usageProductName);
            count += 1;
            usageCountMap.put(usageProductName, count);
        } else {
            usageCountMap.put(usageProductName, 1d);
        }
        CTKVStorage.getInstance().setString(DOMAIN, KEY_USAGE_COUNT, JSON.toJSONString(usageCountMap));
        // The work list reflects disk state at the latest recorded use, overwriting any earlier
        // snapshot.
        Set<String> pNames = getProducutNameInWork();
        CTKVStorage.getInstance().setStringSet(DOMAIN, KEY_WORK_LIST, pNames);

        Set<String> usageName = new HashSet<>();
        if (CTKVStorage.getInstance().contains(DOMAIN, KEY_USAGE)) {
            usageName = CTKVStorage.getInstance().getStringSet(DOMAIN, KEY_USAGE, new HashSet<String>());
        }
        // Repeated uses of one name within a period are kept once here; the totals live in the
        // count map above.
        usageName.add(usageProductName);
        CTKVStorage.getInstance().setStringSet(DOMAIN, KEY_USAGE, usageName);
    }
}
