/*
 * Collects the settings of one HTTP request in a fluent builder. The static factories fill in url,
 * body and response class; every other field keeps its default unless a setter changes it. Each
 * instance gets POST, a timeout derived through CTHttpUtils.getDefaultTimeout, a request tag from
 * generateRequestTag and two trace ids at construction. Most setters return this for chaining, but
 * enableRoad and extLogInfo return void.
 */
package ctrip.android.httpv2;

import com.alibaba.fastjson.JSONObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.httpv2.cache.ICTHTTPCachePolicy;
import ctrip.android.httpv2.converter.ICTHTTPConvertProvider;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;

@ProguardKeep
public class CTHTTPRequest<M> {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected String url;
    protected HTTPMethod method = HTTPMethod.POST;
    protected Object bodyData;
    protected MediaType mediaType = null;
    protected Map<String, String> httpHeaders;
    protected BadNetworkConfig badNetworkConfig;
    /**
     * Defaults to true, whereas needRetry defaults to false. The two flags are stored separately,
     * and neither setter touches the other.
     */
    @Deprecated
    protected boolean disableRetry = true;
    protected boolean needRetry = false;
    protected long timeout = 15000;
    protected String from;
    protected CTHTTPClient.RetryConfig retryConfig;
    protected Class<M> responseClass;
    protected boolean sendImmediately = false;
    protected CTHTTPClient.CacheConfig cacheConfig = null;
    protected ICTHTTPConvertProvider convertProvider;
    /**
     * Field initializers run before the constructor body. So every new request, including those
     * from buildHTTPRequest, already has a fresh tag; setRequestTag can replace it with any value,
     * null included.
     */
    protected String requestTag = generateRequestTag();
    protected boolean isSOA = false;
    protected boolean enableEncrypt = false;
    protected boolean disableSOTPProxy = false;
    protected boolean useCommonHead = true;
    protected boolean isPCIRequest = false;
    /**
     * Stays null until setSOAExtensions is called.
     */
    protected List<SOAExtension> soaExtensions;
    protected boolean callbackToMainThread = true;
    protected boolean disableQuic = false;

    /**
     * Both trace ids are fresh per instance and have no setters, only public field access.
     */
    public String traceIDV2 = LogUtil.generateTraceID();

    public String tripTraceId = UUID.randomUUID().toString();

    public boolean isPreload;
    /**
     * A Boolean, so that null, the value until enableRoad is called, stays distinct from an
     * explicit false.
     */
    protected Boolean enableRoad;
    /**
     * Starts empty; extLogInfo replaces the whole map instead of merging into it.
     */
    protected Map<String, String> extInfo = new HashMap<>();

    public boolean skipInterceptor;
    protected ICTHTTPCachePolicy cachePolicy;
    public boolean skipAutoSetCookie;

    /**
     * Setter and getter share the name cachePolicy and differ only by arguments.
     */
    public CTHTTPRequest<M> cachePolicy(ICTHTTPCachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
        return this;
    }

    public ICTHTTPCachePolicy cachePolicy() {
        return this.cachePolicy;
    }

    /**
     * timeout is set twice: its initializer stores 15000, then this line overwrites it with
     * CTHttpUtils.getDefaultTimeout(15000L).
     */
    public CTHTTPRequest() {
        this.timeout = CTHttpUtils.getDefaultTimeout(15000L);
    }

    /**
     * Sets only url, body and response class; method stays POST and every other field keeps its
     * default.
     */
    public static <M> CTHTTPRequest<M> buildHTTPRequest(String url, Object bodyData, Class<M> responseClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { url, bodyData, responseClass }, null, changeQuickRedirect, true, 10554, new Class[] { String.class, Object.class, Class.class });
        if (result.isSupported)
            return (CTHTTPRequest<M>)result.result;
        CTHTTPRequest<M> request = new CTHTTPRequest<>();
        request.url = url;
        request.bodyData = bodyData;
        request.responseClass = responseClass;
        return request;
    }

    /**
     * Same as buildHTTPRequest with JSONObject as the response class.
     */
    public static CTHTTPRequest<JSONObject> buildHTTPRequestForJson(String url, Object bodyData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { url, bodyData }, null, changeQuickRedirect, true, 10555, new Class[] { String.class, Object.class });
        if (result.isSupported)
            return (CTHTTPRequest<JSONObject>)result.result;
        return buildHTTPRequest(url, bodyData, JSONObject.class);
    }

    /**
     * Hashes the decimal nanoTime joined with a random UUID string, so the tag does not rest on
     * the clock alone. For example, nanoTime 42 and UUID u give MD5.hex("42" + u). If UUID
     * creation throws, only the time is hashed.
     */
    private static String generateRequestTag() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10557, new Class[0]);
        if (result.isSupported)
            return (String)result.result;
        long nanoTime = System.nanoTime();
        String str = "";
        try {
            str = UUID.randomUUID().toString();
        } catch (Exception exception) {}
        return MD5.hex(String.valueOf(nanoTime) + str);
    }

    public CTHTTPRequest<M> cacheConfig(CTHTTPClient.CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
        return this;
    }

    public CTHTTPRequest<M> convertProvider(ICTHTTPConvertProvider convertProvider) {
        this.convertProvider = convertProvider;
        return this;
    }

    public CTHTTPRequest<M> disableRetry(boolean disableRetry) {
        this.disableRetry = disableRetry;
        return this;
    }

    public CTHTTPRequest<M> disableSOTPProxy(boolean disableSOTPProxy) {
        this.disableSOTPProxy = disableSOTPProxy;
        return this;
    }

    public CTHTTPRequest<M> enableEncrypt(boolean enableEncrypt) {
        this.enableEncrypt = enableEncrypt;
        return this;
    }

    /**
     * Returns void, unlike most setters, so it ends a chain.
     */
    public void enableRoad(Boolean enableRoad) {
        this.enableRoad = enableRoad;
    }

    /**
     * Puts the caller's map itself, or null, in place of the initial empty map; returns void.
     */
    public void extLogInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    public CTHTTPRequest<M> from(String from) {
        this.from = from;
        return this;
    }

    public Object getBodyData() {
        return this.bodyData;
    }

    public String getFrom() {
        return this.from;
    }

    public Map<String, String> getHttpHeaders() {
        return this.httpHeaders;
    }

    public HTTPMethod getMethod() {
        return this.method;
    }

    public String getRequestTag() {
        return this.requestTag;
    }

    public List<SOAExtension> getSoaExtensions() {
        return this.soaExtensions;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Stores the map reference as given, so later changes by the caller show through.
     */
    public CTHTTPRequest<M> httpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
        return this;
    }

    public boolean isDisableRetry() {
        return this.disableRetry;
    }

    public boolean isDisableSOTPProxy() {
        return this.disableSOTPProxy;
    }

    public boolean isEnableEncrypt() {
        return this.enableEncrypt;
    }

    public CTHTTPRequest<M> isSOA(boolean isSOA) {
        this.isSOA = isSOA;
        return this;
    }

    public boolean isUseCommonHead() {
        return this.useCommonHead;
    }

    public CTHTTPRequest<M> mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public CTHTTPRequest<M> method(HTTPMethod method) {
        this.method = method;
        return this;
    }

    public CTHTTPRequest<M> retryConfig(CTHTTPClient.RetryConfig retryConfig) {
        this.retryConfig = retryConfig;
        return this;
    }

    public CTHTTPRequest<M> setBadNetworkConfig(BadNetworkConfig badNetworkConfig) {
        this.badNetworkConfig = badNetworkConfig;
        return this;
    }

    public CTHTTPRequest<M> setCallbackToMainThread(boolean callbackToMainThread) {
        this.callbackToMainThread = callbackToMainThread;
        return this;
    }

    public CTHTTPRequest<M> setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
        return this;
    }

    public CTHTTPRequest<M> setPCIRequest(boolean isPCIRequest) {
        this.isPCIRequest = isPCIRequest;
        return this;
    }

    public CTHTTPRequest<M> setRequestTag(String requestTag) {
        this.requestTag = requestTag;
        return this;
    }

    /**
     * Stores the list reference as given; getSoaExtensions returns null until this is called.
     */
    public CTHTTPRequest<M> setSOAExtensions(List<SOAExtension> soaExtensions) {
        this.soaExtensions = soaExtensions;
        return this;
    }

    public CTHTTPRequest<M> setSendImmediately(boolean sendImmediately) {
        this.sendImmediately = sendImmediately;
        return this;
    }

    public CTHTTPRequest<M> setSkipAutoSetCookie(boolean skipAutoSetCookie) {
        this.skipAutoSetCookie = skipAutoSetCookie;
        return this;
    }

    public CTHTTPRequest<M> setUseCommonHead(boolean useCommonHead) {
        this.useCommonHead = useCommonHead;
        return this;
    }

    public CTHTTPRequest<M> skipInterceptor(boolean skipInterceptor) {
        this.skipInterceptor = skipInterceptor;
        return this;
    }

    /**
     * Passes the requested value through CTHttpUtils.getDefaultTimeout before storing it, so
     * getTimeout may not return exactly what was passed.
     */
    public CTHTTPRequest<M> timeout(long timeout) {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { new Long(timeout) }, this, changeQuickRedirect, false, 10556, new Class[] { long.class });
        if (result.isSupported)
            return (CTHTTPRequest<M>)result.result;
        this.timeout = CTHttpUtils.getDefaultTimeout(timeout);
        return this;
    }

    public CTHTTPRequest<M> url(String url) {
        this.url = url;
        return this;
    }

    /**
     * POST is the default on each new request.
     */
    public static enum HTTPMethod {
        GET, POST;
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * A name-value pair handed over through setSOAExtensions; the no-arg constructor leaves both
     * fields null.
     */
    @ProguardKeep
    public static class SOAExtension {
        public String name;

        public String value;

        public SOAExtension(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public SOAExtension() {}
    }

}
