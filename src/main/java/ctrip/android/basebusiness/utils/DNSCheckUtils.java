/*
 * Runs a DNS diagnostic and records its outcome as a metric. startDnsCheck waits on a background
 * thread and reads the "DNSCheck" mobile config. Only when that config's JSON has enable set to
 * true does it call dnsCheckRequest. That method sends an asynchronous GET to the fixed check
 * endpoint with a timeout of 15 * 1000. On a response, it parses the JSON body and logs the code,
 * the optional key, ip and localdns, the URL and the raw body as the app_dns_check metric. Config
 * errors, parse errors and request failures are only written to the log.
 */
package ctrip.android.basebusiness.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * DNS检测类
 */
public class DNSCheckUtils {
    /**
     * Queried by dnsCheckRequest and also recorded in each metric under checkUrl.
     */
    private static final String DNSCheckUrl = "https://dnscheck.example/localdns/get";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Log tag shared by the exception and failure messages.
     */
    private static final String tag = "DNSCheckUtils";

    /**
     * 请求Dns信息，并做记录
     */
    private static void dnsCheckRequest() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8966, new Class[0]).isSupported) {
            return;
        }
        CtripHTTPClientV2.getInstance().asyncGetWithTimeout(DNSCheckUrl, null,
                new CtripHTTPCallbackV2() {
                    @Override
                    public void onResponse(CtripHttpResponse httpResponse) {
                        if (PatchProxy.proxy(new Object[]{httpResponse}, this, changeQuickRedirect, false, 8970, new Class[]{CtripHttpResponse.class}).isSupported) {
                            return;
                        }
                        try {
                            if (httpResponse != null && httpResponse.getResponse() != null) {
                                // The whole body is read as bytes and decoded as UTF-8, and the
                                // raw text is kept for the rawData field.
                                String rawData = new String(httpResponse.getResponse().body().bytes(), "utf-8");
                                JSONObject rawJsonObj = new JSONObject(rawData);
                                Map<String, Object> posMap = new HashMap<>();
                                // getString throws when "code" is absent, which sends the response
                                // to the catch below, so no metric is logged. The "data" object,
                                // by contrast, is optional.
                                String code = rawJsonObj.getString("code");
                                JSONObject dataJsonObj = rawJsonObj.optJSONObject("data");
                                // Without a data object, the metric still carries resultCode,
                                // checkUrl and rawData.
                                if (dataJsonObj != null) {
                                    // Inside data, all three fields are required. If any one is
                                    // missing, the exception drops the whole metric.
                                    String key = dataJsonObj.getString("key");
                                    String ip = dataJsonObj.getString("ip");
                                    String localDnsStr = dataJsonObj.getString("localdns");
                                    posMap.put("key", key);
                                    posMap.put("ip", ip);
                                    posMap.put("localdns", localDnsStr);
                                }
                                posMap.put("resultCode", code);
                                posMap.put("checkUrl", DNSCheckUrl);
                                posMap.put("rawData", rawData);
                                // Logged with the value 1 for every parsed response.
                                UBTLogUtil.logMetric("app_dns_check", 1, posMap);
                            }
                        } catch (Exception e) {
                            LogUtil.e(tag, "DNSCheckUtils dnsCheckRequest exception", e);
                        }
                    }

                    @Override
                    public void onFailure(CtripHttpFailure failureInfo) {
                        if (PatchProxy.proxy(new Object[]{failureInfo}, this, changeQuickRedirect, false, 8969, new Class[]{CtripHttpFailure.class}).isSupported) {
                            return;
                        }
                        // A failure is only logged at debug level, and the request is not retried.
                        LogUtil.d(tag, "failure:" + (failureInfo != null ? failureInfo.getException().toString() : ""));
                    }
                }, 15 * 1000, null);
    }

    /**
     * 开始检测
     */
    public static void startDnsCheck() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8965, new Class[0]).isSupported) {
            return;
        }
        // The config lookup and the request start run off the caller's thread, after the delay
        // given below.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8968, new Class[0]).isSupported) {
                    return;
                }
                final CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("DNSCheck");
                // A missing config, or one with empty content, ends the check without logging
                // anything.
                if (configModel == null || StringUtil.emptyOrNull(configModel.configContent)) {
                    return;
                }
                try {
                    final JSONObject configJson = configModel.configJSON();
                    // When "enable" is absent, it defaults to false, so the request is only sent
                    // when the config turns it on.
                    boolean enable = configJson.optBoolean("enable", false);
                    if (enable) {
                        dnsCheckRequest();
                    }
                } catch (Exception e) {
                    LogUtil.e(tag, "DNSCheckUtils config exception", e);
                }
            }
        }, 5 * 1000L);

    }

}
