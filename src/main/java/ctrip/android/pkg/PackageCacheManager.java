/*
 * Manages the module work folders under the app's private "ctripwebapp5" directory: it tracks when
 * each module folder was last accessed and, at start-up or after an upgrade, deletes folders that
 * are stale, over a configured count, or whose build or package id no longer matches the bundled
 * copy. upgradeHybridWorkspaceForAppStart is the broad entry point: it migrates older workspace
 * directories, then runs the build-id check, then the access-time cleanup. The static fields are
 * shared state; getPackageAccessCache reloads the access map from storage and the limits from
 * remote config, so it has to run before any pass reads them. The access-time passes hand
 * deletions to PackageDeleteManager, while the upgrade passes delete directories directly. A few
 * helpers build fake folders and logs for testing the cleanup.
 */
package ctrip.android.pkg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.android.pkg.util.PackageStorageUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.filestorage.util.FileStorageUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageCacheManager {
    /**
     * Folder or module name mapped to its last access time in epoch milliseconds;
     * getPackageAccessCache replaces it with the stored copy and saveCacheToMmkv writes it back.
     */
    public static Map<String, Long> packageAccessCache = new HashMap<>();
    /**
     * Overwritten by "MaxFolderSize" whenever getPackageAccessCache finds a config; it keeps its
     * previous value when no config is returned.
     */
    public static int MAX_TMP = 50;//文件夹数上限
    /**
     * Retention window in days, taken from "CacheTime"; a folder whose last access is older than
     * this becomes a candidate for deletion.
     */
    public static int CLEAN_TIME = 7;
    /**
     * Folder names the access-time pass always keeps; filled from the config's "WhiteList" array
     * by appending to the existing list.
     */
    public static List<String> whiteList = new ArrayList<>();
    /**
     * Gate read from the config's "enable" key (default false); both start-up passes return early
     * while it is false.
     */
    public static boolean ENABLE_PACKAGE_CLEAR = false;
    /**
     * Set at the start of deleteShareWorkFileWhenAppStart and attached to every deletion metric
     * sent by deletePackageInfo.
     */
    private static String categoryType = "";
    /**
     * Static and not reset inside the upgrade pass, so the reported count adds up across every
     * call made in the same process.
     */
    static int removeProductCount = 0;

    public static void removeOldPackageDataIfNeed() {
    }

    /**
     * Deletes module folders that are stale by access time, but only when the folder count exceeds
     * MAX_TMP. The config load must come before the gates, because the gates read the values it
     * sets. It runs only when clearing is enabled, the white list is non-empty and the clear level
     * is 2. When PackageCleanManager.useV2() is true, the V2 routine runs instead and none of the
     * code below runs.
     */
    public static void deleteShareWorkFileWhenAppStart() {
        categoryType = PackageCleanManager.enableUseNewCategory();

        if (PackageCleanManager.useV2()) {
            PackageCleanManager.deleteShareWorkFileWhenAppStartV2();
            return;
        }
        // Runs before any removal because removeCacheByModuleName queues items through
        // PackageDeleteManager.addDeteleItem.
        PackageDeleteManager.initMap();
        getPackageAccessCache();
        if (!ENABLE_PACKAGE_CLEAR) {
            return;
        }
        if (whiteList == null || whiteList.isEmpty()) {
            return;
        }
        if (FileStorageUtil.getWebAppClearLevel() != 2) {
            return;
        }
        double start = System.currentTimeMillis();
        File wbCacheRoot = FoundationContextHolder.context.getDir("ctripwebapp5", Context.MODE_PRIVATE);
        if (wbCacheRoot.exists()) {
            // contain holds the names to keep; contain2 holds the stale candidates together with
            // their last access times.
            List<String> contain = new ArrayList<>();
            List<DeleteShareWorkFileInfo> contain2 = new ArrayList<>();
            File[] resFolders = wbCacheRoot.listFiles();
            if (resFolders != null && resFolders.length > 0) {
                for (File f : resFolders) {
                    if (whiteList.contains(f.getName())) {
                        contain.add(f.getName());
                    } else {
                        // A folder with no recorded access keeps time 0, so now minus time is far
                        // beyond any window and the folder is treated as stale.
                        long time = 0L;
                        try {
                            if (packageAccessCache.containsKey(f.getName())) {
                                time = packageAccessCache.get(f.getName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        long now = System.currentTimeMillis();
                        // The 24L literal makes the product a long. For example, 7 days gives 7 *
                        // 86,400,000 = 604,800,000 ms, so a folder last used 8 days ago goes to
                        // contain2.
                        if (now - time <= CLEAN_TIME * 24L * 60 * 60 * 1000) {
                            contain.add(f.getName());
                        } else {
                            contain2.add(new DeleteShareWorkFileInfo(f.getName(), time));
                        }
                    }
                }
                // The ordering comes from DeleteShareWorkFileInfo's own compareTo; the trim below
                // removes candidates from the tail of this order.
                Collections.sort(contain2);
                if (contain.size() + contain2.size() > MAX_TMP) {
                    // Keeps just enough stale folders to reach the cap. Example: MAX_TMP 50, 30
                    // kept and 40 stale gives a total of 70 > 50, so start2 = 20 and indices 20 to
                    // 39 are removed, leaving 50. With 60 kept, start2 = 0 and all stale folders
                    // go.
                    int start2 = Math.max((MAX_TMP - contain.size()), 0);
                    for (int i = start2; i < contain2.size(); i++) {
                        String info = contain2.get(i).getProductName();
                        removeCacheByModuleName(info);
                    }
                }
                // The removals have changed the in-memory map, so it is saved even when nothing
                // was trimmed.
                saveCacheToMmkv();
                PackageDeleteManager.updateLocalInfo();
            }
            double allCost = System.currentTimeMillis() - start;
            Map<String, Object> map = new HashMap<>();
            map.put("timeInterval", allCost);
            UBTLogUtil.logMetric("o_package_outdated_clean_share_work", allCost, map);
        }
    }

    //每次进程被拉起时执行清理逻辑
    public static void cleanOutdatedShareWorkWhenAppStart() {
        getPackageAccessCache();
        if (!ENABLE_PACKAGE_CLEAR) {
            return;
        }
        double start = System.currentTimeMillis();
        File wbCacheRoot = FoundationContextHolder.context.getDir("ctripwebapp5", Context.MODE_PRIVATE);
        if (wbCacheRoot.exists()) {
            List<String> contain = new ArrayList<>();
            File[] resFolders = wbCacheRoot.listFiles();
            if (resFolders != null && resFolders.length > 0) {
                for (File f : resFolders) {
                    if (f.getName().startsWith("rn_")) {
                        contain.add(f.getName());
                    }
                }
                if (contain.size() >= MAX_TMP) {
                    for (String info : contain) {
                        removeCacheByModuleName(info);
                    }
                }
                saveCacheToMmkv();
            }
        }
        // The timing metric is logged even when the root directory does not exist.
        double allCost = System.currentTimeMillis() - start;
        Map<String, Object> map = new HashMap<>();
        map.put("timeInterval", allCost);
        UBTLogUtil.logMetric("o_package_outdated_clean_share_work", allCost, map);
    }

    /**
     * Stamps the current time for a module and persists the map at once; null or empty names are
     * ignored.
     */
    public static void updateCacheByModuleName(String moduleName) {
        if (StringUtil.isNotEmpty(moduleName)) {
            packageAccessCache.put(moduleName, System.currentTimeMillis());
            saveCacheToMmkv();
        }
    }

    /**
     * Folders whose names end in "-bak" are never removed here. Otherwise the name is dropped from
     * the access map, its download history and directory are removed, and it is queued with
     * PackageDeleteManager.
     */
    private static void removeCacheByModuleName(String moduleName) {
        if (StringUtil.isNotEmpty(moduleName)) {
            if (moduleName.endsWith("-bak")) {
                return;
            }
            packageAccessCache.remove(moduleName);
            deletePackageInfo(moduleName);
            PackageDeleteManager.addDeteleItem(moduleName);
        }
    }

    private static void saveCacheToMmkv() {
        PackageStorageUtil.updatePackageAccessCache(packageAccessCache);
    }

    /**
     * Reloads both the persisted access map and the "ShareWorkCleanConfig" settings. Defaults
     * apply only to keys missing from a config that was returned; without a config, all static
     * limits keep their earlier values.
     */
    private static void getPackageAccessCache() {
        packageAccessCache = PackageStorageUtil.getPackageAccessCache();
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ShareWorkCleanConfig");
        if (configModel != null) {
            JSONObject config = configModel.configJSON();
            if (config != null) {
                int max = config.optInt("MaxFolderSize", 50);
                MAX_TMP = max;

                int time = config.optInt("CacheTime", 7);
                CLEAN_TIME = time;
                ENABLE_PACKAGE_CLEAR = config.optBoolean("enable", false);

                JSONArray arr = config.optJSONArray("WhiteList");
                if (arr != null  && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        String name = arr.optString(i);
                        whiteList.add(name);
                    }
                }

                // With "enableDiskNum", a positive disk limit can only lower MAX_TMP. For example,
                // 50 and 30 give 30, while a disk limit of 0 leaves it at 50.
                if (config.optBoolean("enableDiskNum", false)) {
                    int num1 = FileStorageUtil.getWebAppMaxCount();
                    int num2 = whiteList.size();
                    if (num1 > 0) {
                        MAX_TMP = Math.min(MAX_TMP, num1);
                    }
                    Math.max(MAX_TMP, num2);
                }
            }
        }
    }

    /**
     * The in-use package record is looked up first. Its id, URL, type and build id, when present,
     * are attached to the "o_package_access_delete" metric, which is always sent with value 0.
     */
    private static void deletePackageInfo(final String moduleName) {
        if (StringUtil.isEmpty(moduleName)) {
            return;
        }
        //删除下载历史记录和模块目录
        PackageModel info = PackageUtil.getInUsePackageIfo(moduleName);
        PackageInstallManager.updateDownloadHistory(moduleName);
        FileUtil.delDir(PackageUtil.getHybridModuleDirectoryPath(moduleName));
        int type = 0;
        Map<String, Object> map = new HashMap<>();
        map.put("productName", moduleName);
        map.put("categoryType", categoryType);
        if (info != null) {
            map.put("pkgId", info.getPkgId());
            map.put("pkgURL", info.pkgURL);
            map.put("pkgType", info.packageType);
            map.put("buildId", info.getBuildId());
        }
        UBTLogUtil.logMetric("o_package_access_delete", type, map);
    }

    /**
     * Android's getDir prefixes "app_", so the current workspace is "app_ctripwebapp5" under the
     * app data directory. This method scans that data directory, the parent of the cache dir, for
     * older workspaces and download folders. It copies wb_cache from the newest old workspace,
     * deletes the old ones, and then runs the upgrade and access-time cleanups in that order.
     */
    public static void upgradeHybridWorkspaceForAppStart(boolean appUpdate) {
        File wbcacheFile = PackageUtil.wbcacheDir;
        if (!wbcacheFile.exists()) {
            wbcacheFile.mkdirs();
        }
        File rootDir;
        // The parent of getCacheDir() is the app's data directory, where directories made by
        // getDir sit side by side.
        rootDir = FoundationContextHolder.context.getCacheDir();
        String rootPath = rootDir.getParent();
        final File rootDirFile = new File(rootPath);
        ArrayList<String> appBucketPaths = new ArrayList<>();
        if (rootDirFile.isDirectory()) {
            File[] files = rootDirFile.listFiles();
            if (files != null && files.length > 0) {
                for (final File subFile : files) {
                    String subAbsPath = subFile.getAbsolutePath();
                    if (subAbsPath != null) {
                        //收集旧版本的工作区目录
                        if ((subAbsPath.contains("ctripwebapp5")
                                && !subAbsPath.contains(PackageUtil.webappWorkDirName)
                                && !subAbsPath.endsWith("ctripwebapp5")) ||
                                (!subAbsPath.contains("ctripwebapp5")
                                        && subAbsPath.contains("ctripwebapp"))) {
                            appBucketPaths.add(subAbsPath);
                        }
                        // Download folders not matching the current download directory name are
                        // deleted on the spot during the scan.
                        if (subAbsPath.contains("wbDownload") && !subAbsPath.contains(PackageUtil.webAppDownloadDirName)) {
                            FileUtil.delDir(subAbsPath);
                        }
                    }
                }
            }
        }
        if(appBucketPaths.size() > 0) {
            //从排序后最后一个旧工作区复制wb_cache
            try {
                // The sort is by string, not by number. With the test folders
                // app_ctripwebapp5_618.002, _619.000 and _619.002, the last one, 619.002, is the
                // copy source. The copy has to finish before the loop below deletes every
                // collected path, the source included.
                Collections.sort(appBucketPaths);
                FileUtil.copyFolder(appBucketPaths.get(appBucketPaths.size() - 1) + File.separator + "wb_cache", PackageUtil.get_wb_cache_AbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (String delDirName : appBucketPaths) {
            final File delDir = new File(delDirName);
            FileUtil.delDir(delDir.getAbsolutePath());
        }

        PackageUsageManager.traceUsage();
        // Build-id cleanup runs before the access-time pass, so folders it deletes are no longer
        // listed when the count is checked.
        cleanShareWorkPackageBuildIdNotSameInAppBundleWhenAppUpgrade(appUpdate);
        deleteShareWorkFileWhenAppStart();
    }

    //DELETE_SHARE_WORK_DEBUG
    private static void makeFakeDirForTest(String version) {
        if (version == null) {
            return;
        }
        final String fakeDirParent = FoundationContextHolder.context.getCacheDir().getParent()
                + File.separator + "app_ctripwebapp5_" + version + File.separator + "wb_cache";
        final String wbdownload = FoundationContextHolder.context.getCacheDir().getParent()
                + File.separator + "app_wbDownload" + "_" + version;

        File testFile = new File(fakeDirParent);
        File testFile2 = new File(wbdownload);
        if (testFile.exists()) {
            FileUtil.deleteFolderAndFile(testFile);
            FileUtil.deleteFolderAndFile(testFile2);
        }
        final boolean mkdir = testFile.mkdirs();
        testFile2.mkdirs();
        if (mkdir) {
            Log.e("xxxxxx", "mkdri " + fakeDirParent);
            if (version.length() == 0) {
                version = "0000";
            }
            FileUtil.writeToFile("xxxxx", fakeDirParent + File.separator + version + ".txd");
        }

        //dir-temp
        final String dirNane = fakeDirParent + File.separator + "tedir-" + version + "-end";
        new File(dirNane).mkdirs();
        Log.e("xxxxxx", "mk in dri " + dirNane);
        FileUtil.writeToFile("aaaa", dirNane + File.separator + "tfile-" + version + ".txt");
    }

    //DELETE_SHARE_WORK_DEBUG
    public static void makeTestDataForTest() {
        makeFakeDirForTest("619.002");
        makeFakeDirForTest("619.000");
        makeFakeDirForTest("618.002");

    }

    //DELETE_SHARE_WORK_DEBUG
    public static void writeTestLog(List<String> delNames, String keepName) {
        final String logFileName = FileUtil.FOLDER + "mylog.txt";
        if (delNames != null && delNames.size() > 0) {
            final long t0 = System.currentTimeMillis();
            Log.e("xxxxxxxx", "writeTestLog list:" + JSON.toJSONString(delNames));
            FileUtil.writeToFile("ts:" + t0 + ";", logFileName);
            FileUtil.writeToFile(JSON.toJSONString(delNames), logFileName);
        }

        if (!StringUtil.emptyOrNull(keepName)) {
            final long t0 = System.currentTimeMillis();
            Log.e("xxxxxxxx", "writeTestLog str:" + keepName);
            FileUtil.writeToFile("ts:" + t0 + ";", logFileName);
            FileUtil.writeToFile(keepName, logFileName);
        }

    }



    /**
     * Runs only when appUpgrade is true. It deletes work folders whose build id matches neither
     * the bundled package dictionary nor the apk's full build id. A missing work build id never
     * matches, so such folders are deleted too; "rn_common" is always kept.
     */
    public static void cleanShareWorkPackageBuildIdNotSameInAppBundleWhenAppUpgrade(boolean appUpgrade) {
        if (!appUpgrade) return;

        long start = System.currentTimeMillis();
        File wbCacheRoot = FoundationContextHolder.context.getDir("ctripwebapp5", Context.MODE_PRIVATE);
        HashMap<String, PackageModel> inAppInfo = PackageUtil.inAppPackageInfoDict();

        if (wbCacheRoot.exists()) {
            File[] resFolders = wbCacheRoot.listFiles();
            if (resFolders != null && resFolders.length > 0) {
                for (File f : resFolders) {
                    String moduleName = PackageUtil.getHybridModuleNameByURL(f.getAbsolutePath());
                    PackageModel workPkg = PackageUtil.getInUsePackageIfo(moduleName);
                    //-bak工作区只和apk中的包进行比较
                    if (StringUtil.isNotEmpty(moduleName) && moduleName.contains("-bak")) {
                        moduleName = StringUtil.replaceStr(moduleName, "-bak", "");
                        workPkg = PackageUtil.getInBakPackageIfo(moduleName);
                        String apkBuildId = PackageUtil.inApkFullBuildIdForProduct(moduleName);
                        String workPkgBuildId = "";
                        if (workPkg != null && !TextUtils.isEmpty(workPkg.getBuildId())) {
                            workPkgBuildId = workPkg.getBuildId();
                        }
                        // The folder is deleted only when both build ids are present and differ;
                        // if either is empty, this step keeps it.
                        if (!TextUtils.isEmpty(workPkgBuildId) && !TextUtils.isEmpty(apkBuildId) && !workPkgBuildId.equals(apkBuildId)) {
                            removeProductCount++;
                            //基座包上升删除-bak的内容，不使用标记删除
                            PackageInstallManager.updateDownloadHistory(moduleName);
                            FileUtil.delDir(f.getAbsolutePath());
                            Map<String, Object> map = new HashMap<>();
                            map.put("productName", f.getName());
                            map.put("bakBuildId", workPkgBuildId);
                            map.put("appBuildId", apkBuildId);
                            UBTLogUtil.logMetric("o_package_upgrade_delete_diff_buildId_upgrade", 0, map);
                            continue;
                        }
                    }

                    if (StringUtil.isNotEmpty(moduleName) && !"rn_common".equals(moduleName)) {
                        PackageModel inAppPackageInfo = inAppInfo.get(moduleName);
                        String inAppBuildId = "";
                        String workPkgBuildId = "";
                        if (workPkg != null && !TextUtils.isEmpty(workPkg.getBuildId())) {
                            workPkgBuildId = workPkg.getBuildId();
                        }
                        if (inAppPackageInfo != null && !TextUtils.isEmpty(inAppPackageInfo.getBuildId())) {
                            inAppBuildId = inAppPackageInfo.getBuildId();
                        }
                        // The first keep rule is that the work build id equals the one in the
                        // in-app dictionary.
                        if (!TextUtils.isEmpty(inAppBuildId) && !TextUtils.isEmpty(workPkgBuildId) && workPkgBuildId.equals(inAppBuildId)) continue;
                        String apkBuildId = PackageUtil.inApkFullBuildIdForProduct(moduleName);
                        // The second keep rule is that the work build id equals the apk's full
                        // build id. Example: work "B2", dictionary "B3" and apk "B2" keeps the
                        // folder; with an apk id of "B3" it is deleted.
                        if (!TextUtils.isEmpty(workPkgBuildId) && !TextUtils.isEmpty(apkBuildId) && workPkgBuildId.equals(apkBuildId)) continue;

                        //升级时对不一致的buildID进行删除
                        removeProductCount++;
                        PackageInstallManager.updateDownloadHistory(moduleName);
                        FileUtil.delDir(f.getAbsolutePath());
                        Map<String, Object> map = new HashMap<>();
                        map.put("productName", f.getName());
                        map.put("workBuildId", workPkgBuildId);
                        map.put("appBuildId", apkBuildId);
                        map.put("pkgsId", inAppBuildId);
                        UBTLogUtil.logMetric("o_package_upgrade_delete_diff_buildId_upgrade", 0, map);
                    }
                }
            }
        }
        double allCost = System.currentTimeMillis() - start;
        Map<String, Object> map = new HashMap<>();
        map.put("timeInterval", allCost);
        map.put("removeProductCount", removeProductCount);
        UBTLogUtil.logMetric("o_package_upgrade_clean_share_work", allCost, map);
    }



    /**
     * Runs only on the first boot of this app package. It looks only at paths containing "-bak"
     * and deletes those whose bak package id matches neither the bundled package id nor the apk's
     * package id.
     */
    public static void cleanShareWorkPackageBakPkgIdLowerThanAppBundleWhenAppUpgrade() {
        //版本更新判断
        if (!AppBootUtil.isFirstBootForThisPackage()) return;
        long start = System.currentTimeMillis();
        File wbCacheRoot = FoundationContextHolder.context.getDir("ctripwebapp5", Context.MODE_PRIVATE);
        HashMap<String, PackageModel> inAppInfo = PackageUtil.inAppPackageInfoDict();
        if (wbCacheRoot.exists()) {
            File[] resFolders = wbCacheRoot.listFiles();
            if (resFolders != null && resFolders.length > 0) {
                for (File f : resFolders) {
                    String absPath = f.getAbsolutePath();
                    //只处理-bak工作区
                    if (!absPath.contains("-bak")) {
                        continue;
                    }

                    String moduleName = PackageUtil.getHybridModuleNameByURL(absPath);
                    PackageModel bakPackageInfo = null;
                    // If the derived name has no "-bak", the bak record stays null and bakPkgId
                    // stays empty, so the folder fails both keep checks below and is deleted.
                    if (StringUtil.isNotEmpty(moduleName) && moduleName.contains("-bak")) {
                        moduleName = StringUtil.replaceStr(moduleName, "-bak", "");
                        bakPackageInfo = PackageUtil.getInBakPackageIfo(moduleName);
                    }

                    PackageModel inAppPackageInfo = inAppInfo.get(moduleName);
                    String inAppPkgId = "";
                    String inPkgsPkgId = "";
                    String bakPkgId = "";

                    // inAppFullPkgIdForProduct is the fallback; a non-empty package id from the
                    // in-app dictionary replaces it just below.
                    inPkgsPkgId = PackageUtil.inAppFullPkgIdForProduct(moduleName);

                    if (bakPackageInfo != null && !TextUtils.isEmpty(bakPackageInfo.getPkgId())) {
                        bakPkgId = bakPackageInfo.getPkgId();
                    }
                    if (inAppPackageInfo != null && !TextUtils.isEmpty(inAppPackageInfo.getPkgId())) {
                        inPkgsPkgId = inAppPackageInfo.getPkgId();
                    }

                    // Keep when the bak package id equals the bundled id. Example: bak "100" with
                    // dictionary "100" is kept; bak "99" goes on to the apk comparison.
                    if (!TextUtils.isEmpty(inPkgsPkgId) && !TextUtils.isEmpty(bakPkgId) && bakPkgId.equals(inPkgsPkgId)) continue;

                    //apk中的PkgId
                    inAppPkgId = PackageUtil.inApkFullPkgIdForProduct(moduleName);
                    if (!TextUtils.isEmpty(bakPkgId) && !TextUtils.isEmpty(inAppPkgId) && bakPkgId.equals(inAppPkgId)) continue;

                    //升级时对不一致的pkgId进行删除
                    PackageInstallManager.updateDownloadHistory(moduleName);
                    FileUtil.delDir(f.getAbsolutePath());
                    Map<String, Object> map = new HashMap<>();
                    map.put("productName", f.getName());
                    map.put("bakPkgId", bakPkgId);
                    map.put("inAppPkgId", inAppPkgId);
                    map.put("pkgsPkgId", inPkgsPkgId);
                    // Each deletion is reported as a dev trace; the total time is logged once as a
                    // metric after the loop.
                    UBTLogUtil.logDevTrace("o_package_upgrade_delete_diff_buildId", map);
                }
            }
        }
        double allCost = System.currentTimeMillis() - start;
        Map<String, Object> map = new HashMap<>();
        map.put("timeInterval", allCost);
        UBTLogUtil.logMetric("o_package_upgrade_clean_share_work", allCost, map);
    }
}
