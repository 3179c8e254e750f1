/*
 * Device and network identifiers for the upgrader, with each getter catching failures and
 * returning a fallback instead of throwing. getIMEI and getADID delegate to another AndroidUtils
 * class and give an empty string if it throws. getSN and getMac cache a successful result in
 * static fields, so later calls skip the lookup. getSimOperator queries TelephonyManager, and
 * getApnName delegates directly.
 */
package com.lantalio.upgrader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

public class AndroidUtils {

    /**
     * The content:// style URL for the preferred APN
     */
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 获取手机的IMEI
     */
    public static String getIMEI(Context context) {
        String deviceId = "";
        try {
            deviceId = com.lantalio.tools.AndroidUtils.getIMEI(context);
        } catch (Throwable err) {
        }

        return deviceId;
    }

    /**
     * Cache for getSN, where "unknown" is the sentinel for not yet found, so a failed lookup is
     * retried on the next call.
     */
    private static String serial = "unknown";

    /**
     * 获取手机的SN，获取不到时返回空串
     */
    public static String getSN() {
        if (!"unknown".equals(serial)) {
            return serial;
        }
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                // Build.SERIAL is read only on API level 9 and above; below that, serial stays
                // "unknown" and the property lookups run.
                serial = new Object() {
                    public String getSerial() {
                        return Build.SERIAL;
                    }
                }.getSerial();
            }
            // Calls SystemProperties.get(key, default) by reflection and tries three keys in turn;
            // passing "unknown" as the default leaves the sentinel in place when a key is missing.
            if ("unknown".equals(serial)) {
                // 通过反射调用SystemProperties获取
                try {
                    final Class<?> systemProperties = Class.forName("android.os.SystemProperties");

                    Method get = systemProperties.getDeclaredMethod("get", String.class, String.class);

                    serial = (String) get.invoke(null, "ro.serialno", "unknown");
                    if ("unknown".equals(serial)) {
                        serial = (String) get.invoke(null, "gsm.device.sn", "unknown");
                    }
                    if ("unknown".equals(serial)) {
                        serial = (String) get.invoke(null, "ril.serialnumber", "unknown");
                    }
                } catch (Exception ex) {
                }
            }
            // Callers never see the sentinel, only an empty string, while the field keeps
            // "unknown" so the next call tries again.
            if ("unknown".equals(serial)) {
                return "";
            }
        } catch (Throwable e) {

        }
        return serial;
    }

    /**
     * Cache for getMac; an empty value means not yet read, so each call repeats the lookup until
     * one succeeds.
     */
    private static String mac = "";
    /**
     * 获取手机的MAC地址
     */
    public static String getMac() {
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        try {
            // Runs cat on the wlan0 sysfs entry and keeps the first line printed, trimmed; if
            // there is no output or an error, mac stays empty.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader r = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(r);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (Throwable ex) {
        }
        return mac;
    }

    public static String getADID(Context context) {
        String adid = "";
        try {
            adid = com.lantalio.tools.AndroidUtils.getADID(context);
        } catch (Throwable err) {
        }

        return adid;
    }

    public static String getApnName(Context context) {
        return com.lantalio.atomenv.AndroidUtils.getApnName();
    }

    /**
     * 获取SimOperator.
     */
    public static String getSimOperator(Context context) {
        String op = "";
        try {
            // Any failure, including a null service, is caught and leaves the empty default.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            op = manager.getSimOperator();
        } catch (Throwable err) {
        }

        return op;
    }

}
