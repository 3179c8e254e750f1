/*
 * Records telemetry for package downloads, installs and hybrid page loads, mostly by building
 * HashMaps from PackageModel fields, errors and URLs and passing them to UBTLogUtil as metrics,
 * traces or custom errors. Most methods begin with PatchProxy.proxy and return at once, with the
 * proxy's result where they return a value, when it reports isSupported. logH5MetricsForURL builds
 * its base payload through commonInfoForH5Log, which derives a shortened URL through
 * relativeURLForLog. logDownloadMetrics fills downloadSource from getDownloadSourceByPriority and
 * also calls xlgLog, which can append timestamped lines to the file at h5LogPath. Apart from
 * constants, the only shared state is h5LogPath, set when the class loads, and the static
 * changeQuickRedirect.
 */
package ctrip.android.pkg.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.android.pkg.PackageConfig;
import ctrip.android.pkg.PackageError;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackageLogUtil {
    /**
     * Passed into each PatchProxy.proxy call made by this class's static methods; the anonymous
     * Runnable below declares its own field with the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Computed when the class loads, so FoundationContextHolder.context must be set before any
     * member of this class is touched.
     */
    public static final String h5LogPath = FoundationContextHolder.context.getDir("logds", Context.MODE_PRIVATE).getAbsolutePath() + "h5.txt";

    public static final String kH5DownloadSuccessTag = "o_h5_download_success";//下载成功
    public static final String kH5MergeResultTag = "o_h5_merget_ret";//合并文件耗时
    public static final String kH5InstallStartTag = "o_h5_install_start";//开始安装
    public static final String kH5BundleInstallTag = "o_h5_bundle_install";//安装资源文件
    public static final String kH5DynamicSoInstallTag = "o_h5_dynamic_so_install";//安装平台库
    public static final String kH5InstallFailedTag = "o_h5_install_failed";//安装失败
    public static final String kH5InstallSuccessTag = "o_h5_install_success";//安装成功
    public static final String kH5WaitingTag = "o_h5_queue_waiting_time";//队列等待时间
    public static final String kH5HotfixInstallTag = "o_h5_hotfix_install"; // bundle热更
    public static final String kH5FlutterHotfixInstallTag = "o_h5_flutter_hotfix_install";//flutter热更新

    public static final String kH5DelayUpdateTag = "o_h5_delay_update_packages";

    public static final String kH5PackageEmptyTag = "o_h5_package_empty";//请求模块URL列表为空
    public static final String kH5PackageListFailedTag = "o_h5_package_list_failed";//请求模块URL列表异常
    public static final String kH5PackageListSuccessTag = "o_h5_package_list_success";//请求模块URL列表

    public static final String kH5DownloadFailedTag = "o_h5_download_failed";//下载失败

    public static final String kH5LogStartLoad = "o_hy_start_load";//开始加载
    /**
     * When this key is passed to logH5MetricsForURL, the payload also gets ContextType set to
     * ContextTypeSection.
     */
    public static final String kH5LogLoadSuccess = "o_hy_load_success";//加载成功
    public static final String kH5LogLoadFailed = "o_hy_load_failed";//加载失败
    public static final String kH5LogNotShowWhenBack = "o_hy_not_show_when_back";//有网络请求失败，但没显示H5 error页面
    public static final String kH5LogReceiveSSLError = "o_hy_receive_ssl_error";//https请求SSL证书配置错误

    /**
     * Shows a toast only when the environment recorded for the bundled packages differs from the
     * running service environment. Each accepted pair is compared case-insensitively: "Product"
     * with bastion or production, "FAT" with FAT, "UAT" with UAT. For example, running on FAT with
     * an in-app value of "uat" shows the toast.
     */
    public static void showPackageDownloadEnvErrorIfNeed() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25055, new Class[0]).isSupported || PackageConfig.installProvider.ignoreDiffToast()) {
            return;
        }
        // Declared final so the Runnable posted below can read it.
        final String inAppPkgEnv = PackageUtil.getInAppPackageEnv();
        if ((Env.isBaolei() || Env.isProductEnv()) && "Product".equalsIgnoreCase(inAppPkgEnv)) {
            return;
        }
        if (Env.isFAT() && "FAT".equalsIgnoreCase(inAppPkgEnv)) {
            return;
        }
        if (Env.isUAT() && "UAT".equalsIgnoreCase(inAppPkgEnv)) {
            return;
        }
        // The Toast is created and shown inside a UI-thread Runnable because Android Toasts need a
        // thread with a Looper, and callers may be on worker threads.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                String str;
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25059, new Class[0]).isSupported) {
                    return;
                }
                // The bastion check comes first, then UAT, then FAT, so a bastion environment is
                // labelled 堡垒 even if another check would also be true; anything else is labelled
                // 生产.
                if (Env.isBaolei()) {
                    str = "堡垒";
                } else if (Env.isUAT()) {
                    str = "UAT";
                } else {
                    str = Env.isFAT() ? "FAT" : "生产";
                }
                Toast.makeText(FoundationContextHolder.context, "错误：无法更新增量! 打包增量【" + inAppPkgEnv + "】和SOA服务【" + str + "】环境不一致！", Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void logShareWorkEnabel() {
    }

    /**
     * None of the arguments is null-checked, so all three must be non-null. The lists go into the
     * payload as their toString text at call time, then the payload is written to the error log
     * and sent as a dev trace.
     */
    public static void logDownStatus(PackageModel packageModel, List<PackageModel> readyListV3, List<PackageModel> downloadingListV3) {
        if (PatchProxy.proxy(new Object[]{packageModel, readyListV3, downloadingListV3}, null, changeQuickRedirect, true, 25057, new Class[]{PackageModel.class, List.class, List.class}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("productName", packageModel.productName);
        hashMap.put("queuePriority", packageModel.queuePriority);
        hashMap.put("queueStatus", packageModel.queueStatus);
        hashMap.put("useProxy", Boolean.valueOf(packageModel.isUseProxy()));
        hashMap.put("increFlag", packageModel.increFlag);
        hashMap.put("readyListV3", readyListV3.toString());
        hashMap.put("downloadingListV3", downloadingListV3.toString());
        LogUtil.e("logDownStatus....%@", hashMap.toString());
        UBTLogUtil.logDevTrace("o_package_queue_download_process_urgent", hashMap);
    }

    /**
     * Sends a dev trace with no payload map.
     */
    public static void logIsNewDownload() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25056, new Class[0]).isSupported) {
            return;
        }
        UBTLogUtil.logDevTrace("o_package_queue_download_open", null);
    }

    /**
     * Always logs as a metric, because it passes false for the trace flag.
     */
    public static void logH5MetricsForURL(String str, String str2, Number number, HashMap<String, String> hashMap) {
        if (PatchProxy.proxy(new Object[]{str, str2, number, hashMap}, null, changeQuickRedirect, true, 25053, new Class[]{String.class, String.class, Number.class, HashMap.class}).isSupported) {
            return;
        }
        logH5MetricsForURL(str, str2, number, hashMap, false);
    }

    /**
     * str is the page URL and str2 the event key, and nothing is logged if either is empty. The
     * caller's entries are copied over the derived ones, so a caller key such as productName
     * replaces the value derived from the URL. When z is true the event goes out as a trace and
     * number is ignored; otherwise it is a metric carrying number.
     */
    public static void logH5MetricsForURL(String str, String str2, Number number, HashMap<String, String> hashMap, boolean z) {
        if (PatchProxy.proxy(new Object[]{str, str2, number, hashMap, new Byte(z ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 25054, new Class[]{String.class, String.class, Number.class, HashMap.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(str) || StringUtil.emptyOrNull(str2)) {
            return;
        }
        HashMap<String, Object> commonInfoForH5Log = commonInfoForH5Log(str);
        // The null check covers a null map that a proxy result might return.
        if (commonInfoForH5Log == null) {
            commonInfoForH5Log = new HashMap<>();
        }
        if (hashMap != null) {
            for (String str3 : hashMap.keySet()) {
                commonInfoForH5Log.put(str3, hashMap.get(str3));
            }
        }
        if (kH5LogLoadSuccess.equals(str2)) {
            commonInfoForH5Log.put("ContextType", "ContextTypeSection");
        }
        if (z) {
            UBTLogUtil.logTrace(str2, commonInfoForH5Log);
        } else {
            UBTLogUtil.logMetric(str2, number, commonInfoForH5Log);
        }
    }

    private static HashMap<String, Object> commonInfoForH5Log(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 25052, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (HashMap) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(str)) {
            return null;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        String relativeURLForLog = relativeURLForLog(str);
        if (!StringUtil.emptyOrNull(relativeURLForLog)) {
            hashMap.put("relativeURL", relativeURLForLog);
        }
        if (str.startsWith("file")) {
            // Both package id lookups use the sandbox name, not the full URL, as the product key.
            String inUsePkgIdForProduct = PackageUtil.inUsePkgIdForProduct(relativeURLForLog);
            if (!StringUtil.emptyOrNull(inUsePkgIdForProduct)) {
                hashMap.put("inUsePkgId", inUsePkgIdForProduct);
            }
            String inAppFullPkgIdForProduct = PackageUtil.inAppFullPkgIdForProduct(relativeURLForLog);
            if (!StringUtil.emptyOrNull(inAppFullPkgIdForProduct)) {
                hashMap.put("inAppPkgId", inAppFullPkgIdForProduct);
            }
            hashMap.put("productName", relativeURLForLog);
        }
        hashMap.put("absoluteURL", str);
        return hashMap;
    }

    private static String relativeURLForLog(String str) {
        String str2;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 25051, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(str)) {
            return null;
        }
        if (str.toLowerCase().startsWith("file://")) {
            str2 = PackageFilePath.getSandboxNameByPageURL(str);
        } else {
            Uri parse = Uri.parse(str);
            str2 = parse.getScheme() + "://" + parse.getHost() + parse.getPath();
        }
        // A null sandbox name becomes "" here, which commonInfoForH5Log then skips.
        return str2 == null ? "" : str2;
    }

    /**
     * Both arguments may be null, and their fields are added only when present. The metric value
     * is always 0, so the payload carries the information.
     */
    public static void logDownLoadCallBackMetrics(PackageModel packageModel, ctrip.android.pkg.Error error) {
        if (PatchProxy.proxy(new Object[]{packageModel, error}, null, changeQuickRedirect, true, 25047, new Class[]{PackageModel.class, ctrip.android.pkg.Error.class}).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        // Captures the whole current call stack, including the getStackTrace and this method's own
        // frames, one frame per line, so the log shows which path reported the download callback.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement stackTraceElement : stackTrace) {
                if (stackTraceElement == null) {
                    sb.append("(empty)");
                } else {
                    sb.append(stackTraceElement);
                }
                sb.append("\n");
            }
            hashMap.put("stack", sb.toString());
        }
        if (packageModel != null) {
            hashMap.put("productName", packageModel.productName);
            hashMap.put("productId", packageModel.productId);
            hashMap.put("isPreLoad", packageModel.isPreLoad);
            hashMap.put("isDownloadedFromServer", packageModel.isDownloadedFromServer);
            hashMap.put("pkgID", packageModel.getPkgId());
        }
        if (error != null) {
            hashMap.put("ErrorCode", Integer.valueOf(error.code));
            hashMap.put("ErrorDesc", error.desc);
            hashMap.put("ErrorDomain", error.domain);
        }
        UBTLogUtil.logMetric("o_hy_download_callback", 0, hashMap);
    }

    /**
     * Returns without logging when the event name is empty or the model is null. d is the metric
     * value. Merge order decides which value wins for a key: the fixed fields go in first, then
     * the caller's map overrides them, then downloadURL and staticResRecoveryLogData override the
     * caller's. A caller-supplied downloadURL, for example, is always replaced.
     */
    public static void logDownloadMetrics(String str, double d, PackageModel packageModel, PackageError packageError, HashMap<String, String> hashMap) {
        Object[] objArr = {str, new Double(d), packageModel, packageError, hashMap};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class cls = Double.TYPE;
        if (PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, 25048, new Class[]{String.class, cls, PackageModel.class, PackageError.class, HashMap.class}).isSupported || StringUtil.emptyOrNull(str) || packageModel == null) {
            return;
        }
        HashMap hashMap2 = new HashMap();
        hashMap2.put("pkgName", packageModel.productCode);
        // An empty requestPkgID is logged as "0" so the key always has a value.
        hashMap2.put("requestPkgID", StringUtil.isEmpty(packageModel.requestPkgID) ? "0" : packageModel.requestPkgID);
        String str2 = packageModel.productCode;
        // The "Unknown" fallback affects only productName. pkgName above still gets the raw
        // productCode, and productName is left out entirely when the code starts with "http".
        if (StringUtil.emptyOrNull(str2)) {
            str2 = "Unknown";
        }
        if (!str2.startsWith("http")) {
            hashMap2.put("productName", str2);
        }
        hashMap2.put("pkgURL", packageModel.pkgURL);
        String str3 = packageModel.fileCompressionType;
        // Without an explicit type, the URL suffix decides: a pkgURL ending in "ctz" reports
        // "zstd" and anything else, including an empty URL, reports "7z".
        if (StringUtil.isEmpty(str3)) {
            if (StringUtil.isNotEmpty(packageModel.pkgURL) && packageModel.pkgURL.endsWith("ctz")) {
                str3 = "zstd";
            } else {
                str3 = "7z";
            }
        }
        if (StringUtil.isNotEmpty(packageModel.copyType)) {
            hashMap2.put("copyType", packageModel.copyType);
        }
        hashMap2.put("fileCompressionType", str3);
        hashMap2.put("isPreDownload", packageModel.isPreLoad ? "1" : "0");
        hashMap2.put("pkgID", packageModel.packageID);
        hashMap2.put("pkgType", packageModel.packageType);
        hashMap2.put("priorityLevel", packageModel.priorityLeve);
        hashMap2.put("useProxy", packageModel.isUseProxy() ? "1" : "0");
        hashMap2.put("hasDeletePkg", packageModel.hasDeletePkg ? "1" : "0");
        hashMap2.put("isBootComplete", AppBootUtil.isBootComplete() ? "1" : "0");
        hashMap2.put("increFlag", packageModel.increFlag);
        hashMap2.put("enableVeryHighSyncDownload", PackageV3Config.enableVeryHighSyncDownload() ? "1" : "0");
        // "unknown1" marks a missing priority, so it can be told apart from the "unknown" that
        // getDownloadSourceByPriority returns for an unmapped priority.
        if (packageModel.queuePriority != null) {
            hashMap2.put("queuePriority", packageModel.queuePriority.toString());
            hashMap2.put("downloadSource", getDownloadSourceByPriority(packageModel.queuePriority, packageModel.productName));
        } else {
            hashMap2.put("downloadSource", "unknown1");
        }
        PackageError packageError2 = PackageError.None;
        // Error fields are added only for a real error, meaning non-null and not
        // PackageError.None.
        if (packageError2 != packageError && packageError != null) {
            hashMap2.put("error", packageError.description);
            hashMap2.put("errorCode", "" + packageError.code);
        }
        if (hashMap != null && hashMap.size() > 0) {
            hashMap2.putAll(hashMap);
        }
        hashMap2.put("downloadURL", packageModel.downloadURL);
        Map<String, String> map = packageModel.staticResRecoveryLogData;
        if (map != null) {
            hashMap2.putAll(map);
        }
        // String concatenation prints a null error as "null" in this line.
        xlgLog("UBT记录：[" + packageModel.productCode + "], 事件：" + str + ", errorType:" + packageError);
        UBTLogUtil.logMetric(str, Double.valueOf(d), hashMap2);
        // The metric is always sent. A custom error with the same payload follows only for a real
        // error, using the same condition as above.
        if (packageError == null || packageError == packageError2) {
            return;
        }
        UBTLogUtil.logCustomError("package_download_fail", packageError.description, "56", null, hashMap2);
    }

    /**
     * Does nothing unless LogUtil.xlgEnabled() is true. Otherwise it appends the line to h5LogPath
     * and echoes it to the error log.
     */
    public static void xlgLog(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 25050, new Class[]{String.class}).isSupported || !LogUtil.xlgEnabled()) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The Calendar field constants give day of month, month, 12-hour hour, minute and second.
        // Month is zero-based, hence the +1. The hour field has no AM/PM marker, so 2 PM prints as
        // 02, and the year is left out.
        int i = calendar.get(5);
        int i2 = calendar.get(2);
        int i3 = calendar.get(10);
        int i4 = calendar.get(12);
        int i5 = calendar.get(13);
        String format = String.format("%02d-%02d %02d:%02d:%02d", Integer.valueOf(i2 + 1), Integer.valueOf(i), Integer.valueOf(i3), Integer.valueOf(i4), Integer.valueOf(i5)) + " " + str;
        FileUtil.writeToFile(format, h5LogPath, true);
        LogUtil.e("PackageInstallLog", format);
    }

    /**
     * Maps a queue priority to a DownloadSource name, and returns "unknown" for null or for any
     * value not listed. str is the product name and only matters for VeryHigh.
     */
    public static String getDownloadSourceByPriority(PackageModel.QueuePriority queuePriority, String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{queuePriority, str}, null, changeQuickRedirect, true, 25049, new Class[]{PackageModel.QueuePriority.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (queuePriority != null) {
            switch (queuePriority) {
                case Low:
                    return PackageModel.DownloadSource.UnKnownError.name();
                case Normal_Home:
                    return PackageModel.DownloadSource.HomeRecommend.name();
                case Normal_Person:
                    return PackageModel.DownloadSource.PersonRecommend.name();
                case Normal_PV_Person:
                    return PackageModel.DownloadSource.PVChangePersonRecommend.name();
                case Normal:
                    return PackageModel.DownloadSource.PVChangeRecommend.name();
                case Normal_Install:
                    return PackageModel.DownloadSource.InstallFromApp.name();
                case Normal_Business_Pre:
                    return PackageModel.DownloadSource.BusinessPreDownload.name();
                case High:
                    return PackageModel.DownloadSource.AppLaunch.name();
                case VeryHigh:
                    // For VeryHigh, a product that is a key in
                    // PackageManager.preloadBusinessLoadMap counts as a preload business load. A
                    // null map is treated as not containing it.
                    ConcurrentHashMap<String, String> concurrentHashMap = PackageManager.preloadBusinessLoadMap;
                    if (concurrentHashMap != null && concurrentHashMap.containsKey(str)) {
                        return PackageModel.DownloadSource.PreloadBusinessLoad.name();
                    }
                    return PackageModel.DownloadSource.BusinessLoad.name();
                default:
                    return "unknown";
            }
        }
        return "unknown";
    }

    /**
     * Pure mapping with no proxy check, and listed codes get new values: -1 becomes -1201, -2
     * becomes -1202, -4 becomes -1204, -6 becomes -1205, -7 becomes -801, -13 becomes -301 and -14
     * becomes -302. Unlisted values, such as -3, -5, 0 or any positive number, come back
     * unchanged.
     */
    public static int formatNetworkErrorCode(int i) {
        if (i != -15) {
            if (i != -14) {
                if (i != -13) {
                    if (i != -12) {
                        if (i != -11) {
                            if (i != -10) {
                                if (i != -9) {
                                    if (i != -8) {
                                        if (i != -7) {
                                            if (i != -2) {
                                                if (i != -1) {
                                                    switch (i) {
                                                        case -6:
                                                            return -1205;
                                                        case -4:
                                                            return -1204;
                                                        default:
                                                            return i;
                                                    }
                                                }
                                                return -1201;
                                            }
                                            return -1202;
                                        }
                                        return -801;
                                    }
                                    return -1206;
                                }
                                return -1207;
                            }
                            return -1203;
                        }
                        return -1208;
                    }
                    return -1210;
                }
                return -301;
            }
            return -302;
        }
        return -1209;
    }

    /**
     * str is the error message and str2 the product name, and an empty message logs nothing. A
     * metric is sent only if the message matches one of the two phrases below and the product's
     * webapp directory exists. The metric records whether four files in that directory exist,
     * along with the message and product name.
     */
    public static void logFileInfoForErrorIfNeed(String str, String str2) {
        String str3;
        if (PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 25058, new Class[]{String.class, String.class}).isSupported || StringUtil.isEmpty(str)) {
            return;
        }
        if (str.contains("Requiring unknown module")) {
            // Takes the first quoted run of letters and digits, then strips the quotes. For
            // example, Requiring unknown module "123" gives 123 and the file name 123.hbc. A
            // quoted name holding other characters, such as "a.b", does not match.
            Matcher matcher = Pattern.compile("\"[0-9a-zA-Z]+\"").matcher(str);
            if (matcher.find()) {
                String group = matcher.group();
                if (!TextUtils.isEmpty(group)) {
                    group = group.replaceAll("\"", "");
                }
                str3 = group;
            } else {
                str3 = "";
            }
        } else {
            str3 = "";
        }
        // With no extracted name, as always happens for the "has not been registered" case, the
        // checked file name is just ".hbc".
        String str4 = str3 + ".hbc";
        if (str.contains("Requiring unknown module") || str.contains("has not been registered")) {
            // The directory is the webapp path for the product with the product name appended.
            String str5 = PackageUtil.getHybridWebappAbsolutePathByModuleName(str2) + "/" + str2;
            if (new File(str5).exists()) {
                Map map = new HashMap();
                String str6 = str5 + "/hbc-modules/666666.hbc";
                String str7 = str5 + "/hbc-modules/" + str4;
                String str8 = str5 + "/_crn_config_v3";
                String str9 = str5 + "/_crn_config_v4";
                if (new File(str6).exists()) {
                    map.put("666666.hbc", Boolean.TRUE);
                } else {
                    map.put("666666.hbc", Boolean.FALSE);
                }
                // If the extracted name is 666666, this key and path match the fixed entry above,
                // so the map has one entry fewer.
                if (new File(str7).exists()) {
                    map.put(str4, Boolean.TRUE);
                } else {
                    map.put(str4, Boolean.FALSE);
                }
                if (new File(str8).exists()) {
                    map.put("_crn_config_v3", Boolean.TRUE);
                } else {
                    map.put("_crn_config_v3", Boolean.FALSE);
                }
                if (new File(str9).exists()) {
                    map.put("_crn_config_v4", Boolean.TRUE);
                } else {
                    map.put("_crn_config_v4", Boolean.FALSE);
                }
                map.put("message", str);
                map.put("inUseProductName", str2);
                UBTLogUtil.logMetric("o_crn_fatal_error_file_info", 0, map);
            }
        }
    }
}
