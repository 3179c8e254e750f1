/*
 * Persists package-module state under the key-value domain "package_pkg_sp" and deletes package
 * folders from disk. The stored state is a map of package models tagged with the app's inner
 * version code, a per-version flag for a cached package-list response, and a string-to-long access
 * map. Every method first lets PatchProxy handle the call and returns early when it reports
 * isSupported. loadPackages wipes the whole domain when the stored version differs from the
 * current one, so savePackages must write cacheVersion alongside cachedPackages for the cache to
 * be readable later.
 */
package ctrip.android.pkg.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pkg.PackageModel;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Util of storage of the packages.
 */

public class PackageStorageUtil {
    /**
     * Passed to every PatchProxy.proxy call below, and each method uses its own numeric id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 在后台线程中将模块信息及当前版本号写入本地缓存。
     */
    public static void savePackages(final Map<String, PackageModel> packages) {
        if (PatchProxy.proxy(new Object[]{packages}, null, changeQuickRedirect, true, 25060, new Class[]{Map.class}).isSupported) {
            return;
        }
        if (packages == null) {
            return;
        }
        // The write is asynchronous, so a loadPackages call made right after this returns may not
        // see the new data. The map is serialized only when the task runs, so changes made to it
        // before then are saved too.
        ThreadUtils.runOnBackgroundThread(new Runnable() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25069, new Class[0]).isSupported) {
                    try {
                        CTKVStorage.getInstance().setString("package_pkg_sp", "cachedPackages", JsonUtils.toJson(packages));
                        // The version is written after the packages. If serializing or saving the
                        // packages throws, the version is left unchanged.
                        CTKVStorage.getInstance().setString("package_pkg_sp", "cacheVersion", AppInfoConfig.getAppInnerVersionCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static HashMap<String, PackageModel> loadPackages() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25061, new Class[0]);
        if (result.isSupported) {
            return (HashMap<String, PackageModel>) result.result;
        }
        String version = CTKVStorage.getInstance().getString("package_pkg_sp", "cacheVersion", "");
        // 不是一个versionCode版本，就删除本地存储。
        if (!StringUtil.equalsIgnoreCase(AppInfoConfig.getAppInnerVersionCode(), version)) {
            LogUtil.e("version is not right, delete");
            CTKVStorage.getInstance().removeAllKeysByDomain("package_pkg_sp");
            return null;
        }
        // Reached only when the versions match. An absent or empty value returns null, so callers
        // must handle null as well as a parsed map.
        String pkgsJsonStr = CTKVStorage.getInstance().getString("package_pkg_sp", "cachedPackages", "");
        if (TextUtils.isEmpty(pkgsJsonStr)) {
            return null;
        }
        return JSON.parseObject(pkgsJsonStr, new TypeReference<HashMap<String, PackageModel>>() {
        });
    }

    private static String cachedResponseKey() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25064, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The key embeds the version code. For example, version code "850" gives
        // "850-getPackagesResponse", so a flag set by an earlier version is not seen after an
        // upgrade.
        return String.format("%s-getPackagesResponse", AppInfoConfig.getAppInnerVersionCode());
    }

    /**
     * 从本地查询是否存在模块列表的缓存。
     */
    public static boolean hasCachedResponseFromDisk() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25062, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String hasCached = CTKVStorage.getInstance().getString("package_pkg_sp", cachedResponseKey(), "");
        if (StringUtil.isEmpty(hasCached)) {
            return false;
        }
        // Only the value "1", compared ignoring case, counts as cached. Any other stored text
        // reads as false.
        return "1".equalsIgnoreCase(hasCached);
    }

    public static void updateCachedResponse() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25063, new Class[0]).isSupported) {
            return;
        }
        CTKVStorage.getInstance().setString("package_pkg_sp", cachedResponseKey(), "1");
    }

    public static Map getPackageAccessCache() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25066, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Stored values are parsed as a String-to-Long map, whatever key and value types were
        // passed to updatePackageAccessCache.
        String accessCacheJsonStr = CTKVStorage.getInstance().getString("package_pkg_sp", "packageAccessCache", "");
        if (StringUtil.isNotEmpty(accessCacheJsonStr)) {
            return JSON.parseObject(accessCacheJsonStr, new TypeReference<Map<String, Long>>() {
            });
        } else {
            // A new mutable map is returned when nothing is stored, so callers can fill it in and
            // save it back.
            return new HashMap();
        }
    }

    public static void updatePackageAccessCache(Map accessMap) {
        if (PatchProxy.proxy(new Object[]{accessMap}, null, changeQuickRedirect, true, 25065, new Class[]{Map.class}).isSupported) {
            return;
        }
        CTKVStorage.getInstance().setString("package_pkg_sp", "packageAccessCache", JSON.toJSONString(accessMap));
    }

    /**
     * Deletes each top-level child recursively and logs a metric with its path. It then sleeps
     * duration milliseconds before the next child, spreading the I/O out. For example, 5 children
     * with duration 100 take at least about 500 ms. The metric is logged even when deletion fails.
     */
    public static void deleteOlderPackageIntermittently(File file, long duration) {
        if (PatchProxy.proxy(new Object[]{file, new Long(duration)}, null, changeQuickRedirect, true, 25067, new Class[]{File.class, long.class}).isSupported) {
            return;
        }
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File subFile : files) {
                        deleteBuFolderInner(subFile);
                        Map maps = new HashMap();
                        maps.put("folder", subFile.getAbsolutePath());
                        // 记录被清理的目录
                        UBTLogUtil.logMetric("o_sharwork_v2_clean_folder", 0, maps);
                        try {
                            Thread.sleep(duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Deletes the root last, after it has been emptied. A plain file passed in is deleted
            // directly.
            file.delete();
        }
    }

    private static void deleteBuFolderInner(File file) {
        if (PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 25068, new Class[]{File.class}).isSupported) {
            return;
        }
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File subFile : files) {
                        deleteBuFolderInner(subFile);
                    }
                }
            }
            // Runs after the children are removed, because File.delete fails on a non-empty
            // directory.
            file.delete();
        }
    }
}
