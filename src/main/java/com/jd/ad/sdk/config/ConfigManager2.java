/*
 * Fetches the SDK's ad configuration over HTTP and stores it. loadConfig submits a ConfigLoadTask
 * to HttpDispatcher when ConfigState allows it. ConfigCallback handles the reply: it decrypts the
 * body, parses the JSON and, on code 0, saves the parsed AdConfig through saveConfig. Failures go
 * through handleFailure, which raises the shared ConfigState.retryCount. For forced loads only, it
 * also posts a ConfigRetryTask on the main thread after 30 seconds, and that task calls loadConfig
 * again. ConfigState.forced, set by forceLoad, both enables those retries and turns
 * loadDefaultConfig into a no-op.
 */
package com.jd.ad.sdk.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.model.AdConfig;
import com.jd.ad.sdk.log.LogBuilder;
import com.jd.ad.sdk.storage.local.kv.ConfigReader;
import com.jd.ad.sdk.http.HttpCallbacks;
import com.jd.ad.sdk.http.HttpResponse2;
import com.jd.ad.sdk.dispatch.HttpDispatcher;
import com.jd.ad.sdk.state.ConfigState;
import com.jd.ad.sdk.report.ErrorReporter;
import com.jd.ad.sdk.cache.AdInstanceCache;
import com.jd.ad.sdk.util.BytesTransform;
import com.jd.ad.sdk.util.ResponseCloser;
import com.jd.ad.sdk.util.AdLog;

import java.nio.charset.Charset;
import java.util.Objects;

import org.json.JSONObject;

public final class ConfigManager2 {

    /**
     * Bound to the main looper, so delayed retries run on the UI thread whichever thread reported
     * the failure.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 拉取配置
     *
     * @param appId 应用 ID
     */
    public static void loadConfig(String appId) {
        // The gate is decided by ConfigState; when it refuses, nothing is queued, so this call
        // produces no callback and no retry.
        if (!ConfigState.isLoadAllowed()) {
            return;
        }
        HttpDispatcher.submit(new ConfigLoadTask(appId));
    }

    /**
     * 使用 SDK 的应用 ID 拉取配置，已强制拉取时跳过
     */
    public static void loadDefaultConfig() {
        if (ConfigState.forced) {
            return;
        }
        loadConfig(JadYunSdk.getAppId());
    }


    /**
     * 异常失败时的处理逻辑
     *
     * @param requestId 请求 ID
     * @param code      错误码
     * @param appId     应用 ID
     * @param message   错误信息
     */
    public static void reportFailure(String requestId, int code, String appId, String message) {
        handleFailure(requestId, code, appId, message);
    }

    /**
     * 设置强制标志并拉取配置
     *
     * @param appId 应用 ID
     */
    public static void forceLoad(String appId) {
        // Set before loading so that failures of this and later requests schedule retries in
        // handleFailure; the code here never resets it.
        ConfigState.forced = true;
        loadConfig(appId);
    }

    /**
     * 保存广告配置
     */
    public static void saveConfig(AdConfig config) {
        try {
            // 数据存储
            ConfigReader.put("Config", config.toJson().toString());
            // 保存时间戳
            ConfigReader.put("cat", Long.valueOf(System.currentTimeMillis()));
            // Runs only after both writes succeed; an exception from any step skips the rest and
            // is reported instead of thrown.
            AdInstanceCache.loadInstances();
        } catch (Exception e) {
            ErrorReporter.report(ErrorReporter.MODULE_CONFIG,
                    ErrorReporter.EVENT_EXCEPTION,
                    20028,
                    e.getMessage());
        }
    }

    /**
     * 应用广告配置
     */
    public static void applyConfig(AdConfig config) {
        saveConfig(config);
    }

    /**
     * 处理失败的情况
     *
     * @param requestId 请求 ID
     * @param code      错误码
     * @param appId     应用 ID
     * @param message   错误信息
     */
    public static void handleFailure(String requestId, int code, String appId, String message) {
        AdLog.warn(LogBuilder.start("[config] rf ")
                .append(ConfigState.retryCount)
                .toString());
        // The counter stops growing at 10: a count of 9 becomes 10, and further failures leave it
        // at 10.
        if (ConfigState.retryCount.get() < 10) {
            ConfigState.retryCount.incrementAndGet();
            Objects.toString(ConfigState.retryCount);
        }
        // Non-forced loads never retry here; the count is compared after the increment, so a first
        // failure compares 1 with MAX_RETRY_COUNT.
        if (ConfigState.retryCount.get() < ConfigState.MAX_RETRY_COUNT && ConfigState.forced) {
            // 未达到重试上限且为强制拉取时延迟重试
            mainHandler.postDelayed(new ConfigRetryTask(appId), 30000L);
        }
        // 上报
        ErrorReporter.report(requestId, ErrorReporter.EVENT_REQUEST, code, message);
    }

    /**
     * Measures latency from construction, so it should be created as the request is sent. Every
     * outcome except a null or empty body reports an EVENT_RESPONSE with the elapsed milliseconds.
     */
    public static class ConfigCallback implements HttpCallbacks.ResponseCallback {

        public String appId;
        public String requestId;
        public long startTime;

        public ConfigCallback(String appId, String requestId) {
            this.appId = appId;
            this.requestId = requestId;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void onResponse(HttpResponse2 response) {
            long endTime = System.currentTimeMillis();
            long interval = endTime - startTime;
            // Default code for failures found before the server's code is parsed; an exception
            // thrown before that point is reported and retried with -200.
            int code = -200;
            try {
                if (response.getStatusCode() != 200) {
                    code = response.getStatusCode();
                    String errorMessage = response.getBody() != null ? response.getBody().asString() : "";
                    handleFailure(requestId, code, appId, errorMessage);
                    ErrorReporter.report(requestId,
                            ErrorReporter.EVENT_RESPONSE,
                            code,
                            interval + "");
                    return;
                }
                byte[] body = ResponseReader.readBytes(response);
                if (body == null) {
                    handleFailure(requestId, -200, appId, "an response data is null");
                    return;
                }
                String respData = new String(body);
                if (TextUtils.isEmpty(respData)) {
                    handleFailure(requestId, -200, appId, "an response data is null");
                    return;
                }
                byte[] contentBuffer = BytesTransform.decrypt(respData.getBytes(Charset.forName(AdConstants.CHARSET)));
                String responseBody = new String(contentBuffer);
                JSONObject result = new JSONObject(responseBody);
                result.toString();
                code = result.optInt("code");
                String message = result.optString("msg");
                // The server's rid, when present, replaces the request ID in all later reports for
                // this response.
                requestId = result.optString("rid", requestId);
                ErrorReporter.report(requestId, ErrorReporter.EVENT_RESPONSE, code, interval + "");
                // Code 0 saves the data object; code 2 is neither saved nor treated as a failure,
                // so it triggers no retry; any other code goes to handleFailure with the server's
                // msg.
                if (code == 0) {
                    AdLog.info("[config] rc0");
                    // 成功
                    AdConfig config = AdConfig.fromJson(result.getJSONObject("data"));
                    if (config == null) {
                        return;
                    }
                    saveConfig(config);
                } else if (code == 2) {
                    // 返回码 2 不做处理
                } else {
                    handleFailure(requestId, code, appId, message);
                }
            } catch (Exception e) {
                ErrorReporter.report(requestId, ErrorReporter.EVENT_RESPONSE, -800, interval + "");
                ErrorReporter.report(requestId, ErrorReporter.EVENT_REQUEST, code, e.getMessage());
                handleFailure(requestId, code, appId, e.getMessage());
            } finally {
                // Closes the response on every path, including early returns and exceptions.
                ResponseCloser.close(response);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            long interval = System.currentTimeMillis() - startTime;
            ErrorReporter.report(requestId, ErrorReporter.EVENT_RESPONSE, errorCode, interval + "");
            // Transport errors pass -200 to handleFailure; the transport's own code appears only
            // in the response report.
            handleFailure(requestId, -200, appId, message);
        }
    }

}
