/*
 * Records which page the app last showed and its lifecycle state in a persistent key-value domain.
 * On the next launch it reads that record back to decide whether the previous run ended abruptly.
 * Activity lifecycle callbacks registered by init, and explicit calls for RN fragments, all go
 * through recordPageInfoUsingMMKV, which writes the class name, page type, URL, package, memory
 * figures and a timestamp. Below API 30 a background HandlerThread rewrites the timestamp every
 * second while the app is in the foreground. checkLastPageAndCrash runs first in init: it compares
 * the stored timestamp, or the system exit time on API 30+, with now, logs o_user_crash or
 * o_app_reboot_background, then wipes the domain. All state is static and shared.
 */
package ctrip.android.tools.usecrash;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.facebook.react.ReactInstanceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.flutter.containers.TripFlutterActivity;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.android.view.h5.view.H5Container;
import ctrip.business.CTUsageStatistics;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户崩溃检测
 */
public class LastPageChecker {

    /**
     * Passed to PatchProxy.proxy at the top of every static method; when the returned result
     * reports isSupported, the method returns early (with the proxy's result if it has one)
     * instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Delay in milliseconds between the heartbeat rewrites of SP_KEY_UPDATE_TIME done by
     * updateLastTimeRunnable.
     */
    private static long CHECK_UPDATE_TIME = 1000;
    /**
     * Set by detectUserCrash to the gap in milliseconds between the last recorded time and this
     * launch, but only when a crash is detected; otherwise it keeps its previous value, initially
     * 0.
     */
    public static long userCashTimeInterval = 0L;
    /**
     * Last sign of life of the previous process, set once per launch by checkLastPageAndCrash:
     * either the stored heartbeat or, on API 30+, the system-recorded exit time when one is found.
     */
    public static long exitTime = 0L;
    /**
     * Result of detectUserCrash for this launch; false until checkLastPageAndCrash has run.
     */
    public static boolean hasUserCrash;
    /**
     * Every key below lives in this single domain, and checkLastPageAndCrash removes the whole
     * domain once per launch, so values only survive from one run into the next.
     */
    public static final String SP_NAME_FOR_LAST_ACTIVITY = "sp_name_for_last_activity";
    public static final String SP_KEY_STATUS = "pageStatus";
    public static final String SP_KEY_URL = "pageUrl";
    public static final String SP_KEY_TYPE = "pageType";
    public static final String SP_KEY_PRODUCT_NAME = "pageProductName";
    public static final String SP_KEY_INSTANCE_ID = "pageInstanceId";
    public static final String SP_KEY_RN_VIEW = "pageHasRNView";
    public static final String SP_KEY_PAGE_ID = "pageUBtId";
    public static final String SP_KEY_CLASS_NAME = "className";
    public static final String SP_KEY_PKG_ID = "pagePKGId";
    /**
     * Epoch milliseconds stored as a string. It is written on each recorded page start or stop, by
     * the heartbeat, and reset to the launch time after the check.
     */
    public static final String SP_KEY_UPDATE_TIME = "updateTime";
    public static final String SP_RN_PAGE_NAME = "rnPageName";
    /**
     * Read on the next launch and passed to sendDuration. Because the launch check wipes the
     * domain, a value saved before init runs is lost.
     */
    public static final String SP_KEY_APP_BIRTH_TIME = "appBirthTime";
    /**
     * Copied from the provider's trim count on each page record and reported as
     * memoryWarningCount.
     */
    public static final String SP_KEY_TRIM_MEM_COUNT = "applicationTrimMemCount";
    /**
     * Turns true once any activity in this process is created from a saved state. It is never
     * reset, and it is only reported with the background-reboot metric.
     */
    private static boolean isRestoredBySystem = false;

    /**
     * Only this status, compared case-insensitively, lets detectUserCrash report a crash; a page
     * that has already stopped is not blamed.
     */
    public static final String STATUS_ONSTART = "onStart";
    public static final String STATUS_ONSTOP = "onStop";
    /**
     * hashCode of the object recorded last, -1 before any record. It lets an onStop from a page
     * that is no longer the latest started one be ignored.
     */
    private static int lastPageId = -1;
    /**
     * Set in init only after the launch check has run; while null, no trim count is written.
     */
    private static UserCrashInfoProvider userCrashInfoProvider = null;

    /**
     * Created lazily by getHandlerThread on its own HandlerThread; the class never quits that
     * looper.
     */
    private static Handler pageCheckHandler;

    // 通过离开页面的时候记录页面建，APP出现系统Crash不能感知页面时间，所以用定时更新的方式，记录最后存活的时间。
    // 检测Runnable，每隔一秒钟，更新一次应用存活时间
    private static Runnable updateLastTimeRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28576, new Class[]{}).isSupported) {
                return;
            }
            // Writes only while in the foreground and then re-posts itself. The chain stops the
            // first time it runs with the app in the background, and it restarts on the next page
            // record below API 30.
            if (FoundationContextHolder.isAppOnForeground()) {
                CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY,
                        SP_KEY_UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
                postUpdateCheckIfNeed();
            }
        }
    };

    /**
     * All three overloads forward to recordPageInfoUsingMMKV; they differ only in the static type
     * they accept. This Activity form is the one the lifecycle callbacks in init use.
     */
    public static void setupLastPageCheck(final Activity activity, final String pageStatus) {
        if (PatchProxy.proxy(new Object[]{activity, pageStatus}, null, changeQuickRedirect, true, 28559, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }
        recordPageInfoUsingMMKV(activity, pageStatus);
    }

    /**
     * No fragment callbacks are registered here, so RN fragment hosts must call this themselves
     * with STATUS_ONSTART or STATUS_ONSTOP.
     */
    public static void setupLastPageCheck(final CRNBaseFragment fragment, final String pageStatus) {
        if (PatchProxy.proxy(new Object[]{fragment, pageStatus}, null, changeQuickRedirect, true, 28560, new Class[]{CRNBaseFragment.class, String.class}).isSupported) {
            return;
        }
        recordPageInfoUsingMMKV(fragment, pageStatus);
    }

    public static void setupLastPageCheck(final CRNBaseFragmentV2 fragment, final String pageStatus) {
        if (PatchProxy.proxy(new Object[]{fragment, pageStatus}, null, changeQuickRedirect, true, 28561, new Class[]{CRNBaseFragmentV2.class, String.class}).isSupported) {
            return;
        }
        recordPageInfoUsingMMKV(fragment, pageStatus);
    }

    /**
     * Must run before any page of this launch is recorded, because it reads the previous run's
     * record and then wipes it; init calls it before registering the lifecycle callbacks.
     */
    public static void checkLastPageAndCrash() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 28563, new Class[]{}).isSupported) {
            return;
        }
        LogUtil.e("setupLastPageCheck checkLastPageAndCrash inner");

        Tick.start("checkLastPageAndCrash");
        // Other processes return here without reading or clearing anything, so the record stays
        // for the main process to check.
        if (!AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            return;
        }

        // Missing or unparsable values fall back to 0. A lastTime of 0 makes the gap roughly the
        // current epoch time, so on a first run none of the 20-second, 5-second or 24-hour windows
        // below match.
        long lastTime = getStorageLongValue(SP_KEY_UPDATE_TIME, 0L);
        long appBirthTime = getStorageLongValue(SP_KEY_APP_BIRTH_TIME, 0L);
        String lastClassName = getStorageStringValue(SP_KEY_CLASS_NAME, "");
        String lastStatus = getStorageStringValue(SP_KEY_STATUS, "");
        String lastType = getStorageStringValue(SP_KEY_TYPE, "");
        String lastUrl = getStorageStringValue(SP_KEY_URL, "");
        String lastProductName = getStorageStringValue(SP_KEY_PRODUCT_NAME, "");
        String lastInstanceId = getStorageStringValue(SP_KEY_INSTANCE_ID, "");
        String lastRNPageName = getStorageStringValue(SP_RN_PAGE_NAME, "");

        // Android 11 及以上使用系统记录的进程退出时间
        if (Build.VERSION.SDK_INT >= 30) {
            // Keeps the stored heartbeat if the system has no exit record for this process or the
            // reflective lookup fails.
            lastTime = getLastExitTime(lastTime);
        }

        exitTime = lastTime;

        // Example: lastTime 12 s before now gives 12000, which is under 20000, so device info is
        // logged; 12000 is not under 5000, so detectUserCrash still returns false.
        long crashTime = System.currentTimeMillis() - lastTime;

        if (crashTime < 20 * 1000) {
            //  非一般异常
            ThreadUtils.runOnBackgroundThread(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28583, new Class[]{}).isSupported) {
                        return;
                    }
                    DeviceUtil.logUserDeviceInfo();
                }
            });
        }

        hasUserCrash = detectUserCrash(lastTime, lastStatus);

        long crashTimeDiff = System.currentTimeMillis() - lastTime;
        // True when the previous page flow ended with its last page going to the background rather
        // than by the user quitting.
        boolean isLastFlowQuitted = !CTUserPageFlow.INSTANCE().isLastFlowUserQuit() &&
                CTUserPageFlow.INSTANCE().isLastFlowLastPageGotoBackground();

        // 一天内以处于后台形式退出时记录日志
        boolean isOutOfBack = crashTimeDiff < 24 * 3600 * 1000
                && isLastFlowQuitted;


        // Logs when either a crash is found or a background exit happened within 86,400,000 ms.
        // Example: a flow left in the background 3 hours ago with no crash takes the
        // o_app_reboot_background branch.
        if (hasUserCrash || isOutOfBack) {


            // Filled from values read above, before the domain is wiped at the end of this method.
            // The delayed runnables capture it and add more keys when they run, but they never
            // read storage.
            final HashMap<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(lastUrl)) {
                map.put("url", lastUrl);
            }
            map.put("pageType", lastType);
            map.put("className", lastClassName);

            if (!TextUtils.isEmpty(lastProductName)) {
                map.put("productName", lastProductName);
            }
            if (!TextUtils.isEmpty(lastInstanceId)) {
                map.put("instanceID", lastInstanceId);
            }

            // The flag is stored as the string "true" or "false", so only a stored "true" adds
            // hasRNView.
            if (getStorageBooleanValue(SP_KEY_RN_VIEW, false)) {
                map.put("hasRNView", "1");
            }
            // 记录页面标记
            final String pageId = getStorageStringValue(SP_KEY_PAGE_ID, "");
            if (!TextUtils.isEmpty(pageId)) {
                map.put("pageId", pageId);
            }
            String pkgId = getStorageStringValue(SP_KEY_PKG_ID, "");
            if (!TextUtils.isEmpty(pkgId)) {
                map.put("pkgId", pkgId);
            }
            map.put("rnPageName", lastRNPageName);
            // Memory figures are strings in MB. They read as empty when the last page had no UI
            // watch baseline, because recordPageInfoUsingMMKV removes them in that case.
            map.put("pageUsedMemory", getStorageStringValue("pageUsedMemory", ""));
            map.put("pageInitJavaMemory", getStorageStringValue("pageInitJavaMemory", ""));
            map.put("pageInitNativeMemory", getStorageStringValue("pageInitNativeMemory", ""));
            map.put("pageUsedJavaHeapMemory", getStorageStringValue("pageUsedJavaHeapMemory", ""));
            map.put("pageUsedNativeHeapMemory", getStorageStringValue("pageUsedNativeHeapMemory", ""));
            map.put("memoryWarningCount", getStorageIntValue(SP_KEY_TRIM_MEM_COUNT, 0));
            // Set for both the crash and the background-exit cases, never when neither holds.
            UBTInitiator.getInstance().setCrashFlag(true);

            if (hasUserCrash) {
                // The page flow is attached only to the crash metric, not to the background-reboot
                // metric.
                map.put("pageFlow", CTUserPageFlow.INSTANCE().getLastLaunchPageFlow());
                //打点通过UBT 丢消息到线程池维护
                ThreadUtils.runOnBackgroundThread(new Runnable() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28584, new Class[]{}).isSupported) {
                            return;
                        }
                        // Runs 1000 ms later on a background thread and merges any aggregate
                        // entries for the stored pageId. The metric value is the gap in seconds;
                        // for example 3200 ms gives 3.2.
                        Map<String, String> aggregateMap = UBTLogUtil.getCustomerAggregateMap(new String[]{"pageId"}, new String[]{pageId});
                        if (aggregateMap != null && aggregateMap.size() > 0) {
                            map.putAll(aggregateMap);
                        }
                        UBTLogUtil.logMetric("o_user_crash", crashTime / 1000f, map);
                    }
                }, 1000);
                // Reports usage from the previous run's birth time up to its last sign of life;
                // this happens only on the crash path.
                CTUsageStatistics.getInstance().sendDuration(appBirthTime, lastTime, pageId, true);
                LogUtil.e("o_user_crash bingo:" + lastClassName + "," + lastType + "," + lastUrl + "," + lastStatus);
            } else {
                //打点通过UBT 丢消息到线程池维护
                ThreadUtils.runOnBackgroundThread(new Runnable() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 28585, new Class[]{}).isSupported) {
                            return;
                        }
                        // Read when the task runs 3000 ms after posting, so it reflects activities
                        // of the current process created from saved state before then, not the
                        // previous run.
                        map.put("isRestoredBySystem", isRestoredBySystem ? "1" : "0");
                        UBTLogUtil.logMetric("o_app_reboot_background", crashTime / 1000f, map);
                    }
                }, 3000);
                LogUtil.e("o_app_reboot_background:" + lastClassName + "," + lastType + "," + lastUrl + "," + lastStatus);
            }
        }

        // 清空上一条数据，timestamp 更新为当前时间
        CTKVStorage.getInstance().removeAllKeysByDomain(SP_NAME_FOR_LAST_ACTIVITY);
        // After the wipe only a fresh timestamp and the "AppLaunch" class remain, with no status.
        // If the process dies before any page starts, the next launch finds an empty status and
        // reports no crash.
        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_UPDATE_TIME, System.currentTimeMillis() + "");
        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_CLASS_NAME, "AppLaunch");


        LogUtil.e("o_user_crash normal:" + lastClassName + "," + lastType + "," + lastUrl + "," + lastStatus);
        Tick.end();
    }

    // 判断是否发生错误，1）更新时间小于一定时间，则一般为奔溃，2）页面状态等于停留页面
    private static boolean detectUserCrash(long lastTime, String state) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lastTime, state}, null, changeQuickRedirect, true, 28564, new Class[]{long.class, String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result);
        }
        boolean crashInLastPage = false;
        // Both conditions must hold: a gap under 5000 ms and a stored onStart status. Example:
        // 4000 ms with "onStart" gives true and an interval of 4000; 4000 ms with "onStop", or
        // 6000 ms with "onStart", gives false.
        long crashTime = System.currentTimeMillis() - lastTime;
        if (crashTime < 5 * 1000 && StringUtil.equalsIgnoreCase(state, STATUS_ONSTART)) {
            crashInLastPage = true;
        }
        if (crashInLastPage) {
            userCashTimeInterval = crashTime;
        }
        return crashInLastPage;
    }

    /**
     * Removing before posting keeps at most one pending heartbeat on the handler, no matter how
     * often pages are recorded.
     */
    private static void postUpdateCheckIfNeed() {

        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 28568, new Class[]{}).isSupported) {
            return;
        }
        // 先删除上一次检测任务，然后重新发起一次新检测，避免多任务叠加
        getHandlerThread().removeCallbacks(updateLastTimeRunnable);
        getHandlerThread().postDelayed(updateLastTimeRunnable, CHECK_UPDATE_TIME);
    }

    /**
     * Creates the HandlerThread and its Handler on first use, then returns the same handler on
     * every later call.
     */
    private static Handler getHandlerThread() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 28567, new Class[]{});
        if (proxyResult.isSupported) {
            return ((Handler) proxyResult.result);
        }
        if (pageCheckHandler == null) {
            HandlerThread pageChecker = new HandlerThread("LastPageChecker");
            pageChecker.start();
            pageCheckHandler = new Handler(pageChecker.getLooper());
        }
        return pageCheckHandler;
    }


    /**
     * Looks up getHistoricalProcessExitReasons by reflection and asks for up to 10 records for
     * this package (pid 0). It takes the first record whose process name equals the current
     * process name and returns its timestamp. Any exception, or no match, returns defaultTime
     * unchanged.
     */
    @RequiresApi(api = 30)
    private static long getLastExitTime(long defaultTime) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{defaultTime}, null, changeQuickRedirect, true, 28565, new Class[]{long.class});
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result);
        }
        long result = defaultTime;
        Context context = FoundationContextHolder.context;
        if (context == null) {
            return result;
        }
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            Method getHistoricalProcessExitReasons = ActivityManager.class
                    .getMethod("getHistoricalProcessExitReasons", String.class, int.class, int.class);
            List<Object> messageList = (List<Object>) getHistoricalProcessExitReasons
                    .invoke(am, packageName, 0, 10);
            if (messageList == null || messageList.size() == 0) {
                return result;
            }

            Object ai = null;
            Class<?> cls = Class.forName("android.app.ApplicationExitInfo");
            String processName = Application.getProcessName();
            for (Object obj : messageList) {
                if (obj != null && ((String) invokeMethod(obj, "getProcessName", cls))
                        .equals(processName)) {
                    ai = obj;
                    break;
                }
            }
            if (ai == null) {
                return result;
            }

            Long t = (Long) invokeMethod(ai, "getTimestamp", cls);
            if (t != null) {
                result = t;
            }

        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Looks up a public no-argument method by name on cls and invokes it on obj; lookup or
     * invocation failures propagate to the caller.
     */
    private static Object invokeMethod(Object obj, String methodName, Class<?> cls) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj, methodName, cls}, null, changeQuickRedirect, true, 28566, new Class[]{Object.class, String.class, Class.class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        Method method = cls.getMethod(methodName, new Class[0]);
        return method.invoke(obj, new Object[0]);
    }

    /**
     * Returns the stored status of the current record: "onStart" or "onStop" after a page is
     * recorded, and the empty-string default after the launch wipe.
     */
    public static String getPageState() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 28570, new Class[]{});
        if (proxyResult.isSupported) {
            return ((String) proxyResult.result);
        }
        return getStorageStringValue(SP_KEY_STATUS, "");
    }

    /**
     * All values in the domain are stored as strings; this returns defaultValue when the key is
     * absent.
     */
    private static String getStorageStringValue(String key, String defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defaultValue}, null, changeQuickRedirect, true, 28571, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return ((String) proxyResult.result);
        }
        String value = CTKVStorage.getInstance().getString(SP_NAME_FOR_LAST_ACTIVITY, key, defaultValue);
        LogUtil.d("mmkv_LastPageChecker", "mmkv read String:" + value + ";default:" + defaultValue);
        return value;
    }

    /**
     * Parses the stored string; a missing key parses the stringified default, and any parse
     * failure falls back to defaultValue.
     */
    private static long getStorageLongValue(String key, long defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defaultValue}, null, changeQuickRedirect, true, 28572, new Class[]{String.class, long.class});
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result);
        }
        long value = 0l;
        String valueStr = CTKVStorage.getInstance().getString(SP_NAME_FOR_LAST_ACTIVITY, key, String.valueOf(defaultValue));
        try {
            value = Long.parseLong(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        LogUtil.d("mmkv_LastPageChecker", "mmkv read long:" + value + ";default:" + defaultValue);
        return value;
    }

    /**
     * Same scheme as the long reader. For example, a stored "3" gives 3, and "abc" gives
     * defaultValue.
     */
    private static int getStorageIntValue(String key, int defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defaultValue}, null, changeQuickRedirect, true, 28573, new Class[]{String.class, int.class});
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result);
        }
        int value = 0;
        String valueStr = CTKVStorage.getInstance().getString(SP_NAME_FOR_LAST_ACTIVITY, key, String.valueOf(defaultValue));
        try {
            value = Integer.parseInt(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        LogUtil.d("mmkv_LastPageChecker", "mmkv read int:" + value + ";default:" + defaultValue);
        return value;
    }

    /**
     * Boolean.parseBoolean does not throw: anything except "true", ignoring case, gives false, so
     * a non-empty garbage string yields false rather than defaultValue.
     */
    private static boolean getStorageBooleanValue(String key, boolean defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defaultValue}, null, changeQuickRedirect, true, 28574, new Class[]{String.class, boolean.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result);
        }
        boolean value = false;
        String valueStr = CTKVStorage.getInstance().getString(SP_NAME_FOR_LAST_ACTIVITY, key, String.valueOf(defaultValue));
        try {
            value = Boolean.parseBoolean(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        LogUtil.d("mmkv_LastPageChecker", "mmkv read boolean:" + value + ";default:" + defaultValue);
        return value;
    }

    public static void init(Application application, UserCrashInfoProvider provider) {
        if (PatchProxy.proxy(new Object[]{application, provider}, null, changeQuickRedirect, true, 28555, new Class[]{Application.class, UserCrashInfoProvider.class}).isSupported) {
            return;
        }
        // Checks the previous run before this run's callbacks can overwrite its record.
        checkLastPageAndCrash();
        userCrashInfoProvider = provider;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (PatchProxy.proxy(new Object[]{activity, savedInstanceState}, this, changeQuickRedirect, false, 28577, new Class[]{Activity.class, Bundle.class}).isSupported) {
                    return;
                }
                // A non-null bundle means the activity is being recreated from saved state; the
                // flag is then reported with the background-reboot metric.
                if (savedInstanceState != null) {
                    isRestoredBySystem = true;
                    LogUtil.d("LastPage", "isRestoredBySystem");
                }
                recordCreateHost(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28578, new Class[]{Activity.class}).isSupported) {
                    return;
                }
                // The started and stopped states drive the record; onActivityResumed and
                // onActivityPaused are not used.
                setupLastPageCheck(activity, STATUS_ONSTART);

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28579, new Class[]{Activity.class}).isSupported) {
                    return;
                }
                setupLastPageCheck(activity, STATUS_ONSTOP);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28580, new Class[]{Activity.class}).isSupported) {
                    return;
                }
                // Detaches the page-name listener that recordCreateHost attached to CRN
                // activities.
                recordDestroyHost(activity);
            }
        });
    }

    /**
     * Writes a snapshot of the given page under the shared domain, so a later launch can tell
     * where the app was. Null objects, and stops from a page other than the last one started,
     * write nothing.
     */
    private static void recordPageInfoUsingMMKV(final Object focusOjb, String status) {
        if (PatchProxy.proxy(new Object[]{focusOjb, status}, null, changeQuickRedirect, true, 28562, new Class[]{Object.class, String.class}).isSupported) {
            return;
        }

        Tick.start("setupLastPageCheck inner using MMKV");

        if (focusOjb == null) {
            return;
        }
        // Example: A starts (lastPageId = A), B starts (lastPageId = B), then A stops; A's stop is
        // ignored, so the record keeps B with onStart.
        if (StringUtil.equals(status, STATUS_ONSTOP) && lastPageId != focusOjb.hashCode()) {
            return;
        }
        lastPageId = focusOjb.hashCode();

        boolean isRN = false;
        Activity activity = null;
        WatchEntry watchEntry = null;
        // An Activity uses its own UI watch entry. A fragment uses its host activity only if it is
        // a CRN fragment container; any other fragment leaves activity and watchEntry null, so the
        // fragment's own class name is stored.
        if (focusOjb instanceof Activity) {
            activity = (Activity) focusOjb;
            watchEntry = CTUIWatch.getInstance().getWatchEntry(activity);
        } else if (focusOjb instanceof Fragment) {
            Fragment fragment = (Fragment) focusOjb;
            isRN = CRNContainerUtil.isCRNFragmentContainer(fragment);
            if (isRN) {
                Activity rnActivity = fragment.getActivity();
                activity = rnActivity;
                watchEntry = CTUIWatch.getInstance().getWatchEntry(rnActivity);
            }
        }

        // A watch entry whose Java heap value is -1 carries no baseline, so the memory keys are
        // removed instead.
        if (watchEntry != null && watchEntry.getCurrentUsedMemForJavaHeap() != -1) {
            long currentJavaHeap = DeviceUtil.getUsedJavaHeapMem();
            long currentNativeHeap = DeviceUtil.getUsedNativeHeapMem();

            // Growth since the baseline, in MB. Example: a baseline of 52,428,800 bytes and a
            // current heap of 62,914,560 bytes gives 10.0.
            float pageJaveHeaoMemory = (currentJavaHeap - watchEntry.getCurrentUsedMemForJavaHeap()) / (1024f * 1024f);
            float pageNativeHeaoMemory = (currentNativeHeap - watchEntry.getCurrentUsedMemForNativeHeap()) / (1024f * 1024f);
            float pageInitMemory = (watchEntry.getCurrentUsedMemForJavaHeap() + watchEntry.getCurrentUsedMemForNativeHeap()) / (1024f * 1024f);
            //记录进入页面时的内存
            CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, "pageUsedMemory", (pageJaveHeaoMemory + pageNativeHeaoMemory) + "");
            CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, "pageInitMemory", pageInitMemory + "");
            CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, "pageInitJavaMemory", watchEntry.getCurrentUsedMemForJavaHeap() / (1024f * 1024f) + "");
            CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, "pageInitNativeMemory", watchEntry.getCurrentUsedMemForNativeHeap() / (1024f * 1024f) + "");
            CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, "pageUsedJavaHeapMemory", pageJaveHeaoMemory + "");
            CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, "pageUsedNativeHeapMemory", pageNativeHeaoMemory + "");

        } else {
            // Removing these keeps the previous page's memory figures from being reported against
            // this page.
            CTKVStorage.getInstance().remove(SP_NAME_FOR_LAST_ACTIVITY, "pageUsedMemory");
            CTKVStorage.getInstance().remove(SP_NAME_FOR_LAST_ACTIVITY, "pageInitMemory");
            CTKVStorage.getInstance().remove(SP_NAME_FOR_LAST_ACTIVITY, "pageInitJavaMemory");
            CTKVStorage.getInstance().remove(SP_NAME_FOR_LAST_ACTIVITY, "pageInitNativeMemory");
            CTKVStorage.getInstance().remove(SP_NAME_FOR_LAST_ACTIVITY, "pageUsedJavaHeapMemory");
            CTKVStorage.getInstance().remove(SP_NAME_FOR_LAST_ACTIVITY, "pageUsedNativeHeapMemory");
        }

        // 记录进入页面的时间，后续通过这个时间判断是否在该页面发生了crash
        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_UPDATE_TIME, System.currentTimeMillis() + "");

        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_CLASS_NAME, (activity != null ? activity.getClass() : focusOjb.getClass()).getName());
        // 记录页面使用的RN
        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_RN_VIEW, String.valueOf(isRN));

        if (userCrashInfoProvider != null) {
            int count = userCrashInfoProvider.getTrimCount();
            CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_TRIM_MEM_COUNT, count + "");
        }
        int type = 0;
        String url = "";
        String inUsePKGID = "";
        String productName = "";
        String instanceID = "";
        // An RN fragment inside a non-CRN activity gets type 0 and no URL, package or instance id;
        // only a CRN activity container gets type 1 and its business URL.
        if (CRNContainerUtil.isCRNActivityContainer(activity) || isRN) {
            //重置产品线名称
            CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_PRODUCT_NAME, "");
            boolean isCRN = CRNContainerUtil.isCRNActivityContainer(activity);
            type = 0;
            if (isCRN) {
                type = 1;
            }
            CRNURL crnurl = null;
            ReactInstanceManager reactInstanceManager = null;
            if (isCRN) {
                crnurl = CRNContainerUtil.getBusinessCRNURL(activity);
                reactInstanceManager = CRNContainerUtil.getReactInstanceManager(activity);
            }
            if (crnurl != null) {
                url = crnurl.urlStr;
                productName = crnurl.getProductName();
                PackageModel pkg = PackageUtil.getInUsePackageIfo(productName);
                if (pkg != null) {
                    inUsePKGID = pkg.packageID;
                }
            }
            if (reactInstanceManager != null && reactInstanceManager.getCRNInstanceInfo() != null) {
                instanceID = reactInstanceManager.getCRNInstanceInfo().instanceID;
            }
        } else if (focusOjb instanceof H5Container) {
            H5Container h5Container = (H5Container) focusOjb;
            type = 2;
            if (h5Container.getLoadURL() != null) {
                url = h5Container.getLoadURL();
                // Online HTTP URLs keep the product name and package id empty; only local hybrid
                // URLs are mapped to a module and its in-use package.
                if (!CtripURLUtil.isOnlineHTTPURL(url)) {
                    productName = PackageUtil.getHybridModuleNameByURL(url);
                    PackageModel inUsePKGIfo = PackageUtil.getInUsePackageIfo(productName);
                    if (inUsePKGIfo != null) {
                        inUsePKGID = inUsePKGIfo.packageID;
                    } else {
                        inUsePKGID = "";
                    }
                }
            }
        } else if (focusOjb instanceof TripFlutterActivity) {
            TripFlutterActivity flutterActivity = (TripFlutterActivity) focusOjb;
            type = 3;
            if (flutterActivity.getTripFlutterURL() != null) {
                url = flutterActivity.getTripFlutterURL().getFullURL();
                // Keeps at most the first 256 characters of a Flutter URL.
                if (StringUtil.isNotEmpty(url) && url.length() > 256) {
                    url = url.substring(0, 256);
                }

                productName = flutterActivity.getTripFlutterURL().getProductName();
            }
        }

        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_URL, url);

        String typeName = "Native";
        // Maps the numeric type to its stored name; any type not listed keeps the "Native"
        // default.
        switch (type) {

            case 0: {
                typeName = "Native";
                break;
            }
            case 1: {
                typeName = "CRN";
                break;
            }
            case 2: {
                typeName = "H5";
                break;
            }
            case 3: {
                typeName = "Flutter";
                break;
            }
        }
        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_TYPE, typeName);
        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_STATUS, status);
        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_INSTANCE_ID, instanceID);
        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_PRODUCT_NAME, productName);
        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_PKG_ID, inUsePKGID);
        // Stores the current page id for the next launch's report, or the empty string when the
        // page info has no "page" entry.
        Map<String, String> pageInfo = UBTLogPrivateUtil.getCurrentPageInfo(true);
        if (pageInfo != null) {
            String pageID = pageInfo.get("page");
            CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_PAGE_ID, pageID == null ? "" : pageID);
        }

        // Below API 30 each record restarts the one-second heartbeat; on 30 and above the next
        // launch uses the system exit time instead.
        if (Build.VERSION.SDK_INT < 30) {
            postUpdateCheckIfNeed();
        }

        Tick.end();
    }

    /**
     * 保存App启动时间
     */
    private static void saveAppBirthTime(long appBirthTime) {
        if (PatchProxy.proxy(new Object[]{appBirthTime}, null, changeQuickRedirect, true, 28569, new Class[]{long.class}).isSupported) {
            return;
        }
        // Stored as a decimal string under SP_KEY_APP_BIRTH_TIME in the shared domain.
        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_KEY_APP_BIRTH_TIME, String.valueOf(appBirthTime));
    }

    /**
     * 设置App启动时间，用于使用时长统计
     */
    public static void setBirthTimeForUsageStatistics(long startTime) {
        if (PatchProxy.proxy(new Object[]{startTime}, null, changeQuickRedirect, true, 28556, new Class[]{long.class}).isSupported) {
            return;
        }
        // The launch check in init wipes this value, so it only reaches the next launch if it is
        // set after init.
        saveAppBirthTime(startTime);
    }

    /**
     * Logs one o_page_create metric for each created activity, with its type, URL, package and
     * product. For CRN activities it also attaches a listener that keeps the latest RN page name
     * in storage.
     */
    public static void recordCreateHost(Activity createActivity) {
        if (PatchProxy.proxy(new Object[]{createActivity}, null, changeQuickRedirect, true, 28557, new Class[]{Activity.class}).isSupported) {
            return;
        }
        if (createActivity == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("className", createActivity.getClass().getName());
        boolean isCRN = CRNContainerUtil.isCRNActivityContainer(createActivity);
        String type = "";
        String url = "";
        String pkgID = "";
        String productName = "";

        if (isCRN) {
            CRNURL crnurl = CRNContainerUtil.getBusinessCRNURL(createActivity);

            if (crnurl != null && !TextUtils.isEmpty(crnurl.urlStr)) {
                type = "CRN";
                url = CtripURLUtil.wrapLogString(crnurl.urlStr);
                PackageModel packageModel = PackageUtil.getInUsePackageIfo(crnurl.getProductName());
                productName = crnurl.getProductName();
                if (packageModel != null) {
                    pkgID = packageModel.packageID;
                }
            } else {
                // A CRN activity with no business URL returns here, so no creation metric is
                // logged and no listener is attached.
                return;
            }
            if (createActivity instanceof CRNBaseActivity) {
                CRNBaseActivity baseActivity = (CRNBaseActivity) createActivity;
                // Each page-name change overwrites SP_RN_PAGE_NAME, and the next launch reports it
                // as rnPageName.
                baseActivity.setOnPageNameChangeListener(new CRNBaseActivity.OnPageNameChangeListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSetPageName(String pageName) {
                        if (PatchProxy.proxy(new Object[]{pageName}, this, changeQuickRedirect, false, 28581, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_RN_PAGE_NAME, pageName);
                    }
                });
            } else if (createActivity instanceof CRNBaseActivityV2) {
                CRNBaseActivityV2 baseActivity = (CRNBaseActivityV2) createActivity;
                baseActivity.setOnPageNameChangeListener(new CRNBaseActivityV2.OnPageNameChangeListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSetPageName(String pageName) {
                        if (PatchProxy.proxy(new Object[]{pageName}, this, changeQuickRedirect, false, 28582, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        CTKVStorage.getInstance().setString(SP_NAME_FOR_LAST_ACTIVITY, SP_RN_PAGE_NAME, pageName);
                    }
                });
            }
        } else if (createActivity instanceof H5Container) {
            H5Container h5Container = (H5Container) createActivity;
            type = "H5";
            url = h5Container.getLoadURL();
            // As in recordPageInfoUsingMMKV, only non-online H5 URLs are mapped to a hybrid module
            // and its package.
            if (!CtripURLUtil.isOnlineHTTPURL(url)) {
                productName = PackageUtil.getHybridModuleNameByURL(url);
                PackageModel inUsePKGIfo = PackageUtil.getInUsePackageIfo(productName);
                if (inUsePKGIfo != null) {
                    pkgID = inUsePKGIfo.packageID;
                }
            }
        } else if (createActivity instanceof TripFlutterActivity) {
            TripFlutterActivity flutterActivity = (TripFlutterActivity) createActivity;
            type = "Flutter";
            if (flutterActivity.getTripFlutterURL() != null) {
                url = flutterActivity.getTripFlutterURL().getFullURL();
                if (StringUtil.isNotEmpty(url) && url.length() > 256) {
                    url = url.substring(0, 256);
                }
                productName = flutterActivity.getTripFlutterURL().getProductName();
            }
        } else {
            type = "Native";
            url = "";
            pkgID = "";
            productName = "";
        }

        map.put("pageType", type);
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }
        if (!TextUtils.isEmpty(pkgID)) {
            map.put("pkgId", pkgID);
        }
        if (!TextUtils.isEmpty(productName)) {
            map.put("productName", productName);
        }
        // Clears the previous activity's RN page name, so the stored name comes only from pages
        // set after this creation.
        CTKVStorage.getInstance().remove(SP_NAME_FOR_LAST_ACTIVITY, SP_RN_PAGE_NAME);
        LogUtil.e("o_page_create normal:" + url + "," + pkgID + "," + productName + "," + createActivity.getClass().getName());
        UBTLogUtil.logMetric("o_page_create", 1, map);
    }

    /**
     * Undoes the listener registration done in recordCreateHost; other activity types need no
     * cleanup.
     */
    public static void recordDestroyHost(Activity destroyActivity) {
        if (PatchProxy.proxy(new Object[]{destroyActivity}, null, changeQuickRedirect, true, 28558, new Class[]{Activity.class}).isSupported) {
            return;
        }
        if (destroyActivity instanceof CRNBaseActivity) {
            CRNBaseActivity baseActivity = (CRNBaseActivity) destroyActivity;
            baseActivity.removeOnPageNameChangeListener();
        } else if (destroyActivity instanceof CRNBaseActivityV2) {
            CRNBaseActivityV2 baseActivity = (CRNBaseActivityV2) destroyActivity;
            baseActivity.removeOnPageNameChangeListener();
        }
    }

}
