/*
 * Coordinates how hybrid packages are listed, cached, downloaded, pre-downloaded and
 * pre-installed, sitting between callers, PackageListRequest (server lists) and PackageDownloader
 * (transfers). At startup the full package list is requested, stored in g_ResponsePackagesDict and
 * on disk through PackageStorageUtil, filtered and ordered, then handed to the downloader. Failed
 * requests retry with growing delays, and a main-thread loop requests the list again every
 * kRetryPackageRequestMaxTime seconds. Per-product calls compare the cached response with what is
 * installed, fall back to packages bundled in the APK assets, or ask the server for that one
 * product. They race the result against a timeout, using g_downloadingProductList as the shared
 * pending marker. Page views trigger staggered pre-downloads of related rn_ packages, with several
 * switches read from remote mobile config or shared preferences.
 */
package ctrip.android.pkg;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.ctrip.ubt.mobile.UBTBusinessManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageCacheUtil;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageStorageUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pkg.util.PackageV3Config;
import ctrip.android.pkg.util.Un7zUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包管理类
 */

public class PackageManager {
    /**
     * Hook field read by PatchProxy.proxy at the start of the methods below. When the returned
     * result reports isSupported, the method returns at once (with the proxy's result for non-void
     * methods) and skips its own body. The Object[] and Class[] passed to the proxy mirror each
     * method's parameters, so they must change together with any signature.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Product code that filterDownloadList drops from the startup download list when DeviceUtil
     * reports an ARM CPU.
     */
    public static final String SO_X86_REACTNATIVE_PACKAGE = "so_x86_reactnative";
    /**
     * In-memory cache of the latest server response per product. initResponsePackageDict fills it
     * from storage, and saveResponsePackageListToCacheDict rewrites it, storing entries under
     * productCode and persisting the whole map after each update. It is read from main-thread
     * callbacks and background runnables alike, hence the concurrent map.
     */
    private static Map<String, PackageModel> g_ResponsePackagesDict = new ConcurrentHashMap<>();
    /**
     * Product names whose per-product download is still waiting for either its result or its
     * timeout. Whichever side finds the name first removes it and notifies the caller; the other
     * side then finds it absent and does nothing. Concurrent calls for the same name add duplicate
     * entries, and each remove drops only one of them.
     */
    private static CopyOnWriteArrayList<String> g_downloadingProductList = new CopyOnWriteArrayList<>();
    /**
     * Count of calls to the private requestAndDownloadNewestPackagesIfNeed. It is incremented
     * inside the log statement before the in-progress check, so skipped calls are counted too. The
     * value 1 marks the first startup request, which both the boot metric and the dirty-product
     * skip rely on.
     */
    private static int g_requestCount = 0;
    /**
     * Products whose work directories cleanWorkWhenAppUpgradeForProduct deleted. While
     * g_requestCount is at most 1, saveResponsePackageListToCacheDict skips response entries with
     * these codes, but only entries arriving without a queue priority.
     */
    private static List<String> g_DirtyResponseDict = new LinkedList<>();
    /**
     * Cached result of commonAddIgnoreInstallEnable. It is null until the first read, then kept
     * across calls and replaced only when the CRNConfig category is available again.
     */
    private static Boolean commonAddIgnoreInstallEnable = null;
    /**
     * Loop step posted by schedulePackageListRequestLoop. It clears the retry counters and runs
     * the full-list request with isRetry false, and that request posts this runnable again, so the
     * loop continues by rescheduling itself. If a request is still in progress when it fires, the
     * early return in the request also skips the repost.
     */
    private static Runnable delayTaskRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24872, new Class[0]).isSupported) {
                return;
            }
            resetRetryState();
            requestAndDownloadNewestPackagesIfNeed(false, false);
        }
    };
    public static final String CUSTOM_PKG_DOWNLOAD_SUCCESS_NOTIFICATION = "CUSTOM_PKG_DOWNLOAD_SUCCESS_NOTIFICATION";

    /**
     * Posted by retryRequestAndDownloadNewestPackagesIfNeed. It calls the request with isRetry
     * true, so the retry does not restart the five-minute loop and the retry counters carry over
     * to the next failure.
     */
    private static Runnable delayRetryTaskRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24883, new Class[0]).isSupported) {
                return;
            }
            requestAndDownloadNewestPackagesIfNeed(false, true);
        }
    };
    /**
     * Set from the PackageDownload config once it is ready, in startPreLoadWhenNeed; when true,
     * doPreLoad returns before doing anything. It stays false until that config arrives.
     */
    private static boolean disableAutoPreDownload = false;
    /**
     * True from the moment the full-list request is sent until its callback runs; while it is set,
     * further full-list requests return early. It is cleared only inside the request callback.
     */
    private static boolean isInProgress = false;
    /**
     * Hash codes of page ids that doPreLoad has already handled; once a page's hash is stored,
     * later views of that page are skipped. Because the keys are hashCode values, two page ids
     * with equal hashes share one entry.
     */
    static Map<Integer, Boolean> actionFlagMap = new HashMap<>();
    /**
     * Maps a product name to a signCode, checked in filterDownloadListForMaxRequestCountV3. An So
     * or TripRes package whose signCode equals the entry for its productName, and that already has
     * package info in its dynamic-so work directory, is left out of the startup download. Values
     * are compared only as opaque strings.
     */
    static Map<String, String> ignoreSoList = new HashMap<>();

    static {
        // Entries are filled once when the class is initialized; nothing in this class writes to
        // the map afterwards.
        ignoreSoList.put("arm64-v8a.LiveStream", "k2YDAbxxV31j+xCpOauObdE2rQwPD3Kzy1X9YMgGRq6rynQurfC3Fh9JwrMwOJdibcVWRKwZH6795IXzyh773/ODGtD+ZtAI+8oG3w13M2vVg1oW22XIEjFbjoQNJVKSZxo1Eun/Jv6YDfVYGog35ioKzIA9BnuAa0HtBCxbmLo=");
        ignoreSoList.put("arm64-v8a.STFilter", "X4jNQCGYO+KkQBYlT3b6N3fGWbCzfppxqGMmJc3PbHeZMolg0Ddh86M99qi56guMVQRSErZqQvI1ibq1roDl1WczTjL3497MFG6NoKQXDT30OUNFZm2UaMWNqJLlK+ADbWnUHTaC3qN4SGZp+ghpxLZHrrW1DZ1xNn+rqAQ5KYg=");
        ignoreSoList.put("arm64-v8a.VOIP", "jh1x2S5xGunqsg0Gl8Ud7XhJfWqa4we9NYeqWHc75btsxd9nIVLBEXj6jR7EvRKTOqtWLryQf8dhOHgSgOK1wbe7bPZo5UtGGjP8JvojjptLc1ObtPch5EZGXAXbYEhk0LbTGSqyFflsgGadzgFdJFC815qDA+tqmGLKpG7boCE=");
        ignoreSoList.put("armeabi.LiveStream", "HB6doSylmV/HWLoeuIhnxUWKgvF+8FL5v9sdQK95fL+JjnkhuDMwfe/HoPYAKgq8Ym7iPyHl9k+u7+JofVtmw13GTmoXcXoTCI3SewP13zwJBkOnqF83qt/LR9PLwTwf2ZI3nXzNl6hnwBsbOcsPtjqMHMxo8A+b0qh4qZ3DPIA=");
        ignoreSoList.put("armeabi.STFilter", "Rw+NjEO+8Ugiw8o5zKBS4ZVsYSBZ4PSJ4Ss9okk0wzfnLifSlI187rI8NFHCFFmAY17LYU20/pqP/kXEJ66Z4J+YdTpgXK3EPytbJaQkhrmZgeJ1mXhLAe0WjnimVoOZukpHAxo99gPi3/UIA3HqZUtlDqMxuR4D0EviNEXtc0k=");
        ignoreSoList.put("armeabi.VOIP", "FWPw1+NnQM9+cVaLba8q8rR3/CnpHwXR9eHrLQwtt3srWjaMgJZxPLadSUQds7RPauJwon23OzHvI0dFsB7073MWYEoE00/1Wa66mi73/2d9yLGA7PdVduL2PQZJFmRUx+5x2Fxb6yEUKtpfv0H8m729cxioVyHKctzE5smr1v8=");
    }

    /**
     * Number of consecutive failed full-list requests counted by
     * retryRequestAndDownloadNewestPackagesIfNeed. It goes back to 0 on success, on passing the
     * retry limit, and at each five-minute loop step.
     */
    static int fullPkgRequestRetryCount = 0;
    /**
     * Delay before the pending retry, in seconds: 5, 5, 10, 15 and then 20 for the first five
     * retries, and 0 after a reset.
     */
    static int fullPkgRequestRetryTime = 0; //单位：秒
    /**
     * 请求全量包的时间间隔(单位秒)
     */
    static int kRetryPackageRequestMaxTime = 300; //5分钟
    /**
     * 请求全量包的尝试次数
     */
    static int kRetryPackageRequestMaxCount = 5;
    /**
     * Packages whose priorityLeve is below this value (0 to 9) pass the first selection stage of
     * filterDownloadListForMaxRequestCountV3 whatever their type; So and TripRes packages are
     * still subject to the ignoreSoList pass.
     */
    public static final int kMaxMustDownloadPriporty = 10;//提前下载的优先级范围 定义为10以下

    /**
     * Startup list that delay10sDownloadTaskRunnable summarizes ten seconds after the startup
     * request and then sets to null. The field is volatile, so readers on other threads see the
     * reference the main-thread runnable replaced.
     */
    public static volatile List<PackageModel> to10sDownloadList = new CopyOnWriteArrayList<>();
    public static ConcurrentHashMap<String, String> preloadBusinessLoadMap = new ConcurrentHashMap<>();

    /**
     * Restarts the periodic full-list request. Removing any pending delayTaskRunnable first keeps
     * at most one copy queued on the main handler; it is then posted kRetryPackageRequestMaxTime *
     * 1000 ms later, which is 300 s with the default. Errors from the handler are only logged.
     */
    private static void schedulePackageListRequestLoop() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24820, new Class[0]).isSupported) {
            return;
        }
        try {
            ThreadUtils.getMainHandler().removeCallbacks(delayTaskRunnable);
            ThreadUtils.getMainHandler().postDelayed(delayTaskRunnable, kRetryPackageRequestMaxTime * 1000);
        } catch (Exception exception) {
            LogUtil.d("error when schedulePackageListRequestLoop", exception);
        }
    }

    /**
     * 全量包列表请求失败后按递增间隔重试，超过最大次数后重置重试状态
     */
    private static void retryRequestAndDownloadNewestPackagesIfNeed() {
        // Counts a failed full-list request and posts delayRetryTaskRunnable after a growing
        // delay: the previous count times 5 seconds, at least 5 and capped at 20. Trace: previous
        // counts 0, 1, 2, 3 and 4 give delays of 5, 5, 10, 15 and 20 seconds. On the sixth failure
        // retryCount becomes 6, which exceeds kRetryPackageRequestMaxCount, so the counters are
        // reset and nothing is posted. The next attempt then comes from the five-minute loop.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24833, new Class[0]).isSupported) {
            return;
        }
        int lastRetryCount = fullPkgRequestRetryCount;
        int retryCount = lastRetryCount + 1;
        fullPkgRequestRetryCount = retryCount;
        int retryTime = 5;
        int nextRetryTime = lastRetryCount * 5;
        if (nextRetryTime > 0) {
            retryTime = nextRetryTime;
        }
        // With the default limit of 5 retries the largest value reached is exactly 20, so the cap
        // only comes into play if the limit is raised.
        fullPkgRequestRetryTime = retryTime > 20 ? 20 : retryTime;
        // The limit is checked after the delay is stored, so on the failure that passes the limit
        // the field briefly holds the capped value before resetRetryState sets it to 0.
        if (retryCount > kRetryPackageRequestMaxCount) {
            resetRetryState();
            return;
        }
        LogUtil.e(String.format("CTPackageDownload retryRequestAndDownloadNewestPackagesIfNeed: %s %s", new Object[]{retryCount, fullPkgRequestRetryTime}));
        try {
            // Removing before posting keeps a single pending retry even when failures overlap.
            ThreadUtils.getMainHandler().removeCallbacks(delayRetryTaskRunnable);
            ThreadUtils.getMainHandler().postDelayed(delayRetryTaskRunnable, fullPkgRequestRetryTime * 1000);
        } catch (Exception exception) {
            LogUtil.d("error when schedulePackageListRequestLoop", exception);
        }
    }

    /**
     * Deletes the hybrid module directory for productName on a ThreadUtils.post runnable, first
     * logging a metric tagged from=errorBoom with the path and the bundled package id. Only the
     * work directory is removed. The backup directory, the cached response and g_DirtyResponseDict
     * stay as they are.
     */
    public static void deleteWorkDirForProductName(final String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24859, new Class[]{String.class}).isSupported) {
            return;
        }
        ThreadUtils.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24904, new Class[0]).isSupported) {
                    return;
                }
                String workPath = PackageUtil.getHybridModuleDirectoryPath(productName);
                Map<String, Object> deletePackageInfoMap = new HashMap<>();
                deletePackageInfoMap.put("workpath", workPath);
                deletePackageInfoMap.put("productName", productName);
                deletePackageInfoMap.put("inAppPkgId", PackageUtil.inAppFullPkgIdForProduct(productName));
                deletePackageInfoMap.put("from", "errorBoom");
                UBTLogUtil.logMetric("o_crn_delete_package", 1, deletePackageInfoMap);
                FileUtil.delDir(workPath);
            }
        });
    }


    /**
     * App启动时，从服务器拉取最新包列表并下载
     */
    public static synchronized void requestAndDownloadNewestPackagesIfNeed() {
        // Startup entry point. It adds rn_common to PackageInstallManager's ignore-install list
        // when commonAddIgnoreInstallEnable returns true, then runs the full-list request with
        // userCachedResponse true, which also schedules the ten-second boot metric. Like the
        // private overload it is synchronized on the class, so the two never run at the same time.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24830, new Class[0]).isSupported) {
            return;
        }
        //加白名单
        if (commonAddIgnoreInstallEnable()) {
            PackageInstallManager.addIgnoreInstallWorkDirectlyForProduct("rn_common");
        }
        requestAndDownloadNewestPackagesIfNeed(true, false);
    }

    /**
     * Removes stale work for one product only when the CRNCleanInvalidWork switch is on and no
     * response list has been cached on disk yet; otherwise it returns without touching any files.
     */
    public static void cleanInvalidCurrentWorkIfNeed(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24862, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!isEnableClean()) {
            return;
        }
        if (PackageStorageUtil.hasCachedResponseFromDisk()) {
            return;
        }
        cleanWorkWhenAppUpgradeForProduct(productName);
    }

    /**
     * 工作目录的buildId与apk内置包的buildId不一致时，删除工作目录、备份目录和内存缓存
     */
    private static boolean cleanWorkWhenAppUpgradeForProduct(String productName) {
        // Compares the build id stored in the product's work directory with the one bundled in the
        // APK. When they differ, it deletes the work and pending-rename backup directories, drops
        // the cached response and marks the product dirty. The bundled id comes from
        // inApkFullBuildIdForProduct, falling back to the in-app full package model when that id
        // is empty or parses to 0. Example: work id 120 and APK id 125 trigger the deletion; an
        // empty APK id with no model changes nothing. Returns false only for an empty name, true
        // otherwise whether or not anything was deleted.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24861, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (StringUtil.isEmpty(productName)) {
            return false;
        }
        String workPath = PackageUtil.workPathForPackage(productName);
        String workBakPath = PackageUtil.toBeRenamedBackPathForPackage(productName);
        String workBuildId = PackageUtil.getBuildIdByInstallPath(workPath);
        String inapkBuildId = PackageUtil.inApkFullBuildIdForProduct(productName);
        if (StringUtil.isEmpty(inapkBuildId) || StringUtil.toInt(inapkBuildId) == 0) {
            PackageModel inAppFullPackageModel = PackageUtil.getinAppFullPackageModelForProduct(productName);
            if (inAppFullPackageModel != null) {
                inapkBuildId = inAppFullPackageModel.getBuildId();
            }
        }
        // Cleanup happens only when the bundled id is non-empty, non-zero and differs from the
        // work id as an integer.
        if (StringUtil.isNotEmpty(inapkBuildId)
                && StringUtil.toInt(inapkBuildId) != 0
                && StringUtil.toInt(inapkBuildId) != StringUtil.toInt(workBuildId)) {
            //删除内存
            g_DirtyResponseDict.add(productName);
            // The product has just been added to g_DirtyResponseDict. During the first startup
            // request, saveResponsePackageListToCacheDict therefore does not put back the entry
            // removed here.
            if (g_ResponsePackagesDict != null && g_ResponsePackagesDict.containsKey(productName)) {
                g_ResponsePackagesDict.remove(productName);
            }
            //删除工作目录和备份目录
            File workFile = new File(workPath);
            if (workFile.exists()) {
                FileUtil.deleteFolderAndFile(new File(workPath));
            }
            File workBakFile = new File(workBakPath);
            if (workBakFile.exists()) {
                FileUtil.deleteFolderAndFile(new File(workBakPath));
            }
            Map<String, Object> deletePackageInfoMap = new HashMap<>();
            deletePackageInfoMap.put("productName", productName);
            deletePackageInfoMap.put("workBuildId", workBuildId);
            deletePackageInfoMap.put("appBuildId", inapkBuildId);
            UBTLogUtil.logDevTrace("o_package_upgrade_delete_diff_buildId", deletePackageInfoMap);
        }
        return true;
    }

    /**
     * Reads the enable flag of the CRNCleanInvalidWork config on every call; a missing category or
     * missing JSON counts as false.
     */
    public synchronized static boolean isEnableClean() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24863, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Boolean enable = false;
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CRNCleanInvalidWork");
        if (model != null) {
            JSONObject jsonObject = model.configJSON();
            if (jsonObject != null) {
                enable = jsonObject.optBoolean("enable", false);
            }
        }
        return enable;
    }

    /**
     * 判断加名单开关是否打开，默认打开
     */
    public static boolean commonAddIgnoreInstallEnable() {
        // Refreshes the cached switch from the CRNConfig category and returns it. When the config
        // is present, its commonAddIgnoreInstallEnable key wins, and an absent key reads as false.
        // The value falls back to TRUE only when no value has ever been read.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24831, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CRNConfig");
        if (model != null) {
            JSONObject jsonObject = model.configJSON();
            if (jsonObject != null) {
                commonAddIgnoreInstallEnable = jsonObject.optBoolean("commonAddIgnoreInstallEnable", false);
            }
        }
        if (commonAddIgnoreInstallEnable == null) {
            commonAddIgnoreInstallEnable = Boolean.TRUE;
        }
        return commonAddIgnoreInstallEnable;
    }


    /**
     * App启动时，从服务器拉取最新包列表并下载
     */
    private synchronized static void requestAndDownloadNewestPackagesIfNeed(final boolean userCachedResponse, final boolean isRetry) {
        // Core full-list request, and the order of its steps matters. The call is counted and
        // logged first, and a request already in flight makes it return. Only fresh startup calls
        // post the ten-second boot metric. Cached responses are loaded in the background,
        // non-retry calls restart the five-minute loop, and isInProgress is set right before
        // sending so that overlapping callers drop out.
        if (PatchProxy.proxy(new Object[]{new Byte(userCachedResponse ? (byte) 1 : (byte) 0), new Byte(isRetry ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24832, new Class[]{boolean.class, boolean.class}).isSupported) {
            return;
        }
        // The pre-increment happens even for calls that return at the in-progress check just
        // below.
        LogUtil.e(String.format("CTPackageDownload requestAndDownloadNewestPackagesIfNeed: %s %s %s", new Object[]{++g_requestCount, fullPkgRequestRetryCount, fullPkgRequestRetryTime}));
        if (isInProgress) {
            return;
        }
        // Within this class only the public startup entry passes true here, so the ten-second
        // metric is posted per startup call and not on loop steps or retries.
        if (userCachedResponse) {
            ThreadUtils.getMainHandler().postDelayed(delay10sDownloadTaskRunnable, 10000);
        }
        // Starts loading cached responses from storage if the map is empty. The load runs on a
        // background thread and may finish after the response below arrives.
        initResponsePackageDict();
        if (!isRetry) {
            schedulePackageListRequestLoop();
        }
        isInProgress = true;
        PackageListRequest.internalSendNewestRequestWithPackages(PackageModel.QueuePriority.High, PackageModel.Type.Frame, null, new PackageRequestListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> packageList, Error error) {
                if (PatchProxy.proxy(new Object[]{packageList, error}, this, changeQuickRedirect, false, 24874, new Class[]{ArrayList.class, Error.class}).isSupported) {
                    return;
                }
                // Cleared first, so a retry scheduled from this callback is not rejected as still
                // in progress.
                isInProgress = false;
                // A null list is treated like an empty one, so the branch below decides between
                // success and failure.
                if (packageList == null) {
                    packageList = new ArrayList<>();
                }
                // A non-empty list is the only success case: it is cached, filtered and
                // downloaded, and the retry counters go back to zero.
                if (packageList.size() > 0) {
                    handleResponsePackageListForAppStartV3(packageList);
                    resetRetryState();
                } else {
                    // An empty list whose error desc is NO_NEW_HYBRID_PACKAGE (ignoring case) is a
                    // normal no-update answer and does not retry. Any other error is logged as a
                    // failure metric and starts the next backoff step. An empty list with no error
                    // does neither.
                    if (error != null && !StringUtil.equalsIgnoreCase(error.desc, "NO_NEW_HYBRID_PACKAGE")) {
                        Map<String, Object> failedMetrics = new HashMap<>();
                        failedMetrics.put("error", error.toString());
                        failedMetrics.put("code", error.code + "");
                        failedMetrics.put("fullPkgRequestRetryCount", fullPkgRequestRetryCount);
                        failedMetrics.put("fullPkgRequestRetryTime", fullPkgRequestRetryTime);
                        UBTLogUtil.logMetric("o_h5_package_list_failed", 1, failedMetrics);
                        retryRequestAndDownloadNewestPackagesIfNeed();
                    }
                    PackageLogUtil.xlgLog("开始下载增量--总共0条");
                }
                // Runs after every response, success or failure, so recommended packages are
                // requested even when the full list failed.
                PackagePreLoadManager.INSTANCE().requestRecommendPackagesIfNeed();
            }
        });
    }

    /**
     * 重置重试状态
     */
    private static void resetRetryState() {
        // Returns both retry values to their starting state; after this, the next failure waits 5
        // seconds again.
        fullPkgRequestRetryCount = 0;
        fullPkgRequestRetryTime = 0;
    }

    /**
     * Fills g_ResponsePackagesDict from PackageStorageUtil.loadPackages when the map is empty. The
     * emptiness test is repeated on the background thread, so a map that was filled between
     * scheduling and running is left alone. A load failure is logged and leaves the map unchanged.
     */
    public static void initResponsePackageDict() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24822, new Class[0]).isSupported) {
            return;
        }
        if (PackageManager.g_ResponsePackagesDict != null && !PackageManager.g_ResponsePackagesDict.isEmpty()) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24909, new Class[0]).isSupported) {
                    return;
                }
                if (PackageManager.g_ResponsePackagesDict != null && PackageManager.g_ResponsePackagesDict.isEmpty()) {
                    try {
                        HashMap<String, PackageModel> g_ResponsePackagesDict_DB = PackageStorageUtil.loadPackages();
                        if (g_ResponsePackagesDict_DB != null) {
                            PackageManager.g_ResponsePackagesDict.putAll(g_ResponsePackagesDict_DB);
                        }
                    } catch (Exception e) {
                        LogUtil.e("error when parse loadPackages", e);
                    }
                }
            }
        });
    }

    /**
     * 从服务器请求动态so包
     */
    public static void downloadNewestPackageForDynamicSo(final String productName, int timeout, final PackageDownloadListener listener) {
        // Shortcut that uses VeryHigh priority; a timeout of -1 selects the 15-second default in
        // the overload below.
        if (PatchProxy.proxy(new Object[]{productName, new Integer(timeout), listener}, null, changeQuickRedirect, true, 24845, new Class[]{String.class, int.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        downloadNewestPackageForDynamicSo(productName, timeout, PackageModel.QueuePriority.VeryHigh, listener);
    }

    /**
     * Fetches or reuses a dynamic so package for productName and notifies listener through a
     * single wrapper. The first of three outcomes to run does the notifying: the result of a new
     * download, the result of a joined download, or the timeout. If the product is already
     * downloading at queuePriority, a callback is attached to that download; otherwise the cached
     * response or a Business-type server request drives a new one.
     */
    public static void downloadNewestPackageForDynamicSo(final String productName, int timeout, final PackageModel.QueuePriority queuePriority, final PackageDownloadListener listener) {
        if (PatchProxy.proxy(new Object[]{productName, new Integer(timeout), queuePriority, listener}, null, changeQuickRedirect, true, 24846, new Class[]{String.class, int.class, PackageModel.QueuePriority.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        // An empty name returns without calling listener and without posting a timeout.
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        // timeout is in milliseconds. -1 means 15 s regardless of what is installed, whereas the
        // product overload picks 5 or 15 s.
        if (timeout == -1) {
            timeout = 15 * 1000;
        }
        // Wrapper shared by all outcomes. It forwards to listener only when isInvoked() reports
        // false, and calls the base implementation first.
        final PackageDownloadListener packageDownloadListener = new PackageDownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24886, new Class[]{PackageModel.class, Error.class}).isSupported) {
                    return;
                }
                if (isInvoked()) {
                    return;
                }
                super.onPackageDownloadCallback(packageModel, error);
                if (listener != null) {
                    listener.onPackageDownloadCallback(packageModel, error);
                }
            }
        };
        // Runs after timeout ms on the main handler and acts only if the product is still pending.
        // It then removes the marker and reports error -401 with a null package.
        final Runnable timeoutRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24887, new Class[0]).isSupported) {
                    return;
                }
                if (g_downloadingProductList.contains(productName)) {
                    ThreadUtils.getMainHandler().removeCallbacks(this);
                    g_downloadingProductList.remove(productName);
                    Error error = new Error(-401, "Package_Request_Timeout", "请求最新包超时");
                    packageDownloadListener.onPackageDownloadCallback(null, error);
                }
            }
        };
        // The marker is added before the timeout is posted and before any download starts, so both
        // the timeout and the result handler can find it.
        g_downloadingProductList.add(productName);
        ThreadUtils.getMainHandler().postDelayed(timeoutRunnable, timeout);
        // Joins an in-flight download for the same product and priority instead of starting
        // another one.
        boolean isInDownloadingForTheProduct = PackageDownloader.getInstance().isInDownloadingForProduct(productName, queuePriority);
        if (isInDownloadingForTheProduct) {
            PackageDownloader.getInstance().addDownloadCallback(productName, new PackageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPackageDownloadCallback(final PackageModel packageModel, Error error) {
                    if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24888, new Class[]{PackageModel.class, Error.class}).isSupported) {
                        return;
                    }
                    if (isInvoked()) {
                        return;
                    }
                    super.onPackageDownloadCallback(packageModel, error);
                    // The result is moved to the main thread, so removing the marker and
                    // delivering the result happen on the same thread as the timeout runnable.
                    final Error resultError = error;
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24889, new Class[0]).isSupported) {
                                return;
                            }
                            // Any error from the joined download is reported as -201 and keeps the
                            // original desc.
                            Error deliverError = resultError;
                            if (deliverError != null) {
                                deliverError = new Error(-201, "增量文件下载失败", deliverError.desc);
                            }
                            // Delivery happens only if the timeout has not already taken the
                            // marker. The timeout is cancelled here so it cannot fire later.
                            if (g_downloadingProductList.contains(productName)) {
                                g_downloadingProductList.remove(productName);
                                ThreadUtils.getMainHandler().removeCallbacks(timeoutRunnable);
                                packageDownloadListener.onPackageDownloadCallback(packageModel, deliverError);
                            }
                        }
                    });
                }
            });
        } else {
            /**
             * 因为从服务器请求时，依然要根据server返回的结果进入下载管理器；
             * 所以这时候的PackageDownloadListener应该使用内部的packageDownloadListener,而非参数传进来的listener
             */
            downloadNewestPackageForDynamicSo(queuePriority, productName, true, false, new PackageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                    if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24890, new Class[]{PackageModel.class, Error.class}).isSupported) {
                        return;
                    }
                    if (isInvoked()) {
                        return;
                    }
                    super.onPackageDownloadCallback(packageModel, error);

                    final PackageModel resultPackage = packageModel;
                    final Error resultError = error;
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24891, new Class[0]).isSupported) {
                                return;
                            }
                            // useCachedPkg is true on this path, so a cached response is preferred
                            // over a fresh request.
                            Error deliverError = resultError;

                            // An error whose domain equals NO_NEW_HYBRID_PACKAGE (ignoring case)
                            // becomes -301; other errors pass through unchanged.
                            if (deliverError != null) {
                                if ("NO_NEW_HYBRID_PACKAGE".equalsIgnoreCase(deliverError.domain)) {
                                    deliverError = new Error(-301, "增量包地址请求失败");
                                }
                            }
                            if (g_downloadingProductList.contains(productName)) {
                                ThreadUtils.getMainHandler().removeCallbacks(timeoutRunnable);
                                g_downloadingProductList.remove(productName);
                                packageDownloadListener.onPackageDownloadCallback(resultPackage, deliverError);
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Starts a dynamic so download. With useCachedPkg and a cached response, the cached model is
     * marked as not from the server and takes the caller's priority and preload flag. If the
     * installed info in the dynamic so work directory has the same pkgURL (ignoring case) and that
     * directory exists, listener gets the cached model at once and nothing downloads. Otherwise a
     * Business-type request for this product is sent and its first package is downloaded; a failed
     * or empty answer reports -10018.
     */
    private static void downloadNewestPackageForDynamicSo(final PackageModel.QueuePriority queuePriority, final String productName, boolean useCachedPkg, final boolean isPreLoad, final PackageDownloadListener listener) {
        if (PatchProxy.proxy(new Object[]{queuePriority, productName, new Byte(useCachedPkg ? (byte) 1 : (byte) 0), new Byte(isPreLoad ? (byte) 1 : (byte) 0), listener}, null, changeQuickRedirect, true, 24847, new Class[]{PackageModel.QueuePriority.class, String.class, boolean.class, boolean.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        // The cached model is changed in place below, so the object stored in
        // g_ResponsePackagesDict carries the new flags and callback too.
        PackageModel responsePackage = g_ResponsePackagesDict.get(productName);
        if (useCachedPkg && responsePackage != null) {
            responsePackage.isDownloadedFromServer = false;
            responsePackage.isPreLoad = isPreLoad;
            responsePackage.queuePriority = queuePriority;
            String dynamicSoWorkDirName = PackageUtil.getDynamicSoWorkDirName(productName);
            boolean workExist = PackageUtil.isExistWorkDirForDynamicSo(productName);
            PackageModel installedPackage = PackageUtil.getPackageInfoFormPath(dynamicSoWorkDirName);
            if (installedPackage != null) {
                if (installedPackage.pkgURL != null && installedPackage.pkgURL.equalsIgnoreCase(responsePackage.pkgURL) && workExist) {
                    if (listener != null) {
                        listener.onPackageDownloadCallback(responsePackage, null);
                    }
                    return;
                }
            }
            // A cached model may already carry another caller's callback, so the two are chained:
            // the new listener runs first, then the previous callback. An exception thrown by the
            // first skips the second and is logged instead of reaching the downloader.
            final PackageDownloadListener oldDownloadCallback = responsePackage.downloadCallback;
            if (oldDownloadCallback != null) {
                responsePackage.downloadCallback = new PackageDownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                        if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24892, new Class[]{PackageModel.class, Error.class}).isSupported) {
                            return;
                        }
                        if (isInvoked()) {
                            return;
                        }
                        super.onPackageDownloadCallback(packageModel, error);
                        try {
                            if (listener != null) {
                                listener.onPackageDownloadCallback(packageModel, error);
                            }
                            if (oldDownloadCallback != null) {
                                oldDownloadCallback.onPackageDownloadCallback(packageModel, error);
                            }
                        } catch (Exception exception) {
                            LogUtil.e("error when onPackageDownloadCallback", exception);
                        }
                    }
                };
            } else {
                responsePackage.downloadCallback = listener;
            }
            ArrayList<PackageModel> packageList = new ArrayList<>();
            packageList.add(responsePackage);
            // isCache true: the model already sits in g_ResponsePackagesDict, so it is downloaded
            // without being saved again.
            handleResponsePackageListForBusiness(packageList, true);
        } else {
            PackageListRequest.internalSendNewestRequestWithPackages(queuePriority, PackageModel.Type.Business, productName, new PackageRequestListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPackageRequestCallback(ArrayList<PackageModel> packageList, Error error) {
                    if (PatchProxy.proxy(new Object[]{packageList, error}, this, changeQuickRedirect, false, 24893, new Class[]{ArrayList.class, Error.class}).isSupported) {
                        return;
                    }
                    // Only the first package of the answer is downloaded; any others are ignored.
                    if (error == null && packageList != null && packageList.size() > 0) {
                        PackageModel firstPackage = packageList.get(0);
                        firstPackage.downloadCallback = listener;
                        firstPackage.isPreLoad = isPreLoad;
                        ArrayList<PackageModel> list = new ArrayList<>();
                        list.add(firstPackage);
                        handleResponsePackageListForBusiness(list, false);
                    } else {
                        // An error, a null list and an empty list all collapse to the same -10018
                        // code.
                        Error errorRequest = new Error(-10018, "Package-Request-Error");
                        if (listener != null) {
                            listener.onPackageDownloadCallback(null, errorRequest);
                        }
                    }
                }
            });
        }
    }

    /**
     * 从服务器请求最新的包，如果请求到服务器的包和本地已下载的包一致，则返回本地包，不会进行下载操作
     *
     * @param productName   包名
     * @param useCachedPkg 优先使用缓存包信息
     * @param listener      回调
     */
    public static void downloadNewestPackageWithTimeoutForProduct(final String productName, boolean useCachedPkg, final PackageDownloadListener listener) {
        // Passes timeout -1, so the overload picks 5 or 15 seconds through
        // getTimeoutIntervalForProduct.
        if (PatchProxy.proxy(new Object[]{productName, new Byte(useCachedPkg ? (byte) 1 : (byte) 0), listener}, null, changeQuickRedirect, true, 24843, new Class[]{String.class, boolean.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        downloadNewestPackageWithTimeoutForProduct(productName, useCachedPkg, -1, listener);
    }

    /**
     * Per-product download with a deadline, at fixed VeryHigh priority. Every outcome reaches
     * listener on the main thread: the result of a joined or new download, or error -401 once the
     * timeout passes, whichever comes first. On timeout,
     * PackageInstallManager.addIgnoreInstallWorkDirectlyForProduct is also called for the product.
     */
    public static void downloadNewestPackageWithTimeoutForProduct(final String productName, boolean useCachedPkg, int timeout, final PackageDownloadListener listener) {
        if (PatchProxy.proxy(new Object[]{productName, new Byte(useCachedPkg ? (byte) 1 : (byte) 0), new Integer(timeout), listener}, null, changeQuickRedirect, true, 24844, new Class[]{String.class, boolean.class, int.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        // Example: a product with an existing work directory waits 5000 ms, while one with no work
        // directory waits 15000 ms.
        if (timeout == -1) {
            timeout = getTimeoutIntervalForProduct(productName);
        }
        final PackageDownloadListener packageDownloadListener = new PackageDownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24879, new Class[]{PackageModel.class, Error.class}).isSupported) {
                    return;
                }
                if (isInvoked()) {
                    return;
                }
                super.onPackageDownloadCallback(packageModel, error);
                if (listener != null) {
                    listener.onPackageDownloadCallback(packageModel, error);
                }
            }
        };
        final Runnable timeoutRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24880, new Class[0]).isSupported) {
                    return;
                }
                if (g_downloadingProductList.contains(productName)) {
                    ThreadUtils.getMainHandler().removeCallbacks(this);
                    g_downloadingProductList.remove(productName);
                    PackageInstallManager.addIgnoreInstallWorkDirectlyForProduct(productName);
                    Error error = new Error(-401, "Package_Request_Timeout", "请求最新包超时");
                    packageDownloadListener.onPackageDownloadCallback(null, error);
                }
            }
        };
        // Same marker-then-timeout order as the dynamic so variant. The marker list is shared by
        // name with that variant, so calls of both kinds for one name use the same entries.
        g_downloadingProductList.add(productName);
        ThreadUtils.getMainHandler().postDelayed(timeoutRunnable, timeout);

        PackageModel.QueuePriority priority = PackageModel.QueuePriority.VeryHigh;
        // When PackageDownloader reports the product as downloading at VeryHigh, the result of
        // that download is awaited instead of starting a new request.
        if (PackageDownloader.getInstance().isInDownloadingForProduct(productName, priority)) {

            PackageDownloader.getInstance().addDownloadCallback(productName, new PackageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPackageDownloadCallback(final PackageModel packageModel, Error error) {
                    if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24881, new Class[]{PackageModel.class, Error.class}).isSupported) {
                        return;
                    }
                    if (isInvoked()) {
                        return;
                    }
                    super.onPackageDownloadCallback(packageModel, error);

                    final Error resultError = error;
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24882, new Class[0]).isSupported) {
                                return;
                            }
                            Error deliverError = resultError;
                            if (deliverError != null) {
                                // -201 keeps the original desc, so the cause remains readable
                                // while the code marks a failed joined download.
                                deliverError = new Error(-201, "增量文件下载失败", deliverError.desc);
                            }
                            if (g_downloadingProductList.contains(productName)) {
                                g_downloadingProductList.remove(productName);
                                ThreadUtils.getMainHandler().removeCallbacks(timeoutRunnable);
                                packageDownloadListener.onPackageDownloadCallback(packageModel, deliverError);
                            }
                        }
                    });
                }
            });
        } else {
            /**
             * 因为从服务器请求时，依然要根据server返回的结果进入下载管理器；
             * 所以这时候的PackageDownloadListener应该使用内部的packageDownloadListener,而非参数传进来的listener
             */
            downloadNewestPackageForProduct(priority, productName, useCachedPkg, false, new PackageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                    if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24884, new Class[]{PackageModel.class, Error.class}).isSupported) {
                        return;
                    }
                    if (isInvoked()) {
                        return;
                    }
                    super.onPackageDownloadCallback(packageModel, error);

                    final PackageModel resultPackage = packageModel;
                    final Error resultError = error;
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24885, new Class[0]).isSupported) {
                                return;
                            }
                            // The -301 rewrite happens only on the new-download path; errors from
                            // a joined download become -201 instead.
                            Error deliverError = resultError;
                            if (deliverError != null) {
                                if ("NO_NEW_HYBRID_PACKAGE".equalsIgnoreCase(deliverError.domain)) {
                                    deliverError = new Error(-301, "增量包地址请求失败");
                                }
                            }
                            if (g_downloadingProductList.contains(productName)) {
                                ThreadUtils.getMainHandler().removeCallbacks(timeoutRunnable);
                                g_downloadingProductList.remove(productName);
                                packageDownloadListener.onPackageDownloadCallback(resultPackage, deliverError);
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Picks the default deadline: 5 s when a work directory already exists or the name is empty,
     * 15 s when no work directory exists.
     */
    private static int getTimeoutIntervalForProduct(final String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24842, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return 5 * 1000;
        }
        boolean workExist = PackageUtil.isExistWorkDirForProduct(productName);
        if (workExist) {
            return 5 * 1000;
        }
        return 15 * 1000;
    }

    /**
     * 从服务器请求最新的包，如果请求到服务器的包和本地已下载的包一致，则返回本地包，不会进行下载操作
     *
     * @param productName 包名
     * @param useCachedPkg 优先使用缓存包信息
     * @param minPkgId 包ID下限
     * @param listener 回调
     */
    public static void downloadNewestPackageForProduct(final String productName, boolean useCachedPkg, int minPkgId, final PackageDownloadListener listener) {
        // Download without a timeout; listener, which may be null, is called on the main thread.
        // It receives either the result of a joined VeryHigh download, with any error rewritten to
        // -201, or the result of internalDownloadNewestPackageForProduct, where a
        // NO_NEW_HYBRID_PACKAGE domain becomes -301. minPkgId applies only on the second path; a
        // joined download is accepted whatever its id.
        if (PatchProxy.proxy(new Object[]{productName, new Byte(useCachedPkg ? (byte) 1 : (byte) 0), new Integer(minPkgId), listener}, null, changeQuickRedirect, true, 24849, new Class[]{String.class, boolean.class, int.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(productName)) {
            return;
        }
        if (PackageDownloader.getInstance().isInDownloadingForProduct(productName, PackageModel.QueuePriority.VeryHigh)) {
            PackageDownloader.getInstance().addDownloadCallback(productName, new PackageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPackageDownloadCallback(final PackageModel packageModel, Error error) {
                    if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24897, new Class[]{PackageModel.class, Error.class}).isSupported) {
                        return;
                    }
                    if (isInvoked()) {
                        return;
                    }
                    super.onPackageDownloadCallback(packageModel, error);

                    final Error resultError = error;
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24898, new Class[0]).isSupported) {
                                return;
                            }
                            Error deliverError = resultError;
                            if (deliverError != null) {
                                deliverError = new Error(-201, "增量文件下载失败", deliverError.desc);
                            }
                            if (listener != null) {
                                listener.onPackageDownloadCallback(packageModel, deliverError);
                            }
                        }
                    });
                }
            });
        } else {
            internalDownloadNewestPackageForProduct(productName, useCachedPkg, minPkgId, new PackageDownloadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPackageDownloadCallback(final PackageModel packageModel, Error error) {
                    if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24899, new Class[]{PackageModel.class, Error.class}).isSupported) {
                        return;
                    }
                    if (isInvoked()) {
                        return;
                    }
                    super.onPackageDownloadCallback(packageModel, error);

                    final Error resultError = error;
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24900, new Class[0]).isSupported) {
                                return;
                            }
                            Error deliverError = resultError;
                            if (deliverError != null) {
                                if ("NO_NEW_HYBRID_PACKAGE".equalsIgnoreCase(deliverError.domain)) {
                                    deliverError = new Error(-301, "增量包地址请求失败");
                                }
                            }
                            if (listener != null) {
                                listener.onPackageDownloadCallback(packageModel, deliverError);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Central per-product decision with three cases, tried in order. First, a cached response is
     * used when useCachedPkg is set. Second, for a preload with no cached response, the APK's
     * bundled full package is downloaded unless a work, backup or in-download copy exists. Third,
     * when there is no work directory and no preload, the bundled package is used directly if
     * PackageV3Config allows it; otherwise the server is asked for this product. The early exits
     * of the second and third cases call listener with (null, null); an empty name returns without
     * any call.
     */
    private static void downloadNewestPackageForProduct(final PackageModel.QueuePriority queuePriority, final String productName, boolean useCachedPkg, final boolean isPreLoad, final PackageDownloadListener listener) {
        if (PatchProxy.proxy(new Object[]{queuePriority, productName, new Byte(useCachedPkg ? (byte) 1 : (byte) 0), new Byte(isPreLoad ? (byte) 1 : (byte) 0), listener}, null, changeQuickRedirect, true, 24841, new Class[]{PackageModel.QueuePriority.class, String.class, Boolean.TYPE, Boolean.TYPE, PackageDownloadListener.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        PackageModel responsePackage = g_ResponsePackagesDict.get(productName);
        // queuePriority and isPreLoad are overwritten on the shared cached model, so the shared
        // model carries the values of the latest caller.
        if (useCachedPkg && responsePackage != null) {
            responsePackage.isDownloadedFromServer = false;
            responsePackage.isPreLoad = isPreLoad;
            responsePackage.queuePriority = queuePriority;
            // The last downloaded model comes from the package database, not from the files. A
            // matching pkgURL (ignoring case) plus either the work or the backup directory counts
            // as up to date.
            PackageModel lastDownloadPackageModelForProduct = PackageDBUtil.getLastDownloadPackageModelForProduct(productName);
            boolean workExist = PackageUtil.isExistWorkDirForProduct(productName);
            boolean workBakExist = PackageUtil.isExistWorkBakDirForProduct(productName);
            if (lastDownloadPackageModelForProduct != null) {
                if (lastDownloadPackageModelForProduct.pkgURL != null && lastDownloadPackageModelForProduct.pkgURL.equalsIgnoreCase(responsePackage.pkgURL)) {
                    if (workExist || workBakExist) {
                        if (listener != null) {
                            listener.onPackageDownloadCallback(responsePackage, null);
                            return;
                        }
                        return;
                    }
                }
            }
            // Same chaining as the dynamic so path: the new listener runs first, then the previous
            // callback.
            final PackageDownloadListener oldDownloadCallback = responsePackage.downloadCallback;
            if (oldDownloadCallback != null) {
                responsePackage.downloadCallback = new PackageDownloadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                        if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24877, new Class[]{PackageModel.class, Error.class}).isSupported) {
                            return;
                        }
                        if (isInvoked()) {
                            return; // protect outside  callback  be revoked more  than once;
                        }
                        super.onPackageDownloadCallback(packageModel, error);
                        try {
                            if (listener != null) {
                                listener.onPackageDownloadCallback(packageModel, error);
                            }
                            if (oldDownloadCallback != null) {
                                oldDownloadCallback.onPackageDownloadCallback(packageModel, error);
                            }
                        } catch (Exception exception) {
                            LogUtil.e("error when onPackageDownloadCallback", exception);
                        }
                    }
                };
            } else {
                responsePackage.downloadCallback = listener;
            }
            // Logged before each download from the cached response, recording the cached model,
            // both directory flags and the last downloaded model.
            Map<String, Object> metaInfo = new HashMap<>();
            metaInfo.put("productName", productName);
            metaInfo.put("cachedResponse", responsePackage.toString());
            metaInfo.put("isWorkDirExist", workExist);
            metaInfo.put("isWorkBakDirExist", workBakExist);
            metaInfo.put("downloadedModel", lastDownloadPackageModelForProduct == null ? "" : lastDownloadPackageModelForProduct.toString());
            LogUtil.e("CTPackageDownload downloadNewestPackageForProduct....%@", metaInfo.toString());
            UBTLogUtil.logMetric("o_package_download_from_server", 1, metaInfo);
            ArrayList<PackageModel> packageList = new ArrayList<>();
            packageList.add(responsePackage);
            handleResponsePackageListForBusiness(packageList, true);
        } else if (useCachedPkg && responsePackage == null && isPreLoad) {
            //预下载  需要判断关联arna 是否在下载
            boolean workExist = PackageUtil.isExistWorkDirForProduct(productName);
            boolean workBakExist = PackageUtil.isExistWorkBakDirForProduct(productName);
            boolean isInDownloading = StringUtil.isNotEmpty(PackageUtil.inDownloadDirFullPkgIdForProduct(productName));
            // isInDownloading is true when PackageUtil reports a full package id in the download
            // directory for the product. Any of the three conditions means a copy already exists,
            // so no preload starts.
            if (workExist || workBakExist || isInDownloading) {
                if (listener != null) {
                    listener.onPackageDownloadCallback(null, null);
                    return;
                }
                return;
            }
            //从pkg.json 请求需要预下载的包

            PackageModel inAppFullPackageModel = PackageUtil.getinAppFullPackageModelForProduct(productName);
            if (inAppFullPackageModel == null) {
                if (listener != null) {
                    listener.onPackageDownloadCallback(null, null);
                    return;
                }
                return;
            }

            // The bundled model goes through with isCache false, so like a server response it is
            // also saved into g_ResponsePackagesDict and storage.
            inAppFullPackageModel.downloadCallback = listener;
            inAppFullPackageModel.isPreLoad = isPreLoad;
            inAppFullPackageModel.queuePriority = queuePriority;
            ArrayList<PackageModel> packageList = new ArrayList<>();
            packageList.add(inAppFullPackageModel);
            handleResponsePackageListForBusiness(packageList, false);

            Map<String, Object> metaInfo = new HashMap<>();
            metaInfo.put("info", inAppFullPackageModel.toLogMetaInfo().toString());
            metaInfo.put("productName", productName);
            metaInfo.put("inAppPkgId", PackageUtil.inAppFullPkgIdForProduct(productName));
            UBTLogUtil.logMetric("o_package_predownload_from_pkgjson", 1, metaInfo);
        } else {
            boolean workExist = PackageUtil.isExistWorkDirForProduct(productName);
            // Reached without useCachedPkg, or with it but with neither a cached response nor a
            // preload. An existing work directory ends the call here without asking the server,
            // and a preload never goes further on this path.
            if (workExist || isPreLoad) {
                if (listener != null) {
                    listener.onPackageDownloadCallback(null, null);
                }
                return;
            }

            PackageModel inAppFullPackageModel = PackageUtil.getinAppFullPackageModelForProduct(productName);
            // With the direct-use switch on, the bundled package goes to the downloader without a
            // server request and without being cached (isCache true).
            if (inAppFullPackageModel != null && PackageV3Config.enableDirectlyUsePkg()) {
                ArrayList<PackageModel> packageList = new ArrayList<>();
                inAppFullPackageModel.downloadCallback = listener;
                inAppFullPackageModel.isPreLoad = isPreLoad;
                inAppFullPackageModel.queuePriority = queuePriority;
                packageList.add(inAppFullPackageModel);
                handleResponsePackageListForBusiness(packageList, true);
                return;
            }

            PackageListRequest.internalSendNewestRequestWithPackages(queuePriority, PackageModel.Type.Frame, productName, new PackageRequestListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onPackageRequestCallback(ArrayList<PackageModel> packageList, Error error) {
                    if (PatchProxy.proxy(new Object[]{packageList, error}, this, changeQuickRedirect, false, 24878, new Class[]{ArrayList.class, Error.class}).isSupported) {
                        return;
                    }
                    if (error == null && packageList != null && packageList.size() > 0) {
                        PackageModel firstPackage = packageList.get(0);
                        firstPackage.downloadCallback = listener;
                        firstPackage.isPreLoad = isPreLoad;
                        firstPackage.queuePriority = queuePriority;
                        ArrayList<PackageModel> list = new ArrayList<>();
                        list.add(firstPackage);
                        handleResponsePackageListForBusiness(list, false);
                    } else { //如果业务调用请求最新包，但是请求出错了，则使用App内置的包
                        // The fallback uses isCache true, so the bundled model is not written into
                        // the response cache; with no bundled model, listener gets -10018.
                        PackageModel inAppFullPackageModel = PackageUtil.getinAppFullPackageModelForProduct(productName);
                        if (inAppFullPackageModel == null) {
                            Error errorRequest = new Error(-10018, "Package-Request-Error");
                            if (listener != null) {
                                listener.onPackageDownloadCallback(null, errorRequest);
                            }
                        } else {
                            ArrayList<PackageModel> inAppPackageList = new ArrayList<>();
                            inAppFullPackageModel.downloadCallback = listener;
                            inAppFullPackageModel.isPreLoad = isPreLoad;
                            inAppFullPackageModel.queuePriority = queuePriority;
                            inAppPackageList.add(inAppFullPackageModel);
                            handleResponsePackageListForBusiness(inAppPackageList, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 处理App启动时服务器返回的包列表，过滤后开始下载
     *
     * @param packageList 包列表
     */
    private static void handleResponsePackageListForAppStartV3(ArrayList<PackageModel> packageList) {
        // Handles a non-empty startup response. It replaces the whole response cache (reset true),
        // drops packages that filterDownloadList excludes, keeps the must-download entries in the
        // order filterDownloadListForMaxRequestCountV3 gives, logs the result, and passes the list
        // to PackageDownloader.startDownloadHybridPackagesV2.
        if (PatchProxy.proxy(new Object[]{packageList}, null, changeQuickRedirect, true, 24828, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        if (packageList == null || packageList.size() == 0) {
            return;
        }
        // The list is saved before filtering, so products filtered out here still have a cached
        // response for later per-product calls.
        saveResponsePackageListToCacheDict(packageList, true);
        ArrayList<PackageModel> downloadList = filterDownloadList(packageList);
        downloadList = filterDownloadListForMaxRequestCountV3(downloadList);
        if (downloadList != null) {
            Map<String, Object> metaInfo_Detail = new HashMap<>();
            metaInfo_Detail.put("downloadList", downloadList.toString());
            metaInfo_Detail.put("from", "appStart");
            UBTLogUtil.logDevTrace("o_package_download_list", metaInfo_Detail);
        }
        // Only the first counted full-list request emits the boot download metric, with one JSON
        // object per package; later loop steps and retries skip it.
        if (g_requestCount == 1) {
            Map<String, Object> metaInfo_Detail = new HashMap<>();
            JSONArray array = new JSONArray();
            int size = 0;
            if (downloadList != null) {
                size = downloadList.size();
                Iterator vars = downloadList.iterator();
                while (vars.hasNext()) {
                    PackageModel model = (PackageModel) vars.next();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("size", model.size);
                        object.put("packageType", model.packageType);
                        object.put("productName", model.productName);
                        object.put("pkgURL", model.pkgURL);
                        array.put(object);
                    } catch (JSONException e) {
                        // A JSONException is rethrown unchecked here and ends the method before
                        // the download starts.
                        throw new RuntimeException(e);
                    }
                }
            }
            metaInfo_Detail.put("downloadList", array.toString());
            metaInfo_Detail.put("downloadListSize", size);
            // rebootStyle is added only when an InstallProvider is configured.
            InstallProvider installProvider = PackageConfig.installProvider;
            if(installProvider != null){
                metaInfo_Detail.put("rebootStyle", installProvider.getBootType());
            }
            UBTLogUtil.logMetric("o_package_boot_download_list", 0, metaInfo_Detail);
        }
        PackageDownloader.getInstance().startDownloadHybridPackagesV2(downloadList);
    }

    /**
     * Posted ten seconds after the startup call. It logs whatever to10sDownloadList holds at that
     * moment as the boot-downloaded metric, tagging each entry with version v2, then sets the list
     * to null, so any later run logs size 0. An exception while building entries is swallowed, and
     * the metric is still sent with the entries gathered so far.
     */
    private static Runnable delay10sDownloadTaskRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24873, new Class[0]).isSupported) {
                return;
            }
            Map<String, Object> metaInfo_Detail = new HashMap<>();
            JSONArray array = new JSONArray();
            int size = 0;
            //如果任务列表还在
            if (to10sDownloadList != null) {
                size = to10sDownloadList.size();
                try {
                    Iterator vars = to10sDownloadList.iterator();
                    while (vars.hasNext()) {
                        PackageModel model = (PackageModel) vars.next();
                        JSONObject object = new JSONObject();
                        object.put("size", model.size);
                        object.put("packageType", model.packageType);
                        object.put("productName", model.productName);
                        object.put("pkgURL", model.pkgURL);
                        object.put("version", "v2");
                        array.put(object);
                    }
                } catch (Exception e) {

                }
            }
            metaInfo_Detail.put("downloadList", array.toString());
            metaInfo_Detail.put("downloadListSize", size);
            InstallProvider installProvider = PackageConfig.installProvider;
            if(installProvider != null){
                metaInfo_Detail.put("rebootStyle", installProvider.getBootType());
            }
            UBTLogUtil.logMetric("o_package_boot_downloaded_list", 0, metaInfo_Detail);
            to10sDownloadList = null;
        }
    };

    /**
     * 处理服务器返回的包列表（Business版本之用）
     *
     * @param downloadList 包列表
     * @param isCache 是否使用缓存中的包
     */
    private static void handleResponsePackageListForBusiness(ArrayList<PackageModel> downloadList, boolean isCache) {
        // Queues a caller-specific list for download. isCache false means the list came from a
        // fresh request or from bundled assets, and it is merged into g_ResponsePackagesDict
        // without clearing it; isCache true downloads the models as they are. Outside production,
        // or when xlg logging is on, a freshly merged list is also written to the xlg log.
        if (PatchProxy.proxy(new Object[]{downloadList, new Byte(isCache ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24829, new Class[]{ArrayList.class, boolean.class}).isSupported) {
            return;
        }
        if (downloadList == null || downloadList.size() == 0) {
            return;
        }

        if (!isCache) {
            saveResponsePackageListToCacheDict(downloadList, false);
            if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                PackageLogUtil.xlgLog("[For Business]请求到最新增量" + downloadList.size() + "条, list=" + downloadList.toString());
            }
        }

        Map<String, Object> metaInfo_Detail = new HashMap<>();
        metaInfo_Detail.put("downloadList", downloadList.toString());
        metaInfo_Detail.put("from", "Business");
        UBTLogUtil.logDevTrace("o_package_download_list", metaInfo_Detail);
        PackageDownloader.getInstance().startDownloadHybridPackagesV2(downloadList);
    }

    /**
     * Merges or replaces cached responses and persists the resulting map. With isResetAllPackages
     * the map is cleared first. Each model without a queue priority gets Normal, and during the
     * first request (g_requestCount at most 1) such a model is skipped when its productCode is in
     * g_DirtyResponseDict. Models that already carry a priority are stored whatever their code.
     * The method is synchronized, so clearing, merging and saving are not interleaved with another
     * call to it.
     */
    private synchronized static void saveResponsePackageListToCacheDict(ArrayList<PackageModel> responsePackages, boolean isResetAllPackages) {
        if (PatchProxy.proxy(new Object[]{responsePackages, new Byte(isResetAllPackages ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24821, new Class[]{ArrayList.class, boolean.class}).isSupported) {
            return;
        }
        // A null or empty list leaves both the map and storage untouched, even when
        // isResetAllPackages is set.
        if (responsePackages == null || responsePackages.size() == 0) {
            return;
        }
        if (isResetAllPackages) {
            g_ResponsePackagesDict.clear();
        }
        for (PackageModel responsePackage : responsePackages) {
            if (responsePackage != null && responsePackage.queuePriority == null) {
                responsePackage.queuePriority = PackageModel.QueuePriority.Normal; //默认优先级
                //首次请求时跳过已被清理的包
                if (g_requestCount <= 1 && g_DirtyResponseDict != null && g_DirtyResponseDict.size() > 0 &&
                        g_DirtyResponseDict.contains(responsePackage.productCode)) {
                    continue;
                }
            }
            // Stored under productCode, so a later model with the same code replaces the earlier
            // one.
            g_ResponsePackagesDict.put(responsePackage.productCode, responsePackage);
        }
        //更新缓存数据库
        PackageStorageUtil.savePackages(g_ResponsePackagesDict);
    }

    //返回可以直接进行下载操作的request
    private static ArrayList<PackageModel> filterDownloadList(ArrayList<PackageModel> responsePackages) {
        // Drops packages that are not for startup download, then orders the rest: Hotfix and
        // Bundle packages by ascending dataVersion, followed by all others by descending
        // dataVersion. Example: Hotfix versions 3 and 1 with others at 2 and 5 give [hotfix 1,
        // hotfix 3, other 5, other 2]. Returns null only for a null input.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{responsePackages}, null, changeQuickRedirect, true, 24824, new Class[]{ArrayList.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        if (responsePackages == null) {
            return null;
        }
        // Read once before the loop; it affects only the so_x86_reactnative check.
        boolean isOnARMCPU = DeviceUtil.isARMCPU(FoundationContextHolder.context);
        ArrayList<PackageModel> arnaPkgList = new ArrayList<>();
        ArrayList<PackageModel> hotfixPkgList = new ArrayList<>();
        Iterator vars = responsePackages.iterator();
        while (vars.hasNext()) {
            PackageModel packageModel = (PackageModel) vars.next();
            //ARM设备过滤掉so_x86_reactnative包
            if ((isOnARMCPU && PackageManager.SO_X86_REACTNATIVE_PACKAGE.equalsIgnoreCase(packageModel.productCode))
                    //过滤Plugin
                    || ("Plugin".equalsIgnoreCase(packageModel.packageType))
                    //预留flutter包key的过滤
                    || ("trip_flutter_hotfix".equalsIgnoreCase(packageModel.productCode))) {
                continue;
            }
            // Type names are compared ignoring case; anything that is neither Hotfix nor Bundle
            // goes into the descending group.
            if ("Hotfix".equalsIgnoreCase(packageModel.packageType) ||
                    "Bundle".equalsIgnoreCase(packageModel.packageType)) {
                //按版本号（dataVersion）升序排列
                hotfixPkgList.add(packageModel);
            } else {
                //按版本号（dataVersion）降序排列
                arnaPkgList.add(packageModel);
            }
        }
        // Collections.sort is stable, so packages with equal dataVersion keep their server order.
        if (arnaPkgList.size() > 1) {
            Collections.sort(arnaPkgList, new Comparator() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int compare(Object o1, Object o2) {
                    PackageModel s1 = (PackageModel) o1;
                    PackageModel s2 = (PackageModel) o2;
                    if (s1.dataVersion > s2.dataVersion) {
                        return -1;
                    } else if (s1.dataVersion == s2.dataVersion) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }

        if (hotfixPkgList.size() > 1) {
            Collections.sort(hotfixPkgList, new Comparator() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int compare(Object o1, Object o2) {
                    PackageModel s1 = (PackageModel) o1;
                    PackageModel s2 = (PackageModel) o2;
                    if (s1.dataVersion > s2.dataVersion) {
                        return 1;
                    } else if (s1.dataVersion == s2.dataVersion) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        //完整包按版本号降序排列，热修复包按版本号升序排列
        hotfixPkgList.addAll(arnaPkgList);
        // hotfixPkgList is reused as the result, so the input list itself is never reordered.
        return hotfixPkgList;
    }

    /**
     * 新版过滤下载list逻辑
     * 1，Hotfix、Bundle、公共包、优先级低于10的包，以及优先级高于100且不在下载中的So/TripRes包需要提前下载
     * 2，已安装且签名在ignoreSoList中的So/TripRes包被过滤，其余So/TripRes包按优先级降序排在最后
     *
     * @param responsePackages need download list
     * @return download List
     */
    private static ArrayList<PackageModel> filterDownloadListForMaxRequestCountV3(ArrayList<PackageModel> responsePackages) {
        // Second startup filter. A package is kept when it is Hotfix or Bundle, when it is So or
        // TripRes with priorityLeve above 100 and not already downloading at its queue priority,
        // when its priorityLeve is below kMaxMustDownloadPriporty, or when it is a common package.
        // Everything else is left out of this startup download. Example: an So at priorityLeve 150
        // that is not downloading is kept, one at 50 is dropped unless it is common, and a Bundle
        // at 50 is kept.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{responsePackages}, null, changeQuickRedirect, true, 24825, new Class[]{ArrayList.class});
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        }
        // A null or empty input is returned as is.
        if (responsePackages == null || responsePackages.size() == 0) {
            return responsePackages;
        }

        ArrayList<PackageModel> soList = new ArrayList<>();
        ArrayList<PackageModel> filterPackages = new ArrayList<>();
        Iterator models = responsePackages.iterator();
        while (models.hasNext()) {
            PackageModel model = (PackageModel) models.next();
            // && binds tighter than ||, so the not-in-downloading test applies only to the
            // So/TripRes-above-100 clause; the last two clauses admit any type.
            if ("Hotfix".equalsIgnoreCase(model.packageType) || "Bundle".equalsIgnoreCase(model.packageType) || (("So".equalsIgnoreCase(model.packageType) || "TripRes".equalsIgnoreCase(model.packageType)) && model.priorityLeve > 100) && !PackageDownloader.isInDownloading(model.productName, model.queuePriority) || model.priorityLeve < kMaxMustDownloadPriporty || PackageInstallManager.isCommonPackageForProductName(model.productName)) {
                // A priority set earlier is kept; only unset ones become High, and every kept
                // model is marked as a preload.
                if (model.queuePriority == null) {
                    model.queuePriority = PackageModel.QueuePriority.High;
                }
                model.isPreLoad = true; //是预下载
                filterPackages.add(model);
            }
        }

        // Every So or TripRes entry leaves filterPackages in this pass. Those with installed info
        // and a signCode matching ignoreSoList are discarded; the others move to soList. All other
        // types stay in their original order.
        Iterator<PackageModel> iterator = filterPackages.iterator();
        while (iterator.hasNext()) {
            PackageModel model = iterator.next();
            if (!"So".equalsIgnoreCase(model.packageType) && !"TripRes".equalsIgnoreCase(model.packageType)) {
                continue;
            }
            PackageModel inPackage = PackageUtil.getPackageInfoFormPath(PackageUtil.getDynamicSoWorkDirName(model.productName));
            // A non-null result from getPackageInfoFormPath is taken as the so being installed.
            // ignoreSoList.get returns null for names it does not hold, and equals(null) is false,
            // so those names always move on to soList.
            if (inPackage != null && model.signCode.equals(ignoreSoList.get(model.productName))) {
                iterator.remove();
                continue;
            }
            iterator.remove();
            soList.add(model);
        }
        if (soList.size() > 0) {
            // Sorted by highest priorityLeve first; the sort is stable for ties.
            Collections.sort(soList, new Comparator() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int compare(Object o1, Object o2) {
                    PackageModel s1 = (PackageModel) o1;
                    PackageModel s2 = (PackageModel) o2;
                    if (s1.priorityLeve > s2.priorityLeve) {
                        return -1;
                    } else if (s1.priorityLeve == s2.priorityLeve) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            filterPackages.addAll(soList);
        }
        return filterPackages;
    }

    //判断当前内存中的包信息和下载的包信息是否一致
    public static boolean hasCachedResponsePackageModelFroProductName(String productName) {
        // Returns true when a cached response exists and is newer than the last download: either
        // there is no download record at all, or the cached pkgURL is non-null and differs
        // (ignoring case) from the recorded one. A null cached pkgURL counts as not newer.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24827, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return false;
        }
        PackageModel responsePackage = g_ResponsePackagesDict.get(productName);
        if (responsePackage != null) {
            PackageModel lastDownloadPackage = PackageDBUtil.getLastDownloadPackageModelForProduct(productName);
            if (lastDownloadPackage != null && (responsePackage.pkgURL == null || responsePackage.pkgURL.equalsIgnoreCase(lastDownloadPackage.pkgURL))) {
                return false;
            }
            return true;

        }
        return false;
    }

    /**
     * Removes the in-memory entry only; nothing is written to PackageStorageUtil here. Returns
     * true for any non-empty name, whether or not an entry existed.
     */
    public static boolean removeCachedResponseForProduct(String productName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24826, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return false;
        }
        PackageModel responsePackage = g_ResponsePackagesDict.get(productName);
        if (responsePackage != null) {
            g_ResponsePackagesDict.remove(productName);
        }
        return true;
    }

    //当前最新的Response的Package
    public static PackageModel packageModelFromServerResponse(String productName) {
        // Returns the cached model object itself, so changes made by the caller are seen by later
        // downloads that reuse it from the map.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24823, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (PackageModel) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return null;
        }
        return g_ResponsePackagesDict.get(productName);
    }

    /**
     * Sends a Frame-type request for one product and passes the raw answer to callback, which may
     * be null, without caching or downloading anything.
     */
    public static synchronized void requestNewestPackageForProduct(PackageModel.QueuePriority queuePriority, String productName, final PackageRequestListener callback) {
        if (PatchProxy.proxy(new Object[]{queuePriority, productName, callback}, null, changeQuickRedirect, true, 24819, new Class[]{PackageModel.QueuePriority.class, String.class, PackageRequestListener.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        PackageListRequest.internalSendNewestRequestWithPackages(queuePriority, PackageModel.Type.Frame, productName, new PackageRequestListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> packageList, Error error) {
                if (PatchProxy.proxy(new Object[]{packageList, error}, this, changeQuickRedirect, false, 24908, new Class[]{ArrayList.class, Error.class}).isSupported) {
                    return;
                }
                if (callback != null) {
                    callback.onPackageRequestCallback(packageList, error);
                }
            }
        });
    }

    /**
     * Pre-downloads with an empty page id and Normal_Business_Pre priority.
     */
    public static void preDownloadPackageForProduct(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24837, new Class[]{String.class}).isSupported) {
            return;
        }
        preDownloadPackageForProduct("", productName, PackageModel.QueuePriority.Normal_Business_Pre);
    }

    /**
     * Pre-downloads with a listener that only runs the base-class callback, so the caller never
     * sees the result.
     */
    public static void preDownloadPackageForProduct(String pageID, String productName, PackageModel.QueuePriority queuePriority) {
        if (PatchProxy.proxy(new Object[]{pageID, productName, queuePriority}, null, changeQuickRedirect, true, 24838, new Class[]{String.class, String.class, PackageModel.QueuePriority.class}).isSupported) {
            return;
        }
        preDownloadPackageForProduct(queuePriority, pageID, productName, new PackageDownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24875, new Class[]{PackageModel.class, Error.class}).isSupported) {
                    return;
                }
                if (isInvoked()) {
                    return;
                }
                super.onPackageDownloadCallback(packageModel, error);
            }
        });
    }

    /**
     * Runs on a background thread. An empty name, preloads switched off remotely, or an existing
     * Normal-priority download all end with error -104 NO_NEW_HYBRID_PACKAGE; since that exit
     * calls packageDownloadListener unchecked, the listener must be non-null. Only names starting
     * with rn_ go on to downloadNewestPackageForProduct with useCachedPkg and isPreLoad set. Other
     * names are logged as intercepted, and the listener is not called.
     */
    public static void preDownloadPackageForProduct(PackageModel.QueuePriority queuePriority, final String pageID, final String productName, final PackageDownloadListener packageDownloadListener) {
        if (PatchProxy.proxy(new Object[]{queuePriority, pageID, productName, packageDownloadListener}, null, changeQuickRedirect, true, 24839, new Class[]{PackageModel.QueuePriority.class, String.class, String.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24876, new Class[0]).isSupported) {
                    return;
                }
                if (TextUtils.isEmpty(productName) || isPreDownloadDisable() || PackageDownloader.getInstance().isInDownloadingForProduct(productName, PackageModel.QueuePriority.Normal)) {
                    //包名为空、预下载关闭或已在下载中时直接回调
                    packageDownloadListener.onPackageDownloadCallback(null, new Error(-104, "NO_NEW_HYBRID_PACKAGE"));
                    return;
                }
                //只预下载rn_开头的包
                if (productName.startsWith("rn_")) {
                    downloadNewestPackageForProduct(queuePriority, productName, true, true, packageDownloadListener); //优先取缓存数据
                } else {
                    Map<String, Object> crnPreInterceptInfo = new HashMap<>();
                    crnPreInterceptInfo.put("productName", productName);
                    crnPreInterceptInfo.put("pageID", pageID);
                    UBTLogUtil.logDevTrace("o_package_preload_intercept", crnPreInterceptInfo);
                }
            }
        });
    }

    /**
     * Reads disablePreDownload from the PackageDownload category on each call; false when the
     * category or its JSON is missing.
     */
    public static boolean isPreDownloadDisable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24854, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean disablePreDownload = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("PackageDownload");
        if (configModel != null && configModel.configJSON()!= null) {
            disablePreDownload = configModel.configJSON().optBoolean("disablePreDownload", false);
            return disablePreDownload;
        }
        return disablePreDownload;
    }

    /**
     * Same lookup as isPreDownloadDisable for the disableMinPkg key, defaulting to false.
     */
    public static boolean isMinPkgDisable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24855, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean disableMinPkg = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("PackageDownload");
        if (configModel != null && configModel.configJSON()!= null) {
            disableMinPkg = configModel.configJSON().optBoolean("disableMinPkg", false);
            return disableMinPkg;
        }
        return disableMinPkg;
    }

    /**
     * Reports usage with isExtractSoSuccess false.
     */
    public static void reportPackageUsage(String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24856, new Class[]{String.class}).isSupported) {
            return;
        }
        PackageUsageReportRequest.reportPackageUsage(productName, false);
    }

    /**
     * Passes both values to PackageUsageReportRequest unchanged.
     */
    public static void reportPackageUsage(final String productName, final boolean isExtractSoSuccess) {
        if (PatchProxy.proxy(new Object[]{productName, new Byte(isExtractSoSuccess ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24857, new Class[]{String.class, boolean.class}).isSupported) {
            return;
        }
        PackageUsageReportRequest.reportPackageUsage(productName, isExtractSoSuccess);
    }

    /**
     * Installs bundled packages for the listed products one after another on a single background
     * thread, so a slow extraction delays the rest. productNameList must be non-null.
     */
    public static void preInstallPackageForProductList(final List<String> productNameList) {
        if (PatchProxy.proxy(new Object[]{productNameList}, null, changeQuickRedirect, true, 24858, new Class[]{List.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24903, new Class[0]).isSupported) {
                    return;
                }
                Iterator iterator = productNameList.iterator();
                while (iterator.hasNext()) {
                    String productName = (String) iterator.next();
                    preInstallProductFromApp(productName);
                }
            }
        });
    }

    /**
     * Installs one product straight from the APK assets when neither a work nor a backup directory
     * exists. Extraction runs on the calling background thread into a temporary directory; the
     * rename into place, the package-info write and the result metric run on the UI thread. It
     * returns silently, with no install start reported, when the assets path is empty or the
     * extracted product folder is missing.
     */
    private static void preInstallProductFromApp(final String productName) {
        if (PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24860, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(productName)) {
            return;
        }

        if (PackageUtil.isExistWorkDirForProduct(productName)) {
            return;
        }

        if (PackageUtil.isExistWorkBakDirForProduct(productName)) {
            return;
        }

        // The model describes the bundled copy: pkgId and basePkgId are both the in-app full
        // package id, and this model is written as the package info after the rename.
        final PackageModel packageModel = new PackageModel();
        packageModel.productName = productName;
        packageModel.queuePriority = PackageModel.QueuePriority.Normal_Install;
        packageModel.setPkgId(PackageUtil.inAppFullPkgIdForProduct(productName));
        packageModel.setBasePkgId(packageModel.getPkgId());

        String assetsDir = PackageUtil.packagePathInApkAssetsDir(packageModel);
        if (TextUtils.isEmpty(assetsDir))
            return;

        final String toBeSavedInAppTmpPath = PackageUtil.toBeSavedInappTmpPathForPackage(productName);
        // result reflects the extraction's success, and the folder check below is separate. An
        // extraction that failed but still left the folder therefore reaches the UI step and is
        // reported as an unzip error.
        final boolean result = Un7zUtil.extractAssets(FoundationContextHolder.context, assetsDir, toBeSavedInAppTmpPath);
        final File unzipFile = new File(toBeSavedInAppTmpPath + "/" + productName);
        if (!unzipFile.exists()) {
            return;
        }

        PackageInstallManager.invokeInstallStart(productName, "", "fromPreInstall");

        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24905, new Class[0]).isSupported) {
                    return;
                }
                PackageError pkgError = PackageError.None;
                if (result) {
                    // Checked again on the UI thread: if a work directory appeared in the
                    // meantime, the temporary copy is deleted and no result metric is logged.
                    if (PackageUtil.isExistWorkDirForProduct(productName)) {
                        FileUtil.delDir(toBeSavedInAppTmpPath);
                        return;
                    }
                    String formatPath = PackageUtil.getHybridModuleDirectoryPath(productName);
                    // renameTo moves the extracted folder into the module directory in one step;
                    // if it fails, a rename error is reported.
                    boolean renameResult = unzipFile.renameTo(new File(formatPath));
                    if (renameResult) {
                        PackageUtil.writePackageInfo(packageModel, formatPath);
                        FileUtil.delDir(toBeSavedInAppTmpPath);
                        PackageInstallManager.invokeInstallDone(productName, formatPath, "fromPreInstall");
                    } else {
                        pkgError = PackageError.PackageError_Hybrid_Rename_InApp_Tmp_Dir;
                    }
                } else {
                    pkgError = PackageError.PackageError_Hybrid_Unzip_Full_Pkg;
                }
                LogUtil.e("CTPackageDownload PreInstallPackage", "预安装：" + productName + "," + pkgError);

                //安装结果埋点
                PackageInstallManager.PackageInstallResult installResult = new PackageInstallManager.PackageInstallResult();
                installResult.installFrom = "InApp";
                installResult.installPkgId = packageModel.getPkgId();
                installResult.productName = packageModel.productName;
                // The install counts as a success only when pkgError is still None.
                installResult.pkgInstallRet = (pkgError == PackageError.None) ? PackageInstallManager.ePackageInstallState.Package_Install_Success : PackageInstallManager.ePackageInstallState.Package_Install_Failed;
                PackageInstallManager.logInstallResult(installResult, pkgError);
            }
        });
    }

    /**
     * Persists the stop flag with commit(), which writes synchronously, so the value is stored by
     * the time the call returns.
     */
    public static void stopDownloadPackage(boolean stopDownload) {
        if (PatchProxy.proxy(new Object[]{new Byte(stopDownload ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24836, new Class[]{boolean.class}).isSupported) {
            return;
        }
        PackageCacheUtil.getPackageDownloaderSP().edit().putBoolean("stopDownloadPackage", stopDownload).commit();
    }

    /**
     * Returns the stored stopDownloadPackage flag: true means downloads were stopped through
     * stopDownloadPackage(true), and false is returned when the flag was never set.
     */
    public static boolean getDownloadPackageSwitch() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24840, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean stopDownloadPackage = PackageCacheUtil.getPackageDownloaderSP().getBoolean("stopDownloadPackage", false);
        return stopDownloadPackage;
    }


    /**
     * Clears the H5 history in PackageDBUtil first, whether the switch is opened or closed, then
     * stores or removes the force-update flag and its network environment name in a single commit.
     */
    public static void forceUpdatePackagesSwitch(Env.eNetworkEnvType networkEnvType, boolean open) {
        if (PatchProxy.proxy(new Object[]{networkEnvType, new Byte(open ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 24834, new Class[]{Env.eNetworkEnvType.class, boolean.class}).isSupported) {
            return;
        }
        PackageDBUtil.deleteH5History();
        SharedPreferences.Editor editor = PackageCacheUtil.getPackageDownloaderSP().edit();
        if (open) {
            editor.putBoolean("forceUpdatePackagesOpen", open);
            editor.putString("forceUpdatePackagesEnv", networkEnvType.getName());
        } else {
            editor.remove("forceUpdatePackagesOpen");
            editor.remove("forceUpdatePackagesEnv");
        }
        editor.commit();
    }

    /**
     * Returns the pair (environment name, enabled). When nothing is stored, the name defaults to
     * the current network environment and enabled to false.
     */
    public static Pair<String, Boolean> getForceUpdateSettings() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24835, new Class[0]);
        if (proxyResult.isSupported) {
            return (Pair<String, Boolean>) proxyResult.result;
        }
        SharedPreferences sharedPreferences = PackageCacheUtil.getPackageDownloaderSP();
        boolean forceUpdate = sharedPreferences.getBoolean("forceUpdatePackagesOpen", false);
        String forceUpdateEnv = sharedPreferences.getString("forceUpdatePackagesEnv", Env.getNetworkEnvType().getName());
        return new Pair<>(forceUpdateEnv, forceUpdate);
    }

    /**
     * Downloads several products in parallel from a background thread and waits for all of them.
     * Then it calls listener.onPackagesDownloadCallback once, on the UI thread, with the collected
     * models and errors. Each product uses minPkgId 0 and the given cache flag. A null or empty
     * list returns without any callback.
     */
    public static void downloadNewestPackageForProducts(final List<String> productNames, boolean isUseCachePkg, final PackageDownloadListener listener) {
        if (PatchProxy.proxy(new Object[]{productNames, new Byte(isUseCachePkg ? (byte) 1 : (byte) 0), listener}, null, changeQuickRedirect, true, 24848, new Class[]{List.class, boolean.class, PackageDownloadListener.class}).isSupported) {
            return;
        }
        if (productNames != null && productNames.size() > 0) {
            final boolean isUserCacheForProduct = isUseCachePkg;
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24894, new Class[0]).isSupported) {
                        return;
                    }
                    // The latch and collectors are created per call, and await returns only after
                    // one callback per product has counted down.
                    CountDownLatch countDownLatch = new CountDownLatch(productNames.size());
                    final List<PackageModel> completedPackageModels = new ArrayList<>();
                    final List<Error> errorList = new ArrayList<>();
                    for (String productName : productNames) {
                        internalDownloadNewestPackageForProduct(productName, isUserCacheForProduct, 0, new PackageDownloadListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
                                if (PatchProxy.proxy(new Object[]{packageModel, error}, this, changeQuickRedirect, false, 24895, new Class[]{PackageModel.class, Error.class}).isSupported) {
                                    return;
                                }
                                // Unlike the other wrappers, this one makes no isInvoked() check,
                                // so every callback counts down once.
                                super.onPackageDownloadCallback(packageModel, error);
                                if (packageModel != null) {
                                    completedPackageModels.add(packageModel);
                                }
                                if (error != null) {
                                    errorList.add(error);
                                }
                                countDownLatch.countDown();
                            }
                        });
                    }

                    try {
                        // An interrupt ends the wait early, and the listener is then called with
                        // whatever has been collected so far.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // With a null listener the background task still waits for every product
                    // before it finishes.
                    if (listener != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24896, new Class[0]).isSupported) {
                                    return;
                                }
                                listener.onPackagesDownloadCallback(completedPackageModels, errorList);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Resolves one product with a lower bound on package id, in this order: a cached response
     * whose id is at least minPkgId, then the APK's bundled package when its id also qualifies and
     * direct use is allowed, then a VeryHigh Frame request. The request answer must reach minPkgId
     * as well; if the request fails, the bundled package is tried under the same bound. Errors:
     * -30002 means the answer is too old, -30003 the bundled package is too old, and -10019 the
     * request failed with nothing bundled. Example: a cached 1200 and a bundled 1100 with minPkgId
     * 1250 are both skipped, and a 1300 answer is downloaded.
     */
    public static void internalDownloadNewestPackageForProduct(final String productName, boolean isUseCachePkg, int minPkgId, final PackageDownloadListener listener) {
        if (PatchProxy.proxy(new Object[]{productName, new Byte(isUseCachePkg ? (byte) 1 : (byte) 0), new Integer(minPkgId), listener}, null, changeQuickRedirect, true, 24850, new Class[]{String.class, boolean.class, Integer.TYPE, PackageDownloadListener.class}).isSupported) {
            return;
        }
        PackageModel responsePackage = g_ResponsePackagesDict.get(productName);

        //只有符合minPkgId要求的包才能走缓存，否则走强更逻辑
        if (isUseCachePkg && responsePackage != null && responsePackage.getPkgIdAsInter() >= minPkgId) {
            responsePackage.isDownloadedFromServer = false;

            PackageModel lastDownloadPackage = PackageDBUtil.getLastDownloadPackageModelForProduct(productName);
            boolean hasWorkDir = PackageUtil.isExistWorkDirForProduct(productName);
            // The cached model is reused without a download only when the recorded URL matches and
            // the work directory exists; the backup directory is not considered here.
            if (lastDownloadPackage != null && StringUtil.equalsIgnoreCase(lastDownloadPackage.pkgURL, responsePackage.pkgURL) && hasWorkDir) {
                if (listener != null) {
                    listener.onPackageDownloadCallback(responsePackage, null);
                }
            } else {
                // Downloaded with isCache false and VeryHigh priority, so the cached model is
                // written back to the cache and to storage.
                ArrayList<PackageModel> packageModels = new ArrayList<>();
                packageModels.add(responsePackage);
                responsePackage.downloadCallback = listener;
                responsePackage.queuePriority = PackageModel.QueuePriority.VeryHigh;
                handleResponsePackageListForBusiness(packageModels, false);
            }
        } else {
            PackageModel assetPackageModel = PackageUtil.getinAppFullPackageModelForProduct(productName);
            //assets包版本不低于minPkgId，且支持直接加载assets包
            if (assetPackageModel != null && assetPackageModel.getPkgIdAsInter() >= minPkgId && PackageV3Config.enableDirectlyUsePkg()) {
                ArrayList<PackageModel> packageModels = new ArrayList<>();
                packageModels.add(assetPackageModel);
                assetPackageModel.downloadCallback = listener;
                assetPackageModel.queuePriority = PackageModel.QueuePriority.VeryHigh;
                handleResponsePackageListForBusiness(packageModels, false);
            } else {
                PackageListRequest.internalSendNewestRequestWithPackages(PackageModel.QueuePriority.VeryHigh, PackageModel.Type.Frame, productName, new PackageRequestListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPackageRequestCallback(ArrayList<PackageModel> packageList, Error error) {
                        if (PatchProxy.proxy(new Object[]{packageList, error}, this, changeQuickRedirect, false, 24902, new Class[]{ArrayList.class, Error.class}).isSupported) {
                            return;
                        }
                        //请求可用就直接用
                        if (error == null && packageList != null && !packageList.isEmpty()) {
                            PackageModel responsePackage = packageList.get(0);
                            // Only the first package is checked against minPkgId, but the whole
                            // answer list is queued for download.
                            if (responsePackage.getPkgIdAsInter() >= minPkgId) {
                                responsePackage.downloadCallback = listener;
                                handleResponsePackageListForBusiness(packageList, false);
                            } else {
                                Error idError = new Error(-30002, "Package-Lower-Than-MinPkgId");
                                if (listener != null) {
                                    listener.onPackageDownloadCallback(null, idError);
                                }
                            }
                        } else { //如果业务调用请求最新包，但是请求出错了，则使用App内置的包
                            PackageModel inAppPackageModel = PackageUtil.getinAppFullPackageModelForProduct(productName);
                            if (inAppPackageModel == null) {
                                Error errorRequest = new Error(-10019, "Package-Request-Error-MinPkgId");
                                if (listener != null) {
                                    listener.onPackageDownloadCallback(null, errorRequest);
                                }
                            } else if (inAppPackageModel.getPkgIdAsInter() >= minPkgId) {
                                ArrayList<PackageModel> packageModels = new ArrayList<>();
                                packageModels.add(inAppPackageModel);
                                inAppPackageModel.downloadCallback = listener;
                                inAppPackageModel.queuePriority = PackageModel.QueuePriority.VeryHigh;
                                handleResponsePackageListForBusiness(packageModels, false);
                            } else {
                                Error idError = new Error(-30003, "Package-Lower-Than-MinPkgId");
                                if (listener != null) {
                                    listener.onPackageDownloadCallback(null, idError);
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Test environment only; everywhere else the result is the empty string. When the product name
     * contains pkgBuildId, it is parsed as a URL query and the decoded value of that parameter is
     * returned. Example: rn_demo?pkgBuildId=42&x=1 gives 42. If the text appears but not as a
     * query key, the lookup yields null.
     */
    public static String getPkgBuildId(String productName){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24852, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if(!Env.isTestEnv()){
            return "";
        }
        String pkgBuildId = "";
        if(productName != null && !TextUtils.isEmpty(productName) && productName.contains("pkgBuildId")){
            try{
                // 取moduleName中前端传递的pkgBuildId的值
                Map<String, String> moduleNameMap = getQueryMap(productName);
                if(moduleNameMap != null && !moduleNameMap.isEmpty()){
                    pkgBuildId = moduleNameMap.get("pkgBuildId");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            LogUtil.d("PackageManager","Test getPkgBuildId pkgBuildId:" + pkgBuildId);
        }

        return pkgBuildId;
    }

    /**
     * Test environment only: true when the product name carries a non-empty pkgBuildId query
     * value, as in rn_demo?pkgBuildId=42. It is false everywhere else, including when parsing
     * fails.
     */
    public static boolean disablePackageDownloadAndInstall(String productName){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productName}, null, changeQuickRedirect, true, 24851, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if(!Env.isTestEnv()){
            return false;
        }
        boolean disablePackage = false;
        if(productName != null && !TextUtils.isEmpty(productName) && productName.contains("pkgBuildId")){
            try{
                // 取moduleName中前端传递的pkgBuildId的值
                Map<String, String> moduleNameMap = getQueryMap(productName);
                if(moduleNameMap != null && !moduleNameMap.isEmpty()){
                    String pkgBuildId = moduleNameMap.get("pkgBuildId");
                    if(!TextUtils.isEmpty(pkgBuildId)){
                        disablePackage = true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return disablePackage;
    }

    /**
     * Parses the text after the first ? into a map, splitting on & and cutting each item at its
     * first =. A key exists only when = appears past index 0, a value only when something follows
     * =, and values go through URLDecoder.decode. Trace: ?a=1%202&b=&=c&d gives a to "1 2", b to
     * null and null to c; then d, which has no =, maps null to null and replaces the earlier null
     * key. Exceptions are logged, and the entries parsed so far are returned.
     */
    private static Map<String, String> getQueryMap(String url){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 24853, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Map<String, String>) proxyResult.result;
        }

        Map<String, String> params = new HashMap<>();
        try {
            if(url != null && (url.contains("?") && url.length() > 1)){

                String paramsStr = url.substring(url.indexOf("?")+1, url.length());
                String items[] = paramsStr.split("&");

                for (String item : items) {
                    if(!TextUtils.isEmpty(item)){
                        String index0 = null;
                        String index1 = null;
                        int digit = item.indexOf("=");
                        String[] result = new String[2];
                        if (digit > 0 && digit < item.length())
                            index0 = item.substring(0, digit);
                        digit++;
                        if (digit > 0 && digit < item.length())
                            index1 = item.substring(digit, item.length());
                        result[0] = index0;
                        result[1] = index1;

                        String key = result[0];
                        String value = result[1] != null? URLDecoder.decode(result[1]):null;
                        params.put(key, value);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.e("CTPackageDownload getQueryMap",e.getMessage());
            e.printStackTrace();
        }
        return params;
    }

    /**
     * True only when the person-recommend download switch in PackageV3Config is on and at least
     * one of productNames is among the recommended names held by PackagePreLoadManager.
     */
    private static boolean enablePVPersonRecommend(Set<String> productNames){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productNames}, null, changeQuickRedirect, true, 24813, new Class[]{Set.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        //千人千面开关打开且能取到推荐数据
        if(PackageV3Config.enablePVPersonRecommendDownload()){
            Set<String> retainList = getRetain(productNames);
            if(retainList != null && retainList.size() > 0){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * Intersection of productNames with all person-recommend product names, kept in productNames'
     * iteration order by the LinkedHashSet; it is empty when either side is null or empty.
     */
    private static Set<String> getRetain(Set<String> productNames){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productNames}, null, changeQuickRedirect, true, 24812, new Class[]{Set.class});
        if (proxyResult.isSupported) {
            return (Set<String>) proxyResult.result;
        }
        Set<String> retainSet = new LinkedHashSet<>();
        if (productNames != null && productNames.size() > 0) {
            Set<String> saveProductNameSet = PackagePreLoadManager.getAllPersonRecommendProductNames();
            if (saveProductNameSet != null && saveProductNameSet.size() > 0) {
                retainSet.addAll(productNames);
                retainSet.retainAll(saveProductNameSet);
            }
        }
        return retainSet;
    }

    /**
     * Keeps the names that need a download: rn_ names, plus empty or null names, which bypass the
     * prefix test. A name qualifies when its cached response is newer than the last download, or
     * when no work or backup directory exists and the APK bundles a full package. The result is a
     * HashSet, so input order is lost. productNames must be non-null.
     */
    private static Set<String> getNeedDownloadListForStaticAnalyseProductList(Set<String> productNames){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productNames}, null, changeQuickRedirect, true, 24817, new Class[]{Set.class});
        if (proxyResult.isSupported) {
            return (Set<String>) proxyResult.result;
        }
        Set<String> retainSet = new HashSet<>();
        Iterator<String> vars = productNames.iterator();
        while(vars.hasNext()){
            String productName = (String)vars.next();
            if((StringUtil.isNotEmpty(productName)) && (!productName.startsWith("rn_"))) {
                continue;
            }
            if(hasCachedResponsePackageModelFroProductName(productName)){
                retainSet.add(productName);
            }else {
                boolean workExist = PackageUtil.isExistWorkDirForProduct(productName);
                boolean workBakExist = PackageUtil.isExistWorkBakDirForProduct(productName);
                PackageModel lastModel = PackageUtil.getinAppFullPackageModelForProduct(productName);
                if(lastModel != null && !workExist && !workBakExist){
                    retainSet.add(productName);
                }
            }
        }
        return retainSet;
    }

    /**
     * Narrows the page's related names to those that are also recommended, logs that intersection,
     * then keeps only the names that need a download.
     */
    private static Set<String> getPVPersonRecommendDownload(Set<String> productNames){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{productNames}, null, changeQuickRedirect, true, 24814, new Class[]{Set.class});
        if (proxyResult.isSupported) {
            return (Set<String>) proxyResult.result;
        }
        Set<String> needDownloadNameSet = new LinkedHashSet<>();
        if(productNames != null && productNames.size() > 0){
                Set<String> retainList = getRetain(productNames);
                PackageLogUtil.xlgLog("getPVPersonRecommendDownload retainSet:" + JsonUtils.toJson(retainList));
                if(retainList != null && retainList.size() > 0){
                    needDownloadNameSet = getNeedDownloadListForStaticAnalyseProductList(retainList);
                }
        }
        return needDownloadNameSet;
    }

    /**
     * Per-page cap used for both the PV list and the config list: pvCount from
     * RecommendAndPVPreDownloadCount, default 2.
     */
    private static int getMaxPVTopCountFromMobileConfig(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 24816, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int pvCount = 2;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("RecommendAndPVPreDownloadCount");
        if (configModel != null) {
            JSONObject jsonObject = configModel.configJSON();
            if (jsonObject != null) {
                pvCount = jsonObject.optInt("pvCount", 2);
            }
        }
        return pvCount;
    }

    /**
     * Schedules pre-downloads for packages related to a page, at most once per page hash. One
     * source is the PV-related names from PackagePreLoadManager, narrowed by person recommendation
     * when it is enabled and matches, otherwise by the static need-download check, and capped at
     * MaxPVTopCount. The other is up to MaxPVTopCount rn_ names from the page's config list. Each
     * name is posted one second after the previous one; names from the personal list use
     * Normal_PV_Person, the rest Normal. pageId must be non-null.
     */
    private static void doPreLoad(String pageId) {
        if (PatchProxy.proxy(new Object[]{pageId}, null, changeQuickRedirect, true, 24815, new Class[]{String.class}).isSupported) {
            return;
        }
        // Checked before the per-page flag, so pages seen while this switch is on are not marked
        // and can still preload after it turns off.
        if (disableAutoPreDownload) {
            return;
        }
        if (!actionFlagMap.containsKey(pageId.hashCode())) {
            PackageModel.QueuePriority finalQueuePriority = PackageModel.QueuePriority.Normal;
            int MaxPVTopCount = getMaxPVTopCountFromMobileConfig();
            Set<String> preDownloadProductSet = new HashSet<>(); //预下载集合
            Set<String> pvPersonConfigProductSet = null;
            Set<String> tempkeySet = PackagePreLoadManager.INSTANCE().getRelatedPackageName(pageId);
            if(tempkeySet != null && tempkeySet.size() > 0){
                // When personal mode applies but none of its names need a download, the PV list
                // stays empty rather than falling back to the static check.
                if(enablePVPersonRecommend(tempkeySet)){ //如果开关打开了并且在集合里边有数据才会进入个性化设置
                    Set<String> setTemp = getPVPersonRecommendDownload(tempkeySet);
                    if(setTemp != null && setTemp.size() > 0){
                        pvPersonConfigProductSet = setTemp;
                        finalQueuePriority = PackageModel.QueuePriority.Normal_PV_Person;
                    }else {
                        pvPersonConfigProductSet = new HashSet<>();
                    }
                }else {
                    pvPersonConfigProductSet = getNeedDownloadListForStaticAnalyseProductList(tempkeySet);
                }

            }
            //页面关联的包最多取MaxPVTopCount个，加入预下载集合
            if(pvPersonConfigProductSet != null && pvPersonConfigProductSet.size() > 0){
                // Keeps the first MaxPVTopCount names in the set's iteration order. Example: five
                // names with the default cap of 2 leave two.
                if(pvPersonConfigProductSet.size() > MaxPVTopCount) {
                    List<String> tempList = new ArrayList<>(pvPersonConfigProductSet);
                    pvPersonConfigProductSet = new HashSet<>(tempList.subList(0, MaxPVTopCount));
                }
                preDownloadProductSet.addAll(pvPersonConfigProductSet);
            }

            Set<String> configKeys = PackagePreLoadManager.INSTANCE().getRelatedPackageNameFromConfig(pageId);
            // Config names are taken without the need-download check, and the count limits only
            // how many are added; names that duplicate the PV list merge in the set.
            if(configKeys != null && configKeys.size() >= 1){
                int getCount = 0;
                for(String temp : configKeys){
                    if(StringUtil.isNotEmpty(temp) && temp.startsWith("rn_") && getCount < MaxPVTopCount){
                        preDownloadProductSet.add(temp);
                        getCount++;
                    }
                }
            }
            // Staggering: the first name runs at once and each next one 1000 ms later. Example:
            // four names run at 0, 1, 2 and 3 seconds.
            long timeMills = 0;
            List<String> productNames = new ArrayList<>(preDownloadProductSet);
            for (final String productName : productNames) {
                PackageModel.QueuePriority queuePriority = PackageModel.QueuePriority.Normal;
                // Only in personal mode does membership in the personal set raise a name's
                // priority.
                if (finalQueuePriority == PackageModel.QueuePriority.Normal_PV_Person && pvPersonConfigProductSet != null && pvPersonConfigProductSet.size() > 0 && pvPersonConfigProductSet.contains(productName)){
                    queuePriority = finalQueuePriority;
                }
                final PackageModel.QueuePriority finalQueuePriority1 = queuePriority;
                ThreadUtils.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24901, new Class[0]).isSupported) {
                            return;
                        }
                        preDownloadPackageForProduct(pageId, productName, finalQueuePriority1);
                    }
                }, timeMills);
                timeMills = timeMills + 1000;
            }
            //上报一次预下载trace
            PackagePreLoadManager.INSTANCE().preLogTrace(preDownloadProductSet, pageId);
            // The flag is set after scheduling, even when nothing was scheduled, so a page with no
            // candidates is not evaluated again.
            actionFlagMap.put(pageId.hashCode(), true);
        }
    }

    /**
     * Sets up automatic preloading. Once the PackageDownload config is ready, it reads
     * disableAutoPreDownload and the asyncInstall switch, using the current
     * PackageInstallManager.asyncInstall as the default. It also registers a page-view listener
     * that runs doPreLoad for page views.
     */
    public static void startPreLoadWhenNeed(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 24818, new Class[]{Application.class}).isSupported) {
            return;
        }
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("PackageDownload", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel configModel) {
                if (PatchProxy.proxy(new Object[]{configModel}, this, changeQuickRedirect, false, 24906, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
                    return;
                }
                //读取预下载和异步安装开关
                if (configModel != null && configModel.configJSON() != null) {
                    disableAutoPreDownload = configModel.configJSON().optBoolean("disableAutoPreDownload", false);
                    PackageInstallManager.asyncInstall = configModel.configJSON().optBoolean("asyncInstall", PackageInstallManager.asyncInstall);
                }
            }
        });

        LogUtil.addUBTPageViewListener(new UBTBusinessManager.IUBTExtraKeyDataListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(String pageId, Map<String, String> extraData) {
                if (PatchProxy.proxy(new Object[]{pageId, extraData}, this, changeQuickRedirect, false, 24907, new Class[]{String.class, Map.class}).isSupported) {
                    return;
                }
                // doPreLoad is skipped when pageId equals the extra-data value under
                // __ubt_pre_pageID. With null or empty extra data the comparison is against the
                // empty string, so any non-empty page id goes ahead. pageId must be non-null,
                // since equals is called on it.
                if (!pageId.equals(extraData != null && !extraData.isEmpty() ? extraData.get("__ubt_pre_pageID") : "")) {
                    doPreLoad(pageId);
                }
            }
        });
    }
}
