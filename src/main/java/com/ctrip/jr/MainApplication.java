/*
 * Bootstraps the app process and tracks how long it stays in the foreground. attachBaseContext
 * runs first: it installs the hooks and context holders, records install status and, in the main
 * process only, registers lifecycle tracking. A foreground/background listener shares
 * APP_BOOT_TIMESTAMP and the static foregroundUsageTime, adding each finished foreground session
 * to the total, and getAppForegroundUsageTimes reads that state. onCreate then starts the base
 * libraries, and runs full app init in the main process only once the privacy prompt is no longer
 * needed. The memory callbacks record each event for status reporting.
 */
package com.ctrip.jr;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.ctrip.jr.notify.NotifyReceiver;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.base.util.PrivacyStateManager;

import ctrip.BaseApplication;
import ctrip.android.basebusiness.utils.AppBootUtil;
import ctrip.android.basebusiness.utils.AppSceneUtil;
import ctrip.business.CTUsageStatistics;
import ctrip.business.manager.AppActivityManager;
import ctrip.business.util.AppLifecycleUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.AppStatusUtils;
import ctrip.foundation.util.UBTLogUtil;

import app.crash.AppInitHelper;

import monitor.ProviderHook;

import java.util.HashMap;
import java.util.Map;

/**
 * App主入口
 */
public class MainApplication extends BaseApplication {
    /**
     * Assigned in attachBaseContext, so getInstance returns null before that point.
     */
    private static MainApplication instance;

    /**
     * Counts every onTrimMemory call, whatever its level.
     */
    public static int TRIM_MEMORY_COUNT = 0;

    /**
     * 前台累计运行时长
     */
    private static long foregroundUsageTime = 0;
    /**
     * Set false on each foreground switch and true on each background switch, and read by
     * getAppForegroundUsageTimes to decide whether the current session is still running.
     */
    private static boolean inBackground;

    static long getForegroundUsageTime() {
        return foregroundUsageTime;
    }

    static void setForegroundUsageTime(long foregroundUsageTime) {
        MainApplication.foregroundUsageTime = foregroundUsageTime;
    }

    static void setInBackground(boolean inBackground) {
        MainApplication.inBackground = inBackground;
    }

    private void initActivityLifecycle() {
        // Depends on FoundationContextHolder.setContext having run earlier in attachBaseContext;
        // secondary processes get no lifecycle tracking.
        if (!AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
            return;
        }

        AppLifecycleUtil.init();
        registerActivityLifecycleCallbacks(AppActivityManager.getInstance());

        // Reads the stored birth time, or -1 when none has been saved.
        AppSceneUtil.sLastBirthTs = CTKVStorage.getInstance().getLong("app_last_status", "birth_time", -1);
        AppActivityManager.getInstance().addEventListener(new AppActivityManager.ActivityEventListener() {
            @Override
            public void appForeground(Activity activity, boolean fromBirth, long outBgTime) {
                // Starts a new foreground session; appBackground measures the session's length
                // from this timestamp.
                APP_BOOT_TIMESTAMP = System.currentTimeMillis();

                MainApplication.setInBackground(false);

                AppStatusUtils.setEnterBackgroundTime(-1);
                AppSceneUtil.appOnForeground(fromBirth, fromBirth ? APP_BIRTH_TIME : -1);

                UBTLogUtil.logTrace("o_enter_foreground", null);
                if (!fromBirth) {
                    // Converts the background gap from milliseconds to minutes, e.g. 90000 ms
                    // gives 1.5.
                    double outBgTimeMinutes = outBgTime / 1000.0 / 60.0;
                    LogEngine.getInstance().logCustom("appSwitchToFrontDesk",String.valueOf(outBgTimeMinutes),"finapp_system");
                }
            }

            @Override
            public void appBackground(Activity activity) {
                long currentTimestamp = System.currentTimeMillis();
                CTUsageStatistics.getInstance().sendDuration(APP_BOOT_TIMESTAMP,  currentTimestamp, "", false);
                AppSceneUtil.appOnBackground(currentTimestamp);
                // Adds the session just ended to the running total, e.g. foreground at 1000 ms and
                // background at 61000 ms adds 60000.
                MainApplication.setForegroundUsageTime(MainApplication.getForegroundUsageTime() + (currentTimestamp - APP_BOOT_TIMESTAMP));
                MainApplication.setInBackground(true);
                AppStatusUtils.setForegroundAliveTime(MainApplication.getForegroundUsageTime());
                AppStatusUtils.setEnterBackgroundTime(currentTimestamp);
                AppBootUtil.addExtraLog("appGotoBackground", "1");
                Map<String, String> pageInfoMap = new HashMap<>();
                pageInfoMap.put("page",
                        CTKVStorage.getInstance().getString("UBTPageInfo", "lastPageName", ""));
                UBTLogUtil.logTrace("o_enter_background", pageInfoMap);
                LogEngine.getInstance().logCustom("appSwitchToBackground",null,"finapp_system");
            }
        });
    }

    /**
     * 获取app前台累计运行时长
     * @return app前台运行时长
     */
    public static long getAppForegroundUsageTimes() {
        // While in the foreground the current, unfinished session is added live, e.g. a total of
        // 60000 ms and a session begun 10000 ms ago returns 70000.
        if (!MainApplication.inBackground) {
            return MainApplication.getForegroundUsageTime() + (System.currentTimeMillis() - BaseApplication.instance().APP_BOOT_TIMESTAMP);
        }
        return MainApplication.getForegroundUsageTime();
    }

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so the hook is in place before the base context is
        // attached.
        ProviderHook.hookActivityThread(base);
        super.attachBaseContext(base);

        instance = this;

        AppInitHelper.initAppStartTime();

        FoundationContextHolder.setContext(this);
        FoundationContextHolder.setApplication(this);

        MultiDex.install(this);

        AppBootUtil.setupBootInstallStatus(base);
        // Read after setupBootInstallStatus so that both flags reflect the status it has just
        // stored.
        isNewUser = AppBootUtil.isNewInstall();
        firstInstall = AppBootUtil.isFirstBootForThisPackage();

        AppInitHelper.setWebViewDataDirectorySuffix();

        // Must come after the context holders are set, because the main-process check reads
        // FoundationContextHolder.
        initActivityLifecycle();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs in every process; everything below it runs in the main process only.
        AppInitHelper.initBaseLibs();

        if (AppInfoUtil.isMainProcess(this)) {
            NotifyReceiver.register(this);
            // While the privacy prompt is pending, full init waits;
            // SplashActivity.onActionPrivacyAgree calls initApp once the user agrees.
            if (!PrivacyStateManager.getInstance().isNeedShowPrivacy()) {
                AppInitHelper.initApp();
            }
            long timeOnCreate = System.currentTimeMillis();
            // Any exception from the boot bookkeeping is swallowed so it cannot abort application
            // startup.
            try {
                AppBootUtil.initBootSuccessInfo(getInstance().APP_BIRTH_TIME);
                AppBootUtil.setBootPhase("Application");
            } catch (Exception ignore) {
            }
            // Application-phase duration is onCreate time minus birth time, e.g. birth at 1000 and
            // onCreate at 1800 gives 800 ms.
            AppBootUtil.setApplicationTimeInfo(timeOnCreate - AppInitHelper.getAppBirthTime(), timeOnCreate);

            HomeConfig.setApplicationTimeInfo(timeOnCreate - AppInitHelper.getAppBirthTime(), timeOnCreate);
        }
    }

    /**
     * This is called when the overall system is running low on memory, and would like the running apps to free up as much memory as possible.
     * 当系统内存极低时，此回掉函数会被调用
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Recorded in every process, but the custom log below is sent only from the main process.
        AppStatusUtils.addMemoryEvent("onLowMemory");
        AppStatusUtils.onLowMemory(System.currentTimeMillis());

        if (AppInfoUtil.isMainProcess(this)) {
            LogEngine.getInstance().logCustom("APP_LOW_MEMORY_WARNING", null, "finapp_system");
        }
    }

    /**
     * 当系统内存不足时，此回调函数会被调用，并会传递一个级别
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        TRIM_MEMORY_COUNT++;
        AppStatusUtils.addMemoryEvent(String.valueOf(level));
    }
}
