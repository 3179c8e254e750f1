/*
 * Front door for sending network requests through one shared singleton. init must run first: it
 * builds the static executor that nearly every method delegates to, and the request and cache
 * methods throw if it has not run. A request goes through the optional interceptor, then the block
 * queue, then sendRequestInner. sendRequestInner may attach a bad-network config, fail fast when
 * the app has been in the background too long, and wait for connectivity before handing the
 * request to the executor.
 */
package ctrip.android.httpv2;

import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.HttpConfig;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.httpv2.badnetwork.BadNetworkUtils;
import ctrip.android.httpv2.cache.ICTHTTPCachePolicy;
import ctrip.android.httpv2.converter.ICTHTTPConvertProvider;
import ctrip.android.httpv2.converter.ICTHTTPResponseDeserializePolicy;
import ctrip.android.httpv2.params.ICTHTTPParamsPolicy;
import ctrip.android.httpv2.params.ISOAGatewayConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;

public class CTHTTPClient {
    @SuppressWarnings("java:S1845")
    public static final MediaType MediaType_JSON = CtripHTTPClientV2.MediaType_JSON;
    @SuppressWarnings("java:S1845")
    public static final String ContentType_PB = "application/x-protobuf;charset=UTF-8";
    /**
     * Parsed once from ContentType_PB, so the media type and the header string stay identical.
     */
    public static final MediaType MediaType_PB = MediaType.parse(ContentType_PB);
    //是否使用默认的弱网类
    public static boolean defaultBadNetworkConfig = true;
    /**
     * Volatile so the unlocked reads in init and checkInit see the write made under the lock by
     * another thread.
     */
    private volatile boolean initialized = false;
    /**
     * Static and created only by init; every request, cache and setter call is forwarded to it.
     */
    private static CTHTTPClientExecutor executor;
    /**
     * Static, so it applies to every request; sendRequest consults it first unless the request
     * sets skipInterceptor.
     */
    private static ICTInterceptor interceptor;
    /**
     * When null, sendRequestInner builds a fresh BadNetworkConfig(true) for each qualifying
     * request instead of sharing one instance.
     */
    private BadNetworkConfig defaultCustomerBadNetworkConfig = null;

    /**
     * Holder idiom: the singleton is created when this class is first touched, and init also locks
     * on it.
     */
    public static class InstanceHolder {
        public static final CTHTTPClient instance = new CTHTTPClient();

        private InstanceHolder() {
        }
    }

    private CTHTTPClient() {
    }

    @ProguardKeep
    public static class CacheResponse implements Serializable {
        public byte[] data;
        public int statusCode;
        /**
         * Starts at -1 until a cache write sets it.
         */
        public long cachedTime = -1;
        public long expireTime;
        public boolean fromDisk = false;
        public Map<String, String> headers;
        public Map<String, String> replayExtras;
        public long saveCacheTime;
        public String cacheKey;
    }

    @ProguardKeep
    public static class RetryConfig {
        /**
         * Defaults are one retry and no added timeout.
         */
        public int maxRetryCount = 1;
        public long increaseTimeOut = 0;
    }

    @ProguardKeep
    public static class CacheConfig {
        /**
         * 5 * 60 * 1000 = 300000 ms, i.e. five minutes; cache is enabled and kept in memory unless
         * a constructor says otherwise.
         */
        public long expireTime = 5 * 60 * 1000;
        public boolean enableCache = true;
        public String cacheKey;
        public boolean removeCacheWhenUsedOnce;
        //false: 不读缓存（强制拉最新的数据，并更新缓存）
        public boolean readCache = true;
        public CacheLocation cacheLocation = CacheLocation.MEM;

        public enum CacheLocation {
            MEM, MEN_DISK
        }

        public CacheConfig(boolean enableCache) {
            this.enableCache = enableCache;
        }

        public CacheConfig(long expireTime) {
            this.expireTime = expireTime;
        }

        public CacheConfig(long expireTime, CacheLocation cacheLocation) {
            this.expireTime = expireTime;
            this.cacheLocation = cacheLocation;
        }

        public CacheConfig(long expireTime, boolean enableCache, CacheLocation location) {
            this.expireTime = expireTime;
            this.enableCache = enableCache;
            this.cacheLocation = location;
        }

        public CacheConfig(long expireTime, boolean enableCache, String cacheKey, CacheLocation cacheLocation) {
            this.expireTime = expireTime;
            this.enableCache = enableCache;
            this.cacheKey = cacheKey;
            this.cacheLocation = cacheLocation;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CacheConfig that = (CacheConfig) o;
            // Compares all six settable fields; hashCode below hashes the same six, so equal
            // configs always hash equally.
            return expireTime == that.expireTime
                    && enableCache == that.enableCache
                    && removeCacheWhenUsedOnce == that.removeCacheWhenUsedOnce
                    && readCache == that.readCache
                    && Objects.equals(cacheKey, that.cacheKey)
                    && cacheLocation == that.cacheLocation;
        }

        @Override
        public int hashCode() {
            return Objects.hash(expireTime, enableCache, cacheKey, removeCacheWhenUsedOnce, readCache, cacheLocation);
        }
    }

    @ProguardKeep
    public static class RequestDetail {
        public String url;
        public CTHTTPRequest.HTTPMethod method;
        public MediaType mediaType = MediaType_JSON;
        /**
         * 15000 equals the 15 * 1000 threshold in sendRequestInner, so a request left at this
         * value qualifies for the default bad-network config.
         */
        public long timeout = 15000;
        public long remainTimeout = 15000;


        // 是否禁止重试，默认不进行重试
        public boolean disableRetry = true;
        public boolean isRetry = false;

        public Class getResponseClass() {
            return responseClass;
        }

        public RetryConfig retryConfig;
        public CacheConfig cacheConfig = null;
        public boolean fromCache = false;
        public boolean fromDisk = false;
        public int requestPath;
        public Map<String, String> httpHeaders;
        public ICTHTTPCachePolicy cachePolicy;
        public boolean isPreload = false;
        public boolean isSOARequest = false;
        public boolean useCommonHead = false;

        public String tripTraceId;
        public boolean enableEncrypt = false;
        public PipeType pipeType = PipeType.HTTP;
        public boolean disableSOTPProxy = false;
        public byte[] bodyBytes;
        public String traceIDV2;
        public boolean callbackToMainThread = true;

        /**
         * Volatile because it can be written and read from different threads.
         */
        volatile boolean disableCallback = false;

        public boolean fromOnRoad;
        public boolean needMetrics;
        public long startTime;
        public long startExecuteTime;
        public long deserializeStartTime;
        public long deserializeEndTime;
        public long serializeStartTime;
        public long serializeEndTime;
        public long quicStartTimestamp;
        public long quicSendTimestamp;
        public Boolean enableRoad;
        boolean ignoreOnRoadCallback = false;

        public boolean skipAutoSetCookie;
        public String from;

        public String requestTag = "";
        public Map<String, String> extLogInfo = new HashMap<>();

        protected Class responseClass;
        protected ICTHTTPConvertProvider serializePolicy;
        public String specifiedIp = "";
        public boolean disableQuic = false;


    }

    /**
     * Order matters: checkInit throws before anything runs, an interceptor returning true takes
     * full ownership and stops here, and only then may the block queue hold the request instead of
     * sending it.
     */
    public <M> void sendRequest(final CTHTTPRequest<M> request, final CTHTTPCallback<M> callback) {
        checkInit();

        if (interceptor != null && !request.skipInterceptor) {
            if (interceptor.sendRequest(request, callback)) {
                return;
            }
        }
        if (CTHTTPRequestBlockQueue.getInstance().needBlock(request)) {
            CTHTTPRequestBlockQueue.getInstance().putIntoBlockQueue(request, callback);
        } else {
            sendRequestInner(request, callback);
        }
    }

    /**
     * Skips the interceptor and block queue and goes straight to bad-network handling and the
     * executor.
     */
    public <M> void sendRequestInner(final CTHTTPRequest<M> request, final CTHTTPCallback<M> callback) {
        // Example: with defaultBadNetworkConfig true, a 15000 ms request without a config gets
        // one. A 10000 ms request keeps null and goes directly to the executor.
        if (defaultBadNetworkConfig && request.timeout >= 15 * 1000 && request.badNetworkConfig == null) {
            request.badNetworkConfig = defaultCustomerBadNetworkConfig == null ? new BadNetworkConfig(true) : defaultCustomerBadNetworkConfig;
        }

        // sendImmediately bypasses both the background check and the network wait.
        if (!request.sendImmediately && request.badNetworkConfig != null) {
            // A background time above zero means the app is in the background. For example, if
            // appIsBackgroundTime is 60000 and the app went to the background 61000 ms ago, the
            // request is dropped with error -121.
            if (!request.badNetworkConfig.sendWhenAppIsBackground && FoundationContextHolder.getAppOnBackgroundTime() > 0 && (System.currentTimeMillis() - FoundationContextHolder.getAppOnBackgroundTime()) > request.badNetworkConfig.appIsBackgroundTime) {
                LogUtil.e("CTHTTPClient-NetworkWrapper", "退出后台超过" + (System.currentTimeMillis() - FoundationContextHolder.getAppOnBackgroundTime()) + "服务不发送:" + request.getUrl());

                final CTHTTPError error = new CTHTTPError<>();
                error.exception = new CTHTTPException(-121, "sendHTTPRequestUntilResponse background exception", new IllegalArgumentException("background exception"));

                // The error goes to the main thread through ThreadUtils.post, or is delivered
                // synchronously on the caller's thread.
                if (request.callbackToMainThread) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(error);
                        }
                    });
                } else {
                    callback.onError(error);
                }

                return;
            }

            // 弱网判断，判断是否有网，是否走指定失败之后的重试，重试时距时间是否有效
            final Runnable runnable = new Runnable() {

                // The network is rechecked each time this runs; with no connection it reports -100
                // through the same thread rule instead of sending.
                @Override
                public void run() {
                    if (!NetworkStateUtil.checkNetworkState()) {
                        final CTHTTPError error = new CTHTTPError<>();
                        error.exception = new CTHTTPException(-100, "sendHTTPRequestUntilResponse no network", new IllegalArgumentException("no network exception"));
                        if (request.callbackToMainThread) {
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(error);
                                }
                            });
                        } else {
                            callback.onError(error);
                        }
                        return;
                    }

                    executor.sendRequest(request, callback);
                }
            };
            // Retry count, delay and the sendFinally flag all come from the request's config;
            // scheduling of the runnable is left to BadNetworkUtils.
            BadNetworkUtils.doUntilNetworkAvailable(runnable, request.badNetworkConfig.retryCount, request.badNetworkConfig.retryDelay, request.badNetworkConfig.sendFinally, request.url);

        } else {
            // Reached when sendImmediately is set or no config was attached.
            executor.sendRequest(request, callback);
        }
    }

    public <M> void preLoadRequest(CTHTTPRequest<M> request, CTHTTPCallback<M> callback) {
        // The preload flag is set before the normal path, so the interceptor and block queue still
        // apply.
        request.isPreload = true;
        sendRequest(request, callback);
    }

    public <M> void preLoadRequest(CTHTTPRequest<M> request) {
        // Callback that discards both outcomes, for preloads whose result is only cached or
        // ignored.
        preLoadRequest(request, new CTHTTPCallback<M>() {
            @Override
            public void onResponse(CTHTTPResponse<M> response) {

            }

            @Override
            public void onError(CTHTTPError error) {

            }
        });
    }

    /**
     * Reads the cache under key and converts it with the given policies; the executor decides what
     * a miss returns.
     */
    public <M> CTHTTPResponse<M> getCache(String key, ICTHTTPResponseDeserializePolicy convertPolicy, Class<M> parsePolicy) {
        checkInit();

        return executor.getCache(key, convertPolicy, parsePolicy);
    }

    public void cancelRequest(CTHTTPRequest request) {
        checkInit();

        executor.cancelRequest(request);
    }

    public void cancelRequest(String url) {
        checkInit();

        executor.cancelRequest(url);
    }

    public void removeCache(String key) {
        checkInit();

        executor.removeCache(key);
    }

    public boolean isOnRoad(String url) {
        checkInit();

        // Asks the executor whether a request for this url is still in flight, through its method
        // named idOnRoad.
        return executor.idOnRoad(url);
    }

    public boolean hasCache(String key) {
        checkInit();

        return executor.hasCache(key);
    }

    /**
     * Guards request and cache calls; it throws instead of letting them hit a null executor.
     */
    private void checkInit() {
        if (!initialized) {
            throw new RuntimeException("CTHTTPClient not initialized");
        }
    }

    /**
     * Setters like this one skip checkInit, so init must already have run.
     */
    public void setDefaultSOTPSender(ITripNetworkSender sender) {
        executor.setDefaultSOTPSender(sender);
    }


    public void setDefaultHttpSender(ITripNetworkSender sender) {
        executor.setDefaultHTTPSender(sender);
    }

    public void setDefaultCacheConfig(CacheConfig cacheConfig) {
        executor.setDefaultCacheConfig(cacheConfig);
    }

    public void setDefaultCachePolicy(ICTHTTPCachePolicy policy) {
        executor.setDefaultCachePolicy(policy);
    }

    public void setSOAGatewayConfig(ISOAGatewayConfig gatewayConfig) {
        executor.setGatewayConfig(gatewayConfig);
    }

    public void init(ICTHTTPParamsPolicy paramsPolicy, ICTHTTPConvertProvider defaultSerializePolicy) {
        // Fast path without locking once initialized; a later call with different policies is
        // ignored.
        if (initialized) {
            return;
        }

        synchronized (InstanceHolder.instance) {
            // Rechecked under the lock so two racing callers create only one executor.
            if (initialized) {
                return;
            }
            executor = new CTHTTPClientExecutor();
            executor.setHTTPParamsPolicy(paramsPolicy);
            executor.setDefaultSerializePolicy(defaultSerializePolicy);
            // Set last, after the executor is configured, so a thread seeing true finds policies
            // in place.
            initialized = true;
        }
    }

    public void addEventListener(CTHTTPEventManager.CTHTTPEventListener eventListener) {
        // A null listener is silently ignored.
        if (eventListener == null) {
            return;
        }
        executor.addEventListener(eventListener);
    }

    public static CTHTTPClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passing null removes interception for all later requests.
     */
    public static void setInterceptor(ICTInterceptor interceptor) {
        CTHTTPClient.interceptor = interceptor;
    }

    public enum PipeType {
        HTTP,
        SOTP,
        QUIC,
        NONE
    }

    /**
     * Distinct powers of two, so paths can be ORed; CACHE | ON_ROAD gives 0x18.
     */
    public static class RequestPath {
        public static final int QUIC = 0x01;
        public static final int SOTP = 0x02;
        public static final int HTTP = 0x04;
        public static final int CACHE = 0x08;
        public static final int ON_ROAD = 0x10;
    }

    /**
     * Passing null goes back to a new BadNetworkConfig(true) per request.
     */
    public void setDefaultCustomerBadNetworkConfig(BadNetworkConfig defaultCustomerBadNetworkConfig) {
        this.defaultCustomerBadNetworkConfig = defaultCustomerBadNetworkConfig;
    }

    /**
     * Public entry to the executor's parsing, so code outside the send path can turn raw bytes or
     * text into a response.
     */
    public CTHTTPResponse parseResponse(final RequestDetail requestDetail, Map<String, String> responseHeaders, boolean fromNet, int requestPath, String responseStr, byte[] reqBytes) throws Throwable {
        return executor.parseResponse(requestDetail, responseHeaders, fromNet, requestPath, responseStr, reqBytes);
    }

    public void invokeSuccessCallback(RequestDetail requestDetail, CTHTTPCallback callback, CTHTTPRequest request, CTHTTPResponse response) {
        // Passes null as the executor's last argument.
        executor.invokeSuccessCallback(requestDetail, callback, request, response, null);
    }

    public void invokeFailedCallback(RequestDetail requestDetail, CTHTTPCallback callback, Throwable exception, int requestPath) {
        // requestPath is forwarded unchanged; null fills the executor's last argument.
        executor.invokeFailedCallback(requestDetail, callback, exception, requestPath, null);
    }

    public void setServerTimeHandler(HttpConfig.ServerTimeHandler serverTimeHandler) {
        executor.setServerTimeHandler(serverTimeHandler);
    }
}
