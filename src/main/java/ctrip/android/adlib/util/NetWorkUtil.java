/*
 * Reports connectivity state, a network-type label, a carrier label and device identifiers for the
 * ad library, reading the application context from ADContextHolder.context. getNetworkTypeInfo()
 * checks the active network first and hands mobile classification to a private overload that turns
 * the radio subtype into a 2G–5G label. Reads of network type, radio subtype, IMEI, Wi-Fi details
 * and hardware address go through NetWorkUtilHooks, so the privacy firewall decides what they
 * return. getMacAddress() returns nothing; it fills the shared static fields macAddress, wifiSSid,
 * wifiMacAddress and their encrypted copies, which keep their initial values until it has run.
 * Every public method first offers the call to the Robust redirect.
 */
package ctrip.android.adlib.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetWorkUtil {
    /**
     * Labels returned by getNetworkTypeInfo(). Wi-Fi is reported as "Ethernet". NETWORK_TYPE_None
     * means an active network exists but is not connected or available, while NETWORK_TYPE_Unknown
     * means the type could not be determined.
     */
    public static final String NETWORK_TYPE_5G = "Cellular_Network_5G";
    public static final String NETWORK_TYPE_4G = "Cellular_Network_4G";
    public static final String NETWORK_TYPE_3G = "Cellular_Network_3G";
    public static final String NETWORK_TYPE_2G = "Cellular_Network_2G";
    public static final String NETWORK_TYPE_WIFI = "Ethernet";
    public static final String NETWORK_TYPE_None = "Cellular_Network_Unknown";
    public static final String NETWORK_TYPE_Unknown = "Unknown";
    /**
     * Redirect handle passed to PatchProxy.proxy at the start of the methods below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Upper-cased device MAC written by getMacAddress(); stays "" until that call completes.
     */
    public static String macAddress = "";
    /**
     * Null until getMacAddress() reads a WifiInfo. wifiMacAddress holds the access point's BSSID,
     * not the device's own address.
     */
    public static String wifiSSid;
    public static String wifiMacAddress;
    /**
     * Outputs of AdFileUtil.encrypt for wifiSSid and wifiMacAddress, set at the same moment as the
     * plain values.
     */
    public static String rsaWifiSSid;
    public static String rsaWifiMacAddress;

    /**
     * 判断网络状态
     */
    @SuppressLint("MissingPermission")
    public static boolean checkNetworkState() {
        // When the Robust redirect reports the call as supported, its result is returned and the
        // body below does not run; the same pattern opens the other methods.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6435, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Context context = ADContextHolder.context;
        // A missing context reports the network as usable, while a missing ConnectivityManager
        // below reports it as unusable.
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo gprs = null;
        // An exception here leaves gprs null, so the method answers false.
        try {
            gprs = connectivityManager.getActiveNetworkInfo();
        } catch (Exception ignored) {

        }
        return gprs != null && gprs.isConnected() && gprs.isAvailable();

    }

    @SuppressLint("MissingPermission")
    public static boolean isWifiConnect(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 6434, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            // Checks the Wi-Fi network specifically, not whichever network is active. A null
            // context or ConnectivityManager throws inside the try and yields false.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkWifi = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (networkWifi != null && networkWifi.isConnected());
        } catch (Exception e) {
            return false;
        }
    }

    public static String getNetworkProvider() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6438, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Spelled "UnKnown", which differs from NETWORK_TYPE_Unknown; index -1 and any other
        // unmatched index keep this value.
        String providerString = "UnKnown";
        // Catches exceptions from getNetworkProviderIndex(), such as a null
        // ADContextHolder.context, which is not checked there.
        try {
            switch (getNetworkProviderIndex()) {
                case 1:
                    providerString = "移动";
                    break;
                case 2:
                    providerString = "联通";
                    break;
                case 3:
                    providerString = "电信";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
        return providerString;
    }

    @SuppressLint("MissingPermission")
    private static int getNetworkProviderIndex() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6436, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        TelephonyManager manager = (TelephonyManager) ADContextHolder.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null)
            return -1;
        // getNetworkOperator() returns the 3-digit country code followed by the network code; only
        // the network code is compared below.
        String operator = manager.getNetworkOperator();
        int retIndex = -1;
        // The do-while(false) lets break skip the matching when the operator string is too short.
        do {
            // Null, empty or 3-character operators give -1.
            if (operator == null || operator.length() <= 3)
                break;
            // Example: "12301" becomes "01", which matches the second group and returns 2. Codes
            // in none of the groups also return -1.
            operator = operator.substring(3);
            if (operator.equalsIgnoreCase("00")
                    || operator.equalsIgnoreCase("02")
                    || operator.equalsIgnoreCase("08")
                    || operator.equalsIgnoreCase("07"))// 移动
                retIndex = 1;
            else if (operator.equalsIgnoreCase("01")
                    || operator.equalsIgnoreCase("06")
                    || operator.equalsIgnoreCase("09"))// 联通
                retIndex = 2;
            else if (operator.equalsIgnoreCase("03")
                    || operator.equalsIgnoreCase("05")
                    || operator.equalsIgnoreCase("11"))// 电信
                retIndex = 3;
        } while (false);
        return retIndex;
    }

    /**
     * Folds the mobile sub-variants into TYPE_MOBILE so the classifier needs a single case; e.g.
     * TYPE_MOBILE_HIPRI becomes TYPE_MOBILE, while TYPE_WIFI comes back unchanged.
     */
    private static int getSwitchedType(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectivityManager.TYPE_MOBILE;
        }
        return type;
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkTypeInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6439, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Not null-checked; a null context throws, and the catch below turns that into
        // NETWORK_TYPE_Unknown.
        Context context = ADContextHolder.context;
        try {
            ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = mConnectivity.getActiveNetworkInfo();
            // Wi-Fi is decided from the active network's type alone, before any connected or
            // available check.
            if (networkInfo != null && NetWorkUtilHooks.networkInfoGetType(networkInfo) == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            }
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return NETWORK_TYPE_Unknown;
            }
            // The subtype is read even when the active network is not mobile; the overload uses it
            // only for TYPE_MOBILE. A null networkInfo is handled there.
            return getNetworkTypeInfo(networkInfo, NetWorkUtilHooks.telephonyGetNetworkType(manager));
        } catch (Exception e) {
            e.toString();
        }
        return NETWORK_TYPE_Unknown;
    }

    private static String getNetworkTypeInfo(NetworkInfo networkInfo, int subtype) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{networkInfo, subtype}, null, changeQuickRedirect, true, 6440, new Class[]{NetworkInfo.class, int.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // No active network gives Unknown, as distinct from NETWORK_TYPE_None for a network that
        // is not connected.
        if (networkInfo == null)
            return NETWORK_TYPE_Unknown;
        String retValue = NETWORK_TYPE_Unknown;
        try {
            // Connected and available networks are classified by type; the rest become
            // NETWORK_TYPE_None.
            if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                switch (getSwitchedType(NetWorkUtilHooks.networkInfoGetType(networkInfo))) {
                    case ConnectivityManager.TYPE_MOBILE:
                        switch (subtype) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                retValue = NETWORK_TYPE_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            // Raw subtype values without a named constant here are grouped by
                            // number: 14 and 15 as 3G, 19 as 4G.
                            case 14:
                            case 15:
                                retValue = NETWORK_TYPE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case TelephonyManager.NETWORK_TYPE_IWLAN:
                            case 19:
                                retValue = NETWORK_TYPE_4G;
                                break;
                            // No break, so 20 falls into default; since 20 is not greater than 20,
                            // the 5G value set here survives. Any subtype above 20 is also 5G,
                            // e.g. 25 goes to default and becomes 5G, while unlisted values such
                            // as 0 stay Unknown.
                            case 20:        //5G
                                retValue = NETWORK_TYPE_5G;
                            default:
                                if (subtype > 20)
                                    retValue = NETWORK_TYPE_5G;
                                break;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        retValue = NETWORK_TYPE_WIFI;
                        break;
                    // Other connection types, after folding, stay Unknown.
                    default:
                        break;
                }
            } else {
                retValue = NETWORK_TYPE_None;
            }
        } catch (Exception e) {
        }
        return retValue;
    }

    /**
     * Together these memoize the first IMEI lookup. The flag is set even when that lookup yields
     * "" or null, so later calls never retry, e.g. after a permission is granted.
     */
    private static boolean isGetIMei = false;
    private static String iMei = "";

    public static String getIMei() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6441, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (!isGetIMei) {
            iMei = getTelePhoneIMEI();
            // Null from getTelePhoneIMEI() is stored as "" so callers always get a non-null
            // string.
            if (iMei == null) {
                iMei = "";
            }
            isGetIMei = true;
        }
        return iMei;
    }

    @SuppressLint("MissingPermission")
    public static String getTelePhoneIMEI() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6437, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            // Returns "" without READ_PHONE_STATE or on Android 10 (Q) and later. Null comes back
            // only when TelephonyManager is missing or something throws, such as a null context.
            if (!checkHasPermissions(Manifest.permission.READ_PHONE_STATE) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                return "";
            TelephonyManager mTelephonyManager = (TelephonyManager) ADContextHolder.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                AdLogUtil.d("NetWorkUtil", "getImei");
                // The hook may return "" when the firewall blocks the read, or a cached value.
                String ret = NetWorkUtilHooks.telephonyGetImei(mTelephonyManager);
                return ret;
            }
        } catch (Exception e) {
            e.toString();
        }

        return null;
    }

    public static boolean checkHasPermissions(String permission) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{permission}, null, changeQuickRedirect, true, 6443, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Context appContext = ADContextHolder.context;
        // A null context yields false rather than throwing.
        return appContext != null &&
                PermissionChecker.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fallback MAC source: runs cat on the wlan0 sysfs address file and returns the trimmed first
     * line, or "" if the command fails or prints nothing.
     */
    private static String getMac() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6444, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String mac = "";
        Process p = null;
        LineNumberReader lnr = null;
        try {
            p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            lnr = new LineNumberReader(ir);

            String line = "";
            // Exits at the first non-null line, or when readLine() returns null at end of output.
            while (line != null) {
                line = lnr.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (Throwable e) {
        } finally {
            // Runs on success and failure, so the reader is closed and the child process destroyed
            // in every case.
            try {
                if (lnr != null) {
                    lnr.close();
                }
            } catch (IOException e) {
            }
            if (p != null) {
                p.destroy();
            }
        }
        return mac;
    }

    @SuppressLint("MissingPermission")
    public static void getMacAddress() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6442, new Class[0]);
        if (proxyResult.isSupported) {
            return;
        }
        // Starts as "" so the upper-casing at the end never sees null when nothing is found.
        String Mac = "";
        try {
            // Without fine-location permission or a context, the method returns early and every
            // static field keeps its previous value.
            if (!NetWorkUtil.checkHasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) return;
            if(ADContextHolder.context ==null) return;
            WifiManager wifiManager = (WifiManager) ADContextHolder.context
                    .getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null){
                // A null WifiInfo, for example when the firewall does not pass the call through,
                // skips all four Wi-Fi fields.
                WifiInfo wifiInfo = NetWorkUtilHooks.wifiManagerGetConnectionInfo(wifiManager);
                if(wifiInfo!=null){
                    Mac = NetWorkUtilHooks.wifiInfoGetMacAddress(wifiInfo);
                    wifiSSid = NetWorkUtilHooks.wifiInfoGetSsid(wifiInfo);
                    wifiMacAddress = NetWorkUtilHooks.wifiInfoGetBssid(wifiInfo);
                    // The encrypted copies are made right after the plain values, even when the
                    // hooks returned "".
                    rsaWifiSSid =  AdFileUtil.encrypt(wifiSSid);
                    rsaWifiMacAddress = AdFileUtil.encrypt(wifiMacAddress);
                    AdLogUtil.d("NetWorkUtil","ssid:"+wifiSSid+"wifiMacAddress:"+wifiMacAddress);
                }
            }

            if (AdStringUtil.emptyOrNull(Mac) || Mac.equalsIgnoreCase("02:00:00:00:00:00")) {
                // Mac为空或为默认值代表系统API获取不到，这里尝试从网卡接口去获取
                Enumeration<NetworkInterface> localEnumeration = NetworkInterface
                        .getNetworkInterfaces();
                while (localEnumeration.hasMoreElements()) {
                    NetworkInterface localNetworkInterface = localEnumeration
                            .nextElement();
                    // Only the first interface named wlan0 or eth0 is used.
                    if (localNetworkInterface.getName()
                            .equalsIgnoreCase("wlan0")
                            || localNetworkInterface.getName().equalsIgnoreCase(
                            "eth0")) {
                        byte[] addr = NetWorkUtilHooks.networkInterfaceGetHardwareAddress(localNetworkInterface);
                        // A missing address stops the whole scan rather than moving on to the
                        // other interface name.
                        if (addr == null || addr.length == 0) {
                            break;
                        }
                        StringBuilder builder = new StringBuilder();
                        for (byte aByte : addr) {
                            // Each byte becomes two upper-case hex digits and a colon; a negative
                            // byte is formatted unsigned. Example: bytes 0x0A, 0x1B give "0A:1B:",
                            // and the trailing colon is removed below to make "0A:1B".
                            builder.append(String.format("%02X:", aByte));
                        }
                        if (!TextUtils.isEmpty(builder)) {
                            builder.deleteCharAt(builder.length() - 1);
                            Mac = builder.toString();
                            break;
                        }
                    }
                }
            }

            // An all-zero address is replaced by whatever getMac() reads from sysfs, which may be
            // "".
            if (!AdStringUtil.emptyOrNull(Mac) && Mac.contains("00:00:00:00:00:00"))
                Mac = getMac();

            // An empty Mac makes macAddress "".
            macAddress = Mac.toUpperCase();
            AdLogUtil.d("NetWorkUtil", "macAddress:" + macAddress);
        } catch (Exception e) {
            // Fields assigned before the exception keep their new values; the rest keep their
            // previous ones.
            AdLogUtil.d("Network", e.toString());
        }
    }

}
