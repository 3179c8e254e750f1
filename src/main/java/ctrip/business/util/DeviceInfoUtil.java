/*
 * Collects device and environment facts: a flat string map of identifiers, cached coordinates and
 * cell tower codes, a lazily built hardware summary, the phone type, the notification setting and
 * whether the app runs in a split-window mode. The static initializer loads per-manufacturer
 * keyword lists from remote mobile config once. isInMagicWindowMode matches those keywords against
 * the current resource Configuration text, then falls back to fixed marker strings. Cell codes and
 * the hardware summary live in static fields, so later calls reuse the first read. Each method
 * first offers its call to the patch redirect and returns the redirect's result when it is
 * supported.
 */
package ctrip.business.util;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.core.app.NotificationManagerCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备信息相关
 */
public class DeviceInfoUtil {
    /**
     * Patch redirect consulted at the start of every method; when it reports support, its result
     * is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Last cell id and area code read by getCellLocationInfoMap; they stay empty strings until a
     * read succeeds and are reused on later calls.
     */
    private static String cellIdStr = "";
    private static String areaCodeStr = "";
    /**
     * Counts completed cell reads; once it reaches 1, the tower is not queried again for the life
     * of the process.
     */
    private static int readCellCount = 0;
    /**
     * Maps a lower-cased manufacturer name to its configured keywords; only the static initializer
     * fills it.
     */
    private static Map<String, List<String>> supportMagicWindowDevice = new HashMap();
    /**
     * Built on the first getEmulatorInfo call, then returned as the same instance every time.
     */
    private static Map<String, String> emulatorInfoMap = null;

    /**
     * 幻窗设备型号后台配置
     */
    static {
        // Expects a config shaped like {"devices":[{"name":"x","keywords":["k1","k2"]}]}. An entry
        // is skipped when its name is empty or keywords is missing, and a later entry with the
        // same lower-cased name replaces an earlier one.
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("magicWindowConfig");
        if (mobileConfigModelByCategory != null) {
            JSONObject configJSON = mobileConfigModelByCategory.configJSON();
            if (configJSON != null) {
                JSONArray optJSONArray = configJSON.optJSONArray("devices");
                if (optJSONArray != null) {
                    int length = optJSONArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        if (optJSONObject != null) {
                            String optString = optJSONObject.optString("name", "");
                            if (StringUtil.isNotEmpty(optString)) {
                                JSONArray optJSONArray2 = optJSONObject.optJSONArray("keywords");
                                if (optJSONArray2 != null) {
                                    ArrayList<String> arrayList = new ArrayList<>();
                                    int length2 = optJSONArray2.length();
                                    for (int i2 = 0; i2 < length2; i2++) {
                                        arrayList.add(optJSONArray2.optString(i2));
                                    }
                                    // Keys are lower-cased so they compare equal to the
                                    // lower-cased Build.MANUFACTURER looked up in
                                    // isInMagicWindowMode.
                                    supportMagicWindowDevice.put(optString.toLowerCase(), arrayList);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static String getUnNullString(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 42177, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Returns the empty string whenever StringUtil.emptyOrNull reports the input, otherwise
        // the input unchanged.
        return StringUtil.emptyOrNull(str) ? "" : str;
    }

    private static Map<String, String> getCellLocationInfoMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42182, new Class[0]);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        try {
            // Queries the tower only before the first counted read; after that, both keys carry
            // the cached codes.
            if (readCellCount < 1) {
                TelephonyManager telephonyManager = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService("phone");
                // Without fine location permission nothing is read and readCellCount is not
                // incremented, so a later call made after the permission is granted still performs
                // the read.
                if (PermissionUtils.hasSelfPermissions(FoundationContextHolder.getApplication(), "android.permission.ACCESS_FINE_LOCATION")) {
                    // Goes through the privacy-gated wrapper, which returns null when the check
                    // does not allow the read.
                    CellLocation com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation = DeviceInfoUtil$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation(telephonyManager);
                    if (com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation != null) {
                        // GSM cells supply cell id and location area code, and CDMA cells supply
                        // base station id and network id in the same two fields. Any other
                        // subclass leaves the previous values untouched.
                        if (com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation instanceof GsmCellLocation) {
                            GsmCellLocation gsmCellLocation = (GsmCellLocation) com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation;
                            cellIdStr = Integer.toString(gsmCellLocation.getCid());
                            areaCodeStr = Integer.toString(gsmCellLocation.getLac());
                        } else if (com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation instanceof CdmaCellLocation) {
                            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation;
                            cellIdStr = Integer.toString(cdmaCellLocation.getBaseStationId());
                            areaCodeStr = Integer.toString(cdmaCellLocation.getNetworkId());
                        }
                    }
                    // Counted even when the location was null or of another type, so such a result
                    // is never retried.
                    readCellCount++;
                }
            }
            // Both keys are present on a normal return, holding empty strings if no read ever
            // succeeded. An exception thrown earlier skips these puts, and the map comes back
            // empty.
            hashMap.put("areaCode", areaCodeStr);
            hashMap.put("baseStation", cellIdStr);
        } catch (Exception e) {
            LogUtil.e("DeviceInfoUtil", "getDeviceInfoMap exception", e);
        }
        return hashMap;
    }

    public static JSONObject getDeviceInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42180, new Class[0]);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // On an exception, the method logs and returns the JSON object with whatever keys were
            // copied before the failure.
            Map<String, String> deviceInfoMap = getDeviceInfoMap();
            for (String str : deviceInfoMap.keySet()) {
                jSONObject.put(str, deviceInfoMap.get(str));
            }
        } catch (Exception e) {
            LogUtil.e("DeviceInfoUtil", "getDeviceInfo exception");
            e.printStackTrace();
        }
        return jSONObject;
    }

    public static Map<String, String> getDeviceInfoMap() {
        Map<String, String> hashMap;
        // Serves as the empty value for several keys and, once a coordinate is cached, is
        // reassigned to the longitude text.
        String str = "";
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42181, new Class[0]);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        hashMap = new HashMap();
        try {
            // account, port and IP are always put as empty strings.
            hashMap.put("account", str);
            hashMap.put("clientID", getUnNullString(ClientID.getClientID()));
            hashMap.put("port", str);
            hashMap.put("IP", str);
            hashMap.put("mac", getUnNullString(DeviceUtil.getMacAddress()));
            // Unlike clientID and mac, the Android ID is stored without empty-string
            // normalization.
            hashMap.put("androidID", DeviceUtil.getAndroidID());
            CTCoordinate2D cachedCoordinate = CTLocationUtil.getCachedCoordinate();
            // Appending the empty string turns the double into its text, so 31.23 becomes "31.23".
            // With no cached coordinate, latitude and longitude are both empty.
            hashMap.put("latitude", cachedCoordinate != null ? getUnNullString(cachedCoordinate.latitude + str) : str);
            if (cachedCoordinate != null) {
                str = getUnNullString(cachedCoordinate.longitude + str);
            }
            hashMap.put("longitude", str);
            // Adds areaCode and baseStation, whose names collide with none of the keys above.
            hashMap.putAll(getCellLocationInfoMap());
            // wifiMac is always empty and OS is a fixed label.
            hashMap.put("wifiMac", "");
            hashMap.put("OS", "安卓");
        } catch (Exception e) {
            LogUtil.e("DeviceInfoUtil", "getDeviceInfoMap exception", e);
            e.printStackTrace();
        }
        return hashMap;
    }

    public static DeviceType getDeviceType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42179, new Class[0]);
        if (proxy.isSupported) {
            return (DeviceType) proxy.result;
        }
        DeviceType deviceType = DeviceType.UNKNOW;
        // Reads the TelephonyManager phone-type constants: 0 (none) gives TABLET, 1, 2 and 3 (GSM,
        // CDMA, SIP) give PHONE, and any other value gives UNKNOW.
        int phoneType = ((TelephonyManager) FoundationContextHolder.getApplication().getSystemService("phone")).getPhoneType();
        return phoneType != 0 ? (phoneType == 1 || phoneType == 2 || phoneType == 3) ? DeviceType.PHONE : deviceType : DeviceType.TABLET;
    }

    public static Map<String, String> getEmulatorInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42178, new Class[0]);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        // Built once, so the MAC address, IMEI and root status read on the first call are returned
        // unchanged on every later call.
        if (emulatorInfoMap == null) {
            emulatorInfoMap = new HashMap();
            emulatorInfoMap.put("Manufacturer", Build.MANUFACTURER);
            emulatorInfoMap.put("Brand", Build.BRAND);
            emulatorInfoMap.put("Model", Build.MODEL);
            emulatorInfoMap.put("Android Version", Build.VERSION.RELEASE);
            emulatorInfoMap.put("RomVersion", DeviceUtil.getRomVersion());
            emulatorInfoMap.put("Product", Build.PRODUCT);
            emulatorInfoMap.put("Cpu Type", Build.CPU_ABI);
            emulatorInfoMap.put("API Level", String.valueOf(Build.VERSION.SDK_INT));
            // Max heap in whole megabytes, e.g. 268435456 bytes / 1024 / 1024 = 256.
            emulatorInfoMap.put("Heap Size", String.valueOf((Runtime.getRuntime().maxMemory() / 1024) / 1024));
            emulatorInfoMap.put("Mac Address", DeviceUtil.getMacAddress());
            emulatorInfoMap.put("IMEI", DeviceUtil.getTelePhoneIMEI());
            emulatorInfoMap.put("Root Access", String.valueOf(DeviceUtil.isRoot()));
        }
        return emulatorInfoMap;
    }

    public static boolean isInMagicWindowMode(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42183, new Class[]{Context.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean z2 = false;
        // A null context falls back to the current activity.
        if (context == null) {
            context = FoundationContextHolder.getCurrentActivity();
        }
        String lowerCase = Build.MANUFACTURER.toLowerCase();
        // First tries the remotely configured keywords for this manufacturer; the first keyword
        // that occurs in the Configuration text returns true.
        List list = supportMagicWindowDevice.get(lowerCase);
        if (list != null) {
            String loadConfig = loadConfig(context);
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (loadConfig.contains((String) it.next())) {
                    z2 = true;
                    break;
                }
            }
            if (z2) {
                return true;
            }
        }
        // With no keyword match, three fixed manufacturer names are checked. Cases 0 and 2 look
        // for one marker in the Configuration text, case 1 looks for another, and every other
        // manufacturer returns false.
        int c;
        switch (lowerCase) {
            case "honor":
                c = 0;
                break;
            case "oppo":
                c = 1;
                break;
            case "huawei":
                c = 2;
                break;
            default:
                c = -1;
                break;
        }
        if (c != 0 && c != 2) {
            return c == 1 && loadConfig(context).contains("oplus-magic-windows");
        }
        if (loadConfig(context).contains("hw-magic-windows")) {
            return true;
        }
        return false;
    }

    private static String loadConfig(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 42185, new Class[]{Context.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Depends on the text of Configuration.toString; the string is rebuilt on each call, so
        // isInMagicWindowMode may build it twice.
        return context.getResources().getConfiguration().toString();
    }

    public static boolean isRemoteNotificationEnable() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42184, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Context context = FoundationContextHolder.context;
        // Reports notifications as enabled while no context is available.
        return context != null ? NotificationManagerCompat.from(context).areNotificationsEnabled() : true;
    }

    /**
     * Result type of getDeviceType; UNKNOW covers phone types outside the known set.
     */
    public enum DeviceType {
        PHONE,
        TABLET,
        UNKNOW;
        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
