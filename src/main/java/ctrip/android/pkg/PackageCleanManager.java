/*
 * Cleans old React Native package folders (names starting with rn_) out of the app's ctripwebapp5
 * directory at startup. It keeps whitelisted, recently used and recently downloaded packages.
 * getCleanConfig, reached through enableUseNewCategory, loads the limits, the whitelist and
 * categoryType from the ShareWorkCleanConfig mobile config, and it must run first because the
 * cleanup returns early while the whitelist is empty. Download times live in downloadAccessMap,
 * persisted as JSON in CTKVStorage, while access times come from PackageStorageUtil. Each deleted
 * module is dropped from both maps and recorded in PackageDeleteManager, and all three stores are
 * written back after a pass; every method first lets PatchProxy supply a replacement result and
 * returns it when supported.
 */
package ctrip.android.pkg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.util.PackageStorageUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.filestorage.util.FileStorageUtil;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageCleanManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps product name to last download time in epoch milliseconds; updateDownloadAccess changes
     * it, and each cleanup pass reloads it from storage at the start.
     */
    public static Map<String, Long> downloadAccessMap = new HashMap<>();
    public static String KEY_DOWNLOAD_ACCESS = "DOWNLOAD_ACCESS";
    public static String DOMAIN = "PackageCacheManager";
    /**
     * Maps product name to last access time in epoch milliseconds, loaded from PackageStorageUtil;
     * a missing entry counts as never used.
     */
    public static Map<String, Long> packageAccessCache = new HashMap<>();

    /**
     * getCleanConfig overwrites these defaults; MAX_TMP is the number of used packages to keep,
     * and the two clean times are in days.
     */
    public static int MAX_TMP = 30;
    public static int CLEAN_USAGE_TIME = 7;
    public static int CLEAN_DOWNLOAD_TIME = 14;
    /**
     * getCleanConfig only appends names that start with rn_.
     */
    public static List<String> whiteList = new ArrayList<>();

    /**
     * Stays empty until getCleanConfig reads it; useV2 compares it with V2.
     */
    private static String categoryType = "";

    /**
     * Runs one cleanup pass. It needs getCleanConfig to have filled the whitelist and
     * FileStorageUtil.getWebAppClearLevel() to return 2; otherwise it only reloads the caches.
     */
    public static void deleteShareWorkFileWhenAppStartV2() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24626, new Class[0]).isSupported) {
            return;
        }
        // The delete map and both time caches load before any early return, so later calls such as
        // updateDownloadAccess build on the stored data even when no cleanup happens.
        PackageDeleteManager.initMap();
        packageAccessCache = PackageStorageUtil.getPackageAccessCache();
        downloadAccessMap = PackageCleanManager.getDownloadAccessCache();

        if (whiteList == null || whiteList.isEmpty()) {
            return;
        }

        if (FileStorageUtil.getWebAppClearLevel() != 2) {
            return;
        }

        double start = System.currentTimeMillis();

        File file = FoundationContextHolder.context.getDir("ctripwebapp5", 0);
        if (file.exists()) {
            Set<String> hasUsePackageSet = new HashSet<>();
            List<DeleteShareWorkFileInfo> hasUseButOutOfTimePackageList = new ArrayList<>();
            Set<String> hasDownLoadPackageSet = new HashSet<>();
            File[] files = file.listFiles();

            // Whitelisted names are kept outright and count toward MAX_TMP, and names downloaded
            // within CLEAN_DOWNLOAD_TIME days are kept. Of the rest, names used within
            // CLEAN_USAGE_TIME days are kept and older used ones become candidates. Names with no
            // recorded access land in no set and are deleted by the last loop.
            if (files != null && files.length > 0) {
                for (File subFile : files) {
                    if (subFile.getName().startsWith("rn_")) {
                        if (whiteList.contains(subFile.getName())) {
                            //白名单中的模块不删除
                            hasUsePackageSet.add(subFile.getName());
                        } else {
                            long now = System.currentTimeMillis();
                            long lastDownLoadTime = 0;
                            try {
                                // A name with no recorded download gets 0, which makes interval
                                // equal to now, so it always falls past the download window.
                                lastDownLoadTime = downloadAccessMap.containsKey(subFile.getName()) ? downloadAccessMap.get(subFile.getName()) : 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            long interval = now - lastDownLoadTime;

                            // With the default of 14 days the limit is 14*24*60*60*1000 =
                            // 1,209,600,000 ms. The 24L keeps the product in long, since an int
                            // would overflow at 25 days or more.
                            if (interval < CLEAN_DOWNLOAD_TIME * 24L * 60 * 60 * 1000) {
                                hasDownLoadPackageSet.add(subFile.getName());
                            } else {    //最近下载的包不做清理，如果保留数量小于上限的话，也不会删除这些最近下载的包
                                long lastAccessTime = 0;
                                try {
                                    lastAccessTime = packageAccessCache.containsKey(subFile.getName()) ? packageAccessCache.get(subFile.getName()) : 0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A lastAccessTime of 0 means no recorded access, so such a
                                // package joins neither set nor the candidate list and is removed
                                // below.
                                if (lastAccessTime > 0) {
                        //第一条规则：首先看缓存时间之内是否有使用，如果有使用就保存在本地不删除
                                    long usageInterval = now - lastAccessTime;
                                    if (usageInterval < CLEAN_USAGE_TIME * 24L * 60 * 60 * 1000) { //小于缓存时间，活跃的包保存
                                        hasUsePackageSet.add(subFile.getName());
                                    } else {    //超过缓存时间，使用过的包也是根据数量，按照lru，保存一定数量，其他删除
                                        hasUseButOutOfTimePackageList.add(new DeleteShareWorkFileInfo(subFile.getName(), lastAccessTime));
                                    }
                                }
                            }
                        }
                    }
                }
        //第二条规则：保留数量不足上限时，按照lru从超过缓存时间但使用过的包中补足要保留的数量
                if (hasUsePackageSet.size() < MAX_TMP) {
                    // Example: MAX_TMP of 30, 25 kept names (whitelisted plus active) and 8
                    // candidates give needNum 5, below 8, so 5 candidates are kept. With only 2
                    // candidates, needNum is capped at 2.
                    int needNum = MAX_TMP - hasUsePackageSet.size();
                    int canAdd = hasUseButOutOfTimePackageList.size();
                    if (needNum > canAdd) {
                        needNum = canAdd;
                    }
                    if (needNum > 0) {
                        // The sort uses DeleteShareWorkFileInfo's own ordering, and the first
                        // needNum entries after sorting are the ones kept.
                        Collections.sort(hasUseButOutOfTimePackageList);
                        List<DeleteShareWorkFileInfo> addList = hasUseButOutOfTimePackageList.subList(0, needNum);
                        if (addList != null && addList.size() > 0) {
                            for (DeleteShareWorkFileInfo deleteShareWorkFileInfo : addList) {
                                hasUsePackageSet.add(deleteShareWorkFileInfo.getProductName());
                            }
                        }
                    }
                }
                //第三条规则: 保留正在使用或最近下载的也就是hasUsePackageSet、hasDownLoadPackageSet，其他的都清理
                for (File subFile : files) {
                    // Only rn_ names outside both keep-sets are passed on, and
                    // removeCacheByModuleName further skips names ending in -bak.
                    if (subFile.getName().startsWith("rn_") && !hasUsePackageSet.contains(subFile.getName()) && !hasDownLoadPackageSet.contains(subFile.getName())) {
                        removeCacheByModuleName(subFile.getName());
                    }
                }
                //清理之后更新MMKV存储数据
                saveDownloadCacheToMmkv();
                // All three stores are written back after deletions so removed names do not come
                // back from the persisted copies on the next load.
                PackageStorageUtil.updatePackageAccessCache(packageAccessCache);
                PackageDeleteManager.updateLocalInfo();
            }

            // The duration is logged only when the directory exists, including passes where the
            // directory listing was empty.
            double time = System.currentTimeMillis() - start;
            Map<String, Object> baggageInfo = new HashMap<>();
            baggageInfo.put("timeInterval", time);
            UBTLogUtil.logMetric("o_package_outdated_clean_share_work", time, baggageInfo);
        }

    }

    /**
     * Returns true only after getCleanConfig has set categoryType to exactly V2, and false before
     * the config is loaded.
     */
    public static boolean useV2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24625, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }


        return StringUtil.isNotEmpty(categoryType) && categoryType.equals("V2");
    }

    /**
     * Loads the clean config and returns categoryType, which is empty when the config or the key
     * is missing. Calling it is what fills the whitelist the cleanup needs.
     */
    public static String enableUseNewCategory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24624, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }

        getCleanConfig();
        return categoryType;
    }

    private static void getCleanConfig() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24623, new Class[0]).isSupported) {
            return;
        }

        // With no config model or no JSON, the fields keep their current values.
        CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager.getMobileConfigModelByCategory("ShareWorkCleanConfig");
        if (config != null) {
            JSONObject configJson = config.configJSON();
            if (configJson != null) {
                // Missing keys fall back to the same defaults as the field initializers: 30
                // packages, 7 days since use and 14 days since download.
                MAX_TMP = configJson.optInt("MaxCRNUsedSize", 30);
                CLEAN_USAGE_TIME = configJson.optInt("CacheTime", 7);
                CLEAN_DOWNLOAD_TIME = configJson.optInt("UnusedCacheTime", 14);
                categoryType = configJson.optString("categoryType", "");

                JSONArray tmp = configJson.optJSONArray("WhiteList");
                if (tmp != null && tmp.length() > 0) {
                    for (int i = 0; i < tmp.length(); i++) {
                        // Entries not starting with rn_ are skipped, since the cleanup only looks
                        // at rn_ folders.
                        if (tmp.optString(i).startsWith("rn_")) {
                            whiteList.add(tmp.optString(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the stored JSON into a name-to-millis map, or returns a new empty HashMap when
     * nothing is stored.
     */
    public static Map getDownloadAccessCache() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24622, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }

        String cache = CTKVStorage.getInstance().getString(DOMAIN, KEY_DOWNLOAD_ACCESS, "");
        return StringUtil.isNotEmpty(cache) ? JSON.parseObject(cache, new TypeReference<Map<String, Long>>() {
        }) : new HashMap<>();
    }

    /**
     * Deletes one module's files and forgets the module. deletePackageInfo runs before the name
     * leaves both time maps, so its log can still report hasUse. Names ending in -bak are left
     * alone.
     */
    private static void removeCacheByModuleName(String module) {
        if (PatchProxy.proxy(new Object[]{module}, null, changeQuickRedirect, true, 24627, new Class[]{String.class}).isSupported) {
            return;
        }

        if (StringUtil.isNotEmpty(module)) {
            if (module.endsWith("-bak")) {
                return;
            }
            deletePackageInfo(module);

            packageAccessCache.remove(module);
            downloadAccessMap.remove(module);
            // Recorded so that PackageDeleteManager.hasDelete can report this module once;
            // updateLocalInfo persists it at the end of the pass.
            PackageDeleteManager.addDeteleItem(module);
        }
    }

    /**
     * Removes the module directory and logs an o_package_access_delete metric with the details of
     * the module's in-use package.
     */
    private static void deletePackageInfo(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24628, new Class[]{String.class}).isSupported) {
            return;
        }

        if (StringUtil.isEmpty(productName)) {
            return;
        }
        // Read before the directory is deleted so the metric can still carry pkgId, URL, type and
        // buildId; a null result leaves those keys out.
        PackageModel currentPackage = PackageUtil.getInUsePackageIfo(productName);

        PackageInstallManager.updateDownloadHistory(productName);
        FileUtil.delDir(PackageUtil.getHybridModuleDirectoryPath(productName));

        Map<String, Object> baggageInfo = new HashMap<>();
        baggageInfo.put("productName", productName);
        baggageInfo.put("categoryType", categoryType);
        // hasUse is 1 for a package with an access record, 0 for one found only in the download
        // map, and absent otherwise.
        if (packageAccessCache.containsKey(productName)) {
            baggageInfo.put("hasUse", "1");
        } else if (downloadAccessMap.containsKey(productName)) {
            baggageInfo.put("hasUse", "0");
        }
        if (currentPackage != null) {
            baggageInfo.put("pkgId", currentPackage.getPkgId());
            baggageInfo.put("pkgURL", currentPackage.pkgURL);
            baggageInfo.put("pkgType", currentPackage.packageType);
            baggageInfo.put("buildId", currentPackage.getBuildId());
        }
        UBTLogUtil.logMetric("o_package_access_delete", 0, baggageInfo);

    }

    /**
     * Stamps the current time as the product's download time and persists the whole map at once;
     * empty names are ignored.
     */
    public static void updateDownloadAccess(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24620, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.isNotEmpty(productName)) {
            downloadAccessMap.put(productName, System.currentTimeMillis());
            saveDownloadCacheToMmkv();
        }
    }

    /**
     * Serializes the whole downloadAccessMap, replacing the JSON stored before.
     */
    private static void saveDownloadCacheToMmkv() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24621, new Class[0]).isSupported) {
            return;
        }

        CTKVStorage.getInstance().setString(DOMAIN, KEY_DOWNLOAD_ACCESS, JSON.toJSONString(downloadAccessMap));
    }
}
