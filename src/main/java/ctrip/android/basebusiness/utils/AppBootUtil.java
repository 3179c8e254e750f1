/*
 * Measures how long the app takes to cold-boot and whether that boot succeeds, then reports both
 * as UBT metrics. Callers feed timestamps in order: setApplicationTimeInfo when
 * Application.onCreate ends, onSplashCreate and setSplashEnd for the splash page, onHomeCreate for
 * home, and finally recordBootTimeV2. recordBootTimeV2 computes phase costs, merges the
 * accumulated extra and dev logs, and hands the map to a background thread that adds memory and
 * disk sizes before logging. The boot phase, the last boot time and the failure history persist in
 * CTKVStorage, so initBootSuccessInfo on the next launch can spot a boot that never finished
 * reporting and log it as a fatal error. All state is static, and one-shot flags limit each report
 * to once per process.
 */
package ctrip.android.basebusiness.utils;

import android.app.Activity;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.foundation.ActivityLifecycleCallbacksImpl;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBootUtil {
    /**
     * Consulted by PatchProxy.proxy at the top of most methods; when the proxy reports a call as
     * supported, the method returns at once (with the proxy's result, if it has one) and skips its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stays -1 until setApplicationTimeInfo runs; it is reported as-is, so -1 in a report means
     * that call never happened.
     */
    private static long applicationCostTs = -1;
    /**
     * -1 means unset; onSplashCreate only derives a background gap when this is positive.
     */
    private static long applicationOnCreateEndTs = -1; //执行完onCreate方法的时间
    /**
     * Seeded with the Application end time and replaced by setSplashEnd, so onHomeCreate and
     * homeCostTs always have a baseline even if the splash end is never reported.
     */
    private static long splashFinishEndTs = -1;
    /**
     * Gap between the splash end and home creation, set only when home starts later than the
     * splash end; getBootForegroundTime subtracts it.
     */
    private static long splashBackgroundTime;

    /**
     * Set in recordBootTimeV2 as the time from the splash end to the report, minus home permission
     * time.
     */
    public static long homeCostTs;
    /**
     * Set by setSplashEnd; remains 0 if that call never happens.
     */
    public static long splashCostTs;
    /**
     * Gap between the end of Application.onCreate and the splash creation; getBootForegroundTime
     * subtracts it.
     */
    private static long applicationBackgroundTime;

    /**
     * One-shot guard for the deprecated recordBootTime.
     */
    public static boolean record = false;
    /**
     * One-shot guard for recordBootTimeV2; once set, the addDevLog and addExtraLog methods become
     * no-ops and isBootComplete returns true.
     */
    public static boolean v2_record = false;
    /**
     * Filled by addTaskCostTime and emptied after the V2 report.
     */
    private static Map<String, String> taskCostTimeMap = new HashMap<>();
    /**
     * Merged last into the V2 report, so its keys override computed fields with the same name.
     */
    private static Map<String, String> extraLogInfo = new HashMap<>();
    private static Map<String, String> devLogInfo = new HashMap<>();

    /**
     * Counter of process creations, stored under the "CTBaseBootUtil" domain.
     */
    private static final String APP_CREATE_COUNT = "appCreateCount";

    /**
     * The phase key and "bootErrorInfo" both live in this domain, and addFatalError reads the
     * phase when it records a failure.
     */
    private final static String PHASE_KV_KEY = "phase";
    private final static String PHASE_KV_DOMAIN = "AppBootUtil";

    /**
     * Makes setupBootInstallStatus run only once per process.
     */
    public static boolean recordForBoostStatus = false;
    public static boolean isFirstBootForThisPackage = false;
    public static boolean isNewInstall = false;
    /**
     * Build timestamp read from manifest meta-data; updateBoostInstallStatus persists it as the
     * last seen key.
     */
    public static String currentBundleKey;

    /**
     * Time spent in permission handling on the splash page; it is subtracted from every boot cost.
     */
    public static long sHandlePermissionTime = 0;
    /**
     * Permission time on the home page; it is subtracted only when positive.
     */
    public static long sHomePermissionTime = 0;

    /**
     * Held by reference and embedded under the Application entry of bootDetails.
     */
    private static JSONArray sTaskDetailsJson = null;


    /**
     * Holds the pending success map while the ad result is still unknown, so adPhasePass can
     * report success early.
     */
    private static Map<String, String> mBootSuccessMap = null;

    /**
     * Makes sure only the first success or failure verdict of this process is logged.
     */
    private static boolean mBootSuccessHasLog = false;

    /**
     * 启动来源类型
     */
    public enum FromType {
        /**
         * The constant's name() is sent as the "type" field of the boot-time reports.
         */
        WELCOME,
        HOME,
        AD;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static boolean isFirstBootForThisPackage() {
        return isFirstBootForThisPackage;
    }

    public static boolean isNewInstall() {
        return isNewInstall;
    }

    /**
     * 记录首个页面出现前应用的创建次数
     *
     * @param application
     */
    @Deprecated
    public static void recordApplicationCreate(Application application) {
        // Only the main process counts, so extra processes do not inflate the counter.
        if (!AppInfoUtil.isMainProcess(application)) {
            return;
        }
        // Every main-process creation increments the stored count. The count resets to zero once a
        // first page is seen, so it accumulates across creations that never showed a page.
        int appCreateCount = CTKVStorage.getInstance().getInt("CTBaseBootUtil", APP_CREATE_COUNT, 0);
        CTKVStorage.getInstance().setInt("CTBaseBootUtil", APP_CREATE_COUNT, appCreateCount + 1);

        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // The first activity that is resumed or paused is latched here, and later callbacks
            // only act for that same instance.
            int configActivityHashCode = -1;

            boolean alreadyRecord = false;

            @Override
            public void onActivityResumed(final Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 8799, new Class[]{Activity.class}).isSupported) {
                    return;
                }
                super.onActivityResumed(activity);
                if (configActivityHashCode == -1) {
                    configActivityHashCode = activity.hashCode();
                }
                if (configActivityHashCode == activity.hashCode()) {
                    // The resumed path records after a 1000 ms delay, while the paused path
                    // records immediately; alreadyRecord makes whichever runs first the only
                    // report.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8801, new Class[0]).isSupported) {
                                return;
                            }
                            String className = activity.getClass().getName();
                            recordFirstPageAppear(className, "FromResumed");
                        }
                    }, 1000);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 8800, new Class[]{Activity.class}).isSupported) {
                    return;
                }
                super.onActivityPaused(activity);
                if (configActivityHashCode == -1) {
                    configActivityHashCode = activity.hashCode();
                }
                if (configActivityHashCode == activity.hashCode()) {
                    String className = activity.getClass().getName();
                    recordFirstPageAppear(className, "FromPaused");
                }
            }

            public void recordFirstPageAppear(String className, String from) {
                if (PatchProxy.proxy(new Object[]{className, from}, this, changeQuickRedirect, false, 8798, new Class[]{String.class, String.class}).isSupported) {
                    return;
                }
                if (alreadyRecord) {
                    return;
                }
                alreadyRecord = true;
                // Subtracts the current creation. For example, a stored 3 reports bootCount 2, and
                // that value is also the metric value.
                int appCreateCount = CTKVStorage.getInstance().getInt("CTBaseBootUtil", APP_CREATE_COUNT, 0) - 1;
                // Resetting to zero starts the count over for the next launch.
                CTKVStorage.getInstance().setInt("CTBaseBootUtil", APP_CREATE_COUNT, 0);
                Map<String, String> appBootInfo = new HashMap<String, String>();
                appBootInfo.put("pageName", className);
                appBootInfo.put("bootCount", appCreateCount + "");
                appBootInfo.put("from", from);
                UBTLogUtil.logMetric("o_app_boot_monitor", appCreateCount, appBootInfo);
            }
        });
    }

    public static void setApplicationTimeInfo(long applicationCostTs, long applicationOnCreateEndTs) {
        if (PatchProxy.proxy(new Object[]{new Long(applicationCostTs), new Long(applicationOnCreateEndTs)}, null, changeQuickRedirect, true, 8777, new Class[]{Long.TYPE, Long.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("o_app_boot_succ", "setApplicationTimeInfo");
        AppBootUtil.applicationCostTs = applicationCostTs;
        AppBootUtil.applicationOnCreateEndTs = applicationOnCreateEndTs;
        // Seeds the splash end with the Application end so that later subtractions have a valid
        // baseline.
        splashFinishEndTs = applicationOnCreateEndTs;
    }

    public static void onSplashCreate(long splashCreateTs) {
        if (PatchProxy.proxy(new Object[]{new Long(splashCreateTs)}, null, changeQuickRedirect, true, 8778, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("o_app_boot_succ", "onSplashCreate");
        // Example: Application end 1000 and splash create 1300 give 300 ms of background time.
        // This is skipped when the Application end is unset or is not earlier.
        if (splashCreateTs > applicationOnCreateEndTs && applicationOnCreateEndTs > 0) {
            applicationBackgroundTime = splashCreateTs - applicationOnCreateEndTs;
        }
        // The persisted phase lets a later fatal-error record show where the boot stopped.
        setBootPhase("Splash");
    }

    public static void setSplashEnd(long splashFinishEndTs) {
        // Example: end 2500, Application end 1000 and permission time 400 give 1100. If
        // setApplicationTimeInfo never ran, -1 is subtracted instead.
        splashCostTs = splashFinishEndTs - applicationOnCreateEndTs - sHandlePermissionTime;
        AppBootUtil.splashFinishEndTs = splashFinishEndTs;
    }

    public static void setTaskDetails(JSONArray jsonArray) {
        sTaskDetailsJson = jsonArray;
    }

    public static void onHomeCreate(long homeCreateTs) {
        if (PatchProxy.proxy(new Object[]{new Long(homeCreateTs)}, null, changeQuickRedirect, true, 8779, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("o_app_boot_succ", "onHomeCreate");
        // Example: splash end 2500 and home create 2700 give 200 ms of background time. This is
        // skipped unless the splash end is positive and earlier.
        if (homeCreateTs > splashFinishEndTs && splashFinishEndTs > 0) {
            splashBackgroundTime = homeCreateTs - splashFinishEndTs;
        }
        setBootPhase("Home");
    }

    public static void setBootPhase(String phase) {
        if (PatchProxy.proxy(new Object[]{phase}, null, changeQuickRedirect, true, 8788, new Class[]{String.class}).isSupported) {
            return;
        }
        // Stored across processes, so the next launch can still read the phase of a boot that
        // died.
        CTKVStorage.getInstance().setString(PHASE_KV_DOMAIN, PHASE_KV_KEY, phase);
    }


    private static void clearFatalError() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8789, new Class[0]).isSupported) {
            return;
        }
        // Drops the accumulated failure history; logBootSuccess calls this after any verdict, and
        // addFatalError calls it at 100 entries.
        CTKVStorage.getInstance().remove(PHASE_KV_DOMAIN, "bootErrorInfo");
    }

    public static boolean isBootComplete() {
        return v2_record;
    }

    private static float getFontSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8794, new Class[0]);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        // Falls back to 1.0 if the context or its configuration is unavailable.
        float fontScale = 1.0f;
        try {
            fontScale = FoundationContextHolder.context.getResources().getConfiguration().fontScale; //获取文字缩放比例
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return fontScale;
    }

    public static void addTaskCostTime(Map<String, String> taskTimeInfo) {
        if (PatchProxy.proxy(new Object[]{taskTimeInfo}, null, changeQuickRedirect, true, 8770, new Class[]{Map.class}).isSupported) {
            return;
        }
        // Later entries overwrite earlier ones that have the same key.
        taskCostTimeMap.putAll(taskTimeInfo);
    }

    public static void addDevLog(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 8771, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // After the V2 report has been sent and the maps cleared, new entries are ignored.
        if (v2_record) {
            return;
        }
        devLogInfo.put(key, value);
    }

    public static void addExtraLog(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 8772, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (v2_record) {
            return;
        }
        extraLogInfo.put(key, value);
    }

    public static void addExtraLogs(Map<String, String> extraLog) {
        if (PatchProxy.proxy(new Object[]{extraLog}, null, changeQuickRedirect, true, 8773, new Class[]{Map.class}).isSupported) {
            return;
        }
        if (v2_record) {
            return;
        }
        extraLogInfo.putAll(extraLog);
    }

    @Deprecated
    public static void recordBootTime(FromType fromType, long totalCostTs, boolean firstInstall, Map<String, String> extraLog) {
        // Reports only once per process.
        if (record) {
            return;
        }
        record = true;
        LogUtil.d("AppBootUtil_2", "sHandlePermissionTime>" + sHandlePermissionTime);
        LogUtil.d("AppBootUtil_2", "totalCostTime>" + totalCostTs);
        // Example: total 5000 with 400 ms of permission time gives 4600 ms, logged as 4.6 seconds.
        long costTime = totalCostTs - sHandlePermissionTime;
        // This local splashCostTs shadows the field and measures from the Application end up to
        // now.
        long splashCostTs = System.currentTimeMillis() - applicationOnCreateEndTs - sHandlePermissionTime;
        Map<String, String> info = new HashMap<>();
        if (extraLog != null) {
            info.putAll(extraLog);
        }
        info.put("type", fromType.name());
        info.put("appGotoBackground", FoundationContextHolder.isAppOnForeground() ? "0" : "1");
        info.put("firstInstall", firstInstall ? "1" : "0");
        info.put("fontSize", String.valueOf(getFontSize()));
        info.put("applicationCostTs", String.valueOf(applicationCostTs));
        info.put("splashCostTs", String.valueOf(splashCostTs));
        UBTLogUtil.logMetric("o_app_boot_time", costTime / 1000f, info);
        LogUtil.d("AppBootUtil_", String.format("costTime:%d;applicationCostTs:%d;splashCost:%d;type:%s", costTime, applicationCostTs, splashCostTs, fromType.name()));
    }

    public static void recordBootTimeV2(FromType fromType, long totalCostTs, boolean updateForAppearChange) {
        if (PatchProxy.proxy(new Object[]{fromType, new Long(totalCostTs), new Byte(updateForAppearChange ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 8780, new Class[]{FromType.class, Long.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }


        // Only the first call per process reports; later calls return even with a different
        // fromType.
        if (v2_record) {
            return;
        }
        v2_record = true;

        // Negative home permission time counts as zero.
        long homeColdBootPermissionTime = sHomePermissionTime > 0 ? sHomePermissionTime : 0;
        // Example: total 5000, splash permission 400 and home permission 600 give 4000 ms, logged
        // as 4.0 seconds.
        long costTime = totalCostTs - sHandlePermissionTime - homeColdBootPermissionTime;

        long currentTimeMillis = System.currentTimeMillis();
        // Measured from the Application end up to now, minus both permission times, and reported
        // as splashCostTs.
        long rootActivityCostTs = currentTimeMillis - applicationOnCreateEndTs - sHandlePermissionTime - homeColdBootPermissionTime;
        // Uses the Application end as the baseline when setSplashEnd was never called.
        homeCostTs = currentTimeMillis - splashFinishEndTs - homeColdBootPermissionTime;
        Map<String, Object> bootTimeMap = new HashMap();
        bootTimeMap.put("type", fromType.name());

        // A caller-supplied appGotoBackground takes precedence; the putAll below inserts it.
        if (!extraLogInfo.containsKey("appGotoBackground")) {
            bootTimeMap.put("appGotoBackground", FoundationContextHolder.isAppOnForeground() ? "0" : "1");
        }
        bootTimeMap.put("upgradeInstall", updateForAppearChange ? "1" : "0");
        bootTimeMap.put("freshInstall", isNewInstall ? "1" : "0");
        // 1 for a fresh install, otherwise 2 for an upgrade and 3 for anything else; a fresh
        // install wins over an upgrade.
        bootTimeMap.put("rebootStyle", isNewInstall ? "1" : updateForAppearChange ? "2" : "3");

        bootTimeMap.put("fontSize", String.valueOf(getFontSize()));
        bootTimeMap.put("bootDetails", getPhaseDetails());
        bootTimeMap.put("applicationCostTs", String.valueOf(applicationCostTs));
        bootTimeMap.put("splashActivityCostTs", String.valueOf(splashCostTs));
        bootTimeMap.put("homeCostTs", String.valueOf(homeCostTs));
        bootTimeMap.put("homeCostTsOld", String.valueOf(homeCostTs));
        bootTimeMap.put("splashPermissionCostTs", String.valueOf(sHandlePermissionTime));
        bootTimeMap.put("homePermissionCostTs", String.valueOf(homeColdBootPermissionTime));
        bootTimeMap.put("splashCostTs", String.valueOf(rootActivityCostTs));
        bootTimeMap.put("devInfo", JSON.toJSON(devLogInfo));
        // Merged after the computed fields, so extra-log keys with the same name replace them.
        bootTimeMap.putAll(extraLogInfo);

        try {
            // splashAD comes from the extra logs. Example: costTime 4000 and splashAD "1500" give
            // "2500". If the value is missing or not a numeric string, the exception is swallowed
            // and the field is omitted.
            bootTimeMap.put("timeWithoutAd", String.valueOf(costTime - Long.parseLong((String) bootTimeMap.get("splashAD"))));
        } catch (Exception e) {
        }

        float bootTimeValue = costTime / 1000f;
        LogUtil.fmt("AppBootUtilForTest", "time: %s type: %s", String.valueOf(costTime), fromType.name());

        // The maps are emptied after the report map is built; since v2_record is already set,
        // later adds are ignored.
        taskCostTimeMap.clear();
        extraLogInfo.clear();
        devLogInfo.clear();

        // Sampling memory and disk happens off the calling thread.
        logBootTime(bootTimeValue, bootTimeMap);
    }

    public static void logBootTime(final float bootTimeValue, final Map<String, Object> bootTimeMap) {
        if (PatchProxy.proxy(new Object[]{new Float(bootTimeValue), bootTimeMap}, null, changeQuickRedirect, true, 8782, new Class[]{Float.TYPE, Map.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8796, new Class[0]).isSupported) {
                    return;
                }
                logBootTimeSync(bootTimeValue, bootTimeMap);
            }
        });
    }

    private static void logBootTimeSync(float bootTimeValue, Map<String, Object> bootTimeMap) {
        if (PatchProxy.proxy(new Object[]{new Float(bootTimeValue), bootTimeMap}, null, changeQuickRedirect, true, 8783, new Class[]{Float.TYPE, Map.class}).isSupported) {
            return;
        }

        try {
            // Total PSS in MB. If this throws, the disk size is skipped too, but the metric is
            // still sent.
            bootTimeMap.put("memory", getCurrentMemoryMB());
            // The StorageStatsManager query needs API 26 or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bootTimeMap.put("disk", getCurrentDiskMB());
            }

        } catch (Exception e) {

        }
        UBTLogUtil.logMetric("o_app_boot_time_v2", bootTimeValue, bootTimeMap);
        LogUtil.obj("AppBootUtil_", String.valueOf(bootTimeValue), bootTimeMap);
        // Removing the CTBootMonitor domain clears lastBootTime and fromUser, so the next launch's
        // initBootSuccessInfo sees this boot as completed.
        CTKVStorage.getInstance().removeAllKeysByDomain("CTBootMonitor");
        CTMalfunctionCenter malfunctionCenter = CTMalfunctionCenter.INSTANCE;
        // The same metric is also handed to the malfunction center, but only when that center is
        // enabled.
        if (malfunctionCenter.isEnable()) {
            malfunctionCenter.collect("o_app_boot_time_v2", bootTimeValue, "Boot", Collections.emptyMap(), bootTimeMap);
        }
    }

    private static String getPhaseDetails() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8781, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Builds three entries with costs in seconds as strings; for example, applicationCostTs
        // 850 gives "0.85". Each entry has its own try, so a JSON failure drops only that entry.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject application = new JSONObject();
            application.put(("costTime"), (applicationCostTs / 1000f) + "");
            application.put((("name")), "Android_Application");
            if (sTaskDetailsJson != null) {
                application.put(("taskDetails"), sTaskDetailsJson);
            }

            jsonArray.put(application);
        } catch (Exception e) {
        }
        try {
            JSONObject splashActivity = new JSONObject();
            splashActivity.put(("costTime"), (splashCostTs / 1000f) + "");
            splashActivity.put((("name")), "Android_Splash");
            jsonArray.put(splashActivity);
        } catch (Exception e) {
        }
        try {
            JSONObject homeActivity = new JSONObject();
            homeActivity.put(("costTime"), (homeCostTs / 1000f) + "");
            homeActivity.put((("name")), "Android_Home");
            jsonArray.put(homeActivity);
        } catch (Exception e) {
        }

        return jsonArray.toString();
    }

    // 安装检测

    /**
     * 初始化，读取安装的包信息
     *
     * @param context
     */
    public static void setupBootInstallStatus(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8774, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Runs once per process so the flags reflect the state at startup.
        if (recordForBoostStatus) {
            return;
        }
        recordForBoostStatus = true;
        SharedPreferences preferences =
                context.getSharedPreferences("bundlecore_configs", Context.MODE_PRIVATE);
        String lastBundleKey = preferences.getString("last_bundle_key", "");
        currentBundleKey = buildBundleKey(context);
        // An empty saved key means no earlier boot ever stored one, so this counts as a new
        // install.
        if (TextUtils.isEmpty(lastBundleKey)) {
            isNewInstall = true;
        }
        // A changed key (compared ignoring case) marks the first run of this build, which also
        // covers upgrades where isNewInstall stays false.
        if (!StringUtil.equalsIgnoreCase(currentBundleKey, lastBundleKey)) {
            isFirstBootForThisPackage = true;
        }
    }

    /**
     * 更新主包信息
     *
     * @param context
     */
    public static void updateBoostInstallStatus(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8775, new Class[]{Context.class}).isSupported) {
            return;
        }
        SharedPreferences preferences =
                context.getSharedPreferences("bundlecore_configs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Depends on setupBootInstallStatus having set currentBundleKey first; commit writes
        // synchronously.
        editor.putString("last_bundle_key", currentBundleKey);
        editor.commit();
    }

    /**
     * 构建主包标识
     *
     * @param context
     * @return
     */
    private static String buildBundleKey(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8776, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String bundleKey;
        try {
            PackageManager pm = context.getPackageManager();
            // Throws if the manifest has no meta-data bundle; the catch then returns an empty key,
            // which makes the next launch look like a new install.
            bundleKey = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData
                    .getString("CTRIP_BUILD_TIMESTAMP");
            if (TextUtils.isEmpty(bundleKey)) {
                // An empty key is logged but still returned.
                LogUtil.e("bundleKey", "bundleKey is empty");
            }
        } catch (Exception e) {
            bundleKey = "";
        }
        return bundleKey;
    }

    public interface BootSuccessCallback {
        /**
         * Reports whether the ad phase has produced its outcome yet.
         */
        boolean isAdHasResult();

    }

    public static void checkBootSuccessInfo(final long bootCostTime, final long duration, final BootSuccessCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Long(bootCostTime), new Long(duration), callback}, null, changeQuickRedirect, true, 8791, new Class[]{Long.TYPE, Long.TYPE, BootSuccessCallback.class}).isSupported) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        // Example with duration 5000: bootCostTime 6000 exceeds the allowed time and fails at once
        // with source home.
        if (bootCostTime > duration) {
            map.put("realCheckTime", String.valueOf(bootCostTime / 1000f));
            map.put("source", "home");
            AppBootUtil.logBootSuccess(false, map);
        } else {
            // If the ad has already finished, success is logged with the real boot time.
            if (callback.isAdHasResult()) {
                map.put("realCheckTime", String.valueOf(bootCostTime / 1000f));
                AppBootUtil.logBootSuccess(true, map);
            } else {
                // Otherwise the check time is the full duration, and the map is parked so
                // adPhasePass can log success before the timer fires.
                map.put("realCheckTime", String.valueOf(duration / 1000f));
                AppBootUtil.mBootSuccessMap = map;
                ThreadUtils.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8797, new Class[0]).isSupported) {
                            return;
                        }
                        if (callback.isAdHasResult()) {
                            AppBootUtil.logBootSuccess(true, map);
                        } else {
                            // Runs after duration minus bootCostTime ms; for example, 3000 of 5000
                            // waits 2000. Because 3000 > 2000, the source is home; a boot of 2000
                            // would wait 3000 and blame the ad.
                            if (bootCostTime > (duration - bootCostTime)) {
                                map.put("source", "home");
                            } else {
                                map.put("source", "ad");
                            }
                            AppBootUtil.logBootSuccess(false, map);
                        }
                    }
                }, duration - bootCostTime);
            }
        }
    }


    public static void adPhasePass() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8792, new Class[0]).isSupported) {
            return;
        }
        // Does nothing unless checkBootSuccessInfo parked a pending map.
        if (mBootSuccessMap == null) {
            return;
        }
        logBootSuccess(true, mBootSuccessMap);
    }

    public static void logBootSuccess(boolean success, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), map}, null, changeQuickRedirect, true, 8793, new Class[]{Boolean.TYPE, Map.class}).isSupported) {
            return;
        }
        // Whichever verdict arrives first wins, whether it comes from the timer, adPhasePass or
        // the direct path.
        if (mBootSuccessHasLog) {
            return;
        }
        mBootSuccessHasLog = true;
        // A boot that finished while the app was in the background is always reported as a
        // failure.
        if (!FoundationContextHolder.isAppOnForeground()) {
            map.put("source", "background");
            success = false;
        }
        UBTLogUtil.logMetric("o_app_boot_succ", success ? 1 : 0, map);
        LogUtil.obj("o_app_boot_succ", "value " + (success ? 1 : 0), map);
        // Any verdict clears the stored failure history.
        clearFatalError();
    }

    private static final String FATAL_ERROR_KEY = "bootErrorInfo";

    private static long addFatalError(long unsuccessCallback, String source, String reason, String detail, String aliveTime) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(unsuccessCallback), source, reason, detail, aliveTime}, null, changeQuickRedirect, true, 8787, new Class[]{Long.TYPE, String.class, String.class, String.class, String.class});
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // Failures accumulate as a JSON array string; a blank or unparsable value starts a new
        // array.
        String unsuccessCallbacksString = CTKVStorage.getInstance().getString(PHASE_KV_DOMAIN, FATAL_ERROR_KEY, "");
        String phase = CTKVStorage.getInstance().getString(PHASE_KV_DOMAIN, PHASE_KV_KEY, "");

        JSONArray jsonArray;
        if (StringUtil.isBlank(unsuccessCallbacksString)) {
            jsonArray = new JSONArray();
        } else {
            try {
                jsonArray = new JSONArray(unsuccessCallbacksString);
            } catch (JSONException e) {
                jsonArray = new JSONArray();
            }
        }
        try {
            JSONObject innerJson = new JSONObject();
            // Only time, source and reason are stored in the array; detail and aliveTime go to
            // this report alone.
            innerJson.put("time", unsuccessCallback);
            innerJson.put("source", source);
            innerJson.put("reason", reason);
            jsonArray.put(innerJson);
        } catch (JSONException e) {
        }
        unsuccessCallbacksString = jsonArray.toString();
        CTKVStorage.getInstance().setString(PHASE_KV_DOMAIN, FATAL_ERROR_KEY, unsuccessCallbacksString);
        // The array length is both the metric value and the return value.
        long placeholder = jsonArray.length();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("errors", unsuccessCallbacksString);
        paramsMap.put("source", source);
        paramsMap.put("detail", detail);
        paramsMap.put("phase", phase);
        paramsMap.put("aliveTime", aliveTime);
        UBTLogUtil.logMetric("o_boot_fatal_error", placeholder, paramsMap);
        LogUtil.obj("o_boot_fatal_error", "msg", paramsMap);
        // Once 100 entries are reached, the history is cleared, so the next failure starts
        // counting from 1.
        if (placeholder >= 100) {
            // 再多数量意义不大，重置
            clearFatalError();
        }
        return placeholder;
    }

    public static void initBootSuccessInfo(long unsuccessCallback) {
        if (PatchProxy.proxy(new Object[]{new Long(unsuccessCallback)}, null, changeQuickRedirect, true, 8786, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        // A nonzero value means the previous launch stored its start time, but its boot report
        // never cleared the CTBootMonitor domain.
        long lastBootTime = CTKVStorage.getInstance().getLong("CTBootMonitor", "lastBootTime", 0);
        if (lastBootTime > 0) {
            Map<String, String> paramsMap = new HashMap<>();
            String exitDetail = "", currentUseTime = "", exitReason = "";
            // Exit info needs API 30; below that, the reason, detail and use time stay empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ApplicationExitInfo lastExitInfo = AppInfoUtil.getLastExitInfo();
                if (lastExitInfo != null) {
                    exitDetail = lastExitInfo.toString();
                    // Time alive in seconds; for example, an exit 12000 ms after the previous boot
                    // gives "12.0".
                    currentUseTime = String.valueOf((lastExitInfo.getTimestamp() - lastBootTime) / 1000f);
                }
                exitReason = AppInfoUtil.getExitReason(lastExitInfo);
            }
            // Defaults to true when no flag was stored.
            boolean fromUser = CTKVStorage.getInstance().getBoolean("CTBootMonitor", "fromUser", true);
            paramsMap.put("fromUser", fromUser + "");
            String source;
            // Only crash and user_kill are kept as the source; every other reason is reported as
            // default.
            if (exitReason != null && ("crash".equals(exitReason) || "user_kill".equals(exitReason))) {
                source = exitReason;
            } else {
                source = "default";
            }
            // Only boots marked as started by the user add to the fatal-error history.
            if (fromUser) {
                long errorCount = addFatalError(lastBootTime, source, exitReason, exitDetail, currentUseTime);
                paramsMap.put("errorCount", errorCount + "");
            }
            paramsMap.put("source", source);
            paramsMap.put("currentUseTime", currentUseTime);
            // The previous boot is reported as a failure with value 0.
            UBTLogUtil.logMetric("o_app_boot_succ", 0, paramsMap);
            LogUtil.obj("o_app_boot_succ", "value 0", paramsMap);
        }
        boolean isFrontEnd = AppInfoUtil.isAppBootForeground(FoundationContextHolder.context);
        // Only sets the flag to true; in the background, the stored value stays as it was.
        if (isFrontEnd) {
            setBootIsFromUser(true);
        }
        // Records this launch's timestamp; recordBootTimeV2's background log clears it once this
        // boot reports.
        CTKVStorage.getInstance().setLong("CTBootMonitor", "lastBootTime", unsuccessCallback);
    }

    public static void setBootIsFromUser(boolean isUserFront) {
        if (PatchProxy.proxy(new Object[]{new Byte(isUserFront ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8790, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        CTKVStorage.getInstance().setBoolean("CTBootMonitor", "fromUser", isUserFront);
    }

    public static long getBootForegroundTime(long totalTime) {
        // Example: total 5000, Application background 300, home permission 600, splash permission
        // 400 and splash background 200 give 3500.
        long result = totalTime - applicationBackgroundTime;
        if (sHomePermissionTime > 0) {
            result -= sHomePermissionTime;
        }
        if (sHandlePermissionTime > 0) {
            result -= sHandlePermissionTime;
        }
        if (splashBackgroundTime > 0) {
            result -= splashBackgroundTime;
        }
        // If the deductions leave nothing positive, the raw total is returned instead.
        if (result > 0) {
            return result;
        }
        return totalTime;
    }


    private static String getCurrentMemoryMB() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8785, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Total PSS is in KB, so dividing by 1024 gives whole MB.
        return String.valueOf(memoryInfo.getTotalPss() / 1024L);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String getCurrentDiskMB() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8784, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        Context context = FoundationContextHolder.context;
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String packageName = context.getPackageName();
        // Looks for a directory named after the package beside the data directory's parent; if it
        // is absent, no size is reported.
        File dataDir = new File(context.getDataDir().getParent(), packageName);
        if (!dataDir.exists()) {
            return null;
        }
        try {
            StorageStats storageStats = storageStatsManager.queryStatsForUid(
                    storageManager.getUuidForPath(dataDir),
                    context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid);
            // Sums app, data and cache bytes, truncated to whole MB; lookup failures return null.
            long sizeTotal = storageStats.getAppBytes() + storageStats.getDataBytes() + storageStats.getCacheBytes();
            sizeTotal = sizeTotal / 1024 / 1024;
            String size = String.valueOf(sizeTotal);
            return size;
        } catch (IOException | PackageManager.NameNotFoundException e) {
            return null;
        }
    }

}
