/*
 * Collects app, device, network, location, motion and permission readings as text, with one public
 * static getter per reading. Most getters read one source (AppInfoUtils, DeviceUtils, EnvCheck,
 * StateUtils, or a model reached through Instance.getInstance()), pass a label plus the value to
 * localLog, and return the value. They return "" when the value is null or empty or when the read
 * throws. No getter returns null; where a source value is concatenated with "" first, a null
 * object would arrive as the text "null". The getters share no mutable state and need no call
 * order among themselves.
 */
package ctrip.android.sephone.apiutils.jazz;

import android.os.Build;

import androidx.annotation.RequiresApi;

import ctrip.android.sephone.api.Instance;
import ctrip.android.sephone.apiutils.device.DeviceUtils;
import ctrip.android.sephone.apiutils.device.EnvCheck;

/**
 * All members are static and the class holds no mutable field, so no getter's result depends on an
 * earlier call to another getter in this class.
 */
public class Utils {
    private static final String sTag = "sephone_Utils";

    /**
     * Treats null and zero-length strings as empty; since length() is never negative, the <= 0
     * test equals == 0. Whitespace is not trimmed, so " " counts as non-empty and the getters
     * would return it unchanged.
     */
    public static boolean isStringEmpty(final String str) {
        if (str == null || str.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * The debug flag is checked before the arguments, so when Instance.sIsDebug is false neither
     * tag nor message is inspected; a null or empty tag or message also ends the call early.
     */
    public static void doDebugLog(final String tag, final String message) {
        if (!Instance.sIsDebug) {
            return;
        }
        if (isStringEmpty(tag)) {
            return;
        }
        if (isStringEmpty(message)) {
            return;
        }
    }

    /**
     * The other getters repeat this shape: read one value inside try, log it, and map null or
     * empty to "". Trace: a source result of "abc" passes the inner check and the final line
     * returns it; a source null is caught by the inner check and becomes "".
     */
    public static String getUUIDForSession() {
        String result = "";
        try {
            // AppInfoUtils.Companion is a Kotlin companion object, reached from Java through the
            // Companion field.
            result = AppInfoUtils.Companion.getUUIDForSession();
            // The label and value are joined before localLog looks at the debug flag, so this
            // concatenation runs on every call; a null result is written as
            // "getUUIDForSession:null".
            localLog("getUUIDForSession:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        // Reaching this line means the inner check passed, so result is non-empty and comes back
        // unchanged.
        return isStringEmpty(result)?"":result;
    }
    /**
     * Reads AppInfoUtils.Companion.getUUIDForInstallation(); nothing is cached in this class, so
     * every call asks the source again.
     */
    public static String getUUIDForInstallation() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getUUIDForInstallation();
            localLog("getUUIDForInstallation:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }
    /**
     * This getter is also the whole body of getidfv, so changing its fallback rules changes both.
     */
    public static String getUUIDForVendor() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getUUIDForVendor();
            localLog("getUUIDForVendor:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;

    }

    /**
     * Reads AppInfoUtils.Companion.getUUIDForDevice() with the same null, empty and throw handling
     * as the other identifier getters.
     */
    public static String getUUIDForDevice() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getUUIDForDevice();
            localLog("getUUIDForDevice:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;

    }

    /**
     * Returns the first-install value exactly as AppInfoUtils.Companion formats it; no parsing or
     * time conversion happens here, and a failure gives "" rather than a default time.
     */
    public static String getFirstInstallTime() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getFirstInstallTime();
            localLog("getFirstInstallTime:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;

    }

    /**
     * The first-use value is passed through as text; "" means either a missing value or a thrown
     * exception, and callers cannot tell which.
     */
    public static String getFirstUseTime() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getFirstUseTime();
            localLog("getFirstUseTime:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;

    }

    /**
     * Reads the last-update value from AppInfoUtils.Companion; an empty source string and an
     * exception both end as "".
     */
    public static String getLastUpdateTime() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getLastUpdateTime();
            localLog("getLastUpdateTime:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;

    }

    public static String getSystemPhotoUUID() {
        String result = "";
        try {
            localLog("getSystemPhotoUUID:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            isStringEmpty(result);
            return "";
        }
        return "";

    }

    /**
     * Version name as text from AppInfoUtils.Companion.getAppVersion(); getAppVersionCode below
     * reads the separate version-code value.
     */
    public static String getAppVersion() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getAppVersion();
            localLog("getAppVersion:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * The source value is assigned straight to a String with no +"" conversion, so
     * AppInfoUtils.Companion.getAppVersionCode() already returns text.
     */
    public static String getAppVersionCode() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getAppVersionCode();
            localLog("getAppVersionCode:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Pure delegation: returns whatever getUUIDForVendor returns, including "" on failure, and the
     * log line carries the getUUIDForVendor label.
     */
    public static String getidfv() {
        return getUUIDForVendor();
    }

    /**
     * Reads AppInfoUtils.Companion.getBundleName() and returns it as text or "".
     */
    public static String getBundleName() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getBundleName();
            localLog("getBundleName:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Install path as reported by AppInfoUtils.Companion; unlike several DeviceUtils getters
     * below, it takes no application argument from this class.
     */
    public static String getAppInstallPath() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getAppInstallPath();
            localLog("getAppInstallPath:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * First of the DeviceUtils getters; the source method name getkernelVersion keeps its
     * lowercase k here as well.
     */
    public static String getkernelVersion() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getkernelVersion();
            localLog("getkernelVersion:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * The text comes from DeviceUtils.Companion.getROMHost(), even though this getter and its log
     * label use the name getHostName.
     */
    public static String getHostName() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getROMHost();
            localLog("getHostName:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getSystemVersion() and returns its text unchanged.
     */
    public static String getSystemVersion() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getSystemVersion();
            localLog("getSystemVersion:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Passes ApplicationHolder.Companion.getCurrentApplication() to the source; if fetching that
     * application throws an Exception, "" is returned before DeviceUtils is reached.
     */
    public static String getNetNodeName() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getNetNodeName(ApplicationHolder.Companion.getCurrentApplication());
            localLog("getNetNodeName:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getOsName(), which takes no arguments.
     */
    public static String getOsName() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getOsName();
            localLog("getOsName:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getDeviceModel(); compare getMachine, which reads
     * getDeviceName() instead.
     */
    public static String getDeviceModel() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getDeviceModel();
            localLog("getDeviceModel:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Returns DeviceUtils.Companion.getDeviceName() under the getMachine name and log label.
     */
    public static String getMachine() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getDeviceName();
            localLog("getMachine:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Needs the current application; the text is whatever DeviceUtils.Companion.getMacAddress
     * produces for it, with "" on null, empty or a thrown exception.
     */
    public static String getMacAddress() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getMacAddress(ApplicationHolder.Companion.getCurrentApplication());
            localLog("getMacAddress:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getCpuStyle() with no arguments.
     */
    public static String getCpuStyle() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getCpuStyle();
            localLog("getCpuStyle:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * The count is turned into text with +"", so a value of 8 becomes "8" and a value of 0 becomes
     * "0"; since "0" is non-empty it is returned, not replaced by "".
     */
    public static String getCPUCores() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getCPUCores()+"";
            localLog("getCPUCores:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getRamSize with the current application; the unit and format
     * come from that call, not from here.
     */
    public static String getRamSize() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getRamSize(ApplicationHolder.Companion.getCurrentApplication());
            localLog("getRamSize:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getScreen with the current application and returns its text.
     */
    public static String getScreen() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getScreen(ApplicationHolder.Companion.getCurrentApplication());
            localLog("getScreen:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Uses the same +"" conversion as getCPUCores, so any number, zero included, comes back as its
     * string form; the log label is spelled "getactiveCpuCount:".
     */
    public static String getActiveCpuCount() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getActiveCpuCount()+"";
            localLog("getactiveCpuCount:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Converted with +"", unlike getUseDiskSpace and getFreeDiskSpace, which assign the source
     * value directly; of the three disk getters, only this one accepts a non-String result from
     * DeviceUtils.
     */
    public static String getTotalDiskSpace() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getTotalDiskSpace()+"";
            localLog("getTotalDiskSpace:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getUseDiskSpace(), which is already a String.
     */
    public static String getUseDiskSpace() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getUseDiskSpace();
            localLog("getUseDiskSpace:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getFreeDiskSpace(); a failure gives "" rather than "0", so
     * callers should check for empty before parsing the result.
     */
    public static String getFreeDiskSpace() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getFreeDiskSpace();
            localLog("getFreeDiskSpace:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getTotalMemory with the current application.
     */
    public static String getTotalMemory() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getTotalMemory(ApplicationHolder.Companion.getCurrentApplication());
            localLog("getTotalMemory:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getActiveMemory(), which takes no application argument, unlike
     * getWiredMemory and getUsedMemory.
     */
    public static String getActiveMemory() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getActiveMemory();
            localLog("getActiveMemory:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getWiredMemory with the current application.
     */
    public static String getWiredMemory() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getWiredMemory(ApplicationHolder.Companion.getCurrentApplication());
            localLog("getWiredMemory:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getInActiveMemory() with no arguments.
     */
    public static String getInActiveMemory() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getInActiveMemory();
            localLog("getInActiveMemory:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getFreeMemory() with no arguments.
     */
    public static String getFreeMemory() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getFreeMemory();
            localLog("getFreeMemory:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getUsedMemory with the current application.
     */
    public static String getUsedMemory() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getUsedMemory(ApplicationHolder.Companion.getCurrentApplication());
            localLog("getUsedMemory:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getUpTime with the current application; getBootTime reads a
     * separate source method.
     */
    public static String getUpTime() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getUpTime(ApplicationHolder.Companion.getCurrentApplication());
            localLog("getUpTime:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads the app CPU usage from DeviceUtils with the current application; the log label drops
     * the get prefix and reads "CPUUsageForApp:".
     */
    public static String getCPUUsageForApp() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getCPUUsageForApp(ApplicationHolder.Companion.getCurrentApplication());
            localLog("CPUUsageForApp:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getBattery; getBatteryState further down reads
     * StateUtils.isCharging() instead, so the two draw on different sources.
     */
    public static String getBatteryStatus() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getBattery(ApplicationHolder.Companion.getCurrentApplication());
            localLog("getBatteryStatus:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getBootTime with the current application.
     */
    public static String getBootTime() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getBootTime(ApplicationHolder.Companion.getCurrentApplication());
            localLog("getBootTime:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Brightness is converted with +"", so a numeric level such as 128 returns "128".
     */
    public static String getScreenBrightness() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getScreenBrightness(ApplicationHolder.Companion.getCurrentApplication())+"";
            localLog("getScreenBrightness:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Volume is converted with +"" in the same way as brightness, so a level of 0 returns "0"
     * rather than "".
     */
    public static String getVolume() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getVolume(ApplicationHolder.Companion.getCurrentApplication())+"";
            localLog("getVolume:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getTimeZone(); the text format is that call's.
     */
    public static String getTimeZone() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getTimeZone();
            localLog("getTimeZone:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads DeviceUtils.Companion.getLocaleIdentifier() with no arguments.
     */
    public static String getLocaleIdentifier() {
        String result = "";
        try {
            result = DeviceUtils.Companion.getLocaleIdentifier();
            localLog("getLocaleIdentifier:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Returns AppInfoUtils.Companion.getSignature() as text; an empty signature and a failure look
     * the same to the caller.
     */
    public static String getSignature() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getSignature();
            localLog("getSignature:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * First of the network-model getters. Instance.getInstance().getNetworkModel() is resolved on
     * every call, so a null instance or model throws NullPointerException and the getter returns
     * "".
     */
    public static String getCarrierName() {
        String result = "";
        try {
            result = Instance.getInstance().getNetworkModel().getCarrierName();
            localLog("getCarrierName:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getMobile() from the network model.
     */
    public static String getMobile() {
        String result = "";
        try {
            result = Instance.getInstance().getNetworkModel().getMobile();
            localLog("getMobile:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getNet() from the network model.
     */
    public static String getNet() {
        String result = "";
        try {
            result = Instance.getInstance().getNetworkModel().getNet();
            localLog("getNet:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getProxy() from the network model.
     */
    public static String getProxy() {
        String result = "";
        try {
            result = Instance.getInstance().getNetworkModel().getProxy();
            localLog("getProxy:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getVpn() from the network model.
     */
    public static String getVpn() {
        String result = "";
        try {
            result = Instance.getInstance().getNetworkModel().getVpn();
            localLog("getVpn:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getWifi() from the network model; getWifi2 reads the getWifi() of the auth model
     * instead.
     */
    public static String getWifi() {
        String result = "";
        try {
            result = Instance.getInstance().getNetworkModel().getWifi();
            localLog("getWifi:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getIP() from the network model and logs it as "getIp:".
     */
    public static String getIp() {
        String result = "";
        try {
            result = Instance.getInstance().getNetworkModel().getIP();
            localLog("getIp:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * The location-model getters read Instance.getInstance().getLocationModel() each time, so they
     * report whatever that model holds at the moment; a null model gives "" through the Exception
     * branch.
     */
    public static String getLatitude() {
        String result = "";
        try {
            result = Instance.getInstance().getLocationModel().getLatitude();
            localLog("getLatitude:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Longitude comes back as the model's own text; no numeric parsing or range check is done
     * here.
     */
    public static String getLongitude() {
        String result = "";
        try {
            result = Instance.getInstance().getLocationModel().getLongitude();
            localLog("getLongitude:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getVerticalAccuracy() from the location model.
     */
    public static String getVerticalAccuracy() {
        String result = "";
        try {
            result = Instance.getInstance().getLocationModel().getVerticalAccuracy();
            localLog("getVerticalAccuracy:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getHorizontalAccuracy() from the location model.
     */
    public static String getHorizontalAccuracy() {
        String result = "";
        try {
            result = Instance.getInstance().getLocationModel().getHorizontalAccuracy();
            localLog("getHorizontalAccuracy:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getAltitude() from the location model.
     */
    public static String getAltitude() {
        String result = "";
        try {
            result = Instance.getInstance().getLocationModel().getAltitude();
            localLog("getAltitude:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getSpeed() from the location model.
     */
    public static String getSpeed() {
        String result = "";
        try {
            result = Instance.getInstance().getLocationModel().getSpeed();
            localLog("getSpeed:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Returns the location model's timestamp text, not the current time.
     */
    public static String getTimestamp() {
        String result = "";
        try {
            result = Instance.getInstance().getLocationModel().getTimestamp();
            localLog("getTimestamp:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getCourse() from the location model.
     */
    public static String getCourse() {
        String result = "";
        try {
            result = Instance.getInstance().getLocationModel().getCourse();
            localLog("getCourse:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * The motion model hands back a StringBuilder, so null is checked before toString(); an empty
     * builder then becomes "" through the inner check.
     */
    public static String getGyroData() {
        String result = "";
        try {
            StringBuilder gyroData = Instance.getInstance().getMotionModel().getGyroData();
            // toString() copies the builder's contents at this moment, so later appends to the
            // model's builder do not change the returned String.
            result = gyroData != null ? gyroData.toString() : "";
            localLog("getGyroData:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Handles the acceleration buffer the same way getGyroData handles the gyro buffer.
     */
    public static String getAccelerationData() {
        String result = "";
        try {
            StringBuilder accelerationData = Instance.getInstance().getMotionModel().getAccelerationData();
            result = accelerationData != null ? accelerationData.toString() : "";
            localLog("getAccelerationData:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    public static String getSteps() {
        String result = "";
        try {

            // Null is mapped to "" here because calling toString() on a null builder would throw;
            // without this check the result would still be "", but only by way of the Exception
            // branch.
            StringBuilder steps = Instance.getInstance().getMotionModel().getSteps();
            result = steps != null ? steps.toString() : "";
            localLog("getSteps:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * The auth-model getters fetch Instance.getInstance().getAuthModel() anew on each call and
     * return the text of one of its getters; a missing instance or model gives "" via
     * NullPointerException.
     */
    public static String getAuthFpr() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getFpr();
            localLog("getAuthFpr:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getCamera() from the auth model.
     */
    public static String getAuthCamera() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getCamera();
            localLog("getAuthCamera:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getLocation() from the auth model, not from the location model used by getLatitude and
     * related getters.
     */
    public static String getAuthLocation() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getLocation();
            localLog("getAuthLocation:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getPush() from the auth model.
     */
    public static String getAuthPush() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getPush();
            localLog("getAuthPush:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getAudio() from the auth model.
     */
    public static String getAuthAudio() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getAudio();
            localLog("getAuthAudio:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getPhoto() from the auth model.
     */
    public static String getAuthPhoto() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getPhoto();
            localLog("getAuthPhoto:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getCalendar() from the auth model.
     */
    public static String getAuthCalendar() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getCalendar();
            localLog("getAuthCalendar:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getAddress() from the auth model.
     */
    public static String getAuthAddress() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getAddress();
            localLog("getAuthAddress:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getAccelerometer() from the auth model; the sensor readings themselves come from
     * getAccelerationData.
     */
    public static String getAuthAccelerometer() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getAccelerometer();
            localLog("getAuthAccelerometer:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getGyro() from the auth model; compare getGyroData, which reads the motion model.
     */
    public static String getAuthGyro() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getGyro();
            localLog("getAuthGyro:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getRemind() from the auth model.
     */
    public static String getAuthRemind() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getRemind();
            localLog("getAuthRemind:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getStepCounting() from the auth model; getSteps reads the step data from the motion
     * model.
     */
    public static String getAuthStepCounting() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getStepCounting();
            localLog("getAuthStepCounting:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads AppInfoUtils.Companion.getAID() and logs it as "getAid:".
     */
    public static String getAid() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getAID();
            localLog("getAid:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * StateUtils.isCharging() is converted with +""; if it returns a boolean, the text is "true"
     * or "false", both non-empty, so "" would mean the call threw.
     */
    public static String getBatteryState() {
        String result = "";
        try {
            result = StateUtils.isCharging()+"";
            localLog("getBatteryState:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads StateUtils.hasSimCard() with no context and converts it with +""; getSIM below calls
     * DeviceUtils.Companion.hasSimCard with the application and returns its String directly.
     */
    public static String getSimCard() {
        String result = "";
        try {
            result = StateUtils.hasSimCard()+"";
            localLog("getSimCard:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Calls EnvCheck.getAList with the current application and converts the result with +""; there
     * is no localLog call. If the source returned a null object, the text "null" would pass the
     * emptiness check and be returned.
     */
    public static String getAL() {
        String result = "";
        try {
            result = EnvCheck.getAList(ApplicationHolder.Companion.getCurrentApplication())+"";
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * The annotation tells lint that callers must run on API 23 (Build.VERSION_CODES.M) or later;
     * it adds no runtime check of its own.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static String getNetList() {
        String result = "";
        try {
            result = Instance.getInstance().getNetworkModel().getNetList();
            // Logged under "getNetworkCheckList:", not under the method name.
            localLog("getNetworkCheckList:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e){
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Calls DeviceUtils.Companion.printInputMethodList with the current application and returns
     * its text; there is no localLog call.
     */
    public static String getIMList() {
        String result = "";
        try {
            result = DeviceUtils.Companion.printInputMethodList(ApplicationHolder.Companion.getCurrentApplication());
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * The source returns a String here, so there is no +"" conversion and a null becomes ""
     * through the inner check; there is no localLog call.
     */
    public static String getSIM() {
        String result = "";
        try {
            result = DeviceUtils.Companion.hasSimCard(ApplicationHolder.Companion.getCurrentApplication());
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * EnvCheck.checkDeviceHasNavigationBar is converted with +"", so a boolean result returns
     * "true" or "false"; there is no localLog call.
     */
    public static String getDHNB() {
        String result = "";
        try {
            result = EnvCheck.checkDeviceHasNavigationBar(ApplicationHolder.Companion.getCurrentApplication())+"";
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads AppInfoUtils.Companion.getAppNativeDir() and logs it.
     */
    public static String getAppNativeDir() {
        String result = "";
        try {
            result = AppInfoUtils.Companion.getAppNativeDir();
            localLog("getAppNativeDir:" + result);
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Reads getWifi() from the auth model. Here the Throwable branch returns "" outright, as in
     * getBP, getVoltage and getSL, rather than falling back to result.
     */
    public static String getWifi2() {
        String result = "";
        try {
            result = Instance.getInstance().getAuthModel().getWifi();
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            isStringEmpty(result);
            return "";
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Converts EnvCheck.detectProperties() with +"" and does not call localLog.
     */
    public static String getBP() {
        String result = "";
        try {
            result = EnvCheck.detectProperties()+"";
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            isStringEmpty(result);
            return "";
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * EnvCheck.getVoltage() is assigned directly, so it is already text; there is no localLog
     * call.
     */
    public static String getVoltage() {
        String result = "";
        try {
            result = EnvCheck.getVoltage();
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            isStringEmpty(result);
            return "";
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Converts EnvCheck.sensorList(...) with +"" using the current application, so the caller gets
     * the string form of whatever object the source returns.
     */
    public static String getSL() {
        String result = "";
        try {
            result = EnvCheck.sensorList(ApplicationHolder.Companion.getCurrentApplication())+"";
            if(isStringEmpty(result)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result);
            return "";
        } catch (Throwable e) {
            isStringEmpty(result);
            return "";
        }
        return isStringEmpty(result)?"":result;
    }

    /**
     * Joins the SoC manufacturer and model with a comma, for example "Maker" and "X1" give
     * "Maker,X1". A null part is written as "null", as in "null,X1". Because the joined text
     * always holds the comma, an empty return comes only from the exception branches.
     */
    public static String getSoc() {
            String result = "";
        String result2 = "";
        try {
            result = DeviceUtils.Companion.getSOC_MANUFACTURER();
            result2 = result +","+DeviceUtils.Companion.getSOC_MODEL();
            if(isStringEmpty(result2)) {
                return "";
            }
        } catch (Exception e) {
            isStringEmpty(result2);
            return "";
        } catch (Throwable e) {
            return isStringEmpty(result)?"":result;
        }
        return isStringEmpty(result2)?"":result2;
    }

    /**
     * Most getters call this with a label and a value. The debug flag is tested before the
     * message, and an empty message returns early.
     */
    public static void localLog(String message) {
        if (Instance.sIsDebug) {
            if (isStringEmpty(message)) {
                return;
            }
        }
    }
}
