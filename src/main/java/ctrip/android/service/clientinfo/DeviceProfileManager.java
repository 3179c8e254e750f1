/*
 * Collects device, hardware, network and app details into maps and uploads them, together with a
 * few identifiers, as a device-profile HTTP request. uploadDeviceProfile stores the app id and
 * builds a SendDeviceInfoRequest through initDeviceInfo. That step merges the caller's extra map
 * with getCommonDeviceExtensions and serializes the result to JSON. The request then goes through
 * the shared HTTP client, and the outcome is reported through OnSendDeviceInfoResult. The static
 * flags set by setDisableSecurityInfo and setDisableWifiInfo are read at collection time, so they
 * only affect profiles gathered after they are set. Most methods first consult the patch proxy and
 * return its result when it reports a supported patch.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.EmulatorUtils;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.RomUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 主要是为了获取DeviceProfile的一些通用信息。
 */
public class DeviceProfileManager {

    /**
     * Patch hook consulted by every PatchProxy.proxy call in this class; when a call reports
     * isSupported, the method returns the proxy result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String CLIENT_ID;

    /**
     * Set by the latest uploadDeviceProfile call and passed from there into initDeviceInfo.
     */
    private static String APP_ID;
    /**
     * When true, getCommonDeviceExtensions reports Gyroscope as false and SensorList as an empty
     * string instead of querying the sensors.
     */
    private static boolean disableSecurityInfo;
    /**
     * When true, getCommonDeviceExtensions leaves out both the ConnectedWifi and NearWifi entries.
     */
    private static boolean disableWifiInfo;

    public static void setDisableSecurityInfo(boolean disable) {
        disableSecurityInfo = disable;
    }

    public static void setDisableWifiInfo(boolean disable) {
        disableWifiInfo = disable;
    }

    /**
     * Returns a new map of android.os.Build string fields plus the user value from DeviceUtil;
     * getCommonDeviceExtensions nests it under the BuildInfo key.
     */
    public static Map<String, String> getBuildExtInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28268, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map<String, String> buildInfo = new HashMap<>();
        buildInfo.put("BID", Build.ID);
        buildInfo.put("Board", Build.BOARD);
        buildInfo.put("Brand", Build.BRAND);
        buildInfo.put("Device", Build.DEVICE);
        buildInfo.put("Display", Build.DISPLAY);
        buildInfo.put("FingerPrint", Build.FINGERPRINT);
        buildInfo.put("HardWare", Build.HARDWARE);
        buildInfo.put("Manufacturer", Build.MANUFACTURER);
        buildInfo.put("Model", Build.MODEL);
        buildInfo.put("Product", Build.PRODUCT);
        buildInfo.put("User", DeviceUtil.getUser());

        return buildInfo;
    }

    /**
     * Builds the extension map that initDeviceInfo merges into every upload. Hardware, identifier,
     * sensor and network entries are added only when privacy-restricted mode is off. OS, client
     * id, time, screen, DPI, source and version entries are added in both modes.
     */
    public static Map<String, Object> getCommonDeviceExtensions() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28269, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }

        Map<String, Object> map = new HashMap<>();
        if (FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode() == false) {
            // Each size is divided by 1024 three times as a float, so a raw value of
            // 68,719,476,736 is stored as 64.0.
            map.put("totalDiskSpace", DeviceUtil.getDiskTotalSize() / 1024f / 1024f / 1024f);
            map.put("freeDiskSpace", DeviceUtil.getDiskAvailableSize() / 1024f / 1024f / 1024f);
            map.put("totalMem", DeviceUtil.getTotalMemorySize() / 1024f / 1024f / 1024f);
            map.put("NFC", DeviceUtil.hasNFC());
            if (disableSecurityInfo) {
                map.put("Gyroscope", false);
                map.put("SensorList", "");
            } else {
                map.put("Gyroscope", DeviceUtil.hasGyroscope());
                map.put("SensorList", DeviceUtil.getSensorList());
            }

            map.put("totalBatteryCapacity", DeviceUtil.getBatteryCapacity());
            map.put("BatteryUsage", DeviceUtil.getCurrentBatteryValue());
            // When the camera info is null, the four camera counts are left out rather than set to
            // zero.
            DeviceUtil.CameraDeviceInfo cameraDeviceInfo = DeviceUtil.getCameraDeviceInfo();
            if (cameraDeviceInfo != null) {
                map.put("totalCameraCount", cameraDeviceInfo.totalCount);
                map.put("frontCameraCount", cameraDeviceInfo.frontCount);
                map.put("backCameraCount", cameraDeviceInfo.backCount);
                map.put("extraCameraCount", cameraDeviceInfo.extraCount);
            }
            // Root status is stored twice: as a Boolean under IsRoot and as the string "true" or
            // "false" under root.
            map.put("IsRoot", DeviceUtil.isRoot());
            map.put("root", DeviceUtil.isRoot() + "");
            map.put("RomVersion", DeviceUtil.getRomVersion());
            map.put("AndroidID", DeviceUtil.getAndroidID());
            map.put("isEmulator", EmulatorUtils.isEmulator());
            map.put("d_CuIn", DeviceUtil.getCPUInfo());
            map.put("d_CCoCou", DeviceUtil.getProcessCount());
            map.put("NetworkType", NetworkStateUtil.getNetworkTypeInfo());
            map.put("CarrierName", NetworkStateUtil.getCarrierName());
            // Each SIM value is copied only when present, so a missing IMEI1, IMEI2 or MEID leaves
            // no key instead of a null entry.
            Map<String, String> smInfo = DeviceUtil.getSimInfo();
            if (smInfo.get("imei1") != null) {
                map.put("IMEI1", smInfo.get("imei1"));
            }
            if (smInfo.get("imei2") != null) {
                map.put("IMEI2", smInfo.get("imei2"));
            }
            if (smInfo.get("meid") != null) {
                map.put("MEID", smInfo.get("meid"));
            }
            map.put("IMEI", DeviceUtil.getTelePhoneIMEI());
            map.put("IMSI", DeviceUtil.getTelePhoneIMSI());
            map.put("MAC", DeviceUtil.getMacAddress());
            map.put("BuildInfo", getBuildExtInfo());
            map.put("SerialNum", DeviceUtil.getSerial());
            map.put("d_ScrBre", DeviceUtil.getScreenBrightness(null));
            map.put("d_SreeBnessMo", DeviceUtil.getScreenBrightnessMode());
            map.put("d_ASanPa", FoundationContextHolder.getContext().getFilesDir().getAbsolutePath());
            map.put("d_ApInstP", FoundationContextHolder.getApplication().getApplicationInfo().sourceDir);
            map.put("IDFA", "");
            // Boot time is wall-clock now minus time since boot. For example, 1,700,000,100,000 ms
            // now with 100,000 ms elapsed gives 1,700,000,000,000 ms, which is stored as seconds
            // (1.7E9) in a float.
            long bBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            map.put("DeviceBootTime", bBootTime / 1000f);
            map.put("DeviceName", DeviceUtil.getDeviceName());
            if (disableWifiInfo == false) {
                Map<String, String> connectedWifiInfo = DeviceUtil.getConnectedWifiSSID();
                // The connected Wi-Fi map is added only when it is non-empty. The nearby list is
                // added whenever the helper returns non-null, which includes an empty array when
                // no networks are found.
                if (connectedWifiInfo != null && !connectedWifiInfo.isEmpty()) {
                    map.put("ConnectedWifi", connectedWifiInfo);
                }
                JSONArray jWList = getJsonWifiInfoList();
                if (jWList != null) {
                    map.put("NearWifi", jWList);
                }
            }
        }
        // The brand string is reported under both OS and Vendor; the Android release goes under
        // OSVersion.
        String vendorName = Build.BRAND;
        map.put("OS", vendorName);
        map.put("Vendor", vendorName);
        map.put("OSVersion", Build.VERSION.RELEASE);
        map.put("DeviceType", Build.MODEL); //型号
        map.put("ClientID", ClientID.getClientID());
        map.put("RomType", RomUtil.getName());
        // Short zone name without daylight saving, followed by the current time in milliseconds as
        // a string.
        map.put("clientTimeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        map.put("clientTime", System.currentTimeMillis() + "");
        map.put("BuildID", ctrip.android.basebusiness.env.Package.getPackageBuildID());
        Map<String, Integer> scrDisMap = new HashMap<>();
        int[] wSize = DeviceUtil.getWindowRealSize();
        // Width and height are added only when the helper returns exactly two values; otherwise
        // ScreenDisplay is still added, as an empty map.
        if (wSize != null && wSize.length == 2) {
            scrDisMap.put("ScreenWidth", wSize[0]);
            scrDisMap.put("ScreenHeight", wSize[1]);
        }
        map.put("ScreenDisplay", scrDisMap);
        map.put("DPI", DeviceUtil.getDPI());
        map.put("SourceID", AppInfoConfig.getSourceId());
        map.put("SystemCode", AppInfoConfig.getSystemCode());
        map.put("ClientVersion", AppInfoConfig.getAppInnerVersionCode());
        // If the package lookup fails, the error is logged and AppVersion is left out, but the map
        // built so far is still returned.
        try {
            PackageInfo pInfo = FoundationContextHolder.context.getPackageManager().getPackageInfo(FoundationContextHolder.context.getPackageName(), 0);
            map.put("AppVersion", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        return map;
    }

    /**
     * 发送一些设备相关数据
     *
     * @param context appContext
     * @param appId   w_app_id
     * @param extra   扩展数据
     * @param result  结果回调
     */
    public static void uploadDeviceProfile(Context context, String appId, Map<String,
            Object> extra, final OnSendDeviceInfoResult result) {

        if (PatchProxy.proxy(new Object[]{context, appId, extra, result}, null, changeQuickRedirect, true, 28266, new Class[]{Context.class, String.class, Map.class, OnSendDeviceInfoResult.class}).isSupported)
            return;

        // The app id is kept statically before the request is built, so a later upload replaces
        // it.
        APP_ID = appId;
        // All device data is collected synchronously on the calling thread, before the request is
        // handed to the HTTP client.
        SendDeviceInfoRequest request = initDeviceInfo(context, APP_ID, extra);
        // The reply is parsed into SendDeviceInfoResponse, and its resultCode decides which
        // callback runs.
        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, SendDeviceInfoResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<SendDeviceInfoResponse>() {

            @Override
            public void onError(CTHTTPError e) {
                // A transport error reports failure to the callback, which may be null.
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 28274, new Class[]{CTHTTPError.class}).isSupported)
                    return;

                if (result != null)
                    result.onFailed();
                LogUtil.d("send device info failed");
            }

            @Override
            public void onResponse(CTHTTPResponse<SendDeviceInfoResponse> response) {

                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 28273, new Class[]{CTHTTPResponse.class}).isSupported)
                    return;

                // Only resultCode 1 counts as success; any other value reports failure through the
                // same path as a transport error.
                if (response.responseBean.resultCode == 1) {
                    LogUtil.d("send device info success");
                    if (result != null)
                        result.onSuccess();
                } else {
                    LogUtil.d("send device info failed");
                    if (result != null)
                        result.onFailed();
                }

            }
        });
    }

    /**
     * 获取附近wifi列表信息
     */
    private static JSONArray getJsonWifiInfoList() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28270, new Class[0]);
        if (proxyResult.isSupported)
            return (JSONArray) proxyResult.result;

        // Each scanned network becomes a JSON object with ssid, bssid and level. Any exception
        // while reading or converting returns null, which the caller treats as no NearWifi entry.
        try {
            List<DeviceUtil.WifiExtInfo> wifiExtInfos = DeviceUtil.getWifiListInfo();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            for (DeviceUtil.WifiExtInfo wifiInfo : wifiExtInfos) {
                jsonObject = new JSONObject();
                jsonObject.put("ssid", wifiInfo.SSID);
                jsonObject.put("bssid", wifiInfo.BSSID);
                jsonObject.put("level", wifiInfo.SignalLevel);
                jsonArray.add(jsonObject);
            }
            LogUtil.d("getJsonWifiInfoList", jsonArray.toString());
            return jsonArray;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Returns the general push token from the base info provider; initDeviceInfo stores it in
     * request.token.
     */
    private static String getToken(Context context) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 28271, new Class[]{Context.class});
        if (proxyResult.isSupported)
            return (String) proxyResult.result;

        return FoundationLibConfig.getBaseInfoProvider().getPushToken();
    }

    /**
     * Returns the FCM push token from the base info provider; initDeviceInfo stores it in
     * request.fcmToken.
     */
    private static String getFcmToken(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 28272, new Class[]{Context.class});
        if (proxyResult.isSupported)
            return (String) proxyResult.result;

        return FoundationLibConfig.getBaseInfoProvider().getFcmPushToken();
    }

    /**
     * Starts from the constructor's device defaults, overwrites the identifiers, tokens,
     * notification state, source id and locale, then merges the common extensions into extra and
     * stores them as one JSON string.
     */
    private static SendDeviceInfoRequest initDeviceInfo(Context context, String appId, Map<String, Object> extra) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, appId, extra}, null, changeQuickRedirect, true, 28267, new Class[]{Context.class, String.class, Map.class});
        if (proxyResult.isSupported)
            return (SendDeviceInfoRequest) proxyResult.result;

        SendDeviceInfoRequest request = new SendDeviceInfoRequest(appId);
        request.appId = appId;
        request.clientId = ClientID.getClientID();
        request.iMEI = DeviceUtil.getTelePhoneIMEI();
        request.androidId = DeviceUtil.getAndroidID();
        request.appVersion = DeviceUtil.getAppVersion();
        request.token = getToken(context);
        request.fcmToken = getFcmToken(context);
        // pushSwitch is 1 when notifications are enabled for the app and 0 otherwise, replacing
        // the constructor's default of 1.
        request.pushSwitch = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
        request.sourceId = AppInfoConfig.getSourceId();
        request.locale = FoundationLibConfig.getBaseInfoProvider().getLocale();
        // A null extra becomes a new empty map. A non-null map is changed in place, so the
        // caller's map gains every common entry, and common entries overwrite caller keys with the
        // same name.
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.putAll(getCommonDeviceExtensions());
        request.extension = JsonUtils.toJson(extra);
        return request;
    }


    /**
     * Upload request body. The constructor fills device defaults, and initDeviceInfo then
     * overwrites the app-specific fields; openUUID and iDFA stay empty.
     */
    @ProguardKeep
    public static class SendDeviceInfoRequest {

        public static ChangeQuickRedirect changeQuickRedirect;
        public String appId;
        public String openUUID;
        public int platform;
        public String iMEI;
        public String mAC;
        public String vendor;
        public String oS;
        public String oSVersion;
        public String deviceType;
        public String deviceName;
        public String iDFA;
        public String clientId;
        public String token;
        public String sourceId;
        public String appVersion;
        public String androidId;
        public int pushSwitch;
        public int marketPushSwitch;
        public int appPushSwitch;
        public String fcmToken;
        public int fcmStatus;
        public String deviceId;
        public String extension;
        public String locale;

        public SendDeviceInfoRequest(String appId) {
            // platform is fixed at 2, and the push and FCM status flags start at 1. The string
            // fields that initDeviceInfo sets later start as empty strings.
            this.platform = 2;
            this.openUUID = "";
            this.iMEI = DeviceUtil.getTelePhoneIMEI();
            this.mAC = DeviceUtil.getMac();
            this.vendor = DeviceUtil.getDeviceBrand();
            this.oS = "android";
            this.oSVersion = "" + DeviceUtil.getSDKVersionInt();
            this.deviceType = DeviceUtil.getDeviceModel();
            this.deviceName = DeviceUtil.getProductName();
            this.iDFA = "";
            this.clientId = "";
            this.token = "";
            this.sourceId = "";
            this.appVersion = "";
            this.androidId = DeviceUtil.getAndroidID();
            this.pushSwitch = 1;
            this.marketPushSwitch = 1;
            this.appPushSwitch = 1;
            this.fcmToken = "";
            this.fcmStatus = 1;
            this.deviceId = AppInfoConfig.getDeviceId();
            this.appId = appId;
        }

        /**
         * Relative service path that uploadDeviceProfile passes to CTHTTPRequest.buildHTTPRequest.
         */
        public String getPath() {
            return "12538/uploadDeviceProfile.json";
        }
    }

    @ProguardKeep
    public static class SendDeviceInfoResponse {

        public int resultCode;
    }

    /**
     * onSuccess runs only for resultCode 1; onFailed runs for any other code and for transport
     * errors.
     */
    public interface OnSendDeviceInfoResult {

        void onSuccess();

        void onFailed();
    }

}
