/*
 * Gathers device, network, app and location values for ad requests and keeps them in static
 * fields, so every value is shared across the process. Identifier getters use values from
 * ADContextHolder.config when custom phone state is on, and otherwise read the system. Most of
 * them store an AdFileUtil.encrypt form beside the plain value. getRSADid, getRSAMac, getRSAOaid,
 * getRSAndroidId and the brand, model and make variants first call their plain getter, so the
 * encrypted field is current when returned. The MD5 getters, getIpv6Str and the package accessors
 * only read fields, so they give null or empty until the filling call has run. Location and user
 * agent are also persisted through AdCacheDataUtils so later runs can read them back.
 */
package ctrip.android.adlib.nativead.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import ctrip.android.adlib.nativead.model.AdExtensionModel;
import ctrip.android.adlib.nativead.model.AdGeoModel;
import ctrip.android.adlib.nativead.model.AdUserInfoModel;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.AdStringUtil;
import ctrip.android.adlib.util.NetWorkUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 获取配置信息
 */
public class AdAppConfigUtil {
    public static int orientation = 0;

    /**
     * Filled only by getIpAddress. Once either is non-empty, getIpv4Str stops rescanning for the
     * rest of the process.
     */
    private static String ipv4Str = "", ipv6Str = "";
    public static String userAgent;
    private static String buildTime;
    private static String did;
    private static String macAddress;
    private static String androidID = "";
    private static String oaid;
    private static String sourceId;

    /**
     * Encrypted twins of the plain fields. Each is written by the same method that sets its plain
     * value, and stays null until that method has succeeded.
     */
    private static String rsaAndroidId;
    private static String rsaDid;
    private static String rsaMac;
    private static String rsaIpv4;
    private static String rsaIpv6;
    private static String rsaModel;
    private static String rsaBrand;
    private static String rsaMake;
    private static String rsaOaid;

    private static String startTime;
    private static String model = "";
    private static String brand = "";
    private static String make = "";
    private static String carrier;
    private static String networkType;
    private static String packageName;
    private static String appName = "";
    private static String versionName;
    private static String timeZone;
    /**
     * Set by isTablet, which getPackageInfo calls; isIsPad reads it without recomputing.
     */
    private static boolean isPad;
    /**
     * Marks that getAndroidId has run once, whether or not it produced a value, so the lookup is
     * never retried.
     */
    private static boolean isGetAndroidId;

    /**
     * In-memory copy of the location; getAdGeo decides whether it comes from config or from the
     * GEO_CACHE entry.
     */
    private static AdGeoModel geoModel;
    /**
     * AdCacheDataUtils keys under which the user agent and the location JSON are persisted.
     */
    private static String UA_LOCAL = "ad_local_ua";
    private static String GEO_CACHE = "adGeo_cache";


    /**
     * 获得RSA加密后的设备Did
     *
     * @return, String.
     */
    public static String getRSADid() {
        // Called only for its side effect of filling rsaDid; if did is already cached this does
        // nothing and the earlier rsaDid is returned.
        getDid();
        return rsaDid;
    }

    /**
     * 获得RSA加密后的设备Mac地址
     *
     * @return, String.
     */
    public static String getRSAMac() {
        getMac();
        return rsaMac;
    }

    /**
     * 获得RSA加密后的设备Oaid
     *
     * @return String.
     */
    public static String getRSAOaid() {
        getOaid();
        return rsaOaid;
    }

    /**
     * 获得RSA加密后的设备SSID名称
     *
     * @return, String.
     */
    public static String getRSASSID() {
        // Returns whatever NetWorkUtil last stored; nothing here triggers a new Wi-Fi read.
        return NetWorkUtil.rsaWifiSSid;
    }

    /**
     * 获得RSA加密后的设备WiFiMac地址
     *
     * @return, String.
     */
    public static String getRSAWifiMac() {
        //优先使用外部传入的设备信息
        if (ADContextHolder.isCustomPhoneState && ADContextHolder.config.getUserPhoneStateModel() != null) {
            // A supplied Wi-Fi MAC overwrites NetWorkUtil's shared fields, so getWifiMac also
            // returns it afterwards. An empty supplied value keeps whatever NetWorkUtil already
            // held.
            if (AdStringUtil.isNotEmpty(ADContextHolder.config.getUserPhoneStateModel().wifiMac)) {
                NetWorkUtil.wifiMacAddress = ADContextHolder.config.getUserPhoneStateModel().wifiMac;
                NetWorkUtil.rsaWifiMacAddress = AdFileUtil.encrypt(NetWorkUtil.wifiMacAddress);
            }
            return NetWorkUtil.rsaWifiMacAddress;
        }
        return NetWorkUtil.rsaWifiMacAddress;
    }

    public static String getWifiMac() {
        return NetWorkUtil.wifiMacAddress;
    }

    /**
     * 获得RSA加密后的设备AndroidId
     *
     * @return, String.
     */
    public static String getRSAndroidId() {
        getAndroidId();
        return rsaAndroidId;
    }

    /**
     * 获得RSA加密后的设备品牌
     *
     * @return, String.
     */
    public static String getRSAPhoneBrand() {
        getPhoneBrand();
        return rsaBrand;
    }

    /**
     * 获得RSA加密后的设备Model
     *
     * @return, String.
     */
    public static String getRSAPhoneMode() {
        getPhoneMode();
        return rsaModel;
    }

    /**
     * 获得RSA加密后的设备生产厂商
     *
     * @return, String.
     */
    public static String getRSAPhoneMake() {
        getPhoneMake();
        return rsaMake;
    }

    /**
     * 获得RSA加密后的设备Ipv4地址
     *
     * @return, String.
     */
    public static String getRsaIpv4Str() {
        //优先使用外部传入的设备信息
        if (ADContextHolder.isCustomPhoneState && ADContextHolder.config.getUserPhoneStateModel() != null) {
            // In custom mode the supplied ip is encrypted only while no scanned ipv4Str exists.
            // Otherwise the existing rsaIpv4 is returned unchanged.
            if (AdStringUtil.emptyOrNull(ipv4Str)
                    && AdStringUtil.isNotEmpty(ADContextHolder.config.getUserPhoneStateModel().ip)) {
                rsaIpv4 = AdFileUtil.encrypt(ADContextHolder.config.getUserPhoneStateModel().ip);
            }
            return rsaIpv4;
        }
        getIpv4Str();
        return rsaIpv4;
    }

    /**
     * 获得RSA加密后的设备Ipv6地址
     *
     * @return, String.
     */
    public static String getRsaIpv6Str() {
        //优先使用外部传入的设备信息
        if (ADContextHolder.isCustomPhoneState && ADContextHolder.config.getUserPhoneStateModel() != null) {
            // Encrypts the supplied ipv6 once; after rsaIpv6 is non-empty later changes to the
            // supplied value are not picked up.
            if (AdStringUtil.emptyOrNull(rsaIpv6)
                    && AdStringUtil.isNotEmpty(ADContextHolder.config.getUserPhoneStateModel().ipv6)) {
                rsaIpv6 = AdFileUtil.encrypt(ADContextHolder.config.getUserPhoneStateModel().ipv6);
            }
            return rsaIpv6;
        }
        // Outside custom mode nothing is computed here; rsaIpv6 is whatever getIpv4Str last
        // encrypted, and null if the scan has not run yet.
        return rsaIpv6;
    }

    public static String getPhoneHardware() {
        return Build.HARDWARE;
    }

    /**
     * 获得设备品牌
     *
     * @return, String.
     */
    public static String getPhoneBrand() {
        // Brand, model and make are re-read on every call with no caching, and the encrypted twin
        // is refreshed each time; a null Build value becomes "".
        brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        }
        rsaBrand = AdFileUtil.encrypt(brand);
        return brand;
    }

    /**
     * 获得设备型号; also refreshes its RSA form read by getRSAPhoneMode.
     */
    public static String getPhoneMode() {
        model = Build.MODEL;
        if (model == null) {
            model = "";
        }
        rsaModel = AdFileUtil.encrypt(model);
        return model;
    }

    /**
     * 无线热点ssid, as last read by NetWorkUtil; empty when not on Wi-Fi.
     */
    public static String getSSID() {
        return NetWorkUtil.wifiSSid == null ? "" : NetWorkUtil.wifiSSid;
    }

    public static String getAppId() {
        if (ADContextHolder.config != null && AdStringUtil.isNotEmpty(ADContextHolder.config.getAppId())) {
            return ADContextHolder.config.getAppId();
        }
        return "";
    }

    /**
     * Same pattern as getPhoneBrand, using Build.MANUFACTURER.
     */
    public static String getPhoneMake() {
        make = Build.MANUFACTURER;
        if (make == null) {
            make = "";
        }
        rsaMake = AdFileUtil.encrypt(make);
        return make;
    }

    /**
     * 获得系统版本号
     *
     * @return, String.
     */
    public static String getOSVersion() {
        // The API level number rather than the release name, for example "30" on Android 11.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获得Android Id
     *
     * @return, String.
     */
    public static String getAndroidId() {
        // The first call fixes the result for the process: in custom mode with an empty supplied
        // androidId, androidID stays "" and rsaAndroidId stays null permanently.
        if (!isGetAndroidId) {
            //优先使用外部传入的设备信息
            if (ADContextHolder.isCustomPhoneState && ADContextHolder.config.getUserPhoneStateModel() != null) {
                if (AdStringUtil.isNotEmpty(ADContextHolder.config.getUserPhoneStateModel().androidId)) {
                    androidID = ADContextHolder.config.getUserPhoneStateModel().androidId;
                    rsaAndroidId = AdFileUtil.encrypt(androidID);
                }
            } else {
                try {
                    // The read goes through the privacy hook, which may pass the call through,
                    // serve a cached value, or return "" when access is not allowed.
                    androidID = AdAppConfigUtilHooks.hookSecureGetString(ADContextHolder.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (androidID == null) {
                        androidID = "";
                    }
                    rsaAndroidId = AdFileUtil.encrypt(androidID);
                    AdLogUtil.d("NetWorkUtil", "androidId");
                } catch (Exception e) {
                    // On failure rsaAndroidId is not updated, so getRSAndroidId returns null or an
                    // earlier value.
                    androidID = "";
                }
            }
            isGetAndroidId = true;
        }
        return androidID;
    }

    /**
     * 获得经过MD5加密的Android ID
     *
     * @return, String.
     */
    public static String getAndroidIDMd5() {
        // Uses the cached field only, so it returns null until getAndroidId has produced a
        // non-empty id.
        if (AdStringUtil.emptyOrNull(androidID)) {
            return null;
        }
        return AdStringUtil.md5(androidID);
    }

    /**
     * 保存地址对象
     *
     * @param model 存储对象
     */
    private static void saveGeoModel(AdGeoModel model) {
        // Field names here must match the keys getGeoModel reads back. Any put failure, such as a
        // non-finite coordinate that JSONObject rejects, is swallowed and nothing is cached.
        if (model == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("latitude", model.latitude);
            object.put("longitude", model.longitude);
            object.put("type", model.type);
            object.put("coordinateType", model.coordinateType);
            object.put("country", model.country);
            object.put("city", model.city);
            object.put("region", model.region);
            object.put("countryId", model.countryId);
            object.put("cityId", model.cityId);
            object.put("regionId", model.regionId);
            AdCacheDataUtils.cacheAdData(GEO_CACHE, object.toString());
        } catch (Exception exception) {

        }
    }

    /**
     * 获得外部传入的地址数据信息
     *
     * @return, AdGeoModel.
     */
    public static AdGeoModel getAdGeo() {
        try {
            // Three cases. Config without a geo loads the cached copy once and then keeps it in
            // memory. A config geo replaces and persists the copy only when latitude or longitude
            // differ. With no config at all, the cache is reread on every call.
            if ((ADContextHolder.config != null) && (ADContextHolder.config.getAdGeo() == null)) {
                if (geoModel == null) {
                    geoModel = getGeoModel();
                }
            } else if ((ADContextHolder.config != null) && (ADContextHolder.config.getAdGeo() != null)) {
                AdGeoModel reModel = ADContextHolder.config.getAdGeo();
                // Only the coordinates are compared, so a config model that changes just city or
                // region is not saved while the point stays the same.
                if (geoModel == null || (geoModel.latitude != reModel.latitude || geoModel.longitude != reModel.longitude)) {
                    geoModel = reModel;
                    saveGeoModel(reModel);
                }
            } else {
                geoModel = getGeoModel();
            }
            return geoModel;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 获得存储的地址数据信息
     *
     * @return, AdGeoModel.
     */
    private static AdGeoModel getGeoModel() {
        AdGeoModel model = null;
        try {
            model = new AdGeoModel();
            String geoString = AdCacheDataUtils.getAdData(GEO_CACHE);
            // If the cached text is missing or not a JSON object, the catch keeps the fresh
            // AdGeoModel with whatever fields were set before the failure, so callers get an empty
            // model rather than null.
            JSONObject object = new JSONObject(geoString);
            model.latitude = object.optDouble("latitude", 0);
            // Unlike latitude, no default is given, so a missing longitude becomes NaN through
            // optDouble; type defaults to 1 and the int fields to 0.
            model.longitude = object.optDouble("longitude");
            model.type = object.optInt("type", 1);
            model.coordinateType = object.optInt("coordinateType");
            model.country = object.optString("country");
            model.city = object.optString("city");
            model.region = object.optString("region");
            model.countryId = object.optInt("countryId");
            model.cityId = object.optInt("cityId");
            model.regionId = object.optInt("regionId");
        } catch (Exception e) {
        }
        // Also updates the shared field, so callers of getGeoModel and getAdGeo see the same
        // object.
        geoModel = model;
        return model;
    }

    /**
     * 获取设备Did
     *
     * @return, String.
     */
    public static String getDid() {
        // A null did means "not yet resolved": in custom mode with an empty supplied imei it stays
        // null and the lookup is retried on the next call.
        if (did == null) {
            //优先使用外部传入的设备信息
            if (ADContextHolder.isCustomPhoneState && ADContextHolder.config.getUserPhoneStateModel() != null) {
                if (AdStringUtil.isNotEmpty(ADContextHolder.config.getUserPhoneStateModel().imei)) {
                    did = ADContextHolder.config.getUserPhoneStateModel().imei;
                    rsaDid = AdFileUtil.encrypt(did);
                }
                return did;
            }
            // Outside custom mode the result of NetWorkUtil.getIMei is cached even if empty, and
            // the lookup is not repeated.
            did = NetWorkUtil.getIMei();
            rsaDid = AdFileUtil.encrypt(did);
        }
        return did;
    }

    /**
     * 获取被MD5加密过的设备Did
     *
     * @return, String.
     */
    public static String getDidMd5() {
        // Reads the cached did only; returns null until getDid has stored a non-empty value.
        if (AdStringUtil.emptyOrNull(did)) {
            return null;
        }
        return AdStringUtil.md5(did);
    }

    /**
     * 获得运营商
     *
     * @return, String.
     */
    public static String getCarrier() {
        // A failed lookup leaves carrier null, so the next call tries again; a successful one is
        // kept for the process.
        if (carrier == null) {
            try {
                carrier = NetWorkUtil.getNetworkProvider();
            } catch (Exception e) {
                AdLogUtil.d("AdAppConfig", e.toString());
            }
        }
        return carrier;
    }

    /**
     * 获得Mac地址
     *
     * @return, String.
     */
    public static String getMac() {
        // As with getDid, an empty supplied MAC leaves macAddress null and allows a retry. The
        // NetWorkUtil path caches whatever it reads.
        if (macAddress == null) {
            //优先使用外部传入的设备信息
            if (ADContextHolder.isCustomPhoneState && ADContextHolder.config.getUserPhoneStateModel() != null) {
                if (AdStringUtil.isNotEmpty(ADContextHolder.config.getUserPhoneStateModel().mac)) {
                    macAddress = ADContextHolder.config.getUserPhoneStateModel().mac;
                    rsaMac = AdFileUtil.encrypt(macAddress);
                }
            } else {
                NetWorkUtil.getMacAddress();
                macAddress = NetWorkUtil.macAddress;
                rsaMac = AdFileUtil.encrypt(macAddress);
            }
        }
        return macAddress;
    }

    /**
     * 获得被MD5加密过的Mac地址
     *
     * @return, String.
     */
    public static String getMacMd5() {
        // Returns "" rather than null when no MAC is cached, unlike the other MD5 getters.
        if (AdStringUtil.isNotEmpty(macAddress)) {
            return AdStringUtil.md5(macAddress);
        }
        return "";
    }

    /**
     * 获得系统语言
     *
     * @return, String.
     */
    public static String getSystemLanguage() {
        // Captured once; a later change of the default Locale is not reflected.
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * 系统语言
     */
    private static String language;

    /**
     * 获得当前设备Ip地址，结果存入ipv4Str和ipv6Str，返回值始终为null
     *
     * @return, String.
     */
    public static String getIpAddress() {
        // Always returns null; the results go into ipv4Str and ipv6Str. Each interface contributes
        // only its first non-loopback address of either family, because both branches break. A
        // later interface overwrites an earlier one.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface mobileInterface = interfaces.nextElement();
                Enumeration<InetAddress> inetAddress = AdAppConfigUtilHooks.hookGetInetAddresses(mobileInterface);
                while (inetAddress.hasMoreElements()) {
                    InetAddress in = inetAddress.nextElement();
                    if (!in.isLoopbackAddress()) {
                        if (in instanceof Inet4Address) {
                            // The breaks mean an interface whose first non-loopback address is
                            // IPv6 never supplies an IPv4 address, even if it has one.
                            ipv4Str = in.getHostAddress();
                            break;
                        } else if (in instanceof Inet6Address) {
                            ipv6Str = in.getHostAddress();
                            try {
                                // Strips the scope suffix, e.g. "fe80::1%wlan0" becomes "fe80::1".
                                if (AdStringUtil.isNotEmpty(ipv6Str) && ipv6Str.contains("%")) {
                                    ipv6Str = ipv6Str.substring(0, ipv6Str.indexOf("%"));
                                }
                            } catch (Exception exception) {
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 获得当前设备网络类型
     *
     * @return, String.
     */
    public static String getNetworkType() {
        try {
            networkType = NetWorkUtil.getNetworkTypeInfo();
        } catch (Exception exception) {

        }
        return networkType;
    }

    /**
     * 获得当前Ipv4地址
     *
     * @return, String.
     */
    public static String getIpv4Str() {
        // The scan and both encryptions run only while both addresses are empty. When the scan
        // finds nothing, each later call scans again.
        if (AdStringUtil.emptyOrNull(ipv4Str) && AdStringUtil.emptyOrNull(ipv6Str)) {
            getIpAddress();
            rsaIpv4 = AdFileUtil.encrypt(ipv4Str);
            rsaIpv6 = AdFileUtil.encrypt(ipv6Str);
            return ipv4Str;
        }
        return ipv4Str;
    }

    /**
     * 获得当前Ipv6地址
     *
     * @return, String.
     */
    public static String getIpv6Str() {
        return ipv6Str;
    }

    /**
     * 判断当前设备类型
     *
     * @return, boolean.
     */
    public static boolean isTablet() {
        Display display = ((WindowManager) ADContextHolder.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Width and height in inches; dividing an int by the float dpi gives a float. For
        // 1080x1920 at 400 dpi: 2.7 and 4.8 inches.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // The diagonal is compared to 7.5 inches. The example above gives sqrt(7.29 + 23.04) ≈
        // 5.5, so it is not a tablet.
        isPad = ((Math.sqrt(x + y) >= 7.5));
        return isPad;
    }

    /**
     * 获得设备Oaid
     *
     * @return, String.
     */
    public static String getOaid() {
        // Only a non-empty oaid is cached. When config has none the result is null and config is
        // checked again next time.
        if (!AdStringUtil.emptyOrNull(oaid)) {
            return oaid;
        }
        if (ADContextHolder.config != null && !AdStringUtil.emptyOrNull(ADContextHolder.config.getOaid())) {
            oaid = ADContextHolder.config.getOaid();
            rsaOaid = AdFileUtil.encrypt(oaid);
            return oaid;
        }
        return null;
    }

    /**
     * 获得来源id
     *
     * @return, String.
     */
    public static String getSourceId() {
        // Same caching rule as getOaid, but the fallback is "" instead of null.
        if (!AdStringUtil.emptyOrNull(sourceId)) {
            return sourceId;
        }
        if (ADContextHolder.config != null && !AdStringUtil.emptyOrNull(ADContextHolder.config.getSourceId())) {
            sourceId = ADContextHolder.config.getSourceId();
            return sourceId;
        }
        return "";
    }

    /**
     * 获得经过Md5加密过的Oaid
     *
     * @return, String.
     */
    public static String getOaidMd5() {
        if (AdStringUtil.emptyOrNull(oaid)) {
            return null;
        }
        return AdStringUtil.md5(oaid);
    }

    /**
     * 获得设备启动时间（秒）
     *
     * @return, String.
     */
    public static String getStartTime() {
        if (AdStringUtil.emptyOrNull(startTime)) {
            // Wall-clock now minus time since boot gives the boot instant in epoch milliseconds.
            // elapsedRealtimeNanos also counts deep sleep.
            long nano = System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos() / 1000000;
            DecimalFormat nodigit = new DecimalFormat(".000000");
            nodigit.setGroupingUsed(false);
            // Seconds with six decimals. A boot instant of 1,699,996,400,000 ms becomes
            // "1699996400.000000", and grouping is off so no separators appear.
            startTime = nodigit.format((nano / 1000.0));
        }
        return startTime;
    }

    /**
     * 获得编译时间
     *
     * @return, String.
     */
    public static String getBuildTime() {
        if (AdStringUtil.emptyOrNull(buildTime)) {
            // Build.TIME is in milliseconds, so this stores whole seconds as text.
            buildTime = String.valueOf(Build.TIME / 1000);
        }
        return buildTime;
    }

    /**
     * 获得当前设备的时区
     *
     * @return, String.
     */
    public static String getTimeZone() {
        if (AdStringUtil.emptyOrNull(timeZone)) {
            timeZone = TimeZone.getDefault().getID();
        }
        return timeZone;
    }

    /**
     * 获取应用包名和名称
     */
    public static void getPackageInfo() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ADContextHolder.context.getPackageManager();
            applicationInfo = ADContextHolder.context.getApplicationInfo();
            PackageInfo packageInfo = packageManager.getPackageInfo(ADContextHolder.context.getPackageName(), 0);
            packageName = packageInfo.packageName;
            versionName = packageInfo.versionName;
            // appName and versionName are set only when every earlier step succeeds. Any failure
            // leaves previous values, so getPackageName and getVersionName return null before a
            // successful run.
            appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
            // Run here so isIsPad has a value once package info has been read.
            isTablet();
        } catch (Exception ex) {
        }
    }

    public static boolean isIsPad() {
        return isPad;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getAppUserAgent() {
        // The first non-empty user agent is kept for the process; a later change in config is
        // ignored.
        if (AdStringUtil.isNotEmpty(userAgent)) {
            return userAgent;
        }
        if (ADContextHolder.config != null && AdStringUtil.isNotEmpty(ADContextHolder.config.getUA())) {
            userAgent = ADContextHolder.config.getUA();
            // Persisted so the fallback below can serve it when config has no UA on a later run.
            AdCacheDataUtils.cacheAdData(UA_LOCAL, userAgent);
        }
        if (AdStringUtil.emptyOrNull(userAgent)) {
            // May still be empty or null if nothing was ever cached.
            userAgent = AdCacheDataUtils.getAdData(UA_LOCAL);
        }
        return userAgent;
    }

    /**
     * 获得插件扩展字段
     *
     * @return, List<AdExtensionModel>.
     */
    public static List<AdExtensionModel> getExtensions() {
        if (ADContextHolder.config != null) {
            return ADContextHolder.config.getExtensions();
        }
        return null;
    }

    /**
     * 获得外部传入的个人信息
     *
     * @return, AdUserInfoModel.
     */
    public static AdUserInfoModel getUserInfo() {
        if (ADContextHolder.config != null) {
            return ADContextHolder.config.getUserInfo();
        }
        return null;
    }

    /**
     * 获得外部传入的个定制人地点信息
     *
     * @return, AdGeoModel.
     */
    public static AdGeoModel getUserCustomizeGeo() {
        if (ADContextHolder.config != null) {
            return ADContextHolder.config.getUserCustomizeGeo();
        }
        return null;
    }
}
