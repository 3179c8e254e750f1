/*
 * Exposes device facts and controls to React Native JavaScript as the "Device" module.
 * getConstantsV2 gathers hardware, OS, identifier, memory, screen and safe-area values into one
 * map, converting pixel sizes to dp with the display density. Callback methods such as
 * getAppsInstallStatus compute their result synchronously, often through their Sync twin, and pass
 * it to CRNPluginManager.gotoCallback with a success map. Orientation changes are posted to the UI
 * thread and act on the activity current when they run. Many methods first ask PatchProxy and
 * return its result instead of running their own body when it reports the call as supported.
 */
package ctrip.android.reactnative.modules;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.facebook.fbreact.specs.NativeDeviceSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.appinfo.AppInfoManager;
import ctrip.android.basebusiness.wifi.CtripWIFIManager;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.RomUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ReactModule(name = NativeDeviceModule.NAME)
public class NativeDeviceModule extends NativeDeviceSpec {

    public static final String NAME = "Device";
    /**
     * Passed to every PatchProxy.proxy call made by this class's own methods; the anonymous
     * runnables declare and pass their own field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeDeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Pixel height divided by density gives dp; 1.0f forces float division, so 2400 px at density
     * 3.0 gives 800.0.
     */
    private float getRealHeight(DisplayMetrics metrics) {
        return 1.0f * metrics.heightPixels / metrics.density;
    }

    /**
     * Same conversion for width: 1080 px at density 3.0 gives 360.0.
     */
    private float getRealWidth(DisplayMetrics metrics) {
        return 1.0f * metrics.widthPixels / metrics.density;
    }

    // Difference between the real display height and the application area height, in dp
    private float getSoftMenuBarHeight(DisplayMetrics metric) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{metric}, this, changeQuickRedirect, false, 25947, new Class[]{DisplayMetrics.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        // Read before the next call refills metric with the default display's getMetrics values,
        // so realHeight keeps the size the caller passed in.
        float realHeight = getRealHeight(metric);
        DisplayMetrics sysMetrics = getReactApplicationContext().getResources().getDisplayMetrics();
        ((WindowManager) FoundationContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        // With a real height of 2400 px, an app-area height of 2280 px and density 3.0, this is
        // 800 - 760 = 40 dp; a negative difference is clamped to 0.
        return Math.max(0, realHeight - (sysMetrics.heightPixels / metric.density));
    }

    @Override
    public void forceLandscape() {
        // The orientation request is posted to the UI thread; if no activity is current when the
        // runnable runs, nothing changes.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25952, new Class[0]).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                ChangeQuickRedirect redirect = changeQuickRedirect;
                if (PatchProxy.proxy(new Object[0], this, redirect, false, 25957, new Class[0]).isSupported) {
                    return;
                }
                Activity currentActivity = NativeDeviceModule.this.getCurrentActivity();
                if (currentActivity != null) {
                    currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    @Override
    public void getAppsInstallStatus(ReadableArray array, Callback callback) {
        if (PatchProxy.proxy(new Object[]{array, callback}, this, changeQuickRedirect, false, 25948, new Class[]{ReadableArray.class, Callback.class}).isSupported) {
            return;
        }
        // The install map is built synchronously on the calling thread before the callback is
        // invoked.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), getAppsInstallStatusSync(array));
    }

    @Override
    public WritableMap getAppsInstallStatusSync(ReadableArray array) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{array}, this, changeQuickRedirect, false, 25949, new Class[]{ReadableArray.class});
        if (result.isSupported) {
            return (WritableMap) result.result;
        }
        // Falls back to the application context when no activity is attached, so the install check
        // still has a context.
        Context currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = FoundationContextHolder.getContext();
        }
        WritableMap createMap = new WritableNativeMap();
        // Every element is cast to String, so a non-string element throws ClassCastException;
        // duplicate names write the same key, and an empty array yields an empty map.
        List arrayList = array.toArrayList();
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                createMap.putBoolean(str, DeviceUtil.isAppInstalled(currentActivity, str));
            }
        }
        return createMap;
    }

    @Override
    @NonNull
    public String getName() {
        return "Device";
    }

    @Override
    public WritableMap getConstantsV2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25946, new Class[0]);
        if (result.isSupported) {
            return (WritableMap) result.result;
        }
        WritableMap createMap = new WritableNativeMap();
        // Brand and model are joined with an underscore.
        createMap.putString("deviceType", Build.BRAND + "_" + DeviceUtil.getDeviceModel());
        createMap.putString("deviceBrand", DeviceUtil.getDeviceBrand());
        createMap.putString("romType", RomUtil.getRomTypeString());
        createMap.putString("deviceManufacturer", Build.MANUFACTURER);
        createMap.putString("deviceName", Build.MODEL);
        // Reports the API level, so level 33 gives "Android_33".
        createMap.putString("osVersion", "Android_" + Build.VERSION.SDK_INT);
        // These metrics come from the app's resources, so screenWidth and screenHeight are in
        // pixels, unlike realHeight and realWidth, which are in dp.
        DisplayMetrics metrics = getReactApplicationContext().getResources().getDisplayMetrics();
        createMap.putInt("screenWidth", metrics.widthPixels);
        createMap.putInt("screenHeight", metrics.heightPixels);
        BaseInfoProvider baseInfoProvider = FoundationLibConfig.getBaseInfoProvider();
        // Reports false when no BaseInfoProvider is configured.
        createMap.putBoolean("isFoldDevice", baseInfoProvider != null ? baseInfoProvider.isFoldDevice() : false);
        DisplayMetrics displayMetrics = FoundationContextHolder.getContext().getResources().getDisplayMetrics();
        Display defaultDisplay = ((WindowManager) FoundationContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Fill displayMetrics with the full display size, including system decorations
        try {
            // getRealMetrics is called by reflection; if it fails, displayMetrics keeps the
            // resource values and the real sizes below describe the app area instead.
            Display.class.getMethod("getRealMetrics", DisplayMetrics.class).invoke(defaultDisplay, displayMetrics);
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException ignored) {
        }
        createMap.putDouble("realHeight", getRealHeight(displayMetrics));
        createMap.putDouble("realWidth", getRealWidth(displayMetrics));
        createMap.putBoolean("isJailBreak", DeviceUtil.isRoot());
        createMap.putString("imei", DeviceUtil.getTelePhoneIMEI());
        createMap.putString("imsi", DeviceUtil.getTelePhoneIMSI());
        // The config's device info is serialized to JSON text and parsed back into a fastjson
        // object, the form ReactNativeJson.convertJsonToMap takes.
        createMap.putMap("deviceInfo", ReactNativeJson.convertJsonToMap(JSON.parseObject(JSON.toJSONString(CRNConfig.getContextConfig().getDeviceInfo()))));
        createMap.putBoolean("isPad", DeviceUtil.isTablet());
        createMap.putString("androidID", DeviceUtil.getAndroidID());
        createMap.putString("serialNum", DeviceUtil.getSerial());
        createMap.putString("deviceID", DeviceUtil.getDeviceID());
        createMap.putString("deviceTypeLevel", DeviceUtil.getDeviceTypeLevel().name());
        // Dividing by 1024 three times turns 8589934592 into 8.0.
        createMap.putDouble("deviceMemorySize", DeviceUtil.getTotalMemorySize() / 1024.0f / 1024.0f / 1024.0f);
        int statusBarHeight = DeviceUtil.getStatusBarHeight(getReactApplicationContext());
        float density = metrics.density;
        // Converts pixels to dp with truncation: 72 px at density 3.0 gives 24, and 75 px at 2.75
        // gives 27; a zero value or zero density is left unchanged.
        if (statusBarHeight > 0 && density > 0.0f) {
            statusBarHeight = (int) (statusBarHeight / density);
        }
        createMap.putInt("statusHeight", statusBarHeight);
        // Must come after the realHeight and realWidth puts, because getSoftMenuBarHeight refills
        // displayMetrics with getMetrics values.
        createMap.putDouble("softMenuHeight", getSoftMenuBarHeight(displayMetrics));
        // Only the top inset is non-zero; it equals the status bar height in dp.
        createMap.putInt("safeAreaTop", statusBarHeight);
        createMap.putInt("safeAreaBottom", 0);
        HashMap safeAreaMap = new HashMap();
        safeAreaMap.put("left", 0);
        safeAreaMap.put("top", statusBarHeight);
        safeAreaMap.put("right", 0);
        safeAreaMap.put("bottom", 0);
        // The plain HashMap goes through JSON text to become a WritableMap.
        createMap.putMap("safeArea", ReactNativeJson.convertJsonToMap(JSON.parseObject(JSON.toJSONString(safeAreaMap))));
        return createMap;
    }

    @Override
    public void getCurrentWifiInfo(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 25950, new Class[]{Callback.class}).isSupported) {
            return;
        }
        WritableMap writableMap = new WritableNativeMap();
        // The current activity may be null; it is passed on as is.
        Map<String, String> connectedWifiSSID = CtripWIFIManager.getInstance().getConnectedWifiSSID(getCurrentActivity());
        String str = "";
        // Both keys become empty strings when the Wi-Fi map is null or empty; a non-empty map
        // without a key puts null for it.
        writableMap.putString("SSID", (connectedWifiSSID == null || connectedWifiSSID.isEmpty()) ? str : connectedWifiSSID.get("SSID"));
        if (connectedWifiSSID != null && !connectedWifiSSID.isEmpty()) {
            str = connectedWifiSSID.get("BSSID");
        }
        writableMap.putString("BSSID", str);
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), writableMap);
    }

    @Override
    public WritableMap getCurrentWifiInfoSync() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25951, new Class[0]);
        if (result.isSupported) {
            return (WritableMap) result.result;
        }
        WritableMap writableMap = new WritableNativeMap();
        // Same lookup as getCurrentWifiInfo, but the map is returned instead of sent through a
        // callback.
        Map<String, String> connectedWifiSSID = CtripWIFIManager.getInstance().getConnectedWifiSSID(getCurrentActivity());
        String str = "";
        writableMap.putString("SSID", (connectedWifiSSID == null || connectedWifiSSID.isEmpty()) ? str : connectedWifiSSID.get("SSID"));
        if (connectedWifiSSID != null && !connectedWifiSSID.isEmpty()) {
            str = connectedWifiSSID.get("BSSID");
        }
        writableMap.putString("BSSID", str);
        return writableMap;
    }

    @Override
    public void isRemoteNotificationEnabled(Callback callback) {
        // Answers the sync version's value on the calling thread, always as a success.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), isRemoteNotificationEnabledSync());
    }

    @Override
    public boolean isRemoteNotificationEnabledSync() {
        return false;
    }

    @Override
    public void logInstalledAppList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25954, new Class[0]).isSupported) {
            return;
        }
        // Work is handed to ThreadUtils.post instead of running inline in the bridge call.
        ThreadUtils.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                ChangeQuickRedirect redirect = changeQuickRedirect;
                if (PatchProxy.proxy(new Object[0], this, redirect, false, 25959, new Class[0]).isSupported) {
                    return;
                }
                AppInfoManager.getInstance().logInstalledAppList();
            }
        });
    }

    @Override
    public void resetOrientation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25953, new Class[0]).isSupported) {
            return;
        }
        // Posted to the UI thread like forceLandscape, and skipped when no activity is current at
        // run time.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                ChangeQuickRedirect redirect = changeQuickRedirect;
                if (PatchProxy.proxy(new Object[0], this, redirect, false, 25958, new Class[0]).isSupported) {
                    return;
                }
                Activity currentActivity = NativeDeviceModule.this.getCurrentActivity();
                if (currentActivity != null) {
                    // This forces portrait rather than clearing the request.
                    currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    @Override
    public void setStatusBarStyle(String str) {
    }
}
