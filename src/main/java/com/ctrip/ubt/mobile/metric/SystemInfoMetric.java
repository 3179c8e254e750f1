/*
 * Collects device, OS, app, network and telephony attributes as strings and string maps for
 * analytics reporting. Most values are computed on first use and kept in static volatile fields;
 * getSystemInfo gathers the others into one map under the short key constants. Wi-Fi,
 * network-interface and subscription calls go through SystemInfoMetricHook, and a denied call
 * gives null or empty data that the methods here turn into defaults. Caching is unsynchronized, so
 * concurrent first calls may each compute a value, and the last write wins.
 */
package com.ctrip.ubt.mobile.metric;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.Constant;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.PxDipUtil;
import com.ctrip.ubt.mobile.util.RomUtils;
import com.ctrip.ubt.mobile.util.StringUtil;
import com.ctrip.ubt.mobile.util.SystemUtil;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * <ul>
 * Some sdk-info into this or abstract seperate class:
 * <li>Android OS API level
 * <li>SDK version
 * <li>Package name
 * <li>application version
 * </ul>
 *
 */

public class SystemInfoMetric {
    public static final String SYSTEM_VERSION = "osver";
    public static final String SDK_VERSION = "sdkver";
    public static final String MAC = "mac";
    public static final String IMEI = "imei";
    public static final String ACCESS = "access";
    public static final String APP_PACKAGE_NAME = "pkg";
    public static final String APP_VERSION_NAME = "appver";
    public static final String MODEL = "model";
    public static final String MANUFACTURER = "mfr";
    public static final String CARRIER = "carrier";
    public static final String PROXY = "proxy";
    public static final String LANG = "lang";
    public static final String SCREEN_SIZE = "screen";
    public static final String SCREEN_SIZE_REL = "screen_rel";
    public static final String USB = "usb";
    public static final String TIME_ZONE = "timezone";

    /**
     * Comma-joined SIM display names. Empty means not yet gathered, so a lookup that finds nothing
     * is tried again on the next call.
     */
    private static volatile String allSimCarrier = "";
    /**
     * Lazily built caches. systemInfo is rebuilt while it is null or empty; the other maps are
     * rebuilt only while null.
     */
    private static volatile Map<String, String> systemInfo;
    private static volatile Map<String, String> appInfo;
    private static volatile Map<String, String> builderInfo;
    private static volatile Map<String, String> deviceInfo;
    /**
     * Cache for getMacAddressAboveSDK23. Once it has been set it is never blank, because a failed
     * lookup stores the preset instead.
     */
    private static volatile String mac = "";
    /**
     * Empty means not fetched yet; only the main process fills it.
     */
    private static volatile String rawCarrier = "";
    private static volatile String imeiValue = "0";
    private static volatile String imsiValue = "0";

    private static volatile DisplayMetrics displayMetrics;
    /**
     * -1 means not read yet. getDeviceInfo fills these, or getScreenWidth and getScreenHeight fill
     * them lazily.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    /**
     * Stays null until isEmulator first assigns it.
     */
    private static volatile Boolean isEmulatorDevice;
    private static volatile int rootState = 2; //0: is not root; 1: is root; 2: not checked yet

    public static final String LOG_TAG = "UBTMobileAgent-SystemInfoMetric";

    // 预设的mac地址字符串
    private static final String preDefaultMac = "02:00:00:00:00:11";

    private SystemInfoMetric() {}

    /**
     * system user agent.
     * 
     * @return
     */
    public static String createReqUserAgentString(Context context) {
        Map<String, String> appInfo = getAppInfo(context);
        String packageName = "";
        String appVersionName = "";
        // getAppInfo returns null when the package lookup fails. The resulting
        // NullPointerException is caught here, and both parts stay empty.
        try {
            packageName = appInfo.get(APP_PACKAGE_NAME);
            appVersionName = appInfo.get(APP_VERSION_NAME);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // With a package name and version this gives e.g. "com.example.app/1.2 Android SDK/" plus
        // the SDK version. With both parts empty it begins with "/ Android SDK/".
        return StringUtil
                .formatToUSString("%s/%s Android SDK/%s", packageName, appVersionName, "3.7.6.0");
    }

    /**
     * 获取所有Carrier.
     *
     * @param context Context
     * @return String
     */
    @SuppressLint("MissingPermission")
    public static String getAllCarriers(Context context)
    {
        // Subscriptions are queried only from the main process, only while the cache is empty and
        // only with READ_PHONE_STATE granted. Every other path returns the cached value as it
        // stands.
        try {
            if (UBTMobileAgent.getInstance().isRunInMainProcess()) {
                if ("".equals(allSimCarrier)) {
                    if (SystemUtil.checkHasPermissions(Manifest.permission.READ_PHONE_STATE)) {

                        //不允许获取，不再走获取多卡逻辑
                        if (!DispatcherContext.getInstance().openAllCarriers()) {
                            // When the dispatcher turns off multi-SIM lookup, the cache stays
                            // empty and this check runs again on the next call.
                            return allSimCarrier;
                        }

                        SubscriptionManager sManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                        // The hook returns null when the privacy check does not allow the call;
                        // then nothing is appended.
                        List<SubscriptionInfo> list = SystemInfoMetricHook.hookGetActiveSubscriptionInfoList(sManager);
                        if (list != null) {
                            for (SubscriptionInfo sub : list) {
                                if (sub != null) {
                                    // For SIMs named A and B the result is "A,B"; the first name
                                    // gets no leading comma.
                                    if (TextUtils.isEmpty(allSimCarrier)) {
                                        // Concatenating with "" converts the CharSequence display
                                        // name to a String.
                                        allSimCarrier = "" + sub.getDisplayName();
                                    } else {
                                        allSimCarrier = allSimCarrier + "," + sub.getDisplayName();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            LogCatUtil.e(LOG_TAG, "getAllCarriers exception." + t.getMessage(), t);
        }

        return allSimCarrier;
    }

    /**
     * get android OS API level.
     * 
     * @return
     */
    public static int getAndroidAPILevel()
    {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return version;
    }

    public static Map<String, String> getAppInfo(Context context)
    {
        // Returns null, not an empty map, when getPackageInfo yields null or throws. Callers must
        // handle null, and the lookup is retried on the next call.
        if (appInfo == null) {
            Map<String, String> temp = new HashMap();
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pInfo == null) {
                    return appInfo;
                }

                String versionName = pInfo.versionName;
                if (versionName == null) {
                    // A missing versionName is reported as the literal text "null".
                    versionName = "null";
                }

                temp.put(APP_PACKAGE_NAME, pInfo.packageName);
                temp.put(APP_VERSION_NAME, versionName);
                appInfo = temp;
            } catch (Throwable t) {
                LogCatUtil.e(LOG_TAG, "getAppInfo exception." + t.getMessage(), t);
            }
        }
        return appInfo;
    }

    /**
     * get BuilderInfo.
     * 
     * @return
     */
    public static Map<String, String> getBuilderInfo(Context context)
    {
        // Values come only from Build and a constant, so they are built once and reused.
        if (builderInfo == null) {
            Map<String, String> tmp = new HashMap();
            tmp.put(SYSTEM_VERSION, Build.VERSION.RELEASE);
            tmp.put(SDK_VERSION, "3.7.6.0");
            tmp.put(MODEL, Build.MODEL);
            tmp.put(MANUFACTURER, Build.MANUFACTURER);

            builderInfo = tmp;
        }

        return builderInfo;
    }

    /**
     * device info.
     * 
     * @return
     */
    public static Map<String, String> getDeviceInfo(Context context)
    {

        // The screen entry uses getMetrics, which reports the app-usable area. screen_rel uses
        // getRealDisplay, the full physical size, so the two can differ.
        if (deviceInfo == null) {
            Map<String, String> tmp = new HashMap<>();

            DisplayMetrics displayMetrics = getDisplayMetrics(context);
            // Formatted as width*height, e.g. 1080*1920.
            String screenSize = new String(Integer.toString(displayMetrics.widthPixels) + "*"
                    + Integer.toString(displayMetrics.heightPixels));

            tmp.put(SCREEN_SIZE, screenSize);
            tmp.put(SCREEN_SIZE_REL, getRealDisplay(context));
            // The MAC here is always the preset returned by getMacAddress.
            tmp.put(MAC, getMacAddress(context));

            // Also seeds the width and height caches, so getScreenWidth and getScreenHeight need
            // no second lookup.
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;

            deviceInfo = tmp;
        }

        return deviceInfo;
    }

    /**
     * get display metric.
     * 
     * @return
     */
    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        // Metrics are read once and cached, so later rotation or size changes are not reflected in
        // the returned object.
        if (displayMetrics == null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            displayMetrics = dm;
        }

        return displayMetrics;
    }

    /**
     * 获取mac地址.
     *
     * @param intf : 网络接口
     * @return String mac地址
     */
    private static String getHardwareMacAddress(NetworkInterface intf)
    {
        String mac = "";
        try {
            // A null or empty address, as when the hook refuses the call, gives an empty string.
            byte[] hwaddr = SystemInfoMetricHook.hookGetHardwareAddress(intf);
            if (hwaddr == null || hwaddr.length == 0) {
                return "";
            }
            StringBuilder buf = new StringBuilder();
            // Each byte becomes two uppercase hex digits and a colon; negative bytes format
            // unsigned. For example, bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon is
            // then removed.
            for (byte aHwaddr : hwaddr) {
                buf.append(StringUtil.formatToUSString("%02X:", aHwaddr));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            mac = buf.toString();
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, "getHardwareMacAddress exception:" + mac, e);
        }
        return mac;
    }

    /**
     * Locale.toString form, e.g. en_US.
     */
    private static String getLang(Context context)
    {
        return Locale.getDefault().toString();
    }

    /**
     * get Mac address.
     * 
     * @return
     */
    public static String getMacAddress(Context context)
    {
        // Returns the preset constant no matter which context is passed.
        return preDefaultMac;
    }

    /**
     * Returns the preset when MAC collection is disabled or fine-location permission is missing.
     * Otherwise it scans the interfaces once and caches the result.
     */
    public static String getMacAddressAboveSDK23()
    {
        String mac = "" ;
        if (UBTInitiator.getInstance().isDisableGetMac()){
            return preDefaultMac;
        }
        if (!SystemUtil.checkHasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return preDefaultMac;
        }
        if (StringUtil.emptyOrNull(SystemInfoMetric.mac)) {
            try {
                Enumeration<NetworkInterface> localNetworkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
                while (localNetworkInterfaceEnumeration.hasMoreElements()) {
                    NetworkInterface localNetworkInterface = localNetworkInterfaceEnumeration.nextElement();
                    String interfaceName = localNetworkInterface.getName();
                    // The first interface, in enumeration order, whose name starts with wlan0 or
                    // eth0 is used; the names are matched by prefix.
                    if (interfaceName.startsWith("wlan0")) { //无线
                        mac = getHardwareMacAddress(localNetworkInterface);
                        break;
                    } else if (interfaceName.startsWith("eth0")) { //有线
                        mac = getHardwareMacAddress(localNetworkInterface);
                        break;
                    }
                }
            } catch (Exception e) {
                LogCatUtil.e("getMacAddressAboveSDK23", "getMacAddressAboveSDK23 Exception");
            }
            // An empty result is replaced by the preset, so the cache becomes non-empty and the
            // scan is not repeated.
            if (!TextUtils.isEmpty(mac)) { //mac 为空的处理
                SystemInfoMetric.mac = mac;
            } else {
                SystemInfoMetric.mac = preDefaultMac;
            }
        }
        return SystemInfoMetric.mac;
    }

    /**
     * network type send to server.
     * 
     * @param context
     * @return
     */
    public static String getNetType(Context context)
    {
        // Any code not listed maps to unknown. The final toUpperCase makes that UNKNOWN and turns
        // none into NONE.
        int curType = NetworkUtil.getNetworkType(context);
        String curTypeString = "unknown";

        if (curType == Constant.NET_TYPE_WIFI) {
            curTypeString = "WIFI";
        } else if (curType == Constant.NET_TYPE_3G) {
            curTypeString = "3G";
        } else if (curType == Constant.NET_TYPE_2G) {
            curTypeString = "2G";
        } else if (curType == Constant.NET_TYPE_4G) {
            curTypeString = "4G";
        } else if (curType == Constant.NET_TYPE_5G) {
            curTypeString = "5G";
        } else if (curType == Constant.NET_TYPE_NONE) {
            curTypeString = "none";
        }

        return curTypeString.toUpperCase();
    }

    public static String getProcessName() {
        return SystemUtil.getCurrentProcessName();
    }

    /**
     * get proxy status.
     * @param context
     * @return
     */
    public static String getProxy(Context context)
    {
        // The HTTP proxy is checked before VPN, so when both are present the result is HTTP. A
        // null context skips both checks and gives NONE.
        if (context != null) {
            if (isWifiProxy(context)) {
                return "HTTP";
            }

            if (isVpnUsed()) {
                return "VPN";
            }
        }

        return "NONE";
    }

    private static String getRawCarrier(Context context) {
        boolean isMainProcess = UBTMobileAgent.getInstance().isRunInMainProcess();
        // Fetched only from the main process and only while still empty. Other processes get the
        // cache as it stands, normally empty.
        if (isMainProcess && "".equals(rawCarrier)) {
            try {
                TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager != null) {
                    rawCarrier = getUnNullString(telManager.getSimOperatorName());
                }
            } catch (Throwable t) {
                LogCatUtil.e(LOG_TAG, "getRawCarrier exception." + t.getMessage(), t);
            }


            // 主进程支持获取所有运营商信息
            String allCarriers = getAllCarriers(context);
            if (!TextUtils.isEmpty(allCarriers)) {
                rawCarrier = allCarriers;
            }
        }

        return rawCarrier;
    }

    /**
     * Full physical size from getRealSize. A null context or any failure gives "0*0".
     */
    public static String getRealDisplay(Context context) {
        String display = "0*0";

        if (context != null) {
            try {
                Point point = new Point();
                WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getRealSize(point);
                display = StringUtil.formatToUSString("%d*%d", point.x, point.y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return display;
    }

    /**
     * Builds a fresh, uncached map on each call. Any exception is swallowed, so the map holds only
     * the entries put before the failure, possibly none.
     */
    public static Map<String, String> getRoamingInfo(Context context) {
        Map<String, String> roamingInfo = new HashMap<>(8);

        try {
            TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                String Mcc = telManager.getNetworkCountryIso();
                String SimOp = telManager.getSimOperator();
                String SimOpName = telManager.getSimOperatorName();
                String NetOp = telManager.getNetworkOperator();
                String NetOpName = telManager.getNetworkOperatorName();

                roamingInfo.put("MobileCountryCode", getUnNullString(Mcc));
                roamingInfo.put("SimOperator", getUnNullString(SimOp));
                roamingInfo.put("SimOperatorName", getUnNullString(SimOpName));
                roamingInfo.put("NetworkOperator", getUnNullString(NetOp));
                roamingInfo.put("NetworkOperatorName", getUnNullString(NetOpName));
                roamingInfo.put("IsRoaming", String.valueOf(telManager.isNetworkRoaming()));
                roamingInfo.put("MobileNetworkCode", getUnNullString(telManager.getSimCountryIso()));
            }
        } catch (Exception e) {
        }

        return  roamingInfo;
    }

    /**
     * Reads the metrics through the dispatcher's stored context when no earlier call has cached a
     * height. After that the value is fixed for the life of the process.
     */
    public static int getScreenHeight() {
        if (screenHeight < 0) {
            DisplayMetrics displayMetrics = getDisplayMetrics(DispatcherContext.getInstance().getContext());
            if (displayMetrics != null) {
                screenHeight = displayMetrics.heightPixels;
            }
        }

        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth < 0) {
            DisplayMetrics displayMetrics = getDisplayMetrics(DispatcherContext.getInstance().getContext());
            if (displayMetrics != null) {
                screenWidth = displayMetrics.widthPixels;
            }
        }

        return screenWidth;
    }

    /**
     * The finally block publishes tmp even after an exception, so a failure partway through caches
     * a partial, non-empty map. That map is not rebuilt on later calls.
     */
    public static Map<String, String> getSystemInfo(Context context) {
        if (null == systemInfo || systemInfo.isEmpty()) {
            Map<String, String> tmp = new HashMap<>();

            try {
                tmp.put("os", "Android");
                tmp.put(TIME_ZONE, TimeZone.getDefault().getID()); // 读取时区
                // putAll throws on a null appInfo, which stops the build here. The cached map then
                // holds only os and timezone.
                tmp.putAll(getAppInfo(context));
                tmp.putAll(getBuilderInfo(context));
                tmp.putAll(getDeviceInfo(context));
                tmp.put(ACCESS, getNetType(context));
                tmp.put(CARRIER, getRawCarrier(context));
                // Proxy is always reported as empty here; getProxy is not called.
                tmp.put(PROXY, "");
                tmp.put(LANG,  getLang(context));
                tmp.put(IMEI, getTelePhoneIMEI(context));
                tmp.put("root", String.valueOf(isRoot()));
                tmp.put("emu", String.valueOf(isEmulator(context)));
                tmp.put("pname", getProcessName());
                tmp.put(USB, "0");
                tmp.put("androidrom", RomUtils.getRomTypeString(context));
                tmp.put("androidromver", android.os.Build.VERSION.INCREMENTAL);
                tmp.put("scale",  String.valueOf(PxDipUtil.getDesity(context)));
            } catch (Throwable t) {
                LogCatUtil.e(LOG_TAG, "getSystemInfo exception." + t.getMessage(), t);
            } finally {
                systemInfo = tmp;
            }
        }

        return systemInfo;
    }

    /**
     * get telephone IMEI.
     * 
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getTelePhoneIMEI(Context context)
    {
        // Clears both stored identifiers and always returns an empty string. The context is not
        // read.
        imeiValue = "";
        imsiValue = "";
        return imeiValue;
    }

    /**
     * get telephone IMSI
     *
     * @return
     */

    @SuppressLint("MissingPermission")
    public static String getTelePhoneIMSI(Context context) {
        // Always returns an empty string and clears the stored IMSI.
        imsiValue = "";
        return imsiValue;
    }

    /**
     * Maps null and empty strings to ""; other strings pass through unchanged.
     */
    private static String getUnNullString(String source) {
        return (StringUtil.emptyOrNull(source) ? "" : source);
    }

    /**
     * Returns "" when there is no dispatcher context or any step throws. If the first hook yields
     * a null WifiInfo, the second either returns "" or throws on the null, and the catch also
     * leaves "".
     */
    public static String getWifiSSID() {
        String ssid = "";
        try {
            Context context = DispatcherContext.getInstance().getContext();
            if (null != context) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = SystemInfoMetricHook.hookGetConnectionInfo(wifiManager);
                ssid = SystemInfoMetricHook.hookGetSSID(wifiInfo);
            }
        } catch(Throwable t) {
        }

        return ssid;
    }

    /**
     * 是否为远程进程.
     * @param context Context
     * @param processName 进程名称
     * @return true/false
     */
    public static boolean isCtripRomteProcess(Context context, String processName){
        // True only when processName equals the package name plus one of five fixed suffixes, e.g.
        // com.example.app:remote. A null or empty name, or any other suffix, gives false.
        boolean result = false ;
        try {
            if ((!TextUtils.isEmpty(processName))) {
                String pkgName =  context.getPackageName();
                if (processName.equals(pkgName + ":remote") ||
                        processName.equals(pkgName + ":pushsdk.v1") ||
                        processName.equals(pkgName + ":pushservice") ||
                        processName.equals(pkgName + ":publicproduct") ||
                        processName.equals(pkgName + ":cdexopt")
                 ) {
                    result = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isEmulator(Context context) {
        if (null == isEmulatorDevice) {
        try {
            // Any single marker, e.g. MODEL equal to sdk or HARDWARE equal to goldfish, flags the
            // device.
            isEmulatorDevice = Build.MODEL.equals("sdk")|| Build.MODEL.equals("google_sdk")||
                    Build.BRAND.equals("generic")|| Build.BRAND.equals("generic_x86")||
                    Build.MANUFACTURER.contains("Genymotion")||
                    Build.PRODUCT.contains("vbox")|| "sdk".equals(Build.PRODUCT)||
                    "sdk_x86".equals(Build.PRODUCT)||
                    Build.FINGERPRINT.contains("generic")||
                    "goldfish".equals(Build.HARDWARE);

            //IMEI为空或全0则为模拟器
            if (!isEmulatorDevice){
                String telPhoneIMEI = getTelePhoneIMEI(context);
                if(telPhoneIMEI == null || telPhoneIMEI.equals("000000000000000")){
                    isEmulatorDevice = true;
                }
            }
        }
        catch (Exception e) {
        }
        }
        return isEmulatorDevice;
    }

    /**
     * whether is root system.
     * 
     * @return
     */
    public static boolean isRoot() {
            // Only the unchecked state probes the filesystem; afterwards the stored state answers
            // directly.
            if (rootState != 0 && rootState != 1) {
            String suPath="";
            try {
                String[] pathArray={"/system/bin/","/system/xbin/","/system/sbin/","/sbin/","/vendor/bin/"};
                // Looks for an su file in each of the five directories. The first hit stores 1 and
                // returns at once; no hit, or an exception, stores 0.
                for(int i=0;i<5;i++) {
                    suPath=pathArray[i]+"su";
                    if(new File(suPath).exists()) {
                        rootState = 1;
                        return true;
                    }
            }
        }catch (Exception e) {
        }
            rootState = 0;
        }
        return rootState == 0 ? false :true;
    }

    /**
     * Skips interfaces that are down or have no addresses. An up interface named tun0 or ppp0
     * counts as a VPN, and any error gives false.
     */
    private static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the JVM proxy system properties. The result is true only when the host is non-empty
     * and the port parses to something other than -1. For example, a set host with port 8080 gives
     * true, while a non-numeric port throws and leaves -1, giving false.
     */
    private static boolean isWifiProxy(Context context) {
        String proxyAddress = "";
        int proxyPort = -1;
        try {
            proxyAddress =
                    System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(TextUtils.isEmpty(portStr) ? "-1" : portStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }
}
