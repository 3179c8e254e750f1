/*
 * Builds a heartbeat payload of device info, the current time and the app id, optionally encodes
 * it, and posts it as JSON to a shared, settable URL. sendHeartBeat applies the skip checks and
 * moves the work to a background thread. sendHeartBeartInner builds the payload and hands the
 * request to NetworkWrapper, which runs it once the network is available. Results reach only a
 * callback that logs them; the outer callback then discards them.
 */
package ctrip.android.crash.delivery;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.crash.CrashContextProvider;
import ctrip.android.crash.collectors.DeviceInfoCollector;
import ctrip.android.crash.utils.CrashUtils;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.utils.NetworkWrapper;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 发送心跳信息
 */
public class HeartBeatSender {

    /**
     * Sent as the appId field of every payload from this instance.
     */
    private String appId;

    public HeartBeatSender(String appId) {
        this.appId = appId;
    }

    /**
     * Static, so one setHeartBeatUrl call redirects every sender. It is read inside the network
     * runnable, so a change made before the request actually runs still applies.
     */
    private static String HEART_BEAT_URL = "https://m.app.example/restapi/soa2/11600/heartBeat.json";

    public static void setHeartBeatUrl(String heartBeatUrl) {
        HEART_BEAT_URL = heartBeatUrl;
    }

    /**
     * With ignoreSamePackage false, nothing is sent when sending is blocked or when
     * isSamePackageProcessExist reports another process of this package. It also reports one when
     * privacy-restricted mode is on or no base info provider exists. With true, both checks are
     * skipped.
     */
    public void sendHeartBeat(boolean ignoreSamePackage, CrashContextProvider crashContextProvider) {
        if (!ignoreSamePackage) {
            if (CrashUtils.isBlockCrashSender())
                return;
            if (CrashUtils.isSamePackageProcessExist(FoundationContextHolder.getContext()))
                return;
        }

        // Device info collection and the request run off the caller's thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                sendHeartBeartInner(new CTHTTPCallback<JSONObject>() {
                    @Override
                    public void onResponse(CTHTTPResponse<JSONObject> response) {
                        // ignore
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        // ignore
                    }
                }, crashContextProvider);
            }
        });

    }

    private void sendHeartBeartInner(final CTHTTPCallback<JSONObject> callbackV2,
                                     CrashContextProvider crashContextProvider) {
        JSONObject root = new JSONObject();
        JSONObject deviceInfo = DeviceInfoCollector.collector(FoundationContextHolder.getContext(), crashContextProvider);
        root.put("deviceInfo", deviceInfo);
        root.put("timestamp", System.currentTimeMillis());
        root.put("appId", this.appId);
        String string = root.toString();
        // Encoding is chosen per provider; if EncodeUtil.Encode returns null, the plain JSON text
        // is sent instead.
        if (crashContextProvider.encodeHeartBeat()) {
            byte[] bytes = EncodeUtil.Encode(string.getBytes());
            if (bytes != null) {
                string = Base64.encodeToString(bytes, Base64.NO_WRAP);
            }
        }

        // The server receives the payload, plain or Base64, as the single key field.
        final JSONObject logObject = new JSONObject();
        logObject.put("key", string);

        LogUtil.d(CrashUtils.CRASH_TAG, "start sendHeartBeat");

        //网络重连的时候触发
        int retryCount = 10;
        long intervalMillis = 3 * 1000;
        // The payload is built once before this point, so any later attempt posts the same
        // timestamp. The values 10 and 3000 are passed in as the retry count and the interval in
        // milliseconds.
        NetworkWrapper.INSTANCE.doUntilNetworkAvailable(new Runnable() {
            @Override
            public void run() {
                // For this request, callbacks stay off the main thread, and automatic cookies and
                // the SOTP proxy are skipped.
                CTHTTPClient.getInstance().sendRequest(CTHTTPRequest.buildHTTPRequestForJson(HEART_BEAT_URL, logObject)
                        .timeout(20000)
                        .disableRetry(false)
                        .setCallbackToMainThread(false)
                        .setSkipAutoSetCookie(true)
                        .disableSOTPProxy(true), new CTHTTPCallback<JSONObject>() {
                    @Override
                    public void onError(CTHTTPError error) {
                        LogUtil.d(CrashUtils.CRASH_TAG, "heartbeat request fail: " + error.exception.getMessage());
                        // callbackV2 may be null, so each forward is guarded.
                        if (callbackV2 != null) {
                            callbackV2.onError(error);
                        }
                    }

                    @Override
                    public void onResponse(CTHTTPResponse<JSONObject> response) {
                        LogUtil.d(CrashUtils.CRASH_TAG, "heartbeat request success: " + response.toString());
                        if (callbackV2 != null) {
                            callbackV2.onResponse(response);
                        }
                    }
                });
            }
        }, retryCount, intervalMillis, false);

    }

}
