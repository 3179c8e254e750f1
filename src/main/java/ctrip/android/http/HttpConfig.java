/*
 * Holds the process-wide networking configuration and applies it to the HTTP clients. init stores
 * the options, fills any missing policy, converter, cache or URL objects with defaults, and pushes
 * each setting into CtripHTTPClientV2 and the CTHTTPClient singleton. When a SOTP sender is given,
 * init also builds an interceptor that routes requests through it. The static getters and the
 * routing checks (httpToSotp, httpSwithToSotp, needSOATokenV2) all read the stored options, so
 * init must run before any of them.
 */
package ctrip.android.http;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPEventManager;
import ctrip.android.httpv2.ICTInterceptor;
import ctrip.android.httpv2.ITripNetworkSender;
import ctrip.android.httpv2.InnerHttpCallback;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.android.httpv2.cache.DefaultCTHTTPCachePolicy;
import ctrip.android.httpv2.cache.ICTHTTPCachePolicy;
import ctrip.android.httpv2.converter.DefaultCTHTTPConvertProvider;
import ctrip.android.httpv2.converter.ICTHTTPConvertProvider;
import ctrip.android.httpv2.params.DefaultCTHTTPParamsPolicy;
import ctrip.android.httpv2.params.DefaultCTHTTPUrlPolicy;
import ctrip.android.httpv2.params.ICTHTTPParamsPolicy;
import ctrip.android.httpv2.params.ICTHTTPUrlPolicy;
import ctrip.android.httpv2.params.ISOAGatewayConfig;
import ctrip.foundation.util.StringUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Dns;
import okhttp3.Interceptor;

public class HttpConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Handed to CTHTTPClient by init to receive the server time string.
     */
    public interface ServerTimeHandler {
        void handleServerTime(String serverTimeStr);
    }

    /**
     * Consulted by httpToSotp to decide per URL whether a request goes over SOTP.
     */
    public interface IHttpToSotpHandler{
        boolean needGoSotp(String url);
    }

    public interface OnServerTimeObtainedListener{
        void onServerTimeObtained(String serverTime);
        void onFailed();
    }

    /**
     * Null until init runs; every static getter dereferences it without a check.
     */
    private static HttpConfigOptions httpConfig;

    /**
     * 提前初始化各种sender
     */
    public static void init(final HttpConfigOptions options) {
        if (PatchProxy.proxy(new Object[]{options}, null, changeQuickRedirect, true, 10363,
                new Class[]{HttpConfigOptions.class}).isSupported) {
            return;
        }
        // Defaults are written into the options object itself, so later getters such as
        // getHttpParamsPolicy return the default rather than null.
        httpConfig = options;
        CtripHTTPClientV2.debugMode = options.debugMode;
        CtripHTTPClientV2.setAutoSetCookie(options.autoSetCookie);
        if (options.httpParamsPolicy == null) {
            options.httpParamsPolicy = new DefaultCTHTTPParamsPolicy();
        }
        if (options.httpConvertProvider == null) {
            options.httpConvertProvider = new DefaultCTHTTPConvertProvider();
        }
        if (options.httpCachePolicy == null) {
            options.httpCachePolicy = new DefaultCTHTTPCachePolicy();
        }
        if (options.cacheConfig == null) {
            options.cacheConfig = new CTHTTPClient.CacheConfig(false);
        }
        if (options.urlPolicy == null) {
            options.urlPolicy = new DefaultCTHTTPUrlPolicy();
        }
        CtripHTTPClientV2.setHttpResponseObserver(options.httpResponseObserver);
        // The wrapper reads options.antiBotPolicy at call time, so a policy set on the same
        // options object after init is still used. A null policy makes antiBot do nothing.
        CtripHTTPClientV2.setCtripHttpAntiBotPolicy(new CtripHTTPClientV2.CtripHttpAntiBotPolicy() {
            @Override
            public void antiBot(final String url) {
                if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 10367,
                        new Class[]{String.class}).isSupported) {
                    return;
                }
                if (options.antiBotPolicy != null) {
                    options.antiBotPolicy.antiBot(url);
                }
            }
        });

        // Runs after the defaults above are filled, so the params policy and convert provider
        // passed here are never null.
        CTHTTPClient.getInstance().init(options.httpParamsPolicy, options.httpConvertProvider);
        CTHTTPClient.getInstance().setDefaultCachePolicy(options.httpCachePolicy);
        CTHTTPClient.getInstance().setInterceptor(options.interceptor);
        CTHTTPClient.getInstance().setDefaultCacheConfig(options.cacheConfig);
        CTHTTPClient.getInstance().addEventListener(options.httpEventListener);
        CTHTTPClient.getInstance().setServerTimeHandler(options.serverTimeHandler);
        CTHTTPClient.getInstance().setDefaultSOTPSender(options.sotpSender);
        CTHTTPClient.getInstance().setDefaultHttpSender(options.httpSender);
        CTHTTPClient.getInstance().setSOAGatewayConfig(options.soaGatewayConfig);
        // Only a non-null config is forwarded, so the client's existing default is kept otherwise.
        if (options.defaultCustomerBadNetworkConfig != null) {
            CTHTTPClient.getInstance().setDefaultCustomerBadNetworkConfig(options.defaultCustomerBadNetworkConfig);
        }
        // The interceptor is created only when a SOTP sender exists; otherwise httpInterceptor
        // keeps whatever value the options already held, which getHTTPInterceptor returns.
        if (options.sotpSender != null) {
            options.httpInterceptor = new ICTHTTPInterceptor() {
                @Override
                public String interceptSendRequest(CTHTTPClient.RequestDetail requestDetail, InnerHttpCallback innerHttpCallback) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{requestDetail, innerHttpCallback}, this,
                            changeQuickRedirect, false, 10369,
                            new Class[]{CTHTTPClient.RequestDetail.class, InnerHttpCallback.class});
                    if (result.isSupported) {
                        return (String) result.result;
                    }
                    // 标记请求路径为SOTP
                    requestDetail.requestPath |= 2;
                    return options.sotpSender.send(requestDetail, innerHttpCallback);
                }

                @Override
                public boolean needIntercept(String url, byte[] body) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{url, body}, this, changeQuickRedirect,
                            false, 10368, new Class[]{String.class, byte[].class});
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // The sender's check sees only the URL and body bytes; the other RequestDetail
                    // fields are left at their defaults.
                    CTHTTPClient.RequestDetail requestDetail = new CTHTTPClient.RequestDetail();
                    requestDetail.url = url;
                    requestDetail.bodyBytes = body;
                    return options.sotpSender.checkSupported(requestDetail);
                }

                @Override
                public void interceptCancelRequest(String requestId) {
                    if (PatchProxy.proxy(new Object[]{requestId}, this, changeQuickRedirect, false, 10370,
                            new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // Cancellation is passed straight to the SOTP sender using the id that send
                    // returned.
                    options.sotpSender.cancel(requestId);
                }
            };
        }
        // SSL pinning factory and DNS are set on CtripHTTPClientV2 only when provided, so existing
        // client settings are not overwritten with null.
        if (options.sslPinningFactory != null) {
            CtripHTTPClientV2.setSSLPinningFactory(options.sslPinningFactory);
        }
        if (options.dns != null) {
            CtripHTTPClientV2.setDns(options.dns);
        }
    }

    public static boolean httpToSotp(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 10364,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns false for an empty URL or when no handler is configured; otherwise the handler
        // decides.
        boolean isHttpToSotp = false;
        if (!TextUtils.isEmpty(url) && httpConfig.httpToSotpHandler != null) {
            isHttpToSotp = httpConfig.httpToSotpHandler.needGoSotp(url);
        }
        return isHttpToSotp;
    }

    static ICTHTTPInterceptor getHTTPInterceptor() {
        return httpConfig.httpInterceptor;
    }

    public static ICTHTTPParamsPolicy getHttpParamsPolicy() {
        return httpConfig.httpParamsPolicy;
    }

    public static ICTHTTPUrlPolicy getUrlPolicy() {
        return httpConfig.urlPolicy;
    }

    public static IHttpAntiBotPolicy getAntiBotPolicy() {
        return httpConfig.antiBotPolicy;
    }

    public static Map<String, String> getCustomerHttpHeader() {
        return httpConfig.customerHeader;
    }

    public static SSLPinningFactory getSSLPinningFactory() {
        return httpConfig.sslPinningFactory;
    }

    public static List<Interceptor> getPreInterceptorList() {
        return httpConfig.preInterceptorList;
    }

    public static ICronetRequestInfo getICronetRequestInfo() {
        return httpConfig.iCronetRequestInfo;
    }

    public static long getDiskCacheMaxSizeConfig() {
        return httpConfig.diskCacheMaxSizeConfig;
    }

    public static List<String> getSOAHttp3List() {
        return httpConfig.soa_http3;
    }

    public static List<String> getSOASignList() {
        return httpConfig.soa_sign;
    }

    public static List<String> getSOTPWhiteListConfig() {
        return httpConfig.sotpWhiteListConfig;
    }

    public static boolean httpSwithToSotp(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 10366,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            List<String> sotpList = getSOTPWhiteListConfig();
            if (sotpList == null || sotpList.isEmpty()) {
                return false;
            }
            /**
             * 如果命中的符合所有的条件则走 sotp
             * 1 请求的 host 在白名单中存在
             * 2 请求的 path 以白名单中的 path 开头
             *
             * assert("/soa/http2/get", "/soa/http2")
             * assert("/soa/http2/get/data", "/soa/http2")
             */
            Uri url_uri = Uri.parse(url);
            String url_path = url_uri.getPath();
            String url_host = url_uri.getHost();
            for (String tmp : sotpList) {
                Uri tmp_uri = Uri.parse("http://" + tmp);
                String tmp_path = tmp_uri.getPath();
                String tmp_host = tmp_uri.getHost();
                if (url_path.startsWith(tmp_path) && StringUtil.equalsIgnoreCase(url_host, tmp_host)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否需要SOA Token V2 校验
     */
    public static boolean needSOATokenV2(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 10365,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // An empty URL never needs the token.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Plain substring search anywhere in the URL, not a host or path match. Empty entries are
        // skipped because indexOf("") returns 0 and would match every URL.
        List<String> soaSignList = getSOASignList();
        if (soaSignList != null && soaSignList.size() > 0) {
            for (int i = 0; i < soaSignList.size(); i++) {
                if (!TextUtils.isEmpty(soaSignList.get(i))) {
                    int findRet = url.indexOf(soaSignList.get(i));
                    if (findRet != -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builder-style holder read by HttpConfig.init and the static getters. Its fields are
     * package-private, and some setters return this for chaining while others return void. Changes
     * made after init reach only the getters that read these fields directly, not the values init
     * already pushed into the clients.
     */
    public static class HttpConfigOptions {
        public static ChangeQuickRedirect changeQuickRedirect;
        Map<String, String> customerHeader;
        CTHTTPClient.CacheConfig cacheConfig;
        ITripNetworkSender sotpSender;
        ITripNetworkSender httpSender;
        ICTHTTPCachePolicy httpCachePolicy;
        CTHTTPEventManager.CTHTTPEventListener httpEventListener;
        boolean autoSetCookie;
        ICTInterceptor interceptor;
        ICTHTTPParamsPolicy httpParamsPolicy;
        ICTHTTPConvertProvider httpConvertProvider;
        ICTHTTPUrlPolicy urlPolicy;
        IHttpAntiBotPolicy antiBotPolicy;
        ServerTimeHandler serverTimeHandler;
        ICTHTTPInterceptor httpInterceptor;
        ISOAGatewayConfig soaGatewayConfig;
        List<String> soa_sign;
        /**
         * Boxed, so it stays null until setDebugMode is called; init copies it into
         * CtripHTTPClientV2.debugMode.
         */
        Boolean debugMode;
        CtripHTTPClientV2.HttpResponseObserver httpResponseObserver;
        List<String> sotpWhiteListConfig;
        Dns dns;
        IHttpToSotpHandler httpToSotpHandler;
        SSLPinningFactory sslPinningFactory;
        /**
         * Defaults to true. init does not read it; it is exposed only through isSslPinningEnable.
         */
        boolean sslPinningEnable = true;
        List<Interceptor> preInterceptorList;
        List<String> soa_http3;
        ICronetRequestInfo iCronetRequestInfo;
        /**
         * Returned as is by getDiskCacheMaxSizeConfig, so -1 is what callers see when no size was
         * set.
         */
        long diskCacheMaxSizeConfig = -1;
        /**
         * 自定义BadNetworkConfig
         */
        BadNetworkConfig defaultCustomerBadNetworkConfig;

        public void setServerTimeHandler(ServerTimeHandler serverTimeHandler) {
            this.serverTimeHandler = serverTimeHandler;
        }

        public void setHttpEventListener(CTHTTPEventManager.CTHTTPEventListener httpEventListener) {
            this.httpEventListener = httpEventListener;
        }

        public HttpConfigOptions setAntiBotPolicy(IHttpAntiBotPolicy policy) {
            this.antiBotPolicy = policy;
            return this;
        }

        public HttpConfigOptions setInterceptor(ICTInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public HttpConfigOptions setCustomerHeader(Map<String, String> customerHeader) {
            this.customerHeader = customerHeader;
            return this;
        }

        public HttpConfigOptions setCacheConfig(CTHTTPClient.CacheConfig cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        public HttpConfigOptions setDiskCacheMaxSizeConfig(long diskCacheMaxSizeConfig) {
            this.diskCacheMaxSizeConfig = diskCacheMaxSizeConfig;
            return this;
        }

        public HttpConfigOptions setHttpCachePolicy(ICTHTTPCachePolicy httpCachePolicy) {
            this.httpCachePolicy = httpCachePolicy;
            return this;
        }

        /***Sotp通道**/
        public HttpConfigOptions setSotpSender(ITripNetworkSender sotpSender) {
            this.sotpSender = sotpSender;
            return this;
        }

        public ITripNetworkSender getSotpSender() {
            return sotpSender;
        }

        /***http通道**/
        public HttpConfigOptions setHttpSender(ITripNetworkSender httpSender) {
            this.httpSender = httpSender;
            return this;
        }

        public ITripNetworkSender getHTTPSender() {
            return httpSender;
        }

        public HttpConfigOptions setAutoSetCookie(boolean autoSetCookie) {
            this.autoSetCookie = autoSetCookie;
            return this;
        }

        public HttpConfigOptions setHttpParamsPolicy(ICTHTTPParamsPolicy httpParamsPolicy) {
            this.httpParamsPolicy = httpParamsPolicy;
            return this;
        }

        public HttpConfigOptions setHttpConvertProvider(ICTHTTPConvertProvider httpConvertProvider) {
            this.httpConvertProvider = httpConvertProvider;
            return this;
        }

        public HttpConfigOptions setUrlPolicy(ICTHTTPUrlPolicy urlPolicy) {
            this.urlPolicy = urlPolicy;
            return this;
        }

        public ISOAGatewayConfig getSoaGatewayConfig() {
            return soaGatewayConfig;
        }

        public void setSoaGatewayConfig(ISOAGatewayConfig soaGatewayConfig) {
            this.soaGatewayConfig = soaGatewayConfig;
        }

        public void setSoa_sign(List<String> soa_sign) {
            this.soa_sign = soa_sign;
        }

        /**
         * 设置debug模式
         *
         * @param debugMode true表示debug模式，false表示正式模式
         */
        public HttpConfigOptions setDebugMode(boolean debugMode) {
            // The boolean is passed to PatchProxy as a Byte of 1 or 0; if the proxy handles the
            // call, its result is returned and the field is left unchanged.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(debugMode ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, 10371, new Class[]{boolean.class});
            if (result.isSupported) {
                return (HttpConfigOptions) result.result;
            }
            this.debugMode = debugMode;
            return this;
        }

        public Boolean getDebugMode() {
            return debugMode;
        }

        public HttpConfigOptions setHttpResponseObserver(CtripHTTPClientV2.HttpResponseObserver httpResponseObserver) {
            this.httpResponseObserver = httpResponseObserver;
            return this;
        }

        public CtripHTTPClientV2.HttpResponseObserver getHttpResponseObserver() {
            return httpResponseObserver;
        }

        public void setSotpWhiteListConfig(List<String> sotpWhiteListConfig) {
            this.sotpWhiteListConfig = sotpWhiteListConfig;
        }

        public Dns getDns() {
            return dns;
        }

        public void setDns(Dns dns) {
            this.dns = dns;
        }

        public void setHttpToSotpHandler(IHttpToSotpHandler httpToSotp) {
            this.httpToSotpHandler = httpToSotp;
        }

        public void setSslPinningFactory(SSLPinningFactory sslPinningFactory) {
            this.sslPinningFactory = sslPinningFactory;
        }

        public SSLPinningFactory getSslPinningFactory() {
            return sslPinningFactory;
        }

        public void setSslPinningEnable(boolean enable) {
            this.sslPinningEnable = enable;
        }

        public boolean isSslPinningEnable() {
            return sslPinningEnable;
        }

        public void setPreInterceptorList(List<Interceptor> preInterceptorList) {
            this.preInterceptorList = preInterceptorList;
        }

        public void setDefaultCustomerBadNetworkConfig(BadNetworkConfig defaultCustomerBadNetworkConfig) {
            this.defaultCustomerBadNetworkConfig = defaultCustomerBadNetworkConfig;
        }

        public void setSoa_http3(List<String> soa_http3) {
            this.soa_http3 = soa_http3;
        }

        public void setiCronetRequestInfo(ICronetRequestInfo iCronetRequestInfo) {
            this.iCronetRequestInfo = iCronetRequestInfo;
        }

    }
}
