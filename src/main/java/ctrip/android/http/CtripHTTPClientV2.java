/*
 * Sends HTTP requests through one shared OkHttp client, adding common headers, cookies, body
 * signing and request tags, and reports each result to a CtripHTTPCallbackV2 and a metrics log.
 * Each async send goes through wrapCallbackWithTimeout, which stores a RequestSaveBean in the
 * static requestsHashMap. The first interceptor finds that bean when OkHttp starts the call and
 * schedules a timeout message on a Handler bound to sharedThread. Whichever comes first, the
 * response, the failure or the timeout, is delivered; the timeout cancels the call, so later
 * arrivals are dropped. Static settings read by the constructor, such as debugMode, dns and the
 * pinning factory, must be set before the first getInstance.
 */
package ctrip.android.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.httpv2.CTHTTPMetricModel;
import ctrip.android.httpv2.CTHttpUtils;
import ctrip.android.httpv2.event.CTHTTPNetEventListenerFactory;
import ctrip.business.OverSeaSupportManager;
import ctrip.flipper.business.FlipperBusinessUtil;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.cookie.CTCookieManager;
import ctrip.foundation.sign.BaseSign;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.reporter.HttpTraceReporter;

/**
 * Nearly every method starts with a PatchProxy.proxy guard: when it reports isSupported, the
 * method returns the proxy's result, or nothing, instead of running its own body, so the code
 * below each guard is the default path.
 */
public class CtripHTTPClientV2 {
    /**
     * Timeouts are in milliseconds. formatTimeout replaces a per-request value outside
     * kMinTimeout..kMaxTimeout with 15000, the same as kDefaultTimeout. kMaxTimeout is also the
     * shared client's connect, read and write limit.
     */
    public static final int kDefaultTimeout = 15000;
    public static final int kMinTimeout = 5000;
    public static final int kMaxTimeout = 120000;
    /**
     * Codes 429 through 432 are passed to ctripHttpAntiBotPolicy in onResponse before the response
     * is otherwise handled.
     */
    public static final int RESPONSE_CODE_429 = 429;
    public static final int RESPONSE_CODE_430 = 430;
    public static final int RESPONSE_CODE_431 = 431;
    public static final int RESPONSE_CODE_432 = 432;

    public static final String CtripOKHttpCustomerTagKey = "";
    @ProguardKeep
    public static class RequestSaveBean {
        public int time;
        public Message message;
        public OkHandler mOkHandler;
        public long inqueueTime;
        public long startTime;
    }
    /**
     * Handler on sharedThread's looper that fires one request's timeout. A new instance is made
     * per request and holds that request's Call so it can cancel it.
     */
    public static class OkHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Request request;
        public Call call;
        OkHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10357, new Class[]{Message.class})
                    .isSupported) {
                return;
            }
            // msg.obj is the CallbackWithTimeout set in wrapCallbackWithTimeout. Its onFailure
            // runs first, with an IOException whose cause is a CTHTTPException carrying -109,
            // while the call is not yet canceled. So the failure reaches the caller, and the -109
            // code sets mTimeout.
            CallbackWithTimeout callback = (CallbackWithTimeout) msg.obj;
            // 超时
            callback.onFailure(call, new IOException("网络请求超时,超过设定timeout(-110)", new CTHTTPException
                    (-109, "网络请求超时,超过设定timeout(-110)", null)));
            // Cancelling after the failure has been delivered makes OkHttp's own later onFailure
            // or onResponse see isCanceled and return without a second report.
            if (call != null) {
                call.cancel();
            }

        }
    }
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Receives the status code as a string, e.g. "429", for each response with code 429, 430, 431
     * or 432 that is neither canceled nor already timed out.
     */
    public interface CtripHttpAntiBotPolicy {
        public void antiBot(String errorCode);
    }

    /**
     * Global observer. onSuccess is called for 2xx responses. onFailed is called for transport
     * failures, timeouts, blocked requests and non-2xx responses, with the request URL. Exceptions
     * thrown by the observer are logged and swallowed.
     */
    public interface HttpResponseObserver {
        public void onSuccess(String url);
        public void onFailed(String url, Exception e);
    }
    /**
     * Read only by the constructor, so a factory set after the singleton exists does not change
     * okClient.
     */
    private static SSLPinningFactory mSSLPinningFactory;
    /**
     * Sent as User-Agent on GET requests only; when still empty, it is filled from DeviceUtil at
     * the next GET.
     */
    private static String defaultUserAgent = null;
    private static CtripHttpAntiBotPolicy ctripHttpAntiBotPolicy = null;
    private static final String TAG = "CtripHTTPClientV2";
    /**
     * Its looper runs every OkHandler; the first constructor run starts it.
     */
    private final static CtripHTTPThread sharedThread = new CtripHTTPThread(
            "CtripHTTPClient");
    public static final MediaType MediaType_JSON = MediaType
            .parse("application/json;charset=utf-8");
    /**
     * dns is applied in the constructor, and hasSetDns becomes true only if a non-null dns was
     * present at that moment.
     */
    private static Dns dns;
    private static boolean hasSetDns = false;
    /**
     * Maps each in-flight async Request object to its RequestSaveBean. Entries are added before
     * enqueue and removed by the first callback. The interceptor looks them up to start the
     * timeout.
     */
    private static Map<Request, RequestSaveBean> requestsHashMap = new ConcurrentHashMap<>();
    /**
     * Package-visible switch, read only when the singleton is constructed.
     */
    static boolean debugMode = false;
    private OkHttpClient okClient;
    /**
     * When blockAllRequest is true, only URLs found verbatim in blockWhiteList are enqueued, and
     * the rest fail with -122. For GET, the compared string includes the appended query
     * parameters.
     */
    private boolean blockAllRequest = false;
    private List<String> blockWhiteList = new ArrayList<>();
    /**
     * When true, the cookie from CTCookieManager for the URL is sent as the cookie header; POST
     * callers can opt out per call with skipCookie.
     */
    private static boolean autoSetCookie = false;
    private static HttpResponseObserver httpResponseObserver;
    /**
     * 调试模式下使用的证书校验，只检查服务端证书是否在有效期内
     */
    X509TrustManager mTrustManager = new X509TrustManager() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void checkClientTrusted(
                java.security.cert.X509Certificate[] x509Certificates, String s)
                throws CertificateException {

        }

        @Override
        public void checkServerTrusted(
                java.security.cert.X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            if (PatchProxy.proxy(new Object[]{x509Certificates, s}, this, changeQuickRedirect, false, 10356, new Class[]{X509Certificate[].class, String.class})
                    .isSupported) {
                return;
            }
            // Only the first certificate of the chain is checked, and only for its validity
            // period. An empty chain throws an index exception, which the catch turns into a
            // CertificateException, the same as an expired certificate.
            try {
                x509Certificates[0].checkValidity();
            } catch (Exception e) {
                LogUtil.e("checkServerTrusted","-------Certificate not valid or trusted----=" + e.getMessage());
                throw new CertificateException(
                        "Certificate not valid or trusted.");
            }

        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            // Returns an empty issuer list; checkServerTrusted does no issuer check.
            return new java.security.cert.X509Certificate[0];
        }

    };

    /**
     * Runs once, from SingletonHolder. Client-level timeouts are set to the 120000 ms maximum, so
     * the per-request limit is enforced by the OkHandler message rather than by OkHttp.
     */
    private CtripHTTPClientV2() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CtripHTTPClientV2.kMaxTimeout,
                TimeUnit.MILLISECONDS);
        builder.readTimeout(CtripHTTPClientV2.kMaxTimeout,
                TimeUnit.MILLISECONDS);
        builder.writeTimeout(CtripHTTPClientV2.kMaxTimeout,
                TimeUnit.MILLISECONDS);
        // Keeps up to 5 idle connections, each for at most 60 seconds.
        builder.connectionPool(new ConnectionPool(5, 60 * 1000, TimeUnit.MILLISECONDS));
        // Added first, so it runs before the pinning interceptor and sees the same Request object
        // that was stored in requestsHashMap.
        builder.addInterceptor(new Interceptor() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Response intercept(Chain chain) throws IOException {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 10349, new Class[]{Chain.class});
                if (proxyResult.isSupported) {
                    return (Response) proxyResult.result;
                }
                // No bean exists for syncPostWithTimeout calls, for calls made directly on
                // getOkHttpClient, or when the entry is already gone. In those cases no timeout is
                // scheduled.
                RequestSaveBean bean = requestsHashMap.get(chain.request());

                // start the timeout countdown once the request actually leaves the queue
                if (bean != null) {
                    bean.startTime = System.currentTimeMillis();
                    // The countdown starts here, so time spent waiting in the dispatcher queue
                    // does not count. For example, with time 15000, a request queued 10000 ms
                    // fails at 25000 ms after enqueue, not at 15000 ms.
                    bean.mOkHandler.sendMessageDelayed(bean.message, bean.time);
                }
                try {
                    return chain.proceed(chain.request());
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    // Non-IO exceptions from deeper interceptors or the network are logged and
                    // rethrown as IOException, so the call ends in onFailure like any transport
                    // error.
                    e.printStackTrace();
                    logOtherException(e);
                    throw new IOException("Other Exception:" + e.getMessage());
                }

            }

        });

        // In debug mode the TLS context uses mTrustManager, and the hostname verifier accepts
        // every host. If this setup fails, the exception is printed and the default TLS setup
        // stays.
        if (debugMode) {
            LogUtil.e("canShowLog https ignore open");
            try {
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{mTrustManager}, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), mTrustManager);

                builder.hostnameVerifier(new HostnameVerifier() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Applied after the debug setup, so when both are present the pinning factory's socket
        // factory and trust manager replace the debug ones. Its interceptor runs after the timeout
        // interceptor.
        if (mSSLPinningFactory != null) {
            builder.sslSocketFactory(mSSLPinningFactory.provideSSLSocketFactory(), mSSLPinningFactory.provideTrustManager())
                    .addInterceptor(mSSLPinningFactory.provideInterceptor());
        }
        // Network events of each call go to listeners created by CTHTTPNetEventListenerFactory.
        builder.eventListenerFactory(new CTHTTPNetEventListenerFactory());
        if (dns != null) {
            builder.dns(dns);
            hasSetDns = true;
        }
        okClient = builder.build();
        // The lock and the NEW-state check start sharedThread at most once. An
        // IllegalThreadStateException is printed and ignored.
        synchronized (sharedThread) {
            if (sharedThread.getState() == Thread.State.NEW) {
                try {
                    sharedThread.start();
                } catch (IllegalThreadStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is created on the first access through getInstance, and with it the
     * constructor's reads of debugMode, dns and mSSLPinningFactory.
     */
    public static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 单例对象实例
         */
        private final static CtripHTTPClientV2 INSTANCE = new CtripHTTPClientV2();

        private SingletonHolder() {
        }
    }

    /**
     * Returns the lazily built singleton unless the PatchProxy guard supplies a result.
     */
    public static CtripHTTPClientV2 getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10296, new Class[0]);
        return proxyResult.isSupported ? (CtripHTTPClientV2) proxyResult.result : SingletonHolder.INSTANCE;
    }
    /**
     * Base for the callback handed to OkHttp; the private constructor limits subclasses to this
     * class. mTimeout is set by the failure path when a -109 timeout is delivered. After that,
     * further failures are not reported and responses are ignored.
     */
    public static class CallbackWithTimeout implements okhttp3.Callback {
        public static ChangeQuickRedirect changeQuickRedirect;
        protected boolean mTimeout = false;

        private CallbackWithTimeout() {
        }

        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
        }
    }

    /**
     * Builds the OkHandler and the callback that delivers one outcome to responseCallback, and
     * registers the RequestSaveBean the interceptor needs. Returns null only when okCall or
     * request is null. Callers enqueue only after this returns, because the map entry must exist
     * when the interceptor runs.
     */
    private CallbackWithTimeout wrapCallbackWithTimeout(
            Call okCall, Request request, CtripHTTPCallbackV2 responseCallback,
            int timeout, boolean isFromCRN, boolean needMetrics,
            int requestPath, boolean skipRangeCheck) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{okCall, request, responseCallback, Integer.valueOf(timeout), new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(needMetrics ? (byte) 1 : (byte) 0), Integer.valueOf(requestPath), new Byte(skipRangeCheck ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10324, new Class[]{Call.class, Request.class, CtripHTTPCallbackV2.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (CallbackWithTimeout) proxyResult.result;
        }
        if (okCall == null || request == null) {
            return null;
        }
        // Fallback start time for metrics when the bean is already gone at callback time.
        long startWrapTime = System.currentTimeMillis();
        final OkHandler handler = new OkHandler(sharedThread.getLooper());
        handler.request = request;
        handler.call = okCall;
        // what 0 plus obj set to the callback identify this request's timeout message, and
        // removeMessages(0, this) in the callback matches both.
        Message message = Message.obtain();
        message.what = 0;
        CallbackWithTimeout callback = new CallbackWithTimeout() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure(final Call call, final IOException e) {
                if (PatchProxy.proxy(new Object[]{call, e}, this, changeQuickRedirect, false, 10351, new Class[]{Call.class, IOException.class})
                        .isSupported) {
                    return;
                }
                // cancel the pending timeout message
                handler.removeMessages(0, this);
                // A call canceled by cancelRequest or by the timeout handler is dropped silently:
                // its map entry is removed and responseCallback is not invoked.
                if (call.isCanceled()) {
                    requestsHashMap.remove(call.request());
                    return;
                }
                // The bean is read before removal so its timing can still be logged; a later
                // callback for the same request finds nothing.
                final RequestSaveBean requestSaveBean = requestsHashMap.get(call.request());
                synchronized (CtripHTTPClientV2.class) {
                    requestsHashMap.remove(call.request());
                }
                // The observer, metrics and responseCallback for a failure are all handed to
                // ThreadUtils.runOnBackgroundThread instead of running in OkHttp's callback.
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10353, new Class[0])
                                .isSupported) {
                            return;
                        }
                        try {
                            if (httpResponseObserver != null) {
                                httpResponseObserver.onFailed(call.request().url().toString(), e);
                            }
                        } catch (Exception e1) {
                            LogUtil.e("error when do http failed callbacl");
                        }
                        HashMap<String, String> extInfoJson = addExtInfoToLog(request, requestSaveBean);
                        // mTimeout is checked before the -109 test sets it, so the timeout failure
                        // itself is still delivered, and any failure arriving after it is skipped.
                        if (!mTimeout) {
                            if (e.getCause() != null && e.getCause() instanceof CTHTTPException) {
                                CTHTTPException httpException = (CTHTTPException) e.getCause();
                                if (httpException.errorCode == -109) {
                                    mTimeout = true;
                                }
                            }
                            if (needMetrics) {
                                // The error code comes from
                                // CTHTTPException.parseHTTPExceptionToCode. The start time falls
                                // back to startWrapTime when no bean was found.
                                logHTTPRequestMetrics(request, null, "" + CTHTTPException.parseHTTPExceptionToCode(e),
                                        e != null ? e.getMessage() : "NO Exception",
                                        extInfoJson, requestSaveBean == null ? startWrapTime : requestSaveBean.startTime,
                                        isFromCRN, false, requestPath);
                            }
                            try {
                                if (responseCallback != null) {
                                    CtripHttpFailure failure = new CtripHttpFailure();
                                    failure.setCall(call);
                                    failure.setException(e);
                                    failure.setExtInfo(extInfoJson);
                                    responseCallback.onFailure(failure);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 10352, new Class[]{Call.class, Response.class})
                        .isSupported) {
                    return;
                }
                // cancel the pending timeout message
                handler.removeMessages(0, this);
                if (call.isCanceled()) {
                    requestsHashMap.remove(call.request());
                    return;
                }
                // Ignores a response that arrives after a timeout failure has been reported.
                if (!mTimeout) {
                    LogUtil.e("CtripHttpV2","Response : " + response.toString());
                    final int responseCode = response.code();
                    if (responseCode == RESPONSE_CODE_431 || responseCode == RESPONSE_CODE_432 || responseCode == RESPONSE_CODE_430
                            || responseCode == RESPONSE_CODE_429) {
                        if (ctripHttpAntiBotPolicy != null) {
                            ctripHttpAntiBotPolicy.antiBot("" + responseCode);
                        }
                    }
                    final RequestSaveBean requestSaveBean = requestsHashMap.get(call.request());
                    synchronized (CtripHTTPClientV2.class) {
                        requestsHashMap.remove(call.request());
                    }
                    final HashMap<String, String> extInfoJson = addExtInfoToLog(request, requestSaveBean);
                    // isSuccessful means a code in 200..299. Only then is the response passed on
                    // with its body unread, for responseCallback to consume.
                    if (response.isSuccessful()) {
                        if (needMetrics) {
                            logHTTPRequestMetrics(request, response, null, null, extInfoJson,
                                    requestSaveBean == null ? startWrapTime : requestSaveBean.startTime, isFromCRN, false,
                                    requestPath);
                        }
                        if (responseCallback != null) {
                            final CtripHttpResponse ctripHttpResponse = new CtripHttpResponse();
                            ctripHttpResponse.setCall(call);
                            ctripHttpResponse.setResponse(response);
                            ctripHttpResponse.setExtInfo(extInfoJson);
                            // responseCallback.onResponse is handed to
                            // ThreadUtils.runOnBackgroundThread. Inside, an IOException is
                            // printed, and other exceptions are not caught here.
                            ThreadUtils.runOnBackgroundThread(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10354, new Class[0])
                                            .isSupported) {
                                        return;
                                    }
                                    try {
                                        responseCallback.onResponse(ctripHttpResponse);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // The observer is called directly in onResponse, not through ThreadUtils
                        // like responseCallback.
                        try {
                            if (httpResponseObserver != null) {
                                httpResponseObserver.onSuccess(call.request().url().toString());
                            }
                        } catch (Exception e) {
                            LogUtil.e("error when do http success callbacl");
                        }
                    } else {
                        // Non-2xx responses are always logged with error code -107, even when
                        // needMetrics is false.
                        logHTTPRequestMetrics(request, response, "-107", "Http Response Fail, Response code:" +
                                        responseCode,
                                extInfoJson, requestSaveBean == null ? startWrapTime : requestSaveBean.startTime,
                                isFromCRN, false, requestPath);
                        final CtripHttpFailure failure = new CtripHttpFailure();
                        failure.setCall(call);
                        // For example, code 503 with reason "Service Unavailable" gives "Response
                        // code:503;Service Unavailable". With an empty reason the message stays
                        // "HTTP Response Error, Response code:503".
                        String msg = "HTTP Response Error, Response code:" + responseCode;
                        if (!TextUtils.isEmpty(response.message())) {
                            msg = "Response code:" + responseCode + ";" + response.message();
                        }
                        // The body is read fully here, before the failure is handed off, so the
                        // raw bytes stay available to the callback. An IOException from reading
                        // propagates out of onResponse.
                        if (response.body() != null) {
                            failure.setResponseRawBodyData(response.body().bytes());
                        }
                        failure.setException(new SOAIOExceptionV2(msg, response));
                        failure.setRawResponse(response);
                        failure.setExtInfo(extInfoJson);
                        ThreadUtils.runOnBackgroundThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10355, new Class[0])
                                        .isSupported) {
                                    return;
                                }
                                try {
                                    if (responseCallback != null) {
                                        responseCallback.onFailure(failure);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        try {
                            if (httpResponseObserver != null) {
                                httpResponseObserver.onFailed(call.request().url().toString(), failure.getException());
                            }
                        } catch (Exception e) {
                            LogUtil.e("error when do http success callbacl");
                        }
                    }
                }
            }
        };
        // The message carries the callback so handleMessage can fail it and removeMessages can
        // match it.
        message.obj = callback;

        // Registered last; the request must be enqueued after this point for the interceptor to
        // find the bean.
        RequestSaveBean requestSaveBean = new RequestSaveBean();
        requestSaveBean.message = message;
        requestSaveBean.time = formatTimeout(timeout, skipRangeCheck);
        requestSaveBean.mOkHandler = handler;
        requestSaveBean.inqueueTime = System.currentTimeMillis();
        requestsHashMap.put(request, requestSaveBean);
        return callback;
    }

    /**
     * Overload that keeps the timeout range check on.
     */
    private CallbackWithTimeout wrapCallbackWithTimeout(
            Call okCall, Request request, CtripHTTPCallbackV2 responseCallback,
            int timeout, boolean isFromCRN, boolean needMetrics,
            int requestPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{okCall, request, responseCallback, Integer.valueOf(timeout), new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(needMetrics ? (byte) 1 : (byte) 0), Integer.valueOf(requestPath)}, this, changeQuickRedirect, false, 10323, new Class[]{Call.class, Request.class, CtripHTTPCallbackV2.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
        return proxyResult.isSupported ? (CallbackWithTimeout) proxyResult.result : wrapCallbackWithTimeout(okCall, request, responseCallback, timeout, isFromCRN, needMetrics, requestPath, false);
    }

    /**
     * With skipRangeCheck, the value is used as given. Otherwise values outside 5000..120000
     * become 15000: 3000 and 200000 both give 15000, while 30000 stays 30000. Zero and negatives
     * fall below the minimum and also give 15000.
     */
    private int formatTimeout(int timeout, boolean skipRangeCheck) {
        if (skipRangeCheck) {
            return timeout;
        }
        // 如果超逾限制，则设置默认值
        if (timeout < kMinTimeout || timeout > kMaxTimeout) {
            timeout = 15000;
        }
        return timeout;
    }
    /**
     * Cancels every queued and running call whose untyped tag equals tag, then logs one -108
     * cancel metric for the last matching request. When nothing matches, cancelRequest stays null
     * and logHTTPRequestMetrics returns without logging. The wrapper callbacks then drop the
     * canceled calls without calling responseCallback.
     */
    private void cancelCallsWithTag(Object tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 10298, new Class[]{Object.class}).isSupported) {
            return;
        }
        if (tag == null) {
            return;
        }
        if (okClient == null) {
            return;
        }
        // With the trip tools enabled, the cancel is also reported to HttpTraceReporter; the cast
        // requires tag to be a String.
        if (FlipperBusinessUtil.isTripToolsEnable()) {
            Map<String, Object> extInfo = new HashMap<>();
            extInfo.put("isCancel", true);
            HttpTraceReporter.report((String) tag, "HTTP", null, System.currentTimeMillis(), null, extInfo, null, null, null);
        }
        boolean isCanceledInQueen = false;
        boolean isCancelInRunning = false;
        Request cancelRequest = null;
        // Locks on the dispatcher's Class object while both call lists are scanned.
        synchronized (okClient.dispatcher().getClass()) {
            for (Call call : okClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    cancelRequest = call.request();
                    call.cancel();
                    isCanceledInQueen = true;
                }
            }
            for (Call call : okClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    cancelRequest = call.request();
                    call.cancel();
                    isCancelInRunning = true;
                }
            }
        }
        HashMap<String, String> extMap = new HashMap<>();
        extMap.put("CtripHttpCancelRequest", "1");
        extMap.put("cancel_inQueen", isCanceledInQueen ? "1" : "0");
        extMap.put("cancel_inRunning", isCancelInRunning ? "1" : "0");
        // No timing is known here, so startTime is 0. The CtripHttpCancelRequest entry makes
        // logHTTPRequestMetrics build a cancel model.
        logHTTPRequestMetrics(cancelRequest, null, "-108",
                "ctrip http cancel request", extMap, 0, false, false, 0);
    }

    /**
     * Cancellation is handed to ThreadUtils.runOnBackgroundThread, and an empty tag is ignored.
     * The tag is the string returned by the async send methods.
     */
    public void cancelRequest(final String requestTag) {
        if (PatchProxy.proxy(new Object[]{requestTag}, this, changeQuickRedirect, false, 10297, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(requestTag) && okClient != null) {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10350, new Class[0])
                            .isSupported) {
                        return;
                    }
                    cancelCallsWithTag(requestTag);
                }
            });
        }
    }

    /**
     * The convenience GET overloads fill in defaults: 15000 ms timeout, no headers, isFromCRN
     * false, needMetrics true and requestPath 4.
     */
    public String asyncGet(String url, Map<String, Object> params, CtripHTTPCallbackV2 responseCallback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params, responseCallback}, this, changeQuickRedirect, false, 10306, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncGet(url, params, responseCallback, kDefaultTimeout);
    }

    public String asyncGet(String url, Map<String, Object> params, CtripHTTPCallbackV2 responseCallback, int timeout) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params, responseCallback, Integer.valueOf(timeout)}, this, changeQuickRedirect, false, 10307, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class, Integer.TYPE});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncGet(url, params, responseCallback, timeout, null);
    }

    public String asyncGet(String url, Map<String, Object> params, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> header) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params, responseCallback, Integer.valueOf(timeout), header}, this, changeQuickRedirect, false, 10308, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncGet(url, params, responseCallback, timeout, header, false, true);
    }

    public String asyncGet(String url, Map<String, Object> params, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> header, boolean isFromCRN, boolean needMetrics) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params, responseCallback, Integer.valueOf(timeout), header, new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(needMetrics ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10309, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, Boolean.TYPE, Boolean.TYPE});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncGet(url, params, responseCallback, timeout, header, isFromCRN, needMetrics, 4);
    }

    /**
     * Converts the Object-valued params to strings, with null values becoming empty strings. It
     * sends with an empty request tag, so one is generated from the URL.
     */
    public String asyncGet(String url, Map<String, Object> params, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> header, boolean isFromCRN, boolean needMetrics, int requestPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params, responseCallback, Integer.valueOf(timeout), header, new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(needMetrics ? (byte) 1 : (byte) 0), Integer.valueOf(requestPath)}, this, changeQuickRedirect, false, 10310, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        Map<String, String> newMap = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                String value = "";
                Object v = params.get(key);
                if (v != null) {
                    value = v.toString();
                }
                newMap.put(key, value);
            }
        }
        return asyncGetWithTimeout(url, newMap, responseCallback, timeout, header, "", needMetrics, isFromCRN, false, requestPath);

    }

    /**
     * The overloads below default to no headers, an empty tag, needMetrics true, isFromCRN false,
     * needCustomerTag false, requestPath 4 and followed redirects.
     */
    public String asyncGetWithTimeout(String url, Map<String, String> param,
                                      CtripHTTPCallbackV2 responseCallback, int timeout) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, param, responseCallback, Integer.valueOf(timeout)}, this, changeQuickRedirect, false, 10299, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class, Integer.TYPE});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncGetWithTimeout(url, param, responseCallback, timeout, null);
    }

    public String asyncGetWithTimeout(String url, Map<String, String> param,
                                      CtripHTTPCallbackV2 responseCallback, int timeout,
                                      Map<String, String> headers) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, param, responseCallback, Integer.valueOf(timeout), headers}, this, changeQuickRedirect, false, 10300, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncGetWithTimeout(url, param, responseCallback, timeout, headers, "", true, false);
    }

    public String asyncGetWithTimeout(String url, Map<String, String> params, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> headers, String requestTag, boolean needMetrics, boolean isFromCRN) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params, responseCallback, Integer.valueOf(timeout), headers, requestTag, new Byte(needMetrics ? (byte) 1 : (byte) 0), new Byte(isFromCRN ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10301, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, String.class, Boolean.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        return asyncGetWithTimeout(url, params, responseCallback, timeout, headers, requestTag, needMetrics, isFromCRN, false);
    }

    public String asyncGetWithTimeout(String url, Map<String, String> params, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> headers, String requestTag, boolean needMetrics, boolean isFromCRN, boolean needCustomerTag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params, responseCallback, Integer.valueOf(timeout), headers, requestTag, new Byte(needMetrics ? (byte) 1 : (byte) 0), new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(needCustomerTag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10302, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return asyncGetWithTimeout(url, params, responseCallback, timeout, headers, requestTag, needMetrics, isFromCRN, needCustomerTag, 4, false);
    }

    public String asyncGetWithTimeout(String url, Map<String, String> params, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> headers, String requestTag, boolean needMetrics, boolean isFromCRN, boolean needCustomerTag, int requestPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params, responseCallback, Integer.valueOf(timeout), headers, requestTag, new Byte(needMetrics ? (byte) 1 : (byte) 0), new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(needCustomerTag ? (byte) 1 : (byte) 0), Integer.valueOf(requestPath)}, this, changeQuickRedirect, false, 10303, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        return asyncGetWithTimeout(url, params, responseCallback, timeout, headers, requestTag, needMetrics, isFromCRN, needCustomerTag, requestPath, false);
    }

    /**
     * Builds and enqueues one GET and returns the tag to use with cancelRequest. params are
     * appended with Uri.Builder, so they are encoded and added after any query already in the URL.
     * For an invalid URL the failure is delivered synchronously on the calling thread, and the
     * given requestTag is returned unchanged.
     */
    public String asyncGetWithTimeout(String url, Map<String, String> params, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> headers, String requestTag, boolean needMetrics, boolean isFromCRN, boolean needCustomerTag, int requestPath, boolean noRedirect) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, params, responseCallback, Integer.valueOf(timeout), headers, requestTag, new Byte(needMetrics ? (byte) 1 : (byte) 0), new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(needCustomerTag ? (byte) 1 : (byte) 0), Integer.valueOf(requestPath), new Byte(noRedirect ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10304, new Class[]{String.class, Map.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (requestUrlIsInvalid(url)) {
            handleInvalidRequest(url, responseCallback);
            return requestTag;
        }
        Uri.Builder builder = Uri.parse(filterUrl(url)).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String urlWithParams = builder.build().toString();
        String requestTag2;
        // For a URL whose path is /api/list at currentTimeMillis 1000, the generated tag is
        // "RequestTag:/api/list:1000_".
        if (TextUtils.isEmpty(requestTag)) {
            requestTag2 = getRequestTagByURL(urlWithParams);
        } else {
            requestTag2 = requestTag;
        }
        // Two tags are set: a Map with requestId and serverCode for the trip tools, and the plain
        // string tag that cancelCallsWithTag and getRequestTagFromOkHttpRequest read.
        Request.Builder requestBuilder = new Request.Builder().url(urlWithParams).get().tag(Map.class, combineFlipperParams(requestTag2, url)).tag(requestTag2);
        addPerfData(needCustomerTag, requestBuilder);
        if (headers != null) {
            for (String key : headers.keySet()) {
                // filterInvalidChar cuts each value at its first control or non-ASCII character,
                // and header() replaces any earlier value with the same name.
                requestBuilder.header(key, filterInvalidChar(headers.get(key)));
            }
        }
        try {
            // Any Throwable from the cookie lookup is printed, and the request goes out without a
            // cookie header.
            if (autoSetCookie && !(CTCookieManager.getCookie(url) == null)) {
                requestBuilder.header("cookie", filterInvalidChar(CTCookieManager.getCookie(url)));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        if (TextUtils.isEmpty(defaultUserAgent)) {
            defaultUserAgent = DeviceUtil.getUserAgent();
        }
        if (!TextUtils.isEmpty(defaultUserAgent)) {
            // The default User-Agent always replaces one supplied in headers.
            requestBuilder.removeHeader("User-Agent").addHeader("User-Agent", defaultUserAgent);
        }
        // Global custom headers and UBT page headers are applied after the caller's headers and
        // override same-named ones. DUID and udl are set after that and override both.
        Request.Builder newBuilder = addCustomerHeaderInBuilder(requestBuilder, headers, urlWithParams);
        //增加默认参数
        String duid = FoundationLibConfig.getBaseInfoProvider().getDUID();
        if (!TextUtils.isEmpty(duid)) {
            newBuilder.header("DUID", duid);
        }
        String udl = FoundationLibConfig.getBaseInfoProvider().getUDL();
        if (!TextUtils.isEmpty(udl)) {
            newBuilder.header("udl", udl);
        }
        // System code and app id are added only when the caller did not supply them; the check is
        // an exact, case-sensitive key match.
        if (headers == null || !headers.containsKey("x-trip-syscode")) {
            newBuilder.header("x-trip-syscode", AppInfoConfig.getSystemCode());
        }
        if (headers == null || !headers.containsKey("x-trip-clientAppId")) {
            newBuilder.header("x-trip-clientAppId", AppInfoConfig.getAppId());
        }
        Request request = newBuilder.build();
        Call call;
        // noRedirect uses a client derived from okClient, with its pool and interceptors, that
        // returns 3xx responses instead of following them.
        if (noRedirect) {
            call = okClient.newBuilder().followRedirects(false).build().newCall(request);
        } else {
            call = okClient.newCall(request);
        }
        CallbackWithTimeout callback = wrapCallbackWithTimeout(call, request, responseCallback, timeout, isFromCRN, needMetrics, requestPath);
        // Sent unless blocking is on and the full URL with query is not whitelisted. A blocked
        // request fails through the same callback with -122, so the caller still gets exactly one
        // onFailure.
        if (!blockAllRequest || !bloackRequest(urlWithParams)) {
            call.enqueue(callback);
        } else {
            callback.onFailure(call, new IOException(new CTHTTPException(-122, "网络请求禁用(-122)", null)));
        }
        return requestTag2;
    }

    public String asyncPost(String url, String requestJSONObj,
                            CtripHTTPCallbackV2 responseCallback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, requestJSONObj, responseCallback}, this, changeQuickRedirect, false, 10315, new Class[]{String.class, String.class, CtripHTTPCallbackV2.class});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncPostWithTimeout(url, requestJSONObj, responseCallback, kDefaultTimeout);
    }

    public String asyncPostWithTimeout(String url, String requestJSONObj,
                                       CtripHTTPCallbackV2 responseCallback, int timeout) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, requestJSONObj, responseCallback, Integer.valueOf(timeout)}, this, changeQuickRedirect, false, 10311, new Class[]{String.class, String.class, CtripHTTPCallbackV2.class, Integer.TYPE});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncPostWithTimeout(url, requestJSONObj, responseCallback, timeout, null);
    }

    public String asyncPostWithTimeout(String url, String requestJSONObj,
                                       CtripHTTPCallbackV2 responseCallback, int timeout,
                                       Map<String, String> headers) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, requestJSONObj, responseCallback, Integer.valueOf(timeout), headers}, this, changeQuickRedirect, false, 10312, new Class[]{String.class, String.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncPostWithTimeout(url, requestJSONObj, responseCallback, timeout, headers, false);
    }

    public String asyncPostWithTimeout(String url, String requestJSONObj, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> headers, boolean isFromCRN) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, requestJSONObj, responseCallback, Integer.valueOf(timeout), headers, new Byte(isFromCRN ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10313, new Class[]{String.class, String.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, Boolean.TYPE});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncPostWithTimeout(url, requestJSONObj, responseCallback, timeout, headers, isFromCRN, false, true);
    }

    /**
     * Encodes the JSON string as UTF-8 and posts it as application/json; a null or empty string
     * becomes a zero-length body. It uses an empty tag, cookies and requestPath 4.
     */
    public String asyncPostWithTimeout(String url, String requestJSONObj, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> headers, boolean isFromCRN, boolean encrypt, boolean needMetrics) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, requestJSONObj, responseCallback, Integer.valueOf(timeout), headers, new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(encrypt ? (byte) 1 : (byte) 0), new Byte(needMetrics ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10314, new Class[]{String.class, String.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        byte[] bytes = new byte[0];
        if (TextUtils.isEmpty(requestJSONObj)) {
            requestJSONObj = "";
        }
        try {
            bytes = requestJSONObj.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            new RuntimeException("Error when getJSOn bytes" + e.getMessage(), e);
        }
        return asyncPostWithTimeout(url, bytes, MediaType_JSON, responseCallback, timeout, headers, "", isFromCRN, encrypt, needMetrics, false);
    }

    public String asyncPostWithTimeout(String url, byte[] bytes, MediaType mineType, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> headers, String requestTag, boolean isFromCRN, boolean needEncrypt, boolean needMetrics, boolean skipCookie) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, bytes, mineType, responseCallback, Integer.valueOf(timeout), headers, requestTag, new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(needEncrypt ? (byte) 1 : (byte) 0), new Byte(needMetrics ? (byte) 1 : (byte) 0), new Byte(skipCookie ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10317, new Class[]{String.class, byte[].class, MediaType.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncPostWithTimeout(url, bytes, mineType, responseCallback, timeout, headers, requestTag, isFromCRN, needEncrypt, needMetrics, skipCookie, 4);
    }

    /**
     * Builds and enqueues one POST. Unlike GET, the tag is computed before the URL check and
     * returned even for an invalid URL, and no User-Agent header is set here.
     */
    public String asyncPostWithTimeout(String url, byte[] bytes, MediaType mineType, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> headers, String requestTag, boolean isFromCRN, boolean needEncrypt, boolean needMetrics, boolean skipCookie, int requestPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, bytes, mineType, responseCallback, Integer.valueOf(timeout), headers, requestTag, new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(needEncrypt ? (byte) 1 : (byte) 0), new Byte(needMetrics ? (byte) 1 : (byte) 0), new Byte(skipCookie ? (byte) 1 : (byte) 0), Integer.valueOf(requestPath)}, this, changeQuickRedirect, false, 10318, new Class[]{String.class, byte[].class, MediaType.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        LogUtil.d("asyncPostWithTimeout", ";url:" + url);
        String requestTag2;
        // The tag is derived from the filtered URL, and the validity check also runs on the
        // filtered URL.
        String url2 = filterUrl(url);
        if (TextUtils.isEmpty(requestTag)) {
            requestTag2 = getRequestTagByURL(url2);
        } else {
            requestTag2 = requestTag;
        }
        if (requestUrlIsInvalid(url2)) {
            handleInvalidRequest(url2, responseCallback);
            return requestTag2;
        }
        Request.Builder requestBuilder = new Request.Builder().url(url2).tag(Map.class, combineFlipperParams(requestTag2, url2)).tag(requestTag2);
        addPerfData(false, requestBuilder);
        // With needEncrypt, SOAHTTPUtil.encryptRequestIfNeed may replace the body bytes, and the
        // signature below is computed over the bytes actually sent.
        if (needEncrypt) {
            try {
                bytes = SOAHTTPUtil.encryptRequestIfNeed(headers, bytes, url2);
            } catch (IOException e) {
                new RuntimeException("Error when encryptRequestIfNeed:" + e.getMessage(), e);
            }
        }
        RequestBody requestBody = RequestBody.create(mineType, bytes);
        if (headers != null) {
            for (String key : headers.keySet()) {
                // A Content-Type entry in headers rebuilds the body with that media type,
                // replacing mineType; the header itself is also set on the request.
                if (TextUtils.equals("Content-Type", key)) {
                    requestBody = RequestBody.create(MediaType.parse(headers.get(key)), bytes);
                }
                requestBuilder.header(key, filterInvalidChar(headers.get(key)));
            }
        }
        try {
            if (!skipCookie && autoSetCookie) {
                String cookie = CTCookieManager.getCookie(url2);
                if (!TextUtils.isEmpty(cookie)) {
                    requestBuilder.header("cookie", filterInvalidChar(cookie));
                }
            }
        } catch (Throwable e) {
            //ignore
        }
        //增加默认参数
        String duid = FoundationLibConfig.getBaseInfoProvider().getDUID();
        if (!TextUtils.isEmpty(duid)) {
            requestBuilder.header("DUID", duid);
        }
        String udl = FoundationLibConfig.getBaseInfoProvider().getUDL();
        if (!TextUtils.isEmpty(udl)) {
            requestBuilder.header("udl", udl);
        }
        if (headers == null || !headers.containsKey("x-trip-syscode")) {
            requestBuilder.header("x-trip-syscode", AppInfoConfig.getSystemCode());
        }
        if (headers == null || !headers.containsKey("x-trip-clientAppId")) {
            requestBuilder.header("x-trip-clientAppId", AppInfoConfig.getAppId());
        }
        // x-payload-source is BaseSign.simpleSign applied to the lowercased MD5 string of the body
        // bytes.
        if (bytes != null) {
            long startSignTime = System.currentTimeMillis();
            String md5 = StringUtil.getMD5(bytes);
            String lowerCase = md5.toLowerCase(Locale.ENGLISH);
            String signContent = BaseSign.simpleSign(lowerCase);
            LogUtil.d("BaseSign Network http","md5:" + lowerCase + ";signStr:" + signContent + ";url:" + url2 + ", cost:" + (System.currentTimeMillis() - startSignTime));
            requestBuilder.header("x-payload-source",signContent);
        }
        // x-payload-bnlabel is added only for URLs that HttpConfig.needSOATokenV2 accepts, and
        // only when the caller did not pass one.
        if ((headers == null || !headers.containsKey("x-payload-bnlabel")) && HttpConfig.needSOATokenV2(url2)) {
            requestBuilder.header("x-payload-bnlabel", BaseSign.getTokenV2());
        }
        // Both flags come from the base info provider and are sent as "1" or "0".
        requestBuilder.header("x-ctx-personal-recommend",FoundationLibConfig.getBaseInfoProvider().getPersonRecommendConfig() ? "1" :
                "0");
        requestBuilder.header("x-ctx-privacyRestrictedMode", FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode() ? "1" : "0");
        // Custom headers are applied last here, so they override everything above with the same
        // name. The body is attached after them.
        Request request = addCustomerHeaderInBuilder(requestBuilder, headers, url2).post(requestBody).build();

        Call call = okClient.newCall(request);
        CallbackWithTimeout callback = wrapCallbackWithTimeout(call, request, responseCallback, timeout, isFromCRN, needMetrics, requestPath);
        if (!blockAllRequest || !bloackRequest(url2)) {
            call.enqueue(callback);
        } else {
            callback.onFailure(call, new IOException(new CTHTTPException(-122, "网络请求被禁用(-122)", null)));
        }
        return requestTag2;
    }

    /**
     * Overload without a progress listener.
     */
    public String asyncPostWithMediaContent(String url, MediaType mediaType, byte[] content, int offset, int byteCount,
                                            HashMap<String, String> headers, CtripHTTPCallbackV2 responseCallback,
                                            int timeout) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, mediaType, content, Integer.valueOf(offset), Integer.valueOf(byteCount), headers, responseCallback, Integer.valueOf(timeout)}, this, changeQuickRedirect, false, 10321, new Class[]{String.class, MediaType.class, byte[].class, Integer.TYPE, Integer.TYPE, HashMap.class, CtripHTTPCallbackV2.class, Integer.TYPE});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncPostWithMediaContent(url, mediaType, content, offset, byteCount, headers, responseCallback, null, timeout);
    }

    /**
     * Posts byteCount bytes of content starting at offset, optionally reporting upload progress.
     * It adds only caller and custom headers: no cookie, DUID or signature. It skips the timeout
     * range check, so a 300000 ms timeout is kept as given.
     */
    public String asyncPostWithMediaContent(String url, MediaType mediaType, byte[] content, int offset, int byteCount,
                                            HashMap<String, String> headers, CtripHTTPCallbackV2 responseCallback, ProgressRequestListener progressListener,
                                            int timeout) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, mediaType, content, Integer.valueOf(offset), Integer.valueOf(byteCount), headers, responseCallback, progressListener, Integer.valueOf(timeout)}, this, changeQuickRedirect, false, 10322, new Class[]{String.class, MediaType.class, byte[].class, Integer.TYPE, Integer.TYPE, HashMap.class, CtripHTTPCallbackV2.class, ProgressRequestListener.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String requestTag = getRequestTagByURL(url);

        if (requestUrlIsInvalid(url)) {
            handleInvalidRequest(url, responseCallback);
            return requestTag;
        }
        RequestBody requestBody = RequestBody.create(mediaType, content, offset, byteCount);
        if (progressListener != null) {
            requestBody = new ProgressRequestBody(requestBody, progressListener);
        }

        // The tag comes from the unfiltered url, while the request goes to the filtered one.
        String url2 = filterUrl(url);
        Request.Builder requestBuilder = new Request.Builder().url(url2).tag(requestTag).tag(Map.class, combineFlipperParams(requestTag, url2)).post(requestBody);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.header(entry.getKey(), filterInvalidChar(entry.getValue()));
            }
        }
        Request request = addCustomerHeaderInBuilder(requestBuilder, headers, url2).build();
        Call call = okClient.newCall(request);
        // Uses isFromCRN false, needMetrics true, requestPath 4 and skipRangeCheck true.
        CallbackWithTimeout callback = wrapCallbackWithTimeout(call, request, responseCallback, timeout, false, true, 4, true);
        if (!blockAllRequest || !bloackRequest(url2)) {
            call.enqueue(callback);
        } else {
            callback.onFailure(call, new IOException(new CTHTTPException(-122, "网络请求禁用(-122)", null)));
        }
        return requestTag;
    }

    /**
     * Blocking POST on the calling thread, with the default timeout.
     */
    public Response syncPost(final String url, String requestJSONObj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, requestJSONObj}, this, changeQuickRedirect, false, 10320, new Class[]{String.class, String.class});
        return proxyResult.isSupported ? (Response) proxyResult.result : syncPostWithTimeout(url, requestJSONObj, kDefaultTimeout);
    }

    /**
     * Blocking JSON POST that bypasses requestsHashMap, the timeout handler and metrics. timeout
     * only replaces connectTimeout, while read and write keep the 120000 ms client values. Returns
     * null for an invalid URL or an IOException. Otherwise the caller receives the Response,
     * non-2xx included, and must close it.
     */
    public Response syncPostWithTimeout(final String url, String requestJSONObj,
                                        int timeout) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, requestJSONObj, Integer.valueOf(timeout)}, this, changeQuickRedirect, false, 10319, new Class[]{String.class, String.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Response) proxyResult.result;
        }
        if (requestUrlIsInvalid(url)) {
            return null;
        }
        RequestBody requestBody = RequestBody.create(MediaType_JSON,
                requestJSONObj);

        String url2 = filterUrl(url);
        Request request = addCustomerHeaderInBuilder(
                new Request.Builder().url(url2).post(requestBody), null, url2).build();

        OkHttpClient mCanncleOkClient = okClient.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).build();
        try {
            Response response = mCanncleOkClient.newCall(request).execute();
            return response;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setSSLPinningFactory(SSLPinningFactory sslPinningFactory) {
        mSSLPinningFactory = sslPinningFactory;
    }

    public static SSLPinningFactory getSSLPinningFactory() {
        return mSSLPinningFactory;
    }

    /**
     * Replaces the lazily fetched DeviceUtil value; only GET requests use it.
     */
    public static void setDefaultUserAgent(String userAgent) {
        defaultUserAgent = userAgent;
    }

    private boolean isHttpsUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10339, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return TextUtils.isEmpty(url) ? false : url.startsWith("https");
    }

    /**
     * When the URL starts with the policy's base URL for its scheme, returns the rest up to the
     * first '?': base B with URL B + "json/x?a=1" gives "json/x". Otherwise returns the URI path.
     * Any exception yields null.
     */
    private String getServerCodeFromUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10338, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String serverCode = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                String baseUrl = HttpConfig.getUrlPolicy().getBaseUrl(isHttpsUrl(url));
                if (TextUtils.isEmpty(baseUrl) || !url.startsWith(baseUrl)) {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        serverCode = uri.getPath();
                    }
                } else {
                    String serverCode2 = url.substring(baseUrl.length());
                    if (!TextUtils.isEmpty(serverCode2)) {
                        serverCode = serverCode2.split("\\?")[0];
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverCode;

    }

    /**
     * Builds the Map tag for the trip tools; serverCode may be null.
     */
    private Map<String, String> combineFlipperParams(String requestTag, String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestTag, url}, this, changeQuickRedirect, false, 10337, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map<String, String> flipperParams = new HashMap<>();
        flipperParams.put("requestId", requestTag);
        flipperParams.put("serverCode", getServerCodeFromUrl(url));
        return flipperParams;
    }

    /**
     * Adds HttpConfig's custom headers plus the UBT page headers to builder. When neither map has
     * an x-traceID, it then adds a generated one for URLs that StringUtil.isCtripURL accepts. An
     * exception in the first block is logged and stops the remaining custom headers, but not the
     * trace id.
     */
    private Request.Builder addCustomerHeaderInBuilder(Request.Builder builder, Map<String, String> headers, String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{builder, headers, url}, this, changeQuickRedirect, false, 10333, new Class[]{Request.Builder.class, Map.class, String.class});
        if (proxyResult.isSupported) {
            return (Request.Builder) proxyResult.result;
        }
        Map<String, String> customerHeaderItems = HttpConfig.getCustomerHttpHeader();
        if (customerHeaderItems == null) {
            customerHeaderItems = new HashMap<>();
        }
        try {
            customerHeaderItems.putAll(addHeaderUBTInfo());
            if (!customerHeaderItems.isEmpty() && builder != null) {
                for (String key : customerHeaderItems.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = filterInvalidChar(customerHeaderItems.get(key));
                        builder.header(key, value);
                    }
                }
            }
        } catch (Throwable th) {
            LogUtil.e(TAG, "addCustomerHeaderInBuilder exception.");
            th.printStackTrace();
        }
        try {
            if (!customerHeaderItems.containsKey("x-traceID") && (headers == null || !headers.containsKey("x-traceID")) && StringUtil.isCtripURL(url)) {
                builder.header("x-traceID", LogUtil.generateTraceID());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "add x-traceID exception.", e);
        }
        return builder;
    }

    /**
     * Attaches a JSONObject tag holding the send time and the needCustomerTag flag; POST always
     * passes false. Exceptions are ignored.
     */
    private void addPerfData(boolean needCustomerTag, Request.Builder builder) {
        if (PatchProxy.proxy(new Object[]{new Byte(needCustomerTag ? (byte) 1 : (byte) 0), builder}, this, changeQuickRedirect, false, 10305, new Class[]{Boolean.TYPE, Request.Builder.class}).isSupported) {
            return;
        }
        try {
            JSONObject perfData = new JSONObject();
            perfData.put("requestAPIStart", System.currentTimeMillis());
            perfData.put("needCustomerTag", needCustomerTag);
            builder.tag(JSONObject.class, perfData);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * When overseas mode is on, rewrites the first match of a few fixed host names to their
     * overseas hosts and returns at the first hit. Otherwise, or on exception, returns url
     * unchanged.
     */
    private String updateOverSeaUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10330, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            if (OverSeaSupportManager.getInstance().isUsingOverSeaUrl()) {
                if (url.contains("://m.ctrip.com")) {
                    return url.replaceFirst("://m.ctrip.com", "://m.trip.com");
                }
                if (url.contains("://sec-m.ctrip.com")) {
                    return url.replaceFirst("://sec-m.ctrip.com", "://m.trip.com");
                }
                if (url.contains("://sec-m.trip.com")) {
                    return url.replaceFirst("://sec-m.trip.com", "://m.trip.com");
                }
                if (url.contains("://gateway.secure.ctrip.com")) {
                    return url.replaceFirst("://gateway.secure.ctrip.com", "://secure.trip.com");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
    private String filterUrl(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10329, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String resultUrl = updateOverSeaUrl(url);
        // SOA gateway requests are always upgraded to https
        if (resultUrl.contains("restapi/soa2") && resultUrl.trim().startsWith("http://")) {
            resultUrl = resultUrl.replace("http://", "https://");
        }
        return resultUrl;
    }

    /**
     * Returns the untyped tag, which the send methods set to the request tag string. A non-String
     * tag makes the cast fail, and then null is returned.
     */
    private static String getRequestTagFromOkHttpRequest(Request request) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 10327, new Class[]{Request.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (request == null) {
            return null;
        }
        try {
            return (String) request.tag();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Two requests to the same path in the same millisecond get the same tag, and cancelRequest
     * with it cancels both. An empty URL gives "RequestTag:--:<millis>_".
     */
    public String getRequestTagByURL(final String url) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10328, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        StringBuilder sb = new StringBuilder();

        sb.append("RequestTag:");
        if (!TextUtils.isEmpty(url)) {
            sb.append(Uri.parse(url).buildUpon().build().getPath());
        } else {
            sb.append("--");
        }
        sb.append(":");
        sb.append(System.currentTimeMillis());
        sb.append("_");
        return sb.toString();
    }

    /**
     * Copies the c-via, unique-request-id and x-cdn-cache headers under cdn_-prefixed keys when
     * non-empty; a null response gives an empty map.
     */
    public static Map<String, String> getCNDInfoFormResponseHead(Response response) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, null, changeQuickRedirect, true, 10326, new Class[]{Response.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map<String, String> cndTagMap = new HashMap<>();
        if (!(response == null || response.headers() == null)) {
            String cvia = response.header("c-via", "");
            String unique = response.header("unique-request-id", "");
            String cdncache = response.header("x-cdn-cache", "");
            if (!TextUtils.isEmpty(cvia)) {
                cndTagMap.put("cdn_c-via", cvia);
            }
            if (!TextUtils.isEmpty(unique)) {
                cndTagMap.put("cdn_unique-request-id", unique);
            }
            if (!TextUtils.isEmpty(cdncache)) {
                cndTagMap.put("cdn_x-cdn-cache", cdncache);
            }
        }
        return cndTagMap;
    }

    /**
     * 提供一个统一的log打的接口
     */
    public static void logHTTPRequestMetrics(Request request, Response response, String errorCode, String errorMessage, HashMap<String, String> extInfoJson,
                                             long startTime, boolean isFromCRN, boolean extraFlag, int requestPath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, response, errorCode, errorMessage, extInfoJson, Long.valueOf(startTime), new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(extraFlag ? (byte) 1 : (byte) 0), Integer.valueOf(requestPath)}, null, changeQuickRedirect, true, 10325, new Class[]{Request.class, Response.class, String.class, String.class, HashMap.class, Long.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return;
        }
        // Nothing is logged without a request, which is how a cancel that matched no call ends.
        if (request == null) {
            return;
        }
        // Lengths default to -1. A GET has no body, and a missing response or body throws inside
        // the try, which is ignored.
        long requestLength = -1;
        try {
            requestLength = request.body().contentLength();
        } catch (Exception e) {
            //ignore
        }
        String responseCode = "";
        if (response != null) {
            responseCode = "" + response.code();
        }
        long responseLength = -1;
        try {
            responseLength = response.body().contentLength();
        } catch (Exception e) {
            //ignore
        }
        // A given extInfoJson is extended in place, so the caller's map also receives the trace
        // and CDN entries.
        HashMap<String, String> exInfo = extInfoJson == null ? new HashMap<String, String>() : extInfoJson;
        if (!(response == null || response.headers() == null)) {
            String cTraceID = response.headers().get("CLOGGING_TRACE_ID");
            String rootMessageId = response.headers().get("RootMessageId");
            String gatewayTime = response.headers().get("x-service-call");
            if (cTraceID != null) {
                exInfo.put("CLOGGING_TRACE_ID", cTraceID);
            }
            if (rootMessageId != null) {
                exInfo.put("RootMessageId", rootMessageId);
            }
            if (gatewayTime != null) {
                exInfo.put("gatewayTime", gatewayTime);
            }
            String gatewayRegion = response.headers().get("x-gate-region");
            if (gatewayRegion != null) {
                exInfo.put("gatewayRegion", gatewayRegion);
            }
        }

        // The x-traceID header added by addCustomerHeaderInBuilder is logged as traceIDForGateway.
        if (request.headers() != null) {
            String x_traceID = request.headers().get("x-traceID");
            if (!TextUtils.isEmpty(x_traceID)) {
                exInfo.put("traceIDForGateway", x_traceID);
            }
        }
        try {
            Map<String, String> cndInfo = getCNDInfoFormResponseHead(response);
            if (!(cndInfo == null || cndInfo.isEmpty())) {
                exInfo.putAll(cndInfo);
            }
        } catch (Throwable e22) {
            e22.printStackTrace();
        }
        CTHTTPMetricModel httpMetrics;
        // The cancel flag wins first. Otherwise an empty errorCode means success, and anything
        // else, e.g. "-107" for a non-2xx response, builds a failure.
        if ("1".equals(exInfo.get("CtripHttpCancelRequest"))) {
            httpMetrics = CTHTTPMetricModel.cancel(request.url().toString(),
                    request.method(), null, responseCode, requestLength, responseLength, errorCode, errorMessage,
                    extraFlag, startTime);
        } else if (StringUtil.isEmpty(errorCode)) {
            httpMetrics = CTHTTPMetricModel.success(request.url().toString(),
                    request.method(), null, responseCode, responseLength, requestLength, extraFlag,
                    startTime);
        } else {
            httpMetrics = CTHTTPMetricModel.fail(request.url().toString(),
                    request.method(), null, responseCode, requestLength, responseLength, errorCode, errorMessage,
                    extraFlag, startTime);
        }
        // fromCode is "crn" only for isFromCRN calls.
        httpMetrics.fromCode = isFromCRN ? "crn" : "";
        httpMetrics.extInfo = exInfo;
        httpMetrics.requestPath = requestPath;
        // 开小飞机
        if (FlipperBusinessUtil.isTripToolsEnable()) {
            // With the trip tools enabled, the request tag, the response body and the response
            // headers are attached to the metric.
            httpMetrics.requestTag = CtripHTTPClientV2.getRequestTagFromOkHttpRequest(request);
            httpMetrics.body = SOAHTTPUtil.getByteArrayFormHttpResponseBody(response);
            httpMetrics.reportResponseHeaders = SOAHTTPUtil.covertResponseHeaders(response);
        }
        SOAHTTPUtil.logHTTPMetrics(httpMetrics);
    }

    /**
     * Returns the four x-ctx-ubt-* headers from the current page info, or an empty map. A value is
     * null when its key is missing from the page info.
     */
    private Map<String, String> addHeaderUBTInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10334, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map<String, String> retMap = new HashMap<>();
        Map<String, String> ubtInfo = UBTLogPrivateUtil.getCurrentPageInfo();
        if (!(ubtInfo == null || ubtInfo.size() <= 0)) {
            retMap.put("x-ctx-ubt-vid", ubtInfo.get("vid"));
            retMap.put("x-ctx-ubt-pageid", ubtInfo.get("page"));
            retMap.put("x-ctx-ubt-sid", ubtInfo.get("sid"));
            retMap.put("x-ctx-ubt-pvid", ubtInfo.get("pvid"));
        }
        return retMap;
    }

    /**
     * 收集请求头和队列等待信息，用于日志
     */
    private HashMap<String, String> addExtInfoToLog(Request request,
                                                    RequestSaveBean requestSaveBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, requestSaveBean}, this, changeQuickRedirect, false, 10345, new Class[]{Request.class, RequestSaveBean.class});
        if (proxyResult.isSupported) {
            return (HashMap) proxyResult.result;
        }
        HashMap<String, String> extInfo = new HashMap<>();
        try {
            if (request != null && request.headers() != null) {
                String duid = request.header("DUID");
                String udl = request.header("udl");
                String cookie = request.header("cookie");
                if (!TextUtils.isEmpty(duid)) {
                    extInfo.put("DUID", duid);
                }
                if (!TextUtils.isEmpty(udl)) {
                    extInfo.put("udl", udl);
                }
                // Only the presence of a user auth ticket is logged, as "1", not its value.
                String cticket = AppInfoConfig.getUserAuth();
                if (!TextUtils.isEmpty(cticket)) {
                    extInfo.put("cticket", "1");
                }
                // Only the cookie keys returned by CTHttpUtils.getLogCookieKeys are logged, not
                // the cookie header itself.
                String cookies = CTHttpUtils.getLogCookieKeys(cookie);
                if (!TextUtils.isEmpty(cookies)) {
                    extInfo.put("cookies", cookies);
                }
            }

            extInfo.putAll(getOkHttpQueueWaitTime(requestSaveBean));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return extInfo;
    }

    /**
     * Takes effect only if called before the singleton is built, since only the constructor reads
     * dns.
     */
    public static void setDns(Dns mFirDns) {
        dns = mFirDns;
    }

    /**
     * True once a constructor has applied a non-null dns.
     */
    public static boolean hasSetDns() {
        return hasSetDns;
    }

    /**
     * Queue sizes are the dispatcher's counts at logging time, not at enqueue. okHttpQueueWaitTime
     * is in seconds: inqueueTime 1000 and startTime 1500 give "0.5".
     */
    private HashMap<String, String> getOkHttpQueueWaitTime(RequestSaveBean requestSaveBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{requestSaveBean}, this, changeQuickRedirect, false, 10341, new Class[]{RequestSaveBean.class});
        if (proxyResult.isSupported) {
            return (HashMap) proxyResult.result;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            if (!(okClient == null || okClient.dispatcher() == null)) {
                hashMap.put("okHttpQueueWaitSize", "" + okClient.dispatcher().queuedCallsCount());
                hashMap.put("okHttpRunningSize", "" + okClient.dispatcher().runningCallsCount());
            }
            if (requestSaveBean != null) {
                hashMap.put("okHttpQueueWaitTime", "" + (((float) (requestSaveBean.startTime - requestSaveBean.inqueueTime)) / 1000.0f));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getOkHttpQueueWaitTime exception.", e);
        }
        return hashMap;
    }
    /**
     * Same as the eight-argument asyncPostWithTimeout for a JSON string.
     */
    public String asyncPost(String url, String requestJSONObj, CtripHTTPCallbackV2 responseCallback, int timeout, Map<String, String> headers, boolean isFromCRN, boolean encrypt, boolean needMetrics) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, requestJSONObj, responseCallback, Integer.valueOf(timeout), headers, new Byte(isFromCRN ? (byte) 1 : (byte) 0), new Byte(encrypt ? (byte) 1 : (byte) 0), new Byte(needMetrics ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10316, new Class[]{String.class, String.class, CtripHTTPCallbackV2.class, Integer.TYPE, Map.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE});
        return proxyResult.isSupported ? (String) proxyResult.result : asyncPostWithTimeout(url, requestJSONObj, responseCallback, timeout, headers, isFromCRN, encrypt, needMetrics);
    }

    /**
     * 默认加置请求的body
     */
    public static JSONObject buildRequestHead(HashMap<String, Object> mapHashMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mapHashMap}, null, changeQuickRedirect, true, 10332, new Class[]{HashMap.class});
        return proxyResult.isSupported ? (JSONObject) proxyResult.result : SOABodyHeadHelper.buildRequestHead(mapHashMap);
    }

    /**
     * 默认加置请求的body，兼容fastjson版本
     */
    public static com.alibaba.fastjson.JSONObject buildRequestHeadForFastjson(Map<String, Object> hashMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hashMap}, null, changeQuickRedirect, true, 10331, new Class[]{Map.class});
        return proxyResult.isSupported ? (com.alibaba.fastjson.JSONObject) proxyResult.result : SOABodyHeadHelper.buildRequestHeadForFastjson(hashMap);
    }

    /**
     * Truncates at the first character below 32 other than tab, or at 127 and above, rather than
     * removing it. "abc\ndef" becomes "abc", and a value whose third character is non-ASCII keeps
     * only its first two. Null and empty values come back unchanged.
     */
    private String filterInvalidChar(String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 10342, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            int strLength = value.length();
            for (int i = 0; i < strLength; i++) {
                char character = value.charAt(i);
                if ((character <= 31 && character != 9) || character >= 127) {
                    return value.substring(0, i);
                }
            }
            return value;
        } catch (Exception e) {
            LogUtil.e(TAG, "filterInvalidChar exception.", e);
            return value;
        }
    }

    /**
     * Reports an invalid URL synchronously on the calling thread, with a null call and a
     * RuntimeException. Nothing goes to metrics or to the observer.
     */
    private void handleInvalidRequest(String url, CtripHTTPCallbackV2 responseCallback) {
        if (PatchProxy.proxy(new Object[]{url, responseCallback}, this, changeQuickRedirect, false, 10344, new Class[]{String.class, CtripHTTPCallbackV2.class}).isSupported) {
            return;
        }
        if (responseCallback == null) {
            return;
        }
        try {
            CtripHttpFailure failure = new CtripHttpFailure();
            failure.setCall(null);
            failure.setException(new RuntimeException("url is invalid,url is:" + url));
            responseCallback.onFailure(failure);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean requestUrlIsInvalid(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10343, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            if (TextUtils.isEmpty(url) || (url.toLowerCase() != null && !url.toLowerCase().startsWith("http"))) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Records the exception's text, its class name with message, and its stack trace as the
     * o_http_error_other_exception dev trace. Any failure while logging is ignored.
     */
    private void logOtherException(Exception ex){
        if (PatchProxy.proxy(new Object[]{ex}, this, changeQuickRedirect, false, 10340, new Class[]{Exception.class}).isSupported) {
            return;
        }
        try {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("e_toString", ex.toString());
            dataMap.put("e_Message", ex.getClass().getName() + "_" + ex.getMessage());
            dataMap.put("e_StackTrace", ThreadUtils.getStackTraceString(ex.getStackTrace()));
            UBTLogUtil.logDevTrace("o_http_error_other_exception", dataMap);
        } catch (Throwable th) {
            // ignore
        }
    }

    /**
     * Adds an exact URL string once and ignores empty ones. Matching uses equals, so a GET must be
     * whitelisted with its full query string.
     */
    public void addRequestUrlToBlockWhiteList(String requestUrl) {
        if (PatchProxy.proxy(new Object[]{requestUrl}, this, changeQuickRedirect, false, 10335, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            if (!blockWhiteList.contains(requestUrl)) {
                blockWhiteList.add(requestUrl);
            }
        }
    }

    /**
     * Applies to requests sent afterwards; calls already enqueued are not affected.
     */
    public void setBlockAllRequest(boolean block){
        blockAllRequest = block;
    }

    /**
     * Returns false only for a non-empty URL present in blockWhiteList; callers consult it only
     * while blockAllRequest is true.
     */
    private boolean bloackRequest(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10336, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (blockWhiteList != null && blockWhiteList.size() > 0 && blockWhiteList.contains(url)) {
            return false;
        }
        return true;
    }

    /**
     * Calls made directly on the returned client have no requestsHashMap entry, so no per-request
     * timeout is scheduled for them.
     */
    public OkHttpClient getOkHttpClient() {
        return okClient;
    }

    /**
     * Static and shared by all requests; null turns the notifications off.
     */
    public static void setHttpResponseObserver(HttpResponseObserver httpResponseObserver) {
        CtripHTTPClientV2.httpResponseObserver = httpResponseObserver;
    }

    /**
     * Read at send time, so it applies to later requests.
     */
    public static void setAutoSetCookie(boolean isAutoSetCookie) {
        autoSetCookie = isAutoSetCookie;
    }

    /**
     * Null turns the anti-bot hand-off off.
     */
    public static void setCtripHttpAntiBotPolicy(CtripHttpAntiBotPolicy ctripHttpAntiBotPolicy) {
        CtripHTTPClientV2.ctripHttpAntiBotPolicy = ctripHttpAntiBotPolicy;
    }
}
