/*
 * Static helpers that gather diagnostics for monitoring reports: JSON stack dumps of live Java
 * threads, the main-thread stack, a logcat tail for this process, device and app info maps, a root
 * heuristic, and zipping and deleting of files. State is shared across calls in three static
 * fields: one date formatter, a cached map of device facts that do not change, and a cached root
 * verdict. generateDeviceInfo combines isRoot, getLocalVersion, getScreenPoint and
 * formatMemoryInfo into one map. collect formats each thread through getStackTraceString. zip
 * walks directories through the recursive zipFileOrDirectory.
 */
package ctrip.business.performance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CTMonitorUtils {


    /**
     * Passed to the PatchProxy.proxy call at the top of every method here; when that call's result
     * reports isSupported, the method returns the supplied result (or returns early if void) and
     * skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One formatter shared by both formatDate overloads; the pattern joins milliseconds to seconds
     * with a colon, and the formatter uses the default time zone in effect when the class loads.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
    /**
     * Absolute paths checked by detectSu; the existence of any one of them is enough for isRoot to
     * report true.
     */
    private static final String[] SU_FILES = {
            "/su",
            "/su/bin/su",
            "/sbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su"
    };
    /**
     * Directory prefixes that end in '/', so detectBinary can append a bare file name to form a
     * full path.
     */
    private static final String[] BIN_PATH = {
            "/system/bin/",
            "/system/xbin/"
    };
    /**
     * Cached result of isRoot: -1 means not yet computed, 0 means no and 1 means yes; volatile so
     * a value written under the lock is seen by later unlocked reads.
     */
    private static volatile int sIsRoot = -1;

    /**
     * Returns an empty string for a null date rather than throwing; otherwise formats with the
     * shared pattern.
     */
    public static String formatDate(Date date) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{date}, null, changeQuickRedirect, true, 39326, new Class[]{Date.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (date == null) {
            return "";
        } else {
            return sdf.format(date);
        }
    }

    /**
     * Treats the argument as milliseconds since the epoch and delegates to the Date overload, so
     * the output has the same shape.
     */
    public static String formatDate(long after) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(after)}, null, changeQuickRedirect, true, 39328, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        return formatDate(new Date(after));
    }

    /**
     * Removes the logcat, stack and zip files at the fixed paths from CTMonitorConstants, logging
     * each delete result; missing files are skipped, and a failed delete is only logged.
     */
    public static void cleanAnrFile() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39346, new Class[0]).isSupported) {
            return;
        }
        File logcatFile = new File(CTMonitorConstants.ANR_LOGCAT_PATH);
        if (logcatFile.exists()) {
            LogUtil.d("CTMonitor", "logcat file delete: " + logcatFile.delete());
        }

        File traceFile = new File(CTMonitorConstants.ANR_STACK_PATH);
        if (traceFile.exists()) {
            LogUtil.d("CTMonitor", "trace file delete: " + traceFile.delete());
        }

        File zipFile = new File(CTMonitorConstants.ANR_ZIP_FILE_PATH);
        if (zipFile.exists()) {
            LogUtil.d("CTMonitor", "zip file delete: " + zipFile.delete());
        }
    }

    // 返回Java所有线程信息堆栈字符串
    public static String collect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39340, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // 获取所有的线程组信息
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        // Starts from the current group so that the loop below leaves rootGroup on the top-most
        // ancestor, the one with no parent.
        ThreadGroup rootGroup = threadGroup;
        // Get Root ThreadGroup
        for (; threadGroup != null; threadGroup = threadGroup.getParent()) {
            rootGroup = threadGroup;
        }
        // Only reached when the current thread has no group at all; in that case no threads can be
        // listed.
        if (rootGroup == null) {
            return "";
        }
        // activeCount is only an estimate and enumerate silently drops threads that do not fit, so
        // the array gets twice the estimate as headroom.
        Thread[] threads = new Thread[rootGroup.activeCount() * 2]; // be huge enough
        int threadSize = rootGroup.enumerate(threads);
        // Trims to the count enumerate actually filled, so the loop never sees the unused null
        // tail.
        Thread[] allThreads = new Thread[threadSize];
        System.arraycopy(threads, 0, allThreads, 0, threadSize);

        JSONArray threadsArr = new JSONArray();
        for (int i = 0; i < threadSize; i++) {
            try {
                Thread thread = allThreads[i];
                if (thread != null) {
                    String name = thread.getName();
                    //过滤部分Thread
                    if (name == null) {
                        continue;
                    }
                    // Threads whose names contain any of these substrings are left out of the
                    // dump; the match is a case-sensitive contains, so a name like "MyBinderPool"
                    // is dropped too.
                    if (name.contains("Bugly") || name.contains("LeakCanary") ||
                            name.contains("godeye") || name.contains("FrescoDecodeExecutor") ||
                            name.contains("FinalizerDaemon") || name.contains("FinalizerWatchdogDaemon") ||
                            name.contains("Chrome") || name.contains("ChromiumNet") ||
                            name.contains("FrescoLightWeightBackgroundExecutor") ||
                            name.contains("HeapTaskDaemon") ||
                            name.contains("ReferenceQueueDaemon") ||
                            name.contains("Profile Saver") || name.contains("Signal Catcher") ||
                            name.contains("Smack") || name.contains("Binder") ||
                            name.contains("JDWP") || name.contains("hwuiTask") ||
                            name.contains("CronetInit") || name.contains("IPC_WORK") ||
                            name.contains("process reaper")) {
                        continue;
                    }
                    JSONObject thread_j = new JSONObject();
                    // Adds the thread id to the name so threads that share a name stay distinct,
                    // e.g. a thread named main with id 2 becomes "main(2)".
                    thread_j.put("name", String.format("%s(%d)", name, thread.getId()));
                    thread_j.put("stacktrace", getStackTraceString(thread.getStackTrace()));
                    threadsArr.put(thread_j);
                }
            } catch (JSONException e) {
                // A JSON failure stops the loop; the array built so far is still returned.
                break;
            }
        }
        return threadsArr.toString();
    }

    @Nullable
    public static Map<String, String> convertCrashPageInfo(@Nullable CTUserPageFlow.PageFlowExtInfo pageExtInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pageExtInfo}, null, changeQuickRedirect, true, 39329, new Class[]{CTUserPageFlow.PageFlowExtInfo.class});
        if (result.isSupported) {
            return (Map) result.result;
        } else if (pageExtInfo == null) {
            return null;
        } else {
            Map<String, String> pageInfo = new HashMap<>();
            pageInfo.put("className", pageExtInfo.className);
            pageInfo.put("pageType", pageExtInfo.pageType);
            pageInfo.put("pageId", pageExtInfo.pageId);
            return pageInfo;
        }
    }

    /**
     * Reports success when the file is already absent, so false means only that an existing file
     * could not be removed.
     */
    public static boolean deleteFile(String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, 39339, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        File file = new File(fileName);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * True when the name exists under /system/bin/ or /system/xbin/; the first hit ends the
     * search.
     */
    private static boolean detectBinary(String binary) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{binary}, null, changeQuickRedirect, true, 39336, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // detect binary
        for (String path : BIN_PATH) {
            File binFile = new File(path + binary);
            if (binFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first path in SU_FILES that exists.
     */
    private static boolean detectSu() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39335, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // detect su
        for (String su : SU_FILES) {
            File suFile = new File(su);
            if (suFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Build.TAGS can be null, which counts as no test keys.
     */
    private static boolean detectTestKeys() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39337, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }


    /**
     * Formats available space as MB, or as GB once it reaches 1024 MB, followed by the
     * available-to-total ratio to four decimals. For example, 3221225472 bytes of 8589934592 gives
     * 3072 MB, so "3.0G(0.3750)". String.format uses the default locale, so the decimal separator
     * can differ by device; any formatting exception gives an empty string.
     */
    @SuppressLint("DefaultLocale")
    private static String formatMemoryInfo(long available, long total) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(available), new Long(total)}, null, changeQuickRedirect, true, 39333, new Class[]{Long.TYPE, Long.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        float availableInMB = (float) available / 1024 / 1024;
        try {
            return String.format("%s(%s)",
                    (availableInMB >= 1024) ? String.format("%.1fG", availableInMB / 1024) : String.format("%.1fM", availableInMB),
                    String.format("%.4f", (float) available / total));
        } catch (Exception e) {
            LogUtil.e("CTMonitor", e);
            return "";
        }
    }

    /**
     * Device facts that do not change while the process runs, built once by generateDeviceInfo;
     * volatile so the double-checked lock publishes the finished map.
     */
    private static volatile Map<String, Object> staticDeviceInfo = null;

    /**
     * Returns a new map on each call: a copy of the cached static facts plus values that may
     * change between calls (user, client id, storage, memory, network). Callers may modify the
     * result without touching the cache.
     */
    public static Map<String, Object> generateDeviceInfo(Application application) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 39330, new Class[]{Application.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        if (staticDeviceInfo == null) {
            synchronized (CTMonitorUtils.class) {
                // Checked again under the lock so that only the first of several racing threads
                // builds the static map.
                if (staticDeviceInfo == null) {
                    Map<String, Object> jsonObject = new HashMap<>();
                    jsonObject.put("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
                    jsonObject.put("deviceLocale", String.valueOf(application.getResources().getConfiguration().locale));
                    jsonObject.put("processName", AppInfoUtil.getCurrentProcessName());
                    jsonObject.put("isMainProcess", AppInfoUtil.isMainProcess(application));
                    jsonObject.put("androidPackage", application.getPackageName());
                    Pair<Long, String> version = getLocalVersion(application);
                    if (version != null) {
                        jsonObject.put("appVersionCode", String.valueOf(version.first));
                        jsonObject.put("appVersion", String.valueOf(version.second));
                    }
                    jsonObject.put("platform", "android");
                    Point point = getScreenPoint(application);
                    jsonObject.put("screen", point.x + "*" + point.y);
                    jsonObject.put("root", isRoot());
                    jsonObject.put("sourceID", AppInfoConfig.getSourceId());
                    jsonObject.put("osVersion", Build.VERSION.RELEASE);
                    jsonObject.put("cpu_abi", Arrays.toString(Build.SUPPORTED_ABIS));
                    jsonObject.put("sdkVersion", Build.VERSION.SDK_INT);
                    String deviceName = Build.MODEL;
                    jsonObject.put("model", deviceName);
                    jsonObject.put("manufacturer", Build.MANUFACTURER);
                    jsonObject.put("rom", Build.BRAND);
                    jsonObject.put("deviceName", deviceName);
                    // Overwrites the appVersion value put from getLocalVersion above, so the map
                    // holds the AppInfoConfig version name when both are set.
                    jsonObject.put("appVersion", AppInfoConfig.getAppVersionName());
                    jsonObject.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
                    // Assigned only after every key is in place, so readers outside the lock never
                    // see a half-filled map.
                    staticDeviceInfo = jsonObject;
                }
            }
        }
        // A copy made on each call, so the per-call keys below never leak into the shared cache.
        Map<String, Object> dynamicDeviceInfo = new HashMap<>(staticDeviceInfo);
        dynamicDeviceInfo.put("uID", AppInfoConfig.getUserId());
        dynamicDeviceInfo.put("clientCode", FoundationLibConfig.getBaseInfoProvider().getClientID());
        // If one storage or memory query throws, the keys after it in this block are left out, but
        // the network keys below are still added.
        try {
            dynamicDeviceInfo.put("sdCard", formatMemoryInfo(DeviceUtil.getSDAvailableSize(), DeviceUtil.getSDTotalSize()));
            dynamicDeviceInfo.put("disk", formatMemoryInfo(DeviceUtil.getDiskAvailableSize(), DeviceUtil.getDiskTotalSize()));
            dynamicDeviceInfo.put("memory", formatMemoryInfo(DeviceUtil.getAvailableMemory(), DeviceUtil.getTotalMemorySize()));
        } catch (Exception e) {}
        dynamicDeviceInfo.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        dynamicDeviceInfo.put("carrier", NetworkStateUtil.getCarrierName());
        return dynamicDeviceInfo;
    }

    /**
     * Builds an id from the client ID and a random UUID and hashes it with MD5, so each call
     * returns a different value; getBytes uses the platform default charset.
     */
    public static String getAbnormalId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39345, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String str = FoundationLibConfig.getBaseInfoProvider().getClientID() + "_"
                + UUID.randomUUID().toString();
        return StringUtil.getMD5(str.getBytes());
    }

    /**
     * Two values taken from CTMonitorContext at call time: the foreground state and the build id.
     */
    public static Map<String, Object> getCommonUbtInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39338, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("isForeground", CTMonitorContext.isAppOnForeground()); // App是否在前台
        infoMap.put("buildId", CTMonitorContext.getBuildId()); // 发布版本号
        return infoMap;
    }

    /**
     * Returns (long version code, version name) for this app's own package, or null if the package
     * lookup throws anything; PackageInfoCompat supplies the long code across API levels.
     */
    public static Pair<Long, String> getLocalVersion(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 39332, new Class[]{Context.class});
        if (result.isSupported) {
            return (Pair) result.result;
        }
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new Pair<>(PackageInfoCompat.getLongVersionCode(packInfo), packInfo.versionName);
        } catch (Throwable e) {
        }
        return null;
    }

    public static String getLogcatString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39343, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Asks logcat for the last 100 lines of the main buffer in threadtime format, limited
            // to this process id, for all tags at Debug level and above.
            String logCmd = "logcat -b main -v threadtime -t 100 --pid=" + android.os.Process.myPid() + " *:D";
            // readUtf8 blocks until the process closes its output; any failure is logged and an
            // empty string is returned.
            return Okio.buffer(Okio.source(Runtime.getRuntime().exec(logCmd).getInputStream())).readUtf8();
        } catch (Exception e) {
            LogUtil.e("CTMonitor", "getLogcatString", e);
        }
        return "";
    }

    /**
     * Formats the main looper thread's stack as seen at the moment of the call, one frame per
     * line, each followed by a newline.
     */
    public static String getMainThreadStack() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39325, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder string = new StringBuilder();
        Thread mainThread = Looper.getMainLooper().getThread();
        StackTraceElement[] stackTraceElements = mainThread.getStackTrace();
        for (StackTraceElement element : stackTraceElements) {
            string.append(element.toString());
            string.append("\n");
        }
        return string.toString();
    }

    /**
     * Gives the default display size in pixels; if no WindowManager is returned, the point stays
     * (0, 0).
     */
    public static Point getScreenPoint(Application app) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{app}, null, changeQuickRedirect, true, 39331, new Class[]{Application.class});
        if (result.isSupported) {
            return (Point) result.result;
        }
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (wm != null) {
            wm.getDefaultDisplay().getSize(size);
        }
        return size;
    }

    /**
     * Returns an empty string for a null or empty array; a null frame prints as "(empty)", and
     * every line, the last included, ends with a newline.
     */
    public static String getStackTraceString(StackTraceElement[] elements) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{elements}, null, changeQuickRedirect, true, 39341, new Class[]{StackTraceElement[].class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (elements == null || elements.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (StackTraceElement mStackTrace : elements) {
            if (mStackTrace == null) {
                stringBuilder.append("(empty)");
            } else {
                stringBuilder.append(mStackTrace);
            }
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * An exact match, so an ABI such as "armeabi-v7a" gives false.
     */
    public static boolean isArmeabi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39327, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return "armeabi".equals(CTMonitorContext.getAbiType());
    }

    /**
     * Computes the verdict once and caches it in sIsRoot; the value is not rechecked inside the
     * lock, so a thread that waited on it runs the checks again.
     */
    public static boolean isRoot() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39334, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (sIsRoot == -1) {
            synchronized (CTMonitorUtils.class) {
                // Checks run in order and the first hit sets 1: su paths, then five binary names
                // under the BIN_PATH directories, then the test-keys build tag; only when all miss
                // is 0 stored.
                if (detectSu()) {
                    sIsRoot = 1;
                } else if (detectBinary("cufsdosck")) {
                    sIsRoot = 1;
                } else if (detectBinary("cufsmgr")) {
                    sIsRoot = 1;
                } else if (detectBinary("cufaevdd")) {
                    sIsRoot = 1;
                } else if (detectBinary("conbb")) {
                    sIsRoot = 1;
                } else if (detectBinary("magisk")) {
                    sIsRoot = 1;
                } else if (detectTestKeys()) {
                    sIsRoot = 1;
                } else {
                    sIsRoot = 0;
                }
            }
        }
        return sIsRoot == 1;
    }

    /**
     * True only when the activity's window exists and already has a decor view, and hardware
     * acceleration is set either on the window flags or on the activity's manifest entry.
     */
    public static boolean isSupport(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 39344, new Class[]{Activity.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        } else if (window.peekDecorView() == null) {
            return false;
        }

        // 1. window是否为hardware_accelerated
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
            return true;
        }

        // 2. activity信息是否为hardware_accelerated
        try {
            PackageManager pm = activity.getPackageManager();
            // Reads the flags declared for this activity in the manifest; a lookup failure is
            // logged and the method falls through to false.
            ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), 0);
            if ((info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("Chrome", "getActivityInfo(self) should not fail");
        }

        return false;
    }

    /**
     * Copies info before adding errorType, so the caller's map is not modified; info must be
     * non-null, since the HashMap copy constructor rejects null.
     */
    public static void logError(String errorType, Map<String, Object> info) {
        if (PatchProxy.proxy(new Object[]{errorType, info}, null, changeQuickRedirect, true, 39342, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        Map<String, Object> infoMap = new HashMap<>(info);
        infoMap.put("errorType", errorType);
        UBTLogUtil.logDevTrace("o_apm_error", infoMap);
    }

    /**
     * Returns false for an empty or null src or dest; a single file is stored under its own name,
     * while for a directory only its contents are added, with no leading folder in the entry
     * names.
     */
    public static boolean zip(String src, String dest) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{src, dest}, null, changeQuickRedirect, true, 39347, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (StringUtil.emptyOrNull(src) || StringUtil.emptyOrNull(dest)) {
            return false;
        }
        ZipOutputStream zipOut = null;
        try {
            File desZipFile = new File(dest);
            File srcFileOrDir = new File(src);
            zipOut = new ZipOutputStream(new FileOutputStream(desZipFile));
            // A src that does not exist is neither a file nor a listable directory, so the archive
            // ends up with no entries and the method still returns true.
            if (srcFileOrDir.isFile()) {
                zipFileOrDirectory(zipOut, srcFileOrDir, "");
            } else {
                File[] subFiles = srcFileOrDir.listFiles();
                if (subFiles != null) {
                    for (int i = 0; i < subFiles.length; i++) {
                        zipFileOrDirectory(zipOut, subFiles[i], "");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Writes a file as one entry named curPath plus its file name, copying it in 4096-byte chunks,
     * or recurses into a directory with the directory name and '/' added to curPath. Empty
     * directories produce no entries.
     */
    private static void zipFileOrDirectory(ZipOutputStream out, File fileOrDirectory, String curPath) throws IOException {
        if (PatchProxy.proxy(new Object[]{out, fileOrDirectory, curPath}, null, changeQuickRedirect, true, 39348, new Class[]{ZipOutputStream.class, File.class, String.class}).isSupported) {
            return;
        }
        FileInputStream in = null;
        try {
            if (!fileOrDirectory.isDirectory()) {
                byte[] buffer = new byte[4096];
                int bytes_read;
                in = new FileInputStream(fileOrDirectory);
                // For example, a file b.txt inside folder a, reached from a top-level call with an
                // empty curPath, becomes the entry "a/b.txt".
                ZipEntry entry = new ZipEntry(curPath + fileOrDirectory.getName());
                out.putNextEntry(entry);
                while ((bytes_read = in.read(buffer)) != -1)
                    out.write(buffer, 0, bytes_read);
                out.closeEntry();
            } else {
                File[] files = fileOrDirectory.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        zipFileOrDirectory(out, files[i], curPath + fileOrDirectory.getName() + "/");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
