/*
 * Holds process-wide static boot timing values and flags that startup code sets, and logs the boot
 * duration through sendBootLog. The setters store the start time, install and update flags and
 * application cost. sendBootLog reads those values, so the setters must run first for the logged
 * numbers to mean anything. A separate flag, read through shouldDisplayCrnLoadingMask, starts as
 * true.
 */
package com.elvalio.atom.home.manager;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.manager.LogEngine;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.utils.AppBootUtil;

public class HomeConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Epoch milliseconds, compared with System.currentTimeMillis in sendBootLog. It stays 0 until
     * setAppStartTime runs, and in that case the computed boot time equals the current epoch time.
     */
    private static long appStartTime = 0L;
    private static long appBirthRealTime = 0L;
    private static long applicationCostTime = 0L;
    private static long applicationOnCreateEndTimeTime = 0L;
    private static boolean appNewInstall = false;
    private static boolean appNewUpdate = false;

    /**
     * Starts as true, so shouldDisplayCrnLoadingMask reports true until
     * setCrnLoadingMaskDisplay(false) is called.
     */
    private static boolean crnLoadingMaskDisplay = true;

    public static long getAppBirthRealTime() {
        return appBirthRealTime;
    }

    public static long getAppStartTime() {
        return appStartTime;
    }

    public static long getApplicationCostTime() {
        return applicationCostTime;
    }

    public static long getApplicationOnCreateEndTimeTime() {
        return applicationOnCreateEndTimeTime;
    }

    public static boolean isAppNewInstall() {
        return appNewInstall;
    }

    public static boolean isAppNewUpdate() {
        return appNewUpdate;
    }

    /**
     * Returns without logging when a patch handles the call or AppBootUtil.record is already set.
     * Otherwise the logged bootTime subtracts the permission-handling time from the elapsed time,
     * while recordBootTime gets the unadjusted value. Example: start 1000, now 4500 and permission
     * time 500 give a bootTime of 3000 and a recorded time of 3500.
     */
    public static void sendBootLog() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 737, new Class[0]).isSupported || AppBootUtil.record) {
            return;
        }
        long endTime = System.currentTimeMillis();
        long startTime = getAppStartTime();
        long time = endTime - startTime;
        JSONObject properties = new JSONObject();
        properties.put("bootTime", time - AppBootUtil.sHandlePermissionTime);
        properties.put("newInstall", isAppNewInstall());
        properties.put("newUpdate", isAppNewUpdate());
        properties.put("applicationCostTime", getApplicationCostTime());
        LogEngine.getInstance().logCustom("o_app_boot_time", properties, "finapp_launch");

        AppBootUtil.recordBootTime(AppBootUtil.FromType.HOME, time, isAppNewInstall(), null);
    }

    public static void setAppBirthRealTime(long appBirthRealTime) {
        HomeConfig.appBirthRealTime = appBirthRealTime;
    }

    public static void setAppNewInstall(boolean appNewInstall) {
        HomeConfig.appNewInstall = appNewInstall;
    }

    public static void setAppNewUpdate(boolean appNewUpdate) {
        HomeConfig.appNewUpdate = appNewUpdate;
    }

    public static void setAppStartTime(long appStartTime) {
        HomeConfig.appStartTime = appStartTime;
    }

    /**
     * Sets both application timing values together. Only applicationCostTime is read by
     * sendBootLog.
     */
    public static void setApplicationTimeInfo(long applicationCostTime, long applicationOnCreateEndTimeTime) {
        HomeConfig.applicationCostTime = applicationCostTime;
        HomeConfig.applicationOnCreateEndTimeTime = applicationOnCreateEndTimeTime;
    }
    public static void setCrnLoadingMaskDisplay(boolean crnLoadingMaskDisplay) {
        HomeConfig.crnLoadingMaskDisplay = crnLoadingMaskDisplay;
    }

    public static boolean shouldDisplayCrnLoadingMask(){
        return HomeConfig.crnLoadingMaskDisplay;
    }

}
