/*
 * Gathers device identifiers and fetches a script and script key from a server endpoint, alongside
 * native methods from the library loaded in the static block. The constructor fills defaultConfig
 * and copies its values into deviceValues. requestScript pairs those values with fieldNames into
 * the request's field map and sends them with the key from gk() and the operation counts. On
 * success it stores a fresh CatConfig, sets scriptReady and may start a fixed-rate refresh. The
 * requesting flag allows one fetch at a time, shared by the retry path and the refresh executor.
 */
package ctrip.android.sign.spider;

import android.text.TextUtils;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;

import ctrip.android.basebusiness.env.Package;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CtripCatManager {
    /**
     * Records whether the native library loaded. Any Throwable, such as UnsatisfiedLinkError, is
     * caught so that class initialization still completes.
     */
    private static boolean nativeLoaded;

    static {
        try {
            System.loadLibrary("cnativesp");
            nativeLoaded = true;
        } catch (Throwable e) {
            nativeLoaded = false;
        }

        // The singleton is built after the library attempt; the later declaration of instance has
        // no initializer, so it keeps this value.
        instance = new CtripCatManager();
    }

    private static CtripCatManager instance;

    private CtripCatManager() {
        // Field initializers run before this body, so defaultConfig already exists. deviceValues
        // must be built after fillConfig because the getters read defaultConfig, and getFieldMap
        // pairs its order (client id, package, vid, android id, sdk, brand) with fieldNames by
        // index.
        fillConfig(defaultConfig);
        deviceValues = Arrays.asList(getClientId(), getPackageName(), getVid(), getAndroidId(), getSdkVersion(),
                getDeviceBrand());
    }

    private String cachedKey;

    /**
     * With a null argument a new local CatConfig is filled and then dropped. Only the three
     * DeviceUtil values pass through valueOrDefault; vid, client id and package name are stored
     * exactly as returned.
     */
    private void fillConfig(CatConfig c) {
        if (c == null) {
            c = new CatConfig();
        }

        c.deviceBrand = valueOrDefault(DeviceUtil.getDeviceBrand());
        c.androidId = valueOrDefault(DeviceUtil.getAndroidID());
        c.sdkVersion = valueOrDefault("" + DeviceUtil.getSDKVersionInt());
        c.vid = UBTMobileAgent.getInstance().getVid();
        c.clientId = ClientID.getClientID();
        c.packageName = Package.getPackageName();
    }

    // Substitutes a fixed placeholder for missing device values
    private String valueOrDefault(String value) {
        if (value == null || value.length() == 0) {
            return "abcd123abc";
        }
        return value;
    }

    /**
     * Calls the native gk() once and caches the result, but a null or empty result is not cached,
     * so gk() runs again on the next call.
     */
    private String getKey() {
        if (TextUtils.isEmpty(cachedKey)) {
            cachedKey = gk();
        }
        return cachedKey;
    }

    /**
     * Built lazily by getFieldMap and then reused, unchanged, in every request.
     */
    private Map<String, String> fieldValues = new HashMap<>();
    private Map<String, Integer> operationCounts = new HashMap<>();

    private List<String> deviceValues;
    private List<String> fieldNames = new ArrayList<>();

    private boolean enabled = false;
    private CatConfig scriptConfig;
    private volatile boolean scriptReady = false;
    private volatile boolean requesting = false;

    /**
     * Ensures the fixed-rate refresh is scheduled only once, even though every successful response
     * reaches that code.
     */
    boolean refreshScheduled = false;
    long lastScriptTime = 0;
    long refreshInterval = 0;
    private ScheduledThreadPoolExecutor refreshExecutor = new ScheduledThreadPoolExecutor(1);


    public native String[] v(byte[] bs, String key);

    public native String gk();

    public native void test();

    public native void i();

    // Fetches the encryption script; retries after 3 s on failure and refreshes periodically once loaded
    private void requestScript() {

        // Drops the call while a fetch is in flight. The flag is cleared in both onResponse and
        // onError, so a later retry or refresh can start a new fetch.
        if (requesting) {
            return;
        }

        requesting = true;

        EncryptScriptRequest request = new EncryptScriptRequest();
        request.key = getKey();
        request.fieldMap = getFieldMap();
        request.operationCounts = getOperationMap();

        LogUtil.e("CtripCatManager",
                "fieldMap:" + request.fieldMap.size() + "---operationMap:" + request.operationCounts.size());


        CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, ScriptResponse.class);
        httpRequest.setBadNetworkConfig(new BadNetworkConfig(false));
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<ScriptResponse>() {

            @Override
            public void onResponse(CTHTTPResponse<ScriptResponse> response) {
                ScriptResponse body = response.responseBean;

                // Only a successful body replaces scriptConfig; otherwise the previous script and
                // scriptReady stay as they were, and unlike onError no retry is scheduled.
                if (body.success) {
                    scriptConfig = new CatConfig();
                    fillConfig(scriptConfig);
                    scriptConfig.script = body.script;
                    scriptConfig.scriptKey = body.scriptKey;

                    LogUtil.e("CtripCatManager", "script:" + scriptConfig.script);

                    scriptReady = true;
                    lastScriptTime = System.currentTimeMillis();
                    refreshInterval = body.refreshSeconds;

                    // For example, refreshSeconds 600 runs requestScript first after 600 s and
                    // then every 600 s. A value of 0 or less schedules nothing, and later
                    // responses cannot change a rate already set.
                    if (!refreshScheduled && body.refreshSeconds > 0) {
                        refreshScheduled = true;
                        refreshExecutor.scheduleAtFixedRate(new ScriptRefreshTask(),
                                body.refreshSeconds, body.refreshSeconds, TimeUnit.SECONDS);
                    }
                }
                requesting = false;
            }

            @Override
            public void onError(CTHTTPError error) {
                requesting = false;

                // Retries after 3000 ms on a background thread, repeating for as long as errors
                // continue. The flag is cleared first so the in-flight check does not drop the
                // retry.
                ThreadUtils.runOnBackgroundThread(new Runnable() {

                    @Override
                    public void run() {
                        requestScript();
                    }
                }, 3000);
                LogUtil.e("CtripCatManager", "getScript error", error.exception);
            }
        });

    }

    private Map<String, String> getFieldMap() {
        // Filled only while empty, pairing fieldNames[i] with deviceValues[i], so fieldNames must
        // be no longer than deviceValues. While fieldNames is empty, the map stays empty and this
        // loop runs on each call.
        if (fieldValues.size() == 0) {
            for (int i = 0; i < fieldNames.size(); ++i) {
                fieldValues.put(fieldNames.get(i), deviceValues.get(i));
            }
        }

        return fieldValues;
    }

    private Map<String, Integer> getOperationMap() {
        return operationCounts;
    }

    /**
     * Read by the public getters and by the constructor; its initializer runs before the
     * constructor body.
     */
    private CatConfig defaultConfig = new CatConfig();

    public String getClientId() {
        return defaultConfig.clientId;
    }

    public String getVid() {
        return defaultConfig.vid;
    }

    public String getPackageName() {
        return defaultConfig.packageName;
    }

    public String getSdkVersion() {
        return defaultConfig.sdkVersion;
    }

    public String getAndroidId() {
        return defaultConfig.androidId;
    }

    public String getDeviceBrand() {
        return defaultConfig.deviceBrand;
    }

    private class CatConfig {
        public String clientId;
        public String packageName;
        public String vid;
        public String sdkVersion;
        public String androidId;
        public String deviceBrand;

        public String script;
        public String scriptKey;
    }

    public static class ScriptResponse {
        public boolean success;
        public String script;
        public String scriptKey;
        public int refreshSeconds;
    }

    public static class EncryptScriptRequest {
        public String key;
        public Map<String, Integer> operationCounts;
        public Map<String, String> fieldMap;

        public String getPath() {
            return "18088/json/getEncryptScript";
        }
    }

    /**
     * Run by refreshExecutor at the fixed rate. It passes the same in-flight guard, so a tick that
     * overlaps a running fetch is skipped.
     */
    private class ScriptRefreshTask implements Runnable {

        @Override
        public void run() {
            requestScript();
        }

    }


}
