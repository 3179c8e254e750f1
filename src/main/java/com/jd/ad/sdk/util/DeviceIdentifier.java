/*
 * Collects a device identifier through a chain of fallbacks. IMEI and device-ID lookups first go
 * through the privacy-checked proxies in DeviceIdentifierHook. When those give an empty string,
 * the same TelephonyManager methods are called by reflection. getDeviceIdentifier tries the MEID
 * on slot 0 and then slot 1 below Android Q, then the MediaDrm unique ID, then a digit string
 * built from Build fields. Marker values are kept in the SDK preferences file through SpUtils.
 */
package com.jd.ad.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.jd.ad.sdk.common.StringUtils;
import com.jd.ad.sdk.config.AdConstants;
import com.jd.ad.sdk.storage.config.impl.ConfigReader;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceIdentifier {

    public static final String TAG = "com.jd.ad.sdk.jad_js.jad_na";

    // Common PSSH UUID: 1077EFEC-C0B2-4D02-ACE3-3C1E52E2FB4B
    public static UUID commonPsshUuid = new UUID(1186680826959645954L, -5988876978535335093L);
    // ClearKey UUID: E2719D58-A985-B3C9-781A-B030AF78D30E
    public static UUID clearKeyUuid = new UUID(-2129748144642739255L, 8654423357094679310L);
    // Widevine UUID: EDEF8BA9-79D6-4ACE-A3C8-27DCD51D21ED
    public static UUID drmUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
    // PlayReady UUID: 9A04F079-9840-4286-AB92-E65BE0885F95
    public static UUID playReadyUuid = new UUID(-7348484286925749626L, -6083546864340672619L);


    /**
     * 返回指定卡槽的IMEI，先走代理调用，取不到再反射获取
     */
    public static String getImei(Context context, int slot) {
        // Without READ_PHONE_STATE this returns an empty string before touching TelephonyManager,
        // so callers cannot tell a denied permission from a missing IMEI.
        int checkResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String s = "";
        if (manager != null) {
            // The proxy returns an empty string when the privacy check yields neither listen nor
            // inject, and that empty result sends control to the reflective call below.
            s = DeviceIdentifierHook.getImeiProxy(manager, slot);
            AdLog.log("getImei slot: " + slot + ", imei: " + s);
        }
        // Also reached when the telephony service is unavailable. getImeiReflect turns any
        // failure, including a null result, into an empty string, so this method does not return
        // null.
        if (TextUtils.isEmpty(s)) {
            s = getImeiReflect(context, slot);
            AdLog.log("getImei slot: " + slot + ", imei: " + s);
        }
        return s;
    }

    /**
     * Return ImeiOrEmpty
     * 返回可能为空的IMEI
     */
    public static String getImeiOrEmpty(Context context) {
        String imei = "";
        int defaultSim = 0;
        // Slot 0 is tried first and slot 1 only when slot 0 gives an empty string. A throw from
        // either lookup keeps the value read so far.
        try {
            imei = getImei(context, defaultSim);
            if (TextUtils.isEmpty(imei)) {
                defaultSim = 1;
                imei = getImei(context, defaultSim);
            }
        } catch (Throwable t) {

        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }


    /**
     * 反射获取MEID，取不到时用14位的设备号代替
     */
    public static String getMeid(Context context, int slot) {
        int checkResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String meid = "";
        try {
            // Reflection reaches TelephonyManager.getMeid(int). A missing method, a
            // SecurityException wrapped by invoke, or any other exception leaves meid empty.
            TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                Method method = manager.getClass().getMethod("getMeid", int.class);
                meid = (String) method.invoke(manager, slot);
            }
        } catch (Exception e) {

        }
        // Falls back to the device ID and keeps it only when it is exactly 14 characters, the MEID
        // length. A 15-digit IMEI, for example, is rejected and the result stays empty.
        if (TextUtils.isEmpty(meid)) {
            String imei = getDeviceId(context, slot);
            if (imei.length() == 14) {
                meid = imei;
            }
        }
        return meid;
    }

    /**
     * Same hook-then-reflection order as getImei, but with no permission check of its own. The
     * reflective fallback returns an empty string on any failure, so the result is never null.
     */
    public static String getDeviceId(Context context, int slot) {
        String imei = getDeviceIdHooked(context, slot);
        AdLog.log("getDeviceId slot: " + slot + ", imei: " + imei);

        if (TextUtils.isEmpty(imei)) {
            imei = getDeviceIdReflect(context, slot);
             AdLog.log(" getDeviceId slot: " + slot + ", imei: " + imei);
        }
        return imei;
    }

    /**
     * A missing telephony service or any Throwable gives an empty string. A null from the proxy is
     * passed through, and getDeviceId treats it as empty.
     */
    @SuppressLint({"MissingPermission", "HardwareIds", "NewApi"})
    public static String getDeviceIdHooked(Context context, int slot) {
        String deviceId ="";
        try {
            TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                return DeviceIdentifierHook.getDeviceIdProxy(manager, slot);
            }
            return deviceId;
        } catch (Throwable e) {

        }
        return deviceId;
    }

    /**
     * A null manager or a null result ends in a caught NullPointerException, so this returns an
     * empty string rather than null.
     */
    public static String getDeviceIdReflect(Context context, int slot) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            Method method = manager.getClass().getMethod("getDeviceId", int.class);
            return method.invoke(manager, slot).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Looks up the hidden getDefaultSim() declared on TelephonyManager and passes whatever it
     * returns as the slot argument of getDeviceId(int). Any failure returns an empty string.
     */
    public static String getDeviceIdDefaultSim(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            Class tmClass = TelephonyManager.class;
            Method method = tmClass.getDeclaredMethod("getDefaultSim");
            Object mDefaultSim = method.invoke(manager);

            Method getDeviceIdMethod = tmClass.getDeclaredMethod("getDeviceId", int.class);
            return getDeviceIdMethod.invoke(manager, mDefaultSim).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Reflective counterpart of the getImei proxy, returning an empty string on any Throwable.
     */
    public static String getImeiReflect(Context context, int slot) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            Method method = manager.getClass().getMethod("getImei", int.class);
            return method.invoke(manager, slot).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Stores the fixed marker yes under call_imei. SpUtils uses apply here, so the write reaches
     * disk asynchronously.
     */
    public static void saveCallImei() {
        SpUtils.getInstance(AdConstants.SP_FILE_NAME).putString("call_imei", "yes");

    }

    /**
     * Returns yes once saveCallImei has run, and an empty string before that, since
     * SpUtils.getString defaults to an empty string.
     */
    public static String getCallImei() {
        return SpUtils.getInstance(AdConstants.SP_FILE_NAME).getString("call_imei");
    }

    /**
     * Stores the given value as-is under imei_sec with an asynchronous apply. getImeiSec reads it
     * back with the same empty-string default.
     */
    public static void saveImeiSec(String imei) {
        SpUtils.getInstance(AdConstants.SP_FILE_NAME).putString("imei_sec", imei);
    }

    public static String getImeiSec() {
        return SpUtils.getInstance(AdConstants.SP_FILE_NAME).getString("imei_sec");
    }

    public static String getDeviceIdentifier(Context context) {
        String deviceIdentifier = null;
        // MEID is tried only below Android Q (API 29), slot 0 and then slot 1. From Q on,
        // deviceIdentifier stays null and the next check is taken.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            deviceIdentifier = getMeid(context, 0);
            if (TextUtils.isEmpty(deviceIdentifier)) {
                deviceIdentifier = getMeid(context, 1);
            }

        }
        // Each later source runs only when the previous one gave null or an empty string.
        // buildFingerprint is the last resort, and its result is returned as is.
        if (TextUtils.isEmpty(deviceIdentifier)) {
            deviceIdentifier = getDrmDeviceId();
        }
        if (TextUtils.isEmpty(deviceIdentifier)) {
            deviceIdentifier = buildFingerprint();
        }
        return deviceIdentifier;
    }

    public static String getAdvertisingId(Context context){
        return ConfigReader.read("AdvertisingId", String.class);
    }


    /**
     * Create and return id by Widevine DRM
     */
    @RequiresApi(api = 18)
    public static String getDrmDeviceId() {

        String id = null;
        MediaDrm drm = null;

        try {
            // flag 0 is Base64.DEFAULT, whose output ends with a newline. Any exception, such as
            // an unsupported scheme from the constructor, leaves id null.
            drm = new MediaDrm(drmUuid);
            byte[] bytes = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            id = Base64.encodeToString(bytes, 0);
        } catch (Exception e) {
        } finally {
            // Released in finally, so the DRM session is freed even when reading the property
            // throws.
            if (drm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    drm.release();
                } else {
                    drm.release();
                }
            }
        }
        return id;
    }

    /**
     * 由Build字段长度拼出的兜底标识
     */
    public static String buildFingerprint() {
        // Appends, for each of thirteen Build strings, its length mod 10 (0 for a null radio
        // version), and lastly Build.TIME mod 10. For example, a MODEL of "Pixel 5" (7 characters)
        // adds 7, and an 83-character FINGERPRINT adds 3. Devices whose fields have equal lengths
        // produce the same string.
        return StringUtils.builder("")
                .append(Build.BOARD.length() % 10)
                .append(Build.BRAND.length() % 10)
                .append(Build.DEVICE.length() % 10)
                .append(Build.DISPLAY.length() % 10)
                .append(Build.HOST.length() % 10)
                .append(Build.ID.length() % 10)
                .append(Build.MANUFACTURER.length() % 10)
                .append(Build.MODEL.length() % 10)
                .append(Build.PRODUCT.length() % 10)
                .append(Build.HARDWARE.length() % 10)
                .append(Build.FINGERPRINT.length() % 10)
                .append(Build.VERSION.INCREMENTAL.length() % 10)
                .append(Build.getRadioVersion() == null ? 0 : Build.getRadioVersion().length() % 10)
                .append(Build.TIME % 10)
                .toString();
    }

    /**
     * Invokes the hidden static SystemProperties.get(String, String) by reflection with an empty
     * default. The class object passed as receiver is ignored for a static method, and any
     * Exception returns an empty string.
     */
    public static String getSystemProperty(String propName) {
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            //Parameter types
            Class[] paramTypes = {String.class, String.class};
            Method get = systemProperties.getMethod("get",paramTypes);
            "ril.gsm.imei".equals(propName);
            String imei = (String)get.invoke(systemProperties, propName, "");
            return imei;
        } catch (Exception ex) {
            return "";
        }
    }

}
