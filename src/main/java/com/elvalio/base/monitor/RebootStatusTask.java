/*
 * Classifies how the previous run of the app ended and reports it at launch. doCheck compares
 * values the prior run saved in key-value storage (app version, SDK level, elapsed-since-boot
 * time, birth time) with current ones to pick a reboot type, then builds a string map of exit
 * details. On API 30 and up, addOsExitInfo copies the platform's exit record into
 * ApplicationExitInfo through reflection. logErrorExit uses that record, or the reboot type when
 * there is none, to decide whether a foreground exit is reported as abnormal. doCheck writes the
 * new boot and birth times only after these readers have used the old ones, then registers a
 * page-view listener whose setEffectPageId saves the last real page id and the background-entry
 * time for the next launch.
 */
package com.elvalio.base.monitor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.ctrip.ubt.mobile.UBTBusinessManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.BaseApplication;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.tools.usecrash.LastPageChecker;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppStatusUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * app存活率监控
 * <p>
 * enter_background_timeInterval：从进入后台到app启动的时间间隔，-1表示没有上次退出时间
 * <p>
 * run_exitType：app退出类型，Default正常退出，User用户杀退出（lastRebootType=6），Crash崩溃
 * <p>
 * lastRebootType：1系统升级，2app升级，3手机重启
 */
public class RebootStatusTask {

    private static final String TAG = "LastStatusTask";
    private static final String KEY_SYS_VERSION = "sys_version";
    /**
     * Storage domain for the values one launch saves so the next launch can compare against them.
     */
    private static final String DOMAIN = "app_last_status";
    private static final String KEY_APP_VERSION = "app_version";
    /**
     * Holds SystemClock.elapsedRealtime() as saved at the end of doCheck. A smaller value at the
     * next launch means the device restarted in between.
     */
    private static final String KEY_SYS_REBOOT_TIME = "sys_boot_time";
    /**
     * Holds the previous launch's APP_BIRTH_TIME. doCheck and addOsExitInfo read it before doCheck
     * overwrites it.
     */
    private static final String KEY_BIRTH_TIME = "birth_time";
    /**
     * Passed to the PatchProxy.proxy calls of the outer class's methods and the page-view lambda.
     * When a call is reported as supported, the method returns the proxy result and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holder idiom: INSTANCE is created when the JVM loads this holder class, which happens once,
     * on the first getInstance call.
     */
    public static class SingletonInstance {
        private static final RebootStatusTask INSTANCE = new RebootStatusTask();

        private SingletonInstance() {
        }

        static RebootStatusTask getSingleton() {
            return INSTANCE;
        }
    }

    private RebootStatusTask() {
    }

    public static RebootStatusTask getInstance() {
        return SingletonInstance.getSingleton();
    }

    /**
     * Builds the launch report from state saved by the previous run, so it must run before
     * anything in this launch overwrites those stored values.
     */
    public void doCheck() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4487, new Class[0]).isSupported) {
            return;
        }
        // An empty last status means no previous run saved one. That case takes the first-use
        // branch below and leaves rebootType at 0.
        String lastStatus = AppStatusUtils.getLastStatus();
        String lastAppVersion = CTKVStorage.getInstance().getString(DOMAIN, KEY_APP_VERSION, "");
        String rebootType = "0";
        Map<String, String> extra = null;
        if (StringUtil.isNotEmpty(lastStatus)) {
            // Status 0 is the only status refined further. The checks run in order (app upgrade,
            // system upgrade, reboot), and the first match clears reboot so the later checks are
            // skipped.
            boolean reboot = "0".equals(lastStatus);
            //check app升级
            if (reboot && !lastAppVersion.equals(ConfigConstantsHolder.INNER_VERSION)) {
                lastStatus = "2";
                reboot = false;
                // Saving the new version now means the next launch sees no change unless the
                // version changes again. Example: the stored version differs from INNER_VERSION,
                // so the status becomes 2 and extra records both versions.
                CTKVStorage.getInstance().setString(DOMAIN, KEY_APP_VERSION, ConfigConstantsHolder.INNER_VERSION);
                extra = new HashMap<>();
                extra.put("current", ConfigConstantsHolder.INNER_VERSION);
                extra.put("last", lastAppVersion);
            }

            //check sys upgrade，系统升级
            if (reboot) {
                // A missing stored SDK level reads as -1, which differs from any SDK_INT, so a
                // status-0 run with no stored level counts as a system upgrade.
                int sysVersion = CTKVStorage.getInstance().getInt(DOMAIN, KEY_SYS_VERSION, -1);
                int currentVersion = Build.VERSION.SDK_INT;
                if (currentVersion != sysVersion) {
                    lastStatus = "1";
                    reboot = false;
                    CTKVStorage.getInstance().setInt(DOMAIN, KEY_SYS_VERSION, currentVersion);
                    extra = new HashMap<>();
                    extra.put("current", currentVersion + "");
                    extra.put("last", sysVersion + "");
                }
            }
            //system reboot，手机重启
            if (reboot) {
                long lastTimePoint = CTKVStorage.getInstance().getLong(DOMAIN, KEY_SYS_REBOOT_TIME, -1);
                // elapsedRealtime counts from boot, so a value below the one saved by the previous
                // doCheck means the device restarted. Example: saved 5000000, now 120000, so the
                // status becomes 3. A missing value of -1 never triggers this.
                long currentTimePoint = SystemClock.elapsedRealtime();
                if (currentTimePoint < lastTimePoint) {
                    lastStatus = "3";
                    reboot = false;
                    extra = new HashMap<>();
                    extra.put("current", currentTimePoint + "");
                    extra.put("last", lastTimePoint + "");
                }
            }
            //oom
            if (reboot && LastPageChecker.hasUserCrash) {
                // Reached only when status 0 survived every check and a user crash was flagged. A
                // low-memory time within 30000 ms before now gives 9, anything older gives 13.
                // Example: last low memory 10 s ago gives an interval of 10000, so 9.
                long lastMemoryTime = AppStatusUtils.getLastLowMemoryTime();
                long interval = System.currentTimeMillis() - lastMemoryTime;
                if (interval < 30000) {
                    LogUtil.d(TAG, "user crash memory oom");
                    rebootType = "9";
                } else {
                    rebootType = "13";
                }
                reboot = false;
            } else {
                // Otherwise the reported type is the refined status, or the stored status when it
                // was not 0.
                rebootType = lastStatus;
            }
            //crash
            if (AppStatusUtils.isCrash(rebootType)) {
                // The stored crash id is read and then removed so it is reported only once. This
                // replaces any extra map set above.
                String crashLocalId = CTKVStorage.getInstance().getString("app_status", "crashLocalId", "");
                CTKVStorage.getInstance().remove("app_status", "crashLocalId");
                extra = new HashMap<>();
                extra.put("crashLocalId", crashLocalId);
            }
            LogUtil.d(TAG, "last app exit: " + rebootType + " unchecked: " + reboot);
        } else {
            // First use: seed the version values so the next launch has something to compare
            // against.
            CTKVStorage.getInstance().setString(DOMAIN, KEY_APP_VERSION, ConfigConstantsHolder.INNER_VERSION);
            CTKVStorage.getInstance().setInt(DOMAIN, KEY_SYS_VERSION, Build.VERSION.SDK_INT);
            LogUtil.d(TAG, "first use");
        }

        Map<String, String> map = new HashMap<>();
        if (extra != null) {
            map.putAll(extra);
        }

        // A positive stored background time gives the interval from it to this launch's birth.
        // Otherwise LastPageChecker.exitTime is used, and -1 is reported when it is 0. A stored
        // value of -1 reports home menu false; any other non-positive value reports Unknown.
        long lastEnterBackgroundTime = AppStatusUtils.getEnterBackgroundTime();
        if (lastEnterBackgroundTime > 0) {
            long timeInterval = BaseApplication.instance().APP_BIRTH_TIME - lastEnterBackgroundTime;
            map.put("enter_background_timeInterval", String.valueOf(timeInterval));
            map.put("run_exitWithHomeMenu", "true");
        } else {
            if (LastPageChecker.exitTime == 0) {
                map.put("enter_background_timeInterval", "-1");
            } else {
                long timeInterval = BaseApplication.instance().APP_BIRTH_TIME - LastPageChecker.exitTime;
                map.put("enter_background_timeInterval", String.valueOf(timeInterval));
            }
            if (lastEnterBackgroundTime == -1) {
                map.put("run_exitWithHomeMenu", "false");
            } else {
                map.put("run_exitWithHomeMenu", "Unknown");
            }
        }
        map.put("lastRebootType", rebootType);
        String lastPageId = CTKVStorage.getInstance().getString("UBTPageInfo", "lastPageName", "");
        map.put("lastPageId", lastPageId);
        map.put("lastExitDesc", AppStatusUtils.getLastStatusDesc(rebootType));
        map.put("run_hasUserCrash", LastPageChecker.hasUserCrash ? "true" : "false");

        // The last version is parsed as a number. A missing or unparseable version stays 0, so
        // such runs take the below-851.004 branch and carry no run-state data.
        float lastVersion = 0;
        try {
            if (StringUtil.isNotEmpty(lastAppVersion)) {
                lastVersion = Float.parseFloat(lastAppVersion);
            }
        } catch (Exception e) {
        }

        if (lastVersion < 851.004) {
            map.put("monitorData", "false");
            map.put("lastAppVersion", lastAppVersion);
        } else {
            //当前版本为exit监控数据
            map.put("monitorData", "true");
            addLastRunState(map);
            // Without a kept foreground alive time, it is derived as exitTime minus the previous
            // launch's stored birth time, and added only when positive. Example: birth 1000,
            // exitTime 61000 gives 60000.
            long foregroundTime = AppStatusUtils.getForegroundAliveTime();
            if (foregroundTime != 0) {
                map.put("run_foregroundAliveTime", String.valueOf(foregroundTime));
            } else {
                long lastBirthTime = CTKVStorage.getInstance().getLong(DOMAIN, KEY_BIRTH_TIME, 0);
                if (lastBirthTime > 0) {
                    long t = LastPageChecker.exitTime - lastBirthTime;
                    if (t > 0) {
                        map.put("run_foregroundAliveTime", String.valueOf(t));
                    }
                }
            }

            // Exit type: a crash status gives Crash, status 6 gives User, and anything else stays
            // Default.
            String typeName = "Default";
            if (AppStatusUtils.isCrash(rebootType)) {
                typeName = "Crash";
            } else {
                if ("6".equals(rebootType)) {
                    typeName = "User";
                }
            }
            map.put("run_exitType", typeName);
        }

        // May add OS exit entries to map. Returns null below API 30 or when no matching record is
        // found.
        ApplicationExitInfo exitInfo = addOsExitInfo(map);//android过程退出信息
        List<String> pageList = null;
        // An exception here leaves pageList null, which skips the abnormal foreground check below.
        try {
            pageList = CTUserPageFlow.INSTANCE().getLastLaunchPageFlow();
        } catch (Exception e) {
            // ignore
        }
        boolean flowGoToBackground = CTUserPageFlow.INSTANCE().isLastFlowLastPageGotoBackground();
        map.put("flowGoToBackground", String.valueOf(flowGoToBackground));
        LogUtil.d(TAG, "rebootStatus: " + "lastEnterBackgroundTime:" + lastEnterBackgroundTime + " flowGoToBackground: " + flowGoToBackground);
        //前台
        if (lastEnterBackgroundTime == -1
                && pageList != null && pageList.size() > 0  //保证有pageflow
                && !flowGoToBackground
                ) {
            Map<String, String> logMap = new HashMap<>();
            logMap.put("pageId", lastPageId);
            boolean errorExit = logErrorExit(exitInfo, rebootType, logMap);

            // Exits that ended on the launch page are not reported when classified as user kill or
            // default.
            if ("sdk_app_launch".equals(lastPageId)) {
                String errType = logMap.get("errType");
                if ("user_kill".equals(errType) || "default".equals(errType)) {
                    errorExit = false;
                }
            }

            // Reported only when there is no OS record or the record's importance is below 300.
            if ((exitInfo == null || exitInfo.importance < 300)
                    && errorExit) {
                try {
                    // Only the last 20 pages are attached. Example: 35 pages gives subList(15,
                    // 35).
                    int maxSize = 20;
                    int size = pageList.size();
                    List<String> log = pageList;
                    if (size > maxSize) {
                        log = pageList.subList(size - maxSize, size);
                    }
                    logMap.put("pageflow", log.toString());
                    logMap.put("run_exitWithHomeMenu", (String) map.get("run_exitWithHomeMenu"));
                    logMap.put("run_exitWithHomeMenuNew", (String) map.get("run_exitWithHomeMenuNew"));
                } catch (Exception e) {
                    // ignore
                }

                // A crash with a stored abnormal id attaches it and is sent at once. Without one,
                // the report is posted to a background thread and sends the captured logMap 5000
                // ms later.
                String errType = logMap.get("errType");
                if ("crash".equals(errType)) {
                    String abnormalId = CTKVStorage.getInstance().getString("app_status", "crashAbnormalId", "");
                    if (StringUtil.isEmpty(abnormalId)) {
                        CTKVStorage.getInstance().getLong(DOMAIN, KEY_BIRTH_TIME, 0);
                        //延迟5s后上报
                        ThreadUtils.runOnBackgroundThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4489, new Class[0]).isSupported) {
                                    return;
                                }
                                LogUtil.obj(TAG, "o_user_foreground_abnormal", logMap);
                                UBTLogUtil.logMetric("o_user_foreground_abnormal", 1.0, logMap);
                            }
                        }, 5000);
                    } else {
                        logMap.put("abnormalId", abnormalId);
                        LogUtil.obj(TAG, "o_user_foreground_abnormal", logMap);
                        UBTLogUtil.logMetric("o_user_foreground_abnormal", 1.0, logMap);
                    }
                } else {
                    // ANR reports get the stored ANR abnormal id when one exists. All non-crash
                    // types are sent immediately.
                    if ("anr".equals(errType)) {
                        String abnormalId = CTKVStorage.getInstance().getString("app_status", "anrAbnormalId", "");
                        if (StringUtil.isNotEmpty(abnormalId)) {
                            logMap.put("abnormalId", abnormalId);
                        }
                    }
                    LogUtil.obj(TAG, "o_user_foreground_abnormal", logMap);
                    UBTLogUtil.logMetric("o_user_foreground_abnormal", 1.0, logMap);
                }
            }
        }

        // Order matters: the boot time and birth time are stored only after every reader of the
        // previous values above has run.
        LogUtil.obj(TAG, "o_app_launch", map);
        CTKVStorage.getInstance().setLong(DOMAIN, KEY_SYS_REBOOT_TIME, SystemClock.elapsedRealtime());
        CTKVStorage.getInstance().setLong(DOMAIN, KEY_BIRTH_TIME, BaseApplication.instance().APP_BIRTH_TIME);
        AppStatusUtils.start();

        // Starts recording page ids and background entry for the next launch's report.
        initPageListener();
    }

    /**
     * Decides whether the previous foreground exit counts as abnormal and fills logMap with
     * errType and details; false means it is not reported. A version change (status 2) always
     * counts. With an OS record, only SIGKILL returns false. Without one, crash and ANR statuses
     * count, and any other status counts only when the relaunch came within the configured
     * interval after exit.
     */
    private static boolean logErrorExit(ApplicationExitInfo errInfo, String rebootType, Map<String, String> logMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errInfo, rebootType, logMap}, null, changeQuickRedirect, true, 4482,
                new Class[]{ApplicationExitInfo.class, String.class, Map.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        long birth = BaseApplication.instance().APP_BIRTH_TIME;
        long exitTime = LastPageChecker.exitTime;
        // Milliseconds from the last exit to this launch's birth, used for the default-case
        // threshold below.
        long interval = birth - exitTime;
        logMap.put("upgradeInstall", BaseApplication.instance().firstInstall ? "1" : "0");
        logMap.put("intervalTime", String.valueOf(interval));

        if ("2".equals(rebootType)) {
            logMap.put("errType", "app_ver_change");
            return true;
        }

        String errType = null;
        if (errInfo != null) {
            int reason = errInfo.reason;
            logMap.put("errMsg", errInfo.description);
            if (reason == 2) { // REASON_SIGNALED
                if (errInfo.status == 9) { // SIGKILL
                    return false;
                }
                // These signal numbers count as a crash, and errMsg is replaced with the signal
                // number. Any other signal stays default.
                if ((errInfo.status >= 4 && errInfo.status <= 8) || errInfo.status == 11 || errInfo.status == 16 || errInfo.status == 31) {
                    errType = "crash";
                    logMap.put("errMsg", "signal" + errInfo.status);
                }
            } else if (reason == 4 || reason == 5) { // REASON_CRASH / REASON_CRASH_NATIVE
                errType = "crash";
            } else if (reason == 6) { // REASON_ANR
                errType = "anr";
            } else if (reason == 10) { // REASON_USER_REQUESTED
                errType = "user_kill";
            } else if (reason == 3) { // REASON_LOW_MEMORY
                errType = "memory_err";
            } else if (reason == 13) { // REASON_OTHER
                int subReason = errInfo.subReason;
                // 内存相关的 subReason
                if (subReason == 5 || subReason == 6) {
                    logMap.put("errMsg", "subReason" + subReason);
                    errType = "memory_err";
                }

                //oppo、realme、oneplus 机型的特定 subReason
                if (Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("realme") || Build.MANUFACTURER.equalsIgnoreCase("oneplus")) {
                    if (subReason == 2040) {
                        errType = "user_kill";
                    } else if (subReason == 2002) {
                        errType = "user_kill";
                    } else if (subReason == 2392) {
                        errType = "memory_err";
                    }
                }
            }
            // A reason not mapped above is reported as default but still returns true.
            if (errType == null) errType = "default";
            logMap.put("dev_reason", String.valueOf(reason));
            logMap.put("errType", errType);
            logMap.put("detail", errInfo.orgExitInfo == null ? "null" : errInfo.orgExitInfo.toString());
        } else {
            // Without an OS record the reboot type decides: 4, 8 and 9 are crash, 12 is ANR.
            switch (rebootType) {
                case "4":
                case "8":
                case "9":
                    errType = "crash";
                    break;
                case "12":
                    errType = "anr";
                    break;
                default:
                    errType = "default";
                    break;
            }
            if ("default".equals(errType)) {
                // The default case counts only when the relaunch followed the exit quickly. The
                // threshold is in seconds, taken from the remote config value intervalTime, or 15
                // when absent. Example: an interval of 20000 ms against 15 gives 20000 > 15000, so
                // false.
                long targetInterval = 15;
                CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ForegroundAbnormalConfig");
                if (configModel != null) {
                    JSONObject json = configModel.configJSON();
                    if (json != null) {
                        targetInterval = json.optLong("intervalTime", 15);
                    }
                }
                if (interval > targetInterval * 1000) {
                    return false;
                }
            }
            logMap.put("errType", errType);
        }
        return true;
    }

    /**
     * Holds copies of the platform exit record's fields. Only addOsExitInfo fills it, through the
     * private constructor, and orgExitInfo keeps the original object for the detail string.
     */
    public static class ApplicationExitInfo {
        public static ChangeQuickRedirect changeQuickRedirect;

        public int reason;
        public int status;
        public int subReason;
        public int importance;
        public Object orgExitInfo;
        public String description;

        private ApplicationExitInfo() {
        }

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4490, new Class[0]);
            if (result.isSupported) {
                return (String) result.result;
            }
            return "ApplicationExitInfo{" +
                    "reason=" + reason +
                    ", status=" + status +
                    ", subReason=" + subReason +
                    ", importance=" + importance +
                    '}';
        }
    }

    /**
     * 添加JAVA上一次运行信息
     */
    private static void addLastRunState(Map<String, String> map) {
        // Parses the stored last-run-state JSON into run_ flags. Missing or unparseable JSON
        // leaves each flag false, and run_eventList is added only for a non-empty array.
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 4483, new Class[]{Map.class}).isSupported) {
            return;
        }
        String runState = AppStatusUtils.getLastRunState();
        boolean hasMemoryWarning = false;
        boolean hasBlock = false;
        boolean hasANR = false;
        if (StringUtil.isNotEmpty(runState)) {
            try {
                JSONObject obj = new JSONObject(runState);
                hasMemoryWarning = obj.optBoolean("hasMemoryWarning", false);
                hasBlock = obj.optBoolean("hasBlock", false);
                hasANR = obj.optBoolean("hasANR", false);
                JSONArray eventList = obj.optJSONArray("eventList");
                if (eventList != null && eventList.length() > 0) {
                    map.put("run_eventList", eventList.toString());
                }
            } catch (Exception e) {
            }
        }
        map.put("run_hasMemoryWarning", String.valueOf(hasMemoryWarning));//是否收到内存紧张
        map.put("run_hasBlock", String.valueOf(hasBlock));//是否有主线程卡顿
        map.put("run_hasANR", String.valueOf(hasANR));//有ANR出现
    }

    /**
     * android os退出信息
     * <p>
     * status：如果reason是REASON_EXIT_SELF或者REASON_SIGNALED，则此字段指示进程退出的原因（如果reason是REASON_EXIT_SELF，则此字段保存了进程退出的错误代码）
     * subReason：从原始退出信息字符串中解析
     */
    private static ApplicationExitInfo addOsExitInfo(Map<String, String> map) {
        // Copies the latest platform exit record for this process into ApplicationExitInfo and
        // adds android_osExitInfo, background_exitType and related entries to map. Returns null
        // below API 30, without a context, without a matching record, or on any exception; entries
        // already put into map stay there.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 4484, new Class[]{Map.class});
        if (result.isSupported) {
            return (ApplicationExitInfo) result.result;
        }
        if (Build.VERSION.SDK_INT < 30) {
            return null;
        }

        Context context = FoundationContextHolder.context;
        if (context == null) {
            return null;
        }

        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            Class<?> ActivityManagerClass = ActivityManager.class;
            // Called by reflection with pid 0 and at most 10 records. The platform returns records
            // for all of the package's processes, newest first, so the loop below picks the latest
            // exit with the current process name.
            List<Object> list = (List) ActivityManagerClass.getMethod("getHistoricalProcessExitReasons", String.class, int.class, int.class).invoke(activityManager, packageName, 0, 10);
            if (list == null || list.size() == 0) {
                return null;
            }

            Class<?> applicationExitInfoClass = Class.forName("android.app.ApplicationExitInfo");
            String processName = Application.getProcessName();
            LogUtil.d(TAG, "current process name " + processName);

            Object target = null;
            for (int i = 0, size = list.size(); i < size; i++) {
                Object item = list.get(i);
                if (item == null) {
                    continue;
                }
                String pn = (String) invokeMethod(item, "getProcessName", applicationExitInfoClass);
                LogUtil.d(TAG, "history " + i + " process name " + pn);
                if (pn.equals(processName)) {
                    target = item;
                    break;
                }
            }

            if (target == null) {
                return null;
            }

            Long timeStamp = (Long) invokeMethod(target, "getTimestamp", applicationExitInfoClass);
            if (timeStamp == null) {
                return null;
            }
            long lastBirthTime = CTKVStorage.getInstance().getLong(DOMAIN, KEY_BIRTH_TIME, 0);
            // A record older than the previous launch's birth time belongs to an earlier run.
            // KEY_BIRTH_TIME still holds that value because doCheck writes the new one later.
            if (timeStamp < lastBirthTime) {
                LogUtil.d(TAG, "lastBirthTime " + lastBirthTime + " timeStamp " + timeStamp);
                return null;
            }
            ApplicationExitInfo exitInfo = new ApplicationExitInfo();
            exitInfo.orgExitInfo = target;
            JSONObject obj = new JSONObject();
            obj.put("timeStamp", String.valueOf(timeStamp));

            Integer reason = (Integer) invokeMethod(target, "getReason", applicationExitInfoClass);
            // A missing reason becomes 0, which falls to the Default type below.
            if (reason == null) {
                reason = 0;
            }
            exitInfo.reason = reason;
            obj.put("reason", reason.toString());

            Integer status = (Integer) invokeMethod(target, "getStatus", applicationExitInfoClass);
            if (status != null) {
                obj.put("status", status.toString());
                exitInfo.status = status;
            } else {
                exitInfo.status = 0;
            }

            Integer importance = (Integer) invokeMethod(target, "getImportance", applicationExitInfoClass);
            if (importance != null) {
                obj.put("importance", importance.toString());
                exitInfo.importance = importance;
            } else {
                exitInfo.importance = 0;
            }

            String desc = (String) invokeMethod(target, "getDescription", applicationExitInfoClass);
            if (desc != null) {
                exitInfo.description = desc;
            } else {
                exitInfo.description = "";
            }

            Long pss = (Long) invokeMethod(target, "getPss", applicationExitInfoClass);
            if (pss != null) {
                obj.put("pss", AppStatusUtils.convertKBToMB(pss));
            }

            String subReason = "";

            long lastEnterBackgroundTime = AppStatusUtils.getEnterBackgroundTime();
            // Background alive time is the exit timestamp minus the background entry time, added
            // only when the exit came later. Example: entry 1000, exit 61000 gives 60000.
            if (lastEnterBackgroundTime > 0 && timeStamp > lastEnterBackgroundTime) {
                map.put("background_aliveTime", String.valueOf(timeStamp - lastEnterBackgroundTime));
            }

            // subReason is not read through a getter; it is cut from the record's text between
            // subreason= and the next space. Example: "subreason=5 " gives 5. With no following
            // space it stays empty and becomes 0.
            String str = target.toString();
            obj.put("rawString", str);
            String key = "subreason=";
            int start = str.indexOf(key);
            if (start != -1) {
                int end = str.indexOf(" ", start);
                if (end != -1) {
                    subReason = str.substring(start + key.length(), end);
                    obj.put("subReason", subReason);
                }
            }

            int subReasonInt = 0;
            if (StringUtil.isNotEmpty(subReason)) {
                try {
                    subReasonInt = Integer.parseInt(subReason);
                } catch (Exception e) {
                }
            }
            exitInfo.subReason = subReasonInt;

            map.put("android_osExitInfo", obj.toString());

            // 更细分的类型
            String typeName = "Default";
            // Only low memory, reason 13 with subReason 5 or 6, and excessive resource use get a
            // specific type.
            switch (reason) {
                case 3: // REASON_LOW_MEMORY
                    typeName = "memory";
                    break;
                case 13: // REASON_OTHER
                    if (subReason.equals("5") || subReason.equals("6")) {
                        typeName = "memory";
                    }
                    break;
                case 9: // REASON_EXCESSIVE_RESOURCE_USAGE
                    typeName = "cpu";
                    break;
                default:
                    break;
            }
            map.put("background_exitType", typeName);

            String eventString = AppStatusUtils.getBackgroundEventInfo();
            if (StringUtil.isNotEmpty(eventString)) {
                JSONObject json = new JSONObject(eventString);
                long time = json.optLong("time", 0);
                // eventAliveTime is the exit timestamp minus the stored event time. A missing time
                // of 0 makes it the raw timestamp.
                json.put("eventAliveTime", String.valueOf(timeStamp - time));
                map.put("background_event", json.toString());
            }

            return exitInfo;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return null;
    }

    private static void initPageListener() {
        // Seeds the stored last page with the latest page id, then updates it on every page-view
        // change reported to the registered lambda.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4479, new Class[0]).isSupported) {
            return;
        }
        setEffectPageId(UBTLogPrivateUtil.getUBTLatestPageID());
        UBTBusinessManager.getInstance().addPageViewChangeListener((pageId, extra) -> {
            if (PatchProxy.proxy(new Object[]{pageId, extra}, null, changeQuickRedirect, true, 4488,
                    new Class[]{String.class, Map.class}).isSupported) {
                return;
            }
            setEffectPageId(pageId);
        });
    }

    private static void setEffectPageId(String pageId) {
        // Real page ids are saved as lastPageName, which the next launch's doCheck reads as
        // lastPageId. The background marker instead records the current time as the background
        // entry time in AppStatusUtils.
        if (PatchProxy.proxy(new Object[]{pageId}, null, changeQuickRedirect, true, 4480, new Class[]{String.class}).isSupported) {
            return;
        }
        if (effectPageId(pageId)) {
            LogUtil.d(TAG, "save page id: " + pageId);
            CTKVStorage.getInstance().setString("UBTPageInfo", "lastPageName", pageId);
        } else if ("sdk_enter_background".equals(pageId)) {
            LogUtil.d(TAG, "ubt enter background");
            AppStatusUtils.setEnterBackgroundTime(System.currentTimeMillis());
        }
    }

    private static boolean effectPageId(String pageId) {
        // Page ids that are empty, the background marker, or undefine are not stored as the last
        // page.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pageId}, null, changeQuickRedirect, true, 4481, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (StringUtil.isEmpty(pageId) || "sdk_enter_background".equals(pageId) || "undefine".equals(pageId)) {
            return false;
        }
        return true;
    }

    private static Object invokeMethod(Object target, String methodName, Class<?> tClass) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // Calls a public no-argument method of tClass on target. Reflection exceptions propagate
        // to the catch in addOsExitInfo.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{target, methodName, tClass}, null, changeQuickRedirect, true, 4485,
                new Class[]{Object.class, String.class, Class.class});
        if (result.isSupported) {
            return result.result;
        }
        return tClass.getMethod(methodName).invoke(target);
    }

    public static ActivityManager.MemoryInfo getMemoryInfo() {
        // Fills a MemoryInfo snapshot from ActivityManager. FoundationContextHolder.context must
        // already be set, because it is used without a null check.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4486, new Class[0]);
        if (result.isSupported) {
            return (ActivityManager.MemoryInfo) result.result;
        }
        ActivityManager am = (ActivityManager) FoundationContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

}
