/*
 * Bridges JavaScript HTTP calls to the native CTHTTPClient. fetch reads control flags from the
 * request map, converts the map into RNHttpParams, and then normalizes the timeout, URL, body,
 * head and headers. It then either hands off to handleFetchText, which returns the raw body as
 * text, or sends a JSON request itself. Both paths build a CTHTTPRequest with the same options and
 * send it. Each sent request is stored in mRequestTagMap under its sequenceId, so cancelFetch can
 * find and cancel it. The callbacks remove that entry, settle the promise, and reset or increase
 * the instance's fetchFailCount. The remaining methods read or drop cached responses by cacheKey,
 * report whether a request is in flight, or reject outright for the PB calls.
 */
package ctrip.android.reactnative.modules;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.facebook.fbreact.specs.NativeCRNHTTPClientSpec;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.CTSOAReponseBean;
import ctrip.android.httpv2.SOAACKException;
import ctrip.android.httpv2.converter.DefaultCTHTTPConvertProvider;
import ctrip.android.network.tcphttp.CtripAppHttpSotpManager;
import ctrip.android.reactnative.CRNConfig;
import ctrip.crn.instance.CRNInstanceInfo;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Registered with React Native under NAME, which getName also returns. Every method first asks
 * PatchProxy.proxy whether a replacement handles the call; when isSupported is true, it returns
 * that result and skips its own body.
 */
@ReactModule(name = NativeCRNHTTPClientModule.NAME)
public class NativeCRNHTTPClientModule extends NativeCRNHTTPClientSpec {
    public static final String NAME = "CRNHTTPClient";
    /**
     * Passed to every PatchProxy.proxy call in this class; the anonymous callbacks declare their
     * own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "NativeCRNHTTPClientModule";
    private static final String TAG_PB = "NativeCRNHTTPClientModule_PB";
    /**
     * Static, so it is shared by all module instances; the first constructor to run fills it from
     * CtripHTTPClientV2.getInstance().
     */
    private static CtripHTTPClientV2 httpClient;
    /**
     * When non-null, fetch runs the URL with "from" appended through onInterceptUrl before
     * sending; when null, that URL is used as is.
     */
    private static CRNHTTPInterceptor crnhttpInterceptor;
    /**
     * Maps a JS-supplied sequenceId to its in-flight request. Entries are put right after
     * sendRequest and removed by either callback or by cancelFetch. cancelFetch also accepts
     * String values here and routes them to the SOTP manager.
     */
    private HashMap<String, Object> mRequestTagMap;
    /**
     * Overload taking a ReadableMap body; it never sends anything and rejects with an
     * IllegalStateException, skipping the reject when the promise is null.
     */
    @Override
    public void sendPBRequest(String url, ReadableMap header, ReadableMap body, Promise promise) {
        if (PatchProxy.proxy(new Object[]{url, header, body, promise}, this, changeQuickRedirect, false, 25910, new Class[]{String.class, ReadableMap.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (promise != null) {
            promise.reject(new IllegalStateException("Call the sendPBRequest method error."));
        }
    }
    /**
     * JS-callable overload with a ByteBuffer body; every call is rejected with code "-1" and no
     * request is made.
     */
    @ReactMethod
    public void sendPBRequest(final String bizType, ReadableMap headers, ByteBuffer body, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{bizType, headers, body, promise}, this, changeQuickRedirect, false, 25911, new Class[]{String.class, ReadableMap.class, ByteBuffer.class, Promise.class}).isSupported) {
            return;
        }
        promise.reject( "-1", "android crn pbRequest inner error");
    }

    public NativeCRNHTTPClientModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Only the first instance fetches the singleton; later instances reuse the static value.
        if (NativeCRNHTTPClientModule.httpClient == null) {
            NativeCRNHTTPClientModule.httpClient = CtripHTTPClientV2.getInstance();
        }

        // Each module instance has its own tag map, so a cancel only reaches requests started
        // through the same instance.
        mRequestTagMap = new HashMap<String, Object>();
    }

    /**
     * Turns SOA error fields into a JS array of {ErrorCode, Message} maps. It returns null for a
     * null or empty list, and callers also skip an empty result, so no "ErrorFields" key is added
     * in either case. Null entries are skipped. For example, [null, {E1, "bad"}] yields one map.
     * An exception stops the loop and is logged, and the maps pushed so far are still returned.
     */
    private WritableNativeArray formatErrorFields(List<CTSOAReponseBean.SOAReponseErrorFields> ErrorFields) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ErrorFields}, this, changeQuickRedirect, false, 25902, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (WritableNativeArray) proxyResult.result;
        }
        if (ErrorFields == null || ErrorFields.size() < 1) {
            return null;
        }
        WritableNativeArray writableNativeArray = new WritableNativeArray();
        try {
            for (int i = 0; i < ErrorFields.size(); i++) {
                CTSOAReponseBean.SOAReponseErrorFields fields = ErrorFields.get(i);
                if (fields != null) {
                    WritableNativeMap map = new WritableNativeMap();
                    map.putString("ErrorCode", fields.ErrorCode);
                    map.putString("Message", fields.Message);
                    writableNativeArray.pushMap(map);
                }
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "formatErrorFields exception", ex);
        }
        return writableNativeArray;
    }

    /**
     * Text variant of fetch. The response arrives as byte[] and is resolved as {"result": text}
     * plus cache metadata. fetch passes bodyData as null only when the JS body was a string; in
     * that case the body goes out as the raw string when bodyIsString is set, and is otherwise
     * parsed with fastjson.
     */
    private void handleFetchText(final RNHttpParams httpParams, Map<String, Object> bodyData, final String url, final boolean callbackJsWithString, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{httpParams, bodyData, url, callbackJsWithString ? (byte) 1 : (byte) 0, promise}, this, changeQuickRedirect, false, 25901, new Class[]{RNHttpParams.class, Map.class, String.class, Boolean.TYPE, Promise.class}).isSupported) {
            return;
        }
        // Captured by both callbacks so they can drop the request's entry from mRequestTagMap once
        // it completes.
        final String cancelSequenceId = httpParams != null ? httpParams.sequenceId : null;
        CTHTTPCallback<byte[]> callback = new CTHTTPCallback<byte[]>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onResponse(CTHTTPResponse<byte[]> httpResponse) {
                if (PatchProxy.proxy(new Object[]{httpResponse}, this, changeQuickRedirect, false, 25928, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                try {
                    // Removing the entry first means a later cancelFetch for this sequenceId finds
                    // nothing and does nothing.
                    if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                        mRequestTagMap.remove(cancelSequenceId);
                    }
                    JSONObject ret = new JSONObject();
                    try {
                        byte[] responseBean = httpResponse.responseBean;
                        // Decodes as UTF-8, and a null or zero-length body becomes "". If decoding
                        // fails, it only logs, and the resolved object has no "result" key.
                        String result = responseBean != null && responseBean.length > 0 ? new String(responseBean, "utf-8") : "";
                        ret.put("result", result);
                    } catch (Exception e) {
                        Log.e("NativeCRNHTTPClientModule_fetch_text", "get response bean error:" + e.toString());
                    }
                    // Cache fields are added only on a cache hit. cachedTime is divided by 1000f,
                    // so a cachedTime of 2500 is sent as 2.5.
                    boolean hitCache = httpResponse.fromCache;
                    if (hitCache) {
                        ret.put("__isFromCache", hitCache);
                        ret.put("__saveCacheTimestamp", httpResponse.saveCacheTimestamp);
                        ret.put("__cachedTime", httpResponse.cachedTime / 1000f);
                    }
                    // With __crn_callbackJsWithString, JS receives the JSON text; otherwise the
                    // object is converted to a WritableMap.
                    if (callbackJsWithString) {
                        promise.resolve(ret.toString());
                    } else {
                        promise.resolve(ReactNativeJson.convertJsonToMap(ret));
                    }
                    // Success resets the instance's fetchFailCount to zero, while onError adds
                    // one, so the value counts failures since the last success.
                    if (getReactApplicationContext() != null && getReactApplicationContext().getCatalystInstance() != null) {
                        CRNInstanceInfo instanceInfo = getReactApplicationContext().getCatalystInstance().getCRNInstanceInfo();
                        if (instanceInfo != null) {
                            instanceInfo.fetchFailCount = 0;
                        }
                    }
                } catch (Exception ex) {
                    // Reached when building or converting the JSON fails; the promise is rejected
                    // with code "-1".
                    promise.reject("-1", "json error!:" + ex.toString(), ex);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 25929, new Class[]{CTHTTPError.class}).isSupported) {
                    return;
                }
                // Guarantees a non-null Throwable for the reject message even when the error
                // carries no exception.
                Throwable throwable = error.exception;
                if (throwable == null) {
                    throwable = new Exception("CRNHttpClient fetch failed");
                }
                WritableMap errorMap = new WritableNativeMap();
                // Only errorCode -9002 with an SOAACKException cause fills errorMap. Of the
                // server's Errors list, only the first entry is copied, as the reject's userInfo
                // map.
                if (error.exception != null && error.exception.errorCode == -9002) {
                    // SOA 服务的错误，此时从 exception 可以提取业务错误信息
                    if (error.exception.getCause() != null) {
                        // 服务端返回信息，body ResponseStatus 字段，此时可以直接判断
                        if (error.exception.getCause() instanceof SOAACKException) {
                            SOAACKException soaException = (SOAACKException) error.exception.getCause();
                            CTSOAReponseBean responseBean = soaException.responseStatus;
                            if (responseBean.Errors != null && responseBean.Errors.size() > 0) {
                                CTSOAReponseBean.SOAReponseErrors errors = responseBean.Errors.get(0);
                                if (errors != null) {
                                    errorMap.putString("Message", errors.Message);
                                    errorMap.putString("ErrorCode", errors.ErrorCode);
                                    errorMap.putString("SeverityCode", errors.SeverityCode);
                                    errorMap.putString("ErrorClassification", errors.ErrorClassification);
                                    ReadableNativeArray errorFields = formatErrorFields(errors.ErrorFields);
                                    if(errorFields != null && errorFields.size() > 0) {
                                        errorMap.putArray("ErrorFields", errorFields);
                                    }
                                }
                            }
                        }
                    }
                }
                // The reject is wrapped so that an exception from it does not skip the tag removal
                // and failure count below.
                try {
                    promise.reject("-1", "load error:" + throwable.getMessage() + ", statusCode:" + error.statusCode, throwable, errorMap);
                } catch (Exception e) {
                }
                if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                    mRequestTagMap.remove(cancelSequenceId);
                }
                if (getReactApplicationContext() != null && getReactApplicationContext().getCatalystInstance() != null) {
                    CRNInstanceInfo instanceInfo = getReactApplicationContext().getCatalystInstance().getCRNInstanceInfo();
                    if (instanceInfo != null) {
                        instanceInfo.fetchFailCount += 1;
                    }
                }
                LogUtil.e("NativeCRNHTTPClientModule_fetch_text", "http on failed" + url, throwable);
            }
        };
        // A null httpParams counts as a non-string body.
        boolean isDataBodyString = httpParams != null ? httpParams.bodyIsString : false;
        // The body is bodyData when present, otherwise the raw body string (if bodyIsString) or
        // that string parsed by fastjson. The response type is byte[], which is what the callback
        // decodes as text.
        CTHTTPRequest httpRequest = CTHTTPRequest
                .buildHTTPRequest(url, bodyData == null ? (isDataBodyString ? httpParams.body : JSON.parseObject(httpParams.body)) : bodyData, byte[].class)
                .timeout(httpParams.timeout)
                .httpHeaders(httpParams.headers)
                .setCallbackToMainThread(false)
                .disableSOTPProxy(httpParams.disableSOTPProxy)
                .setNeedRetry(httpParams.needRetry)
                .setPCIRequest(httpParams.isPCIRequest)
                .enableEncrypt(httpParams.enableEncrypt)
                .from("CRN");
        // Looks up only the exact key "Content-Type". fetch has already replaced null headers with
        // an empty map, so this get does not hit null, and an absent or empty value leaves the
        // media type unset.
        String contentType = httpParams.headers.get("Content-Type");
        if (!TextUtils.isEmpty(contentType)) {
            httpRequest.mediaType(MediaType.parse(contentType));
        }
        Map<String, String> extLogInfo = httpParams.extLogInfo;
        if (extLogInfo != null) {
            httpRequest.extLogInfo(extLogInfo);
        }
        SendStrategy sendStrategy = httpParams.sendStrategy;
        // Either the nested sendStrategy flag or the top-level sendImmediately flag is enough to
        // send at once.
        if ((sendStrategy != null && sendStrategy.sendImmediately) || (httpParams.sendImmediately)) {
            httpRequest.setSendImmediately(true);
        }
        httpRequest.isPreload = httpParams.isPreload;

        httpRequest.setUseCommonHead(false);
        CacheConfig cachePolicy = httpParams.cachePolicy;
        if (cachePolicy != null) {
            // cacheExpireTime is multiplied by 1000, so the default 30000 becomes 30000000.
            // "MEM_AND_DISK" or "MEM_DISK", in any case, selects MEN_DISK; every other value, null
            // included, selects MEM.
            CTHTTPClient.CacheConfig proCacheConfig = new CTHTTPClient.CacheConfig(cachePolicy.cacheExpireTime * 1000L, cachePolicy.enableCache, (CacheConfig.CACHE_MEM_DISK_AND.equalsIgnoreCase(cachePolicy.cacheLocation) || CacheConfig.CACHE_MEM_DISK.equalsIgnoreCase(httpParams.cachePolicy.cacheLocation) ? CTHTTPClient.CacheConfig.CacheLocation.MEN_DISK : CTHTTPClient.CacheConfig.CacheLocation.MEM));
            if (cachePolicy.cacheKey != null) {
                proCacheConfig.cacheKey = cachePolicy.cacheKey;
            }
            // The JS flag is inverted: disableReadCache=true means the cache is not read.
            proCacheConfig.readCache = !cachePolicy.disableReadCache;
            proCacheConfig.removeCacheWhenUsedOnce = cachePolicy.removeCacheWhenUsedOnce;
            httpRequest.cacheConfig(proCacheConfig);
        }

        // Only a method equal to "get", ignoring case, sends GET; any other value is sent as POST.
        if (StringUtil.equalsIgnoreCase(httpParams.method, "get")) {
            httpRequest.method(CTHTTPRequest.HTTPMethod.GET);
        } else {
            httpRequest.method(CTHTTPRequest.HTTPMethod.POST);
        }
        CTHTTPClient.getInstance().sendRequest(httpRequest, callback);
        // Registered only when JS supplied a non-empty sequenceId; without one, the request cannot
        // be cancelled through cancelFetch.
        if (!StringUtil.emptyOrNull(cancelSequenceId)) {
            mRequestTagMap.put(cancelSequenceId, httpRequest);
        }
    }

    @Override
    public void fetch(final String url, ReadableMap requestMap, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{url, requestMap, promise}, this, changeQuickRedirect, false, 25900, new Class[]{String.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Start time for the timing fields in the response and for the cost shown in logs.
        final long startTime = System.currentTimeMillis();
        boolean callbackJsWithString = false;
        boolean fetchText = false;
        boolean fetchFromCache = false;
        boolean isMainServer = false;
        // a failing flag leaves it and all following flags false
        try {
            if (requestMap != null && requestMap.hasKey("__crn_callbackJsWithString")) {
                callbackJsWithString = requestMap.getBoolean("__crn_callbackJsWithString");
            }
            if (requestMap != null && requestMap.hasKey("__crn_fetchText")) {
                fetchText = requestMap.getBoolean("__crn_fetchText");
            }
            if (requestMap != null && requestMap.hasKey("__crn_fetch_from_cache")) {
                fetchFromCache = requestMap.getBoolean("__crn_fetch_from_cache");
            }
            if (requestMap != null && requestMap.hasKey("isMainServer")) {
                isMainServer = requestMap.getBoolean("isMainServer");
            }
        } catch (Throwable t) {
        }

        try {
            RNHttpParams httpParams = ReactNativeJson.convertToPOJO(requestMap, RNHttpParams.class);

            if (LogUtil.xlgEnabled()) {
                LogUtil.e("ReactNative", "InvokeSOARequest url:" + url + ", request:" + JSON.toJSONString(httpParams));
            }

            // Normalizes to whole seconds and then back to milliseconds. Values above 1000 are
            // taken as milliseconds and divided with integer division. For example, 15000 becomes
            // 15 and then 15000, 1500 becomes 1 and then 1000, 30 becomes 30000, and -5000 becomes
            // 5000.
            int timeout = Math.abs(httpParams.timeout);
            timeout = timeout > 1000 ? timeout / 1000 : timeout;
            httpParams.timeout = SOAHTTPUtil.formatTimeout(timeout * 1000);
            String conactUrl = SOAHTTPUtil.appendFrom(url, httpParams.from);
            // The interceptor sees the URL after "from" has been appended, and the result is used
            // for sending, logging and the UI watch entry.
            final String network_url = crnhttpInterceptor != null ? crnhttpInterceptor.onInterceptUrl(conactUrl) : conactUrl;
            Map<String, Object> mBodyData = null;
            // The body is parsed into a map unless JS sent "body" as a string, and this also runs
            // when "body" is absent. If parsing fails or yields null, the map is empty, so a body
            // is still sent.
            if (!requestMap.hasKey("body") || requestMap.getType("body") != ReadableType.String) {
                try {
                    mBodyData = JSON.parseObject(httpParams.body, new TypeReference<HashMap<String, Object>>() {
                    });
                } catch (Exception e) {
                    mBodyData = new HashMap<String, Object>();
                    e.printStackTrace();
                    LogUtil.e("error when parse body", e);
                }
                if (mBodyData == null) {
                    mBodyData = new HashMap<String, Object>();
                }
                // A "head" is added only when the body lacks one: SOA2 requests get a head built
                // from extension and the final URL, and others get an empty JSON object.
                if (!mBodyData.containsKey("head")) {
                    com.alibaba.fastjson.JSONObject head = new com.alibaba.fastjson.JSONObject();
                    mBodyData.put("head", !httpParams.isSOA2 ? head : SOABodyHeadHelper.buildRequestHeadForCRN(httpParams.extension, network_url));
                }
            }
            // Stored on the params, but both request builders below use the local mBodyData
            // directly.
            httpParams.bodyData = mBodyData;

            // Set to "" after body parsing has already run, so it only affects later readers of
            // httpParams.body.
            if (httpParams.body == null) {
                httpParams.body = "";
            }
            // Default map so the user-agent put below and the header reads when building the
            // request have a map to work on.
            if (httpParams.headers == null) {
                httpParams.headers = new HashMap<String, String>();
            }
            if (httpParams.isSOA2) {
                httpParams.headers.put("user-agent", DeviceUtil.getUserAgent());
            }
            /**
             * 可以返回String类型结果
             */
            if (fetchText) {
                // Hands off here and returns, so none of the JSON callback code below runs for
                // text requests.
                handleFetchText(httpParams, mBodyData, network_url, callbackJsWithString, promise);
                return;
            }
            final String cancelSequenceId = httpParams.sequenceId;
            // Copies into final locals so the anonymous callback can capture them.
            final boolean finalCallbackJsWithString = callbackJsWithString;
            final boolean finalFetchFromCache = fetchFromCache;
            final boolean finalIsMainServer = isMainServer;
            CTHTTPCallback<JSONObject> fetchCallback = new CTHTTPCallback<JSONObject>() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onResponse(CTHTTPResponse<JSONObject> httpResponse) {
                    if (PatchProxy.proxy(new Object[]{httpResponse}, this, changeQuickRedirect, false, 25926, new Class[]{CTHTTPResponse.class}).isSupported) {
                        return;
                    }
                    if (LogUtil.xlgEnabled()) {
                        if (httpResponse != null) {
                            LogUtil.e("ReactNative", "InvokeSOACallback success: true, fromCache:" + httpResponse.fromCache + ", fromOnRoad:" + httpResponse.fromOnRoad + ", fromCacheDisk:" + httpResponse.isCacheFromDisk + ", cost:" + (System.currentTimeMillis() - startTime) + ", url:" + network_url);
                        } else {
                            LogUtil.e("ReactNative", "InvokeSOACallback cost:" + (System.currentTimeMillis() - startTime) + ",  url:" + network_url + ", success: false");
                        }
                    }
                    try {
                        if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                            mRequestTagMap.remove(cancelSequenceId);
                        }
                        JSONObject response = null;
                        try {
                            // With __crn_fetch_from_cache, the network body is ignored entirely.
                            // JS then gets an empty object that carries only the timing fields,
                            // plus resBodySize and the cache fields when available.
                            if (httpResponse != null && !finalFetchFromCache) {
                                response = httpResponse.responseBean;
                            }
                        } catch (Exception ex) {
                            response = null;
                        }

                        // When no parsed bean is available, it falls back to parsing originData as
                        // JSON text. A parse error goes to the outer catch and rejects with "json
                        // error!".
                        if (response == null && httpResponse != null && !finalFetchFromCache) {
                            response = new JSONObject(new String(httpResponse.originData));
                        }

                        if (response == null) {
                            response = new JSONObject();
                        }

                        // Timing fields are strings. With startTime 1000 and a response at 1250,
                        // timeInterval is "250", checkRequestTime is "1000" (the start time), and
                        // checkResponseTime is "1250".
                        long checkRequestTime = 0L;
                        try {
                            if (httpResponse != null) {
                                boolean hitCache = httpResponse.fromCache;
                                if (hitCache) {
                                    response.put("__isFromCache", hitCache);
                                    response.put("__saveCacheTimestamp", httpResponse.saveCacheTimestamp);
                                    response.put("__cachedTime", httpResponse.cachedTime / 1000f);
                                }
                            }
                            checkRequestTime = System.currentTimeMillis() - startTime;
                            response.put("timeInterval", String.valueOf(checkRequestTime));
                            response.put("checkRequestTime", String.valueOf(startTime));
                            response.put("checkResponseTime", String.valueOf(System.currentTimeMillis()));
                            if (httpResponse != null) {
                                // Any exception in this block is swallowed, so fields already put
                                // stay, and the promise still resolves.
                                response.put("resBodySize", httpResponse.originData.length);
                            }
                        } catch (Exception ex) {
                        }

                        if (finalCallbackJsWithString) {
                            promise.resolve(response.toString());
                        } else {
                            promise.resolve(ReactNativeJson.convertJsonToMap(response));
                        }

                        if (getReactApplicationContext() != null && getReactApplicationContext().getCatalystInstance() != null) {
                            CRNInstanceInfo instanceInfo = getReactApplicationContext().getCatalystInstance().getCRNInstanceInfo();
                            if (instanceInfo != null) {
                                instanceInfo.fetchFailCount = 0;
                            }
                        }
                        // Runs after the promise is already resolved. Without an activity or a
                        // watch entry it just returns.
                        Activity activity = getCurrentActivity();
                        if (activity == null) {
                            return;
                        }
                        WatchEntry entry = CTUIWatch.getInstance().getWatchEntry(activity);
                        if (entry == null) {
                            return;
                        }
                        // Only a request marked isMainServer records its URL and elapsed time, and
                        // only when the entry has no main server URL yet, so the first one to
                        // finish is kept.
                        if (finalIsMainServer && StringUtil.isEmpty(entry.mainServerUrl())) {
                            entry.setMainServerUrl(network_url);
                            entry.setMainServerFetchTime(checkRequestTime);
                        }
                    } catch (Exception ex) {
                        // Rejects with "-1" when reading or converting the response throws.
                        promise.reject("-1", "json error!:" + ex.toString(), ex);
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(CTHTTPError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 25927, new Class[]{CTHTTPError.class}).isSupported) {
                        return;
                    }
                    Throwable throwable = error.exception;
                    if (throwable == null) {
                        throwable = new Exception("CRNHttpClient fetch failed");
                    }
                    if (LogUtil.xlgEnabled()) {
                        LogUtil.e("ReactNative", "InvokeSOACallback url:" + network_url + ", success: false, error:" + throwable.getMessage());
                    }
                    WritableMap errorMap = new WritableNativeMap();
                    // Same extraction as in handleFetchText: for errorCode -9002 with an
                    // SOAACKException cause, the first server error becomes the reject's userInfo.
                    if (error.exception != null && error.exception.errorCode == -9002) {
                        // SOA 服务的错误，此时从 exception 可以提取业务错误信息
                        if (error.exception.getCause() != null) {
                            // 服务端返回信息，body ResponseStatus 字段，此时可以直接判断
                            if (error.exception.getCause() instanceof SOAACKException) {
                                SOAACKException soaException = (SOAACKException) error.exception.getCause();
                                CTSOAReponseBean responseBean = soaException.responseStatus;
                                if (responseBean.Errors != null && responseBean.Errors.size() > 0) {
                                    CTSOAReponseBean.SOAReponseErrors errors = responseBean.Errors.get(0);
                                    if (errors != null) {
                                        errorMap.putString("Message", errors.Message);
                                        errorMap.putString("ErrorCode", errors.ErrorCode);
                                        errorMap.putString("SeverityCode", errors.SeverityCode);
                                        errorMap.putString("ErrorClassification", errors.ErrorClassification);
                                        ReadableNativeArray errorFields = formatErrorFields(errors.ErrorFields);
                                        if (errorFields != null && errorFields.size() > 0) {
                                            errorMap.putArray("ErrorFields", errorFields);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    try {
                        promise.reject("-1", "load error:" + throwable.getMessage() + ", statusCode:" + error.statusCode, throwable, errorMap);
                    } catch (Exception e) {
                    }
                    if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                        mRequestTagMap.remove(cancelSequenceId);
                    }
                    if (getReactApplicationContext() != null && getReactApplicationContext().getCatalystInstance() != null) {
                        CRNInstanceInfo instanceInfo = getReactApplicationContext().getCatalystInstance().getCRNInstanceInfo();
                        if (instanceInfo != null) {
                            instanceInfo.fetchFailCount += 1;
                        }
                    }
                    // Logs the final URL and the elapsed milliseconds since fetch started.
                    LogUtil.e(TAG, "http on failed" + network_url + ", cost:" + (System.currentTimeMillis() - startTime), throwable);
                }
            };
            // Unlike the text path, a string JS body is always parsed with fastjson here, the
            // response is deserialized into an org.json JSONObject, and no media type is taken
            // from the headers.
            CTHTTPRequest httpRequest = CTHTTPRequest
                    .buildHTTPRequest(network_url, (mBodyData == null ? JSON.parseObject(httpParams.body) : mBodyData), JSONObject.class)
                    .timeout(httpParams.timeout)
                    .httpHeaders(httpParams.headers)
                    .setCallbackToMainThread(false)
                    .disableSOTPProxy(httpParams.disableSOTPProxy)
                    .setNeedRetry(httpParams.needRetry)
                    .setPCIRequest(httpParams.isPCIRequest)
                    .enableEncrypt(httpParams.enableEncrypt)
                    .from("CRN");
            Map<String, String> extLogInfo = httpParams.extLogInfo;
            if (extLogInfo != null) {
                httpRequest.extLogInfo(extLogInfo);
            }
            SendStrategy sendStrategy = httpParams.sendStrategy;
            if ((sendStrategy != null && sendStrategy.sendImmediately) || (httpParams.sendImmediately)) {
                httpRequest.setSendImmediately(true);
            }
            httpRequest.isPreload = httpParams.isPreload;
            httpRequest.setUseCommonHead(false);
            CacheConfig cachePolicy = httpParams.cachePolicy;
            if (cachePolicy != null) {
                CTHTTPClient.CacheConfig proCacheConfig = new CTHTTPClient.CacheConfig(cachePolicy.cacheExpireTime * 1000L, cachePolicy.enableCache, (CacheConfig.CACHE_MEM_DISK_AND.equalsIgnoreCase(cachePolicy.cacheLocation) || CacheConfig.CACHE_MEM_DISK.equalsIgnoreCase(httpParams.cachePolicy.cacheLocation) ? CTHTTPClient.CacheConfig.CacheLocation.MEN_DISK : CTHTTPClient.CacheConfig.CacheLocation.MEM));
                if (cachePolicy.cacheKey != null) {
                    proCacheConfig.cacheKey = cachePolicy.cacheKey;
                }
                proCacheConfig.readCache = !cachePolicy.disableReadCache;
                proCacheConfig.removeCacheWhenUsedOnce = cachePolicy.removeCacheWhenUsedOnce;
                httpRequest.cacheConfig(proCacheConfig);
            }
            if (StringUtil.equalsIgnoreCase(httpParams.method, "get")) {
                httpRequest.method(CTHTTPRequest.HTTPMethod.GET);
            } else {
                httpRequest.method(CTHTTPRequest.HTTPMethod.POST);
            }
            CTHTTPClient.getInstance().sendRequest(httpRequest, fetchCallback);
            if (!StringUtil.emptyOrNull(cancelSequenceId)) {
                mRequestTagMap.put(cancelSequenceId, httpRequest);
            }
        } catch (Exception ex) {
            promise.reject("-1", "android inner error:" + ex.getMessage(), ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void getPBCacheResponse(ReadableMap config, Promise promise) {
        if (PatchProxy.proxy(new Object[]{config, promise}, this, changeQuickRedirect, false, 25909, new Class[]{ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        promise.reject(new IllegalStateException("parameters is invalid"));
    }

    @Override
    public WritableMap getRequestHeader() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25908, new Class[0]);
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap result = new WritableNativeMap();
        result.putString("syscode", AppInfoConfig.getSystemCode());
        result.putString("lang", AppInfoConfig.getAppLanguage());
        result.putString("auth", AppInfoConfig.getUserAuth());
        result.putString("cid", AppInfoConfig.getClientId());
        result.putString("ctok", "");
        result.putString("cver", AppInfoConfig.getAppInnerVersionCode());
        result.putString("sid", AppInfoConfig.getSourceId());
        result.putString("sauth", AppInfoConfig.getUserAuth());
        result.putString("appid", AppInfoConfig.getAppId());
        return result;
    }

    @Override
    public WritableMap getCacheResponse(ReadableMap requestMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestMap}, this, changeQuickRedirect, false, 25906, new Class[]{ReadableMap.class});
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        // nanoTime is used only for differences, which are later divided by 1e6 to get
        // milliseconds.
        long updateCacheTime = System.nanoTime();
        if (requestMap.hasKey("cacheKey") && requestMap.getType("cacheKey") == ReadableType.String) {
            String cacheKey = requestMap.getString("cacheKey");
            boolean removeCacheWhenUsed = false;
            try {
                // Here __crn_fetch_from_cache means "remove the entry after this read"; a value
                // that is not a boolean leaves it false.
                if (requestMap.hasKey("__crn_fetch_from_cache")) {
                    removeCacheWhenUsed = requestMap.getBoolean("__crn_fetch_from_cache");
                }
            } catch (Throwable t) {
            }
            CTHTTPResponse<JSONObject> cacheResponse = CTHTTPClient.getInstance().getCache(cacheKey, DefaultCTHTTPConvertProvider.getInstance().orgJSONResponseDeserializer, JSONObject.class);
            if (cacheResponse != null && cacheResponse.responseBean != null) {
                // Cache fields are written into the cached bean itself before it is converted.
                boolean hitCache = cacheResponse.fromCache;
                if (hitCache) {
                    try {
                        cacheResponse.responseBean.put("__isFromCache", hitCache);
                        cacheResponse.responseBean.put("__saveCacheTimestamp", cacheResponse.saveCacheTimestamp);
                        cacheResponse.responseBean.put("__cachedTime", cacheResponse.cachedTime / 1000f);
                    } catch (Exception ex) {
                        LogUtil.e(TAG, "getCacheResponse exception.", ex);
                    }

                }
                // Removing after the read makes the next call for the same key return an empty
                // map.
                if (removeCacheWhenUsed) {
                    CTHTTPClient.getInstance().removeCache(cacheKey);
                }
                if (LogUtil.xlgEnabled()) {
                    LogUtil.e("ReactNative", "InvokeSOACallback getCacheResponse success: true, fromCache:" + cacheResponse.fromCache + ", url:" + ReactNativeJson.convertMapToFastJson(requestMap).toJSONString());
                }
                long convertStartTime = System.nanoTime();
                WritableMap cacheResponseMap = ReactNativeJson.convertJsonToMap(cacheResponse.responseBean);
                // Both values are milliseconds with fractions, as strings; for example, 2500000 ns
                // becomes "2.5". nativeJsonTime covers the conversion, and nativeCostTime covers
                // everything from method start to the start of conversion.
                cacheResponseMap.putString("nativeJsonTime", String.valueOf((System.nanoTime() - convertStartTime) / 1000000.0));
                cacheResponseMap.putString("nativeCostTime", String.valueOf((convertStartTime - updateCacheTime)/1000000.0));
                return cacheResponseMap;
            }
        }
        return new WritableNativeMap();
    }

    @Override
    public String getCacheResponseString(ReadableMap requestMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestMap}, this, changeQuickRedirect, false, 25905, new Class[]{ReadableMap.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (requestMap.hasKey("cacheKey") && requestMap.getType("cacheKey") == ReadableType.String) {
            String cacheKey = requestMap.getString("cacheKey");
            CTHTTPResponse<JSONObject> cacheResponse = CTHTTPClient.getInstance().getCache(cacheKey, DefaultCTHTTPConvertProvider.getInstance().orgJSONResponseDeserializer, JSONObject.class);
            if (cacheResponse != null && cacheResponse.responseBean != null) {
                boolean hitCache = cacheResponse.fromCache;
                if (hitCache) {
                    try {
                        cacheResponse.responseBean.put("__isFromCache", hitCache);
                        cacheResponse.responseBean.put("__saveCacheTimestamp", cacheResponse.saveCacheTimestamp);
                        cacheResponse.responseBean.put("__cachedTime", cacheResponse.cachedTime / 1000f);
                    } catch (Exception ex) {
                        LogUtil.e(TAG, "getCacheResponse exception.", ex);
                    }

                }
                if (LogUtil.xlgEnabled()) {
                    LogUtil.e("ReactNative", "InvokeSOACallback getCacheResponseString success: true, fromCache:" + cacheResponse.fromCache + ", url:" + ReactNativeJson.convertMapToFastJson(requestMap).toJSONString());
                }
                return JSON.toJSONString(cacheResponse.responseBean);
            }
        }
        return null;
    }

    @Override
    public boolean isSameRequestOnRoad(ReadableMap requestMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestMap}, this, changeQuickRedirect, false, 25907, new Class[]{ReadableMap.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (requestMap.hasKey("cacheKey") && requestMap.getType("cacheKey") == ReadableType.String) {
            String cacheKey = requestMap.getString("cacheKey");
            if (CRNConfig.getContextConfig().getCRNNetworkHook() != null) {
                return CRNConfig.getContextConfig().getCRNNetworkHook().isSameRequestOnRoad(cacheKey);
            }
            return CTHTTPClient.getInstance().isOnRoad(cacheKey);
        }
        return false;
    }

    @Override
    public void cancelFetch(String from, ReadableMap httpParams) {
        if (PatchProxy.proxy(new Object[]{from, httpParams}, this, changeQuickRedirect, false, 25903, new Class[]{String.class, ReadableMap.class}).isSupported) {
            return;
        }
        RNHttpParams params = ReactNativeJson.convertToPOJO(httpParams, RNHttpParams.class);
        String cancelSequenceId = params != null ? params.sequenceId : null;
        if (!StringUtil.emptyOrNull(cancelSequenceId)) {
            Object request = mRequestTagMap.remove(cancelSequenceId);
            if (request != null && request instanceof CTHTTPRequest) {
                CTHTTPClient.getInstance().cancelRequest((CTHTTPRequest) request);
            } else if (request != null && request instanceof String) {
                CtripAppHttpSotpManager.cancelRequest((String) request);
            }
        }
    }

    @Override
    public void removeCache(ReadableMap requestMap) {
        if (PatchProxy.proxy(new Object[]{requestMap}, this, changeQuickRedirect, false, 25904, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        if (requestMap.hasKey("cacheKey") && requestMap.getType("cacheKey") == ReadableType.String) {
            String cacheKey = requestMap.getString("cacheKey");
            CTHTTPClient.getInstance().removeCache(cacheKey);
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    public static void setCRNhttpInterceptor(CRNHTTPInterceptor CRNhttpInterceptor) {
    }

    @ProguardKeep
    public static class RNHttpParams {
        /**
         * Filled by fetch after body parsing, and null when the JS body was a string.
         */
        Map<String, Object> bodyData;
        /**
         * Only "get", ignoring case, switches the request to GET.
         */
        public String method = "POST";
        /**
         * When true, the body gets a head built for CRN and a user-agent header is added.
         */
        public boolean isSOA2 = true;
        public boolean useSOTP = false;
        public boolean enableEncrypt = false;
        public boolean sendImmediately = false;
        public boolean isPCIRequest = false;
        /**
         * Used only by handleFetchText to send a string body without parsing it.
         */
        public boolean bodyIsString = false;
        public String body;
        /**
         * Rewritten in fetch to milliseconds derived from whole seconds before it is used.
         */
        public int timeout;
        public List<Map<String, String>> extension;
        public Map<String, String> headers;
        public Map<String, String> extLogInfo;
        public SendStrategy sendStrategy;
        public CacheConfig cachePolicy;
        /**
         * Key used to register the request in mRequestTagMap and to cancel it later.
         */
        public String sequenceId;
        /**
         * Appended to the URL by SOAHTTPUtil.appendFrom before interception.
         */
        public String from;
        public boolean disableSOTPProxy;
        public boolean needRetry;
        public boolean isPreload;
    }

    @ProguardKeep
    public static class CacheConfig {
        public static final String CACHE_MEM = "MEM";
        public static final String CACHE_MEM_DISK = "MEM_DISK";
        /**
         * Both this value and CACHE_MEM_DISK select memory-and-disk storage; any other location
         * uses memory only.
         */
        public static final String CACHE_MEM_DISK_AND = "MEM_AND_DISK";
        /**
         * Multiplied by 1000 when it is handed to CTHTTPClient.CacheConfig.
         */
        public long cacheExpireTime = 30000L;
        public boolean enableCache = true;
        public String cacheLocation = CACHE_MEM;
        /**
         * Overrides the CacheConfig's own key only when non-null.
         */
        public String cacheKey;
        /**
         * Inverted into readCache on the request's cache config.
         */
        public boolean disableReadCache = false;
        public boolean removeCacheWhenUsedOnce;
    }

    @ProguardKeep
    public static class SendStrategy {
        public boolean sendImmediately = false;
    }

    public interface CRNHTTPInterceptor {
        /**
         * Receives the URL with "from" appended and returns the URL to send to.
         */
        String onInterceptUrl(String url);
    }

    public interface CRNNetworkHook {
        /**
         * Single boolean query on a string; isSameRequestOnRoad in this class calls a method of
         * this name with the cacheKey on the hook it gets from CRNConfig.
         */
        boolean isSameRequestOnRoad(String str);
    }
}
