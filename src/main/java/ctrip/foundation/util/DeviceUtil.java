/*
 * Answers questions about the device and the running app through static methods, taking the shared
 * app context from FoundationContextHolder via context() and, in most methods, returning an empty,
 * zero, false, -1 or null value when that context or a system service is missing or a call throws.
 * The screen helpers all go through currentMetrics(), which uses the system resources when no app
 * context is held. A few static fields keep state across calls. The version set by
 * setCtripAppVersionName feeds getAppVersion and the user agent suffix. setUserAgentWebview clears
 * the cached wrapped user agent. The device level is classified on first use and then reused. Ids,
 * memory, disk, sensors, battery, cameras and wifi are read from the platform on each call; the
 * exception is the mobile UUID, which is kept in preferences.
 */
package ctrip.foundation.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import ctrip.foundation.FoundationContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Facts about the device and the running app: screen and density, memory and disk, ids (Android
 * ID, IMEI, MAC), user agent, battery, sensors, cameras, wifi, root and process checks.
 */
public class DeviceUtil {

    /**
     * Preferences file that holds the generated mobile UUID, stored under KEY_MOBILE_UUID.
     * Renaming either one makes getMobileUUID create a new id on existing installs.
     */
    private static final String SP_NAME = "ctrip_device_util";
    private static final String KEY_MOBILE_UUID = "mobile_uuid";

    /**
     * Version name pushed in by setCtripAppVersionName. When it is non-empty it wins over the
     * package's versionName in getAppVersion, and so also in the user agent suffix.
     */
    private static String ctripAppVersionName;
    /**
     * Raw webview user agent given to setUserAgentWebview; getUserAgent appends the app suffix to
     * it.
     */
    private static String userAgentWebview;
    /**
     * Wrapped user agent, built once from userAgentWebview and reused. It is cleared whenever a
     * new webview agent is set, so the next getUserAgent call rebuilds it.
     */
    private static String cachedUserAgent;
    /**
     * Null until getDeviceTypeLevel first runs; after that the computed level is reused for the
     * rest of the process.
     */
    private static DeviceTypeLevel deviceTypeLevel;

    /** Rough class of the device by memory and cores, used to scale down work on weak devices. */
    public enum DeviceTypeLevel {
        HIGH_END, MIDDLE_END, LOW_END
    }

    /** Counts of the device's cameras by facing. */
    public static class CameraDeviceInfo {
        /**
         * totalCount always equals frontCount + backCount + extraCount, because
         * getCameraDeviceInfo adds one to total and exactly one to the other three for each camera
         * id.
         */
        public int totalCount;
        public int frontCount;
        public int backCount;
        /**
         * Counts cameras whose LENS_FACING is missing or is neither front nor back, such as
         * external cameras.
         */
        public int extraCount;
    }

    /** One wifi network seen in a scan. */
    public static class WifiExtInfo {
        /**
         * Copied as-is from ScanResult.SSID and ScanResult.BSSID by getWifiListInfo.
         */
        public String SSID;
        public String BSSID;
        /**
         * Taken from ScanResult.level, the received signal strength in dBm, so the value is
         * usually negative.
         */
        public int SignalLevel;
    }

    /**
     * Single source of the app context for the methods here. It may be null, which is why callers
     * check it before use.
     */
    private static Context context() {
        return FoundationContextHolder.getContext();
    }

    // ---------------------------------------------------------------- screen

    public static int getPixelFromDip(float dip) {
        // Uses the current metrics, so the result follows the app's density; rounding happens in
        // the overload.
        return getPixelFromDip(currentMetrics(), dip);
    }

    public static int getPixelFromDip(DisplayMetrics metrics, float dip) {
        if (metrics == null) {
            metrics = currentMetrics();
        }
        // applyDimension gives dip × density, and adding 0.5 before the int cast rounds positive
        // values to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0, cast to
        // 28. Negative values are truncated toward zero instead: -1 dp at 2.75 gives -2.75 + 0.5 =
        // -2.25, which becomes -2.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics) + 0.5f);
    }

    /**
     * Prefers the app's resources. Without a held context it falls back to the system resources'
     * metrics, so callers of this helper get no null metrics.
     */
    private static DisplayMetrics currentMetrics() {
        Context context = context();
        if (context == null) {
            return android.content.res.Resources.getSystem().getDisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Gives the same value as getWindowWidth: both read widthPixels of the current metrics, which
     * swap with rotation.
     */
    public static int getScreenWidth() {
        return getScreenSize()[0];
    }

    public static int getScreenHeight() {
        return getScreenSize()[1];
    }

    /** Width and height of the display in pixels, in the current orientation. */
    public static int[] getScreenSize() {
        return getScreenSize(currentMetrics());
    }

    /** Width and height in pixels from the metrics. */
    public static int[] getScreenSize(DisplayMetrics metrics) {
        if (metrics == null) {
            metrics = currentMetrics();
        }
        // Returns a new array on each call, with the width at index 0 and the height at index 1.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** Width of the app window in pixels in the current orientation. */
    public static int getWindowWidth() {
        return currentMetrics().widthPixels;
    }

    public static int getWindowHeight() {
        return currentMetrics().heightPixels;
    }

    /** Full display size including system bars, or null when the window manager is unavailable. */
    public static int[] getWindowRealSize() {
        Context context = context();
        if (context == null) {
            return null;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes the system bars, unlike heightPixels in the metrics, so its height
        // is normally at least getScreenHeight.
        display.getRealSize(point);
        return new int[]{point.x, point.y};
    }

    public static int getDPI() {
        // densityDpi is density × 160; for example, 480 on a density-3.0 screen.
        return currentMetrics().densityDpi;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            context = context();
        }
        if (context == null) {
            return 0;
        }
        // Looks up the framework's status bar dimension by name. getIdentifier returns 0 when the
        // resource is absent, which leads to the fallback below.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        // Falls back to 25 dp, which is 75 px on a density-3.0 screen.
        return getPixelFromDip(context.getResources().getDisplayMetrics(), 25);
    }

    public static boolean isTablet() {
        Context context = context();
        if (context == null) {
            return false;
        }
        // Masks the size class out of screenLayout. LARGE and XLARGE count as tablets; SMALL and
        // NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** True on foldables: the system reports a hinge sensor. */
    public static boolean isFoldDevice() {
        Context context = context();
        if (context == null) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
    }

    /** Brightness of the activity window (0..1), or the system brightness when the window follows it. */
    public static float getScreenBrightness(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                float value = window.getAttributes().screenBrightness;
                // A negative window value, such as BRIGHTNESS_OVERRIDE_NONE, means the window
                // follows the system setting. Only 0..1 values are returned directly.
                if (value >= 0) {
                    return value;
                }
            }
        }
        // Reads the system setting through the activity when one is given, otherwise through the
        // held context.
        Context context = activity != null ? activity : context();
        if (context == null) {
            return 0;
        }
        try {
            // The system setting uses a 0..255 scale, so 128 becomes about 0.502. Any read error
            // gives 0.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Sets the activity window brightness (0..1); runs on the UI thread. */
    public static void setScreenBrightness(final Activity activity, final float brightness) {
        if (activity == null) {
            return;
        }
        // Window attributes must be changed on the UI thread, so the change is posted there and
        // this method returns before it takes effect.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Clamps the value to 0..1, so a negative input such as -1 becomes 0 instead of
                // handing control back to the system brightness.
                lp.screenBrightness = Math.max(0f, Math.min(1f, brightness));
                window.setAttributes(lp);
            }
        });
    }

    /** 1 automatic, 0 manual, -1 unknown. */
    public static int getScreenBrightnessMode() {
        Context context = context();
        if (context == null) {
            return -1;
        }
        try {
            // SCREEN_BRIGHTNESS_MODE is 1 for automatic and 0 for manual. A missing setting
            // throws, and that maps to -1.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- system, app

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getRomVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static String getUser() {
        return Build.USER;
    }

    /** The name the user gave the device, or the model when none. */
    public static String getDeviceName() {
        Context context = context();
        String name = null;
        if (context != null) {
            try {
                // Any failure leaves name null. A null or empty name falls back to Build.MODEL.
                name = Settings.Global.getString(context.getContentResolver(), "device_name");
            } catch (Exception ignored) {
            }
        }
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    public static boolean isNubia() {
        // Matches when either the manufacturer or the brand equals the string, ignoring case.
        return "nubia".equalsIgnoreCase(Build.MANUFACTURER) || "nubia".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean is64Bit() {
        // Tells whether this process runs as 64-bit, which can differ from what the CPU supports.
        return Process.is64Bit();
    }

    /** True when the device's primary ABI is an ARM one. */
    public static boolean isARMCPU(Context context) {
        String[] abis = Build.SUPPORTED_ABIS;
        // Only the first entry of SUPPORTED_ABIS, the preferred ABI, is checked. arm64-v8a and
        // armeabi-v7a both match; x86 does not.
        return abis != null && abis.length > 0 && abis[0].toLowerCase(Locale.ENGLISH).startsWith("arm");
    }

    /** Hardware, processor and core count from /proc/cpuinfo and Build. */
    public static Map<String, String> getCPUInfo() {
        Map<String, String> info = new HashMap<>();
        // The abi entry is empty when the platform lists no ABI.
        info.put("abi", Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        info.put("cores", String.valueOf(getProcessCount()));
        info.put("hardware", Build.HARDWARE);
        // Reads /proc/cpuinfo line by line as "key: value" pairs. Lines with no colon, or with the
        // colon at position 0, are skipped.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int idx = line.indexOf(':');
                if (idx <= 0) {
                    continue;
                }
                String key = line.substring(0, idx).trim();
                String value = line.substring(idx + 1).trim();
                // Keeps only three keys, stored with the spelling found in the file, so the file's
                // "Hardware" sits beside Build's lowercase "hardware". A key that repeats on
                // several lines, for example once per core, keeps its last value.
                if ("Hardware".equalsIgnoreCase(key) || "Processor".equalsIgnoreCase(key) || "model name".equalsIgnoreCase(key)) {
                    info.put(key, value);
                }
            }
        } catch (Exception ignored) {
        }
        // A read error keeps whatever was gathered so far. The abi, cores and hardware entries are
        // put before the file is read, so they are always present.
        return info;
    }

    /** Number of processor cores. */
    public static int getProcessCount() {
        // Counts the cores available to the VM at this moment, which can be fewer than the
        // physical count.
        return Runtime.getRuntime().availableProcessors();
    }

    public static void setCtripAppVersionName(String versionName) {
        // Should be set before the user agent is first built, because a cached user agent keeps
        // the version that was current when it was built.
        ctripAppVersionName = versionName;
    }

    /** The app version set at start, else the package's versionName. */
    public static String getAppVersion() {
        // A non-empty value set at start wins; the package lookup runs only when no value was set.
        if (!TextUtils.isEmpty(ctripAppVersionName)) {
            return ctripAppVersionName;
        }
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isApkDebugable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // FLAG_DEBUGGABLE reflects the manifest's debuggable attribute, which debug builds
            // set.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Tests presence by lookup: a found package returns info, and a missing one throws
            // NameNotFoundException. Packages that package visibility rules hide from this app
            // also throw, so they read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppOnForeground() {
        return FoundationContextHolder.isAppOnForeground();
    }

    public static String getCurrentProcessName(Context context) {
        // From API 28 the platform gives the name directly and no context is needed. Before that,
        // the running process list is searched for this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        if (context == null) {
            return "";
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Returns empty when no context was given or the process is not listed.
        return "";
    }

    public static boolean checkHasPermissions(String permission) {
        Context context = context();
        // Returns false without a held context, so the permission-gated getters below then return
        // their empty values.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when an su binary is found on the usual paths. */
    public static boolean isRoot() {
        // Any one of these paths existing counts as root. The check only tests for existence and
        // runs nothing.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- user agent

    /** Keeps the webview's own user agent, for {@link #getUserAgent()}. */
    public static void setUserAgentWebview(String userAgent) {
        userAgentWebview = userAgent;
        cachedUserAgent = null;
    }

    /** The app's mark appended to user agents: app and version. */
    public static String getUASuffix() {
        // Built on each call from getAppVersion, so it changes after setCtripAppVersionName. The
        // version appears twice: once after each of the two fixed tags.
        String version = getAppVersion();
        return "_CtripAPP_Android_" + version + "_CtripWireless_" + version;
    }

    /** The system (webview) user agent with the app's mark appended. */
    public static String wrapSystemUA(String systemUA) {
        String ua = systemUA == null ? "" : systemUA;
        String suffix = getUASuffix();
        // Skips appending when the mark is already present, so wrapping an already wrapped agent
        // leaves it unchanged. A null input becomes the mark alone.
        return ua.contains(suffix) ? ua : ua + suffix;
    }

    /** The webview user agent with the app's mark, or the VM's http agent before a webview existed. */
    public static String getUserAgent() {
        if (!TextUtils.isEmpty(cachedUserAgent)) {
            return cachedUserAgent;
        }
        // The first call after a webview agent is known builds the wrapped form and caches it.
        if (!TextUtils.isEmpty(userAgentWebview)) {
            cachedUserAgent = wrapSystemUA(userAgentWebview);
            return cachedUserAgent;
        }
        // Before a webview agent is known, the VM's http.agent property is returned as-is, without
        // the app mark and without caching. Later calls switch to the wrapped agent once one is
        // set.
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    // ---------------------------------------------------------------- ids

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            // From Android 8, ANDROID_ID is scoped to the app signing key and user, and a factory
            // reset changes it.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** A stable id for this device: the Android ID, else a random id kept in preferences. */
    public static String getDeviceID() {
        String id = getAndroidID();
        // Uses the UUID only when the Android ID is empty. The two sources give different ids, so
        // the result changes if the Android ID becomes readable later.
        return TextUtils.isEmpty(id) ? getMobileUUID() : id;
    }

    /** A random UUID created once and kept in preferences. */
    public static String getMobileUUID() {
        Context context = context();
        if (context == null) {
            return "";
        }
        android.content.SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_MOBILE_UUID, "");
        // Created on the first call and written with apply(). apply() saves in the background
        // while the in-memory preferences return the value at once.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_MOBILE_UUID, uuid).apply();
        }
        return uuid;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getTelePhoneIMEI() {
        Context context = context();
        // Returns empty without READ_PHONE_STATE. On newer Android versions getDeviceId still
        // throws for ordinary apps, and the catch turns that into empty.
        if (context == null || !checkHasPermissions(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getTelePhoneIMSI() {
        Context context = context();
        if (context == null || !checkHasPermissions(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId gives the SIM's IMSI. A null result, as when no SIM is present,
            // becomes empty.
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** IMEI of each slot (imei1, imei2) and the MEID, as far as the permission allows. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static Map<String, String> getSimInfo() {
        Map<String, String> info = new HashMap<>();
        Context context = context();
        if (context == null || !checkHasPermissions(Manifest.permission.READ_PHONE_STATE)) {
            return info;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Always tries slot 0, and slot 1 only when the phone reports more than one slot.
                // Entries may hold null when a slot has no IMEI. A throw keeps the entries already
                // put.
                info.put("imei1", tm.getImei(0));
                if (tm.getPhoneCount() > 1) {
                    info.put("imei2", tm.getImei(1));
                }
                info.put("meid", tm.getMeid());
            }
        } catch (Exception ignored) {
        }
        return info;
    }

    @SuppressLint("MissingPermission")
    public static String getSerial() {
        try {
            // getSerial needs phone state permission and, on recent versions, privileged access. A
            // SecurityException maps to Build.UNKNOWN.
            return Build.getSerial();
        } catch (Exception e) {
            return Build.UNKNOWN;
        }
    }

    /** MAC address of wlan0 as aa:bb:..., or "" when not readable. */
    public static String getMacAddress() {
        try {
            // Looks for the wlan0 interface by name. If none exists, the loop ends and empty is
            // returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // A hidden or absent hardware address comes back null and gives empty.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x writes each byte as two lowercase hex digits. For a Byte the formatter
                    // uses the unsigned value, so -1 prints as ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getMac() {
        return getMacAddress();
    }

    // ---------------------------------------------------------------- memory, disk

    /** Total RAM in bytes. */
    public static long getTotalMemorySize() {
        ActivityManager.MemoryInfo info = memoryInfo();
        // Returns 0 without a context or activity manager. totalMem is the RAM the kernel reports,
        // which is somewhat below the marketed size.
        return info == null ? 0 : info.totalMem;
    }

    /** Available RAM in bytes. */
    public static long getAvailableMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? 0 : info.availMem;
    }

    /** Available RAM as text in MB. */
    public static String getAvailMemory(Context context) {
        // Integer division drops the remainder: 1,572,864,000 bytes / 1024 / 1024 gives "1500MB".
        return (getAvailableMemory() / 1024 / 1024) + "MB";
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        Context context = context();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills in the object passed to it, and a new one is made on each call.
        am.getMemoryInfo(info);
        return info;
    }

    /** Private dirty memory of this process in MB. */
    public static double getRunningMemory(Context context) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // getTotalPrivateDirty is in kB, so dividing by 1024 gives MB: 204800 kB becomes 200.0.
        return info.getTotalPrivateDirty() / 1024.0;
    }

    /** Used Java heap in bytes. */
    public static long getUsedJavaHeapMem() {
        Runtime rt = Runtime.getRuntime();
        // Heap in use is committed memory minus the free part of it; the headroom up to maxMemory
        // is not counted.
        return rt.totalMemory() - rt.freeMemory();
    }

    /** Used native heap in bytes. */
    public static long getUsedNativeHeapMem() {
        return Debug.getNativeHeapAllocatedSize();
    }

    /** Free bytes on the data partition. */
    public static long getDiskAvailableSize() {
        // Space usable by this app on the data partition. A StatFs error gives 0.
        return availableBytes(Environment.getDataDirectory());
    }

    public static long getDiskTotalSize() {
        return totalBytes(Environment.getDataDirectory());
    }

    /** Free bytes on the external storage. */
    public static long getSDAvailableSize() {
        // An unavailable or unmounted volume makes StatFs throw, which availableBytes turns into
        // 0.
        return availableBytes(Environment.getExternalStorageDirectory());
    }

    public static long getSDTotalSize() {
        return totalBytes(Environment.getExternalStorageDirectory());
    }

    private static long availableBytes(File dir) {
        try {
            // getAvailableBytes counts only blocks usable by the app, which can be fewer than the
            // free blocks because some are reserved.
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    private static long totalBytes(File dir) {
        try {
            return new StatFs(dir.getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Low end below 3 GB RAM or 4 cores, middle below 6 GB, else high end; worked out once. */
    public static DeviceTypeLevel getDeviceTypeLevel() {
        if (deviceTypeLevel == null) {
            // Rounds down to whole gigabytes, so 3.7 GB counts as 3 and 5.9 GB as 5. Without a
            // held context totalMem is 0, so that first call fixes LOW_END for the rest of the
            // process.
            long totalGb = getTotalMemorySize() / 1024 / 1024 / 1024;
            int cores = getProcessCount();
            // The core check applies regardless of memory: 8 GB with 2 cores is still LOW_END.
            if (totalGb < 3 || cores < 4) {
                deviceTypeLevel = DeviceTypeLevel.LOW_END;
            } else if (totalGb < 6) {
                deviceTypeLevel = DeviceTypeLevel.MIDDLE_END;
            } else {
                deviceTypeLevel = DeviceTypeLevel.HIGH_END;
            }
        }
        return deviceTypeLevel;
    }

    // ---------------------------------------------------------------- hardware

    public static boolean hasNFC() {
        Context context = context();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    public static boolean hasGyroscope() {
        Context context = context();
        if (context == null) {
            return false;
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Asks only for the default gyroscope; a null result means the device has none.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    /** Names of all sensors, comma separated. */
    public static String getSensorList() {
        Context context = context();
        if (context == null) {
            return "";
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Joins the names with commas in the order the sensor manager lists them.
        for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(sensor.getName());
        }
        return sb.toString();
    }

    /** Battery capacity in mAh from the power profile, or 0 when unknown. */
    public static double getBatteryCapacity() {
        Context context = context();
        if (context == null) {
            return 0;
        }
        try {
            // PowerProfile is a hidden framework class reached by reflection. Its constructor
            // takes a Context, and getBatteryCapacity returns a double in mAh. Any lookup or
            // access failure, including hidden API blocking, gives 0.
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(context);
            return (Double) profileClass.getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Battery level in percent, or -1 when unknown. */
    public static int getCurrentBatteryValue() {
        Context context = context();
        if (context == null) {
            return -1;
        }
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
        // broadcast without subscribing, so there is nothing to unregister.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return -1;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Converts to percent: level 45 on scale 50 gives 90. A missing extra or a zero scale
        // gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** Counts of front, back and other cameras, or null when the camera service can't be read. */
    public static CameraDeviceInfo getCameraDeviceInfo() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cm == null) {
                return null;
            }
            CameraDeviceInfo info = new CameraDeviceInfo();
            for (String id : cm.getCameraIdList()) {
                // LENS_FACING may be absent from the characteristics; such cameras are counted as
                // extra.
                Integer facing = cm.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                info.totalCount++;
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    info.frontCount++;
                } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    info.backCount++;
                } else {
                    info.extraCount++;
                }
            }
            return info;
        } catch (Exception e) {
            // Any service error, such as a CameraAccessException, discards the partial counts and
            // returns null.
            return null;
        }
    }

    // ---------------------------------------------------------------- wifi

    /** ssid and bssid of the connected wifi; empty when none or not allowed. */
    @SuppressLint("MissingPermission")
    public static Map<String, String> getConnectedWifiSSID() {
        Map<String, String> map = new HashMap<>();
        Context context = context();
        if (context == null) {
            return map;
        }
        try {
            // The wifi service is taken from the application context so the manager is not tied to
            // an activity.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // A network id of -1 means no connected network, which leaves the map empty. getSSID
            // returns the name in double quotes, or a placeholder when location access is missing.
            if (info != null && info.getNetworkId() != -1) {
                map.put("ssid", info.getSSID());
                map.put("bssid", info.getBSSID());
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    /** Networks of the last wifi scan. */
    @SuppressLint("MissingPermission")
    public static List<WifiExtInfo> getWifiListInfo() {
        List<WifiExtInfo> list = new ArrayList<>();
        Context context = context();
        if (context == null) {
            return list;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return list;
        }
        // Returns the last cached scan without starting a new one. The list can be empty without
        // location permission.
        List<ScanResult> results = wm.getScanResults();
        if (results == null) {
            return list;
        }
        for (ScanResult result : results) {
            WifiExtInfo info = new WifiExtInfo();
            info.SSID = result.SSID;
            info.BSSID = result.BSSID;
            info.SignalLevel = result.level;
            list.add(info);
        }
        return list;
    }

    /** Writes the main device facts to the log. */
    public static void logUserDeviceInfo() {
        // Reads every value at log time. Calling getDeviceTypeLevel here fixes the cached level if
        // it was not set yet.
        LogUtil.d("DeviceInfo", "brand=" + getDeviceBrand() + ", model=" + getDeviceModel() + ", os=" + getRomVersion()
                + ", sdk=" + getSDKVersionInt() + ", app=" + getAppVersion() + ", level=" + getDeviceTypeLevel()
                + ", totalMem=" + getTotalMemorySize() + ", availMem=" + getAvailableMemory()
                + ", diskFree=" + getDiskAvailableSize() + ", screen=" + getScreenWidth() + "x" + getScreenHeight());
    }
}
