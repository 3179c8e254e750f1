/*
 * Sends SOA-style JSON requests and turns their replies into typed objects or fastjson
 * JSONObjects, which are handed to an HttpCallback on the main thread. A public sendRequest call
 * goes through doRequestWrapper, which may wait for the network to come back, and then through
 * doRequest. doRequest either hands the request to a configured HTTP interceptor that claims the
 * URL, or sends it through the shared CtripHTTPClientV2 as a POST or GET. Both transports feed one
 * CtripHTTPCallbackV2, which decrypts and parses the body and checks the ResponseStatus Ack before
 * choosing success or failure. The returned string is a tag that cancelRequest later splits to
 * cancel on the matching transport, and every method first asks the Robust PatchProxy hook whether
 * a patched result replaces its body.
 */
package ctrip.android.http;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.InnerHttpCallback;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.httpv2.badnetwork.BadNetworkUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sign.BaseSign;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SOAHTTPHelperV2 {

    /**
     * Exception message a transport failure must carry for onFailure to try a retry instead of
     * reporting the failure.
     */
    public static final String TCP_CONNECTION_FAIL = "tcp_connection_fail_need_retry";
    /**
     * Lower bound, in milliseconds, for a retry's timeout. It is compared with what is left of
     * request.getTimeout() after the elapsed wall-clock time.
     */
    private static final int kMinTimeout = 5000;

    /**
     * Robust hot-patch hook passed to every PatchProxy.proxy call in this class; when a patch
     * reports isSupported, the patched result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created by getInstance on first use and reused for every later call.
     */
    private static SOAHTTPHelperV2 instance;
    /**
     * Transport for requests the interceptor does not take, and the fallback target of
     * cancelRequest.
     */
    private CtripHTTPClientV2 httpClient;

    /**
     * Mutable holder kept final in doRequest so the flag can be set after the callbacks are built;
     * only the interceptor branch sets useSOTP to true.
     */
    public static class UserSOTPTmp {
        boolean useSOTP;
    }

    /**
     * Receives the outcome of a request; the invoke*Callback helpers post both methods to the main
     * thread when they are called from another thread.
     */
    public interface HttpCallback<V> {
        void onSuccess(V response);
        void onFailed(BaseHTTPRequest request, Exception e);

    }

    /**
     * Typed entry point: response bodies are parsed into clazz. Returns the tag from
     * doRequestWrapper, which can be passed to cancelRequest. Returns null when the request is
     * null or any exception escapes; in that case onFailed gets the cause and the exception is not
     * propagated.
     */
    public <T extends BaseHTTPRequest, V extends BaseHTTPResponse> String sendRequest(final T request, final Class<V> clazz, final HttpCallback<V> callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, clazz, callback}, this, changeQuickRedirect, false,
                10385, new Class[]{BaseHTTPRequest.class, Class.class, HttpCallback.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            if (request == null) {
                invokeFailedCallback(callback, request, new NullPointerException("request is null!"));
                return null;
            }
            return doRequestWrapper(request, clazz, callback);
        } catch (Exception e) {
            invokeFailedCallback(callback, request, e);
        }
        return null;
    }

    /**
     * Same as the typed overload, but the body is parsed with fastjson into a JSONObject, so
     * isAckFailed reads the raw ResponseStatus.Ack field case-insensitively.
     */
    public <T extends BaseHTTPRequest> String sendRequest(final T request, final HttpCallback<JSONObject> callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, callback}, this, changeQuickRedirect, false,
                10386, new Class[]{BaseHTTPRequest.class, HttpCallback.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            if (request == null) {
                invokeFailedCallback(callback, request, new NullPointerException("request is null!"));
                return null;
            }
            return doRequestWrapper(request, JSONObject.class, callback);
        } catch (Exception e) {
            invokeFailedCallback(callback, request, e);
        }
        return null;
    }

    /**
     * Private so that instances come only from getInstance; binds the shared CtripHTTPClientV2.
     */
    private SOAHTTPHelperV2() {
        httpClient = CtripHTTPClientV2.getInstance();
    }

    /**
     * Sends one attempt and returns its cancel tag. When the interceptor claims a first attempt,
     * the tag is url + ":" + the interceptor's request id. Otherwise it is whatever the HTTP
     * client returns, or null for MULTIPART_POST. type is the URL-derived tag computed in
     * doRequestWrapper and passed through to POST sends.
     */
    private <T extends BaseHTTPRequest, V> String doRequest(final T request, final Class<V> responseClazz,
                                                            final HttpCallback<V> callback, final String type) throws NoSuchAlgorithmException, KeyManagementException, IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, responseClazz, callback, type}, this,
                changeQuickRedirect, false, 10388,
                new Class[]{BaseHTTPRequest.class, Class.class, HttpCallback.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Taken per attempt, so a retry measures the elapsed time from its own start.
        final long startTimestamp = System.currentTimeMillis();
        final UserSOTPTmp userSOTPTmp = new UserSOTPTmp();
        // Single result handler shared by both transports; the interceptor path adapts its raw
        // bytes into this callback, so parsing and Ack checks stay in one place.
        final CtripHTTPCallbackV2 ctripHTTPCallback = new CtripHTTPCallbackV2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure(CtripHttpFailure ctripErrorV2) {
                if (PatchProxy.proxy(new Object[]{ctripErrorV2}, this, changeQuickRedirect, false, 10399,
                        new Class[]{CtripHttpFailure.class}).isSupported) {
                    return;
                }
                long spendTime = System.currentTimeMillis() - startTimestamp;
                // A retry is considered only for the marked TCP failure, and only when it arrives
                // before the request's timeout has run out.
                if (ctripErrorV2 != null && ctripErrorV2.getException() != null &&
                        TCP_CONNECTION_FAIL.equals(ctripErrorV2.getException().getMessage()) &&
                        spendTime < request.getTimeout()) {
                    try {
                        String url = generateUrl(request);
                        // The retry happens only if the interceptor still claims the URL, checked
                        // with an empty body. setRetry(true) makes the nested doRequest skip the
                        // interceptor branch and send through httpClient instead. Both setters
                        // change the caller's request object.
                        if (HttpConfig.getHTTPInterceptor() != null &&
                                HttpConfig.getHTTPInterceptor().needIntercept(url, "".getBytes())) {
                            // Worked example: a timeout of 15000 with 12000 elapsed leaves 3000,
                            // which is raised to kMinTimeout 5000; a timeout of 20000 with 4000
                            // elapsed gives 16000.
                            int retryTimeout = (int) (request.getTimeout() - spendTime);
                            LogUtil.d("http do request retry" + " retryTimeout=" + retryTimeout);
                            request.setRetry(true);
                            request.setTimeout(retryTimeout < kMinTimeout ? kMinTimeout : retryTimeout);
                            doRequest(request, responseClazz, callback, type);
                            LogUtil.d("http do request retry");
                        }
                    } catch (Exception e) {
                        LogUtil.e("retry error:" + e.getMessage());
                    }
                    return;
                }
                // Any other failure is reported through the main-thread failure path with the
                // transport's exception.
                invokeFailedCallback(callback, request, ctripErrorV2.getException());
            }


            // Decrypts the body when SOAHTTPUtil deems it needed and decodes it with the request's
            // own encoding. It then parses with fastjson for JSONObject.class and with JsonUtils
            // for any other class.
            private V parseResponse(Response response) throws IOException {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false,
                        10401, new Class[]{Response.class});
                if (proxyResult.isSupported) {
                    return (V) proxyResult.result;
                }
                final String res = new String(SOAHTTPUtil.decryptResponseIfNeed(response), request.getEncoding());
                LogUtil.d("SOAHTTPHelper response:" + response.request().url().toString() + ", " + res);
                return responseClazz == JSONObject.class
                        ? (V) JSON.parseObject(res)
                        : JsonUtils.parse(res, responseClazz);
            }

            @Override
            public void onResponse(CtripHttpResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 10400,
                        new Class[]{CtripHttpResponse.class}).isSupported) {
                    return;
                }
                // Nothing is parsed without a callback. A null responseClazz gives a null result,
                // which isAckFailed treats as not failed, so onSuccess receives null. Decode or
                // parse errors become failures.
                if (callback != null) {
                    try {
                        V result = responseClazz != null ? parseResponse(response.getResponse()) : null;
                        // A body whose ResponseStatus.Ack is Failure is reported as
                        // SOAACKException even though the HTTP exchange itself succeeded.
                        if (isAckFailed(result)) {
                            invokeFailedCallback(callback, request, new SOAACKException("soa http ACK is failed"));
                        } else {
                            invokeSuccessCallback(callback, result);
                        }
                    } catch (Exception e) {
                        invokeFailedCallback(callback, request, e);
                    }
                }
            }
        };

        // The from value is appended to the resolved URL; this final URL is what the interceptor
        // sees and what starts its cancel tag.
        final String url = SOAHTTPUtil.appendFrom(generateUrl(request),
                request.getFrom());
        LogUtil.d("SOAHTTPHelper request:" + url + "," + JsonUtils.toJson(request.getParams()));
        LogUtil.d("SOAHTTPHelper request:" + url + ",isRetry=" + request.isRetry());

        String jsonString = JsonUtils.toJson(request.getParams());
        // Interceptor branch: taken only for a first attempt, when an interceptor is installed and
        // claims this URL and body. A null serialization is treated as empty bytes.
        if (!request.isRetry() && HttpConfig.getHTTPInterceptor() != null && HttpConfig.getHTTPInterceptor().needIntercept(url, jsonString == null ? "".getBytes() : jsonString.getBytes())) {
            final CTHTTPClient.RequestDetail mRequestDetail = new CTHTTPClient.RequestDetail();
            mRequestDetail.url = url;
            mRequestDetail.bodyBytes = jsonString == null ? "".getBytes() : jsonString.getBytes();
            mRequestDetail.method = CTHTTPRequest.HTTPMethod.valueOf(request.getMethod().name());
            mRequestDetail.timeout = request.getTimeout();
            mRequestDetail.needMetrics = true;
            // Headers start from the params policy and are extended below with tracing and app
            // identity values.
            mRequestDetail.httpHeaders = HttpConfig.getHttpParamsPolicy().getHTTPHeaders();

            // A fresh UUID per send, stored both as the trip-trace-id header and in
            // detail.tripTraceId.
            final String tripTraceId = UUID.randomUUID().toString();
            mRequestDetail.httpHeaders.put("trip-trace-id", tripTraceId);

            mRequestDetail.httpHeaders.put("x-trip-syscode", AppInfoConfig.getSystemCode());
            mRequestDetail.httpHeaders.put("x-trip-clientAppId", AppInfoConfig.getAppId());
            // The udl and DUID headers are added only when their values are non-empty.
            String udl = AppInfoConfig.getUDL();
            if (!TextUtils.isEmpty(udl)) {
                mRequestDetail.httpHeaders.put("udl", udl);
            }
            String duid = AppInfoConfig.getDUID();
            if (!TextUtils.isEmpty(duid)) {
                mRequestDetail.httpHeaders.put("DUID", duid);
            }

            // x-payload-source carries BaseSign.simpleSign over the lowercase hex MD5 of the same
            // bytes placed in bodyBytes above.
            if (null != mRequestDetail.bodyBytes) {
                String md5Hex = StringUtil.getMD5(mRequestDetail.bodyBytes).toLowerCase(Locale.ENGLISH);
                String signature = BaseSign.simpleSign(md5Hex);
                mRequestDetail.httpHeaders.put("x-payload-source", signature);
            }

            mRequestDetail.tripTraceId = tripTraceId;
            userSOTPTmp.useSOTP = true;


            // The tag has the form url:requestId, which matches cancelRequest splitting at the
            // last colon.
            return url + ":" + HttpConfig.getHTTPInterceptor().interceptSendRequest(mRequestDetail, new InnerHttpCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onError(Throwable throwable, Map<String, String> headers) {
                    if (PatchProxy.proxy(new Object[]{throwable, headers}, this, changeQuickRedirect, false, 10402,
                            new Class[]{Throwable.class, Map.class}).isSupported) {
                        return;
                    }
                    CtripHttpFailure ctripErrorV2 = new CtripHttpFailure();
                    ctripErrorV2.setException(new Exception(throwable != null ? throwable.getMessage() : null, throwable));
                    ctripHTTPCallback.onFailure(ctripErrorV2);
                }

                @Override
                public void onResponse(Map<String, String> headers, boolean isSuccess,
                                       int code,
                                       String message,
                                       byte[] body,
                                       Map<String, String> response_headers) {
                    if (PatchProxy.proxy(new Object[]{headers, new Byte(isSuccess ? (byte) 1 : (byte) 0), new Integer(code), message, body,
                            response_headers}, this, changeQuickRedirect, false, 10403,
                            new Class[]{Map.class, boolean.class, int.class, String.class, byte[].class, Map.class}).isSupported) {
                        return;
                    }
                    // Builds a synthetic OkHttp Request and Response around the body bytes (tag
                    // "useSotp", HTTP/1.1, the given code and message, JSON media type), so
                    // onResponse and parseResponse read it as if the HTTP client had produced it.
                    // Any exception while building it goes to onError with null headers.
                    try {
                        Request okRequest = new Request.Builder()
                                .url(url)
                                .method(request.getMethod().name(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                                .tag("useSotp").build();

                        Response.Builder responseBuilder = new Response.Builder()
                                .request(okRequest)
                                .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                                .protocol(Protocol.HTTP_1_1)
                                .code(code)
                                .message(message);

                        CtripHttpResponse ctripHttpResponseV2 = new CtripHttpResponse();
                        ctripHttpResponseV2.setResponse(responseBuilder.build());
                        ctripHTTPCallback.onResponse(ctripHttpResponseV2);

                    } catch (Exception e) {
                        onError(e, null);
                    }
                }
            });
        }

        // Path without the interceptor: params are serialized again, and a serialization exception
        // leaves the empty string.
        String jsonStr = "";
        try {
            jsonStr = JsonUtils.toJson(request.getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> headers = HttpConfig.getHttpParamsPolicy().getHTTPHeaders();
        // A null header map from the policy is replaced with an empty one.
        if (headers == null) headers = new HashMap<>();
        byte[] bytes = new byte[0];
        // Null or empty JSON becomes "", so getBytes does not hit null and the POST body is zero
        // bytes.
        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr = "";
        }
        try {
            bytes = jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            new RuntimeException("Error when getJSOn bytes" + e.getMessage(), e);
        }

        // POST sends the UTF-8 JSON bytes with the request timeout and encryption flag. GET hands
        // the params map to asyncGet. MULTIPART_POST only logs and falls through to return null.
        switch (request.getMethod()) {
            case MULTIPART_POST: {
                LogUtil.e("multipart post not supported yet!");
                break;
            }
            case POST: {
                return httpClient.asyncPostWithTimeout(url, bytes,
                        CTHTTPClient.MediaType_JSON, ctripHTTPCallback,
                        request.getTimeout(), headers, type,
                        false, request.isEnableEncrypt(), true, false, 4);
            }
            case GET: {
                return httpClient.asyncGet(url, request.getParams(),
                        ctripHTTPCallback,
                        request.getTimeout(), headers, false, true, 4);
            }
        }
        return null;
    }


    /**
     * Decides whether to send now or wait for connectivity. Requests go straight to doRequest when
     * the global bad-network switch is off or the timeout is below 15000 ms; for example, a 10000
     * ms request is never deferred. On the deferred path the returned tag is the URL-derived type,
     * not a transport id.
     */
    private <T extends BaseHTTPRequest, V> String doRequestWrapper(final T request, final Class<V> responseClazz,
                                                                   final HttpCallback<V> callback) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, responseClazz, callback}, this,
                changeQuickRedirect, false, 10387, new Class[]{BaseHTTPRequest.class, Class.class, HttpCallback.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String url = generateUrl(request);
        final String type = httpClient.getRequestTagByURL(url);
        // Its appIsBackgroundTime, retryCount, retryDelay and sendFinally fields drive the checks
        // below.
        BadNetworkConfig badNetworkConfig = new BadNetworkConfig(true);
        if (!CTHTTPClient.defaultBadNetworkConfig || request.getTimeout() < 15000) {
            return doRequest(request, responseClazz, callback, type);
        }

        // If the app has been in the background for longer than appIsBackgroundTime, the request
        // fails at once with code -120 instead of waiting. A recorded background time of 0 skips
        // this check.
        if (FoundationContextHolder.getAppOnBackgroundTime() > 0 && (System.currentTimeMillis() - FoundationContextHolder.getAppOnBackgroundTime() > badNetworkConfig.appIsBackgroundTime)) {
            CTHTTPException exception = new CTHTTPException(-120, "doRequestWrapper background exception", new IllegalArgumentException("background exception"));
            callback.onFailed(request, exception);
            return type;
        }

        // BadNetworkUtils runs the task under retryCount, retryDelay and sendFinally. The task
        // checks connectivity itself and reports -120 if the network is still down. Otherwise it
        // sends through doRequest and turns any thrown exception into a failure callback.
        BadNetworkUtils.doUntilNetworkAvailable(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10398, new Class[0]).isSupported) {
                    return;
                }
                if (!NetworkStateUtil.checkNetworkState()) {
                    CTHTTPException exception = new CTHTTPException(-120, "doRequestWrapper background exception", new IllegalArgumentException("background exception"));
                    invokeFailedCallback(callback, request, exception);
                } else {
                    try {
                        doRequest(request, responseClazz, callback, type);
                    } catch (Exception e) {
                        invokeFailedCallback(callback, request, e);
                    }
                }
            }
        }, badNetworkConfig.retryCount, badNetworkConfig.retryDelay, badNetworkConfig.sendFinally, url);
        return type;
    }

    /**
     * Creates the single helper lazily on first use.
     */
    public static SOAHTTPHelperV2 getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10384, new Class[0]);
        if (proxyResult.isSupported) {
            return (SOAHTTPHelperV2) proxyResult.result;
        }
        if (instance == null) {
            instance = new SOAHTTPHelperV2();
        }
        return instance;
    }

    /* 主线程回调*/
    private void invokeFailedCallback(final HttpCallback httpCallback, final BaseHTTPRequest request, final Exception e) {
        // Does nothing when no callback was given. Off the main looper it posts onFailed to the UI
        // thread; on the main looper it calls onFailed directly.
        if (PatchProxy.proxy(new Object[]{httpCallback, request, e}, this, changeQuickRedirect, false, 10390,
                new Class[]{HttpCallback.class, BaseHTTPRequest.class, Exception.class}).isSupported) {
            return;
        }
        if (httpCallback == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10404, new Class[0]).isSupported) {
                        return;
                    }
                    httpCallback.onFailed(request, e);
                }
            });
        } else {
            httpCallback.onFailed(request, e);
        }
    }

    private void invokeSuccessCallback(final HttpCallback httpCallback, final Object response) {
        // Mirrors invokeFailedCallback for success, so callers using these helpers see both
        // outcomes on the main thread.
        if (PatchProxy.proxy(new Object[]{httpCallback, response}, this, changeQuickRedirect, false, 10391,
                new Class[]{HttpCallback.class, Object.class}).isSupported) {
            return;
        }
        if (httpCallback == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10405, new Class[0]).isSupported) {
                        return;
                    }
                    httpCallback.onSuccess(response);
                }
            });
        } else {
            httpCallback.onSuccess(response);
        }
    }

    /**
     * Only a Failure Ack counts. Typed responses compare ResponseStatus.Ack case-sensitively and
     * JSONObject responses case-insensitively, so "failure" fails a JSONObject reply but not a
     * BaseHTTPResponse. A missing status, a null response or any other type counts as success.
     */
    private <V> boolean isAckFailed(V response) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 10392,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (response instanceof BaseHTTPResponse) {
            BaseHTTPResponse baseHTTPResponse = (BaseHTTPResponse) response;
            ResponseStatus status = baseHTTPResponse.ResponseStatus;
            if (status != null) {
                return TextUtils.equals(status.Ack, "Failure");
            }
        } else if (response instanceof JSONObject) {
            JSONObject responseStatus = ((JSONObject) response).getJSONObject("ResponseStatus");
            if (responseStatus != null && "Failure".equalsIgnoreCase(responseStatus.getString("Ack"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a tag back to its transport. A tag containing a colon is split at the last colon:
     * "a:b:c" gives url "a:b" and request id "c". If the interceptor claims that url, only the
     * interceptor cancels. Other tags, and tags the interceptor declines, go unchanged to
     * httpClient.cancelRequest.
     */
    public void cancelRequest(String tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 10393, new Class[]{String.class}).isSupported) {
            return;
        }
        if (tag != null && tag.split(":").length > 1) {
            int separatorIndex = tag.lastIndexOf(':');
            String url = tag.substring(0, separatorIndex);
            String requestId = tag.substring(separatorIndex + 1);
            if (HttpConfig.getHTTPInterceptor() != null && HttpConfig.getHTTPInterceptor().needIntercept(url, null)) {
                HttpConfig.getHTTPInterceptor().interceptCancelRequest(requestId);
                return;
            }
        }
        httpClient.cancelRequest(tag);
    }

    /**
     * Resolves the target URL: a non-empty fullUrl wins, then getUrl(). Only when both are empty
     * does SOAHTTPUtil build one from the path and the HTTPS and PCI flags.
     */
    public String generateUrl(BaseHTTPRequest request) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 10389,
                new Class[]{BaseHTTPRequest.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String url = TextUtils.isEmpty(request.fullUrl) ? request.getUrl() : request.fullUrl;
        if (!TextUtils.isEmpty(url)) return url;
        return SOAHTTPUtil.generateUrl(request.getPath(), request.isHttps(), request.isPCIRequest());
    }
}
