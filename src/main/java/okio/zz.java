package okio;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.android.location.CTLocationUtil;
import ctrip.android.security.SecurityUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class zz {
    public static final int ANDROID_ID = 0;
    public static final int APP_NAME = 104;
    public static final int BATTERY = 107;
    public static final int BRIGHTNESS = 108;
    public static final int DISK_FREE_SIZE = 102;
    public static final int DISK_TOTAL_SIZE = 101;
    public static final int GPS = 109;
    public static final int IMEI = 1;
    public static final int NETWORK_PROXY = 106;
    public static final int NETWORK_TYPE = 105;
    public static final int NETWORK_VPN = 8;
    public static final int SCREEN = 103;
    public static final int WIFI_MAC = 10;
    public static final int WIFI_NAME = 9;
    public static File filedir;

    /**
     * Captures the full printed stack trace, causes included, into a string; the writer is closed
     * even if printing throws.
     */
    public static String a(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }

    // Returns the device info item for one of the type constants above, or "" when unsupported.
    public static String b(int type) {
        String imeiDeviceId;
        String str = "";
        if (type == 1) {
            imeiDeviceId = getIMEIDeviceId();
        } else if (type == 101) {
            // The disk size in MiB is returned as decimal text, for example "117187".
            imeiDeviceId = str + getDiskTotalSize();
        } else if (type != 102) {
            // Types 9, 10, 102 and any unknown value fall through to the empty string.
            imeiDeviceId = type == 103 ? getWindowRealSize() : type == 105 ? getNetWorkType() : type == 106 ? getProxy() : type == 8 ? getVpn() : (type != 9 && type != 10) ? type == 107 ? getBattery() : type == 108 ? getSensor() : type == 104 ? getAppname() : type == 0 ? getAndroidId() : str : str;
        } else {
            imeiDeviceId = str;
        }
        // A null from any getter is also mapped to the empty string.
        return imeiDeviceId != null ? imeiDeviceId : str;
    }

    public static String getProxy() {
        String property = System.getProperty("http.proxyHost");
        String portProperty = System.getProperty("http.proxyPort");
        int parseInt = Integer.parseInt(portProperty != null ? portProperty : "-1");
        if (TextUtils.isEmpty(property)) {
            property = "0.0.0.0";
            parseInt = 0;
        }
        return property + ":" + parseInt;
    }

    public static String getVpn() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
                    // Only interfaces named tun0 or ppp0 that are up and have an address count.
                    // The second address is preferred when there are several, and a match returns
                    // a bare host address with no port, unlike the fallback.
                    if (networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0 && ("tun0".equals(networkInterface.getName()) || "ppp0".equals(networkInterface.getName()))) {
                        return networkInterface.getInterfaceAddresses().get(networkInterface.getInterfaceAddresses().size() > 1 ? 1 : 0).getAddress().getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "0.0.0.0:0";
    }

    public static int getBrightnessMax() {
        try {
            Resources system = Resources.getSystem();
            // The framework's maximum brightness is looked up by resource name; an identifier of 0
            // means not found, so 255 is used.
            int identifier = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (identifier != 0) {
                return system.getInteger(identifier);
            }
        } catch (Exception ignored) {
        }
        return 255;
    }

    public static String getIMEIDeviceId() {
        return "";
    }

    public static String getAndroidId() {
        try {
            // Reads the android_id key through Settings.System with the SecurityUtil context; any
            // exception gives "".
            return Settings.System.getString(SecurityUtil.getInstance().getContext().getContentResolver(), "android_id");
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String getDisplay() {
        try {
            DisplayMetrics displayMetrics = SecurityUtil.getInstance().getContext().getResources().getDisplayMetrics();
            // Height comes first, for example "2400*1080" on a portrait phone.
            return displayMetrics.heightPixels + "*" + displayMetrics.widthPixels;
        } catch (Exception ignored) {
            return "";
        }
    }

    public static int getDiskTotalSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // The data partition's total bytes are divided down to MiB before narrowing to int;
        // 4096-byte blocks × 30,000,000 blocks gives 117187.
        return (int) ((statFs.getBlockSizeLong() * statFs.getBlockCountLong()) / 1024 / 1024);
    }

    public static String getGpsStr() {
        try {
            ChangeQuickRedirect changeQuickRedirect = CTLocationUtil.changeQuickRedirect;
            // The coordinate is fetched and read by reflection from its class's declared fields
            // named longitude and latitude. The output is "longitude,latitude", the reverse of
            // AppBridgeUtil.getCachedCoordinate, and a missing field leaves its side empty.
            Method method = CTLocationUtil.class.getMethod("getCachedCoordinate", new Class[0]);
            Object coordinate = method.invoke(null, new Object[0]);
            String str = "";
            String str2 = str;
            if (coordinate != null) {
                Class<?> coordinateClass = coordinate.getClass();
                for (Field field : coordinateClass.getDeclaredFields()) {
                    String name = field.getName();
                    if (name.equals("longitude")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(str);
                        sb.append(field.get(coordinate));
                        str = sb.toString();
                    } else if (name.equals("latitude")) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(str2);
                        sb2.append(field.get(coordinate));
                        str2 = sb2.toString();
                    }
                }
                return str + "," + str2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getNetWorkType() {
        NetworkInfo activeNetworkInfo;
        String str = "NULL";
        // Without ACCESS_NETWORK_STATE granted (0 is PERMISSION_GRANTED) the result is "NULL".
        // Types other than WIFI (1) and MOBILE (0), including the hook's -1, also stay "NULL".
        if (ContextCompat.checkSelfPermission(SecurityUtil.getInstance().getContext(), "android.permission.ACCESS_NETWORK_STATE") == 0) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) SecurityUtil.getInstance().getContext().getSystemService("connectivity");
                if (connectivityManager == null || (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) == null) {
                    return "NULL";
                }
                int networkType = zz$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_net_NetworkInfoHook_getType(activeNetworkInfo);
                if (networkType == 1) {
                    str = "WIFI";
                } else if (networkType == 0) {
                    str = "MOBILE";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public static String getBattery() {
        String str = "";
        try {
            // Registering a null receiver returns the sticky battery intent without subscribing.
            Intent batteryIntent = SecurityUtil.getInstance().getContext().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (batteryIntent != null) {
                int intExtra = batteryIntent.getIntExtra("status", -1);
                // Status codes 1 to 5 map to unknown, charging, discharging, notcharging and full,
                // and other codes to an empty label; status 2 at level 80 gives "[charging-80]".
                str = "[" + (intExtra != 1 ? intExtra != 2 ? intExtra != 3 ? intExtra != 4 ? intExtra != 5 ? "" : "full" : "notcharging" : "discharging" : "charging" : "unknown") + "-" + batteryIntent.getIntExtra("level", 0) + "]";
            }
        } catch (Throwable ignored) {
        }
        return str;
    }

    public static String getSensor() {
        int i = 0;
        try {
            // A missing setting leaves "0"; any other exception propagates.
            i = Settings.System.getInt(SecurityUtil.getInstance().getContext().getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return "" + i;
    }

    public static String getAppname() {
        return "";
    }

    public static String getWindowRealSize() {
        Point point = new Point();
        ((WindowManager) SecurityUtil.getInstance().getContext().getSystemService("window")).getDefaultDisplay().getRealSize(point);
        // The longer side always comes first, so a 1080×2400 screen reports "2400*1080" in either
        // orientation.
        if (point.y > point.x) {
            return point.y + "*" + point.x;
        }
        return point.x + "*" + point.y;
    }
}
