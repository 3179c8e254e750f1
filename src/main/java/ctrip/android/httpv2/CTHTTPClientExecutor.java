/*
 * Runs HTTP and SOA requests. sendRequest hands each request to a thread pool, where the URL is
 * rewritten and a RequestDetail is filled with headers, retry, cache and pipe settings and a
 * serialized body. The request is then answered from cache, attached to an identical request
 * already in flight, or sent. doRequestWithRetry and doRequest pick the HTTP or SOTP sender and
 * re-send on errors, while the callback from generateInnerHttpCallback parses responses through
 * parseResponse and ends in invokeSuccessCallback or invokeFailedCallback, which also serve the
 * waiters held by onLoadHandler. httpSender, paramsParser, serializePolicy and defaultCachePolicy
 * are used without null checks, so their setters must run before the first send.
 */
package ctrip.android.httpv2;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.HttpConfig;
import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.http.SOAIOExceptionV2;
import ctrip.android.httpv2.cache.CacheKeyProvider;
import ctrip.android.httpv2.cache.ICTHTTPCachePolicy;
import ctrip.android.httpv2.converter.ICTHTTPConvertProvider;
import ctrip.android.httpv2.converter.ICTHTTPResponseDeserializePolicy;
import ctrip.android.httpv2.onroad.CTHTTPOnLoadHandler;
import ctrip.android.httpv2.params.CTHTTPParamsHelper;
import ctrip.android.httpv2.params.ICTHTTPParamsPolicy;
import ctrip.android.httpv2.params.ISOAGatewayConfig;
import ctrip.android.httpv2.triptools.NetworkProxyManager;
import ctrip.business.OverSeaSupportManager;
import ctrip.flipper.bean.NetworkProxyRuleType;
import ctrip.flipper.business.FlipperBusinessUtil;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sign.BaseSign;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;

import proxyrule.NetworkProxyRule;

import app.reporter.HttpTraceReporter;

/**
 * 请求执行层
 */
public class CTHTTPClientExecutor {

    /**
     * Static hook object passed to every PatchProxy.proxy call in this class; nothing in this
     * class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Process-wide switch shared by all executors, volatile because setNeedProxyRequest may run on
     * any thread while retry callbacks read it on sender threads. It only changes how retries are
     * sent; the first attempt keeps the pipe chosen in generateRequestDetail.
     */
    private static volatile boolean sNeedProxyRequest = false;

    /**
     * 发送请求的线程池
     */
    private ThreadPoolExecutor sendPoolExecutor = new ThreadPoolExecutor(8, Integer.MAX_VALUE, 500, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        // The pool has 8 core threads and an unbounded LinkedBlockingQueue, so ThreadPoolExecutor
        // queues extra work rather than growing past 8 threads and the Integer.MAX_VALUE maximum
        // is never used; every worker gets the same fixed thread name.
        @Override
        public Thread newThread(@NonNull Runnable r) {
            // When PatchProxy reports the call as supported, its result replaces the body below;
            // the same guard opens nearly every method of this class and returns early in the same
            // way.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 10502, new Class[]{Runnable.class});
            if (proxyResult.isSupported) {
                return (Thread) proxyResult.result;
            }
            return new Thread(r, "CTHTTPClientExecutor sendPoolExecutor");
        }
    });

    /**
     * 错误码7001时走TCP重试
     */
    private boolean checkTCPRetry(final Throwable throwable) {
        // True only for a CTHTTPException carrying code 7001; the instanceof test already rejects
        // null, and every other error goes to the counted branch of doRequestWithRetry.
        return throwable != null && throwable instanceof CTHTTPException && ((CTHTTPException) throwable).errorCode == 7001;
    }

    /**
     * http重试开关
     */
    private boolean checkHTTPRetry(CTHTTPClient.RequestDetail requestDetail) {
        // disableRetry is worked out in generateRequestDetail from disableRetry, retryConfig and
        // needRetry on the request; this gate applies only to non-7001 errors.
        return !requestDetail.disableRetry;
    }

    /**
     * Optional; generateUrl reads it only when it is set and the environment is FAT, to append the
     * subEnv query parameter.
     */
    private ISOAGatewayConfig gatewayConfig;
    /**
     * Receives the lifecycle events of each request (start, execute, serialize, cache fetch,
     * success, SOA ack failure, error, finish) and passes them to listeners added through
     * addEventListener.
     */
    private CTHTTPEventManager httpEventManager;
    /**
     * Tracks requests in flight so that a matching later request waits on the first one instead of
     * being sent; the waiters are served by the fan-out in invokeSuccessCallback and
     * invokeFailedCallback.
     */
    private CTHTTPOnLoadHandler onLoadHandler;
    private CacheKeyProvider cacheEngine;
    /**
     * Supplies the common HTTP headers and the SOA head, and receives the SAuth value of
     * successful SOA responses; it is dereferenced without a null check.
     */
    private ICTHTTPParamsPolicy paramsParser;
    // 序列化和反序列化方法
    private ICTHTTPConvertProvider serializePolicy;

    /**
     * Required sender; doRequest and cancelRequest call it without a null check, and it also takes
     * requests when SOTP is refused.
     */
    private ITripNetworkSender httpSender;
    /**
     * Optional; when it is null or checkSupported rejects a request, doRequest sends over HTTP
     * instead.
     */
    private ITripNetworkSender sotpSender;


    /**
     * Optional; parseResponse hands it the Timestamp of each SOA response head it decodes.
     */
    private HttpConfig.ServerTimeHandler timeHandler;

    /**
     * Used by generateRequestDetail when a request carries no cache config of its own.
     */
    private CTHTTPClient.CacheConfig defaultCacheConfig;
    /**
     * Fallback cache policy for requests without one, and the only store read by getCache,
     * hasCache and removeCache.
     */
    private ICTHTTPCachePolicy defaultCachePolicy;

    /**
     * Static, so the value applies to every executor and to every retry decided after the call.
     */
    public static void setNeedProxyRequest(boolean needProxyRequest) {
        sNeedProxyRequest = needProxyRequest;
    }

    // Methods
    CTHTTPClientExecutor() {
        // Lets the core threads exit after 500 ms of idleness, so an idle executor keeps no
        // threads alive.
        sendPoolExecutor.allowCoreThreadTimeOut(true);
        httpEventManager = new CTHTTPEventManager();
        onLoadHandler = new CTHTTPOnLoadHandler();
        cacheEngine = new CacheKeyProvider();
    }

    /**
     * In replay mode, a URL that parses as an SOA service gets a mock id header and no replay
     * trace id; outside replay mode, tripTraceId is sent as x-ctx-replaytraceid, which
     * cacheResponse later copies into the cache extras.
     */
    private void addReplayHead(CTHTTPClient.RequestDetail detail, Map<String, String> headers) {
        if (PatchProxy.proxy(new Object[]{detail, headers}, this, changeQuickRedirect, false, 10473, new Class[]{CTHTTPClient.RequestDetail.class, Map.class}).isSupported) {
            return;
        }
        BaseInfoProvider baseInfoProvider = FoundationLibConfig.getBaseInfoProvider();
        if (baseInfoProvider != null && baseInfoProvider.isReplay()) {
            Pair<String, String> soaService = SOAHTTPUtil.parseSOACode(detail.url);
            if (soaService != null) {
                String mockId = baseInfoProvider.getReplayMockId(soaService.first, soaService.second);
                headers.put("x-ctx-mockid", mockId);
                LogUtil.e("UbtCollect", "http增加head:" + soaService.second);
            }
            return;
        }
        // Reached only when replay mode is off; the map is the local header map that
        // generateRequestDetail later stores in httpHeaders.
        headers.put("x-ctx-replaytraceid", detail.tripTraceId);
    }

    /**
     * 增加seqID
     *
     * @param requestDetail
     */
    private void addTraceIDForHttpRequest(CTHTTPClient.RequestDetail requestDetail) {
        // Copies traceIDV2 into the x-traceID header, creating the header map when it is null;
        // with no traceIDV2 the headers stay as they are. doOKHttpRequest calls it right before
        // sending.
        if (PatchProxy.proxy(new Object[]{requestDetail}, this, changeQuickRedirect, false, 10477, new Class[]{CTHTTPClient.RequestDetail.class}).isSupported) {
            return;
        }
        if (requestDetail != null && !TextUtils.isEmpty(requestDetail.traceIDV2)) {
            try {
                Map<String, String> customHttpHeaders = requestDetail.httpHeaders;
                if (customHttpHeaders == null) {
                    customHttpHeaders = new HashMap<>();
                }
                customHttpHeaders.put("x-traceID", requestDetail.traceIDV2);
                requestDetail.httpHeaders = customHttpHeaders;
            } catch (Throwable e) {
                LogUtil.e("CTHTTPClientExecutor", "addTraceIDForHttpRequest exception", e);
            }
        }
    }

    /**
     * Stores the raw bytes, headers and status code under CacheKeyProvider.getCacheKey only when
     * caching is on, a policy is set and the data did not come from cache, so parsing a cache hit
     * does not save it again. parseResponse calls it only after a successful, acknowledged decode,
     * so failed responses are not stored.
     */
    private void cacheResponse(CTHTTPClient.RequestDetail requestDetail,
                               Map<String, String> headers,
                               byte[] originData,
                               int statusCode) {
        if (PatchProxy.proxy(new Object[]{requestDetail, headers, originData, new Integer(statusCode)}, this, changeQuickRedirect, false, 10484, new Class[]{CTHTTPClient.RequestDetail.class, Map.class, byte[].class, Integer.TYPE}).isSupported) {
            return;
        }
        if (requestDetail.cacheConfig.enableCache && requestDetail.cachePolicy != null && !requestDetail.fromCache) {//1.启用缓存 2.指定了缓存策略 3.不是来源于缓存
            CTHTTPClient.CacheResponse cacheResponse = new CTHTTPClient.CacheResponse();
            cacheResponse.data = originData;
            Map<String, String> replayExtras = new HashMap<>();
            // httpHeaders is read without a null check; generateRequestDetail always sets it. A
            // missing replay header is stored as the text "null".
            replayExtras.put("replayCacheTraceId", requestDetail.httpHeaders.containsKey("x-ctx-replaytraceid") ? requestDetail.httpHeaders.get("x-ctx-replaytraceid") : "null");
            replayExtras.put("replayCacheSeqTraceId", requestDetail.traceIDV2);
            replayExtras.put("replayCacheUrl", requestDetail.url);
            cacheResponse.replayExtras = replayExtras;
            cacheResponse.headers = headers;
            cacheResponse.statusCode = statusCode;
            // Wall-clock save time in milliseconds; getCache derives the entry's age from it.
            cacheResponse.saveCacheTime = System.currentTimeMillis();
            requestDetail.cachePolicy.cacheResponse(CacheKeyProvider.getCacheKey(requestDetail), requestDetail.cacheConfig, cacheResponse);
        }
    }

    // 具体的http请求
    private String doOKHttpRequest(final CTHTTPClient.RequestDetail requestDetail, final InnerHttpCallback innerHttpCallback) {
        // Sends through CtripHTTPClientV2 and adapts its callback to InnerHttpCallback, returning
        // the request tag at once while the outcome arrives later on the adapter.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestDetail, innerHttpCallback}, this, changeQuickRedirect, false, 10478, new Class[]{CTHTTPClient.RequestDetail.class, InnerHttpCallback.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Failures become a CTHTTPException whose code comes from formatHttpStatusErrorCode and
        // which carries the raw body; responses are decrypted when needed and passed on with
        // flattened headers and the success flag.
        CtripHTTPCallbackV2 ctripHTTPCallbackV2 = new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                if (PatchProxy.proxy(new Object[]{failure}, this, changeQuickRedirect, false, 10507, new Class[]{CtripHttpFailure.class}).isSupported) {
                    return;
                }
                if (innerHttpCallback != null) {
                    Exception e = failure == null ? null : failure.getException();
                    int newHttpErrorCode;
                    // A null failure or exception is replaced by a placeholder so an error code
                    // can still be computed and onError never receives null.
                    if (e == null) {
                        e = new Exception("Empty Exception");
                    }
                    newHttpErrorCode = formatHttpStatusErrorCode(e);//转化错误码
                    CTHTTPException ctpHttpException = new CTHTTPException(newHttpErrorCode, e.getMessage(), e);
                    byte[] data = failure != null ? failure.getResponseRawBodyData() : null;
                    ctpHttpException.setResponseRawBodyData(data);
                    innerHttpCallback.onError(ctpHttpException, failure != null ? failure.getExtInfo() : null);
                }
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 10508, new Class[]{CtripHttpResponse.class}).isSupported) {
                    return;
                }
                if (innerHttpCallback == null) return;

                try {
                    if (response.getResponse() != null) {
                        Response okHttpResponse = response.getResponse();
                        byte[] originData = SOAHTTPUtil.decryptResponseIfNeed(okHttpResponse);
                        Headers headers = okHttpResponse.headers();
                        // Headers.get returns the last value of a name, so a header sent several
                        // times keeps only its last value in this map.
                        Map<String, String> customHttpHeaders = new HashMap<>();
                        if (headers != null) {
                            for (String key : headers.names()) {
                                customHttpHeaders.put(key, headers.get(key));
                            }
                        }
                        // okHttpResponse.isSuccessful is true only for 2xx; other statuses still
                        // arrive through onResponse and are handled by parseResponse, not by the
                        // retry logic.
                        innerHttpCallback.onResponse(customHttpHeaders, okHttpResponse.isSuccessful(), okHttpResponse.code(), okHttpResponse.message(), originData, response.getExtInfo());
                    } else {
                        innerHttpCallback.onError(new Exception("Empty Response"), response.getExtInfo());
                    }
                } catch (Exception e) {
                    // Errors thrown while decrypting, reading headers or inside the inner callback
                    // are turned into onError with the same ext info.
                    innerHttpCallback.onError(e, (response != null) ? response.getExtInfo() : null);
                }
            }

        };
        //增加seqTraceID
        addTraceIDForHttpRequest(requestDetail);
        // Only GET and POST send here. GET sends no body; POST sends bodyBytes with mediaType, the
        // encryption flag and skipAutoSetCookie, and both cast the remaining timeout to int.
        switch (requestDetail.method) {
            case GET:
                CtripHTTPClientV2.getInstance().asyncGetWithTimeout(requestDetail.url, null, ctripHTTPCallbackV2,
                        (int) requestDetail.remainTimeout,
                        requestDetail.httpHeaders,
                        requestDetail.requestTag,
                        false,
                        false
                );
                break;
            case POST:
                CtripHTTPClientV2.getInstance().asyncPostWithTimeout(requestDetail.url,
                        requestDetail.bodyBytes,
                        requestDetail.mediaType,
                        ctripHTTPCallbackV2,
                        (int) requestDetail.remainTimeout,
                        requestDetail.httpHeaders,
                        requestDetail.requestTag,
                        false,
                        requestDetail.enableEncrypt,
                        false,
                        requestDetail.skipAutoSetCookie
                );
                break;
            default:
                break;
        }
        // The tag lets a caller cancel the request through cancelRequest before the callback
        // fires.
        return requestDetail.requestTag;
    }

    // 具体的请求流程
    private String doRequest(CTHTTPClient.RequestDetail requestDetail, InnerHttpCallback innerCallback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestDetail, innerCallback}, this, changeQuickRedirect, false, 10475, new Class[]{CTHTTPClient.RequestDetail.class, InnerHttpCallback.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // requestPath collects bits with OR: 4 for HTTP, 2 for SOTP. A request first sent over
        // SOTP and later over HTTP ends with 2 | 4 = 6; the cache hit (8) and on-road (16) paths
        // assign their values instead.
        if (requestDetail.pipeType == CTHTTPClient.PipeType.HTTP) {
            requestDetail.requestPath = requestDetail.requestPath | 4;
            return httpSender.send(requestDetail, innerCallback);
        }
        if (requestDetail.pipeType == CTHTTPClient.PipeType.SOTP) {
            // SOTP is used only when a SOTP sender is set and accepts this request.
            if (sotpSender != null && sotpSender.checkSupported(requestDetail)) {
                requestDetail.requestPath = requestDetail.requestPath | 2;
                return sotpSender.send(requestDetail, innerCallback);
            }
            // 不支持降级http
            requestDetail.pipeType = CTHTTPClient.PipeType.HTTP;
            requestDetail.requestPath = requestDetail.requestPath | 4;
            return httpSender.send(requestDetail, innerCallback);
        }
        // Neither pipe type matched: nothing is sent and an empty tag is returned.
        return "";
    }

    // 具体的请求流程和retry流程
    private String doRequestWithRetry(final CTHTTPClient.RequestDetail requestDetail, final InnerHttpCallback innerHttpCallback) {
        // Wraps the outer callback in one retry callback that is passed back into doRequest on
        // each re-send, so its retryCount lasts across all attempts of this one request; successes
        // go straight through.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestDetail, innerHttpCallback}, this, changeQuickRedirect, false, 10474, new Class[]{CTHTTPClient.RequestDetail.class, InnerHttpCallback.class});
        if (proxyResult.isSupported) return (String) proxyResult.result;
        // A default RetryConfig guarantees maxRetryCount can be read during retries.
        if (requestDetail.retryConfig == null) {
            requestDetail.retryConfig = new CTHTTPClient.RetryConfig();
        }
        return doRequest(requestDetail, new InnerHttpCallback() {
            // Per-request attempt counter; it starts at 0 and grows once for each counted error.
            private int retryCount = 0;

            public void onError(Throwable exception, Map<String, String> extInfo) {
                if (PatchProxy.proxy(new Object[]{exception, extInfo}, this, changeQuickRedirect, false, 10505, new Class[]{Throwable.class, Map.class}).isSupported) {
                    return;
                }
                // Error code 7001 re-sends the request at once. Without the proxy flag it returns
                // to HTTP with its original timeout, and this switch does not count as a retry.
                // With the flag on, the request stays on SOTP with a fixed 10000 ms budget, where
                // 7001 can come again, so that re-send counts against maxRetryCount.
                if (checkTCPRetry(exception)) {
                    if (sNeedProxyRequest) {
                        if (++retryCount > requestDetail.retryConfig.maxRetryCount) {
                            innerHttpCallback.onError(exception, extInfo);
                            return;
                        }
                        requestDetail.pipeType = CTHTTPClient.PipeType.SOTP;
                        requestDetail.requestPath = requestDetail.requestPath | 2;
                        requestDetail.remainTimeout = 10000;
                    } else {
                        requestDetail.pipeType = CTHTTPClient.PipeType.HTTP;
                        requestDetail.requestPath = requestDetail.requestPath | 4;
                        requestDetail.remainTimeout = requestDetail.timeout;
                    }
                    doRequest(requestDetail, this);
                } else {
                    // Errors other than 7001 count here, together with 7001 re-sends through the
                    // proxy. With maxRetryCount 2, the first and second errors re-send and the
                    // third is passed to the outer callback.
                    retryCount++;
                    //重试逻辑
                    CTHTTPClient.RetryConfig retryConfig = requestDetail.retryConfig;
                    // For example with timeout 15000 and increaseTimeOut 5000, each HTTP re-send
                    // gets 20000, since the increase is added to the original timeout and not to
                    // the previous budget.
                    if (checkHTTPRetry(requestDetail)
                            && retryCount <= retryConfig.maxRetryCount) {
                        try {
                            if (sNeedProxyRequest) {
                                requestDetail.pipeType = CTHTTPClient.PipeType.SOTP;
                                requestDetail.requestPath = requestDetail.requestPath | 2;
                                requestDetail.remainTimeout = 10000;
                            } else {
                                requestDetail.pipeType = CTHTTPClient.PipeType.HTTP;
                                requestDetail.requestPath = requestDetail.requestPath | 4;
                                requestDetail.remainTimeout = requestDetail.timeout + retryConfig.increaseTimeOut;
                            }
                            // A negative increaseTimeOut can push the budget to zero or below,
                            // e.g. timeout 3000 with increaseTimeOut -3000 gives 0, which ends
                            // retrying and reports the error.
                            if (requestDetail.remainTimeout <= 0) {
                                innerHttpCallback.onError(exception, extInfo);
                            } else {
                                doRequest(requestDetail, this);
                            }
                        } catch (Exception ex) {
                            innerHttpCallback.onError(exception, extInfo);
                        }

                    } else {
                        innerHttpCallback.onError(exception, extInfo);
                    }
                }
            }

            public void onResponse(Map<String, String> headers, boolean success, int code, String message, byte[] originData, Map<String, String> extInfo) {
                if (PatchProxy.proxy(new Object[]{headers, new Byte(success ? (byte) 1 : (byte) 0), new Integer(code), message, originData, extInfo}, this, changeQuickRedirect, false, 10506, new Class[]{Map.class, Boolean.TYPE, Integer.TYPE, String.class, byte[].class, Map.class}).isSupported) {
                    return;
                }
                // Responses of any HTTP status are passed through unchanged; retries react only to
                // errors.
                innerHttpCallback.onResponse(headers, success, code, message, originData, extInfo);
            }

        });
    }

    /**
     * 兼容okhttp返回的错误码
     *
     * @param ex
     * @return
     */
    private int formatHttpStatusErrorCode(Exception ex) {
        // Prefers the real HTTP status of a SOAIOExceptionV2 that holds a response, e.g. 503 for a
        // service-unavailable reply; otherwise -1 triggers
        // CTHTTPException.parseHTTPExceptionToCode. Exceptions while reading the status are logged
        // and fall through to that parse.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ex}, this, changeQuickRedirect, false, 10476, new Class[]{Exception.class});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        int httpStatusCode = -1;
        try {
            if (ex != null && ex instanceof SOAIOExceptionV2) {
                Response response = ((SOAIOExceptionV2) ex).response;
                if (response != null) {
                    httpStatusCode = ((SOAIOExceptionV2) ex).response.code();
                }
            }
        } catch (Exception exception) {
            LogUtil.e("CTHTTPClientExecutor", "formatHttpStatusErrorCode exception", exception);
        }
        if (httpStatusCode == -1) {
            httpStatusCode = CTHTTPException.parseHTTPExceptionToCode(ex);
        }
        return httpStatusCode;
    }

    /**
     * Final callback of a request: it reports events, parses responses and delivers the result to
     * the caller's callback and any waiters.
     */
    private InnerHttpCallback generateInnerHttpCallback(final CTHTTPRequest request, final CTHTTPClient.RequestDetail requestDetail, final boolean isUseSOAService, final CTHTTPCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, requestDetail, new Byte(isUseSOAService ? (byte) 1 : (byte) 0), callback}, this, changeQuickRedirect, false, 10481, new Class[]{CTHTTPRequest.class, CTHTTPClient.RequestDetail.class, Boolean.TYPE, CTHTTPCallback.class});
        if (proxyResult.isSupported) {
            return (InnerHttpCallback) proxyResult.result;
        }
        return new InnerHttpCallback() {
            @Override
            public void onError(Throwable exception, Map<String, String> extInfo) {
                if (PatchProxy.proxy(new Object[]{exception, extInfo}, this, changeQuickRedirect, false, 10509, new Class[]{Throwable.class, Map.class}).isSupported) {
                    return;
                }
                // The error event fires with the raw exception before the status code is worked
                // out.
                httpEventManager.performRequestError(requestDetail, exception);
                int httpStatusCode = -1;
                // The status code comes from the HTTP response, from the TCP transport exception,
                // or is -111 when extInfo reports a QUIC DNS error. Otherwise it stays -1, meaning
                // none. The HTTP sender hands its SOAIOExceptionV2 over as a CTHTTPException's cause.
                Throwable ioException = exception instanceof CTHTTPException ? exception.getCause() : exception;
                if (ioException != null && ioException instanceof SOAIOExceptionV2) {
                    Response response = ((SOAIOExceptionV2) ioException).response;
                    if (response != null) {
                        httpStatusCode = response.code();
                    }
                } else if (exception != null && exception instanceof CTHTTPOverTcpException) {
                    httpStatusCode = ((CTHTTPOverTcpException) exception).getHttpStatusCode();
                } else if (extInfo != null && extInfo.containsKey("quic_dns_error")) {
                    httpStatusCode = -111;
                }
                // -1 means no status was found and leaves the status code of the CTHTTPError
                // unset.
                invokeFailedCallback(requestDetail, callback, exception, httpStatusCode, extInfo);
            }

            @Override
            public void onResponse(Map<String, String> headers, boolean isSuccessful, int code, String message, byte[] originData, Map<String, String> extInfo) {
                if (PatchProxy.proxy(new Object[]{headers, new Byte(isSuccessful ? (byte) 1 : (byte) 0), new Integer(code), message, originData, extInfo}, this, changeQuickRedirect, false, 10510, new Class[]{Map.class, Boolean.TYPE, Integer.TYPE, String.class, byte[].class, Map.class}).isSupported) {
                    return;
                }
                // A 404 is not delivered: the same detail is re-sent over SOTP with isRetry set
                // and this callback, outside the retry counter of doRequestWithRetry; doRequest
                // still uses HTTP when SOTP is unavailable.
                if (404 == code) {
                    requestDetail.pipeType = CTHTTPClient.PipeType.SOTP;
                    requestDetail.isRetry = true;
                    doRequest(requestDetail, this);
                } else {

                    // The success event reports the transport result before parsing, so a later
                    // SOA ack or decode failure produces an error event after it.
                    httpEventManager.performRequestSuccess(requestDetail, isSuccessful, code, message, originData);

                    // With no callback the response is not parsed, and since cacheResponse runs
                    // inside parseResponse, it is not cached either.
                    if (callback != null) {
                        try {
                            CTHTTPResponse response = parseResponse(requestDetail, headers, isSuccessful, code, message, originData);
                            response.fromCache = false;
                            invokeSuccessCallback(requestDetail, callback, request, response, extInfo);
                        } catch (Throwable se) {
                            httpEventManager.performRequestError(requestDetail, se);
                            // Parse and ack failures are reported with the HTTP status code of the
                            // response.
                            invokeFailedCallback(requestDetail, callback, se, code, extInfo);
                        }
                    }
                }
            }
        };
    }

    /**
     * Fills the detail from the request: timeouts, retry, cache and pipe choices, headers and the
     * serialized body. requestDetail.url must already be set, since header and pipe checks read
     * it. Any Exception becomes a CTHTTPException with code -105; other Throwables pass through.
     */
    private CTHTTPClient.RequestDetail generateRequestDetail(CTHTTPRequest request, CTHTTPClient.RequestDetail requestDetail, boolean useSOAService) throws Throwable {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, requestDetail, new Byte(useSOAService ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10472, new Class[]{CTHTTPRequest.class, CTHTTPClient.RequestDetail.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (CTHTTPClient.RequestDetail) proxyResult.result;
        }
        try {
            // remainTimeout starts equal to timeout; retries overwrite remainTimeout and read
            // timeout as the unchanged base.
            requestDetail.remainTimeout = requestDetail.timeout = request.timeout;
            requestDetail.method = request.method;

            requestDetail.retryConfig = request.retryConfig;
            requestDetail.responseClass = request.responseClass;
            requestDetail.isSOARequest = useSOAService;
            requestDetail.requestTag = request.requestTag;
            requestDetail.extLogInfo = request.extInfo;
            requestDetail.enableRoad = request.enableRoad; // on load
            requestDetail.skipAutoSetCookie = request.skipAutoSetCookie;

            // The defaults may be null when their setters were not called, which getCacheResponse
            // and sendRequest check before use.
            requestDetail.cacheConfig = request.cacheConfig;
            if (requestDetail.cacheConfig == null) {
                requestDetail.cacheConfig = defaultCacheConfig;
            }

            requestDetail.cachePolicy = request.cachePolicy;
            if (requestDetail.cachePolicy == null) {
                requestDetail.cachePolicy = defaultCachePolicy;
            }

            requestDetail.isPreload = request.isPreload;
            requestDetail.useCommonHead = request.isUseCommonHead();
            requestDetail.traceIDV2 = request.traceIDV2;
            requestDetail.tripTraceId = request.tripTraceId;

            // Later puts win: the client id, then the common headers from paramsParser, then the
            // request's own headers, then the fixed headers below. A request that sets
            // x-trip-syscode itself has it replaced by the AppInfoConfig value.
            Map<String, String> headers = new HashMap<>();

            // http增加clientUUID.
            String clientID = FoundationLibConfig.getBaseInfoProvider().getClientID();
            // The cid header is skipped when the client id equals this fixed constant.
            if (!"00000000000000000000".equals(clientID)) {
                headers.put("cid", clientID);
            }

            if (paramsParser.getHTTPHeaders() != null) {
                headers.putAll(paramsParser.getHTTPHeaders());
            }

            if (request.getHttpHeaders() != null) {
                headers.putAll(request.getHttpHeaders());
            }

            if (Env.isBaolei()) {
                headers.put("x-ctrip-canary-req", "1");
            }

            if (isSupportPRDMirror(requestDetail.url)) {
                headers.put("x-ctx-mirror", "1");
                headers.put("x-ctx-CanaryReq", "1");
            }


            // Empty trace ids are not sent.
            if (!TextUtils.isEmpty(requestDetail.tripTraceId)) {
                headers.put("trip-trace-id", requestDetail.tripTraceId);
            }

            headers.put("x-trip-syscode", AppInfoConfig.getSystemCode());
            headers.put("x-trip-clientAppId", AppInfoConfig.getAppId());

            if (null != requestDetail.bodyBytes) {
                byte[] bytes = requestDetail.bodyBytes;
                String md5LowerCaseSign = StringUtil.getMD5(bytes).toLowerCase(Locale.ENGLISH);
                String simpleSign = BaseSign.simpleSign(md5LowerCaseSign);
                headers.put("x-payload-source", simpleSign);
            }

            // Writes the replay headers into this local map before it is stored on the detail.
            addReplayHead(requestDetail, headers);

            // Outside the release package, a mock case id kept in key-value storage is sent
            // trimmed; a blank value adds nothing.
            if (!ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
                String mockAppId = CTKVStorage.getInstance().getStringValueFromMMKV("CTEST", "ctripMockKey", "", false);
                if (!TextUtils.isEmpty(mockAppId.trim())) {
                    headers.put("x-ctrip-mock-caseId", mockAppId.trim());
                }
            }

            if (HttpConfig.needSOATokenV2(requestDetail.url)) {
                headers.put("x-payload-bnlabel", BaseSign.getTokenV2());
            }

            // The map is stored before the shark edits, which still apply because httpHeaders and
            // headers are the same object.
            requestDetail.httpHeaders = headers;
            // With the shark switch on, both shark headers are set; with it off they are removed
            // only when shark_plugin is present, for example when the request's own headers
            // supplied it.
            boolean isShark = CTKVStorage.getInstance().getBoolean("shark", "shark_editor_switch", false);
            if (isShark) {
                headers.put("x-ctx-shark", "1");
                headers.put("shark_plugin", "true");
            } else if (headers.containsKey("shark_plugin")) {
                headers.remove("x-ctx-shark");
                headers.remove("shark_plugin");
            }

            // Retries end up disabled only when the request disables them, has no retryConfig and
            // does not set needRetry; disableRetry true with a retryConfig still allows retries.
            requestDetail.disableRetry = request.disableRetry;
            if (!request.disableRetry) {
                requestDetail.disableRetry = false;
            } else if (request.retryConfig != null) {
                requestDetail.disableRetry = false;
            } else {
                requestDetail.disableRetry = true;
            }

            if (request.needRetry) {
                requestDetail.disableRetry = false;
            }

            // SOTP is chosen only when the request allows it and HttpConfig.httpToSotp accepts the
            // URL; otherwise pipeType keeps the value the detail already holds.
            if (request.disableSOTPProxy || !HttpConfig.httpToSotp(requestDetail.url)) {
            } else {
                requestDetail.pipeType = CTHTTPClient.PipeType.SOTP;
            }

            // Encryption, SOTP, QUIC and from settings are copied only for SOA requests.
            if (useSOAService) {
                requestDetail.enableEncrypt = request.enableEncrypt;
                requestDetail.disableSOTPProxy = request.disableSOTPProxy;
                requestDetail.disableQuic = request.disableQuic;
                requestDetail.from = request.from;
                requestDetail.useCommonHead = request.isUseCommonHead();

                if (requestDetail.isSOARequest) {
                    requestDetail.url = SOAHTTPUtil.appendFrom(requestDetail.url, requestDetail.from);
                }

                // For HTTP/3 SOA the host is swapped for the QUIC host, and the request is rebuilt
                // with the new URL so that serializeRequest reads it too. String.replace changes
                // every occurrence of the host text, and a malformed URL leaves the URL as it was.
                if (HttpConfig.getICronetRequestInfo() != null && HttpConfig.getICronetRequestInfo().goHttp3SOA(requestDetail.url)) {
                    // 可以走http3-soa
                    try {
                        URL url = new URL(requestDetail.url);
                        String quicHost = HttpConfig.getICronetRequestInfo().getQuicHost();
                        requestDetail.url = requestDetail.url.replace(url.getHost(), quicHost);
                        request = request.url(requestDetail.url);
                        LogUtil.d("CronetRequest", "update http3 url:" + requestDetail.url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The detail keeps its existing media type unless the request names one.
            if (request.mediaType != null) {
                requestDetail.mediaType = request.mediaType;
            }

            requestDetail.callbackToMainThread = request.callbackToMainThread;

            // Serialization comes last because it reads useCommonHead and the chosen media type
            // set above, and may clear useCommonHead for raw byte bodies.
            serializeRequest(request, requestDetail);
            return requestDetail;
        } catch (Exception e) {
            throw
                    new CTHTTPException(-105, "Serialize Error," + e.getMessage(), e);
        }
    }

    /**
     * Builds the final URL in three steps: SOAHTTPUtil.generateUrl, the overseas host swap, and
     * then either the GET query parameters or the FAT subEnv parameter. A GET with parameters
     * returns early, so it never gets subEnv; sendRequest passes null parameters, so all its
     * requests reach the subEnv step.
     */
    private String generateUrl(String url, Map<String, Object> parameters, CTHTTPRequest.HTTPMethod method, boolean isPCIRequest) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, parameters, method, new Byte(isPCIRequest ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10489, new Class[]{String.class, Map.class, CTHTTPRequest.HTTPMethod.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String modifyUrl = SOAHTTPUtil.generateUrl(url, true, isPCIRequest);
        // 处理一下海外站点
        String httpUrl = updateOverSeaUrl(modifyUrl);
        if (method == CTHTTPRequest.HTTPMethod.GET && parameters != null) {
            Uri uri = Uri.parse(httpUrl);
            Uri.Builder builder = uri.buildUpon();
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                // Null values are left out; others are sent with toString.
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
            return builder.toString();
        }

        // GW环境切换：FAT环境且存在subEnv时追加subEnv参数
        if (gatewayConfig != null && Env.isFAT() && !TextUtils.isEmpty(gatewayConfig.getSubEnv())) {
            Uri uri = Uri.parse(httpUrl);
            String subEnv = "subEnv";
            Uri.Builder builder = uri.buildUpon();
            // The test looks for the text anywhere in the URL, so any earlier occurrence of
            // subEnv, even inside another value, stops the parameter from being added.
            if (!httpUrl.contains(subEnv)) {
                builder.appendQueryParameter(subEnv, gatewayConfig.getSubEnv());
            }
            httpUrl = builder.toString();
        }

        return httpUrl;
    }

    /**
     * Returns null when caching is off or no entry exists. On a hit the detail is marked fromCache
     * before parsing, so cacheResponse does not store it again; the entry is parsed like a 200
     * "OK" response, and a parse or SOA ack failure is thrown to sendRequest, which reports it
     * without going to the network.
     */
    private CTHTTPResponse getCacheResponse(CTHTTPClient.RequestDetail requestDetail) throws Throwable {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestDetail}, this, changeQuickRedirect, false, 10483, new Class[]{CTHTTPClient.RequestDetail.class});
        if (proxyResult.isSupported) {
            return (CTHTTPResponse) proxyResult.result;
        }
        CTHTTPResponse cachedResponse = null;
        if (requestDetail != null
                && requestDetail.cacheConfig != null
                && requestDetail.cacheConfig.enableCache) {
            // Requests without a policy read the default store.
            if (requestDetail.cachePolicy == null) {
                requestDetail.cachePolicy = this.defaultCachePolicy;
            }

            String cacheKey = CacheKeyProvider.getCacheKey(requestDetail);
            CTHTTPClient.CacheResponse response = requestDetail.cachePolicy.getCacheResponse(cacheKey);
            if (response != null) {
                requestDetail.fromDisk = response.fromDisk;
                requestDetail.fromCache = true;
                httpEventManager.performCacheFetched(requestDetail, response);
                cachedResponse = parseResponse(requestDetail, response.headers, true, response.statusCode, "OK", response.data);
                cachedResponse.fromCache = true;
                cachedResponse.isCacheFromDisk = response.fromDisk;
                cachedResponse.saveCacheTimestamp = response.saveCacheTime;
                // Age and save time come from the stored entry; getCache instead computes the age
                // itself.
                cachedResponse.cachedTime = response.cachedTime;
                httpEventManager.performRequestSuccess(requestDetail, true, response.statusCode, "OK", response.data);
            }
        }
        return cachedResponse;
    }

    /**
     * False in the release package, when the mirror switch is off, when the path is empty or on
     * any exception; otherwise true when the URL path contains one of the listed ids. The match is
     * by substring, so a longer number that contains an id also matches.
     */
    private boolean isSupportPRDMirror(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10490, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        try {
            if (ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
                return false;
            }
            boolean enable = CTKVStorage.getInstance().getBoolean("RequestPRDMirrorDomain", "prdMirror", false);
            if (!enable) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path) && path.contains("?")) {
                path = path.substring(0, path.indexOf("?"));
            }
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            List<String> prdTagIds = Arrays.asList("10820",
                    "11542",
                    "11890",
                    "12465",
                    "12466",
                    "12860",
                    "16699",
                    "20084",
                    "20542",
                    "20604",
                    "21604",
                    "21879",
                    "21930",
                    "24077"
            );
            for (int i = 0; i < prdTagIds.size(); i++) {
                if (path.contains(prdTagIds.get(i))) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e("CTHTTPClientExecutor", "isSupportPRDMirror exception", e);
        }
        return false;
    }

    /**
     * Normalizes any throwable to a CTHTTPException: null gives code -120, a CTHTTPException is
     * returned as is, and anything else gets a code from parseHTTPExceptionToCode with a message
     * of class name, colon and message, e.g. "java.net.SocketTimeoutException:timeout".
     */
    private CTHTTPException parseException(Throwable throwable) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 10488, new Class[]{Throwable.class});
        if (proxyResult.isSupported) {
            return (CTHTTPException) proxyResult.result;
        }
        CTHTTPException e = new CTHTTPException(-120, "parseException throwable is null", null);
        if (throwable == null) {
            return e;
        } else if (throwable instanceof CTHTTPException) {
            e = (CTHTTPException) throwable;
        } else {
            int errorCode = CTHTTPException.parseHTTPExceptionToCode(throwable);
            e = new CTHTTPException(errorCode, throwable.getClass().getName() + ":" + throwable.getMessage(), throwable);
        }
        return e;
    }

    /**
     * Deletes the entry named by cacheConfig.cacheKey when the config allows one use only;
     * sendRequest calls it on a cache hit and invokeSuccessCallback when serving waiters.
     */
    private void removeCacheIfNeed(CTHTTPClient.RequestDetail requestDetail) {
        if (PatchProxy.proxy(new Object[]{requestDetail}, this, changeQuickRedirect, false, 10469, new Class[]{CTHTTPClient.RequestDetail.class}).isSupported) {
            return;
        }
        if (requestDetail.cacheConfig.removeCacheWhenUsedOnce) {
            requestDetail.cachePolicy.removeCache(CacheKeyProvider.cacheKeyWrap(requestDetail.cacheConfig.cacheKey, null));
        }
    }

    /**
     * 保存请求头中的信息
     *
     * @param requestDetail
     * @param jsonObject
     */
    private void saveRequestHeaderInfo(CTHTTPClient.RequestDetail requestDetail, JSONObject jsonObject) {
        // Called right after the body is serialized, so it sees the head that was sent. A missing
        // detail, a missing head or an empty head leaves extLogInfo untouched, and exceptions are
        // printed and swallowed.
        if (PatchProxy.proxy(new Object[]{requestDetail, jsonObject}, this, changeQuickRedirect, false, 10480, new Class[]{CTHTTPClient.RequestDetail.class, JSONObject.class}).isSupported) {
            return;
        }
        try {
            if (requestDetail == null || jsonObject == null || jsonObject.isEmpty()) {
                return;
            }
            if (requestDetail.extLogInfo == null) {
                requestDetail.extLogInfo = new HashMap<>();
            }
            // Only whether the SOA head carries an auth value goes into extLogInfo, as "cticket":
            // "1" when it does, an empty string when it is null or empty. The ticket is not logged.
            if (jsonObject.containsKey("auth")) {
                requestDetail.extLogInfo.put("cticket", TextUtils.isEmpty(jsonObject.getString("auth")) ? "" : "1");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the request's own convert provider over the default. With the common head, the body
     * is a map of the parsed parameters plus a "head" entry holding the SOA head and its extension
     * list, so a parameter named head is overwritten; without it, bodyData is serialized as given.
     */
    private void serializeRequest(CTHTTPRequest request, CTHTTPClient.RequestDetail requestDetail) throws Throwable {
        if (PatchProxy.proxy(new Object[]{request, requestDetail}, this, changeQuickRedirect, false, 10479, new Class[]{CTHTTPRequest.class, CTHTTPClient.RequestDetail.class}).isSupported) {
            return;
        }
        // A raw byte[] body turns the common head off so the bytes are not wrapped in a map.
        if (request.bodyData != null && request.bodyData.getClass() == byte[].class) { // 自定义body类型
            requestDetail.useCommonHead = false;
        }

        if (request.convertProvider != null) {
            requestDetail.serializePolicy = request.convertProvider;
        } else {
            requestDetail.serializePolicy = serializePolicy;
        }

        if (requestDetail.useCommonHead) {
            Map<String, Object> requestBody = new HashMap<>();
            Map<String, Object> requestParam = CTHTTPParamsHelper.parseParams(request);

            if (requestParam != null) {
                requestBody.putAll(requestParam);
            }
            JSONObject head = paramsParser.getSOAHead();

            head = head == null ? new JSONObject() : head;
            List<CTHTTPRequest.SOAExtension> extensionPart = SOABodyHeadHelper.customerSOAHeadExtension(request.getSoaExtensions(), request.getUrl());
            head.put("extension", extensionPart);
            requestBody.put("head", head);

            // The serializer is picked for this body and media type, then produces the bytes that
            // the senders transmit.
            requestDetail.bodyBytes = requestDetail.serializePolicy.serializer(requestBody, requestDetail.mediaType).serializeRequest(requestBody, requestDetail.mediaType);

            saveRequestHeaderInfo(requestDetail, head);
        } else {
            requestDetail.bodyBytes = requestDetail.serializePolicy.serializer(request.bodyData, requestDetail.mediaType).serializeRequest(request.bodyData, requestDetail.mediaType);
        }
    }

    /**
     * 使用海外站点时，将域名替换为海外域名
     *
     * @param url
     * @return
     */
    private String updateOverSeaUrl(String url) {
        // Only in overseas mode, the first matching host of four domestic hosts is replaced with
        // its overseas host; the checks run in order and stop at the first hit. Empty URLs and
        // exceptions leave the URL as it was.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10491, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            if (OverSeaSupportManager.getInstance().isUsingOverSeaUrl()) {
                if (TextUtils.isEmpty(url)) {
                    return url;
                }
                if (url.contains("://m.cn-site.example")) {
                    url = url.replaceFirst("://m.cn-site.example", "://m.intl-site.example");
                } else if (url.contains("://sec-m.cn-site.example")) {
                    url = url.replaceFirst("://sec-m.cn-site.example", "://m.intl-site.example");
                } else if (url.contains("://sec-m.intl-site.example")) {
                    url = url.replaceFirst("://sec-m.intl-site.example", "://m.intl-site.example");
                } else if (url.contains("://gateway.secure.cn-site.example")) {
                    url = url.replaceFirst("://gateway.secure.cn-site.example", "://secure.intl-site.example");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Null listeners are ignored.
     */
    void addEventListener(CTHTTPEventManager.CTHTTPEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 10463, new Class[]{CTHTTPEventManager.CTHTTPEventListener.class}).isSupported) {
            return;
        }
        if (listener != null) {
            this.httpEventManager.addCTHTTPEventListener(listener);
        }
    }

    <V> CTHTTPResponse<V> getCache(String cacheKey, ICTHTTPResponseDeserializePolicy descriptor, Class<V> responseClazz) {
        // Reads only the default store, with the key wrapped by cacheKeyWrap. It skips
        // parseResponse, so no SOA ack check and no events take place; the age is now minus the
        // save time, e.g. 1000 for an entry saved 1000 ms ago. A decode failure returns null, the
        // same as a miss.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cacheKey, descriptor, responseClazz}, this, changeQuickRedirect, false, 10471, new Class[]{String.class, ICTHTTPResponseDeserializePolicy.class, Class.class});
        if (proxyResult.isSupported) {
            return (CTHTTPResponse<V>) proxyResult.result;
        }
        CTHTTPClient.CacheResponse cacheResponse = defaultCachePolicy.getCacheResponse(CacheKeyProvider.cacheKeyWrap(cacheKey, null));
        if (cacheResponse == null) {
            return null;
        }

        CTHTTPResponse httpResponse = new CTHTTPResponse();
        Map<String, String> headers = cacheResponse.headers;
        httpResponse.responseBean = null;
        httpResponse.fromCache = true;
        httpResponse.statusCode = cacheResponse.statusCode;
        httpResponse.headers = headers;
        httpResponse.originData = cacheResponse.data;
        httpResponse.saveCacheTimestamp = cacheResponse.saveCacheTime;
        httpResponse.cachedTime = System.currentTimeMillis() - cacheResponse.saveCacheTime;

        try {
            Pair<Object, CTSOAReponseBean> responseObject = descriptor.deserializeResponse(cacheResponse.data, cacheResponse.headers, responseClazz);
            httpResponse.responseBean = responseObject.first;
            return httpResponse;
        } catch (Exception e) {
            LogUtil.e("CTHTTPClient", "error when deserializeResponse for cache", e);
            return null;
        }
    }

    /**
     * A null request is ignored; cancellation works by the request's tag.
     */
    void cancelRequest(CTHTTPRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 10464, new Class[]{CTHTTPRequest.class}).isSupported) {
            return;
        }
        if (request == null) return;
        cancelRequest(request.requestTag);
    }

    void cancelRequest(String requestTag) {
        if (PatchProxy.proxy(new Object[]{requestTag}, this, changeQuickRedirect, false, 10465, new Class[]{String.class}).isSupported) {
            return;
        }
        // Cancels on both senders and any in-flight waiter list; sotpSender is skipped when not set.
        if (TextUtils.isEmpty(requestTag)) return;

        if (sotpSender != null) {
            sotpSender.cancel(requestTag);
        }
        httpSender.cancel(requestTag);
        onLoadHandler.cancelOnLoad(requestTag);
    }

    /**
     * Adds the stack trace under exceptionStackTrace, creating the map when it is null. A null
     * throwable returns extInfo unchanged, possibly null. Messages containing "SOA ACK Failure",
     * the text parseResponse gives acknowledged-but-failed SOA replies, get no stack.
     */
    Map<String, String> getExceptionStackTrace(Map<String, String> extInfo, Throwable throwable) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{extInfo, throwable}, this, changeQuickRedirect, false, 10486, new Class[]{Map.class, Throwable.class});
        if (proxyResult.isSupported) return (Map<String, String>) proxyResult.result;

        if (throwable == null) {
            return extInfo;
        }
        try {
            if (extInfo == null) {
                extInfo = new HashMap<>();
            }

            //滤掉SOA错误的堆栈
            if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("SOA ACK Failure")) {
                return extInfo;
            }
            extInfo.put("exceptionStackTrace", Log.getStackTraceString(throwable));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extInfo;
    }

    /**
     * Checks only the default store, and reports an entry as present even if getCache could not
     * decode it.
     */
    boolean hasCache(String cacheKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 10470, new Class[]{String.class});
        if (proxyResult.isSupported) return (boolean) proxyResult.result;
        CTHTTPClient.CacheResponse cacheResponse = defaultCachePolicy.getCacheResponse(CacheKeyProvider.cacheKeyWrap(cacheKey, null));
        return cacheResponse != null;
    }

    /**
     * Asks onLoadHandler whether a request with this wrapped cache key is still in flight.
     */
    boolean idOnRoad(String cacheKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 10467, new Class[]{String.class});
        if (proxyResult.isSupported) return (boolean) proxyResult.result;

        boolean onRoad = onLoadHandler.isOnLoad(CacheKeyProvider.cacheKeyWrap(cacheKey, null));
        return onRoad;
    }

    /**
     * Each waiter registered for this request, other than the caller's own callback, first
     * receives the same failure with fromOnRoad set, requestPath 16 and ignoreOnRoadCallback set,
     * so its recursive call does not fan out again. Then the error is built, the finish event
     * fires and the caller's callback runs unless disableCallback is set.
     */
    void invokeFailedCallback(CTHTTPClient.RequestDetail requestDetail, final CTHTTPCallback callback, Throwable throwable, int httpStatusCode, Map<String, String> extInfo) {
        if (PatchProxy.proxy(new Object[]{requestDetail, callback, throwable, new Integer(httpStatusCode), extInfo}, this, changeQuickRedirect, false, 10485, new Class[]{CTHTTPClient.RequestDetail.class, CTHTTPCallback.class, Throwable.class, Integer.TYPE, Map.class}).isSupported) {
            return;
        }

        if (!requestDetail.ignoreOnRoadCallback) {
            List<CTHTTPOnLoadHandler.OnLoadData> onLoadCallbacks = onLoadHandler.getOnLoadCallbacks(requestDetail);
            if (onLoadCallbacks != null) {
                for (CTHTTPOnLoadHandler.OnLoadData onLoadData : onLoadCallbacks) {
                    CTHTTPCallback onLoadCallback = onLoadData.callback;
                    // Skipping the caller's own callback keeps it from being called twice.
                    if (onLoadCallback != null && onLoadCallback != callback) {
                        onLoadData.requestDetail.fromOnRoad = true;
                        onLoadData.requestDetail.ignoreOnRoadCallback = true;
                        onLoadData.requestDetail.requestPath = 16; // on load时需要修改为on load
                        invokeFailedCallback(onLoadData.requestDetail, onLoadCallback, throwable, httpStatusCode, extInfo);
                    }
                }
            }
        }

        final CTHTTPError error = new CTHTTPError();
        error.fromOnRoad = requestDetail.fromOnRoad;
        error.exception = parseException(throwable);
        // -1 means no status is known, so the default of CTHTTPError is kept.
        if (httpStatusCode != -1) {
            error.statusCode = httpStatusCode;
        }

        // Stack traces are added after the waiters are served, so waiters get the ext info passed
        // in.
        extInfo = getExceptionStackTrace(extInfo, throwable);

        httpEventManager.performRequestFinish(requestDetail, false, httpStatusCode, null, error, extInfo);
        if (callback != null && !requestDetail.disableCallback) {
            // Posts to the UI thread only when main-thread delivery is requested and the current
            // thread is not the main thread; otherwise the callback runs on the current thread.
            if (requestDetail.callbackToMainThread && Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10511, new Class[0]).isSupported) {
                            return;
                        }
                        callback.onError(error);
                    }
                });
            } else {
                callback.onError(error);
            }
        }
    }

    /**
     * Serves waiters first, then fires the finish event and calls the caller's callback. Each
     * waiter gets its own response parsed from the same bytes with its own detail, so its response
     * class and serializer apply; a parse failure goes only to that waiter's failure callback.
     */
    void invokeSuccessCallback(CTHTTPClient.RequestDetail requestDetail, final CTHTTPCallback callback, final CTHTTPRequest request, final CTHTTPResponse response, Map<String, String> extInfo) {
        if (PatchProxy.proxy(new Object[]{requestDetail, callback, request, response, extInfo}, this, changeQuickRedirect, false, 10487, new Class[]{CTHTTPClient.RequestDetail.class, CTHTTPCallback.class, CTHTTPRequest.class, CTHTTPResponse.class, Map.class}).isSupported) {
            return;
        }

        if (!requestDetail.ignoreOnRoadCallback) {
            List<CTHTTPOnLoadHandler.OnLoadData> onLoadCallbacks = onLoadHandler.getOnLoadCallbacks(requestDetail);
            if (onLoadCallbacks != null && !onLoadCallbacks.isEmpty()) {
                // Removes a one-time cache entry only when waiters exist; the cache hit path in
                // sendRequest removes it itself.
                removeCacheIfNeed(requestDetail);

                for (CTHTTPOnLoadHandler.OnLoadData onLoadData : onLoadCallbacks) {
                    CTHTTPCallback onLoadCallback = onLoadData.callback;
                    if (onLoadCallback != null && onLoadCallback != callback) {
                        onLoadData.requestDetail.ignoreOnRoadCallback = true;
                        onLoadData.requestDetail.requestPath = 16; // on load时需要修改为on load
                        try {
                            CTHTTPResponse onloadResponse = parseResponse(onLoadData.requestDetail, response.headers, true, response.statusCode, "OK", response.originData);
                            onloadResponse.fromOnRoad = true;
                            invokeSuccessCallback(onLoadData.requestDetail, onLoadData.callback, request, onloadResponse, extInfo);
                        } catch (Throwable se) {
                            invokeFailedCallback(onLoadData.requestDetail, onLoadData.callback, se, response.statusCode, extInfo);
                        }
                    }
                }
            }
        }

        httpEventManager.performRequestFinish(requestDetail, true, response.statusCode, response, null, extInfo);
        if (callback != null && !requestDetail.disableCallback) {
            final Runnable invokeCallback = new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10512, new Class[0]).isSupported) {
                        return;
                    }
                    // Exceptions thrown by the caller's callback are logged and reported, and do
                    // not turn into a failure callback.
                    try {
                        callback.onResponse(response);
                    } catch (Exception e) {
                        LogUtil.e("error when invoke http success callback:" + e.getMessage(), e);
                        UBTLogUtil.logCustomError("NetworkResponseError", "error when invoke http success callback:" + e.getMessage(), "56", ThreadUtils.getStackTraceString(e.getStackTrace()), null);
                    }
                }
            };
            // Same thread rule as invokeFailedCallback: posting happens only when needed,
            // otherwise the callback runs synchronously.
            if (requestDetail.callbackToMainThread && Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10513, new Class[0]).isSupported) {
                            return;
                        }
                        invokeCallback.run();
                    }
                });
            } else {
                invokeCallback.run();
            }
        }

    }

    /**
     * Decodes the bytes and returns a response only for an HTTP success with a decoded bean and
     * either no SOA head or a successful one; every other case throws a CTHTTPException carrying
     * the raw body. A non-success reply such as 500 "Internal Server Error" throws code 0 with
     * that message and no cause.
     */
    @SuppressLint("NewApi")
    CTHTTPResponse parseResponse(CTHTTPClient.RequestDetail requestDetail,
                                 Map<String, String> headers,
                                 boolean success,
                                 int httpStatusCode,
                                 String message,
                                 byte[] originData) throws Throwable {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestDetail, headers, new Byte(success ? (byte) 1 : (byte) 0), new Integer(httpStatusCode), message, originData}, this, changeQuickRedirect, false, 10482, new Class[]{CTHTTPClient.RequestDetail.class, Map.class, Boolean.TYPE, Integer.TYPE, String.class, byte[].class});
        if (proxyResult.isSupported) {
            return (CTHTTPResponse) proxyResult.result;
        }
        int errorCode = 0;
        RuntimeException runtimeException = null;
        String msg = null;

        // Start and end times bracket the decode for the events; the end time is not set when
        // decoding fails.
        requestDetail.deserializeStartTime = System.currentTimeMillis();
        Pair<Object, CTSOAReponseBean> responseObject = null;
        try {
            try {
                responseObject = requestDetail.serializePolicy.deserializer(originData, headers, requestDetail.responseClass).deserializeResponse(originData, headers, requestDetail.responseClass);
                requestDetail.deserializeEndTime = System.currentTimeMillis();
                httpEventManager.performResponseDeserializeEnd(requestDetail, responseObject.first, responseObject.second);
            } catch (SOAHTTPUtil.OrgJsonException orgJsonException) {
                Map<String, String> logExtMap = new HashMap<>();
                logExtMap.put("message", orgJsonException.getMessage());
                logExtMap.put("url", requestDetail.url);
                logExtMap.put("data", new String(originData));
                LogUtil.e("o_http_orgjson_parse_error:" + requestDetail.url);
                UBTLogPrivateUtil.logMonitor("o_http_orgjson_parse_error", 0, logExtMap);
            }
        } catch (Throwable exception) {
            // Any other decode failure becomes -106 with the cause and the raw body attached.
            errorCode = -106;
            msg = "Deserialize Error," + exception.getMessage();
            CTHTTPException httpException = new CTHTTPException(errorCode, msg, exception);
            httpException.setResponseRawBodyData(originData);
            throw httpException;
        }

        // The server time is handed over for any decoded SOA head, even when the reply then fails.
        if (responseObject != null && responseObject.second != null) {
            if (timeHandler != null) {
                timeHandler.handleServerTime(responseObject.second.Timestamp);
            }
        }

        if (success) {
            if (responseObject != null && responseObject.first != null) {
                if (responseObject.second == null || responseObject.second.isSOASuccess()) {
                    // SAuth is updated only when a head exists; the response is cached before it
                    // is returned.
                    if (responseObject.second != null) paramsParser.updateSAuth(responseObject.second.getSAuth());
                    CTHTTPResponse httpResponse = new CTHTTPResponse();
                    httpResponse.statusCode = httpStatusCode;
                    httpResponse.headers = headers;
                    httpResponse.originData = originData;
                    httpResponse.responseBean = responseObject.first;
                    cacheResponse(requestDetail, headers, originData, httpStatusCode);
                    return httpResponse;
                } else {
                    // An acknowledged failure in the SOA head gives -9002 with an SOAACKException
                    // holding the head, and fires the ack-failure event.
                    errorCode = -9002;
                    msg = "SOA ACK Failure";
                    runtimeException = new SOAACKException(msg, responseObject.second);
                    httpEventManager.performSOAAckFail(requestDetail, responseObject.second);
                }
            } else {
                errorCode = -106;
                msg = "Deserialize Error, Response Bean is null";
                runtimeException = new NullPointerException("Deserialize Error, Response Bean is null");
            }
        } else {
            msg = message;
        }
        // Reached by every path that did not return above, so errorCode 0 here means the HTTP
        // layer itself failed.
        CTHTTPException httpException = new CTHTTPException(errorCode, msg, runtimeException);
        httpException.setResponseRawBodyData(originData);
        throw httpException;
    }

    /**
     * Empty keys are ignored; only the default store is cleared.
     */
    void removeCache(String cacheKey) {
        if (PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 10466, new Class[]{String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(cacheKey)) return;
        this.defaultCachePolicy.removeCache(CacheKeyProvider.cacheKeyWrap(cacheKey, null));
    }

    <V> void sendRequest(final CTHTTPRequest request, final CTHTTPCallback<V> callback) {
        // Returns at once; the whole pipeline runs on a pool thread, and every result comes back
        // through the callback.
        if (PatchProxy.proxy(new Object[]{request, callback}, this, changeQuickRedirect, false, 10468, new Class[]{CTHTTPRequest.class, CTHTTPCallback.class}).isSupported) {
            return;
        }
        // startTime is taken on the calling thread, so startExecuteTime minus startTime gives the
        // time spent waiting in the pool queue.
        final CTHTTPClient.RequestDetail requestDetail = new CTHTTPClient.RequestDetail();
        requestDetail.startTime = System.currentTimeMillis();
        httpEventManager.performRequestStart(request);
        sendPoolExecutor.submit(new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10503, new Class[0]).isSupported) {
                    return;
                }
                requestDetail.startExecuteTime = System.currentTimeMillis();
                httpEventManager.performRequestStartExecute(request);
                try {
                    requestDetail.serializeStartTime = System.currentTimeMillis();
                    // Parameters are passed as null, so no query parameters are added here and
                    // only the subEnv step can change the query.
                    requestDetail.url = generateUrl(request.getUrl(), null, request.getMethod(), request.isPCIRequest);
                    // A request is treated as SOA when it says so or when its URL looks like an
                    // SOA URL.
                    boolean isUseSOAService = request != null && (request.isSOA || SOAHTTPUtil.isSOAUrl(requestDetail.url));

                    generateRequestDetail(request, requestDetail, isUseSOAService);

                    requestDetail.serializeEndTime = System.currentTimeMillis();

                    httpEventManager.performRequestSerialize(requestDetail);

                    // fetch cache
                    boolean needReadCache = requestDetail.cacheConfig != null && requestDetail.cacheConfig.readCache;
                    // With the debug tool enabled, a map-local rule or a map-remote rule targeting
                    // the desktop hands the request to NetworkProxyManager and returns before
                    // cache or network. A map-remote rule targeting the app only swaps the URL,
                    // after headers and body were built.
                    if (FlipperBusinessUtil.isTripToolsEnable()) {
                        String api = null;
                        Pair<String, String> key = SOAHTTPUtil.parseSOACode(requestDetail.url);
                        if (key != null) {
                            api = key.first + "/" + key.second;
                        }
                        NetworkProxyRule ruleItemBean = NetworkProxyManager.getInstance().getNetworkProxyRule(requestDetail.url);
                        if (ruleItemBean != null) {
                            switch (NetworkProxyRuleType.generateNetworkProxyRuleType(ruleItemBean.getRuleType())) {
                                case TYPE_MAP_LOCAL:
                                    NetworkProxyManager.getInstance().addInterceptRequest(requestDetail.requestTag, "HTTP", requestDetail.url, request, callback, requestDetail);
                                    HttpTraceReporter.reportMockedRequest(requestDetail.requestTag, "HTTP", api, requestDetail.startExecuteTime, requestDetail.httpHeaders, requestDetail.method.toString(), requestDetail.url, requestDetail.bodyBytes);
                                    return;
                                case TYPE_MAP_REMOTE:
                                    String target = ruleItemBean.getTarget();
                                    if ("app".equalsIgnoreCase(target)) {
                                        String url = ruleItemBean.getUrl();
                                        if (!TextUtils.isEmpty(url)) {
                                            requestDetail.url = url;
                                        }
                                    } else if ("desktop".equalsIgnoreCase(target)) {
                                        NetworkProxyManager.getInstance().addInterceptRequest(requestDetail.requestTag, "HTTP", requestDetail.url, request, callback, requestDetail);
                                        HttpTraceReporter.reportMockedRequest(requestDetail.requestTag, "HTTP", api, requestDetail.startExecuteTime, requestDetail.httpHeaders, requestDetail.method.toString(), requestDetail.url, requestDetail.bodyBytes);
                                        return;
                                    }
                                    break;
                            }
                        }

                        // Requests not marked as ignored are traced before cache lookup or
                        // sending.
                        if (!HttpTraceReporter.isTraceIgnored(request.extInfo)) {
                            HttpTraceReporter.reportRequest(requestDetail.requestTag, "HTTP", api, requestDetail.startExecuteTime, requestDetail.httpHeaders, requestDetail.method.toString(), requestDetail.url, requestDetail.bodyBytes);
                        }
                    }

                    if (needReadCache) {
                        CTHTTPResponse cachedResponse = getCacheResponse(requestDetail);
                        if (cachedResponse != null && requestDetail.cacheConfig != null && requestDetail.cachePolicy != null && requestDetail.cacheConfig.enableCache) {
                            removeCacheIfNeed(requestDetail);
                            // A debug toast showing the URL is posted when toasts are enabled.
                            if (LogUtil.toastLgEnable()) {
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10504, new Class[0]).isSupported) {
                                            return;
                                        }
                                        Toast.makeText(FoundationContextHolder.getContext(), requestDetail.url + "使用缓存", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            // requestPath is set to 8, not OR'ed, to mark a cache hit.
                            requestDetail.requestPath = 8;//命中cache
                            invokeSuccessCallback(requestDetail, callback, request, cachedResponse, null);
                            return;
                        }
                    }

                    // check on load
                    if (onLoadHandler.requestOnLoad(requestDetail, callback)) {
                        requestDetail.fromOnRoad = true;
                        return;
                    }

                    // real send request

                    InnerHttpCallback innerCallback = generateInnerHttpCallback(request, requestDetail, isUseSOAService, callback);
                    // The returned tag is discarded here; cancellation uses request.requestTag.
                    doRequestWithRetry(requestDetail, innerCallback);
                } catch (Throwable e) {
                    // Any failure before sending, such as the -105 serialize error or a cache
                    // parse failure, reaches the caller with no HTTP status (-1).
                    e.printStackTrace();
                    invokeFailedCallback(requestDetail, callback, e, -1, null);
                }
            }
        });
    }

    /**
     * May be null; requests without their own config then have no cache config.
     */
    void setDefaultCacheConfig(CTHTTPClient.CacheConfig cacheConfig) {
        this.defaultCacheConfig = cacheConfig;
    }

    /**
     * Needed by getCache, hasCache and removeCache, which use it without a null check.
     */
    void setDefaultCachePolicy(ICTHTTPCachePolicy cachePolicy) {
        this.defaultCachePolicy = cachePolicy;
    }

    /**
     * Must be set before the first request or cancel.
     */
    void setDefaultHTTPSender(ITripNetworkSender sender) {
        this.httpSender = sender;
    }

    /**
     * Leaving it unset makes every request use HTTP.
     */
    void setDefaultSOTPSender(ITripNetworkSender sender) {
        this.sotpSender = sender;
    }

    /**
     * Used for every request that does not bring its own convert provider.
     */
    void setDefaultSerializePolicy(ICTHTTPConvertProvider convertProvider) {
        this.serializePolicy = convertProvider;
    }

    void setGatewayConfig(ISOAGatewayConfig gatewayConfig) {
        this.gatewayConfig = gatewayConfig;
    }

    /**
     * Must be set before sending, since headers, the SOA head and SAuth updates go through it.
     */
    void setHTTPParamsPolicy(ICTHTTPParamsPolicy parser) {
        this.paramsParser = parser;
    }

    /**
     * Optional; when unset, server timestamps are ignored.
     */
    void setServerTimeHandler(HttpConfig.ServerTimeHandler timeHandler) {
        this.timeHandler = timeHandler;
    }
}
